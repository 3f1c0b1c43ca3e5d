package com.selmebex.maker.invoicemaker.invoicegenerator.clients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmebex.maker.invoicemaker.invoicegenerator.MainHomeMenu;
import com.selmebex.maker.invoicemaker.invoicegenerator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClientsTest {

    private ActivityController<MainHomeMenu> home;

    private ClientActivity open(Intent intent) {
        assertEquals(ClientActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ClientActivity.class, intent).setup().get();
    }

    private ClientActivity tapNewClient() {
        home.get().findViewById(R.id.fab_button).performClick();
        return open(shadowOf(home.get()).getNextStartedActivity());
    }

    private void backHome() {
        home.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list() {
        RecyclerView list = home.get().findViewById(R.id.rc_savedItems);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private ClientActivity tapRow(String name) {
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.tv_clientName);
            if (tv.getText().toString().equals(name)) {
                list.getChildAt(i).findViewById(R.id.llContainer).performClick();
                return open(shadowOf(home.get()).getNextStartedActivity());
            }
        }
        throw new AssertionError("no row " + name);
    }

    private void type(ClientActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void clientsAreAddedEditedSearchedAndDeleted() {
        home = Robolectric.buildActivity(MainHomeMenu.class).setup();
        home.get().findViewById(R.id.tab_clients).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ClientActivity add = tapNewClient();
        type(add, R.id.et_clientName, "Alice");
        type(add, R.id.et_clientEmail, "alice@example.com");
        add.findViewById(R.id.btn_save).performClick();
        assertTrue(add.isFinishing());
        assertEquals("Client added", ShadowToast.getTextOfLatestToast());
        backHome();

        add = tapNewClient();
        type(add, R.id.et_clientName, "Bob");
        add.findViewById(R.id.btn_save).performClick();
        backHome();
        assertEquals("2", ((TextView) home.get().findViewById(R.id.tv_allClients)).getText().toString());

        ClientActivity edit = tapRow("Alice");
        assertEquals("alice@example.com", ((EditText) edit.findViewById(R.id.et_clientEmail)).getText().toString());
        type(edit, R.id.et_clientName, "Alice Smith");
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals("Client updated", ShadowToast.getTextOfLatestToast());
        backHome();
        assertEquals("Alice Smith", new DBClientsTable(home.get()).getItemByid(0).getClientName());

        SearchView search = home.get().findViewById(R.id.search_view);
        search.setQuery("BOB", false);
        assertEquals(1, list().getAdapter().getItemCount());
        search.setQuery("", false);
        assertEquals(2, list().getAdapter().getItemCount());

        ClientActivity delete = tapRow("Bob");
        delete.findViewById(R.id.btn_delete).performClick();
        assertTrue(delete.isFinishing());
        backHome();
        assertEquals("1", ((TextView) home.get().findViewById(R.id.tv_allClients)).getText().toString());
        assertEquals(1, new DBClientsTable(home.get()).getListItems().size());
    }

    @Test
    public void anEmptyNameIsRefusedWithItsMessage() {
        home = Robolectric.buildActivity(MainHomeMenu.class).setup();
        ClientActivity add = tapNewClient();
        add.findViewById(R.id.btn_save).performClick();

        assertFalse(add.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("Client name cannot be empty, write name of your client",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNotNull(((EditText) add.findViewById(R.id.et_clientName)).getError());
        assertTrue(new DBClientsTable(add).getListItems().isEmpty());
    }
}
