/*
 * Shows saved businesses as a list of names and, on a tap, reopens the business form with the
 * chosen record. onCreateViewHolder inflates each row and onBindViewHolder fills in the name and
 * attaches a click listener. The listener reloads the business from DBBusinessTable by its ID and
 * copies the stored fields, plus the two invoice edit IDs from the host's launching intent, into
 * an Intent for BusinessInformation. It then starts that screen and finishes the host. The context
 * must be a SavedBusinessShowActivity, because the click casts it to one.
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
import com.selmebex.maker.invoicemaker.invoicegenerator.business.DBBusinessTable;
import com.selmebex.maker.invoicemaker.invoicegenerator.business.NewBusinessPOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.BusinessInformation;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.SavedBusinessShowActivity;
import com.safedk.android.utils.Logger;

import java.util.List;

public class SavedBusinessAdapterShow extends RecyclerView.Adapter<SavedBusinessAdapterShow.ViewHolder> {



    /**
     * Looks up the row's container and name view once per inflated row, so later binds reuse them
     * without calling findViewById again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public View layout;
        private RelativeLayout llContainer;
        private TextView tv_businessName;

        public ViewHolder(View v) {
            super(v);
            layout = v;
            llContainer=layout.findViewById(R.id.llContainer);
            tv_businessName=layout.findViewById(R.id.tv_businessName);
        }

    }

    private Context mcontext;
    private List<NewBusinessPOJO> newBusinessPOJOS;

    /**
     * Leaves the context and list null, so getItemCount reports 0 and no row is ever bound with a
     * null context.
     */
    public SavedBusinessAdapterShow()
    {

    }

    public SavedBusinessAdapterShow(Context context, List<NewBusinessPOJO> newBusinessPOJOList)
    {
        this.mcontext=context;
        this.newBusinessPOJOS=newBusinessPOJOList;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_show_saved_business_fragment,parent,false);
        ViewHolder vh=new ViewHolder(view);

        return vh;
    }




    @Override
    public int getItemCount() {

        // A null list counts as empty instead of throwing.
        if (newBusinessPOJOS!=null)
        {
            return newBusinessPOJOS.size();
        }

        return 0;
    }

    /**
     * Keeps the given list reference as is and redraws every row.
     */
    public void updateList(List<NewBusinessPOJO> newBusinessPOJOList) {
        this.newBusinessPOJOS = newBusinessPOJOList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final DBBusinessTable dbBusinessTable=new DBBusinessTable(mcontext);
        final NewBusinessPOJO newBusinessPOJO=newBusinessPOJOS.get(position);
        holder.tv_businessName.setText(newBusinessPOJO.getBusinessName());
        // Only the ID is captured, so a tap reads the business as it is stored at click time
        // rather than as it was when the row was bound.
        final int adapterBusinessID=newBusinessPOJO.getBusinessID();

        holder.llContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both values come from the extras that started the host activity and are passed
                // on unchanged. Bundle.getInt gives 0 for a missing key, but the extras object
                // itself must exist.
                int adapterInvoiceIDforEdit= ((SavedBusinessShowActivity)mcontext).getIntent().getExtras().getInt("savedinvocieAdapterIDforEdit");
                int invoiceIDforEdit=((SavedBusinessShowActivity)mcontext).getIntent().getExtras().getInt("savedinvoiceIDforEdit");

                // The lookup must find a row, because its getters are called directly below.
                NewBusinessPOJO storedBusinessPOJO=dbBusinessTable.getItemByid(adapterBusinessID);
                Intent intent=new Intent(mcontext, BusinessInformation.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("ClickedCheckBooleanBusiness","ClickedCheckBooleanBusiness");
                intent.putExtra("adapterBusinessID",storedBusinessPOJO.getBusinessID());
                intent.putExtra("adapterBusinessImage",storedBusinessPOJO.getBusinessImage());
                intent.putExtra("adapterBusinessName",storedBusinessPOJO.getBusinessName());
                intent.putExtra("adapterBusinessOwnerName",storedBusinessPOJO.getBusinessOwnerName());
                intent.putExtra("adapterBusinessEmail",storedBusinessPOJO.getBusinessEmail());
                intent.putExtra("adapterBusinessPhone",storedBusinessPOJO.getBusinessPhone());
                intent.putExtra("adapterBusinessMobile",storedBusinessPOJO.getBusinessMobile());
                intent.putExtra("adapterBusinessWebsite",storedBusinessPOJO.getEbusinessWebsite());
                intent.putExtra("adapterBusinessAddressOne",storedBusinessPOJO.getBusinessAddressOne());
                intent.putExtra("adapterBusinessAddressTwo",storedBusinessPOJO.getBusinessAddressTwo());
                intent.putExtra("adapterBusinessAddressThree",storedBusinessPOJO.getBusinessAddressThree());

                // The edit IDs are forwarded under the same keys they arrived with, alongside the
                // chosen business ID.
                intent.putExtra("savedinvocieAdapterIDforEdit",adapterInvoiceIDforEdit);
                intent.putExtra("savedinvoiceIDforEdit",invoiceIDforEdit);
                intent.putExtra("savedBusinessIDForEdit",adapterBusinessID);
                // The form starts before the host is finished, so the list screen is taken off the
                // back stack once the choice is made.
                startActivitySafely(mcontext,intent);
                ((SavedBusinessShowActivity)mcontext).finish();


            }
        });




    }
    void startActivitySafely(Context context,Intent intent)
    {
        // Logs a fixed debug line first; a null intent then returns without starting anything.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");if(intent==null)
            return;
        context.startActivity(intent);
    }
}
