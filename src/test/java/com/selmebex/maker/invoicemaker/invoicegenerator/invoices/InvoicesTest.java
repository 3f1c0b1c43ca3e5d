/*
 * Robolectric tests that drive the invoice screens through the shared UserSteps helper and read
 * the results back from views and from the DB classes. They cover the free limit on the add
 * button, searching and tab filtering of the home lists, and deleting invoices from the editor.
 * They also check that a deleted invoice's payments and photos go with it, and that adapters
 * handle empty and later-given lists. Tests that switch the default locale to Germany restore the
 * old one in finally, because the default is process-wide and would leak into later tests.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.invoices;

import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.list;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.opened;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.rows;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.setClient;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.tap;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.tapDialogButton;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.text;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmebex.maker.invoicemaker.invoicegenerator.MainHomeMenu;
import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps;
import com.selmebex.maker.invoicemaker.invoicegenerator.clients.DBClientsTable;
import com.selmebex.maker.invoicemaker.invoicegenerator.clients.NewClientPOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.adapters.InvoiceAllAdapter;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.adapters.InvoiceItemAdapter;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.adapters.InvoicePhotoAdapter;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.databases.DBAddnewPayment;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.databases.DBNewInvoice;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.databases.DBPhotoTable;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.pojo.InvoiceItemPOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.pojo.NewPhotoPOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.items.NewItemPojo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class InvoicesTest {

    /**
     * JUnit builds a new test instance for every test method, so each test gets its own UserSteps
     * and the home activity it holds.
     */
    private final UserSteps user = new UserSteps();

    @Test
    public void twoFreeInvoicesAreMadeAndListedThenTheLimitAsksForAnUpgrade() {
        // Numbering starts at zero, so the first invoice is IN000 and the second IN001.
        InvoicesActivity first = user.newInvoice();
        assertEquals("IN000", text(first, R.id.tv_invoiceNumber));
        user.saveAndClose(first);
        user.saveAndClose(user.newInvoice());
        MainHomeMenu home = user.home.get();
        // After two saves the home list shows both numbers in the order they were made.
        assertEquals(List.of("IN000", "IN001"), rows(user.home.get(), R.id.rc_invoices, R.id.tv_invoiceNumber));
        assertEquals("Invoices: 2", text(home, R.id.tv_totalInvoices));

        // With two invoices stored, tapping add shows a dialog and starts no activity, and the
        // table still holds exactly two rows; this is the free limit the test pins down.
        tap(home, R.id.fab_button);
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertTrue(upgrade.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(2, new DBNewInvoice(home).getListItems().size());

        // The test expects "premium_all" under the "purchasedProducts" preferences to let a third
        // invoice open. commit writes the value synchronously, so it is in place before newInvoice
        // runs.
        home.getSharedPreferences("purchasedProducts", Context.MODE_PRIVATE).edit()
                .putString("premium_all", "premium_all").commit();
        InvoicesActivity third = user.newInvoice();
        // The third invoice continues the sequence as IN002.
        assertEquals("IN002", text(third, R.id.tv_invoiceNumber));
    }

    @Test
    public void aNewInvoiceWhileTheSearchShowsNoneGetsTheNextIdAndTheLimitStillHolds() {
        user.saveAndClose(user.newInvoice());
        MainHomeMenu home = user.home.get();
        ((SearchView) home.findViewById(R.id.search_view)).setQuery("zzz", false);
        tap(home, R.id.fab_button);
        // The expected IN001 shows the next number does not come from the empty filtered list.
        assertEquals("IN001", text(user.opened(InvoicesActivity.class), R.id.tv_invoiceNumber));
        tap(home, R.id.fab_button);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
        // The second editor was never saved, yet the table holds two rows, so the test expects
        // opening the editor to store the invoice and the limit to count it.
        assertEquals(2, new DBNewInvoice(home).getListItems().size());
    }

    @Test
    public void theListsShowTheInvoicesBySearchAndStatusAndATapOpensOne() {
        user.saveAndClose(setClient(user.newInvoice(), "Alice"));
        user.saveAndClose(setClient(user.newInvoice(), "Bob"));
        MainHomeMenu home = user.home.get();

        SearchView search = home.findViewById(R.id.search_view);
        // The lower-case "ali" is expected to match "Alice", so the search ignores case and
        // matches part of the name.
        search.setQuery("ali", false);
        assertEquals(List.of("Alice"), rows(user.home.get(), R.id.rc_invoices, R.id.tv_toClient));
        // Clearing the query restores the full list before the tabs are checked.
        search.setQuery("", false);

        user.tab(R.id.tab_outstanding);
        // Both new invoices are unpaid, so the outstanding tab lists both.
        assertEquals(2, list(home, R.id.rc_outstanding).getAdapter().getItemCount());
        user.tab(R.id.tab_paid);
        RecyclerView paid = list(home, R.id.rc_paid);
        // The paid tab may have no adapter or an empty one; either counts as showing nothing.
        assertTrue(paid.getAdapter() == null || paid.getAdapter().getItemCount() == 0);

        InvoicesActivity bob = user.openInvoice("IN001");
        assertEquals("Bob", text(bob, R.id.tv_toClient));
        // An invoice opened from the list shows the delete button.
        assertEquals(View.VISIBLE, bob.findViewById(R.id.btn_delete).getVisibility());
    }

    @Test
    public void anInvoiceDeletedFromTheEditorLeavesTheList() {
        user.saveAndClose(user.newInvoice());
        user.saveAndClose(user.newInvoice());

        InvoicesActivity editor = user.openInvoice("IN000");
        tap(editor, R.id.btn_delete);
        // Delete takes effect only after the confirmation dialog's positive button is pressed.
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        user.backHome();
        assertEquals(List.of("IN001"), rows(user.home.get(), R.id.rc_invoices, R.id.tv_invoiceNumber));
    }

    @Test
    public void anInvoiceMadeAfterAnEarlierDeleteIsDeletedFromItsOwnEditor() {
        // "unlimited_all" is written so that three invoices can be made past the two-invoice
        // limit.
        user.home.get().getSharedPreferences("purchasedProducts", Context.MODE_PRIVATE).edit()
                .putString("unlimited_all", "unlimited_all").commit();
        for (int i = 0; i < 3; i++) {
            user.saveAndClose(user.newInvoice());
        }
        tap(user.openInvoice("IN000"), R.id.btn_delete);
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        user.backHome();

        InvoicesActivity fourth = user.newInvoice();
        // After IN000 is deleted two rows remain, yet the new invoice is IN003 and not IN002, so
        // the number is not derived from the row count.
        assertEquals("IN003", text(fourth, R.id.tv_invoiceNumber));
        tap(fourth, R.id.btn_delete);
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(fourth.isFinishing());
        user.backHome();
        // Deleting the new invoice from its own editor leaves only the two older ones.
        assertEquals(List.of("IN001", "IN002"), rows(user.home.get(), R.id.rc_invoices, R.id.tv_invoiceNumber));
    }

    @Test
    public void aDeletedInvoicesPaymentsAndPhotosGoWithItAndAreNotPassedOnToItsId() {
        user.saveAndClose(user.newInvoice());
        InvoicesActivity second = user.newInvoice();
        tap(second, R.id.rl_addPayment);
        // This is the second invoice, whose id is 1. A payment of 40 is saved for it through the
        // payments screen and the payment dialog.
        AddNewPayment payments = opened(second, AddNewPayment.class);
        tap(payments, R.id.rl_addPaymentDummy);
        AddNewPaymentDialogActivity payment = opened(payments, AddNewPaymentDialogActivity.class);
        type(payment, R.id.et_paymentAmount, "40");
        tap(payment, R.id.btn_save);
        DBPhotoTable photos = new DBPhotoTable(second);
        // A photo row is written straight into the photo table, next to the payment.
        photos.addItem(new NewPhotoPOJO(1, 0, new byte[]{1}, "Receipt", ""));
        tap(second, R.id.btn_delete);
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        user.backHome();

        InvoicesActivity third = user.newInvoice();
        // The second row of the new list has invoice id 1, so the id of the deleted invoice is
        // reused by the next one.
        assertEquals(1, new DBNewInvoice(third).getListItems().get(1).getInvoiceID());
        assertTrue(new DBAddnewPayment(third).getListItemsByInvoiceID(1).isEmpty());
        // Because the id is reused, any leftover payment or photo would attach to the new invoice;
        // both lists for id 1 must be empty.
        assertTrue(photos.getListItemsByInvoiceID(1).isEmpty());
    }

    @Test
    public void aClientFoundBySearchShowsItsAddressInARowThatShowedNone() {
        DBClientsTable clients = new DBClientsTable(user.home.get());
        // Ann has every address field empty; Bob has "1 Main St" in one field.
        clients.addItem(new NewClientPOJO(0, 1, "Ann", "", "", "", "", "", "", "", ""));
        clients.addItem(new NewClientPOJO(0, 2, "Bob", "", "", "", "", "", "1 Main St", "", ""));
        InvoicesActivity editor = user.newInvoice();
        tap(editor, R.id.rl_toClient);
        ClientInformation form = opened(editor, ClientInformation.class);
        tap(form, R.id.btn_search);
        SavedClientShowActivity pick = opened(form, SavedClientShowActivity.class);
        assertEquals(List.of("Ann", "Bob"), rows(pick, R.id.rc_savedClients, R.id.tv_clientName));
        ((SearchView) pick.findViewById(R.id.search_view)).setQuery("bob", false);
        // After filtering, the first laid-out child holds Bob. Before filtering it held Ann, whose
        // address was empty, so the test checks that both the address text and its visibility are
        // set for Bob.
        View bob = list(pick, R.id.rc_savedClients).getChildAt(0);
        assertEquals("1 Main St", ((TextView) bob.findViewById(R.id.tv_clientAddressOne)).getText().toString());
        assertEquals(View.VISIBLE, bob.findViewById(R.id.tv_clientAddressOne).getVisibility());
    }

    @Test
    public void theItemAndPhotoAdaptersAnswerAnEmptyListAndAListGivenLater() {
        Context context = user.home.get();
        // Adapters built over an empty list answer 0 from getItemById.
        assertEquals(0, new InvoiceItemAdapter(context, new ArrayList<>()).getItemById());
        assertEquals(0, new InvoicePhotoAdapter(context, new ArrayList<>()).getItemById());
        // An adapter built with only a context takes its rows later through updateList, and its
        // count follows that list.
        InvoiceItemAdapter items = new InvoiceItemAdapter(context);
        items.updateList(List.of(new InvoiceItemPOJO(0, 3, "Chair", 50, 1, 0, 0, 0, 0, 0, 0, 0, 50, "")));
        assertEquals(1, items.getItemCount());
        InvoicePhotoAdapter photos = new InvoicePhotoAdapter(context);
        photos.updateList(List.of(new NewPhotoPOJO(0, 5, new byte[]{1}, "Receipt", "")));
        assertEquals(1, photos.getItemCount());
    }

    @Test
    public void theItemRowShowsACostWithCentsUnderACommaLocale() {
        Locale old = Locale.getDefault();
        // Germany's default locale uses a comma as the decimal separator.
        Locale.setDefault(Locale.GERMANY);
        try {
            Context context = user.home.get();
            InvoiceAllAdapter items = new InvoiceAllAdapter(context, List.of(new NewItemPojo(0, 1, "Chair", 12.5, 0, "")));
            // The row is created and bound directly, with a plain FrameLayout as parent and view
            // type 0, so no RecyclerView layout pass is needed.
            InvoiceAllAdapter.ViewHolder row = items.onCreateViewHolder(new FrameLayout(context), 0);
            items.onBindViewHolder(row, 0);
            // Even under the comma locale the cost 12.5 is shown with a point, as "12.5".
            assertEquals("12.5", ((TextView) row.layout.findViewById(R.id.tv_amountTotal)).getText().toString());
        } finally {
            Locale.setDefault(old);
        }
    }
}
