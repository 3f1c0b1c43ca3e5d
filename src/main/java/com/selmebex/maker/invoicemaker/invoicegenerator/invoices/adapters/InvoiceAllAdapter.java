/*
 * Lists NewItemPojo records with name, notes and unit cost rounded to two decimals, and shows the
 * item name in a toast when a row is tapped. The list is held by reference. The two-argument
 * constructor and updateList replace it, and getData returns it. A null list, which the
 * no-argument constructor leaves, shows no rows.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.invoices.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.selmebex.maker.invoicemaker.invoicegenerator.items.NewItemPojo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class InvoiceAllAdapter extends RecyclerView.Adapter<InvoiceAllAdapter.ViewHolder> {

    private List<NewItemPojo> newItemInvoicePOJOList;
    private Context mcontext;


    public class ViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        private TextView  tv_toClient,
                tv_invoiceNumber,
                tv_amountTotal,
                tv_paidornotDate;
        private RelativeLayout llContainer;


        public ViewHolder(View v) {
            super(v);
            layout = v;

            tv_toClient = v.findViewById(R.id.tv_toClient);
            tv_invoiceNumber =  v.findViewById(R.id.tv_invoiceNumber);
            tv_amountTotal = v.findViewById(R.id.tv_amountTotal);
            tv_paidornotDate = v.findViewById(R.id.tv_paidornotDate);
            llContainer = v.findViewById(R.id.llContainer);

        }
    }

    public InvoiceAllAdapter(Context context, List<NewItemPojo> newItemInvoicePOJOList1) {
        mcontext = context;
        newItemInvoicePOJOList = newItemInvoicePOJOList1;
    }

    /**
     * Leaves the list and mcontext null, so getItemCount returns 0 until updateList supplies a
     * list.
     */
    public InvoiceAllAdapter() {
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_invoice_all_adapter, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final NewItemPojo newItemPojo = newItemInvoicePOJOList.get(position);

        holder.tv_toClient.setText(newItemPojo.getItemName());
        holder.tv_invoiceNumber.setText(newItemPojo.getItemNotes());
        // This view and tv_paidornotDate both show the same rounded unit cost. Appending "" turns
        // the double into its string form, so a cost of 5 shows as 5.0.
        holder.tv_amountTotal.setText(convertIntoDecimal(newItemPojo.getItemUnitCost())+"");
        holder.tv_paidornotDate.setText(convertIntoDecimal(newItemPojo.getItemUnitCost()) + "");

        holder.llContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the item captured at bind time, so the toast names the item this row showed
                // when it was bound.
                Toast.makeText(mcontext, newItemPojo.getItemName(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        int Items = 0;
        if (newItemInvoicePOJOList != null) {
            Items = newItemInvoicePOJOList.size();
        }
        return Items;
    }

    public List<NewItemPojo> getData()
    {
        return newItemInvoicePOJOList;
    }
    public void updateList( List<NewItemPojo> newItemInvoicePOJO1) {
            // Swaps the reference instead of copying into the old list, so the adapter reads the
            // caller's list directly from then on.
            newItemInvoicePOJOList = newItemInvoicePOJO1;
            notifyDataSetChanged();
    }

    private  double convertIntoDecimal(double value){
        // Rounds to at most two decimals by formatting and then parsing back: 3.14159 formats as
        // "3.14" and parses to 3.14. Locale.US fixes the decimal separator as a point, which
        // Double.parseDouble requires. Under a device locale that uses a comma, parsing would
        // otherwise fail.
        DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.parseDouble(df.format(value));
    }

}
