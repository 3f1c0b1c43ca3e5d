/*
 * Shows every business row from DBBusinessTable in a vertical RecyclerView, with a search box that
 * filters the list by business name as the user types. onCreate first makes sure the
 * invoicemaker.db file exists, copying it into place when it does not, and then loads the rows.
 * Both the back button and the system back key reopen InvoicesActivity, passing back the invoice
 * adapter id and invoice id that arrived in the launching intent.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.invoices;

import android.content.Intent;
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
import com.selmebex.maker.invoicemaker.invoicegenerator.business.DBBusinessTable;
import com.selmebex.maker.invoicemaker.invoicegenerator.business.NewBusinessPOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.adapters.SavedBusinessAdapterShow;

import java.util.ArrayList;
import java.util.List;

public class SavedBusinessShowActivity extends AppCompatActivity {
    private RecyclerView rv_show_item;
    private ArrayList<NewBusinessPOJO> dataModels;
    public SavedBusinessAdapterShow businessAdapterShow;
    private Button btnBack;
    private int newInvoiceAdapterIDForEdit, newInvoiceIDForEdit, getClientDataBaseID, businessIDForEdit;
    private SearchView search_view;
    /**
     * filterSavedItems iterates over this list; onCreate points it at the same list object that
     * was loaded from the database.
     */
    private List<NewBusinessPOJO> SearchSavedItems = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_business_show);
        newInvoiceAdapterIDForEdit = getIntent().getExtras().getInt("savedinvocieAdapterIDforEdit");
        newInvoiceIDForEdit = getIntent().getExtras().getInt("savedinvoiceIDforEdit");
        businessIDForEdit = getIntent().getExtras().getInt("savedBusinessIDForEdit");

        DBBusinessTable mDBHelper = new DBBusinessTable(this);
        // When the database file is missing, getReadableDatabase runs before copyDatabase, and the
        // outcome is only logged; loading continues either way.
        if (!getDatabasePath("invoicemaker.db").exists()) {
            mDBHelper.getReadableDatabase();
            if (mDBHelper.copyDatabase(this)) {
                Log.e("SavedBusinessShow", "Copy database success");
            } else {
                Log.e("SavedBusinessShow", "Copy database error");
            }
        }

        search_view = findViewById(R.id.search_view);
        search_view.setQueryHint("Search business by name");
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.Q) {
            // Only call .setBackground() if Android SDK version is newer than Q.
            search_view.setBackground(ContextCompat.getDrawable(this, R.drawable.search_bg));
        } else {
            search_view.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        }
        // Submitting and typing both refilter, so the list follows every keystroke; returning
        // false leaves the SearchView's default handling in place.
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
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_show_item.setLayoutManager(linearLayoutManager);
        rv_show_item.setHasFixedSize(true);
        dataModels = mDBHelper.getListItems();
        SearchSavedItems = dataModels;

        // The adapter is created only when at least one business exists; otherwise
        // businessAdapterShow stays null and filtering has nothing to update.
        if (dataModels.size() > 0) {
            businessAdapterShow = new SavedBusinessAdapterShow(this, dataModels);
            rv_show_item.setAdapter(businessAdapterShow);
        }

        btnBack=findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the two invoice ids are forwarded; businessIDForEdit and the edit-mode flag
                // are not put in this intent.
                Intent intent=new Intent(SavedBusinessShowActivity.this,InvoicesActivity.class);
                intent.putExtra("savedinvocieAdapterIDforEdit", newInvoiceAdapterIDForEdit);
                intent.putExtra("savedinvoiceIDforEdit", newInvoiceIDForEdit);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * Matching is a case-insensitive substring test on the business name, e.g. "ac" keeps "Acme
     * Corp" and "Tracy Ltd" but drops "Bolt Inc". Empty text matches every row, which restores the
     * full list. Each call builds a new list and hands it to the adapter.
     */
    public void filterSavedItems(String text) {
        List<NewBusinessPOJO> filteredList = new ArrayList<>();
        for (NewBusinessPOJO item : SearchSavedItems) {
            if (item.getBusinessName().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            }
        }
        if (businessAdapterShow != null) {
            businessAdapterShow.updateList(filteredList);
        }
    }

    /**
     * Mirrors btnBack without calling super, so the back key always starts a new InvoicesActivity
     * with the same two extras and finishes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent=new Intent(SavedBusinessShowActivity.this,InvoicesActivity.class);
        intent.putExtra("savedinvocieAdapterIDforEdit", newInvoiceAdapterIDForEdit);
        intent.putExtra("savedinvoiceIDforEdit", newInvoiceIDForEdit);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }
}
