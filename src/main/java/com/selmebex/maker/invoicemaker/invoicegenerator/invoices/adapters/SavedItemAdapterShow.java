/*
 * Lists saved items with name, notes, rounded unit cost and a taxable label. A tap hands the
 * chosen item back through shared preferences instead of starting a new screen: the item's fields
 * go into the "savedItems" file and then the host SavedItemShow activity finishes. The context
 * must be that activity, because of the cast on click.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.invoices.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.SavedItemShow;
import com.selmebex.maker.invoicemaker.invoicegenerator.items.NewItemPojo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class SavedItemAdapterShow extends RecyclerView.Adapter<SavedItemAdapterShow.ViewHolder> {


    private Context mcontext;
    private List<NewItemPojo> newItemInvoicePOJOList;


    /**
     * Only the four text views and the container are assigned here.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public View layout;
        private RelativeLayout llContainer;
        private TextView tv_itemName, tv_itemDetail, tv_itemPrice;
        private TextView tv_itemTaxable;
         private String itemName;
        private int itemid,itemTaxable;
        private String itemNotes;
        private double itemUnitCost;

        public ViewHolder(View v) {
            super(v);
            layout = v;

            llContainer = layout.findViewById(R.id.llContainer);
            tv_itemName = layout.findViewById(R.id.tv_itemName);
            tv_itemDetail = layout.findViewById(R.id.tv_itemDetail);
            tv_itemTaxable=layout.findViewById(R.id.tv_itemTaxable);
            tv_itemPrice=layout.findViewById(R.id.tv_itemPrice);

        }

    }


    /**
     * Leaves the list null, which getItemCount reports as zero rows.
     */
    public SavedItemAdapterShow() {

    }

    public SavedItemAdapterShow(Context context, List<NewItemPojo> newItemPojoList) {
        this.mcontext = context;
        this.newItemInvoicePOJOList = newItemPojoList;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_get_saved_items_fragment, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }




    @Override
    public int getItemCount() {
        if (newItemInvoicePOJOList != null) {
            return newItemInvoicePOJOList.size();
        } else {
            return 0;
        }

    }

    /**
     * Replaces the list reference and rebinds every row.
     */
    public void updateList(List<NewItemPojo> list) {
        newItemInvoicePOJOList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,  final int position) {

        final NewItemPojo newItemPojo=newItemInvoicePOJOList.get(position);
        holder.tv_itemName.setText(newItemPojo.getItemName());
        holder.tv_itemDetail.setText(newItemPojo.getItemNotes());
        // The rounded value is concatenated as a double, so 5.0 shows as "5.0" and 2.50 as "2.5",
        // with no padding to two places.
        holder.tv_itemPrice.setText(""+convertIntoDecimal(newItemPojo.getItemUnitCost()));
        // Only a flag of exactly 1 is labelled taxable; 0 or any other value shows Non-Taxable.
        if (newItemPojo.getItemTaxable()==1) {
            holder.tv_itemTaxable.setText("Taxable");
        } else  {
            holder.tv_itemTaxable.setText("Non-Taxable");
        }

        holder.llContainer.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // Each tap overwrites the same four keys, so the file holds only the most recently
                // chosen item.
                SharedPreferences sharedPreferences=mcontext.getSharedPreferences("savedItems", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor=sharedPreferences.edit();
                editor.putString("itemName",newItemPojo.getItemName());
                // Stores the raw cost, not the rounded display value: 3.14159 is saved as
                // "3.14159" while the row shows 3.14.
                editor.putString("itemUnitCost",String.valueOf(newItemPojo.getItemUnitCost()));
                editor.putInt("itemTaxable",newItemPojo.getItemTaxable());
                editor.putString("itemNotes",newItemPojo.getItemNotes());
                // commit writes synchronously, so the values are on disk before the activity
                // finishes.
                editor.commit();

                ((SavedItemShow)mcontext).finish();

            }
        });
    }
    /**
     * Rounds to at most two decimals by formatting and parsing back, with DecimalFormat's default
     * half-even rounding. For example, 3.14159 becomes "3.14" and then 3.14. 1234.567 becomes
     * "1234.57", since the pattern has no grouping separator.
     */
    private double convertIntoDecimal(double number)
    {
        // Fixed symbols so the formatted text can always be parsed back
        return Double.parseDouble(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(number));
    }



}
