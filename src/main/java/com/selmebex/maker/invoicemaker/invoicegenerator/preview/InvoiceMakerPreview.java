/*
 * Shows one saved invoice as an HTML page in a WebView and turns that page into a PDF to save,
 * email or share. onCreate reads the invoice ID from the intent extras and loads the invoice,
 * client, business, user, line items and photos from the local database classes. It builds the
 * page with String.format pieces and loads it into the WebView. Each button handler prints
 * whatever the WebView holds at click time through PdfView and then writes a status string back to
 * the invoice row. Unless a stored purchase flag is set, a banner and an interstitial ad are
 * loaded, and this activity acts as the interstitial's listener with a backoff retry on load
 * failures.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.preview;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.selmebex.maker.invoicemaker.invoicegenerator.business.DBBusinessTable;
import com.selmebex.maker.invoicemaker.invoicegenerator.business.NewBusinessPOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.clients.DBClientsTable;
import com.selmebex.maker.invoicemaker.invoicegenerator.clients.NewClientPOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.InvoicesActivity;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.databases.DBInvoiceItems;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.databases.DBNewInvoice;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.databases.DBPhotoTable;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.pojo.InvoiceItemPOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.pojo.NewInvoicePOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.pojo.NewPhotoPOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.user.DBNewUser;
import com.selmebex.maker.invoicemaker.invoicegenerator.user.UserPOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.BitmapConversions;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.SharedPrefPurchased;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Implements MaxAdListener so that loadAds can register this activity as the listener of each
 * interstitial it creates, which routes load and display results to the callbacks at the end of
 * the class.
 */
public class InvoiceMakerPreview extends AppCompatActivity implements MaxAdListener {
    /**
     * Banner view, looked up either in the premium branch of onCreate or in BannerAds; the click
     * handlers and onDestroy reuse this reference instead of calling findViewById again.
     */
    private MaxAdView adView;

    /**
     * Filled in onCreate from getExternalFilesDirs, which returns one app-specific directory per
     * storage volume; only index 0 (the primary volume) is used, for output above Android Q and
     * for every createWebPrintJob call.
     */
    File[] directory;
    /**
     * Public DCIM subfolder used as the PDF target on Android Q and below, the only range in which
     * isStoragePermissionGranted asks for write permission.
     */
    File directoryLowAndroid = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/InvoiceMaker/");


    private CardView downloadfab, emailfab, sharefab;
    /**
     * Database ID of the invoice being previewed; it selects the invoice row, its line items and
     * its photos, and is handed back to InvoicesActivity on back.
     */
    private int newInvoiceIDForEdit;
    /**
     * Only carried through: it is read from the intent and passed back to InvoicesActivity in
     * onBackPressed under the same extra key.
     */
    private int newInvoiceAdapterIDForEdit;

    WebView webView;
    int savedValue;

    /**
     * Switches the WebView between a desktop-like and the default rendering; onCreate calls it
     * with true before loading the page. When enabled, the first parenthesised platform part of
     * the user agent is swapped for a desktop Linux token, so "Mozilla/5.0 (Linux; Android 10; X)
     * AppleWebKit..." becomes "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit...". When disabled, a
     * null user agent restores the WebView default. Wide viewport and overview mode follow the
     * flag, while DOM storage, file and content access and pinch zoom without on-screen buttons
     * are turned on in both cases.
     */
    public void setDesktopMode(WebView webView, boolean enabled) {
        String newUserAgent = webView.getSettings().getUserAgentString();
        if (enabled) {
            try {
                String ua = webView.getSettings().getUserAgentString();
                // Cuts from the first "(" through the first ")" inclusive; if either is missing,
                // indexOf gives -1 and substring throws, so the catch below leaves newUserAgent as
                // the unchanged original.
                String androidOSString = webView.getSettings().getUserAgentString().substring(ua.indexOf("("), ua.indexOf(")") + 1);
                newUserAgent = webView.getSettings().getUserAgentString().replace(androidOSString, "(X11; Linux x86_64)");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            newUserAgent = null; // Use default
        }

        webView.getSettings().setUserAgentString(newUserAgent);
        webView.getSettings().setUseWideViewPort(enabled);
        webView.getSettings().setLoadWithOverviewMode(enabled);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setInitialScale(-50);
        // In onCreate this runs before loadDataWithBaseURL, so the settings above are already in
        // place when the invoice HTML is rendered.
        webView.reload();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        // Must run before any click handler or createWebPrintJob, since they index directory[0].
        directory = ContextCompat.getExternalFilesDirs(InvoiceMakerPreview.this, Environment.DIRECTORY_DOWNLOADS + "/InvoiceMaker/");

        // Bundle.getInt returns 0 when the key is absent, so a missing extra selects ID 0; the
        // extras bundle itself must exist or this line throws.
        newInvoiceIDForEdit = getIntent().getExtras().getInt("savedinvoiceIDforEdit");
        newInvoiceAdapterIDForEdit = getIntent().getExtras().getInt("savedinvocieAdapterIDforEdit");

        downloadfab = findViewById(R.id.downloadfab);
        emailfab = findViewById(R.id.emailfab);
        sharefab = findViewById(R.id.sharefab);

        webView = findViewById((R.id.webView));

        // The purchase flag counts as set only when the stored value equals its own key string.
        // Premium users get a hidden, non-refreshing banner. Everyone else gets an interstitial
        // preloaded through loadAds and a visible banner through BannerAds.
        if (SharedPrefPurchased.getsavedPurchased(InvoiceMakerPreview.this, "ads_remove").equals("ads_remove")) {
            adView = findViewById(R.id.adView);
            adView.setVisibility(View.GONE);
            adView.stopAutoRefresh();
            Log.e("UsingPremium", "User is using premium");
        } else {
            loadAds();
            BannerAds();
        }

        //************************Database and Retrive Data************************//
        DBNewInvoice dbNewInvoice = new DBNewInvoice(InvoiceMakerPreview.this);
        // All invoice fields below come from this one row; it is final so the click handlers can
        // update and save the same object.
        final NewInvoicePOJO newInvoicePOJO = dbNewInvoice.getItemByid(newInvoiceIDForEdit);

        DBClientsTable dbClientsTable = new DBClientsTable(InvoiceMakerPreview.this);
        // May be null, for example when the invoice has no client; the email handler checks for
        // that, and the client detail block further down depends on the client name test instead.
        final NewClientPOJO newClientPOJO = dbClientsTable.getItemByid(newInvoicePOJO.getClientID());


        String clientName = "";
        // File names start with the invoice number. Example: number "INV5" with client "Acme"
        // gives "INV5_Acme.pdf" for email and share, and the prefix "INV5_Acme_" for downloads. An
        // empty client name gives "INV5_NoClient.pdf".
        String fileNamePrefix = newInvoicePOJO.getInvoiceNumber() + "_";
        if (!newInvoicePOJO.getClientName().equals("")) {
            clientName = newInvoicePOJO.getClientName();
        } else {
            clientName = "NoClient";
        }
        final String fileName = fileNamePrefix + clientName + ".pdf";
        // Ends with an underscore because createWebPrintJob appends a timestamp and ".pdf" to it.
        final String fileNameForDownload = fileNamePrefix + clientName + "_";


        // Download path. On Q and below the PDF goes to the public DCIM folder under a
        // timestamp-only name; above Q it goes to directory[0] under the invoice prefix plus
        // timestamp. In both branches the "Downloaded" status is written right after the print job
        // is started, not from its success callback.
        downloadfab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isStoragePermissionGranted()) {

                    // Build.VERSION_CODES.Q is API 29, the same upper bound
                    // isStoragePermissionGranted uses for its permission request.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {

                        createWebPrintForLowAndroid(webView);
                        long updatedDB;
                        newInvoicePOJO.setInvoiceStatusEmail("Downloaded");

                        // updateItem's result is treated as success when it is zero or more; only
                        // then are the ad steps run.
                        updatedDB = dbNewInvoice.updateItem(newInvoicePOJO);
                        if (updatedDB >= 0) {
                            // The Q-and-below branch only refreshes the interstitial through
                            // loadAds, while the newer branch also shows it when one is ready.
                            if (SharedPrefPurchased.getsavedPurchased(InvoiceMakerPreview.this, "ads_remove").equals("ads_remove")) {
                                adView.setVisibility(View.GONE);
                                adView.stopAutoRefresh();
                                Log.e("UsingPremium", "User is using premium");
                            } else {
                                loadAds();
                            }
                            Log.e("StatusEmail", "successfully updated");
                        } else {
                            Log.e("StatusEmail", "Failed");
                        }
                    } else {

                        long updatedDB;
                        createWebPrintJob(webView, fileNameForDownload);
                        newInvoicePOJO.setInvoiceStatusEmail("Downloaded");

                        updatedDB = dbNewInvoice.updateItem(newInvoicePOJO);
                        if (updatedDB >= 0) {
                            if (SharedPrefPurchased.getsavedPurchased(InvoiceMakerPreview.this, "ads_remove").equals("ads_remove")) {
                                adView.setVisibility(View.GONE);
                                adView.stopAutoRefresh();
                                Log.e("UsingPremium", "User is using premium");
                            } else {
                                loadAds();
                                // loadAds keeps a ready interstitial instead of replacing it, so
                                // an ad preloaded in onCreate can be shown here.
                                if (interstitialAd != null) {
                                    if (interstitialAd.isReady()) {
                                        interstitialAd.showAd();
                                    }
                                }
                            }

                            Log.e("StatusEmail", "successfully updated");
                        } else {
                            Log.e("StatusEmail", "Failed");
                        }
                    }
                } else {
                    Toast.makeText(InvoiceMakerPreview.this, "Please Allow Storage Permission to Download Resume", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Email path: prints the page to fileName in the folder picked by API level. On success it
        // opens an ACTION_SEND chooser with the PDF attached and the client's email as recipient,
        // then stores status "Emailed". A print failure only closes the progress dialog.
        emailfab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isStoragePermissionGranted()) {

                    final ProgressDialog progressDialog = new ProgressDialog(InvoiceMakerPreview.this);
                    progressDialog.setMessage("Please wait");
                    progressDialog.show();

                    File outputDirectory;
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                        outputDirectory = directoryLowAndroid;
                    } else {
                        outputDirectory = directory[0];
                    }

                    PdfView.createWebPrintJob(InvoiceMakerPreview.this, webView, outputDirectory, fileName, new PdfView.Callback() {
                        @Override
                        public void success(String path) {
                            progressDialog.dismiss();
                            String Email = "";
                            // With no client row, or a client without an email, the recipient
                            // array holds one empty string.
                            if(newClientPOJO!=null){
                                if (!newClientPOJO.getClientEmail().equals("")) {
                                    Email = newClientPOJO.getClientEmail();
                                } else {
                                    Email = "";
                                }
                            }

                            File file = new File(path);
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("application/pdf");
                            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{Email});
                            // setFlags replaces all flags, so it has to come before addFlags; in
                            // the reverse order the read-URI grant would be wiped.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // Grants the receiving app read access to the content URI built below;
                            // without it the attachment cannot be opened by the target app.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // FileProvider turns the file path into a content URI; the authority
                            // string must match a provider declared for this app, and
                            // getUriForFile throws IllegalArgumentException for a file outside
                            // that provider's configured paths.
                            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(InvoiceMakerPreview.this, "com.selmebex.maker.invoicemaker.invoicegenerator.provider", file));
                            startActivity(intent);

                            long updatedDB;
                            // The status is written after startActivity returns, so it records
                            // that the chooser was opened, not that a mail was sent.
                            newInvoicePOJO.setInvoiceStatusEmail("Emailed");

                            updatedDB = dbNewInvoice.updateItem(newInvoicePOJO);
                            if (updatedDB >= 0) {
                                if (SharedPrefPurchased.getsavedPurchased(InvoiceMakerPreview.this, "ads_remove").equals("ads_remove")) {
                                    adView.setVisibility(View.GONE);
                                    adView.stopAutoRefresh();
                                    Log.e("UsingPremium", "User is using premium");
                                } else {
                                    loadAds();
                                    if (interstitialAd != null) {
                                        if (interstitialAd.isReady()) {
                                            interstitialAd.showAd();
                                        }
                                    }
                                }

                                Log.e("StatusEmail", "successfully updated");
                            } else {
                                Log.e("StatusEmail", "Failed");
                            }
                        }

                        @Override
                        public void failure() {
                            progressDialog.dismiss();

                        }
                    });

                } else {
                    Toast.makeText(InvoiceMakerPreview.this, "Please Allow Storage Permission to Email Resume", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Share path: same PDF build and FileProvider attachment as the email handler, but without
        // a recipient, and it stores status "Sent" on success.
        sharefab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isStoragePermissionGranted()) {

                    File outputDirectory;
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                        outputDirectory = directoryLowAndroid;
                    } else {
                        outputDirectory = directory[0];
                    }

                    final ProgressDialog progressDialog = new ProgressDialog(InvoiceMakerPreview.this);
                    progressDialog.setMessage("Please wait");
                    progressDialog.show();

                    // Only an IllegalArgumentException thrown while PdfView.createWebPrintJob is
                    // running is turned into this toast.
                    try {

                        PdfView.createWebPrintJob(InvoiceMakerPreview.this, webView, outputDirectory, fileName, new PdfView.Callback() {
                            @Override
                            public void success(String path) {
                                progressDialog.dismiss();
                                File file = new File(path);
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("application/pdf");
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(InvoiceMakerPreview.this, "com.selmebex.maker.invoicemaker.invoicegenerator.provider", file));
                                startActivity(intent);
                                long updatedDB;
                                newInvoicePOJO.setInvoiceStatusEmail("Sent");

                                updatedDB = dbNewInvoice.updateItem(newInvoicePOJO);
                                if (updatedDB >= 0) {
                                    if (SharedPrefPurchased.getsavedPurchased(InvoiceMakerPreview.this, "ads_remove").equals("ads_remove")) {
                                        adView.setVisibility(View.GONE);
                                        adView.stopAutoRefresh();
                                        Log.e("UsingPremium", "User is using premium");
                                    } else {
                                        loadAds();
                                        if (interstitialAd != null) {
                                            if (interstitialAd.isReady()) {
                                                interstitialAd.showAd();
                                            }
                                        }
                                    }
                                    Log.e("StatusEmail", "successfully updated");
                                } else {
                                    Log.e("StatusEmail", "Failed");
                                }

                            }

                            @Override
                            public void failure() {
                                progressDialog.dismiss();

                            }
                        });
                    } catch (IllegalArgumentException e) {
                        Toast.makeText(InvoiceMakerPreview.this, "Please download any PDF reader and allow permission", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(InvoiceMakerPreview.this, "Please Allow Storage Permission to Share Resume", Toast.LENGTH_SHORT).show();
                }
            }
        });


        DBNewUser dbNewUser = new DBNewUser(InvoiceMakerPreview.this);
        // The user profile is always read from row 0; its currency string is prefixed to every
        // amount on the page.
        UserPOJO userPOJO = dbNewUser.getItemByid(0);
        final String userCurrency;

        // The currency is concatenated directly before amounts, so a currency "$" and a value 18.0
        // read "$18.0".
        userCurrency = userPOJO.getUserCurrency();
        //***********************************************
        //********After Retriving Data*******************
        //***********************************************

        final String invoiceTitle = newInvoicePOJO.getInvoiceTitle();
        final String invoiceNumber = newInvoicePOJO.getInvoiceNumber();
        final String invoiceClientName = newInvoicePOJO.getClientName();
        final double invoiceClientTotal = newInvoicePOJO.getClientTotalPaid();
        final String invoiceDate = newInvoicePOJO.getInvoiceCurrentDate();
        final String invoiceDueDate = newInvoicePOJO.getInvoiceDueDate();
        final String invoiceTerms = newInvoicePOJO.getInvoiceTerms();
        final String invoicePONumber = newInvoicePOJO.getInvoicePOnumber();
        final String invoiceSignature = newInvoicePOJO.getInvoiceSignature();

        final int discountTypeInvoice = newInvoicePOJO.getInvoiceDiscountType();
        final double discountAmountInvoice = newInvoicePOJO.getInvoiceDiscountAmount();

        final int taxTypeInvoice = newInvoicePOJO.getInvoiceTaxType();
        final int taxInclusiveInvoice = newInvoicePOJO.getInvoiceTaxInclusive();
        final String taxLable = newInvoicePOJO.getInvoiceTaxLable();
        final double taxRate = newInvoicePOJO.getInvoiceTaxRate();

        final double subTotalInvoice = newInvoicePOJO.getInvoiceSubTotal();
        // Only the total is rounded here; the other doubles are inserted through %s as
        // Double.toString, so 100 shows as "100.0" and 12.5 as "12.5".
        final double totalAmountInvoice = convertIntoDecimal(newInvoicePOJO.getInvoiceTotal());
        double paymentAmountInvoice = newInvoicePOJO.getInvoicePaymentAmount();
        final String paymentPaidDate;
        // A non-empty paid date is wrapped in parentheses and shown under Amount Paid, for example
        // "(paid-date-text)"; an empty one leaves that line blank.
        if (!newInvoicePOJO.getInvoicePaymentPaidDate().equals("")) {
            paymentPaidDate = "(" + newInvoicePOJO.getInvoicePaymentPaidDate() + ")";
        } else {
            paymentPaidDate = "";
        }

        final double balanceDueAmount = newInvoicePOJO.getInvoiceBalanceDue();
        final String invoiceNotes = newInvoicePOJO.getInvoiceNotes();

        final String paymentPaypal = newInvoicePOJO.getInvoicePaymentPayPal();
        final String paymentCheque = newInvoicePOJO.getInvoicePaymentCheques();
        final String paymentBank = newInvoicePOJO.getInvoicePaymentBank();
        final String paymentOthers = newInvoicePOJO.getInvoicePaymentOthers();

        // The fallback when the tax type is neither 1 nor 2: the currency, a space, and "0.0".
        String taxLableValue = userPOJO.getUserCurrency() + " 0.0";
        // As in the editor, the discount is a percentage for type 1 and an amount for type 2.
        final double discountMoney = discountTypeInvoice == 1 ? convertIntoDecimal(subTotalInvoice * discountAmountInvoice / 100)
                : discountTypeInvoice == 2 ? discountAmountInvoice : 0;
        // Exclusive tax subtracts the discount before applying the rate. Example: subtotal 200,
        // discount 20, rate 10 gives (200 - 20) * 0.10 = 18, shown as "(excl) " + currency + 18.
        if ((taxTypeInvoice == 1) && (taxInclusiveInvoice == 0)) {
            double totalBeforeDiscount = subTotalInvoice;
            double valueTax = (totalBeforeDiscount - discountMoney) * (taxRate / 100);
            taxLableValue = "(excl) " + userCurrency + convertIntoDecimal(valueTax);
        } else if ((taxTypeInvoice == 1) && (taxInclusiveInvoice == 1)) {
            double totalBeforeDiscount = subTotalInvoice;
            double totalAfterDiscount = totalBeforeDiscount - discountMoney;
            double taxValueTotal = totalAfterDiscount - (totalAfterDiscount / (1 + (taxRate / 100)));
            taxLableValue = "(inc) " + userCurrency + convertIntoDecimal(taxValueTotal);
        }

        // Tax type 2 shows the tax with a leading minus. Example: subtotal 100, discount 10 gives
        // 90; at rate 5 that is 4.5, shown as "-" + currency + 4.5.
        if (taxTypeInvoice == 2) {
            double totalBeforeDiscount = subTotalInvoice;
            double totalAfterDiscount = totalBeforeDiscount - discountMoney;
            double valueTax = totalAfterDiscount * (taxRate / 100);
            taxLableValue = "-" + userCurrency + convertIntoDecimal(valueTax);
        }

        DBBusinessTable dbBusinessTable = new DBBusinessTable(InvoiceMakerPreview.this);
        NewBusinessPOJO newBusinessPOJO = dbBusinessTable.getItemByid(newInvoicePOJO.getBusinessID());

        // Raw logo bytes; the logo markup further down branches on this array being non-null, not
        // on the Uri.
        byte[] businessImgByte = newBusinessPOJO.getBusinessImage();

        String businessOwnerName = " ";
        // Any exception from the owner name getter falls back to a single space, so the "Bill
        // from" block still gets a second line.
        try {
            businessOwnerName = newBusinessPOJO.getBusinessOwnerName();
        } catch (Exception e) {
            businessOwnerName = " ";

        }

        String businessName = newBusinessPOJO.getBusinessName();
        String businessAddressOne = newBusinessPOJO.getBusinessAddressOne();
        String businessAddressTwo = newBusinessPOJO.getBusinessAddressTwo();
        String businessAddressThree = newBusinessPOJO.getBusinessAddressThree();
        String businessMobile = newBusinessPOJO.getBusinessMobile();
        String businessPhone = newBusinessPOJO.getBusinessPhone();
        String businessEmail = newBusinessPOJO.getBusinessEmail();
        String businessWebsite = newBusinessPOJO.getEbusinessWebsite();

        // Always joins all three address parts, so an empty middle part gives text like "1 Main
        // St, , City".
        String businessAddress = businessAddressOne + ", " + businessAddressTwo + ", " + businessAddressThree;

        Uri businessLogoUrl = null;

        // The logo is decoded to a Bitmap and handed to BitmapConversions, which returns a Uri;
        // that Uri's string form becomes the img src.
        if (businessImgByte != null && businessImgByte.length > 0) {
            Bitmap bitmap = BitmapConversions.getImage(businessImgByte);
            if (bitmap != null) {
                businessLogoUrl = BitmapConversions.BitmapToUriLogo(this, bitmap);
            }
        } else {
            Log.e("InvoiceMakerPreview", "No Logo Found");
        }

        Uri businessSignature = null;

        // The signature is stored as a string and decoded by BitmapConversions.StringToBitMap; the
        // signature block is added only when a Uri came out of this.
        if (!invoiceSignature.equals("")) {
            Bitmap bitmap = BitmapConversions.StringToBitMap(invoiceSignature);
            if (bitmap != null) {
                businessSignature = BitmapConversions.BitmapToUriSignature(this,bitmap);
            }
        } else {
            Log.e("InvoiceMakerPreview", "No Signature Found");
        }

        String clientEmail = "";
        String clientAddressThree = "";
        String clientPhone = "";
        String clientMobile = "";
        String clientFax = "";
        String clientContact = "";
        String clientAddressOne = "";
        String clientAddressTwo = "";

        // Client details stay empty strings unless the invoice names a client other than blank, a
        // single space or "No Client"; only then is newClientPOJO read.
        if ((invoiceClientName.equals(" ")) || (invoiceClientName.equals("")) || (invoiceClientName == null) || (invoiceClientName.equals("No Client"))) {

        } else {
            clientEmail = newClientPOJO.getClientEmail();
            clientPhone = newClientPOJO.getClientPhone();
            clientMobile = newClientPOJO.getClientMobile();
            clientFax = newClientPOJO.getClientFax();
            clientContact = newClientPOJO.getClientContact();
            clientAddressOne = newClientPOJO.getClientAddressOne();
            clientAddressTwo = newClientPOJO.getClientAddressTwo();
            clientAddressThree = newClientPOJO.getClientAddressThree();
        }

        // Invoice-level discount display. Type 1 is a percentage: amount 10 on subtotal 200 shows
        // "Discounts(10.0%):" with 20.0. Any other type shows "Flat" and the stored amount itself,
        // for example "Discounts(Flat):" with 15.0.
        String discounValue = "Flat";
        double discountAmountValue = 0;
        String percentageSign = "";

        if (discountTypeInvoice == 1) {
            discounValue = String.valueOf(discountAmountInvoice);
            discountAmountValue = convertIntoDecimal(discountAmountInvoice * (subTotalInvoice / 100));
            percentageSign = "%";
        } else {
            discounValue = "Flat";
            discountAmountValue = convertIntoDecimal(discountAmountInvoice);
            percentageSign = "";
        }

        // The page is built from String.format calls even for fixed text, so any literal percent
        // sign in these templates must be written as %% (as the VAT cell does). Values inserted
        // through %s are not reinterpreted.
        StringBuilder result = new StringBuilder();


        // Applied before the HTML is loaded, so the wide viewport and overview settings are active
        // when the fixed-pixel column widths below are laid out.
        setDesktopMode(webView, true);
        result.append(String.format("<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "    <title>Free Invoice Maker</title>\n" +
                "    <link href=\"file:///android_asset/css/vendor.css\" type=\"text/css\" rel=\"stylesheet\" />\n" +
                "    <link href=\"file:///android_asset/css/app.css\" type=\"text/css\" rel=\"stylesheet\" />\n"));
        // Column layout is set with widths and cumulative negative right margins. Header widths
        // 92, 122, 92, 92, 102 give margins -92, -92-122=-214, -214-92=-306, -306-92=-398 and
        // -398-102=-500. Row cells are 2px narrower but use the same margins, so values sit under
        // their headers.
        result.append(String
                .format("<style>\n" +
                        "         .invoice .items-holder .items-table-header {\n" +
                        "            padding-right: 523px;\n" +
                        "            padding-bottom: 2px\n" +
                        "        }\n" +
                        "\n" +
                        "        .invoice .items-holder .items-table-header .quantity {\n" +
                        "            width: 92px;\n" +
                        "            margin-right: -92px\n" +
                        "        }\n" +
                        "\n" +
                        "        .invoice .items-holder .items-table-header .unit_cost {\n" +
                        "            width: 122px;\n" +
                        "            margin-right: -214px\n" +
                        "        }\n" +
                        "\n" +
                        "        .invoice .items-holder .items-table-header .vat {\n" +
                        "            width: 92px;\n" +
                        "            margin-right: -306px\n" +
                        "        }\n" +
                        "\n" +
                        "        .invoice .items-holder .items-table-header .discount {\n" +
                        "            width: 92px;\n" +
                        "            margin-right: -398px\n" +
                        "        }\n" +
                        "\n" +
                        "        .invoice .items-holder .items-table-header .amount {\n" +
                        "            width: 102px;\n" +
                        "            margin-right: -500px\n" +
                        "        }\n" +
                        "\n" +
                        "        .invoice .items-holder .items-table .item-row .main-row {\n" +
                        "            padding-right: 498px;\n" +
                        "        }\n" +
                        "\n" +
                        "        .invoice .items-holder .items-table .item-row .main-row .quantity {\n" +
                        "            width: 90px;\n" +
                        "            margin-right: -92px\n" +
                        "        }\n" +
                        "\n" +
                        "        .invoice .items-holder .items-table .item-row .main-row .unit_cost {\n" +
                        "            width: 120px;\n" +
                        "            margin-right: -214px\n" +
                        "        }\n" +
                        "\n" +
                        "        .invoice .items-holder .items-table .item-row .main-row .vat {\n" +
                        "            width: 90px;\n" +
                        "            margin-right: -306px\n" +
                        "        }\n" +
                        "\n" +
                        "        .invoice .items-holder .items-table .item-row .main-row .discount {\n" +
                        "            width: 90px;\n" +
                        "            margin-right: -398px\n" +
                        "        }\n" +
                        "\n" +
                        "        .invoice .items-holder .items-table .item-row .main-row .amount {\n" +
                        "            width: 100px;\n" +
                        "            margin-right: -500px;\n" +
                        "            text-align: right\n" +
                        "        } \n" +
                        "    </style>"));
        // Opens the body and the title column; the invoice title fills the single placeholder.
        result.append(String.format("</head>\n" +
                "<body>\n" +
                "    <div id=\"static\" class=\"invoice-holder clearfix\">\n" +
                "        <div class=\"papers\">\n" +
                "            <div class=\"invoice\">\n" +
                "                <div class=\"two-col clearfix\">\n" +
                "                    <div class=\"title\">\n" +
                "                        <p class=\"input-label\">%s</p>\n" +
                "                        <div class=\"subtitle\">", invoiceTitle));

        result.append(String.format("<p><span>#</span> %s</p>", invoiceNumber));

        result.append(String.format("</div>\n" +
                "                    </div>\n" +
                "\n" +
                "                    <div class=\"col contact-info\">"));
        // With logo bytes present the img tag is written; otherwise the logo block holds two line
        // breaks.
        if (businessImgByte != null) {
            result.append(String.format("<div class=\"logo\">\n" +
                    "                            <img src=\"%s\">\n" +
                    "                        </div>", businessLogoUrl));
        } else {
            result.append(String.format("<div class=\"logo\">\n" +
                    "                            <br>\n" +
                    "                            <br>\n" +
                    "                        </div>"));
        }

        result.append(String.format("<div class=\"contact from\">\n" +
                "                            <div class=\"filedFrom\">\n" +
                "                                <p  style = \"margin:0px\">Bill from:</p>\n" +
                "                            </div>\n" +
                "                            <div class=\"value\">\n" +
                "                                <p style = \"margin:0px\" class=\"bold\">%s</p>\n" +
                "                                <p>%s</p>\n" +
                "                            </div>\n" +
                "                        </div>", businessName, businessOwnerName));

        // Nine placeholders are filled in order: name, contact, phone, mobile, email, fax and
        // three address lines. Blank values leave empty paragraphs. The trailing closing div also
        // ends the contact-info column opened above.
        result.append(String.format("<div class=\"contact to\">\n" +
                "                            <div class=\"field\">\n" +
                "                                <p>Bill To:</p>\n" +
                "                            </div>\n" +
                "                            <div class=\"value\">\n" +
                "                                <p style = \"margin:0px\" class=\"bold\">%s</p>\n" +
                "                                <p style = \"margin:0px\">%s</p>\n" +
                "                                <p style = \"margin:0px\">%s</p>\n" +
                "                                <p style = \"margin:0px\">%s</p>\n" +
                "                                <p style = \"margin:0px\">%s</p>\n" +
                "                                <p style = \"margin:0px\">%s</p>\n" +
                "                                <p style = \"margin:0px\">%s</p>\n" +
                "                                <p style = \"margin:0px\">%s</p>\n" +
                "                                <p style = \"margin:0px\">%s</p>\n" +
                "                            </div>\n" +
                "                        </div>" +
                "                       </div>",
                invoiceClientName, clientContact, clientPhone, clientMobile, clientEmail, clientFax, clientAddressOne, clientAddressTwo, clientAddressThree));

        // Right-hand column with date, due date and the balance due, which is the stored double
        // printed unrounded.
        result.append(String.format("<div class=\"col\">\n" +
                        "                        <div class=\"input-group addon-input\">\n" +
                        "                            <p class=\"input-label\">Date:</p>\n" +
                        "                            <div class=\"input-group-addon\">\n" +
                        "                                <p class=\"input-label bold\">%s</p>\n" +
                        "                            </div>\n" +
                        "                        </div>\n" +
                        "\n" +
                        "                        <div class=\"input-group addon-input\">\n" +
                        "                            <p class=\"input-label\">Due Date:</p>\n" +
                        "                            <div class=\"input-group-addon\">\n" +
                        "                                <p class=\"input-label bold\">%s</p>\n" +
                        "                            </div>\n" +
                        "                        </div>\n" +
                        "\n" +
                        "                        <div class=\"input-group addon-input highlight\">\n" +
                        "                            <p class=\"input-label bold\">Balance Due:</p>\n" +
                        "                            <div class=\"input-group-addon\">\n" +
                        "                                <p class=\"input-label bold\"><span class=\"currency-symbol\">%s</span>%s</p>\n" +
                        "                            </div>\n" +
                        "                        </div>\n" +
                        "                    </div>\n" +
                        "                </div>", invoiceDate, invoiceDueDate, userCurrency, balanceDueAmount));

        // Header cells are appended Amount first and Description last; each row below uses the
        // same order and class names, so the CSS margins line up values with headers.
        result.append(String.format(" <div class=\"items-holder\">\n" +
                "                    <div class=\"items-table-header\">\n" +
                "                        <div class=\"amount\">\n" +
                "                            <div class=\"field bordered\">\n" +
                "                                <span class=\"input-label form-control\">Amount</span>\n" +
                "                            </div>\n" +
                "                        </div>\n"));

        result.append(String.format("<div class=\"discount\">\n" +
                "                            <div class=\"field bordered\">\n" +
                "                                <span class=\"input-label form-control\">Discount</span>\n" +
                "                            </div>\n" +
                "                        </div>\n" +
                "                        <div class=\"vat\">\n" +
                "                            <div class=\"field bordered\">\n" +
                "                                <span class=\"input-label form-control\">VAT</span>\n" +
                "                            </div>\n" +
                "                        </div>"));
        result.append(String.format(" <div class=\"unit_cost\">\n" +
                "                            <div class=\"field bordered\">\n" +
                "                                <span class=\"input-label form-control\">Rate</span>\n" +
                "                            </div>\n" +
                "                        </div>\n" +
                "                        <div class=\"quantity\">\n" +
                "                            <div class=\"field bordered\">\n" +
                "                                <span class=\"input-label form-control\">Quantity</span>\n" +
                "                            </div>\n" +
                "                        </div>\n" +
                "                        <div class=\"name\">\n" +
                "                            <div class=\"field bordered\">\n" +
                "                                <span class=\"input-label form-control\">Description</span>\n" +
                "                            </div>\n" +
                "                        </div>\n" +
                "                    </div>\n" +
                "                    <div class=\"items-table\">"));

        //*********Invoice items**************************
        DBInvoiceItems dbInvoiceItems = new DBInvoiceItems(InvoiceMakerPreview.this);
        // Items are fetched by the invoice's database ID and printed in the order the list returns
        // them.
        ArrayList<InvoiceItemPOJO> invoiceItemPOJOArrayList = dbInvoiceItems.getListItemsByInvoiceID(newInvoiceIDForEdit);

        if (invoiceItemPOJOArrayList.size() != 0) {
            for (InvoiceItemPOJO rowdata : invoiceItemPOJOArrayList) {
                result.append(String.format("<div class=\"item-row\">\n" +
                        "                            <div class=\"main-row\">"));

                // Item discount type 0 shows a percent sign and any other value shows none, which
                // differs from the invoice-level discount where type 1 means percent.
                int type = rowdata.getItemDiscountType();
                String sign = "";
                if (type == 0) {
                    sign = "%";
                } else {
                    sign = "";
                }

                result.append(String.format("<div class=\"amount value\">\n" +
                                "                                    <span class=\"currency-symbol\">%s</span>%s\n" +
                                "                                </div>\n",
                        userCurrency, rowdata.getItemTotalAmount()));

                // The %% after the tax percentage prints a literal percent sign, so a rate 5.0
                // reads "5.0%".
                result.append(String.format("<div class=\"discount value\">%s%s</div>\n" +
                        "                                <div class=\"vat value\">%s%%</div>", rowdata.getItemDiscountAmount(), sign, rowdata.getItemTaxPercentage()));

                result.append(String.format("<div class=\"unit_cost value\">\n" +
                                "                                    <span class=\"currency-symbol\">%s</span>%s\n" +
                                "                                </div>\n" +
                                "                                <div class=\"quantity value\">%s</div>\n" +
                                "                                <div class=\"name value\">\n" +
                                "                                    <p>%s</p>",
                        userCurrency, rowdata.getInvoiceItemUnitCost(), rowdata.getItemQuantity(), rowdata.getInvoiceItemName()));

                // The description paragraph is added only for non-empty item notes.
                if (!rowdata.getItemNotes().isEmpty()) {
                    result.append(String.format("<p class=\"description\">%s</p>", rowdata.getItemNotes()));
                }

                // Closes the name cell, then the next line closes main-row and item-row; these
                // three closings balance the three divs opened for each row.
                result.append(String.format("</div>"));
                result.append(String.format("</div></div>"));

            }

        } else {
            // Placeholder row used when the invoice has no items: zero amount and rate, no
            // discount or VAT cells, and fixed "No Item Added" text.
            result.append(String.format("<div class=\"item-row\">\n" +
                    "                            <div class=\"main-row\">\n" +
                    "                                <div class=\"amount value\">\n" +
                    "                                    <span class=\"currency-symbol\">%s</span>0\n" +
                    "                                </div>\n" +
                    "                                <div class=\"unit_cost value\">\n" +
                    "                                    <span class=\"currency-symbol\">%s</span>0\n" +
                    "                                </div>\n" +
                    "                                <div class=\"quantity value\"></div>\n" +
                    "                                <div class=\"name value\">\n" +
                    "                                    <p>No Item Added</p>\n" +
                    "                                    <p class=\"description\">No Description Added</p>\n" +
                    "                                </div>\n" +
                    "                            </div>\n" +
                    "                        </div>", userCurrency, userCurrency));
        }

        // Closes items-table and items-holder.
        result.append(String.format("</div> </div>"));

        // Subtotal and discount rows; the currency is printed with a leading minus inside the
        // discount's currency span, for example "-$" followed by 20.0.
        result.append(String.format("<div class=\"two-col clearfix\">\n" +
                "                    <div class=\"col col-offset\">\n" +
                "                        <div class=\"input-group addon-input\">\n" +
                "                            <p class=\"input-label\">Subtotal:</p>\n" +
                "                            <div class=\"input-group-addon\">\n" +
                "                                <p class=\"input-label bold\"><span class=\"currency-symbol\">%s</span>%s</p>\n" +
                "                            </div>\n" +
                "                        </div>\n" +
                "\n" +
                "                        <div class=\"input-group addon-input\">\n" +
                "                            <div class=\"input-label\">Discounts(%s%s):</div>\n" +
                "                            <div class=\"input-group-addon\">\n" +
                "                                <p class=\"input-label bold\"><span class=\"currency-symbol\">-%s</span>%s</p>\n" +
                "                            </div>\n" +
                "                        </div>\n",
                userCurrency, subTotalInvoice, discounValue, percentageSign, userCurrency, discountAmountValue));

        // Tax label and rate, for example "VAT(10.0%):", followed by taxLableValue, which already
        // carries its own prefix and currency, hence the empty currency span.
        result.append(String.format(" <div class=\"input-group addon-input\">\n" +
                        "                            <div class=\"input-label\">%s(%s%%):</div>\n" +
                        "                            <div class=\"input-group-addon\">\n" +
                        "                                <p class=\"input-label bold\"><span class=\"currency-symbol\"></span>%s</p>\n" +
                        "                            </div>\n" +
                        "                        </div>\n",
                taxLable, taxRate, taxLableValue));

        // The total is the rounded value from above; the paid amount is the raw stored double,
        // with the bracketed paid date in grey below it.
        result.append(String.format(" <div class=\"input-group addon-input\">\n" +
                        "                            <div class=\"input-label\">Total:</div>\n" +
                        "                            <div class=\"input-group-addon\">\n" +
                        "                                <p class=\"input-label bold\"><span class=\"currency-symbol\">%s</span>%s</p>\n" +
                        "                            </div>\n" +
                        "                        </div>\n" +
                        "\n" +
                        "                        <div class=\"input-group addon-input\">\n" +
                        "                            <div class=\"input-label\">Amount Paid:</div>\n" +
                        "                            <div class=\"input-group-addon\">\n" +
                        "                                <p style = \"margin:0px;\" class=\"input-label bold\"><span class=\"currency-symbol\">%s</span>%s</p>\n" +
                        "                                <p style = \"margin:0px; color:#7A807A\">%s</p>\n" +
                        "                            </div>\n" +
                        "                        </div>\n" +
                        "                    </div>\n" +
                        "                </div>",
                userCurrency, totalAmountInvoice, userCurrency, paymentAmountInvoice, paymentPaidDate));


        // Opens the footer that holds the signature, payment details, notes and terms; it is
        // closed after the terms block.
        result.append(String.format(" <div class=\"footer\">\n"));

        if (businessSignature != null) {

            result.append(String.format("<div class=\"invoice-signature\">\n" +
                    "                        <p>Signature:</p>\n" +
                    "                        <img src=\"%s\" />\n" +
                    "                    </div>", businessSignature));
        }

        // Each payment method block is added only when its text is neither empty nor a single
        // space.
        if (!paymentPaypal.isEmpty() && !paymentPaypal.equals(" ")) {
            result.append(String.format("<div class=\"notes-holder\"><div class=\"field\">\n" +
                    "                            <p class=\"input-label\">Paypal:</p>\n" +
                    "                        </div>"));
            result.append(String.format("<div class=\"value\">\n" +
                    "                            <p class=\"notes\"> %s</p>\n" +
                    "                        </div></div>\n", paymentPaypal));
        }

        if (!paymentCheque.isEmpty() && !paymentCheque.equals(" ")) {
            result.append(String.format("<div class=\"notes-holder\"><div class=\"field\">\n" +
                    "                            <p class=\"input-label\">Cheque detail:</p>\n" +
                    "                        </div>"));
            result.append(String.format("<div class=\"value\">\n" +
                    "                            <p class=\"notes\"> %s</p>\n" +
                    "                        </div></div>\n", paymentCheque));
        }

        if (!paymentBank.isEmpty() && !paymentBank.equals(" ")) {
            result.append(String.format("<div class=\"notes-holder\"><div class=\"field\">\n" +
                    "                            <p class=\"input-label\">Bank detail:</p>\n" +
                    "                        </div>"));
            result.append(String.format("<div class=\"value\">\n" +
                    "                            <p class=\"notes\"> %s</p>\n" +
                    "                        </div></div>\n", paymentBank));
        }

        if (!paymentOthers.isEmpty() && !paymentOthers.equals(" ")) {
            result.append(String.format("<div class=\"notes-holder\"><div class=\"field\">\n" +
                    "                            <p class=\"input-label\">Other detail:</p>\n" +
                    "                        </div>"));
            result.append(String.format("<div class=\"value\">\n" +
                    "                            <p class=\"notes\"> %s</p>\n" +
                    "                        </div></div>\n", paymentOthers));
        }

        // Notes and terms are only checked for emptiness, so a value of a single space still
        // produces its block.
        if (!invoiceNotes.isEmpty()) {
            result.append(String.format("<div class=\"notes-holder\"><div class=\"field\">\n" +
                    "                            <p class=\"input-label\">Notes:</p>\n" +
                    "                        </div>"));
            result.append(String.format("<div class=\"value\">\n" +
                    "                            <p class=\"notes\"> %s</p>\n" +
                    "                        </div></div>\n", invoiceNotes));
        }

        if (!invoiceTerms.isEmpty()) {
            result.append(String.format("                    <div class=\"terms-holder\">\n" +
                    "<div class=\"field\">\n" +
                    "                            <p class=\"input-label\">Terms:</p>\n" +
                    "                        </div>"));
            result.append(String.format("<div class=\"value\">\n" +
                    "                            <p class=\"notes\">%s</p>\n" +
                    "                        </div></div>\n", invoiceTerms));
        }

        result.append(String.format(" </div>"));

        // Promotional footer lines. They are cleared only when the "premium_all" flag is set and
        // "unlimited_all" is not; in every other combination both lines stay.
        String madeby = "This invcoice is generated by Free Invoice maker";
        String makeunlimited = "Make and send unlimited invoices, Click here to send now";
        if (SharedPrefPurchased.getsavedPurchased(InvoiceMakerPreview.this, "premium_all").equals("premium_all")) {
            if (SharedPrefPurchased.getsavedPurchased(InvoiceMakerPreview.this, "unlimited_all").equals("unlimited_all")) {
                madeby = "This invcoice is generated by Free Invoice maker";
                makeunlimited = "Make and send unlimited invoices, Click here to send now";
            } else {
                madeby = "";
                makeunlimited = "";
            }
        } else {
            madeby = "This invcoice is generated by Free Invoice maker";
            makeunlimited = "Make and send unlimited invoices, Click here to send now";
        }

        // Seven placeholders are filled in order: business address, mobile, phone, email, website,
        // then the two promotional lines; the last sits inside a link to the app's store page.
        result.append(String.format("<div>\n" +
                        "                    <div class=\"invoice-footer\">\n" +
                        "                        <hr>\n" +
                        "                        <p class=\"notes\">%s</p>\n" +
                        "                        <p class=\"notes\">%s</p>\n" +
                        "                        <p class=\"notes\">%s</p>\n" +
                        "                        <p class=\"notes\">%s</p>\n" +
                        "                        <p class=\"notes-link\">%s</p>\n" +
                        "                        <p class=\"notes\">%s</p>\n" +
                        "                        <a href=\"https://play.google.com/store/apps/details?id=com.selmebex.maker.invoicemaker.invoicegenerator\"><p class=\"notes-link\">%s</p></a>\n" +
                        "                    </div>\n" +
                        "                </div>",
                businessAddress, businessMobile, businessPhone, businessEmail, businessWebsite, madeby, makeunlimited));


        // Photo attachments for the invoice go after the footer, each as a heading with its
        // description above its image.
        DBPhotoTable dbPhotoTable = new DBPhotoTable(InvoiceMakerPreview.this);
        ArrayList<NewPhotoPOJO> newPhotoPOJOArrayList = dbPhotoTable.getListItemsByInvoiceID(newInvoiceIDForEdit);

        if (newPhotoPOJOArrayList.size() != 0) {
            result.append(String.format("<div class=\"invoice-attachment\">"));
            for (NewPhotoPOJO rowdata : newPhotoPOJOArrayList) {

                Uri uri = null;
                String desc = rowdata.getPhotoDescription();
                // Each photo is decoded and converted with the same helper used for the business
                // logo.
                Bitmap bitmap = BitmapConversions.getImage(rowdata.getPhotoImage());
                if (bitmap != null) {
                    uri = BitmapConversions.BitmapToUriLogo(InvoiceMakerPreview.this, bitmap);
                }
                result.append(String.format("<div>"));
                result.append(String.format("<h4>%s</h4>", desc));
                result.append(String.format("<img src=\"%s\">", uri));
                result.append(String.format("</div>"));
            }
            result.append(String.format("</div>"));
        }


        // Closes the invoice, papers and invoice-holder divs opened at the start of the body.
        result.append(String.format(" </div>\n" +
                "        </div>\n" +
                "    </div>\n" +
                "</body>\n" +
                "\n" +
                "</html>"));

        // With a null base URL the page is loaded from the string as UTF-8 HTML; the print and
        // share handlers render whatever this WebView shows when they are clicked.
        webView.loadDataWithBaseURL(null, result.toString(), "text/html", "utf-8", null);


    }

    /**
     * Builds the file name from the prefix plus Date.toString and ".pdf". Two downloads within the
     * same second therefore get the same name, and the name contains spaces and colons. The file
     * is always written to directory[0]. On success PdfView.openPdfFile asks whether to open the
     * file.
     */
    private void createWebPrintJob(WebView webView, String fileName) {
        String fileNameDir = fileName + Calendar.getInstance().getTime().toString() + ".pdf";

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        progressDialog.show();

        PdfView.createWebPrintJob(this, webView, directory[0], fileNameDir, new PdfView.Callback() {
            @Override
            public void success(String path) {
                progressDialog.dismiss();
                PdfView.openPdfFile(InvoiceMakerPreview.this, getString(R.string.app_name), "Do you want to open the pdf file?" + fileNameDir, path);

            }

            @Override
            public void failure() {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Download on Q and below: the name is only the timestamp and ".pdf", without the invoice
     * prefix, and the file goes to the public DCIM folder. Success and failure handling match
     * createWebPrintJob.
     */
    private void createWebPrintForLowAndroid(WebView webView) {
        String fileName = Calendar.getInstance().getTime().toString() + ".pdf";
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        progressDialog.show();

        PdfView.createWebPrintJob(this, webView, directoryLowAndroid, fileName, new PdfView.Callback() {
            @Override
            public void success(String path) {
                progressDialog.dismiss();
                PdfView.openPdfFile(InvoiceMakerPreview.this, getString(R.string.app_name), "Do you want to open the pdf file?" + fileName, path);
            }

            @Override
            public void failure() {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always starts InvoicesActivity with both IDs under the same extra keys this
        // activity read, then finishes this one.
        Intent intent = new Intent(InvoiceMakerPreview.this, InvoicesActivity.class);
        intent.putExtra("savedinvocieAdapterIDforEdit", newInvoiceAdapterIDForEdit);
        intent.putExtra("savedinvoiceIDforEdit", newInvoiceIDForEdit);
        startActivity(intent);
        // Zero animation resources turn off the transition animation for this switch.
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Returns false and starts the permission request at the same time. The click that triggered
     * it just shows its toast, and the user has to tap again once permission is granted. Above
     * API 29 the PDF goes to the app's own folder, which needs no permission.
     */
    public boolean isStoragePermissionGranted() {
        // Permission is requested only on API 23 through 29; the runtime check does not exist
        // below 23, and above 29 the PDF goes to an app-specific folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("Granted", "Permission is granted");
                return true;
            } else {

                Log.v("Revoked", "Permission is revoked");
                // Request code 1 is passed along with the request; the click that triggered it
                // returns false and shows its permission toast.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation, and not needed above 29

            Log.v("Granted", "Permission is granted");
            return true;
        }
    }

    /**
     * Rounds to at most two decimals with DecimalFormat's default HALF_EVEN mode, then parses the
     * text back. Example: 0.125 formats as "0.12" and returns 0.12; 3.14159 gives 3.14; 18.0 gives
     * "18" and returns 18.0. The pattern has no grouping, so 12345.678 gives "12345.68", which
     * parses cleanly.
     */
    private double convertIntoDecimal(double value) {
        // Fixed symbols so the formatted text can always be parsed back
        DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
        String parse = df.format(value);
        return Double.parseDouble(parse);
    }

    /**
     * Current interstitial; replaced by loadAds unless a ready one is already held, and shown by
     * the click handlers when ready.
     */
    private MaxInterstitialAd interstitialAd;
    // Runs the delayed ad reloads; onDestroy drops the ones still waiting.
    private final Handler adRetryHandler = new Handler();
    /**
     * Counts consecutive failed interstitial loads; reset to 0 by onAdLoaded and used to size the
     * retry delay.
     */
    private int retryAttempt;

    @Override
    public void onAdLoaded(MaxAd ad) {
        retryAttempt = 0;
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // Interstitial ad failed to load, retry with exponential backoff
        retryAttempt++;
        // The delay doubles per failure and is capped at 2^6 seconds: attempt 1 waits 2 s, attempt
        // 2 waits 4 s, attempt 3 waits 8 s, and attempt 6 or later waits 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

        adRetryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads the field when the retry fires, so it reloads whichever interstitial
                // loadAds stored most recently.
                interstitialAd.loadAd();
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // Interstitial Ad is hidden. Pre-load the next ad.
        interstitialAd.loadAd();
    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // Interstitial ad failed to display. Load the next ad.
        interstitialAd.loadAd();
    }

    /**
     * Builds a new interstitial and overwrites the previous reference, unless that one is ready:
     * it is kept so the click handlers can show it. This activity is registered as the listener
     * for each new instance.
     */
    private void loadAds() {
        if (interstitialAd != null && interstitialAd.isReady()) {
            return;
        }

        interstitialAd = new MaxInterstitialAd("YOUR_AD_UNIT_ID", InvoiceMakerPreview.this);
        interstitialAd.setListener(InvoiceMakerPreview.this);
        interstitialAd.loadAd();

    }

    /**
     * Looks up the banner view, makes it visible, loads it and starts auto-refresh; only called
     * for users without the ad-removal flag.
     */
    private void BannerAds() {
        adView = findViewById(R.id.adView);
        adView.setVisibility(View.VISIBLE);
        adView.loadAd();
        adView.startAutoRefresh();
    }

    @Override
    protected void onDestroy() {
        // Pending retries are removed before the interstitial is destroyed, so no queued retry
        // calls loadAd on a destroyed instance.
        adRetryHandler.removeCallbacksAndMessages(null);
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
