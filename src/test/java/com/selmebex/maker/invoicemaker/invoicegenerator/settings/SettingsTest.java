/*
 * Robolectric tests of the settings screen and what it reaches: payment instructions shared with
 * invoices, the currency picker, CSV export and sharing, sign-in with online backup and import,
 * outside links, billing screens and ad removal. Before each test, a local BackupServer is
 * started, its address is set in the invoicemaker.backup.url system property, and storage
 * permission is granted. After each test, the server is stopped and the property cleared, so no
 * test sees another's backups. Several tests start a new UserSteps to reopen the app and check
 * that a saved value persists.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.settings;

import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.opened;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.setClient;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.tap;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.tapDialogButton;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.text;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.type;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.opencsv.CSVReader;
import com.selmebex.maker.invoicemaker.invoicegenerator.MainHomeMenu;
import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps;
import com.selmebex.maker.invoicemaker.invoicegenerator.billingactivity.BillingProcess;
import com.selmebex.maker.invoicemaker.invoicegenerator.billingactivity.BillingProcessAdsFree;
import com.selmebex.maker.invoicemaker.invoicegenerator.billingactivity.BillingProcessUnlimitedAll;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.InvoicesActivity;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.PaymentInstructions;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.PaymentInstructionsForSetting;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.SettingSection;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.databases.DBNewInvoice;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.pojo.NewInvoicePOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.user.DBNewUser;
import com.selmebex.maker.invoicemaker.invoicegenerator.user.UserCurrency;
import com.selmebex.maker.invoicemaker.invoicegenerator.userlogin.UserLogin;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.SharedPrefPurchased;

import backupserver.BackupServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Holds the app session for this test. Other UserSteps instances created later work over the
     * same stored data, as the invoice numbers in the backup test show.
     */
    private final UserSteps user = new UserSteps();
    private BackupServer backupServer;

    @Before
    public void startBackupServer() throws Exception {
        // The server binds a free loopback port, so its URL is known only after it is created, and
        // the property must be set before the app reads it.
        backupServer = new BackupServer();
        System.setProperty("invoicemaker.backup.url", backupServer.url());
        // The user has allowed storage, which backup, import and the CSV export ask for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopBackupServer() {
        backupServer.stop();
        // Clearing the property leaves no address of a stopped server for later test classes.
        System.clearProperty("invoicemaker.backup.url");
    }

    /**
     * Signs in with only an email and returns the settings screen that the login opens afterwards.
     */
    private static SettingSection signIn(SettingSection settings, String email) {
        tap(settings, R.id.ll_userSignin);
        UserLogin login = opened(settings, UserLogin.class);
        type(login, R.id.et_userEmail, email);
        tap(login, R.id.btn_signIn);
        return opened(login, SettingSection.class);
    }

    /**
     * Invoice numbers in the order the invoice database returns them.
     */
    private static List<String> invoiceNumbers(Context context) {
        List<String> numbers = new ArrayList<>();
        for (NewInvoicePOJO invoice : new DBNewInvoice(context).getListItems()) {
            numbers.add(invoice.getInvoiceNumber());
        }
        return numbers;
    }

    @Test
    public void paymentInstructionsSavedInSettingsAreTheInvoicesOnes() {
        SettingSection settings = user.settings();
        tap(settings, R.id.ll_paymentInstructions);
        PaymentInstructionsForSetting form = opened(settings, PaymentInstructionsForSetting.class);
        type(form, R.id.et_paypalEmail, "pay@shop.example");
        type(form, R.id.et_bankTransfer, "IBAN 12");
        tap(form, R.id.btn_save);
        opened(form, SettingSection.class);

        // An editor in a new session must show the instructions saved from settings, so both
        // screens read the same stored values.
        InvoicesActivity editor = new UserSteps().newInvoice();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.payment_addPhoto).getVisibility());
        tap(editor, R.id.tv_paymentInstructions);
        PaymentInstructions shown = opened(editor, PaymentInstructions.class);
        assertEquals("pay@shop.example", text(shown, R.id.et_paypalEmail));
        assertEquals("IBAN 12", text(shown, R.id.et_bankTransfer));
    }

    @Test
    public void theChosenCurrencyIsShownOnInvoiceAmounts() {
        SettingSection settings = user.settings();
        tap(settings, R.id.ll_currency);
        // The picker is a DialogFragment looked up by its tag. Its list is scanned for the first
        // entry starting with "EUR ", and the scan runs off the adapter's end, throwing, if no
        // entry does.
        DialogFragment picker = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("CURRENCY_PICKER");
        ListView rows = ((AlertDialog) picker.getDialog()).getListView();
        int euro = 0;
        while (!rows.getAdapter().getItem(euro).toString().startsWith("EUR ")) {
            euro++;
        }
        // performItemClick with a null view fires the list's item listener for that position.
        // idle() then runs the queued main-thread work, such as dismissing the picker.
        rows.performItemClick(null, euro, euro);
        UserSteps.idle();
        // The stored symbol includes a trailing space, which is why invoice totals later read "€
        // 0.00".
        assertEquals("€ ", text(settings, R.id.txt_currency));
        assertFalse(picker.isAdded());

        tap(settings, R.id.btnBack);
        opened(settings, MainHomeMenu.class);
        UserSteps home = new UserSteps();
        home.saveAndClose(home.newInvoice());
        assertEquals("€ 0.00", text(home.home.get(), R.id.tv_allInvoicesAmount));
    }

    @Test
    public void aCurrencySetThroughUserCurrencyIsSaved() {
        // Round trip through the helper's own setter and getter on the home activity's context.
        UserCurrency.setCurrency(user.home.get(), "£");
        assertEquals("£", UserCurrency.getCurrency(user.home.get()));
    }

    @Test
    public void theCsvExportHoldsEveryInvoiceUnderItsHeaderAndIsShared() throws Exception {
        // Two invoices, only the first with a client, to check row order and the client column.
        user.saveAndClose(setClient(user.newInvoice(), "Alice"));
        user.saveAndClose(user.newInvoice());
        SettingSection settings = user.settings();
        tap(settings, R.id.ll_export);

        // The export starts a chooser, and the share intent itself is the chooser's EXTRA_INTENT.
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/csv", share.getType());
        Uri csv = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", csv.getScheme());
        // A content URI together with the read-grant flag lets the receiving app open the file.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        List<String[]> rows;
        try (CSVReader reader = new CSVReader(new InputStreamReader(settings.getContentResolver().openInputStream(csv)))) {
            rows = reader.readAll();
        }
        // One header row plus one row per invoice: 1 + 2 = 3.
        assertEquals(3, rows.size());
        assertEquals("INVOICE_NUMBER", rows.get(0)[0]);
        assertArrayEquals(new String[]{"IN000", "Alice"}, new String[]{rows.get(1)[0], rows.get(1)[1]});
        assertEquals("IN001", rows.get(2)[0]);
    }

    @Test
    public void aBackupThenAnImportRestoresTheEarlierInvoices() throws Exception {
        user.saveAndClose(user.newInvoice());
        SettingSection settings = signIn(user.settings(), "ann@mail.example");
        assertEquals("Welcome: ann@mail.example", text(settings, R.id.tv_userSignin));

        // Importing before any backup exists: the server answers filenotfound, and the app reports
        // that there is no backup.
        tap(settings, R.id.ll_importDB);
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Backup and import finish asynchronously, so the test waits for the toast instead of
        // checking right after the tap.
        waitUntil(() -> "You do not have any backup".equals(ShadowToast.getTextOfLatestToast()));

        tap(settings, R.id.ll_backUp);
        waitUntil(() -> "Online backup successfully created".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(text(settings, R.id.tv_backup).startsWith("Last Backup "));

        // An invoice made after the backup. The import must replace the database, leaving only the
        // invoice that existed when the backup was taken.
        UserSteps later = new UserSteps();
        later.saveAndClose(later.newInvoice());
        assertEquals(List.of("IN000", "IN001"), invoiceNumbers(settings));

        settings = later.settings();
        tap(settings, R.id.ll_importDB);
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> "Database imported successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("IN000"), invoiceNumbers(settings));
    }

    @Test
    public void withoutASignInBackupAndImportAreRefusedAndAnEmptyEmailDoesNotSignIn() {
        SettingSection settings = user.settings();
        tap(settings, R.id.ll_backUp);
        assertEquals("You are not logged in!. Log in or register to make backup", ShadowToast.getTextOfLatestToast());
        tap(settings, R.id.ll_importDB);
        assertEquals("You are not logged in!. Log in to import your backup", ShadowToast.getTextOfLatestToast());

        tap(settings, R.id.ll_userSignin);
        UserLogin login = opened(settings, UserLogin.class);
        // A blank email of one space counts as empty. The field gets an error, the login stays
        // open and the stored user email remains empty.
        type(login, R.id.et_userEmail, " ");
        tap(login, R.id.btn_signIn);
        assertNotNull(((EditText) login.findViewById(R.id.et_userEmail)).getError());
        assertFalse(login.isFinishing());
        // User row 0 is read directly to confirm that nothing was written.
        assertTrue(TextUtils.isEmpty(new DBNewUser(login).getItemByid(0).getUserEmail()));
    }

    @Test
    public void theLinksOpenTheirTargetsAndTheVersionIsShown() {
        SettingSection settings = user.settings();
        assertEquals("1.0", text(settings, R.id.tv_appVersion));
        tap(settings, R.id.ll_termsofUse);
        assertEquals("http://www.app-vendor.example/invoicemaker/termsandcondition",
                shadowOf(settings).getNextStartedActivity().getDataString());
        tap(settings, R.id.ll_privacyPolicy);
        assertEquals("http://www.app-vendor.example/invoicemaker/privacypolicy",
                shadowOf(settings).getNextStartedActivity().getDataString());
        // Rate-us starts no activity and shows no toast in this environment.
        tap(settings, R.id.ll_rate_us);
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());

        tap(settings, R.id.ll_contactUS);
        // Contact also goes through a chooser. The inner intent is a send addressed to the single
        // support email.
        Intent email = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"support@app-vendor.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void theUpgradeScreensOpenAndEveryPurchaseStaysUnpaid() {
        SettingSection settings = user.settings();
        tap(settings, R.id.ll_upgradeAdsFree);
        BillingProcessAdsFree adsFree = opened(settings, BillingProcessAdsFree.class);
        // The purchase buttons leave every status at Not Purchased, because no billing result
        // arrives here.
        tap(adsFree, R.id.btn_purchaseNow);
        assertEquals("Purchase Status : Not Purchased", text(adsFree, R.id.tv_status));
        tap(adsFree, R.id.btn_back);
        settings = opened(adsFree, SettingSection.class);

        tap(settings, R.id.ll_upgradeNow);
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        BillingProcess premium = opened(settings, BillingProcess.class);
        assertEquals(View.VISIBLE, premium.findViewById(R.id.subscribe).getVisibility());
        tap(premium, R.id.subscribe);
        assertNull(shadowOf(premium).getNextStartedActivity());
        tap(premium, R.id.btn_purchaseOneTime);
        BillingProcessUnlimitedAll unlimited = opened(premium, BillingProcessUnlimitedAll.class);
        tap(unlimited, R.id.btn_purchaseNow);
        assertEquals("Purchase Status : Not Purchased", text(unlimited, R.id.tv_status));

        // None of the three product keys receives a value, so each reads back as an empty string
        // and the upgrade label stays unchanged.
        for (String product : new String[]{"ads_remove", "premium_all", "unlimited_all"}) {
            assertEquals("", SharedPrefPurchased.getsavedPurchased(settings, product));
        }
        assertEquals("Upgrade to Premium", text(user.settings(), R.id.tv_upgradeToPremium));
    }

    @Test
    public void bannersAreHiddenOnceAdsRemoveIsSaved() {
        SettingSection settings = user.settings();
        tap(settings, R.id.ll_paymentInstructions);
        assertEquals(View.VISIBLE, opened(settings, PaymentInstructionsForSetting.class).findViewById(R.id.adView).getVisibility());

        // Writing the ads_remove key directly marks ads as removed without billing. A new session
        // is then opened, so the settings screen reads the new value.
        settings.getSharedPreferences("purchasedProducts", Context.MODE_PRIVATE).edit()
                .putString("ads_remove", "ads_remove").commit();
        settings = new UserSteps().settings();
        assertEquals("Thanks for purchasing, you are using ads free version", text(settings, R.id.tv_upgradeAdsFreeDetail));
        tap(settings, R.id.ll_paymentInstructions);
        // Once ads_remove is stored, the banner is GONE rather than just hidden, so it takes no
        // space.
        assertEquals(View.GONE, opened(settings, PaymentInstructionsForSetting.class).findViewById(R.id.adView).getVisibility());
    }
}
