/*
 * Drives the client screens through UserSteps and checks the results on screen, in toasts and
 * dialogs, and in DBClientsTable. The tests cover adding, editing, searching and deleting clients,
 * refusing an empty name, importing a phone contact, asking for the contacts permission, and
 * listing a client's paid total. Contact import reuses InvoiceEditingTest.pickContact and its fake
 * contacts provider. The paid total is built by going through an invoice's item and payment
 * screens, and the default locale is switched before the clients tab is drawn.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.clients;

import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.addItem;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.dialogMessage;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.list;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.opened;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.resume;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.rows;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.tap;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.tapRow;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.text;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.SearchView;

import com.selmebex.maker.invoicemaker.invoicegenerator.MainHomeMenu;
import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.AddNewPayment;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.AddNewPaymentDialogActivity;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.InvoiceEditingTest;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.InvoicesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ClientsTest {

    /**
     * Created per test instance, so each test starts from a freshly built home screen.
     */
    private final UserSteps user = new UserSteps();

    /**
     * Opens the edit form of the saved-clients row whose name view shows name, by tapping that
     * row's container.
     */
    private ClientActivity openRow(String name) {
        tapRow(user.home.get(), R.id.rc_savedItems, R.id.tv_clientName, name, R.id.llContainer);
        return user.opened(ClientActivity.class);
    }

    /**
     * Expects the toasts "Client added" and "Client updated", and a count of 2 and then 1 in the
     * home screen's client total. The query "BOB" matches "Bob", so the search ignores case, and
     * clearing the query brings both rows back. The rename is read back from id 0, the first
     * client added.
     */
    @Test
    public void clientsAreAddedEditedSearchedAndDeleted() {
        ClientActivity add = user.newClient("Alice");
        type(add, R.id.et_clientEmail, "alice@example.com");
        tap(add, R.id.btn_save);
        assertTrue(add.isFinishing());
        assertEquals("Client added", ShadowToast.getTextOfLatestToast());
        user.backHome();
        tap(user.newClient("Bob"), R.id.btn_save);
        user.backHome();
        MainHomeMenu home = user.home.get();
        assertEquals("2", text(home, R.id.tv_allClients));

        ClientActivity edit = openRow("Alice");
        assertEquals("alice@example.com", text(edit, R.id.et_clientEmail));
        type(edit, R.id.et_clientName, "Alice Smith");
        tap(edit, R.id.btn_save);
        assertEquals("Client updated", ShadowToast.getTextOfLatestToast());
        user.backHome();
        assertEquals("Alice Smith", new DBClientsTable(home).getItemByid(0).getClientName());

        SearchView search = home.findViewById(R.id.search_view);
        search.setQuery("BOB", false);
        assertEquals(1, list(home, R.id.rc_savedItems).getAdapter().getItemCount());
        search.setQuery("", false);
        assertEquals(2, list(home, R.id.rc_savedItems).getAdapter().getItemCount());

        ClientActivity delete = openRow("Bob");
        tap(delete, R.id.btn_delete);
        assertTrue(delete.isFinishing());
        user.backHome();
        assertEquals("1", text(home, R.id.tv_allClients));
        assertEquals(1, new DBClientsTable(home).getListItems().size());
    }

    /**
     * With the search filtering the list down to nothing, the second client must still be stored
     * under id 1 and leave Alice at id 0.
     */
    @Test
    public void aClientAddedWhileTheSearchShowsNoneGetsTheNextId() {
        tap(user.newClient("Alice"), R.id.btn_save);
        user.backHome();
        ((SearchView) user.home.get().findViewById(R.id.search_view)).setQuery("zzz", false);
        tap(user.home.get(), R.id.fab_button);
        ClientActivity add = user.opened(ClientActivity.class);
        type(add, R.id.et_clientName, "Dora Hill");
        tap(add, R.id.btn_save);
        assertEquals("Alice", new DBClientsTable(add).getItemByid(0).getClientName());
        assertEquals("Dora Hill", new DBClientsTable(add).getItemByid(1).getClientName());
    }

    /**
     * For an empty name the form stays open, the dialog shows the message, the name field carries
     * an error, and nothing is stored.
     */
    @Test
    public void anEmptyNameIsRefusedWithItsMessage() {
        ClientActivity add = user.newClient("");
        tap(add, R.id.btn_save);

        assertFalse(add.isFinishing());
        assertEquals("Client name cannot be empty, write name of your client", dialogMessage());
        assertNotNull(((EditText) add.findViewById(R.id.et_clientName)).getError());
        assertTrue(new DBClientsTable(add).getListItems().isEmpty());
    }

    /**
     * The name is left empty, so every stored field comes from contact 7 of the fake provider. The
     * mobile field gets 555-0199, the number the provider gives the mobile type.
     */
    @Test
    public void aClientIsImportedFromThePhonesContacts() {
        ClientActivity add = user.newClient("");
        InvoiceEditingTest.pickContact(add);

        assertEquals("555-0199", text(add, R.id.et_clientMobile));
        tap(add, R.id.btn_save);
        NewClientPOJO imported = new DBClientsTable(add).getItemByid(0);
        assertEquals("Carol Jones", imported.getClientName());
        assertEquals("carol@example.com", imported.getClientEmail());
        assertEquals("1 High St", imported.getClientAddressOne());
    }

    /** The actions of what the screen started for a result since the last call. */
    private static List<String> startedForResult(Activity screen) {
        // Drains the shadow's queue of started-for-result intents, so a later call sees only what
        // was started after this one.
        List<String> actions = new ArrayList<>();
        for (ShadowActivity.IntentForResult next; (next = shadowOf(screen).getNextStartedActivityForResult()) != null; ) {
            actions.add(next.intent.getAction());
        }
        return actions;
    }

    /**
     * Robolectric records a permission request as a started-for-result intent with the
     * REQUEST_PERMISSIONS action. Before the grant, the pick intent must not be among the started
     * intents. After the grant, the pick intent must be the only one.
     */
    @Test
    public void thePickerOpensOnlyOnceTheUserAllowsReadingContacts() {
        ClientActivity add = user.newClient("");
        tap(add, R.id.btn_contact);
        List<String> started = startedForResult(add);
        assertTrue(started.contains("android.content.pm.action.REQUEST_PERMISSIONS"));
        assertFalse(started.contains(Intent.ACTION_PICK));
        shadowOf(add.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        tap(add, R.id.btn_contact);
        assertEquals(List.of(Intent.ACTION_PICK), startedForResult(add));
    }

    /**
     * Pays 12.5 on a one-item invoice of 50 for Alice, then switches to the German locale, whose
     * decimal separator is a comma, before the clients tab is drawn. The row must still show "$
     * 12.5". The locale is restored in finally because it is JVM-wide and would otherwise carry
     * into later tests.
     */
    @Test
    public void aClientsPaidTotalWithCentsIsListedInAGermanLocale() {
        InvoicesActivity editor = UserSteps.setClient(user.newInvoice(), "Alice");
        addItem(editor, "Chair", "50", "1");
        tap(editor, R.id.rl_addPayment);
        AddNewPayment payments = opened(editor, AddNewPayment.class);
        // The dummy row opens the single-payment screen; the payments list is resumed after that
        // screen saves, and is then saved itself.
        tap(payments, R.id.rl_addPaymentDummy);
        AddNewPaymentDialogActivity payment = opened(payments, AddNewPaymentDialogActivity.class);
        type(payment, R.id.et_paymentAmount, "12.5");
        tap(payment, R.id.btn_save);
        resume(payments);
        tap(payments, R.id.btn_save);
        // The payment list's save starts a new editor, which is then saved and left for the home
        // screen.
        user.saveAndClose(opened(payments, InvoicesActivity.class));

        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            user.tab(R.id.tab_clients);
            assertEquals(List.of("$ 12.5"), rows(user.home.get(), R.id.rc_savedItems, R.id.tv_clientTotalPaid));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
