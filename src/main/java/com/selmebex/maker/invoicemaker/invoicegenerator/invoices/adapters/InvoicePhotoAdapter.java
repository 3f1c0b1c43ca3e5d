/*
 * Lists invoice photos by description and notes, and opens AddInvoicePhoto in edit mode when a row
 * is tapped. The adapter holds a list of NewPhotoPOJO that updateList and removeAt change in place
 * before notifying the RecyclerView. onBindViewHolder records each bound position. getItemById
 * uses that position to return an ID one above that row's photo ID.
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
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.AddInvoicePhoto;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.pojo.NewPhotoPOJO;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class InvoicePhotoAdapter extends RecyclerView.Adapter<InvoicePhotoAdapter.ViewHolder> {

    /**
     * Either a fresh ArrayList or the caller's list as given. updateList and removeAt change this
     * same object, so the caller sees those changes.
     */
    private List<NewPhotoPOJO> newPhotoPOJOListw;
    private Context mcontext;
    /**
     * Holds the position most recently passed to onBindViewHolder, which is not necessarily the
     * last index. Only getItemById reads it.
     */
    private int itemAdapterPosition = 0;


    public class ViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        public RelativeLayout rl_layout;


        public TextView tv_photoName,tv_photoDetail;

        public ViewHolder(View v) {
            super(v);
            layout = v;

            // The tap target is the view with id llContainer in the inflated row.
            rl_layout = v.findViewById(R.id.llContainer);
            tv_photoName = v.findViewById(R.id.tv_photoName);
            tv_photoDetail = v.findViewById(R.id.tv_photoDetail);
        }
    }

    /**
     * Starts with an empty list, so getItemCount reports 0 and getItemById returns 0.
     */
    public InvoicePhotoAdapter(Context context) {
        mcontext = context;
        newPhotoPOJOListw = new ArrayList<>();
    }

    /**
     * Keeps the given reference without copying. A null list makes getItemCount and getItemById
     * return 0.
     */
    public InvoicePhotoAdapter(Context context, List<NewPhotoPOJO> newPhotoPOJOListw) {
        mcontext = context;
        this.newPhotoPOJOListw = newPhotoPOJOListw;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_invoice_photo_adapter, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        itemAdapterPosition = position;

        NewPhotoPOJO newPhotoPOJO;
        newPhotoPOJO = newPhotoPOJOListw.get(position);
        // The photo ID and position are final so the click listener uses the values from this
        // bind.
        final int getPhotoID = newPhotoPOJO.getPhotoID();
        // The description fills the name view and the notes fill the detail view.
        String photoTitle =newPhotoPOJO.getPhotoDescription();
        String photoDetail =newPhotoPOJO.getPhotoNotes();
        //photo title

        holder.tv_photoName.setText(photoTitle);

        holder.tv_photoDetail.setText(photoDetail);

        holder.rl_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mcontext, AddInvoicePhoto.class);
                // Needed when mcontext is not an Activity, because starting an activity from such
                // a context without a new task throws.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The extras carry the edit marker, this row's position and the photo ID. Their
                // keys must match what AddInvoicePhoto reads.
                intent.putExtra("editCall", "editCall");
                intent.putExtra("AdapterID", position);
                intent.putExtra("photoID", getPhotoID);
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

    @Override
    public int getItemCount() {
        int Items = 0;
        if (newPhotoPOJOListw != null) {
            Items = newPhotoPOJOListw.size();
        }
        return Items;
    }

    @Override
    public long getItemId(int position) {
        // The photo ID serves as the row ID. A position outside the list throws
        // IndexOutOfBoundsException.
        return newPhotoPOJOListw.get(position).getPhotoID();
    }
    /**
     * Returns 0 when the list is null or the last bound row is no longer in it, e.g. an empty
     * list. Otherwise it returns the ID of the last bound row plus one.
     */
    public int getItemById() {
        if (newPhotoPOJOListw != null && itemAdapterPosition < newPhotoPOJOListw.size()) {

            // If the last bound photo has ID 7, this returns 8.
            return newPhotoPOJOListw.get(itemAdapterPosition).getPhotoID() + 1;

        }
        return 0;
    }

    public void updateList( List<NewPhotoPOJO> newPhotoPOJO) {
        // Clears and refills the held list in place, then redraws every row.
        newPhotoPOJOListw.clear();
        newPhotoPOJOListw.addAll(newPhotoPOJO);
        notifyDataSetChanged();
    }


    public void removeAt(int position) {
        newPhotoPOJOListw.remove(position);
        // After a removal, the later rows shift up by one. Re-notifying from position onward
        // rebinds them so their click listeners carry the new positions. For example, removing row
        // 2 of 5 leaves 4 items and notifies range start 2, count 4.
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, newPhotoPOJOListw.size());
    }

}
