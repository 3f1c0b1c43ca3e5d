/*
 * Robolectric tests that drive the app through UserSteps as a user would. They create invoices,
 * items and clients, open the reports tab and check the summary counts, the three column charts,
 * the client, item and monthly sub-reports, the free-invoice limit and locale handling. Data is
 * built with addItem and, for the shared scenario, twoInvoicesInTwoMonths. The columns and rows
 * helpers read the views back. thisMonth and otherMonth are fixed when the test object is created,
 * so the invoice dates and the monthly rows being asserted agree.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.reports;

import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.list;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.opened;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.setClient;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.tap;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.tapDialogButton;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.text;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmebex.maker.invoicemaker.invoicegenerator.MainHomeMenu;
import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.AddNewInvoice;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.AddNewItem;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.InvoicesActivity;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.databases.DBNewInvoice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.view.ColumnChartView;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * Amount views of the monthly paid and outstanding reports in calendar order. A Calendar.MONTH
     * value (0 for January to 11 for December) indexes this array directly.
     */
    private static final int[] MONTH_AMOUNTS = {R.id.tv_jan_paid, R.id.tv_feb_paid, R.id.tv_march_paid,
            R.id.tv_april_paid, R.id.tv_may_paid, R.id.tv_june_paid, R.id.tv_july_paid, R.id.tv_august_paid,
            R.id.tv_sep_paid, R.id.tv_oct_paid, R.id.tv_nov_paid, R.id.tv_dec_paid};

    private final UserSteps user = new UserSteps();
    /**
     * Month index 0–11 of the current date, which newly created invoices carry unless their date
     * is changed.
     */
    private final int thisMonth = Calendar.getInstance().get(Calendar.MONTH);
    /**
     * Six months away, wrapping past December. With thisMonth 9, (9 + 6) % 12 = 3. It can never
     * equal thisMonth, so the two invoices land in different monthly rows.
     */
    private final int otherMonth = (thisMonth + 6) % 12;

    /**
     * Adds one line item through the item form and returns the same editor, so the call can be
     * nested inside setClient. It toggles the saved-to-items switch before saving, and the
     * item-report assertions later expect both items to be listed.
     */
    private static InvoicesActivity addItem(InvoicesActivity editor, String name, String cost, String quantity, String notes) {
        tap(editor, R.id.btn_addNewItem);
        AddNewItem item = opened(editor, AddNewItem.class);
        type(item, R.id.et_itemName, name);
        type(item, R.id.et_unitCost, cost);
        type(item, R.id.et_quantity, quantity);
        type(item, R.id.et_additionalDetail, notes);
        tap(item, R.id.switch_savedToItems);
        tap(item, R.id.btn_save);
        return editor;
    }

    /** Alice: 1 x 100, paid, this month. Bob: 2 x 40, unpaid, dated six months away. */
    private MainHomeMenu twoInvoicesInTwoMonths() {
        // First invoice: one unit at 100, marked paid before saving, left at today's date.
        InvoicesActivity alice = setClient(addItem(user.newInvoice(), "Design", "100", "1", "Logo and cards for the shop"), "Alice");
        tap(alice, R.id.btn_markPaid);
        user.saveAndClose(alice);

        InvoicesActivity bob = setClient(addItem(user.newInvoice(), "Hosting", "40", "2", "Web"), "Bob");
        // Opens the invoice header to change its date. The DatePickerDialog is taken as the latest
        // dialog shown, and only its month matters to the monthly rows asserted later.
        tap(bob, R.id.rl_invoiceNumber);
        AddNewInvoice header = opened(bob, AddNewInvoice.class);
        tap(header, R.id.rl_date);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2024, otherMonth, 15);
        // Confirming the dialog puts the picked date into the header before the header is saved.
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        tap(header, R.id.btn_save);
        // Saving the header returns to the invoice editor, which is then saved and closed in turn.
        user.saveAndClose(opened(header, InvoicesActivity.class));

        // Ends on the reports tab, so callers get a home screen that already shows the summary.
        user.tab(R.id.tab_reports);
        return user.home.get();
    }

    /**
     * Takes the first value of each column in chart order. get(0) throws if a column has no
     * values.
     */
    private static List<Float> columns(MainHomeMenu home, int chartId) {
        List<Float> values = new ArrayList<>();
        for (Column column : ((ColumnChartView) home.findViewById(chartId)).getColumnChartData().getColumns()) {
            values.add(column.getValues().get(0).getValue());
        }
        return values;
    }

    /**
     * Joins the given text views of each row, each followed by ';'. For example, name and price
     * give "Tea;$ 12.5;". Only rows the RecyclerView currently has as child views are read.
     */
    private static List<String> rows(MainHomeMenu home, int listId, int... textIds) {
        List<String> shown = new ArrayList<>();
        RecyclerView rows = list(home, listId);
        for (int i = 0; i < rows.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : textIds) {
                row.append(((TextView) rows.getChildAt(i).findViewById(id)).getText()).append(';');
            }
            shown.add(row.toString());
        }
        return shown;
    }

    @Test
    public void theSummaryShowsTheTotalsAndEachInvoiceInTheCharts() {
        MainHomeMenu home = twoInvoicesInTwoMonths();
        // The scenario gives two invoices, two clients and two items. Paid is the first invoice's
        // 1 × 100, and outstanding is the second's 2 × 40 = 80.
        assertEquals("2", text(home, R.id.tv_showTotalInvoices));
        assertEquals("2", text(home, R.id.tv_showTotalClients));
        assertEquals("2", text(home, R.id.tv_showTotalItems));
        assertEquals("100.00", text(home, R.id.tv_showTotalPaid));
        assertEquals("80.00", text(home, R.id.tv_showTotalOutstanding));

        // one bar per invoice; the paid and outstanding charts read invoice ids 0 to the count
        assertEquals(List.of(1f, 1f), columns(home, R.id.chart));
        assertEquals(List.of(100f, 0f, 0f), columns(home, R.id.chartPaid));
        assertEquals(List.of(0f, 80f, 0f), columns(home, R.id.chartOutstanding));
    }

    @Test
    public void theSubReportsListClientsItemsAndMonthsAndBackLeadsToTheSummary() {
        MainHomeMenu home = twoInvoicesInTwoMonths();
        tap(home, R.id.tv_clientsMoreDetails);
        // Opening a sub-report shows the back button, a static field of MainHomeMenu, and hides
        // the summary layout.
        assertEquals(View.VISIBLE, MainHomeMenu.btnback.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rl_mainLayout).getVisibility());
        // Per client: name, invoice count, paid amount and outstanding amount, each amount with
        // the currency prefix and two decimals.
        assertEquals(List.of("Alice;1;$ 100.00;$ 0.00;", "Bob;1;$ 0.00;$ 80.00;"), rows(home, R.id.rv_client_reports,
                R.id.tv_clientName, R.id.tv_clientInvoicesNumber, R.id.tv_clienPaidAmount, R.id.tv_clienOutstandingAmount));
        assertEquals("Total clients: 2", text(home, R.id.showTotalClients));

        tap(home, R.id.btnback);
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_mainLayout).getVisibility());
        // Back hides the button as INVISIBLE rather than GONE, so the button keeps its space in
        // the layout.
        assertEquals(View.INVISIBLE, MainHomeMenu.btnback.getVisibility());

        tap(home, R.id.tv_itemsMoreDetails);
        // Long item details are cut and end in '...'. Item prices are not padded to two decimals,
        // unlike the totals.
        assertEquals(List.of("Design;Logo and cards for...;$ 100.0;", "Hosting;Web;$ 40.0;"),
                rows(home, R.id.rv_item_reports, R.id.tv_itemName, R.id.tv_itemDetail, R.id.tv_itemPrice));
        // The item total sums unit costs, 100 + 40 = 140, not line totals, which would be 100 + 80
        // = 180.
        assertEquals("$ 140.00", text(home, R.id.tv_showItemTotalAmount));
        tap(home, R.id.btnback);

        tap(home, R.id.tv_OutstandingMoreDetails);
        // The unpaid invoice counts toward its own month in the outstanding report. The paid one
        // adds nothing to this month's outstanding amount.
        assertEquals(" $ 80.0", text(home, MONTH_AMOUNTS[otherMonth]));
        assertEquals(" $ 0.0", text(home, MONTH_AMOUNTS[thisMonth]));
        tap(home, R.id.btnback);
        assertEquals(View.GONE, home.findViewById(R.id.rl_outstandingReports).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_mainLayout).getVisibility());
    }

    @Test
    public void theMonthlyReportsKeepTheCents() {
        InvoicesActivity paid = setClient(addItem(user.newInvoice(), "Design", "12.5", "1", "Logo"), "Alice");
        tap(paid, R.id.btn_markPaid);
        user.saveAndClose(paid);
        // The second invoice is left unpaid, so it appears only in the outstanding report.
        user.saveAndClose(setClient(addItem(user.newInvoice(), "Hosting", "7.25", "1", "Web"), "Bob"));
        user.tab(R.id.tab_reports);
        MainHomeMenu home = user.home.get();
        tap(home, R.id.tv_paidMoreDetails);
        // Cent amounts such as 12.5 and 7.25 must reach the monthly rows unrounded.
        assertEquals(" $ 12.5", text(home, MONTH_AMOUNTS[thisMonth]));
        tap(home, R.id.btnback);
        tap(home, R.id.tv_OutstandingMoreDetails);
        assertEquals(" $ 7.25", text(home, MONTH_AMOUNTS[thisMonth]));
    }

    @Test
    public void withoutAPurchaseTheReportsStopAtTheFreeLimitAndShowNoPremium() {
        user.tab(R.id.tab_reports);
        MainHomeMenu home = user.home.get();
        assertEquals(View.INVISIBLE, home.findViewById(R.id.tv_premium).getVisibility());
        // Two invoices are created from the reports tab, which is the free allowance this test
        // expects.
        for (int i = 0; i < 2; i++) {
            tap(home, R.id.create_newInvoice);
            user.saveAndClose(opened(home, InvoicesActivity.class));
        }
        tap(home, R.id.create_newInvoice);
        // A third attempt without a purchase shows a dialog, starts no editor and stores nothing,
        // so the count stays at 2.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(2, new DBNewInvoice(home).getListItems().size());

        // Writing premium_all straight into the purchasedProducts preferences marks the purchase
        // as made without going through billing.
        home.getSharedPreferences("purchasedProducts", Context.MODE_PRIVATE).edit()
                .putString("premium_all", "premium_all").commit();
        // Leaving the reports tab and coming back is how this test gets the reports screen to show
        // the new purchase state.
        user.tab(R.id.tab_clients);
        user.tab(R.id.tab_reports);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_premium).getVisibility());
        tap(home, R.id.create_newInvoice);
        // The blocked attempt stored nothing, so numbering continues after IN000 and IN001.
        assertEquals("IN002", text(opened(home, InvoicesActivity.class), R.id.tv_invoiceNumber));
    }

    @Test
    public void theClientReportListsClientsBeforeAnyInvoice() {
        // A client saved on its own, with no invoice yet, must still appear in the client report.
        tap(user.newClient("Alice"), R.id.btn_save);
        user.backHome();
        user.tab(R.id.tab_reports);
        MainHomeMenu home = user.home.get();
        tap(home, R.id.tv_clientsMoreDetails);
        assertEquals("Total clients: 1", text(home, R.id.showTotalClients));
        assertEquals(List.of("Alice;"), rows(home, R.id.rv_client_reports, R.id.tv_clientName));
    }

    @Test
    public void theReportsWorkUnderADecimalCommaAndOtherDigits() {
        tap(user.newItem("Tea", "12.5"), R.id.btn_save);
        user.backHome();
        user.tab(R.id.tab_reports);
        MainHomeMenu home = user.home.get();
        // The default locale is process-wide, so the finally block restores it even when an
        // assertion fails. Otherwise later tests would run under it.
        Locale old = Locale.getDefault();
        InvoicesActivity fromReports, fromList;
        try {
            Locale.setDefault(Locale.GERMANY);
            tap(home, R.id.tv_itemsMoreDetails);
            assertEquals(List.of("Tea;$ 12.5;"), rows(home, R.id.rv_item_reports, R.id.tv_itemName, R.id.tv_itemPrice));
            tap(home, R.id.btnback);
            Locale.setDefault(Locale.forLanguageTag("ar-EG"));
            tap(home, R.id.create_newInvoice);
            fromReports = opened(home, InvoicesActivity.class);
            // Both editors are created while the Arabic locale is set but filled in after it is
            // restored, so the test checks the state they were created with.
            fromList = user.newInvoice();
        } finally {
            Locale.setDefault(old);
        }
        user.saveAndClose(setClient(addItem(fromReports, "Cake", "12.5", "1", "Lemon"), "Alice"));
        user.saveAndClose(setClient(addItem(fromList, "Cake", "7.5", "1", "Lemon"), "Bob"));
        user.tab(R.id.tab_reports);
        tap(home, R.id.tv_OutstandingMoreDetails);
        assertEquals(" $ 20.0", text(home, MONTH_AMOUNTS[thisMonth]));
    }
}
