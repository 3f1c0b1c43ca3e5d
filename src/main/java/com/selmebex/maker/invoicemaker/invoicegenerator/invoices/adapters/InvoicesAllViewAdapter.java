/*
 * Binds a list of invoices to RecyclerView rows. Each row shows the invoice number, business,
 * client, a status-coloured date line, the balance due with the user's currency, and an optional
 * email-status badge. onCreateViewHolder inflates a row and ViewHolder caches its child views.
 * onBindViewHolder fills those views from the list entry at the position and wires a tap that
 * opens InvoicesActivity with that position and the invoice ID. The caller's list is held by
 * reference, so updateList and removeAt change that same list and then notify the RecyclerView.
 * Every bind also records its position, which getInvoiceYear and getInvoiceById read later.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.invoices.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.InvoicesActivity;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.pojo.NewInvoicePOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.user.UserCurrency;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.ConvertingMethods;

import java.text.DecimalFormat;
import java.util.List;

public class InvoicesAllViewAdapter extends RecyclerView.Adapter<InvoicesAllViewAdapter.ViewHolder> {

    /**
     * Used for colour lookups, the currency prefix and starting the activity; stays null with the
     * no-argument constructor.
     */
    private Context mcontext;
    private List<NewInvoicePOJO> newInvoicePOJOSList;
    /**
     * Position of the most recently bound row, not of a selected one: RecyclerView binds rows as
     * they scroll into view, so this can be any visible or prefetched index. Starts at 0.
     */
    private int itemAdapterPosition = 0;


    /**
     * Leaves the list null, so getItemCount reports 0 and no row is ever bound.
     */
    public InvoicesAllViewAdapter() {
    }

    public InvoicesAllViewAdapter(Context mcontext, List<NewInvoicePOJO> newInvoicePOJOSList) {
        this.mcontext = mcontext;
        this.newInvoicePOJOSList = newInvoicePOJOSList;
    }

    @NonNull
    @Override
    public InvoicesAllViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_invoice_all_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InvoicesAllViewAdapter.ViewHolder holder, int position) {

        // Copied into a final local so the click listener below keeps the position this row had
        // when it was bound.
        final int position_id = position;
        this.itemAdapterPosition = position;
        final NewInvoicePOJO newInvoicePOJO = newInvoicePOJOSList.get(position);
        final int getsavedInvoiceID = newInvoicePOJO.getInvoiceID();
        final String finalStatus = newInvoicePOJO.getInvoiceStatus();

        holder.tv_invoiceNumber.setText(newInvoicePOJO.getInvoiceNumber());

        // Only null or a single space counts as missing here; an empty string is shown as it is.
        if (newInvoicePOJO.getBusinesssName() != null && !newInvoicePOJO.getBusinesssName().equals(" ")) {
            holder.tv_business.setText(newInvoicePOJO.getBusinesssName());
        } else {
            holder.tv_business.setText("No Business");
        }

        if (newInvoicePOJO.getClientName() != null && !newInvoicePOJO.getClientName().equals(" ")) {
            holder.tv_toClient.setText(newInvoicePOJO.getClientName());
        } else {
            holder.tv_toClient.setText("No client");
        }

        // Unlike the name checks above, the empty string is the missing case here. The status
        // picks the prefix and colour; for example, "paid" gives "Paid " followed by the date, in
        // green.
        if (newInvoicePOJO.getInvoiceDueDate() != null && !newInvoicePOJO.getInvoiceDueDate().equals("")) {
            if (finalStatus.equals("unpaid")) {
                holder.tv_paidornotDate.setText("Due " + newInvoicePOJO.getInvoiceDueDate());
                // Each branch sets the colour explicitly because holders are reused, and a
                // recycled row would otherwise keep the previous invoice's colour.
                holder.tv_paidornotDate.setTextColor(mcontext.getResources().getColor(R.color.black_color));
            } else if (finalStatus.equals("paid")) {
                holder.tv_paidornotDate.setText("Paid " + newInvoicePOJO.getInvoiceDueDate());
                holder.tv_paidornotDate.setTextColor(mcontext.getResources().getColor(R.color.green_color));
            } else if (finalStatus.equals("overdue")) {
                holder.tv_paidornotDate.setText("Overdue " + newInvoicePOJO.getInvoiceDueDate());
                holder.tv_paidornotDate.setTextColor(mcontext.getResources().getColor(R.color.error_color));
            }
        } else {
            holder.tv_paidornotDate.setText("No date");
            holder.tv_paidornotDate.setTextColor(mcontext.getResources().getColor(R.color.black_color));
        }

        // The currency string from UserCurrency is put in front of the balance due as
        // ConvertingMethods.getValues renders it.
        holder.tv_amountTotal.setText(UserCurrency.getCurrency(mcontext) + ConvertingMethods.getValues(newInvoicePOJO.getInvoiceBalanceDue()));
        // The badge is set to GONE rather than left alone, so a reused holder does not show an
        // earlier invoice's badge; an empty email status means no badge.
        if (!newInvoicePOJO.getInvoiceStatusEmail().equals("")) {
            holder.cv_status.setVisibility(View.VISIBLE);
            holder.tv_status.setText("" + newInvoicePOJO.getInvoiceStatusEmail());
        } else {
            holder.cv_status.setVisibility(View.GONE);
        }
        holder.llContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(mcontext, InvoicesActivity.class);
                // Lets startActivity succeed when mcontext is not an Activity, such as an
                // application context.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The edit screen receives both the list position and the stored invoice ID; of
                // the three adapters, only this one also sends toShowEditTextOnTop as 1.
                mIntent.putExtra("savedinvocieAdapterIDforEdit", position_id);
                mIntent.putExtra("savedinvoiceIDforEdit", getsavedInvoiceID);
                mIntent.putExtra("toShowEditTextOnTop", 1);
                mcontext.startActivity(mIntent);
            }
        });

    }


    /**
     * Sums getInvoiceTotal over the list passed in, not over the adapter's own list; an empty list
     * gives 0.
     */
    public double getTotalByClient(List<NewInvoicePOJO> newInvoicePOJOList) {
        double getTotal = 0;
        for (int i = 0; i < newInvoicePOJOList.size(); i++) {
            getTotal = getTotal + newInvoicePOJOList.get(i).getInvoiceTotal();
        }
        return getTotal;
    }

    /**
     * Sums getInvoiceBalanceDue instead, the same amounts the rows display; for example, balances
     * 40.0 and 10.5 give 50.5.
     */
    public double getTotal(List<NewInvoicePOJO> newInvoicePOJOList) {
        double getTotal = 0;
        for (int i = 0; i < newInvoicePOJOList.size(); i++) {
            getTotal = getTotal + newInvoicePOJOList.get(i).getInvoiceBalanceDue();
        }
        return getTotal;
    }


    /**
     * Reads the year at itemAdapterPosition in the passed list, so the result depends on which row
     * was bound last. A null list returns the fixed default string, and a list no longer than that
     * position throws IndexOutOfBoundsException.
     */
    public String getInvoiceYear(List<NewInvoicePOJO> newInvoicePOJOList) {
        String invoiceyear = "2021";
        if (newInvoicePOJOList != null) {
            invoiceyear = newInvoicePOJOList.get(itemAdapterPosition).getInvoiceYear();
        }
        return invoiceyear;
    }


    @Override
    public int getItemCount() {
        if (newInvoicePOJOSList != null) {
            return newInvoicePOJOSList.size();
        }
        return 0;
    }

    /**
     * Returns the live list, not a copy; changes made through it are not reported to the
     * RecyclerView.
     */
    public List<NewInvoicePOJO> getData() {
        return newInvoicePOJOSList;
    }


    /**
     * Refills the held list in place rather than swapping the reference, so the caller's list
     * changes too. Passing the list from getData would leave it empty, because clear runs before
     * addAll.
     */
    public void updateList(List<NewInvoicePOJO> list) {
        newInvoicePOJOSList.clear();
        newInvoicePOJOSList.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * Looks up each child view once per holder, so binding does not repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public View layout;

        private TextView tv_toClient;
        private TextView tv_business;
        private TextView tv_invoiceNumber;
        private TextView tv_amountTotal;
        private TextView tv_paidornotDate;
        private TextView tv_status;

        private CardView cv_status;
        private RelativeLayout llContainer;

        public ViewHolder(final View view) {
            super(view);
            this.layout = view;
            tv_toClient = view.findViewById(R.id.tv_toClient);
            tv_business = view.findViewById(R.id.tv_business);
            tv_invoiceNumber = view.findViewById(R.id.tv_invoiceNumber);
            tv_amountTotal = view.findViewById(R.id.tv_amountTotal);
            tv_paidornotDate = view.findViewById(R.id.tv_paidornotDate);
            tv_status = view.findViewById(R.id.tv_status);
            cv_status = view.findViewById(R.id.cv_status);
            llContainer = view.findViewById(R.id.llContainer);
        }


    }


    /**
     * Removing index 1 of four rows moves old rows 2 and 3 to 1 and 2; notifyItemRangeChanged
     * rebinds from the removed index so their click listeners capture the new positions.
     */
    public void removeAt(int position) {
        newInvoicePOJOSList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, newInvoicePOJOSList.size());
    }


    /**
     * Gives the invoice ID of the most recently bound row plus one; for example, ID 7 gives 8.
     */
    public int getInvoiceById() {
        return newInvoicePOJOSList.get(itemAdapterPosition).getInvoiceID() + 1;
    }


    /**
     * Rounds to at most two decimals through DecimalFormat, which rounds half-even by default,
     * then parses the text back; for example, 3.14159 becomes "3.14" and then 3.14.
     */
    private double convertIntoDecimal(double value) {
        DecimalFormat precision = new DecimalFormat("##.##");
        return Double.parseDouble(precision.format(value));
    }
}
