/*
 * Shows outstanding invoices in a RecyclerView using the same row layout as the other invoice
 * adapters. onCreateViewHolder inflates a row whose views ViewHolder caches. onBindViewHolder
 * fills them from the entry at that position. Rows show a date line prefixed and coloured by
 * status, and a balance formatted to two decimals. A tap opens InvoicesActivity for editing,
 * passing the row position and the invoice ID. The list given to the constructor is shared:
 * updateList and removeAt mutate it and then notify the RecyclerView. Each bind stores its
 * position for getInvoiceYear and getInvoiceById.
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

import java.text.DecimalFormat;
import java.util.List;

public class InvoicesItemOutstandingAdapter extends RecyclerView.Adapter<InvoicesItemOutstandingAdapter.ViewHolder> {

    private Context mcontext;
    /**
     * Held by reference, so in-place changes made here show up in the caller's list as well.
     */
    private List<NewInvoicePOJO> newInvoicePOJOSList;
    /**
     * Overwritten on every bind, so readers see the last row bound rather than a chosen one.
     */
    private int itemAdapterPosition = 0;


    /**
     * Constructs with a null context and list; getItemCount then returns 0.
     */
    public InvoicesItemOutstandingAdapter() {
    }

    public InvoicesItemOutstandingAdapter(Context mcontext, List<NewInvoicePOJO> newInvoicePOJOSList) {
        this.mcontext = mcontext;
        this.newInvoicePOJOSList = newInvoicePOJOSList;
    }

    @NonNull
    @Override
    public InvoicesItemOutstandingAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed only so layout params resolve; RecyclerView attaches the row
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_invoice_all_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InvoicesItemOutstandingAdapter.ViewHolder holder, int position) {

        // Final copy captured by the click listener; a later rebind replaces the listener with one
        // that holds the current position.
        final int position_id = position;
        this.itemAdapterPosition = position;
        final NewInvoicePOJO newInvoicePOJO = newInvoicePOJOSList.get(position);
        final int getsavedInvoiceID = newInvoicePOJO.getInvoiceID();
        final String finalStatus = newInvoicePOJO.getInvoiceStatus();

        holder.tv_invoiceNumber.setText(newInvoicePOJO.getInvoiceNumber());

        // Null or exactly one space falls back to the placeholder; any other text, including "",
        // is displayed.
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

        // A null or empty due date shows "No date" in black; otherwise "unpaid", "paid" and
        // "overdue" select "Due", "Paid" or "Overdue" in black, green or the error colour.
        if (newInvoicePOJO.getInvoiceDueDate() != null && !newInvoicePOJO.getInvoiceDueDate().equals("")) {
            if (finalStatus.equals("unpaid")) {
                holder.tv_paidornotDate.setText("Due " + newInvoicePOJO.getInvoiceDueDate());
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
            // The colour is reset here too, since the holder may last have shown a green or
            // error-coloured date.
            holder.tv_paidornotDate.setTextColor(mcontext.getResources().getColor(R.color.black_color));
        }

        // String.format uses the default locale, so a balance of 12.5 shows as "12.50", or "12,50"
        // where a comma is the decimal separator, after the currency prefix.
        holder.tv_amountTotal.setText(UserCurrency.getCurrency(mcontext) + String.format("%.2f", newInvoicePOJO.getInvoiceBalanceDue()));
        // A non-empty email status shows the badge with that text; an empty one hides it with
        // GONE, so a recycled row drops its old badge.
        if(!newInvoicePOJO.getInvoiceStatusEmail().equals("")){
            holder.cv_status.setVisibility(View.VISIBLE);
            holder.tv_status.setText(""+newInvoicePOJO.getInvoiceStatusEmail());
        }
        else{
            holder.cv_status.setVisibility(View.GONE);
        }
        holder.llContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(mcontext, InvoicesActivity.class);
                // Allows starting the activity from a context that is not an Activity.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // No toShowEditTextOnTop extra is sent from this adapter.
                mIntent.putExtra("savedinvocieAdapterIDforEdit", position_id);
                mIntent.putExtra("savedinvoiceIDforEdit", getsavedInvoiceID);
                mcontext.startActivity(mIntent);
            }
        });
    }


    /**
     * Adds up full invoice totals for the given list; an empty list yields 0.
     */
    public double getTotalByClient(List<NewInvoicePOJO> newInvoicePOJOList) {
        double getTotal = 0;
        for (int i = 0; i < newInvoicePOJOList.size(); i++) {
            getTotal = getTotal + newInvoicePOJOList.get(i).getInvoiceTotal();
        }
        return getTotal;
    }

    /**
     * Sums the balances due, the amounts the rows show, so partial payments are left out.
     */
    public double getTotal(List<NewInvoicePOJO> newInvoicePOJOList) {
        double getTotal = 0;
        for (int i = 0; i < newInvoicePOJOList.size(); i++) {
            getTotal = getTotal + newInvoicePOJOList.get(i).getInvoiceBalanceDue();
        }
        return getTotal;
    }


    /**
     * Looks up the passed list at the last bound position; a null list gives the fixed default
     * string, and a list too short for that position throws IndexOutOfBoundsException.
     */
    public String getInvoiceYear(List<NewInvoicePOJO> newInvoicePOJOList) {
        String invoiceyear = "2021";
        if (newInvoicePOJOList != null) {
            invoiceyear = newInvoicePOJOList.get(itemAdapterPosition).getInvoiceYear();
        }
        return invoiceyear;
    }


    /**
     * Guards against the null list left by the no-argument constructor.
     */
    @Override
    public int getItemCount() {
        if (newInvoicePOJOSList != null) {
            return newInvoicePOJOSList.size();
        }
        return 0;
    }

    /**
     * Hands out the adapter's own list; edits through it bypass notification.
     */
    public List<NewInvoicePOJO> getData() {
        return newInvoicePOJOSList;
    }


    /**
     * Clears and refills the shared list, then redraws every row. The argument must not be the
     * list from getData, or clear would empty both.
     */
    public void updateList(List<NewInvoicePOJO> list) {
        newInvoicePOJOSList.clear();
        newInvoicePOJOSList.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * Caches the row's views once so binding can reuse them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public View layout;

        private TextView tv_toClient;
        private TextView tv_business;
        private TextView tv_invoiceNumber;
        private TextView tv_amountTotal;
        private TextView tv_paidornotDate;
        private CardView cv_status;
        private TextView tv_status;


        private RelativeLayout llContainer;

        public ViewHolder(final View view) {
            super(view);
            this.layout = view;
            tv_toClient = view.findViewById(R.id.tv_toClient);
            tv_business = view.findViewById(R.id.tv_business);
            tv_invoiceNumber = view.findViewById(R.id.tv_invoiceNumber);
            tv_amountTotal = view.findViewById(R.id.tv_amountTotal);
            tv_paidornotDate = view.findViewById(R.id.tv_paidornotDate);
            cv_status = view.findViewById(R.id.cv_status);
            tv_status = view.findViewById(R.id.tv_status);


            llContainer = view.findViewById(R.id.llContainer);
        }


    }


    /**
     * After the removal, rows from that index onward are rebound so their captured positions match
     * their new indexes; for example, removing index 0 makes old index 1 become 0.
     */
    public void removeAt(int position) {
        newInvoicePOJOSList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, newInvoicePOJOSList.size());
    }


    /**
     * Invoice ID at the last bound position, incremented by one.
     */
    public int getInvoiceById() {
        return newInvoicePOJOSList.get(itemAdapterPosition).getInvoiceID() + 1;
    }


    /**
     * Formats with DecimalFormat "##.##" to at most two fraction digits, then parses back; for
     * example, 2.005 formats half-even to "2" or "2.01" depending on its binary value.
     */
    private double convertIntoDecimal(double value) {
        DecimalFormat precision = new DecimalFormat("##.##");
        return Double.parseDouble(precision.format(value));
    }
}
