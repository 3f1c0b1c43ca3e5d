/*
 * Shows stored clients as a RecyclerView list. Each row shows the client's name, total paid in the
 * user's currency and invoice count, all read from the database on every bind. Tapping a row opens
 * ClientActivity in edit mode. ClientActivity calls removeAt and updateList after it deletes a
 * client.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.clients;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.databases.DBNewInvoice;
import com.selmebex.maker.invoicemaker.invoicegenerator.user.DBNewUser;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class ClientViewAdapter extends RecyclerView.Adapter<ClientViewAdapter.ViewHolder> {

    /**
     * Held by reference as passed in; removeAt and updateList change this same list in place.
     */
    private List<NewClientPOJO> newClientPOJOSList;
    private Context mcontext;
    /**
     * Position of the most recently bound row; getItemById reads the client there, not the one
     * tapped.
     */
    private int clientAdapterPosition = 0;

    public ClientViewAdapter() {
    }

    public ClientViewAdapter(Context mcontext, List<NewClientPOJO> newClientPOJOSList) {
        this.mcontext = mcontext;
        this.newClientPOJOSList = newClientPOJOSList;
    }

    @NonNull
    @Override
    public ClientViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View card_view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_client_show_adapter, parent, false);
        return new ViewHolder(card_view);

    }

    @Override
    public void onBindViewHolder(@NonNull final ClientViewAdapter.ViewHolder holder, final int position) {
        clientAdapterPosition = position;
        NewClientPOJO newClientPOJO = newClientPOJOSList.get(position);
        final int getsavedClientID = newClientPOJO.getClientID();

        //client activity required things
        DBNewInvoice newInvoice = new DBNewInvoice(mcontext);
        DBNewUser firstUser = new DBNewUser(mcontext);
        double sumOfAllClientPaidPayment = newInvoice.getSumOfAllClientPaidPayment(getsavedClientID);
        // The currency comes from the stored user with id 0.
        String userCurrency = firstUser.getItemByid(0).getUserCurrency();
        int countInvoice = newInvoice.getSumOfAllClientTotalInvoices(getsavedClientID);

        holder.tv_clientName.setText(newClientPOJO.getClientName());
        holder.tv_clientTotalPaid.setText(userCurrency + " " + convertIntoDecimal(sumOfAllClientPaidPayment));
        // Exactly one invoice gets the singular label; zero and two or more get the plural.
        if (countInvoice == 1) {
            holder.tv_clientInvoices.setText(countInvoice + " invoice");
        } else {
            holder.tv_clientInvoices.setText(countInvoice + " invoices");
        }
        holder.llContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mcontext, ClientActivity.class);
                // The context passed in by ClientActivity is the application context, and starting
                // an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("editclientCall", "editclientCall");
                // The position is captured at bind time; after removals, notifyItemRangeChanged
                // rebinds the rows so that this stays current.
                intent.putExtra("clientAdapterIDforEdit", position);
                intent.putExtra("clientIDforEdit", getsavedClientID);
                mcontext.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return newClientPOJOSList != null ? newClientPOJOSList.size() : 0;
    }

    public List<NewClientPOJO> getData() {
        return newClientPOJOSList;
    }

    public void updateList(List<NewClientPOJO> list) {
        // Clearing before addAll means a caller must not pass this same list object, or it would
        // be emptied before the copy.
        newClientPOJOSList.clear();
        newClientPOJOSList.addAll(list);
        notifyDataSetChanged();
    }

    public void removeAt(int position) {
        newClientPOJOSList.remove(position);
        notifyItemRemoved(position);
        // Rebinds every row from the removed one onward so their captured positions shift down by
        // one.
        notifyItemRangeChanged(position, newClientPOJOSList.size());
        // Removing the first row also clears every stored value in savedClientIDforInvoice.
        if (position == 0) {
            SharedPreferences pref = mcontext.getSharedPreferences("savedClientIDforInvoice", Context.MODE_PRIVATE);
            pref.edit().clear().apply();
        }
    }

    public int getItemById() {
        // Returns the client id of the last bound row plus one; for example, 7 when that row holds
        // client 7.
        return newClientPOJOSList.get(clientAdapterPosition).getClientID() + 1;
    }

    // converting into decimal
    private double convertIntoDecimal(double value1) {
        // The pattern rounds to at most two decimals with no grouping, and US symbols keep the dot
        // so parseDouble accepts it; for example, 1234.5678 becomes 1234.57 and 3.0 becomes 3.0.
        DecimalFormat decFormat = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.parseDouble(decFormat.format(value1));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        private TextView tv_clientName;
        private TextView tv_clientInvoices;

        private TextView tv_clientTotalPaid;
        private RelativeLayout llContainer;

        public ViewHolder(View v) {
            super(v);
            layout = v;
            tv_clientName = v.findViewById(R.id.tv_clientName);
            tv_clientInvoices = v.findViewById(R.id.tv_clientInvoices);
            tv_clientTotalPaid = v.findViewById(R.id.tv_clientTotalPaid);
            llContainer = v.findViewById(R.id.llContainer);

        }

    }

}
