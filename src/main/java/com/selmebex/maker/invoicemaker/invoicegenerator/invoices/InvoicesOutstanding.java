/*
 * Shows the invoices that DBNewInvoice returns from getListItemsUnPaidAndOverDue in a list and
 * refreshes that list on each resume. onCreateView sets up the database helper and the list,
 * copying the database file first when it is missing. onResume then builds or updates the adapter
 * and installs a back-key handler that asks before closing the activity.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.invoices;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.adapters.InvoicesItemOutstandingAdapter;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.databases.DBNewInvoice;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.pojo.NewInvoicePOJO;

import java.util.ArrayList;

public class InvoicesOutstanding extends Fragment {

    private RecyclerView rc_outstanding;
    private DBNewInvoice mNewInvoiceDatabase;
    private ArrayList<NewInvoicePOJO> dataModels;
    /**
     * Created only on a resume that finds rows; until then the list has no adapter.
     */
    private InvoicesItemOutstandingAdapter invoicesItemOutstandingAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_invoices_outstanding, container, false);

        rc_outstanding = v.findViewById(R.id.rc_outstanding);
        mNewInvoiceDatabase = new DBNewInvoice(getActivity());

        // When the database file is missing, getReadableDatabase runs before copyDatabase; a
        // failed copy is only logged, and the view is still returned.
        boolean dbexist = getActivity().getDatabasePath("invoicemaker.db").exists();
        if (!dbexist) {
            mNewInvoiceDatabase.getReadableDatabase();

            Boolean copyDB = mNewInvoiceDatabase.copyDatabase(getActivity());

            if (copyDB) {
                Log.e("InvoiceAllFragment", "Copy database success");
            } else {
                Log.e("InvoiceAllFragment", "Copy database error");
            }
        }

        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rc_outstanding.setLayoutManager(linearLayoutManager);
        rc_outstanding.setHasFixedSize(true);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new adapter replaces the old one whenever rows exist, so status changes made elsewhere
        // appear when the user returns.
        dataModels = mNewInvoiceDatabase.getListItemsUnPaidAndOverDue();
        if (dataModels.size()>0)
        {
            invoicesItemOutstandingAdapter = new InvoicesItemOutstandingAdapter(getActivity(), dataModels);
            rc_outstanding.setAdapter(invoicesItemOutstandingAdapter);
        }

        // An adapter from an earlier resume also takes the new list when that list has become
        // empty, which clears invoices that no longer qualify.
        if (invoicesItemOutstandingAdapter != null)
        {
            dataModels = mNewInvoiceDatabase.getListItemsUnPaidAndOverDue();
            invoicesItemOutstandingAdapter.updateList(dataModels);
        }

        if (getView() == null)
        {
            return;
        }

        // Focus on the root view lets its key listener receive the back key. The dialog opens when
        // the key is released, and returning true skips the default back action. Choosing Yes
        // finishes the host activity.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
                {
                    new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.datepicker))
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("Exit Invoice Maker")
                            .setMessage(R.string.close_invoice_maker)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    getActivity().finish();
                                }
                            })
                            .setNegativeButton("No", null)
                            .show();
                    return true;
                }
                return false;
            }
        } );
    }
}
