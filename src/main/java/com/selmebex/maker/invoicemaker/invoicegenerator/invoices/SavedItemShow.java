/*
 * Shows the saved items from the items database table in a RecyclerView and filters them by item
 * name as the user types into a SearchView. It follows the same steps as the saved-clients screen:
 * ensure invoicemaker.db exists, read every item once, back both the adapter and the search with
 * that list, and rebuild a filtered sublist on each query change. Unlike that screen, it carries
 * no invoice IDs and leaves through the normal back stack instead of starting InvoicesActivity.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.invoices;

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
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.adapters.SavedItemAdapterShow;
import com.selmebex.maker.invoicemaker.invoicegenerator.items.DBitemsTable;
import com.selmebex.maker.invoicemaker.invoicegenerator.items.NewItemPojo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SavedItemShow extends AppCompatActivity {

    /**
     * Null when there are no saved items, and filterSavedItems then has nothing to update.
     */
    public SavedItemAdapterShow newItemInvoiceAdapter;
    private RecyclerView rv_show_item;
    private ArrayList<NewItemPojo> dataModels;
    /**
     * Unfiltered source for every search pass; after onCreate it refers to the same list as
     * dataModels.
     */
    private List<NewItemPojo> SearchSavedItems = new ArrayList<>();
    private SearchView search_view;
    private Button btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_item_show);

        DBitemsTable dBitemsTable = new DBitemsTable(SavedItemShow.this);
        // A missing database file is first created empty by getReadableDatabase and then filled by
        // copyDatabase; a failed copy is only logged.
        boolean dbExist = checkDatabase();
        if (!dbExist) {
            dBitemsTable.getReadableDatabase();//    create empty database
            if (dBitemsTable.copyDatabase(SavedItemShow.this)) {
                Log.e("SavedItem", "Copy database success");
            } else {
                Log.e("SavedItem", "Copy database error");
            }
        }

        search_view = findViewById(R.id.search_view);
        search_view.setQueryHint("Search items by name");

        // Above Q the drawable background is used, and otherwise the background is plain white.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            search_view.setBackground(ContextCompat.getDrawable(this, R.drawable.search_bg));
        } else {
            search_view.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        }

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

        rv_show_item = findViewById(R.id.rc_savedItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv_show_item.setLayoutManager(layoutManager);
        rv_show_item.setHasFixedSize(true);

        dataModels = dBitemsTable.getListItems();
        //for search
        SearchSavedItems = dataModels;
        if (dataModels.size() > 0) {
            newItemInvoiceAdapter = new SavedItemAdapterShow(SavedItemShow.this, dataModels);
            rv_show_item.setAdapter(newItemInvoiceAdapter);
        }

        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to onBackPressed, so the button and the system back key close the
                // screen the same way.
                onBackPressed();
                finish();
            }
        });
    }

    /**
     * Both sides are lower-cased before matching, so "BOLT" finds "Steel bolt", and an empty query
     * keeps every item.
     */
    public void filterSavedItems(String nText) {
        List<NewItemPojo> newArray = new ArrayList<>();
        for (NewItemPojo items : SearchSavedItems
        ) {

            String itemsName = items.getItemName();
            if (itemsName.toLowerCase().contains(nText.toLowerCase())) {
                newArray.add(items);
            }
        }
        if (newItemInvoiceAdapter != null) {
            newItemInvoiceAdapter.updateList(newArray);
        }

    }

    @Override
    public void onBackPressed() {
        // The default back handling takes this screen off the stack and returns to whichever
        // activity opened it.
        super.onBackPressed();
        finish();
    }

    private boolean checkDatabase() {
        File databaseFile = getDatabasePath("invoicemaker.db");
        return databaseFile.exists();
    }

}
