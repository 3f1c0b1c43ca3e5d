/*
 * Robolectric tests for the invoice preview. They check the HTML loaded into its WebView and the
 * wording of the tax line when a discount applies. They also cover the download, email and share
 * buttons, with and without PrintingWebViewShadow installed. preview builds a paid invoice for
 * Alice from Acme, first checking that preview is refused while the business name is empty, and
 * grants the storage permission. after pulls the plain text that follows a label in the page.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.preview;

import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.addItem;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.dialogMessage;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.opened;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.setClient;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.tap;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.tapDialogButton;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.AddTaxActivity;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.BusinessInformation;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.InvoiceEditingTest;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.InvoicesActivity;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.PaymentInstructions;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.databases.DBNewInvoice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    /**
     * Content URI prefix that the download and send intents are expected to carry for the
     * generated PDF.
     */
    private static final String PDF_FOLDER = "content://com.selmebex.maker.invoicemaker.invoicegenerator.provider/downloads/";

    private final UserSteps user = new UserSteps();

    /** The preview of a paid invoice for Alice from Acme, two chairs at 50, PayPal instructions. */
    private InvoiceMakerPreview preview() {
        InvoicesActivity editor = setClient(user.newInvoice(), "Alice");
        tap(editor, R.id.btn_preview);
        // Without a business name, the first preview tap only shows this message.
        assertEquals("Business name cannot be empty, please enter business name", dialogMessage());
        editor = fromAcme(editor);
        tap(editor, R.id.tv_paymentInstructions);
        PaymentInstructions instructions = opened(editor, PaymentInstructions.class);
        type(instructions, R.id.et_paypalEmail, "pay@acme.example");
        tap(instructions, R.id.btn_save);
        editor = opened(instructions, InvoicesActivity.class);
        addItem(editor, "Chair", "50", "2");
        tap(editor, R.id.btn_markPaid);
        tap(editor, R.id.btn_preview);
        InvoiceMakerPreview preview = opened(editor, InvoiceMakerPreview.class);
        // The write permission is granted here so the download path is not held back by it; the
        // last test denies it again.
        shadowOf(preview.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return preview;
    }

    /** Types Acme as the invoice's business; returns the editor it goes back to. */
    private static InvoicesActivity fromAcme(InvoicesActivity editor) {
        tap(editor, R.id.cv_addBusiness);
        BusinessInformation business = opened(editor, BusinessInformation.class);
        type(business, R.id.et_businessName, "Acme");
        tap(business, R.id.btn_save);
        return opened(business, InvoicesActivity.class);
    }

    /** The text of the page between a label and the next paragraph's end, tags left out. */
    private static String after(String html, String label) {
        // The text starts just after the first occurrence of the label and ends at the next
        // "</p>". Tags and all whitespace are then removed; for example " <b>Alice</b>\n" becomes
        // "Alice".
        String rest = html.substring(html.indexOf(label) + label.length());
        return rest.substring(0, rest.indexOf("</p>")).replaceAll("<[^>]*>|\\s", "");
    }

    @Test
    public void thePreviewShowsTheInvoiceBuiltAsHtml() {
        // The page is read from the last loadDataWithBaseURL call recorded by the WebView's
        // shadow.
        String html = shadowOf((WebView) preview().findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertEquals("IN000", after(html, "<span>#</span>"));
        assertEquals("Acme", after(html, "Bill from:</p>"));
        assertEquals("Alice", after(html, "Bill To:</p>"));
        assertTrue(html.contains("<div class=\"quantity value\">2</div>"));
        assertEquals("Chair", after(html, "<div class=\"name value\">"));
        // The preview prints amounts with one decimal, as "$100.0", unlike the editor's "100.00".
        assertEquals("$100.0", after(html, "Total:</div>"));
        assertEquals("$100.0", after(html, "Amount Paid:</div>"));
        assertEquals("$0.0", after(html, "Balance Due:</p>"));
        assertEquals("pay@acme.example", after(html, "Paypal:</p>"));
    }

    @Test
    public void theTaxLineTakesTheDiscountByItsType() {
        InvoicesActivity editor = fromAcme(user.newInvoice());
        addItem(editor, "Tea", "98", "1");
        // A 10 percent discount on 98 leaves 88.2, and a 20 percent tax on that is 17.64, so the
        // tax is taken after the discount.
        editor = InvoiceEditingTest.discount(editor, 1, "10");
        AddTaxActivity tax = InvoiceEditingTest.taxForm(editor, 1);
        type(tax, R.id.tv_lable, "VAT");
        type(tax, R.id.tv_amount, "20");
        editor = InvoiceEditingTest.saveTax(tax);
        assertEquals("17.64", UserSteps.text(editor, R.id.tv_taxPrice));
        tap(editor, R.id.btn_preview);
        InvoiceMakerPreview preview = opened(editor, InvoiceMakerPreview.class);
        String html = shadowOf((WebView) preview.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        // The preview labels this tax line "(excl)" with the same 17.64.
        assertTrue(html.contains("(excl) $17.64"));
    }

    @Test
    public void withoutAPrintEngineDownloadEmailAndShareSendNothing() {
        InvoiceMakerPreview preview = preview();
        // Without the shadow config, each button shows no dialog and starts no activity.
        for (int button : new int[]{R.id.downloadfab, R.id.emailfab, R.id.sharefab}) {
            tap(preview, button);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertNull(shadowOf(preview).getNextStartedActivity());
        }
        // No file is written to the InvoiceMaker downloads folder.
        assertEquals(0, preview.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + "/InvoiceMaker/").list().length);
    }

    @Test
    @Config(shadows = PrintingWebViewShadow.class)
    public void thePdfIsDownloadedAndSentThroughTheFileProvider() throws Exception {
        InvoiceMakerPreview preview = preview();
        tap(preview, R.id.downloadfab);
        // With the shadow installed, download asks for confirmation first. After the positive
        // button, a view intent opens a file under the provider's downloads path, named from the
        // invoice number and client.
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent open = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getData().toString().startsWith(PDF_FOLDER + "IN000_Alice_"));
        // The first four bytes of the file are "%PDF", the PDF file header.
        assertEquals("%PDF", new String(preview.getContentResolver().openInputStream(open.getData()).readNBytes(4)));

        // Email and then share each send the same IN000_Alice.pdf and set the invoice's email
        // status, to "Emailed" and then "Sent".
        String[] status = {"Emailed", "Sent"};
        int[] buttons = {R.id.emailfab, R.id.sharefab};
        for (int i = 0; i < 2; i++) {
            tap(preview, buttons[i]);
            Intent send = shadowOf(preview).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(Uri.parse(PDF_FOLDER + "IN000_Alice.pdf"), send.getParcelableExtra(Intent.EXTRA_STREAM));
            assertEquals(status[i], new DBNewInvoice(preview).getItemByid(0).getInvoiceStatusEmail());
        }
    }

    @Test
    @Config(shadows = PrintingWebViewShadow.class)
    public void aRecentAndroidDownloadsWithoutTheStoragePermission() {
        InvoiceMakerPreview preview = preview();
        // The permission granted in preview is revoked here, yet download still ends in a view
        // intent.
        shadowOf(preview.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(preview, R.id.downloadfab);
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_VIEW, shadowOf(preview).getNextStartedActivity().getAction());
    }
}
