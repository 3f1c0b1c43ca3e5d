/*
 * Shows saved businesses in a RecyclerView, one row per business showing its name. Tapping a row
 * opens BusinessActivity in edit mode, passing the row position and business id as extras. The
 * adapter keeps the list reference it was given, so updateList and removeAt also change the
 * caller's list. getBusinessById reads businessAdapterPosition, which onBindViewHolder overwrites
 * on every bind.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.business;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmebex.maker.invoicemaker.invoicegenerator.R;

import java.text.DecimalFormat;
import java.util.List;

public class SavedBusinessViewAdapter extends RecyclerView.Adapter<SavedBusinessViewAdapter.ViewHolder> {
    private Context mcontext;
    private List<NewBusinessPOJO> newBusinessInvoicePOJOList;
    /**
     * Holds the position of the most recently bound row, not a selected row; RecyclerView binds
     * rows as they scroll into view.
     */
    private int businessAdapterPosition = 0;

    /**
     * Leaves the list null, so getItemCount reports 0 and getData returns null.
     */
    public SavedBusinessViewAdapter() {

    }


    public SavedBusinessViewAdapter(Context mcontext, List<NewBusinessPOJO> itemArrayList) {
        this.mcontext = mcontext;
        this.newBusinessInvoicePOJOList = itemArrayList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        private TextView tv_businessName;
        private RelativeLayout llContainer;

        public ViewHolder(View v) {
            super(v);
            layout = v;
            tv_businessName = v.findViewById(R.id.tv_businessName);
            llContainer=v.findViewById(R.id.llContainer);
        }
    }

    @Override
    public SavedBusinessViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_show_saved_business_fragment, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        this.businessAdapterPosition = position;
        final NewBusinessPOJO businessObj = newBusinessInvoicePOJOList.get(position);
        final int getsavedBusinessID = businessObj.getBusinessID();


        holder.tv_businessName.setText(businessObj.getBusinessName());
        holder.llContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(mcontext, BusinessActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mcontext is not an Activity
                // context, such as an application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("editsavedBusinessCall", "editsavedBusinessCall");
                // position is captured when the row is bound, so it is the row's index as of that
                // bind.
                intent.putExtra("savedBusinessAdapterIDforEdit", position);
                intent.putExtra("savedBusinessIDforEdit", getsavedBusinessID);
                mcontext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return (newBusinessInvoicePOJOList != null) ? newBusinessInvoicePOJOList.size() : 0;
    }

    public List<NewBusinessPOJO> getData() {
        return newBusinessInvoicePOJOList;
    }

    public void updateList(List<NewBusinessPOJO> list) {
        newBusinessInvoicePOJOList.clear();
        newBusinessInvoicePOJOList.addAll(list);
        notifyDataSetChanged();
    }

    public void removeAt(int p) {
        // After removal, the rows from p onward are told they changed so they rebind with their
        // new positions. For example, removing index 1 from five items leaves four, and the range
        // (1, 4) is rebound.
        newBusinessInvoicePOJOList.remove(p);
        notifyItemRemoved(p);
        notifyItemRangeChanged(p, newBusinessInvoicePOJOList.size());
    }

    public int getBusinessById() {
        // Adds 1 to the business id of the last bound row; for example, if that row's id is 7 the
        // result is 8.
        return newBusinessInvoicePOJOList.get(businessAdapterPosition).getBusinessID()+1;
    }

    private double convertIntoDecimal(double myPrice) {
        DecimalFormat df = new DecimalFormat("##.##");
        return Double.parseDouble(df.format(myPrice));
    }
}
