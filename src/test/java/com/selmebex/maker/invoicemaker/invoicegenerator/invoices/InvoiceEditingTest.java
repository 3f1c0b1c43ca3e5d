/*
 * Tests the invoice editor end to end through its sub-screens: header (title, number, date, terms,
 * PO number), business, client, line items, discount and tax. Each test checks the texts the
 * screens show and what DBNewInvoice, DBInvoiceItems, DBClientsTable, DBBusinessTable and
 * DBitemsTable hold. Each sub-screen is built from the intent that the last tap started. After a
 * save, either a new editor is built from the intent the sub-screen started, or the existing
 * editor is paused and resumed so that it reloads. A fake contacts ContentProvider answers contact
 * queries, and pickContact, discount, taxForm and saveTax are public static so that other test
 * classes reuse them.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.invoices;

import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.addItem;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.resume;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.choose;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.dialogMessage;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.list;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.opened;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.tap;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.tapRow;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.text;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps;
import com.selmebex.maker.invoicemaker.invoicegenerator.business.BusinessActivity;
import com.selmebex.maker.invoicemaker.invoicegenerator.business.BusinessTest;
import com.selmebex.maker.invoicemaker.invoicegenerator.business.DBBusinessTable;
import com.selmebex.maker.invoicemaker.invoicegenerator.clients.DBClientsTable;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.databases.DBInvoiceItems;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.databases.DBNewInvoice;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.pojo.InvoiceItemPOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.items.DBitemsTable;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.BitmapConversions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class InvoiceEditingTest {

    /**
     * Created per test instance, so each test starts from a freshly built home screen.
     */
    private final UserSteps user = new UserSteps();

    /** The phone's contacts: one contact, 7, with two numbers, an email and an address. */
    public static class Contacts extends ContentProvider {
        /**
         * Returning true reports the provider as started.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Answers a lookup on any /contacts/ path with contact 7 as a single row. Every other
         * query must select by contact 7, written either inline or as a "?" filled from args[0],
         * or the assertion fails inside the query. Paths ending in /phones get two rows, /emails
         * gets one email, and any other path is answered as the postal address.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String path = uri.getPath();
            if (path.startsWith("/contacts/")) {
                return row(new String[]{"_id", "display_name", "has_phone_number"}, "7", "Carol Jones", "1");
            }
            // Puts the first argument in place of "?" so that the inline form and the bound form
            // both compare equal to the expected selection.
            assertEquals(Phone.CONTACT_ID + " = 7", args == null ? selection : selection.replace("?", args[0]));
            if (path.endsWith("/phones")) {
                // Two numbers of different types, 555-0199 as mobile and 555-0100 as work, so the
                // tests can tell which form field each one lands in.
                MatrixCursor phones = row(new String[]{"data1", "data2"}, "555-0199", Phone.TYPE_MOBILE);
                phones.addRow(new Object[]{"555-0100", Phone.TYPE_WORK});
                return phones;
            }
            return row(new String[]{"data1"}, path.endsWith("/emails") ? "carol@example.com" : "1 High St");
        }

        /**
         * Builds a one-row cursor; the values must match the columns in count and order.
         */
        private static MatrixCursor row(String[] columns, Object... values) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(values);
            return cursor;
        }

        /**
         * The type and write methods are not reached by these tests; they answer null or zero.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** With reading contacts allowed, taps the screen's contact button and answers the pick with contact 7, as the system does. */
    public static void pickContact(Activity screen) {
        // Registers the fake provider under the contacts authority so that ContactsContract URIs
        // reach it. READ_CONTACTS is granted before the tap so the screen goes straight to the
        // picker.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        tap(screen, R.id.btn_contact);
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, request.getAction());
        // The result Uri is the contacts content URI with 7 appended; its path starts with
        // /contacts/ and so hits the first branch of query.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));
    }

    /**
     * Leaves the add-item form open with three fields typed. Unlike UserSteps.addItem it does not
     * save, so tests can set discount or tax fields first.
     */
    private static AddNewItem itemForm(InvoicesActivity editor, String name, String cost, String quantity) {
        tap(editor, R.id.btn_addNewItem);
        AddNewItem form = opened(editor, AddNewItem.class);
        type(form, R.id.et_itemName, name);
        type(form, R.id.et_unitCost, cost);
        type(form, R.id.et_quantity, quantity);
        return form;
    }

    /**
     * Sets the invoice-level discount. type is the position chosen in the discount-type list: the
     * tests use 0 for none, 1 for a percentage and 2 for a flat amount. Returns the new editor
     * that the discount screen starts on save.
     */
    public static InvoicesActivity discount(InvoicesActivity editor, int type, String amount) {
        tap(editor, R.id.rl_discount);
        InvoiceDiscount form = opened(editor, InvoiceDiscount.class);
        tap(form, R.id.rl_discount);
        choose(type);
        type(form, R.id.tv_amount, amount);
        tap(form, R.id.btn_save);
        return opened(form, InvoicesActivity.class);
    }

    /** The tax screen with type (0 None, 1 On The Total, 2 Deducted) chosen when not null. */
    public static AddTaxActivity taxForm(InvoicesActivity editor, Integer type) {
        tap(editor, R.id.rl_taxRate);
        AddTaxActivity form = opened(editor, AddTaxActivity.class);
        // With null the saved type is left as it is, so the form can be reopened just to change
        // the label or the inclusive switch.
        if (type != null) {
            tap(form, R.id.rl_tax);
            choose(type);
        }
        return form;
    }

    /**
     * Saving the tax screen starts a new editor, which is built and returned.
     */
    public static InvoicesActivity saveTax(AddTaxActivity form) {
        tap(form, R.id.btn_save);
        return opened(form, InvoicesActivity.class);
    }

    /**
     * Returns the text of view id in the item row whose name view shows name, and fails if no row
     * shows that name.
     */
    private static String row(Activity screen, String name, int id) {
        RecyclerView rows = list(screen, R.id.rvlist);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(R.id.addItemName)).getText().toString().equals(name)) {
                return ((TextView) row.findViewById(id)).getText().toString();
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** What the first row of the invoice list shows in this view. */
    private String listed(int id) {
        // Takes child 0 of the home screen's invoice list; each test that calls this has made only
        // one invoice.
        return ((TextView) list(user.home.get(), R.id.rc_invoices).getChildAt(0).findViewById(id)).getText().toString();
    }

    /**
     * Null when the field has no error, otherwise the error's text.
     */
    private static String error(Activity screen, int id) {
        CharSequence error = ((EditText) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * No payment is made in these tests, so the balance due must equal the total.
     */
    private static void assertTotals(InvoicesActivity editor, String sub, String discount, String tax, String total) {
        assertEquals(sub, text(editor, R.id.tv_subTotal));
        assertEquals(discount, text(editor, R.id.tv_discountPrice));
        assertEquals(tax, text(editor, R.id.tv_taxPrice));
        assertEquals(total, text(editor, R.id.tv_totalPrice));
        assertEquals(total, text(editor, R.id.tv_balanceDue));
    }

    /**
     * The date picker's month is zero-based, so updateDate(2026, 0, 30) means 30 January 2026.
     * Terms position 3 shows "2 Days" and gives 02/01/2026, and position 8 later gives 02/06/2026,
     * seven days after the date. Title choice 1 reads back as ESTIMATE, and the typed "est-7"
     * comes back upper-cased.
     */
    @Test
    public void theHeaderIsSavedAndShownInTheEditorAndTheList() {
        InvoicesActivity editor = user.newInvoice();
        tap(editor, R.id.rl_invoiceNumber);
        AddNewInvoice header = opened(editor, AddNewInvoice.class);
        assertEquals("IN000", text(header, R.id.tv_invoiceNumber));
        tap(header, R.id.rl_invoiceEditText);
        choose(1);
        type(header, R.id.tv_invoiceNumber, "est-7");
        tap(header, R.id.rl_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 0, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(header, R.id.rl_terms);
        choose(3);
        assertEquals("02/01/2026", text(header, R.id.tv_dueDate));
        type(header, R.id.et_poNumber, "PO-42");
        tap(header, R.id.btn_save);

        editor = opened(header, InvoicesActivity.class);
        assertEquals("EST-7", text(editor, R.id.tv_invoiceNumber));
        assertEquals("01/30/2026", text(editor, R.id.tv_showDueDate));
        assertEquals("Due on 2 Days", text(editor, R.id.tv_dueDate));

        tap(editor, R.id.rl_invoiceNumber);
        header = opened(editor, AddNewInvoice.class);
        assertEquals("ESTIMATE", text(header, R.id.tv_invoiceTitler));
        assertEquals("2 Days", text(header, R.id.tv_terms));
        assertEquals("PO-42", text(header, R.id.et_poNumber));
        tap(header, R.id.rl_terms);
        choose(8);
        assertEquals("02/06/2026", text(header, R.id.tv_dueDate));
        // An empty number keeps the header open with a dialog. Cancel then returns to the editor
        // without the change of terms, so the list still shows the first due date.
        type(header, R.id.tv_invoiceNumber, "");
        tap(header, R.id.btn_save);
        assertFalse(header.isFinishing());
        assertEquals("Invoice number cannot be empty, please enter invoice number", dialogMessage());
        tap(header, R.id.btn_cancel);

        user.saveAndClose(opened(header, InvoicesActivity.class));
        assertEquals("EST-7", listed(R.id.tv_invoiceNumber));
        assertEquals("Due 02/01/2026", listed(R.id.tv_paidornotDate));
    }

    /**
     * 15 December 2026 with terms position 12, shown as "30 Days", gives 01/14/2027, across the
     * end of the year. A new invoice shows "No due date", and the saved invoice's status must read
     * "unpaid".
     */
    @Test
    public void theDueDateIsComparedAsADateAndANewInvoiceHasNone() {
        InvoicesActivity editor = user.newInvoice();
        assertEquals("No due date", text(editor, R.id.tv_dueDate));
        tap(editor, R.id.rl_invoiceNumber);
        AddNewInvoice header = opened(editor, AddNewInvoice.class);
        tap(header, R.id.rl_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 11, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(header, R.id.rl_terms);
        choose(12);
        assertEquals("01/14/2027", text(header, R.id.tv_dueDate));
        tap(header, R.id.btn_save);

        editor = opened(header, InvoicesActivity.class);
        assertEquals("Due on 30 Days", text(editor, R.id.tv_dueDate));
        user.saveAndClose(editor);
        assertEquals("unpaid", new DBNewInvoice(editor).getItemByid(0).getInvoiceStatus());
    }

    /**
     * Bright Ltd is saved first from the business tab so that it can be picked later. The
     * invoice's business form refuses an empty name with a field error, then saves Acme with a
     * cropped logo as a new business whose id the invoice keeps. Picking Bright Ltd from the saved
     * list fills the form from it. Saving then points the invoice at Bright Ltd without adding a
     * third business or changing Acme.
     */
    @Test
    public void aBusinessIsTypedWithALogoOrPickedFromTheSavedOnes() throws Exception {
        user.tab(R.id.tab_business);
        tap(user.home.get(), R.id.fab_button);
        BusinessActivity saved = user.opened(BusinessActivity.class);
        type(saved, R.id.et_businessName, "Bright Ltd");
        type(saved, R.id.et_businessEmail, "hi@bright.example");
        tap(saved, R.id.btn_save);
        user.backHome();

        InvoicesActivity editor = user.newInvoice();
        tap(editor, R.id.cv_addBusiness);
        BusinessInformation form = opened(editor, BusinessInformation.class);
        tap(form, R.id.btn_save);
        assertFalse(form.isFinishing());
        assertNotNull(error(form, R.id.et_businessName));
        type(form, R.id.et_businessName, "Acme");
        BusinessTest.pickAndCropPicture(form, R.id.iv_businessLogo);
        tap(form, R.id.btn_save);
        editor = opened(form, InvoicesActivity.class);
        assertEquals("Acme", text(editor, R.id.tv_BusinessInfo));
        DBBusinessTable businesses = new DBBusinessTable(editor);
        int acme = new DBNewInvoice(editor).getItemByid(0).getBusinessID();
        assertEquals("Acme", businesses.getItemByid(acme).getBusinessName());
        assertEquals(100, BitmapConversions.getImage(businesses.getItemByid(acme).getBusinessImage()).getWidth());

        tap(editor, R.id.cv_addBusiness);
        form = opened(editor, BusinessInformation.class);
        assertEquals("Acme", text(form, R.id.et_businessName));
        tap(form, R.id.btn_search);
        SavedBusinessShowActivity pick = opened(form, SavedBusinessShowActivity.class);
        tapRow(pick, R.id.rc_savedClients, R.id.tv_businessName, "Bright Ltd", R.id.llContainer);
        form = opened(pick, BusinessInformation.class);
        assertEquals("hi@bright.example", text(form, R.id.et_businessEmail));
        tap(form, R.id.btn_save);
        editor = opened(form, InvoicesActivity.class);
        assertEquals("Bright Ltd", text(editor, R.id.tv_BusinessInfo));
        assertEquals(2, businesses.getListItems().size());
        assertEquals("Acme", businesses.getItemByid(acme).getBusinessName());
        user.saveAndClose(editor);
        assertEquals("Bright Ltd", listed(R.id.tv_business));
    }

    /**
     * Alice is saved first as a client. The invoice's client form starts empty and refuses to
     * save, setting an error on the name field. Importing contact 7 fills name, work phone,
     * mobile, email and address, and these are checked after the form is paused and resumed.
     * Picking Alice afterwards leaves two clients stored: Alice and the imported one.
     */
    @Test
    public void aClientIsImportedFromTheContactsOrPickedFromTheSavedOnes() {
        tap(user.newClient("Alice"), R.id.btn_save);
        user.backHome();

        InvoicesActivity editor = user.newInvoice();
        assertEquals("No Client", text(editor, R.id.tv_toClient));
        tap(editor, R.id.rl_toClient);
        ClientInformation form = opened(editor, ClientInformation.class);
        assertEquals("", text(form, R.id.et_clientName));
        tap(form, R.id.btn_save);
        assertFalse(form.isFinishing());
        assertEquals("Client name cannot be empty, write here name of your client", error(form, R.id.et_clientName));

        pickContact(form);
        resume(form);
        assertEquals("Carol Jones", text(form, R.id.et_clientName));
        assertEquals("555-0100", text(form, R.id.et_clientPhone));
        assertEquals("555-0199", text(form, R.id.et_clientMobile));
        assertEquals("carol@example.com", text(form, R.id.et_clientEmail));
        assertEquals("1 High St", text(form, R.id.et_clientAddressOne));
        tap(form, R.id.btn_save);
        editor = opened(form, InvoicesActivity.class);
        assertEquals("Carol Jones", text(editor, R.id.tv_toClient));

        tap(editor, R.id.rl_toClient);
        form = opened(editor, ClientInformation.class);
        assertEquals("carol@example.com", text(form, R.id.et_clientEmail));
        tap(form, R.id.btn_search);
        SavedClientShowActivity pick = opened(form, SavedClientShowActivity.class);
        tapRow(pick, R.id.rc_savedClients, R.id.tv_clientName, "Alice", R.id.llContainer);
        form = opened(pick, ClientInformation.class);
        assertEquals("Alice", text(form, R.id.et_clientName));
        tap(form, R.id.btn_save);
        editor = opened(form, InvoicesActivity.class);
        assertEquals("Alice", text(editor, R.id.tv_toClient));
        DBClientsTable clients = new DBClientsTable(editor);
        assertEquals(2, clients.getListItems().size());
        user.saveAndClose(editor);
        assertEquals("Alice", listed(R.id.tv_toClient));
    }

    /**
     * Without the permission the tap must start no pick intent and must request READ_CONTACTS
     * instead; once pickContact grants it, the import fills the name.
     */
    @Test
    public void theContactPickerOpensOnlyOnceTheContactsMayBeRead() {
        InvoicesActivity editor = user.newInvoice();
        tap(editor, R.id.rl_toClient);
        ClientInformation form = opened(editor, ClientInformation.class);
        tap(form, R.id.btn_contact);
        // Drains every started-for-result intent and checks that none of them is a pick.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(form).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(Intent.ACTION_PICK, started.intent.getAction());
        }
        assertTrue(Arrays.asList(shadowOf(form).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.READ_CONTACTS));
        pickContact(form);
        resume(form);
        assertEquals("Carol Jones", text(form, R.id.et_clientName));
    }

    /**
     * The form holds Maya from an earlier save. Importing contact 7 replaces her, and the
     * invoice's client id must then lead to a stored client with Carol's email.
     */
    @Test
    public void aContactImportedOverTheInvoicesClientIsKeptAndSaved() {
        InvoicesActivity editor = UserSteps.setClient(user.newInvoice(), "Maya");
        tap(editor, R.id.rl_toClient);
        ClientInformation form = opened(editor, ClientInformation.class);
        assertEquals("Maya", text(form, R.id.et_clientName));
        pickContact(form);
        resume(form);
        assertEquals("Carol Jones", text(form, R.id.et_clientName));
        tap(form, R.id.btn_save);

        editor = opened(form, InvoicesActivity.class);
        assertEquals("Carol Jones", text(editor, R.id.tv_toClient));
        int client = new DBNewInvoice(editor).getItemByid(0).getClientID();
        assertEquals("carol@example.com", new DBClientsTable(editor).getItemByid(client).getClientEmail());
    }

    /**
     * Widget is 2 x 10 = 20, less a 10% discount of 2.00, giving 18.00. With the switch on it is
     * also saved to the items table, which then holds 2 items with Bolt. Bolt picked from the
     * saved items costs 5.50, so the subtotal is 23.50. Bolt raised to 3 with a 10% inclusive tax
     * gives 16.50 x 10 / 110 = 1.50 of tax inside the 16.50 total. The invoice total is then 18.00
     * + 16.50 = 34.50. Deleting Widget leaves 16.50.
     */
    @Test
    public void itemsAreTypedPickedEditedAndDeletedAndTheTotalsFollow() {
        tap(user.newItem("Bolt", "5.5"), R.id.btn_save);
        user.backHome();

        InvoicesActivity editor = user.newInvoice();
        AddNewItem form = itemForm(editor, "Widget", "10", "2");
        type(form, R.id.et_discountAmount, "10");
        assertEquals("18.00", text(form, R.id.tv_subTotal));
        tap(form, R.id.switch_savedToItems);
        tap(form, R.id.btn_save);
        resume(editor);
        assertEquals(2, new DBitemsTable(editor).getListItems().size());

        tap(editor, R.id.btn_addNewItem);
        form = opened(editor, AddNewItem.class);
        tap(form, R.id.btn_search);
        SavedItemShow pick = opened(form, SavedItemShow.class);
        tapRow(pick, R.id.rc_savedItems, R.id.tv_itemName, "Bolt", R.id.llContainer);
        resume(form);
        assertEquals("5.50", text(form, R.id.et_unitCost));
        tap(form, R.id.btn_save);
        resume(editor);
        assertEquals("2 x $10.00", row(editor, "Widget", R.id.itemQuantityTimesPrice));
        assertEquals("-$2.00", row(editor, "Widget", R.id.itemDiscountPrice));
        assertEquals("$18.00", row(editor, "Widget", R.id.itemTotalPrice));
        assertEquals("$5.50", row(editor, "Bolt", R.id.itemTotalPrice));
        assertTotals(editor, "23.50", "0.00", "0", "23.50");

        // Tapping rl_layout in an item row reopens the add-item form for that item, with its
        // delete button available.
        tapRow(editor, R.id.rvlist, R.id.addItemName, "Bolt", R.id.rl_layout);
        form = opened(editor, AddNewItem.class);
        type(form, R.id.et_quantity, "3");
        tap(form, R.id.switch_taxableAmount);
        type(form, R.id.et_taxRate, "10");
        tap(form, R.id.switch_inclusive);
        tap(form, R.id.btn_save);
        resume(editor);
        assertEquals("Tax - Inclusive (%10.00)", row(editor, "Bolt", R.id.addItemTax));
        assertEquals("$1.50", row(editor, "Bolt", R.id.itemTaxPrice));
        assertEquals("$16.50", row(editor, "Bolt", R.id.itemTotalPrice));
        assertEquals("34.50", text(editor, R.id.tv_totalPrice));

        tapRow(editor, R.id.rvlist, R.id.addItemName, "Widget", R.id.rl_layout);
        tap(opened(editor, AddNewItem.class), R.id.btn_delete);
        resume(editor);
        assertEquals(1, list(editor, R.id.rvlist).getAdapter().getItemCount());
        assertTotals(editor, "16.50", "0.00", "0", "16.50");

        // An empty item name is refused with an error on the name field, and the form stays open.
        form = itemForm(editor, "", "1", "1");
        tap(form, R.id.btn_save);
        assertFalse(form.isFinishing());
        assertNotNull(error(form, R.id.et_itemName));
    }

    /**
     * A flat 10 off 100 leaves 90. The inclusive 10% tax inside it is 90 x 10 / 110 = 8.18, and
     * both the row total and the subtotal stay 90.00.
     */
    @Test
    public void aFlatDiscountOnAnItemWithInclusiveTaxLeavesThePriceLessTheDiscount() {
        InvoicesActivity editor = user.newInvoice();
        AddNewItem form = itemForm(editor, "Lamp", "100", "1");
        tap(form, R.id.tv_discount);
        choose(1);
        type(form, R.id.et_discountAmount, "10");
        tap(form, R.id.switch_taxableAmount);
        type(form, R.id.et_taxRate, "10");
        tap(form, R.id.switch_inclusive);
        tap(form, R.id.btn_save);
        resume(editor);
        assertEquals("$8.18", row(editor, "Lamp", R.id.itemTaxPrice));
        assertEquals("$90.00", row(editor, "Lamp", R.id.itemTotalPrice));
        assertEquals("90.00", text(editor, R.id.tv_subTotal));
    }

    /**
     * The amount 10 and the tax are set before the flat type is chosen, after which the total
     * discount reads $10.0. The tax is 10% of 200 - 10 = 190, that is 19.00. Because this tax is
     * not inclusive it is added on top: 190 + 19 = 209.00.
     */
    @Test
    public void choosingTheDiscountTypeAfterTheAmountKeepsTheTaxInTheTotal() {
        InvoicesActivity editor = user.newInvoice();
        AddNewItem form = itemForm(editor, "Lamp", "200", "1");
        type(form, R.id.et_discountAmount, "10");
        tap(form, R.id.switch_taxableAmount);
        type(form, R.id.et_taxRate, "10");
        tap(form, R.id.tv_discount);
        choose(1);
        assertEquals("$10.0", text(form, R.id.tv_totalDiscount));
        tap(form, R.id.btn_save);
        resume(editor);
        assertEquals("$19.00", row(editor, "Lamp", R.id.itemTaxPrice));
        assertEquals("$209.00", row(editor, "Lamp", R.id.itemTotalPrice));
    }

    /**
     * A quantity of 99999999999 is refused with the limit message when adding. After 3 is saved,
     * the same quantity on the edit form also keeps the form open, and the stored quantity stays
     * 3.
     */
    @Test
    public void aQuantityTooLargeIsFlaggedAndNothingIsSavedWhenAddingOrEditing() {
        InvoicesActivity editor = user.newInvoice();
        AddNewItem form = itemForm(editor, "Bolt", "5", "99999999999");
        tap(form, R.id.btn_save);
        assertFalse(form.isFinishing());
        assertEquals("You have reached quantity limit", error(form, R.id.et_quantity));
        type(form, R.id.et_quantity, "3");
        tap(form, R.id.btn_save);
        resume(editor);

        tapRow(editor, R.id.rvlist, R.id.addItemName, "Bolt", R.id.rl_layout);
        form = opened(editor, AddNewItem.class);
        tap(form, R.id.switch_taxableAmount);
        type(form, R.id.et_quantity, "99999999999");
        tap(form, R.id.btn_save);
        assertFalse(form.isFinishing());
        assertEquals(3, new DBInvoiceItems(editor).getListItems().get(0).getItemQuantity());
    }

    /**
     * The German locale writes decimals with a comma. On reopening, the form must still show 5.55
     * and 10.00 with points, and saving again must keep unit cost 5.55 and tax 0.56 (10% of 5.55
     * is 0.555, shown to two places). The locale is restored in finally because it is JVM-wide.
     */
    @Test
    public void anItemEditedWhereTheDecimalSeparatorIsACommaKeepsItsAmounts() {
        Locale old = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            InvoicesActivity editor = user.newInvoice();
            AddNewItem form = itemForm(editor, "Bolt", "5.55", "1");
            tap(form, R.id.switch_taxableAmount);
            type(form, R.id.et_taxRate, "10");
            tap(form, R.id.btn_save);
            resume(editor);
            tapRow(editor, R.id.rvlist, R.id.addItemName, "Bolt", R.id.rl_layout);
            form = opened(editor, AddNewItem.class);
            assertEquals("5.55", text(form, R.id.et_unitCost));
            assertEquals("10.00", text(form, R.id.et_taxRate));
            tap(form, R.id.btn_save);
            InvoiceItemPOJO saved = new DBInvoiceItems(editor).getListItems().get(0);
            assertEquals(5.55, saved.getInvoiceItemUnitCost(), 0);
            assertEquals(0.56, saved.getItemTaxAmount(), 0);
        } finally {
            Locale.setDefault(old);
        }
    }

    /**
     * The subtotal is 20 + 5.50 = 25.50. A 12.5% discount is 3.1875, shown as -3.19 and leaving
     * 22.31. A flat 5.50 leaves 20.00, and the label drops the percentage. Reopening the discount
     * screen shows 5.5. An empty amount and a lone "." are both refused. Choosing type 0 removes
     * the discount, shows the add-discount text again and puts the total back at 25.50.
     */
    @Test
    public void aPercentageOrFlatDiscountFollowsInTheTotals() {
        InvoicesActivity editor = user.newInvoice();
        addItem(editor, "Widget", "10", "2");
        addItem(editor, "Bolt", "5.50", "1");

        editor = discount(editor, 1, "12.5");
        assertEquals("Discount (12.5%)", text(editor, R.id.tv_discountText));
        assertTotals(editor, "25.50", "-3.19", "0", "22.31");

        editor = discount(editor, 2, "5.50");
        assertEquals("Discount:", text(editor, R.id.tv_discountText));
        assertTotals(editor, "25.50", "-5.50", "0", "20.00");
        assertEquals("$", text(editor, R.id.tv_balanceDueCurrency_discountPrice));

        tap(editor, R.id.rl_discount);
        InvoiceDiscount form = opened(editor, InvoiceDiscount.class);
        assertEquals("5.5", text(form, R.id.tv_amount));
        type(form, R.id.tv_amount, "");
        tap(form, R.id.btn_save);
        assertFalse(form.isFinishing());
        assertEquals("Please enter amount", error(form, R.id.tv_amount));
        type(form, R.id.tv_amount, ".");
        tap(form, R.id.btn_save);
        assertFalse(form.isFinishing());
        tap(form, R.id.rl_discount);
        choose(0);
        tap(form, R.id.btn_save);
        editor = opened(form, InvoicesActivity.class);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.tv_addDiscount).getVisibility());
        assertEquals("25.50", text(editor, R.id.tv_totalPrice));
    }

    /**
     * A 10% discount takes 2.55 off 25.50, leaving 22.95. Tax on the total at 5% is 22.95 x 0.05 =
     * 1.1475, shown as 1.15, for a total of 24.10. Made inclusive, the tax is 22.95 x 5 / 105 =
     * 1.09, already inside the amount, so the total stays 22.95. Deducted (type 2), the 1.15 is
     * subtracted instead: 22.95 - 1.15 = 21.80, which the invoice list also shows.
     */
    @Test
    public void aTaxOnTheTotalInclusiveOrDeductedFollowsInTheTotals() {
        InvoicesActivity editor = user.newInvoice();
        addItem(editor, "Widget", "10", "2");
        addItem(editor, "Bolt", "5.50", "1");
        editor = discount(editor, 1, "10");

        // An empty amount and a lone "." are refused before the label and the rate are typed.
        AddTaxActivity form = taxForm(editor, 1);
        type(form, R.id.tv_amount, "");
        tap(form, R.id.btn_save);
        assertEquals("Please enter amount", error(form, R.id.tv_amount));
        type(form, R.id.tv_amount, ".");
        tap(form, R.id.btn_save);
        assertFalse(form.isFinishing());
        type(form, R.id.tv_lable, "GST");
        type(form, R.id.tv_amount, "5");
        editor = saveTax(form);
        assertEquals("GST(5.00%)", text(editor, R.id.tv_taxText));
        assertTotals(editor, "25.50", "-2.55", "1.15", "24.10");
        assertEquals("$", text(editor, R.id.tv_balanceDueCurrency_totalPrice));

        // Reopened without choosing a type, the form keeps the label GST; only the inclusive
        // switch changes.
        form = taxForm(editor, null);
        assertEquals("GST", text(form, R.id.tv_lable));
        tap(form, R.id.switch_inclusive);
        editor = saveTax(form);
        assertEquals("GST(5.00%)", text(editor, R.id.tv_taxText));
        assertTotals(editor, "25.50", "-2.55", "1.09", "22.95");

        form = taxForm(editor, 2);
        type(form, R.id.tv_lable, "WHT");
        editor = saveTax(form);
        assertEquals("WHT(5.00%)", text(editor, R.id.tv_taxText));
        assertTotals(editor, "25.50", "-2.55", "-1.15", "21.80");
        user.saveAndClose(editor);
        assertEquals("$21.80", listed(R.id.tv_amountTotal));
    }
}
