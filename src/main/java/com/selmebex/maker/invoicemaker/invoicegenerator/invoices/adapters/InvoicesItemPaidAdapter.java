/*
 * Lists paid invoices in a RecyclerView, reusing the shared invoice row layout. Every row with a
 * due date gets a green "Paid" prefix, whatever the invoice status. ViewHolder caches the row's
 * views, and onBindViewHolder fills them and sets a tap that opens InvoicesActivity with the row
 * position and invoice ID. The list passed to the constructor stays shared, and updateList and
 * removeAt edit it in place before notifying. Each bind saves its position, which getInvoiceYear
 * and getInvoiceById use.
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

public class InvoicesItemPaidAdapter extends RecyclerView.Adapter<InvoicesItemPaidAdapter.ViewHolder> {

    private Context mcontext;
    /**
     * The caller's list object; mutations here alter it for the caller too.
     */
    private List<NewInvoicePOJO> newInvoicePOJOSList;
    /**
     * Last position bound, updated on every bind.
     */
    private int itemAdapterPosition = 0;


    /**
     * With no list, getItemCount returns 0, so nothing binds.
     */
    public InvoicesItemPaidAdapter() {
    }

    public InvoicesItemPaidAdapter(Context mcontext, List<NewInvoicePOJO> newInvoicePOJOSList) {
        this.mcontext = mcontext;
        this.newInvoicePOJOSList = newInvoicePOJOSList;
    }

    @NonNull
    @Override
    public InvoicesItemPaidAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView attaches the inflated row, hence attachToRoot false.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_invoice_all_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InvoicesItemPaidAdapter.ViewHolder holder, int position) {

        // Captured by the click listener for this binding of the row.
        final int position_id = position;
        this.itemAdapterPosition = position;
        final NewInvoicePOJO newInvoicePOJO = newInvoicePOJOSList.get(position);
        final int getsavedInvoiceID = newInvoicePOJO.getInvoiceID();
        final String finalStatus = newInvoicePOJO.getInvoiceStatus();

        // Only null or one space triggers the placeholder.
        if (newInvoicePOJO.getBusinesssName() != null && !newInvoicePOJO.getBusinesssName().equals(" ")) {
            holder.tv_business.setText(newInvoicePOJO.getBusinesssName());
        } else {
            holder.tv_business.setText("No Business");
        }

        holder.tv_invoiceNumber.setText(newInvoicePOJO.getInvoiceNumber());

        if (newInvoicePOJO.getClientName() != null && !newInvoicePOJO.getClientName().equals(" ")) {
            holder.tv_toClient.setText(newInvoicePOJO.getClientName());
        } else {
            holder.tv_toClient.setText("No client");
        }

        // Only the presence of a due date is checked here; the status read above does not change
        // the prefix or colour.
        if (newInvoicePOJO.getInvoiceDueDate() != null && !newInvoicePOJO.getInvoiceDueDate().equals("")) {
            holder.tv_paidornotDate.setText("Paid " + newInvoicePOJO.getInvoiceDueDate());
            holder.tv_paidornotDate.setTextColor(mcontext.getResources().getColor(R.color.green_color));
        } else {
            holder.tv_paidornotDate.setText("No date");
        }

        // Two-decimal, locale-dependent formatting; for example, 7 shows as "7.00" after the
        // currency prefix.
        holder.tv_amountTotal.setText(UserCurrency.getCurrency(mcontext) + String.format("%.2f", newInvoicePOJO.getInvoiceBalanceDue()));
        // The badge shows only for a non-empty email status and is otherwise removed from the
        // layout.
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
                // Needed when mcontext is not an Activity.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.putExtra("savedinvocieAdapterIDforEdit", position_id);
                mIntent.putExtra("savedinvoiceIDforEdit", getsavedInvoiceID);
                mcontext.startActivity(mIntent);
            }
        });
    }


    /**
     * Sum of getInvoiceTotal over the passed list, 0 when it is empty.
     */
    public double getTotalByClient(List<NewInvoicePOJO> newInvoicePOJOList) {
        double getTotal = 0;
        for (int i = 0; i < newInvoicePOJOList.size(); i++) {
            getTotal = getTotal + newInvoicePOJOList.get(i).getInvoiceTotal();
        }
        return getTotal;
    }

    /**
     * Here it also sums getInvoiceTotal, giving the same result as getTotalByClient.
     */
    public double getTotal(List<NewInvoicePOJO> newInvoicePOJOList) {
        double getTotal = 0;
        for (int i = 0; i < newInvoicePOJOList.size(); i++) {
            getTotal = getTotal + newInvoicePOJOList.get(i).getInvoiceTotal();
        }
        return getTotal;
    }


    /**
     * Uses the passed list at itemAdapterPosition; a null list gives the default string.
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
     * The live list; callers editing it must notify the adapter themselves.
     */
    public List<NewInvoicePOJO> getData() {
        return newInvoicePOJOSList;
    }


    /**
     * Refills in place and redraws all rows; passing the list from getData empties it.
     */
    public void updateList(List<NewInvoicePOJO> list) {
        newInvoicePOJOSList.clear();
        newInvoicePOJOSList.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * Holds references to the row's child views.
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
     * Rebinds rows from the removed index onward so their listeners hold the shifted positions.
     */
    public void removeAt(int position) {
        newInvoicePOJOSList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, newInvoicePOJOSList.size());
    }


    /**
     * Adds one to the ID of the last bound row; for example, 3 gives 4.
     */
    public int getInvoiceById() {
        return newInvoicePOJOSList.get(itemAdapterPosition).getInvoiceID() + 1;
    }


    /**
     * Rounds to at most two decimals via DecimalFormat, then parses the result back to a double.
     */
    private double convertIntoDecimal(double value) {
        DecimalFormat precision = new DecimalFormat("##.##");
        return Double.parseDouble(precision.format(value));
    }
}
