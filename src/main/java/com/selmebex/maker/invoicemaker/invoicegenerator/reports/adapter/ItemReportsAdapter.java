/*
 * Shows one report row per item in a RecyclerView, with its name, notes cut to 18 characters, and
 * unit cost rounded to two decimals and prefixed by the user's currency. The currency is read on
 * each bind from the user row with id 0 through DBNewUser. List handling, removal and the
 * last-bound position used by getItemById follow the same pattern as ClientReportsAdapter.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.reports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.selmebex.maker.invoicemaker.invoicegenerator.items.NewItemPojo;
import com.selmebex.maker.invoicemaker.invoicegenerator.user.DBNewUser;
import com.selmebex.maker.invoicemaker.invoicegenerator.user.UserPOJO;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class ItemReportsAdapter extends RecyclerView.Adapter<ItemReportsAdapter.ViewHolder> {

    private Context mcontext;
    private List<NewItemPojo> newItemInvoicePOJOList;
    private int itemAdapterPosition =0;
    public ItemReportsAdapter(Context applicationContext, List<NewItemPojo> newItemInvoicePOJOList) {
        this.mcontext = applicationContext;
        this.newItemInvoicePOJOList = newItemInvoicePOJOList;

    }


    public ItemReportsAdapter() {

    }
    // View holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        private TextView tv_itemName;
        private TextView tv_itemTaxable,tv_itemDetail,tv_itemPrice;


        public ViewHolder(View layout) {
            super(layout);

            this.layout = layout;

            // Only the name, detail and price views are looked up, so tv_itemTaxable stays null.
            tv_itemName = layout.findViewById(R.id.tv_itemName);
            tv_itemDetail =layout.findViewById(R.id.tv_itemDetail);
            tv_itemPrice =layout.findViewById(R.id.tv_itemPrice);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.reports_item_fragment, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        itemAdapterPosition = position;
        final NewItemPojo newItemPojo = newItemInvoicePOJOList.get(position);

        // The user row is fetched again for every bound row, and each fetch opens and closes the
        // database.
        DBNewUser newUserDatabase = new DBNewUser(mcontext);
        UserPOJO newUserPOJO = newUserDatabase.getItemByid(0);// getting currency from user database


        newItemPojo.getitemid();
        String itemNotes =newItemPojo.getItemNotes();
        holder.tv_itemName.setText(newItemPojo.getItemName());
        // notes longer than 18 characters are cut and marked with "..."
        if(itemNotes.length()<=18){
            holder.tv_itemDetail.setText(newItemPojo.getItemNotes());
        }else {
            // For example, a 20-character note shows its first 18 characters followed by "...", 21
            // characters in all.
            holder.tv_itemDetail.setText(itemNotes.substring(0, 18) + "...");

        }

        // Joining a double into the string keeps Java's default form, so a cost of 5 shows as
        // "5.0" after the currency and a space.
        holder.tv_itemPrice.setText( newUserPOJO.getUserCurrency()+" "+convertIntoDecimal(newItemPojo.getItemUnitCost()));

    }

    @Override
    public int getItemCount() {

        int size = 0;
        if (newItemInvoicePOJOList != null) {
            size = newItemInvoicePOJOList.size();
        }


        return size;
    }

    public List<NewItemPojo> getData() {
        return newItemInvoicePOJOList;
    }

    public void updateList(List<NewItemPojo> list) {
        newItemInvoicePOJOList.clear();
        newItemInvoicePOJOList.addAll(list);
        notifyDataSetChanged();
    }


    public void removeAt(int position) {
        newItemInvoicePOJOList.remove(position);
        notifyItemRemoved(position);
        // The second argument is an item count, so rows from the removed index onward are rebound
        // with their shifted positions.
        notifyItemRangeChanged(position, newItemInvoicePOJOList.size());

    }
    public int getItemById() {
        // Like the client adapter, this adds one to the item id of the last bound row, not of a
        // chosen row.
        return newItemInvoicePOJOList.get(itemAdapterPosition).getitemid()+1;
    }
    /**
     * Formats with "##.##" and US symbols, so the decimal separator is always a dot and
     * parseDouble can read it back whatever the device locale is. For example, 3.14159 becomes
     * "3.14" and then 3.14. The pattern has no grouping, so 1234.5 stays "1234.5".
     */
    private double convertIntoDecimal(double total) {

        total = Double.parseDouble(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(total));
        return total;
    }
}
