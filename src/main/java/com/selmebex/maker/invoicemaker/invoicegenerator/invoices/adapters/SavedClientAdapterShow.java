/*
 * Lists saved clients with name, first address line and mobile number, and on a tap reopens the
 * client form with the chosen record. Each bind captures the client ID. The click listener reloads
 * that client from DBClientsTable, copies its stored fields and the host's two invoice edit IDs
 * into an Intent for ClientInformation, starts it and finishes the host. The context must be a
 * SavedClientShowActivity, since the click casts it to one. A null list yields zero rows.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.invoices.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.selmebex.maker.invoicemaker.invoicegenerator.clients.DBClientsTable;
import com.selmebex.maker.invoicemaker.invoicegenerator.clients.NewClientPOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.ClientInformation;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.SavedClientShowActivity;
import com.safedk.android.utils.Logger;

import java.util.List;

public class SavedClientAdapterShow extends RecyclerView.Adapter<SavedClientAdapterShow.ViewHolder> {


    private Context mcontext;
    private List<NewClientPOJO> newClientPOJOS;


    /**
     * Resolves the four child views once per inflated row, so rebinding a recycled row only sets
     * text and visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public View layout;
        private RelativeLayout llContainer;
        private TextView tv_clientName, tv_clientAddressOne, tv_clientNumber;

        public ViewHolder(View v) {
            super(v);
            layout = v;

            llContainer = layout.findViewById(R.id.llContainer);
            tv_clientName = layout.findViewById(R.id.tv_clientName);
            tv_clientAddressOne = layout.findViewById(R.id.tv_clientAddressOne);
            tv_clientNumber=layout.findViewById(R.id.tv_clientNumber);
        }

    }


    /**
     * Leaves both fields null; this is usable only because getItemCount then returns 0 and nothing
     * is bound.
     */
    public SavedClientAdapterShow() {

    }

    public SavedClientAdapterShow(Context context, List<NewClientPOJO> newClientPOJos) {
        this.mcontext = context;
        this.newClientPOJOS = newClientPOJos;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_show_saved_clients_adapter, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }


    @Override
    public int getItemCount() {
        // Treats a missing list as empty.
        if (newClientPOJOS != null) {

            return newClientPOJOS.size();
        } else {
            return 0;
        }

    }

    /**
     * Swaps in the new list reference and refreshes every row, with no per-item change tracking.
     */
    public void updateList(List<NewClientPOJO> list) {
        newClientPOJOS = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A fresh table helper per bind, kept by the listener for the lookup at click time.
        final DBClientsTable dbClientsTable=new DBClientsTable(mcontext);
        final NewClientPOJO newClientPOJO=newClientPOJOS.get(position);

        holder.tv_clientName.setText(newClientPOJO.getClientName());
        // The first address line must not be null. An empty string hides its view instead of
        // showing a blank line; a reused row shows it again for a client with an address.
        if (!newClientPOJO.getClientAddressOne().equals("")) {
            holder.tv_clientAddressOne.setText(newClientPOJO.getClientAddressOne());
            holder.tv_clientAddressOne.setVisibility(View.VISIBLE);
        } else {
            holder.tv_clientAddressOne.setVisibility(View.GONE);
        }

        // Unlike the address line, the mobile number is set without a visibility check, so an
        // empty value leaves a blank view still showing.
        holder.tv_clientNumber.setText(newClientPOJO.getClientMobile());

        // Capturing the ID rather than the list entry makes the click read the client's current
        // stored data.
        final int adapterCLientID=newClientPOJO.getClientID();

        holder.llContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both IDs are read from the host's launching extras, which must be present; a key
                // that is absent reads as 0.
                int adapterInvoiceIDforEdit= ((SavedClientShowActivity)mcontext).getIntent().getExtras().getInt("savedinvocieAdapterIDforEdit");
                int invoiceIDforEdit=((SavedClientShowActivity)mcontext).getIntent().getExtras().getInt("savedinvoiceIDforEdit");

                // Must return a client, because its getters are called unchecked below.
                NewClientPOJO storedClientPOJO=dbClientsTable.getItemByid(adapterCLientID);

                Intent intent = new Intent(mcontext, ClientInformation.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Marker extra whose value is the same string as its key.
                intent.putExtra("ClickedCheckBoolean","ClickedCheckBoolean");

                intent.putExtra("adapterClientID",storedClientPOJO.getClientID());
                intent.putExtra("adapterClientName",storedClientPOJO.getClientName());
                intent.putExtra("adapterClientEmail",storedClientPOJO.getClientEmail());
                intent.putExtra("adapterClientPhone",storedClientPOJO.getClientPhone());
                intent.putExtra("adapterClientMobile",storedClientPOJO.getClientMobile());
                intent.putExtra("adapterClientFax",storedClientPOJO.getClientFax());
                intent.putExtra("adapterClientContact",storedClientPOJO.getClientContact());
                intent.putExtra("adapterClientAddressOne",storedClientPOJO.getClientAddressOne());
                intent.putExtra("adapterClientAddressTwo",storedClientPOJO.getClientAddressTwo());
                // The third address line is sent under the key adapterClientThree as written, and
                // a reader must use that exact key.
                intent.putExtra("adapterClientThree",storedClientPOJO.getClientAddressThree());

                // The edit IDs keep the keys they arrived under, and the selected client ID is
                // added next to them.
                intent.putExtra("savedinvocieAdapterIDforEdit",adapterInvoiceIDforEdit);
                intent.putExtra("savedinvoiceIDforEdit",invoiceIDforEdit);
                intent.putExtra("savedClientIDForEdit",adapterCLientID);

                // Starting the form and then finishing the host leaves the form in place of the
                // client list.
                startActivitySafely(mcontext,intent);
                ((SavedClientShowActivity)mcontext).finish();

            }
        });


    }
    void startActivitySafely(Context context,Intent intent)
    {
        // Writes a fixed debug log line first; a null intent is ignored.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");if(intent==null)
            return;
        context.startActivity(intent);
    }

}
