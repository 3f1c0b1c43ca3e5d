/*
 * Lists saved businesses from the database, with a search box that filters by name and a button
 * that opens BusinessActivity to add a new business. onCreateView prepares the database, the
 * search view, the list and the add button. onResume reloads the rows each time the fragment
 * returns, so changes made in BusinessActivity appear, and it installs a back-key handler that
 * asks before closing the host activity. Every search queries the database again and narrows the
 * adapter to names that contain the query, ignoring case.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.business;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class BusinessFragmentAll extends Fragment {
    private Button fab_button;

    private TextView tv_allItems;
    private RecyclerView rv_show_item;

    private DBBusinessTable mAlreadyAddedItemDatabase;

    /**
     * Rows last read from the database. onResume and each search reassign it, and the add button
     * checks it to choose the new id.
     */
    private ArrayList<NewBusinessPOJO> dataModels;
    private SavedBusinessViewAdapter newBusinessInvoiceAdapter;
    private SearchView search_view;

    /**
     * Full row list that the search filters from. Each search refills it from the database.
     */
    private List<NewBusinessPOJO> SearchSavedItems = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_business, container, false);

        mAlreadyAddedItemDatabase = new DBBusinessTable(getActivity());
        // First-run step shared with BusinessActivity. When invoicemaker.db is missing, the
        // database is created and copyDatabase fills it, and the outcome is shown as a toast.
        boolean dbExist = getActivity().getDatabasePath("invoicemaker.db").exists();
        if(!dbExist)
        {
            mAlreadyAddedItemDatabase.getReadableDatabase();
            if(mAlreadyAddedItemDatabase.copyDatabase(getActivity()))
            {
                Toast.makeText(getActivity(), "Copy database succes", Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(getActivity(), "Copy data error", Toast.LENGTH_SHORT).show();
            }
        }
        search_view = rootView.findViewById(R.id.search_view);
        search_view.setQueryHint("Search by Business name");
        // Above Android 10 the search box gets the rounded drawable; on Android 10 and below it
        // gets a plain white background.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
            search_view.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.search_bg));
        else
            search_view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));

        // Both a submit and every change to the text filter the list. Returning false leaves the
        // SearchView's default handling in place.
        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                filterSavedItems(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filterSavedItems(newText);
                return false;
            }
        });

        rv_show_item = rootView.findViewById(R.id.rc_savedItems);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rv_show_item.setLayoutManager(layoutManager);
        rv_show_item.setHasFixedSize(true);
        tv_allItems = rootView.findViewById(R.id.tv_allItems);

        fab_button = rootView.findViewById(R.id.fab_button);
        fab_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BusinessActivity.class);

                // With saved rows, whatever the search shows, the new id is the last id + 1, e.g.
                // last id 7 gives 8. With an empty table it is 0.
                if(!dataModels.isEmpty()) {

                    DBBusinessTable mDatabase = new DBBusinessTable(getContext());
                    // The next id is read from the table itself rather than from the loaded list.
                    int lastID = mDatabase.getLastId();
                    intent.putExtra("savedBusinessid", (lastID + 1));

                    startActivitySafely(BusinessFragmentAll.this, intent);
                    // Passing 0 and 0 turns off the transition animation when BusinessActivity
                    // opens.
                    getActivity().overridePendingTransition(0,0);
                } else {
                    intent.putExtra("savedBusinessid", 0);

                    startActivitySafely(BusinessFragmentAll.this, intent);
                    getActivity().overridePendingTransition(0,0);
                }

            }
        });
        return rootView;
    }

    // Logs the call and skips a null intent before starting the activity
    public static void startActivitySafely(BusinessFragmentAll fragment,
            Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/selmebex/maker/invoicemaker/invoicegenerator/business/BusinessFragmentAll;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }

    public void filterSavedItems(String newText) {
        // Each call rereads all rows and stores them in both fields, then keeps the rows whose
        // name contains the query, with both sides lower-cased; for example, "ab" matches "Abc
        // Ltd". An empty query keeps every row. The filtered list reaches the screen only if
        // onResume has already built an adapter.
        SearchSavedItems = dataModels = mAlreadyAddedItemDatabase.getListItems();

        List<NewBusinessPOJO> filteredPojo = new ArrayList<>();

        for (NewBusinessPOJO item: SearchSavedItems) {
            if (item.getBusinessName().toLowerCase().contains(newText.toLowerCase())) {
                filteredPojo.add(item);
            }
        }

        if (newBusinessInvoiceAdapter != null)
            newBusinessInvoiceAdapter.updateList(filteredPojo);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rows are reloaded on every resume. With rows, a fresh adapter is attached and the count
        // is shown. With none, the search box is hidden and the count reads 0, while any adapter
        // from an earlier resume stays attached.
        dataModels = mAlreadyAddedItemDatabase.getListItems();
        if(dataModels.size() > 0){
            search_view.setVisibility(View.VISIBLE);
            newBusinessInvoiceAdapter = new SavedBusinessViewAdapter(getActivity(), dataModels);
            rv_show_item.setAdapter(newBusinessInvoiceAdapter);
            tv_allItems.setText("" + dataModels.size());
        } else {
            search_view.setVisibility(View.GONE);
            tv_allItems.setText("0");
        }

        if(newBusinessInvoiceAdapter != null) {
            dataModels = mAlreadyAddedItemDatabase.getListItems();
            // Handing the adapter a fresh query result also empties an older adapter once all rows
            // have been deleted.
            newBusinessInvoiceAdapter.updateList(dataModels);
        }

        if(getView() == null){
            return;
        }

        // The key listener sits on the root view, so that view is made focusable and given focus
        // to receive the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the release of the back key opens the exit dialog, and returning true
                // consumes the event. "Yes" finishes the host activity, while "No" just closes the
                // dialog.
                if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK){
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
        });
    }

}
