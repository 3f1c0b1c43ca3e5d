/*
 * Shows saved invoice items as RecyclerView rows and opens ItemActivity in edit mode when a row is
 * tapped. onCreateViewHolder inflates a row and ViewHolder caches its views. onBindViewHolder
 * fills those views from the NewItemPojo at that position, plus the currency of the user record
 * with id 0. The backing list is the one given to the constructor; updateList and removeAt change
 * it in place and notify the RecyclerView. The position of the last bind is kept for getItemById.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.items;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.selmebex.maker.invoicemaker.invoicegenerator.user.DBNewUser;
import com.selmebex.maker.invoicemaker.invoicegenerator.user.UserPOJO;

import java.util.List;

public class SavedItemsViewAdapter extends RecyclerView.Adapter<SavedItemsViewAdapter.ViewHolder> {
    private List<NewItemPojo> newItemInvoicePOJOList;
    private Context mcontext;
    /**
     * Overwritten on every bind, so it holds whichever row RecyclerView bound last, not the row
     * the user tapped.
     */
    private int itemAdapterPosition=0;
    public SavedItemsViewAdapter() {
    }

    public SavedItemsViewAdapter(Context context, List<NewItemPojo> list) {
        this.mcontext = context;
        this.newItemInvoicePOJOList = list;

    }

    public SavedItemsViewAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Inflating with attachToRoot false gives the row its layout params from the parent but
        // leaves attaching it to RecyclerView.
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_show_saved_items_fragment, viewGroup, false));
    }

    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        itemAdapterPosition=position;
        final NewItemPojo newitem = this.newItemInvoicePOJOList.get(position);

        DBNewUser dbnewUser = new DBNewUser(mcontext);
        // A user lookup runs on every bind; the currency from user id 0 prefixes each price.
        UserPOJO userPOJO = dbnewUser.getItemByid(0);
        final int getsavedItemID = newitem.getitemid();

        viewHolder.tv_itemName.setText(newitem.getItemName());

        //shorten long item notes so that the item description is not too big.

        String getItemDetfromDatabase = newitem.getItemNotes();
        // Notes under 35 characters are shown as is. At 35 to 39 characters, substring(0, 40)
        // throws and the catch shows the full text. From 40 characters up, for example 52, the
        // first 40 are shown followed by "...".
        if (getItemDetfromDatabase.length() <35) {
            //if yes dont make a substring of it.
            viewHolder.tv_itemDetail.setText(newitem.getItemNotes());
        }
        else

        {
            //when the item description length is 35 or more then make a substring of it.
            try {
                viewHolder.tv_itemDetail.setText(getItemDetfromDatabase.substring(0, 40) + "...");
            }catch (StringIndexOutOfBoundsException e)
            {
                viewHolder.tv_itemDetail.setText(""+getItemDetfromDatabase);
            }

        }

        // For currency "$" and unit cost 12.5 the text is "$ 12.50", since %.2f rounds to two
        // decimals.
        viewHolder.tv_itemPrice.setText(userPOJO.getUserCurrency() +" "+String.format("%.2f",newitem.getItemUnitCost()));
        // Only a flag of exactly 1 shows as taxable; every other value shows as non-taxable.
        if(newitem.getItemTaxable()==1) {
            viewHolder.tv_itemTaxable.setText("Taxable");
        }
        else
        {
            viewHolder.tv_itemTaxable.setText("Non-Taxable");
        }

        // The listener keeps the position from this bind, so rows must be rebound when positions
        // shift.
        viewHolder.llContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(mcontext, ItemActivity.class);
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("editsavedItemCall","editsavedItemCall");
                // Both the list position and the stored item id are sent, under separate extra
                // keys.
                intent.putExtra("savedItemAdapterIDforEdit", position);
                intent.putExtra("saveditemIDforEdit", getsavedItemID);
                mcontext.startActivity(intent);

            }
        });


    }



    public int getItemCount() {
        // A null list, as left by the no-argument constructor, gives zero rows.
        return newItemInvoicePOJOList != null ? newItemInvoicePOJOList.size() : 0;
    }

    /**
     * Looks up the row's views once, so each later bind only sets text and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        private TextView tv_itemName;
        private TextView tv_itemDetail;
        private TextView tv_itemPrice;
        private TextView tv_itemTaxable;
        private RelativeLayout llContainer;



        public ViewHolder(View view) {
            super(view);
            this.layout = view;
            this.tv_itemName = view.findViewById(R.id.tv_itemName);
            this.tv_itemDetail = view.findViewById(R.id.tv_itemDetail);
            this.tv_itemPrice = view.findViewById(R.id.tv_itemPrice);
            this.tv_itemTaxable = view.findViewById(R.id.tv_itemTaxable);
            this.llContainer = view.findViewById(R.id.llContainer);

        }


    }

    public List<NewItemPojo> getData() {
        return newItemInvoicePOJOList;
    }

    public void updateList(List<NewItemPojo> newList) {
        // Refills the existing list object rather than replacing the reference, so any other
        // holder of that list sees the new contents.
        newItemInvoicePOJOList.clear();
        newItemInvoicePOJOList.addAll(newList);
        this.notifyDataSetChanged();


    }

    public void removeAt(int position) {
        newItemInvoicePOJOList.remove(position);
        notifyItemRemoved(position);
        // Rebinding from the removed position onward gives the rows below new click listeners that
        // carry their shifted positions.
        notifyItemRangeChanged(position, newItemInvoicePOJOList.size());
    }

    public int getItemById(){

       // Returns the stored id of the last bound item plus one, for example 8 when that item's id
       // is 7.
       return  newItemInvoicePOJOList.get(itemAdapterPosition).getitemid()+1;


    }



}
