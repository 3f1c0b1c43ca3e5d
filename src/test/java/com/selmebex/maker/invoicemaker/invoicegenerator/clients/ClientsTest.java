package com.selmebex.maker.invoicemaker.invoicegenerator.clients;

import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.dialogMessage;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.list;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.opened;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.tap;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.tapRow;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.text;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.SearchView;

import com.selmebex.maker.invoicemaker.invoicegenerator.MainHomeMenu;
import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.InvoiceEditingTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClientsTest {

    private final UserSteps user = new UserSteps();

    private ClientActivity newClient(String name) {
        user.tab(R.id.tab_clients);
        tap(user.home.get(), R.id.fab_button);
        ClientActivity add = user.opened(ClientActivity.class);
        type(add, R.id.et_clientName, name);
        return add;
    }

    private ClientActivity openRow(String name) {
        tapRow(user.home.get(), R.id.rc_savedItems, R.id.tv_clientName, name, R.id.llContainer);
        return user.opened(ClientActivity.class);
    }

    @Test
    public void clientsAreAddedEditedSearchedAndDeleted() {
        ClientActivity add = newClient("Alice");
        type(add, R.id.et_clientEmail, "alice@example.com");
        tap(add, R.id.btn_save);
        assertTrue(add.isFinishing());
        assertEquals("Client added", ShadowToast.getTextOfLatestToast());
        user.backHome();
        tap(newClient("Bob"), R.id.btn_save);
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

    @Test
    public void aClientAddedWhileTheSearchShowsNoneGetsTheNextId() {
        tap(newClient("Alice"), R.id.btn_save);
        user.backHome();
        ((SearchView) user.home.get().findViewById(R.id.search_view)).setQuery("zzz", false);
        tap(user.home.get(), R.id.fab_button);
        ClientActivity add = user.opened(ClientActivity.class);
        type(add, R.id.et_clientName, "Dora Hill");
        tap(add, R.id.btn_save);
        assertEquals("Alice", new DBClientsTable(add).getItemByid(0).getClientName());
        assertEquals("Dora Hill", new DBClientsTable(add).getItemByid(1).getClientName());
    }

    @Test
    public void anEmptyNameIsRefusedWithItsMessage() {
        ClientActivity add = newClient("");
        tap(add, R.id.btn_save);

        assertFalse(add.isFinishing());
        assertEquals("Client name cannot be empty, write name of your client", dialogMessage());
        assertNotNull(((EditText) add.findViewById(R.id.et_clientName)).getError());
        assertTrue(new DBClientsTable(add).getListItems().isEmpty());
    }

    @Test
    public void aClientIsImportedFromThePhonesContacts() {
        ClientActivity add = newClient("");
        InvoiceEditingTest.pickContact(add);

        assertEquals("555-0199", text(add, R.id.et_clientMobile));
        tap(add, R.id.btn_save);
        NewClientPOJO imported = new DBClientsTable(add).getItemByid(0);
        assertEquals("Carol Jones", imported.getClientName());
        assertEquals("carol@example.com", imported.getClientEmail());
        assertEquals("1 High St", imported.getClientAddressOne());
    }
}
