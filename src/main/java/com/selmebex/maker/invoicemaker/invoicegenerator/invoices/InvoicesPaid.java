/*
 * Shows the invoices that DBNewInvoice returns from getListItemsPaid in a list and reloads them
 * each time the fragment resumes. onCreateView prepares the database helper and the list, copying
 * the database file first if it does not exist yet. onResume builds or refreshes the adapter and
 * sets a back-key handler that confirms before finishing the activity.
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
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.adapters.InvoicesItemPaidAdapter;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.databases.DBNewInvoice;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.pojo.NewInvoicePOJO;

import java.util.ArrayList;

public class InvoicesPaid extends Fragment {

    private RecyclerView rc_paid;
    private DBNewInvoice mNewInvoiceDatabase;
    private ArrayList<NewInvoicePOJO> dataModels;
    /**
     * Exists only after a resume has found paid rows; before that the list shows nothing.
     */
    private InvoicesItemPaidAdapter invoicesItemPaidAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_invoices_paid, container, false);

        rc_paid = v.findViewById(R.id.rc_paid);
        mNewInvoiceDatabase = new DBNewInvoice(getActivity());

        // Only a missing database file triggers getReadableDatabase followed by copyDatabase; the
        // copy result is logged and does not affect the returned view.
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
        rc_paid.setLayoutManager(linearLayoutManager);
        rc_paid.setHasFixedSize(true);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume with rows builds a fresh adapter, so invoices marked paid elsewhere appear
        // on return.
        dataModels = mNewInvoiceDatabase.getListItemsPaid();
        if (dataModels.size()>0)
        {
            invoicesItemPaidAdapter = new InvoicesItemPaidAdapter(getActivity(), dataModels);
            rc_paid.setAdapter(invoicesItemPaidAdapter);
        }

        // A previously created adapter is also handed the reloaded list when it is now empty, so
        // rows that left the paid set are removed.
        if (invoicesItemPaidAdapter != null)
        {
            dataModels = mNewInvoiceDatabase.getListItemsPaid();
            invoicesItemPaidAdapter.updateList(dataModels);
        }

        if (getView() == null)
        {
            return;
        }

        // The view needs focus to receive the back key. The dialog opens on key release only, and
        // true is returned so the default back action does not run. Yes finishes the activity.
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
