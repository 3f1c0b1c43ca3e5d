package com.selmebex.maker.invoicemaker.invoicegenerator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.selmebex.maker.invoicemaker.invoicegenerator.business.BusinessFragmentAll;
import com.selmebex.maker.invoicemaker.invoicegenerator.clients.ClientsFragment;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.InvoicesAllFragment;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.InvoicesOutstanding;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.InvoicesPaid;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.SettingSection;
import com.selmebex.maker.invoicemaker.invoicegenerator.items.ItemsFragment;
import com.selmebex.maker.invoicemaker.invoicegenerator.reports.ReportsFragment;

/**
 * The home screen. It hosts one tab's fragment at a time; each fragment handles the back key
 * itself and finishes this activity to close the app. The invoice list has three sub-tabs: all,
 * outstanding and paid.
 */
public class MainHomeMenu extends AppCompatActivity {

    // Static so that ReportsFragment can show it in a sub-report and take its clicks. It is
    // assigned before any fragment view is created.
    public static Button btnback;
    private View ll_invoiceTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_home_menu);
        btnback = findViewById(R.id.btnback);
        ll_invoiceTabs = findViewById(R.id.ll_invoiceTabs);

        joinTab(R.id.tab_invoices, InvoicesAllFragment.class, true);
        joinTab(R.id.tab_allInvoices, InvoicesAllFragment.class, true);
        joinTab(R.id.tab_outstanding, InvoicesOutstanding.class, true);
        joinTab(R.id.tab_paid, InvoicesPaid.class, true);
        joinTab(R.id.tab_clients, ClientsFragment.class, false);
        joinTab(R.id.tab_items, ItemsFragment.class, false);
        joinTab(R.id.tab_business, BusinessFragmentAll.class, false);
        joinTab(R.id.tab_reports, ReportsFragment.class, false);

        // Settings comes back by starting a new home screen, so this one closes.
        findViewById(R.id.btn_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainHomeMenu.this, SettingSection.class));
                finish();
                overridePendingTransition(0, 0);
            }
        });

        if (savedInstanceState == null) {
            showTab(InvoicesAllFragment.class, true);
        }
    }

    private void joinTab(int tabId, final Class<? extends Fragment> tab, final boolean invoiceTab) {
        findViewById(tabId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(tab, invoiceTab);
            }
        });
    }

    private void showTab(Class<? extends Fragment> tab, boolean invoiceTab) {
        // Only a reports sub-report shows the back button, so every tab change hides it.
        btnback.setVisibility(View.INVISIBLE);
        ll_invoiceTabs.setVisibility(invoiceTab ? View.VISIBLE : View.GONE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, tab, null)
                .commit();
    }
}
