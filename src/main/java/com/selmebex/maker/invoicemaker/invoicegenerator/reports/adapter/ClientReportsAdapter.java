/*
 * Shows one report row per client in a RecyclerView, with the client's name, invoice count, and
 * summed paid and outstanding amounts prefixed by the user's currency. Each bind queries
 * DBNewInvoice for the client's totals and DBNewUser for the currency of the user row with id 0.
 * The adapter keeps the caller's list by reference: updateList empties and refills that same list
 * object, and removeAt removes from it. clientAdapterPosition holds the last bound position, which
 * getItemById reads.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.reports.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.selmebex.maker.invoicemaker.invoicegenerator.clients.NewClientPOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.databases.DBNewInvoice;
import com.selmebex.maker.invoicemaker.invoicegenerator.user.DBNewUser;
import com.selmebex.maker.invoicemaker.invoicegenerator.user.UserPOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.ConvertingMethods;

import java.util.List;

public class ClientReportsAdapter extends RecyclerView.Adapter<ClientReportsAdapter.ViewHolder> {
    private Context mcontext;
    private List<NewClientPOJO> newClientPOJOSList;
    /**
     * Holds the position most recently passed to onBindViewHolder, not a selected row, so its
     * value depends on which rows RecyclerView last bound.
     */
    private int clientAdapterPosition =0;
    public ClientReportsAdapter(Context applicationContext, List<NewClientPOJO> newClientPOJOSList) {
        this.mcontext = applicationContext;
        this.newClientPOJOSList = newClientPOJOSList;


    }
    /**
     * Leaves the context and list null, so getItemCount returns 0 until nothing else is called.
     */
    public ClientReportsAdapter() {

    }
    // View holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        private TextView tv_clientName;
        private TextView tv_clientInvoices;
        private TextView tv_clientTotalPaid;
        private TextView tv_clienOutstandingAmount;

        public ViewHolder(View layout) {
            super(layout);

            this.layout = layout;

            tv_clientName = layout.findViewById(R.id.tv_clientName);
            tv_clientInvoices= layout.findViewById(R.id.tv_clientInvoicesNumber);
            tv_clientTotalPaid = layout.findViewById(R.id.tv_clienPaidAmount);
            tv_clienOutstandingAmount= layout.findViewById(R.id.tv_clienOutstandingAmount);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_client_report_adapter, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Recorded on every bind, so after scrolling it points to whichever row was bound last.
        clientAdapterPosition =position;
        final NewClientPOJO newClientPOJO = newClientPOJOSList.get(position);

        int clienId = newClientPOJO.getClientID();
        // A new database helper is built for each bound row, and each of its queries opens and
        // closes the database file.
        DBNewInvoice db = new DBNewInvoice(mcontext);
        double totalpaid = db.getSumOfAllClientPaidPayment(clienId);
        double totalOutsanding = db.getSumOfAllClientOutsandingPayment(clienId);

        DBNewUser newUserDatabase = new DBNewUser(mcontext);
        // getItemByid returns null when no row has id 0, so this relies on the user row with id 0
        // being present.
        UserPOJO newUserPOJO = newUserDatabase.getItemByid(0);// getting currency from user database
        String userCurrency = newUserPOJO.getUserCurrency();

        int totalClientInvoices = db.getSumOfAllClientTotalInvoices(clienId);

        holder.tv_clientName.setText(newClientPOJO.getClientName());
        // The paid total is formatted by ConvertingMethods.getValues and joined to the currency
        // with a single space.
        holder.tv_clientTotalPaid.setText(userCurrency+" "+ ConvertingMethods.getValues(totalpaid));//adding total of paid payments
        holder.tv_clienOutstandingAmount.setText(userCurrency+" "+ConvertingMethods.getValues(totalOutsanding));//adding total outstanding payment of client

        if(totalClientInvoices==1){
            holder.tv_clientInvoices.setText(totalClientInvoices+"");
        }else {
            holder.tv_clientInvoices.setText(totalClientInvoices+"");
        }


    }

    @Override
    public int getItemCount() {

        int size = 0;
        if (newClientPOJOSList != null) {
            size = newClientPOJOSList.size();
        }

        return size;
    }

    public List<NewClientPOJO> getData() {
        return newClientPOJOSList;
    }

    public void updateList(List<NewClientPOJO> list) {
        newClientPOJOSList.clear();
        newClientPOJOSList.addAll(list);
        notifyDataSetChanged();
    }

    public void removeAt(int position) {
        newClientPOJOSList.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows from the removed index onward, so the rows that shifted up show their
        // new positions.
        notifyItemRangeChanged(position, newClientPOJOSList.size());
        // Removing the first row also clears every entry in the "savedClientIDforInvoice"
        // preferences.
        if(position==0){
            SharedPreferences sp = mcontext.getSharedPreferences("savedClientIDforInvoice",Context.MODE_PRIVATE);

            sp.edit().clear().apply();
        }
    }

    public int getItemById() {
        // Returns the client id of the last bound row plus one. For example, if the last bound
        // position was 3 and that client's id is 7, this returns 8.
        return newClientPOJOSList.get(clientAdapterPosition).getClientID()+1;
    }
}
