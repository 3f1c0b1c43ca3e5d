/*
 * Lists the saved clients from the clients database table in a RecyclerView, with a SearchView
 * that narrows the list by client name as the user types. onCreate first makes sure the database
 * file exists and copies it in when it is absent, then reads all clients once. The same list
 * object backs both the adapter and the search, and each filter pass builds a fresh sublist for
 * the adapter. Leaving by the back button or the system back key reopens InvoicesActivity with the
 * two invoice IDs this screen was opened with, then finishes without a transition animation.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.invoices;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.selmebex.maker.invoicemaker.invoicegenerator.clients.DBClientsTable;
import com.selmebex.maker.invoicemaker.invoicegenerator.clients.NewClientPOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.adapters.SavedClientAdapterShow;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SavedClientShowActivity extends AppCompatActivity {

    /**
     * Stays null when the database has no clients, and filtering then does nothing.
     */
    public SavedClientAdapterShow clientAdapterShow;
    private RecyclerView rv_show_item;
    private ArrayList<NewClientPOJO> dataModels;
    /**
     * Full, unfiltered client list that filterSavedItems always scans, so both narrowing and
     * widening a query work from the complete set.
     */
    private List<NewClientPOJO> SearchSavedItems = new ArrayList<>();
    private SearchView search_view;
    private Button btnBack;

    /**
     * Invoice and client IDs come from the caller's extras, and only the two invoice IDs are
     * passed back on return.
     */
    private int newInvoiceIDForEdit;
    private int newInvoiceAdapterIDForEdit;
    private int cleintIDForEdit;
    private int getClientDataBaseID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_client_show);

        // The extras are read with getInt, so a missing key gives 0.
        newInvoiceAdapterIDForEdit = getIntent().getExtras().getInt("savedinvocieAdapterIDforEdit");
        newInvoiceIDForEdit = getIntent().getExtras().getInt("savedinvoiceIDforEdit");
        cleintIDForEdit = getIntent().getExtras().getInt("savedClientIDForEdit");

        DBClientsTable dbClientsTable = new DBClientsTable(SavedClientShowActivity.this);
        // If invoicemaker.db is absent, getReadableDatabase creates an empty one and copyDatabase
        // is then asked to fill it; the result is only logged, and the screen carries on either
        // way.
        boolean dbExist = checkDatabase();
        if (!dbExist) {
            dbClientsTable.getReadableDatabase();//    create empty database
            if (dbClientsTable.copyDatabase(SavedClientShowActivity.this)) {
                Log.e("SavedClientShow", "Copy database success");
            } else {
                Log.e("SavedClientShow", "Copy database error");
            }
        }

        search_view = findViewById(R.id.search_view);
        search_view.setQueryHint("Search client by name");

        // API levels above Q (30 and up) get the drawable background, and older ones get plain
        // white.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            search_view.setBackground(ContextCompat.getDrawable(this, R.drawable.search_bg));
        } else {
            search_view.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        }

        // Both submit and every text change re-filter the list; returning false leaves the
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

        rv_show_item = findViewById(R.id.rc_savedClients);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv_show_item.setLayoutManager(layoutManager);
        rv_show_item.setHasFixedSize(true);

        // The list is read once here, and SearchSavedItems is then pointed at this same list
        // object.
        dataModels = dbClientsTable.getListItems();
        //for search
        SearchSavedItems = dataModels;

        // With no clients no adapter is set, so the list stays empty and searching has no effect.
        if (dataModels.size() > 0) {
            clientAdapterShow = new SavedClientAdapterShow(SavedClientShowActivity.this, dataModels);
            rv_show_item.setAdapter(clientAdapterShow);
        }

        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SavedClientShowActivity.this, InvoicesActivity.class);
                intent.putExtra("savedinvocieAdapterIDforEdit", newInvoiceAdapterIDForEdit);
                intent.putExtra("savedinvoiceIDforEdit", newInvoiceIDForEdit);
                // Calling finish() after starting the new screen removes this one from the back
                // stack, and overridePendingTransition(0, 0) turns off the switch animation.
                startActivitySafely(SavedClientShowActivity.this, intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });

    }

    /**
     * Case-insensitive substring match on the client name: the query "an" keeps "Daniel" and
     * "ANNA", and an empty query matches every name, which restores the full list.
     */
    public void filterSavedItems(String nText) {
        List<NewClientPOJO> newArray = new ArrayList<>();
        for (NewClientPOJO items : SearchSavedItems
        ) {

            String itemsName = items.getClientName();
            if (itemsName.toLowerCase().contains(nText.toLowerCase())) {
                newArray.add(items);
            }
        }
        if (clientAdapterShow != null) {
            clientAdapterShow.updateList(newArray);
        }

    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour with the same explicit return to InvoicesActivity
        // that the back button performs.
        Intent intent = new Intent(SavedClientShowActivity.this, InvoicesActivity.class);
        intent.putExtra("savedinvocieAdapterIDforEdit", newInvoiceAdapterIDForEdit);
        intent.putExtra("savedinvoiceIDforEdit", newInvoiceIDForEdit);
        startActivitySafely(SavedClientShowActivity.this, intent);
        finish();
        overridePendingTransition(0, 0);
    }

    private boolean checkDatabase() {
        // Looks up the file in the app's private database directory without opening it.
        File databaseFile = getDatabasePath("invoicemaker.db");
        return databaseFile.exists();
    }

    // Logs the call and starts the activity unless the intent is null
    public static void startActivitySafely(SavedClientShowActivity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/selmebex/maker/invoicemaker/invoicegenerator/invoices/SavedClientShowActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) return;
        activity.startActivity(intent);
    }
}
