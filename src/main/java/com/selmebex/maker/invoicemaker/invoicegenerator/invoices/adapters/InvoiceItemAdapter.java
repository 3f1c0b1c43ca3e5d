/*
 * Shows invoice line items with name, quantity times unit cost, notes, total, discount and tax.
 * Every money value is prefixed with the user's currency. Tapping a row opens AddNewItem in edit
 * mode. The adapter holds a list of InvoiceItemPOJO that updateList and removeAt change in place
 * before notifying the RecyclerView. onBindViewHolder records each bound position for getItemById,
 * and getTotal sums the line totals of any list passed to it.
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
import androidx.recyclerview.widget.RecyclerView;

import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.AddNewItem;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.pojo.InvoiceItemPOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.user.UserCurrency;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class InvoiceItemAdapter extends RecyclerView.Adapter<InvoiceItemAdapter.ViewHolder> {

    /**
     * Either a fresh ArrayList or the caller's list as given. updateList and removeAt change this
     * same object, so the caller sees those changes.
     */
    private List<InvoiceItemPOJO> invoiceItemPOJOListw;
    private Context mcontext;
    /**
     * Holds the position most recently bound, which is not necessarily the last index. getItemById
     * reads it.
     */
    private int itemAdapterPosition = 0;


    public class ViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        public RelativeLayout rl_layout;
        public TextView addItemName,
                itemQuantity,
                addItemDetail,
                itemTotalPrice,
                addItemDiscount,
                itemDiscountPrice,
                addItemTax,
                itemTaxPrice;

        public ViewHolder(View v) {
            super(v);
            layout = v;

            rl_layout = v.findViewById(R.id.rl_layout);
            addItemName = v.findViewById(R.id.addItemName);
            itemQuantity = v.findViewById(R.id.itemQuantityTimesPrice);
            addItemDetail = v.findViewById(R.id.addItemDetail);
            itemTotalPrice = v.findViewById(R.id.itemTotalPrice);
            addItemDiscount = v.findViewById(R.id.addItemDiscount);
            itemDiscountPrice = v.findViewById(R.id.itemDiscountPrice);
            addItemTax = v.findViewById(R.id.addItemTax);
            itemTaxPrice = v.findViewById(R.id.itemTaxPrice);

        }
    }

    /**
     * Starts with an empty list, so getItemCount reports 0 and getItemById returns 0.
     */
    public InvoiceItemAdapter(Context context) {
        mcontext = context;
        invoiceItemPOJOListw = new ArrayList<>();
    }

    /**
     * Keeps the given list reference without copying it. A null list makes both getItemCount and
     * getItemById return 0.
     */
    public InvoiceItemAdapter(Context context, List<InvoiceItemPOJO> invoiceItemPOJOListw1) {
        mcontext = context;
        invoiceItemPOJOListw = invoiceItemPOJOListw1;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.newinvoicerowitems, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        InvoiceItemPOJO invoiceItemPOJO;
        itemAdapterPosition = position;

            invoiceItemPOJO = invoiceItemPOJOListw.get(position);


            // Captured as final so the click listener below uses the item ID and position from
            // this bind.
            final int getItemID = invoiceItemPOJO.getInvoiceItemid();

            String itemName = invoiceItemPOJO.getInvoiceItemName();
            double itemUnitCost = invoiceItemPOJO.getInvoiceItemUnitCost();
            // With quantity 3, unit cost 2.5 and currency "$", the quantity line reads "3 x
            // $2.50". %.2f uses the device's default locale, so the decimal separator may be a
            // comma.
            long itemQuantity = invoiceItemPOJO.getItemQuantity();
            String itemNotes = invoiceItemPOJO.getItemNotes();
            double totalAmount = invoiceItemPOJO.getItemTotalAmount();
            // The currency symbol is read once per bind and reused for every money field below.
            String currenyTypeString = UserCurrency.getCurrency(mcontext);
            int itemDiscountType = invoiceItemPOJO.getItemDiscountType();
            int isInclusive = invoiceItemPOJO.getItemInclusive();

         //item name
          holder.addItemName.setText(itemName);
        //item quantity
       holder.itemQuantity.setText( itemQuantity+" x "+currenyTypeString+""+String.format("%.2f", itemUnitCost));
       //item note
        holder.addItemDetail.setText(itemNotes);
        //item total price
        holder.itemTotalPrice.setText(currenyTypeString+""+String.format("%.2f",totalAmount));
        //discount type
        if(itemDiscountType == 0)
        {
            // Discount type 0 means percentage. getItemDiscountAmount is shown as the rate and
            // getItemDiscountPercentAmount as the money deducted, so 10 and 5 give "Discount -
            // Percentage (%10.00)" and "-$5.00". Any other type means flat, and
            // getItemDiscountAmount is shown as the deduction.
            holder.addItemDiscount.setText("Discount - Percentage (%"+String.format("%.2f", invoiceItemPOJO.getItemDiscountAmount())+")");
            holder.itemDiscountPrice.setText("-"+currenyTypeString+""+String.format("%.2f", invoiceItemPOJO.getItemDiscountPercentAmount()));

        }
        else
        {
            holder.addItemDiscount.setText("Discount - Flat");
            holder.itemDiscountPrice.setText("-"+currenyTypeString+""+String.format("%.2f", invoiceItemPOJO.getItemDiscountAmount()));

        }
        //taxtype
        if(isInclusive == 1)
        {
            // A value of 1 means inclusive, as AddNewItem stores it, and any other value shows as
            // exclusive. Both branches show the same tax amount; only the label differs.
            holder.addItemTax.setText("Tax - Inclusive (%"+String.format("%.2f", invoiceItemPOJO.getItemTaxPercentage())+")");
            holder.itemTaxPrice.setText(currenyTypeString+""+String.format("%.2f", invoiceItemPOJO.getItemTaxAmount()));

        }
        else
        {
            holder.addItemTax.setText("Tax - Exclusive (%"+String.format("%.2f", invoiceItemPOJO.getItemTaxPercentage())+")");
            holder.itemTaxPrice.setText(currenyTypeString+""+String.format("%.2f", invoiceItemPOJO.getItemTaxAmount()));

        }



        holder.rl_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mcontext, AddNewItem.class);
                // Needed when mcontext is not an Activity, because starting an activity from such
                // a context without a new task throws.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The extras carry the edit marker, this row's position and the item ID. Their
                // keys must match what AddNewItem reads.
                intent.putExtra("editCall", "editCall");
                intent.putExtra("AdapterID", position);
                intent.putExtra("itemID", getItemID);
                launchActivity(mcontext, intent);
            }
        });

    }

    // logs the call before starting the activity; a null intent is ignored
    private static void launchActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }


    /**
     * Sums getItemTotalAmount over the passed list, not the adapter's own list. An empty list
     * gives 0, and totals 20.0 and 7.5 give 27.5.
     */
    public double getTotal(List<InvoiceItemPOJO> invoiceItemPOJOList) {
        double TotalAmount = 0;
        for (int i=0; i<invoiceItemPOJOList.size(); i++){
            TotalAmount = TotalAmount + invoiceItemPOJOList.get(i).getItemTotalAmount();
        }
        return TotalAmount;
    }

    @Override
    public int getItemCount() {
        int Items = 0;
        if (invoiceItemPOJOListw != null) {
            Items = invoiceItemPOJOListw.size();
        }
        return Items;
    }




    @Override
    public long getItemId(int position) {
        // The item ID serves as the row ID. A position outside the list throws
        // IndexOutOfBoundsException.
        return invoiceItemPOJOListw.get(position).getInvoiceItemid();
    }

    /**
     * Returns 0 when the list is null or the last bound row is no longer in it, e.g. an empty
     * list. Otherwise it returns the ID of the last bound row plus one, so an ID of 41 gives 42.
     */
    public int getItemById() {
        if (invoiceItemPOJOListw != null && itemAdapterPosition < invoiceItemPOJOListw.size()) {


          return  invoiceItemPOJOListw.get(itemAdapterPosition).getInvoiceItemid() + 1;

        }

        return 0;

    }





    /**
     * Clears and refills the held list in place, then redraws all rows.
     */
    public void updateList(List<InvoiceItemPOJO> invoiceItemPOJO) {
        invoiceItemPOJOListw.clear();
        invoiceItemPOJOListw.addAll(invoiceItemPOJO);
        notifyDataSetChanged();
    }


    public void removeAt(int position) {
        invoiceItemPOJOListw.remove(position);
        // After a removal, the later rows shift up by one. Re-notifying from position onward
        // rebinds them so their click listeners carry the new positions. For example, removing row
        // 0 of 3 notifies range start 0, count 2.
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, invoiceItemPOJOListw.size());
    }


}
