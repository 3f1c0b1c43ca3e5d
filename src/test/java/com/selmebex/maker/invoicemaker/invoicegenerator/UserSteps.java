package com.selmebex.maker.invoicemaker.invoicegenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.selmebex.maker.invoicemaker.invoicegenerator.clients.ClientActivity;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.AddNewItem;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.ClientInformation;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.InvoicesActivity;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.SettingSection;
import com.selmebex.maker.invoicemaker.invoicegenerator.items.ItemActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What a user does, for the tests: start the app, tap, type, open the screen a tap started and
 * come back to the home screen.
 */
public class UserSteps {

    public final ActivityController<MainHomeMenu> home = Robolectric.buildActivity(MainHomeMenu.class).setup();

    public UserSteps() {
        // As on a phone, the public folders (Download, DCIM) lie in the external storage's root.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // FileProvider keeps the folders it shares in a static cache, which a phone's new process
        // starts empty; the tests share one JVM, so each test empties it.
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public void tab(int id) {
        tap(home.get(), id);
    }

    /** The screen that the last tap on `from` (or on a list row of it) started. */
    public static <T extends Activity> T opened(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("no screen was started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T opened = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return opened;
    }

    public <T extends Activity> T opened(Class<T> screen) {
        return opened(home.get(), screen);
    }

    /** Back on the home screen after another screen closed. */
    public void backHome() {
        home.pause().stop().restart().start().resume();
        idle();
    }

    public static RecyclerView list(Activity screen, int id) {
        RecyclerView list = screen.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** Taps the row of the list whose TextView textId shows text, on its view clickId. */
    public static void tapRow(Activity screen, int listId, int textId, String text, int clickId) {
        RecyclerView list = list(screen, listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(textId)).getText().toString().equals(text)) {
                row.findViewById(clickId).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Opens the items tab's add form with a name and cost typed in. */
    public ItemActivity newItem(String name, String cost) {
        tab(R.id.tab_items);
        tap(home.get(), R.id.fab_button);
        ItemActivity add = opened(ItemActivity.class);
        type(add, R.id.et_itemName, name);
        type(add, R.id.et_unitCost, cost);
        return add;
    }

    /** Opens the clients tab's add form with a name typed in. */
    public ClientActivity newClient(String name) {
        tab(R.id.tab_clients);
        tap(home.get(), R.id.fab_button);
        ClientActivity add = opened(ClientActivity.class);
        type(add, R.id.et_clientName, name);
        return add;
    }

    /** Taps the invoice list's create button and returns the editor it opened. */
    public InvoicesActivity newInvoice() {
        tab(R.id.tab_allInvoices);
        tap(home.get(), R.id.fab_button);
        return opened(InvoicesActivity.class);
    }

    /** Opens the invoice of the all-invoices list that shows this number. */
    public InvoicesActivity openInvoice(String number) {
        tab(R.id.tab_allInvoices);
        tapRow(home.get(), R.id.rc_invoices, R.id.tv_invoiceNumber, number, R.id.llContainer);
        return opened(InvoicesActivity.class);
    }

    /** Types a new client on the invoice and saves it; returns the editor it goes back to. */
    public static InvoicesActivity setClient(InvoicesActivity editor, String name) {
        tap(editor, R.id.rl_toClient);
        ClientInformation form = opened(editor, ClientInformation.class);
        type(form, R.id.et_clientName, name);
        tap(form, R.id.btn_save);
        return opened(form, InvoicesActivity.class);
    }

    /** Saves the invoice and leaves the editor for the home screen. */
    public void saveAndClose(InvoicesActivity editor) {
        tap(editor, R.id.btnback);
        backHome();
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE, ...) of the dialog on top. */
    public static void tapDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        idle();
    }

    /** The message of the dialog on top. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Back on a screen that stayed open under another one that closed. */
    public static void resume(Activity screen) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(screen);
        instrumentation.callActivityOnResume(screen);
        idle();
    }

    /** Adds an item to the invoice and comes back to the editor. */
    public static void addItem(InvoicesActivity editor, String name, String cost, String quantity) {
        tap(editor, R.id.btn_addNewItem);
        AddNewItem item = opened(editor, AddNewItem.class);
        type(item, R.id.et_itemName, name);
        type(item, R.id.et_unitCost, cost);
        type(item, R.id.et_quantity, quantity);
        tap(item, R.id.btn_save);
        resume(editor);
    }

    /** The texts that the list's rows show in their TextView textId. */
    public static List<String> rows(Activity screen, int listId, int textId) {
        RecyclerView list = list(screen, listId);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return shown;
    }

    /** Taps Settings in the home screen's top bar; the home screen closes behind it. */
    public SettingSection settings() {
        tab(R.id.btn_settings);
        return opened(SettingSection.class);
    }

    /** Runs the main looper until done holds, while network calls run on their threads (10 s at most). */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Taps the row at this position of the list dialog on top. */
    public static void choose(int position) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
        idle();
    }
}
