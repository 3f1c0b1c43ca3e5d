/*
 * Shows a list of payments as rows of date and currency-prefixed amount, and opens
 * AddNewPaymentDialogActivity in edit mode when a row is tapped. The adapter either creates its
 * own list of NewPaymentPOJO or wraps one it is given. updateList, addItem and removeAt change
 * that list and then notify the RecyclerView. getTotal and getDateOfLastPiadPayment work on
 * whatever list is passed to them. onBindViewHolder records each bound position, and getItemById
 * later derives an ID from it.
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
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.AddNewPaymentDialogActivity;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.pojo.NewPaymentPOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.user.UserCurrency;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.ConvertingMethods;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class AddNewPaymentAdapter extends RecyclerView.Adapter<AddNewPaymentAdapter.ViewHolder> {

    /**
     * Either a fresh ArrayList or the caller's list as given. updateList, addItem and removeAt
     * change this same object, so with the two-argument constructor the caller's list changes too.
     */
    private List<NewPaymentPOJO> newPaymentPOJOList;
    private Context mcontext;
    /**
     * Holds the position most recently passed to onBindViewHolder. RecyclerView binds rows in the
     * order they scroll into view, so this is not necessarily the last list index. Only
     * getItemById reads it.
     */
    private int itemAdapterPosition = 0;


    public class ViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        public RelativeLayout rl_layout;
        public TextView addPaymentDate, paymentAmount;


        public ViewHolder(View v) {
            super(v);
            layout = v;
            rl_layout = v.findViewById(R.id.rl_layout);
            addPaymentDate = v.findViewById(R.id.addPaymentDate);
            paymentAmount = v.findViewById(R.id.paymentAmount);
        }
    }

    /**
     * Starts with an empty list, so getItemCount reports 0 until updateList or addItem fills it.
     */
    public AddNewPaymentAdapter(Context context) {
        mcontext = context;
        newPaymentPOJOList = new ArrayList<>();
    }

    /**
     * Keeps the given list reference rather than copying it. A null list makes getItemCount return
     * 0.
     */
    public AddNewPaymentAdapter(Context context, List<NewPaymentPOJO> newPaymentPOJOListw) {
        mcontext = context;
        newPaymentPOJOList = newPaymentPOJOListw;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_payment_adapter, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        NewPaymentPOJO newPaymentPOJO;
        itemAdapterPosition = position;
        newPaymentPOJO = newPaymentPOJOList.get(position);
        // paymentId and position are final so the click listener below captures the values from
        // this bind. removeAt re-notifies the later rows so they rebind with their updated
        // positions.
        final int paymentId = newPaymentPOJO.getPaymentID();
        String paymentDate = newPaymentPOJO.getPaymentDate();
        double paymentAmount = newPaymentPOJO.getPaymentAmount();



        holder.addPaymentDate.setText(paymentDate);
        // The currency symbol is joined with no separator to the text from
        // ConvertingMethods.getValues.
        holder.paymentAmount.setText(UserCurrency.getCurrency(mcontext) + ConvertingMethods.getValues(paymentAmount));

        holder.rl_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mcontext, AddNewPaymentDialogActivity.class);
                // Needed when mcontext is not an Activity, because starting an activity from such
                // a context without a new task throws.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The dialog receives the "editCall" marker, this row's adapter position and the
                // payment ID. These keys must match what AddNewPaymentDialogActivity reads.
                intent.putExtra("editCall", "editCall");
                intent.putExtra("AdapterID", position);
                intent.putExtra("paymentID", paymentId);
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
     * Sums getPaymentAmount over the passed list, not the adapter's own list. An empty list gives
     * 0, and amounts 10.5 and 4.5 give 15.0.
     */
    public double getTotal(List<NewPaymentPOJO> newPaymentPOJOList) {
        double TotalAmount = 0;
        for (int i=0; i<newPaymentPOJOList.size(); i++){
            TotalAmount = TotalAmount + newPaymentPOJOList.get(i).getPaymentAmount();
        }
        return TotalAmount;
    }

    @Override
    public int getItemCount() {
        int Items = 0;
        if (newPaymentPOJOList != null) {
            Items = newPaymentPOJOList.size();
        }
        return Items;
    }

    /**
     * Returns "" when either list is null or the passed list is empty. Otherwise it returns the
     * date string of the last element of the passed list as stored, with no parsing or sorting.
     */
    public String getDateOfLastPiadPayment(List<NewPaymentPOJO> paymentPOJOS) {

        String date = "";
        if (newPaymentPOJOList == null || paymentPOJOS == null || paymentPOJOS.isEmpty()) {
            return date;
        }

        NewPaymentPOJO lastPojo = paymentPOJOS.get(paymentPOJOS.size() - 1);

        date =  lastPojo.getPaymentDate();

        return date;

    }



    @Override
    public long getItemId(int position) {
        // Uses the payment ID as the row ID. A position outside the list throws
        // IndexOutOfBoundsException.
        return newPaymentPOJOList.get(position).getPaymentID();
    }

    /**
     * Returns 0 when the last bound row is no longer in the list, e.g. an empty list. Otherwise it
     * returns the ID of the last bound row plus one: if that payment ID is 41, this returns 42.
     */
    public int getItemById(){
        if (itemAdapterPosition < newPaymentPOJOList.size()) {
            return newPaymentPOJOList.get(itemAdapterPosition).getPaymentID() + 1;
        }
        return 0;
    }

    /**
     * Clears and refills the held list in place, then redraws all rows. The passed list's elements
     * are added one by one; the list object itself is not kept.
     */
    public void updateList(List<NewPaymentPOJO> newPaymentPOJO) {
        newPaymentPOJOList.clear();
        newPaymentPOJOList.addAll(newPaymentPOJO);
        notifyDataSetChanged();
    }


    /**
     * Appends at the end and then redraws every row, not just the new one.
     */
    public void addItem(NewPaymentPOJO newPaymentPOJO) {
        newPaymentPOJOList.add(newPaymentPOJO);
        notifyDataSetChanged();

    }

    public void removeAt(int position) {
        newPaymentPOJOList.remove(position);
        // After a removal, the later rows shift up by one. Notifying the range from position
        // onward rebinds them so their click listeners carry their new positions. For example,
        // removing row 1 of 4 leaves 3 items and notifies range start 1, count 3.
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, newPaymentPOJOList.size());
    }

}
