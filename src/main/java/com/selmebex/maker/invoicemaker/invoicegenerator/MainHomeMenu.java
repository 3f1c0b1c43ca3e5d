package com.selmebex.maker.invoicemaker.invoicegenerator;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.selmebex.maker.invoicemaker.invoicegenerator.business.BusinessFragmentAll;
import com.selmebex.maker.invoicemaker.invoicegenerator.clients.ClientsFragment;
import com.selmebex.maker.invoicemaker.invoicegenerator.items.ItemsFragment;

/**
 * The home screen. It hosts one tab's fragment at a time; each fragment handles the back key
 * itself and finishes this activity to close the app.
 */
public class MainHomeMenu extends AppCompatActivity {

    // Static so that ReportsFragment can show it in a sub-report and take its clicks. It is
    // assigned before any fragment view is created.
    public static Button btnback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_home_menu);
        btnback = findViewById(R.id.btnback);

        findViewById(R.id.tab_clients).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(new ClientsFragment());
            }
        });
        findViewById(R.id.tab_items).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(new ItemsFragment());
            }
        });
        findViewById(R.id.tab_business).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(new BusinessFragmentAll());
            }
        });

        if (savedInstanceState == null) {
            showTab(new ClientsFragment());
        }
    }

    private void showTab(Fragment fragment) {
        // Only a reports sub-report shows the back button, so every tab change hides it.
        btnback.setVisibility(View.INVISIBLE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }
}
