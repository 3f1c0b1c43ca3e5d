/*
 * Checks the home screen's tab bar under Robolectric. The activity is built through its full
 * lifecycle, and then each tab view is clicked in a fixed order. After each click the main looper
 * is drained and the class of the fragment in the container is compared with the expected one. The
 * test also expects the home screen's static back button to start invisible, with the invoice list
 * as the first tab shown.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.selmebex.maker.invoicemaker.invoicegenerator.business.BusinessFragmentAll;
import com.selmebex.maker.invoicemaker.invoicegenerator.clients.ClientsFragment;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.InvoicesAllFragment;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.InvoicesOutstanding;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.InvoicesPaid;
import com.selmebex.maker.invoicemaker.invoicegenerator.items.ItemsFragment;
import com.selmebex.maker.invoicemaker.invoicegenerator.reports.ReportsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainHomeMenuTest {

    /**
     * Drains the main looper before the lookup so that a fragment transaction queued by a click
     * has been committed; without it the container could still hold the previous tab's fragment.
     */
    static Fragment shownTab(MainHomeMenu home) {
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void startsOnTheHomeScreenAndEveryTabOpens() {
        MainHomeMenu home = Robolectric.buildActivity(MainHomeMenu.class).setup().get();
        assertTrue(shownTab(home) instanceof InvoicesAllFragment);
        assertEquals(View.INVISIBLE, MainHomeMenu.btnback.getVisibility());

        // The two arrays are parallel: clicking tabs[i] must show fragments[i]. Both tab_invoices
        // and tab_allInvoices map to InvoicesAllFragment, and ending on tab_allInvoices after the
        // outstanding and paid tabs also checks a return to that fragment.
        int[] tabs = {R.id.tab_clients, R.id.tab_items, R.id.tab_business, R.id.tab_reports, R.id.tab_invoices,
                R.id.tab_outstanding, R.id.tab_paid, R.id.tab_allInvoices};
        Class<?>[] fragments = {ClientsFragment.class, ItemsFragment.class, BusinessFragmentAll.class, ReportsFragment.class,
                InvoicesAllFragment.class, InvoicesOutstanding.class, InvoicesPaid.class, InvoicesAllFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            assertEquals(fragments[i], shownTab(home).getClass());
        }
    }
}
