/*
 * Shows the saved clients in a list with a live name search, a button for adding a client and an
 * exit prompt on back. When the view is created it makes sure the client database file exists by
 * copying the bundled one. Each onResume then reloads every client from DBClientsTable, rebuilds
 * the adapter and updates the count. Typing in the search view reloads the rows again and hands
 * the adapter only those whose name contains the query. The add button opens ClientActivity with
 * the id the new client should get. dataModels is shared by these paths and is replaced on every
 * reload.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.clients;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmebex.maker.invoicemaker.invoicegenerator.R;

import java.util.ArrayList;
import java.util.List;

public class ClientsFragment extends Fragment implements SearchView.OnQueryTextListener{

    private SearchView search_view;
    private RecyclerView rv_show_item;
    private Button fab_button;
    private TextView tv_allClients;
    private ClientViewAdapter clientViewAdapter;
    /**
     * Rows the last filter ran over; reassigned by the filter and by closing the search, and an
     * empty list before either runs.
     */
    private List<NewClientPOJO> SearchSavedItems = new ArrayList<>();

    /**
     * Full client list from the most recent database read; null until onResume or a search first
     * loads it.
     */
    private ArrayList<NewClientPOJO> dataModels;
    private DBClientsTable mClientDatabase;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clients, container, false);

        //Get the Clients Database started.
        mClientDatabase = new DBClientsTable(getActivity());
        // When the file is missing, getReadableDatabase makes the helper create an empty one,
        // since its onCreate adds nothing. copyDatabase then overwrites it with the bundled copy.
        // On later launches the file exists and both steps are skipped.
        if(!getActivity().getDatabasePath(DBClientsTable.DBNAME).exists()){
            mClientDatabase.getReadableDatabase();
            if(mClientDatabase.copyDatabase(getActivity())){
                Log.e("ClientFragment","Copy database success");
            } else {
                Log.e("ClientFragment","Copy database Failed");
            }
        }

        search_view = view.findViewById(R.id.search_view);
        search_view.setQueryHint("Search by client name");
        // Devices above API 29 get the drawable background, older ones a plain white colour.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            search_view.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.search_bg));
        } else {
            search_view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
        }
        search_view.setOnQueryTextListener(this);
        // Closing the search points SearchSavedItems back at the last full list; returning false
        // lets SearchView do its own clearing and collapsing.
        search_view.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                SearchSavedItems = dataModels;
                return false;
            }
        });

        rv_show_item = view.findViewById(R.id.rc_savedItems);
        LinearLayoutManager LayoutManager = new LinearLayoutManager(getActivity());
        rv_show_item.setLayoutManager(LayoutManager);
        rv_show_item.setHasFixedSize(true);

        fab_button = view.findViewById(R.id.fab_button);

        tv_allClients = view.findViewById(R.id.tv_allClients);

        fab_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ClientActivity.class);
                // A new client gets clientid 0 when the table has no client, whatever the search
                // shows. Otherwise it gets the last row's client_id plus one, e.g. 7 gives 8.
                if (dataModels.isEmpty()) {
                    intent.putExtra("clientid", 0);
                    startActivity(intent);
                    getActivity().overridePendingTransition(0,0);

                } else {
                    intent.putExtra("clientid", (new DBClientsTable(getContext()).getLastId() + 1));
                    startActivity(intent);
                    getActivity().overridePendingTransition(0,0);
                }
            }
        });
        return view;
    }


    /**
     * Submit and each keystroke run the same filter; returning true marks the event handled, so
     * SearchView takes no default action.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        filterSavedClients(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        filterSavedClients(newText);
        return true;
    }

    /**
     * Filteration of Client based on the name
     */
    private void filterSavedClients(String query) {
        // Every call rereads all clients from the database and also replaces dataModels, so the
        // filter runs over current rows rather than a cached list.
        SearchSavedItems = dataModels = mClientDatabase.getListItems();
        try {
            List<NewClientPOJO> myResult = new ArrayList<>();
            for (NewClientPOJO items : SearchSavedItems) {
                // Case-insensitive substring test: query "an" keeps "Anna" and "Dan" but not
                // "Bob", and an empty query keeps every client.
                if (items.getClientName().toLowerCase().contains(query.toLowerCase())) {
                    myResult.add(items);
                }
            }
            // With no adapter, which is the case when onResume found no clients, the filtered
            // result is dropped.
            if (clientViewAdapter != null) {
                clientViewAdapter.updateList(myResult);
            }
        } catch (NullPointerException e) {
            Log.e("ClientFilterError",e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes changes made while another screen was in front show up
        // on return.
        dataModels = mClientDatabase.getListItems();
        if (dataModels.size() > 0) {
            search_view.setVisibility(View.VISIBLE);
            clientViewAdapter = new ClientViewAdapter(getActivity(), dataModels);
            rv_show_item.setAdapter(clientViewAdapter);
            // The count is turned into a String first, because setText with a bare int would look
            // it up as a string resource id.
            tv_allClients.setText("" + dataModels.size());
        } else {
            search_view.setVisibility(View.GONE);
            tv_allClients.setText("0");
        }
        // This second pass also runs when the table is now empty but an adapter from an earlier
        // resume remains, so the rows of a deleted last client are cleared from the list.
        if (clientViewAdapter != null) {
            dataModels = mClientDatabase.getListItems();
            clientViewAdapter.updateList(dataModels);
        }
        if(getView() == null) {
            return;
        }
        // take the focus so the back key can be caught and an exit confirmation shown
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener(){
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event){
                // Only the key-up of back is acted on, so one press opens one dialog; returning
                // true consumes it so the default back handling does not also run.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK){
                    new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.datepicker)).setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("Exit Invoice Maker")
                            .setMessage(R.string.close_invoice_maker)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Yes finishes the host activity; No just dismisses the
                                    // dialog.
                                    getActivity().finish();
                                }
                            })
                            .setNegativeButton("No", null)
                            .show();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }
}
