/*
 * Settings screen that ties each row to one action: mail support, back up the local database file
 * and upload it, download a server backup and copy it over the live database, export all invoices
 * to a CSV file and share it, pick a currency, and open the purchase, login, review and web pages.
 * Backup and restore use the same file, invoicemaker.db, inside the first entry of the directory
 * array built in onCreate. Restore is a chain of steps, each started from the one before it:
 * confirm dialog, Volley status check, Retrofit download, then a file copy. Saved purchase strings
 * decide which labels and click handlers are set.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.invoices;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.selmebex.maker.invoicemaker.invoicegenerator.MainHomeMenu;
import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.selmebex.maker.invoicemaker.invoicegenerator.backup.ApiInterface;
import com.selmebex.maker.invoicemaker.invoicegenerator.backup.AppConfig;
import com.selmebex.maker.invoicemaker.invoicegenerator.backup.ServiceGenerator;
import com.selmebex.maker.invoicemaker.invoicegenerator.billingactivity.BillingProcessAdsFree;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.databases.DBNewInvoice;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.pojo.NewInvoicePOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.user.DBNewUser;
import com.selmebex.maker.invoicemaker.invoicegenerator.user.UserCurrency;
import com.selmebex.maker.invoicemaker.invoicegenerator.user.UserPOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.userlogin.UserLogin;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.SharedPrefPurchased;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.Utils;
import com.mynameismidori.currencypicker.CurrencyPicker;
import com.mynameismidori.currencypicker.CurrencyPickerListener;
import com.opencsv.CSVWriter;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity for the settings screen; every listener is attached in initListener, which needs the
 * views found by initView.
 */
public class SettingSection extends AppCompatActivity {
    private LinearLayout ll_contactUS, ll_backUp, ll_importDB, ll_export, ll_currency, ll_upgradeAdsFree, ll_userSignin;
    private TextView tv_upgradeAdsFreeDetail;
    private TextView txt_currency;
    private TextView tv_backup;
    private ProgressBar import_progressBar,backup_progressBar;
    /**
     * App-specific external directories, one per storage volume; backup, download and restore all
     * use entry 0 only.
     */
    File[] directory;
    private TextView tv_appVersion;
    /**
     * Path of the newest CSV export, set by exportInvoicesToCsv and read by shareCSVFile.
     */
    private String exportedFile;
    private LinearLayout ll_rate_us, ll_privacyPolicy, ll_termsofUse;
    private DBNewUser dbNewUser;
    private TextView tv_upgradeToPremium,tv_upgradeToPremiumDetail, tv_userSignin, tv_userSigninDetail;
    private LinearLayout ll_upgradeNow, ll_paymentInstructions;
    private ImageView btnBack;
    /**
     * Holds the result of the review request so the review flow can be launched from the request's
     * callback.
     */
    ReviewInfo reviewInfo;
    ReviewManager reviewmanager;
    /**
     * Preferences file "UserInfo"; initListener reads its "prefStatus" entry to choose the sign-in
     * row behaviour.
     */
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Built here, before any click can happen, because the backup and restore handlers index
        // into it directly.
        directory = ContextCompat.getExternalFilesDirs(this, (Environment.DIRECTORY_DOWNLOADS + File.separator + "/InvoiceMakerBackup"));

        // Must exist before initView, which reads user record 0 to show the saved currency.
        dbNewUser = new DBNewUser(this);
        initView(); // find views

        // Loaded before initListener, which reads it when it runs.
        sharedPreferences = getSharedPreferences("UserInfo",MODE_PRIVATE);

        // getAppVersion returns null if the package lookup fails, and "" + null shows the text
        // "null"; otherwise the versionName is shown as is.
        tv_appVersion.setText("" + getAppVersion(SettingSection.this));

        // A purchase counts only when getsavedPurchased returns the key itself; for example, a
        // saved "premium_all" makes the first test false and selects the premium labels.
        if ((!SharedPrefPurchased.getsavedPurchased(this, "premium_all").equals("premium_all")) &&
                (!SharedPrefPurchased.getsavedPurchased(this, "unlimited_all").equals("unlimited_all"))) {
            tv_upgradeToPremium.setText("Upgrade to Premium");
            tv_upgradeToPremiumDetail.setText("Unlimited invoices, send unlimited invoices, unlimited backups, unlimited downloads, 24/7 support");
        }else{
            tv_upgradeToPremium.setText("You are using Premium version");
            tv_upgradeToPremiumDetail.setText("Great you are enjoying unlimited invoices version and many other features.");
        }

        // Runs after initView and the preference load, since the listeners use those views and
        // prefStatus.
        initListener();

    }

    /**
     * Attaches every click handler and sets the labels that depend on purchase and login state,
     * once per onCreate.
     */
    private void initListener() {
        //Contact US
        ll_contactUS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] to = {"support@app-vendor.example"};
                String[] cc = {"Invoice Maker Support"};
                // Email intent with the support address, a CC entry, a subject and a body; the
                // user picks the sending app from a chooser.
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setData(Uri.parse("mailto:"));
                email.setType("text/plain");
                email.putExtra(Intent.EXTRA_EMAIL, to);
                email.putExtra(Intent.EXTRA_CC, cc);
                email.putExtra(Intent.EXTRA_SUBJECT, "Select Gmail");
                email.putExtra(Intent.EXTRA_TEXT, "Write or attach any problem if you have");

                try {
                    // The settings screen closes once the chooser starts; if no app handles the
                    // intent, the catch shows a toast and the screen stays open.
                    SettingSection.this.startActivity(Intent.createChooser(email, "Send mail..."));
                    finish();
                } catch (ActivityNotFoundException e) {
                    Utils.FancyErrorToastMessage(SettingSection.this, "There is no email client installed.");
                }
            }
        });

        //BackUP
        ll_backUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Backup is allowed only when the record for StaticVariables.USER_ID has a
                // non-empty email, because uploadFile sends that email with the file.
                DBNewUser dbNewUser = new DBNewUser(SettingSection.this);
                UserPOJO usersPOJO = dbNewUser.getItemByid(StaticVariables.USER_ID);
                String userEmail = usersPOJO.getUserEmail();
                if(!TextUtils.isEmpty(userEmail)){
                    backup_progressBar.setVisibility(View.VISIBLE);
                    // The copy runs on this same main thread and blocks it; posting it 100 ms
                    // later lets the looper draw the progress bar first.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            backUpDatabaseAndroidTen();
                        }
                    }, 100);

                }else{
                    Utils.FancyErrorToastMessage(SettingSection.this, "You are not logged in!. Log in or register to make backup");
                }

            }
        });

        // Opens the payment instructions screen on top of this one, without finishing it.
        ll_paymentInstructions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingSection.this, PaymentInstructionsForSetting.class);
                SettingSection.this.startActivity(intent);
            }
        });

        ll_importDB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DBNewUser dbNewUser = new DBNewUser(SettingSection.this);
                UserPOJO usersPOJO = dbNewUser.getItemByid(StaticVariables.USER_ID);
                String userEmail = usersPOJO.getUserEmail();
                // Restore also needs a non-empty email, since the server backup is looked up by
                // that email; a confirm dialog comes before anything is replaced.
                if (!TextUtils.isEmpty(userEmail)) {
                    AlearDialogBox();
                } else {
                    Utils.FancyErrorToastMessage(SettingSection.this, "You are not logged in!. Log in to import your backup");
                }

            }
        });


        //Export CSV
        ll_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads every saved invoice and writes them in one CSV file.
                DBNewInvoice db = new DBNewInvoice(getApplicationContext());
                List<NewInvoicePOJO> invoices = db.getListItems();
                // exportInvoicesToCsv returns false for an empty invoice list too, so the error
                // toast shows even when permission is granted; sharing runs only on true.
                if (exportInvoicesToCsv(SettingSection.this, invoices)) {
                    Utils.FancySuccessToastMessage(SettingSection.this, "CSV saved to Downloader folder -> invoicemaker folder");
                    shareCSVFile();
                } else {
                    Utils.FancyErrorToastMessage(SettingSection.this, "Exporting failed!, please allow storage permission");
                }
            }
        });

        //Select currency
        ll_currency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The currency picker dialog shows this title; the listener below runs once the
                // user picks an entry.
                final CurrencyPicker currencyPicker = CurrencyPicker.newInstance("Select Currency"); // dialog title

                currencyPicker.setListener(new CurrencyPickerListener() {
                    @Override
                    public void onSelectCurrency(String name, String code, String symbol, int flagDrawableResID) {

                        // The currency goes into user record 0, not the USER_ID record, as the
                        // symbol plus one space; for example, "$" is stored as "$ ".
                        DBNewUser dbNewUser = new DBNewUser(SettingSection.this);
                        UserPOJO usersPOJO = dbNewUser.getItemByid(0);
                        usersPOJO.setUserCurrency(symbol + " ");
                        dbNewUser.updateItem(usersPOJO);

                        // The label is re-read through UserCurrency rather than set from the
                        // symbol, and the picker is closed by hand.
                        txt_currency.setText(UserCurrency.getCurrency(SettingSection.this));
                        currencyPicker.dismiss();
                    }
                });
                currencyPicker.show(getSupportFragmentManager(), "CURRENCY_PICKER");

            }
        });

        //upgrade to ads free
        if ((SharedPrefPurchased.getsavedPurchased(this, "ads_remove").equals("ads_remove"))){
            // Only the detail text changes after the ads purchase; the row below still opens the
            // billing screen.
            tv_upgradeAdsFreeDetail.setText("Thanks for purchasing, you are using ads free version");
        }
        ll_upgradeAdsFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the ads-free billing screen and finishes this one, with no transition
                // animation.
                Intent intent = new Intent(SettingSection.this, BillingProcessAdsFree.class);
                SettingSection.this.startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });

        //upgrade to premium
        if ((!SharedPrefPurchased.getsavedPurchased(this, "premium_all").equals("premium_all")) &&
                (!SharedPrefPurchased.getsavedPurchased(this, "unlimited_all").equals("unlimited_all"))) {
            // Without premium, the upgrade row opens the purchase dialog from SharedPrefPurchased.
            ll_upgradeNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPrefPurchased.AlearDialogBox(SettingSection.this);
                }
            });
        }else{
            // With premium, an empty listener is attached, so the row does nothing when tapped.
            ll_upgradeNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }


        //sign in
        String PrefStatus = sharedPreferences.getString("prefStatus", "");
        // When logged in, the row shows the email of user record 0 and gets no click listener; if
        // that email is empty, the layout's default texts stay.
        if (PrefStatus.equals("loggedin")){

            UserPOJO usersPOJO = dbNewUser.getItemByid(0);
            String userEmailId = usersPOJO.getUserEmail();

            if (!TextUtils.isEmpty(userEmailId)) {
                tv_userSignin.setText("Welcome: " + userEmailId);
                tv_userSigninDetail.setText("You are logged in, you can now make backup and import your saved backup");
            }
        }else{
            // When not logged in, tapping the row opens the login screen and finishes this one.
            ll_userSignin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SettingSection.this, UserLogin.class);
                    startActivity(intent);
                    finish();
                }
            });
        }


        //back button perform
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back to the home menu by starting it and finishing this screen, the same as
                // onBackPressed.
                Intent intent = new Intent(SettingSection.this, MainHomeMenu.class);
                SettingSection.this.startActivity(intent);
                finish();
                overridePendingTransition(0, 0);

            }
        });


        //Rate Us
        ll_rate_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts the Play Core in-app review request; see InAppReview.
                InAppReview();

            }
        });

        //Terms of Use
        ll_termsofUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the terms page in whatever app handles a web ACTION_VIEW.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.app-vendor.example/invoicemaker/termsandcondition"));
                startActivity(intent);
            }
        });

        //privacy policy
        ll_privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the privacy policy page the same way as the terms row.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.app-vendor.example/invoicemaker/privacypolicy"));
                startActivity(intent);
            }
        });
    }

    /**
     * Finds every view and fills the backup-date and currency labels; it needs dbNewUser to be set
     * already.
     */
    private void initView() {
        ll_contactUS = findViewById(R.id.ll_contactUS);
        ll_export = findViewById(R.id.ll_export);
        ll_backUp = findViewById(R.id.ll_backUp);
        ll_importDB = findViewById(R.id.ll_importDB);
        ll_currency = findViewById(R.id.ll_currency);
        ll_upgradeAdsFree = findViewById(R.id.ll_upgradeAdsFree);
        tv_upgradeAdsFreeDetail = findViewById(R.id.tv_upgradeAdsFreeDetail);
        ll_userSignin = findViewById(R.id.ll_userSignin);
        ll_upgradeNow = findViewById(R.id.ll_upgradeNow);
        ll_paymentInstructions = findViewById(R.id.ll_paymentInstructions);
        tv_appVersion = findViewById(R.id.tv_appVersion);
        tv_upgradeToPremium = findViewById(R.id.tv_upgradeToPremium);
        tv_upgradeToPremiumDetail = findViewById(R.id.tv_upgradeToPremiumDetail);
        ll_rate_us = findViewById(R.id.ll_rate_us);
        ll_termsofUse = findViewById(R.id.ll_termsofUse);
        ll_privacyPolicy = findViewById(R.id.ll_privacyPolicy);
        btnBack = findViewById(R.id.btnBack);

        tv_backup = findViewById(R.id.tv_backup);
        // The last backup date is the string saved by backUpDatabaseAndroidTen; before any backup
        // it is the default "", which shows "Last backup: " with nothing after it.
        final SharedPreferences sp = getSharedPreferences("InvoiceMakerbackupDate", MODE_PRIVATE);
        String strDate = sp.getString("backupdate", "");
        if (sp != null) {
            tv_backup.setText("Last backup: "+ strDate);
        }

        backup_progressBar = findViewById(R.id.backup_progressBar);
        import_progressBar = findViewById(R.id.import_progressBar);
        tv_userSignin = findViewById(R.id.tv_userSignin);
        tv_userSigninDetail = findViewById(R.id.tv_userSigninDetail);

        txt_currency = findViewById(R.id.txt_currency);
        // Local user default currency
        UserPOJO usersPOJO = dbNewUser.getItemByid(0);
        txt_currency.setText(usersPOJO.getUserCurrency());
    }

    //in APP review
    private void InAppReview(){
        // A new review manager is made on each tap and kept in the field the callback uses.
        reviewmanager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> requestFlow = reviewmanager.requestReviewFlow();
        // The review info comes later, in the listener, so the flow is launched from there.
        requestFlow.addOnCompleteListener(task-> {
            if (task.isSuccessful()){
                reviewInfo = task.getResult();
                if (reviewInfo != null){
                    Task<Void> flow = reviewmanager.launchReviewFlow(SettingSection.this, reviewInfo);
                    flow.addOnCompleteListener(flowTask -> {
                        // Nothing to do once the flow has finished
                    });
                }
            }else {
                // Any failed review request is reported as a missing connection, whatever the
                // cause.
                Utils.FancyErrorToastMessage(SettingSection.this, "No Internet connection found");
            }
        });

    }


    //*************************** Backup CODE *****************************************//
    private void backUpDatabaseAndroidTen() {
        // Path of the live database file; this is the source of the backup copy.
        final String inFileName = getDatabasePath("invoicemaker.db").getPath();

        // Get the location of directory
        int permissionCheck = ContextCompat.checkSelfPermission(SettingSection.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Without the permission, the code only asks for it and returns; no backup is made, and
        // the user must tap again after granting it.
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {

            //Create a folder to save database backup database
            File dbDir = directory[0];
            // Same name and folder that writeResponseBodyToDisk and importDatabaseAndroidTen use,
            // so a later download overwrites this copy.
            File dbFile = new File(dbDir, "invoicemaker.db");

            try {
                // Errors from making the folder or file are only printed; if the file still can't
                // be created, opening the output stream below throws and shows the error toast.
                if (!dbDir.isDirectory()) {
                    dbDir.mkdirs();
                }
                dbFile.createNewFile();

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Open your local db as the input stream
            File data = new File(inFileName);
            // Try-with-resources closes both streams, on success and on exception.
            try (FileInputStream fis = new FileInputStream(data);
                 FileOutputStream output = new FileOutputStream(dbFile)) {

                //Byte by byte transfer of the file to the output directory
                for (int c = fis.read(); c != -1; c = fis.read()) {
                    output.write(c);
                }

                output.flush();
                Log.e("FileCreated", dbFile.toString());//give you backup DB Location
                // Runs after flush, so the upload reads the complete copy; the upload is
                // asynchronous and hides the progress bar in its own callback.
                uploadFile();

                // The date is saved and shown as soon as the local copy succeeds, before the
                // upload result is known; its text comes from Date.toString.
                Date c = Calendar.getInstance().getTime();
                SharedPreferences sp = getSharedPreferences("InvoiceMakerbackupDate", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("backupdate", String.valueOf(c));
                editor.apply();

                // Label prefix here is "Last Backup ", while initView uses "Last backup: ".
                tv_backup.setText("Last Backup " + c);

            } catch (Exception e) {
                // Any failure in the copy or after it lands here and shows a storage-permission
                // message.
                e.printStackTrace();
                Utils.FancyErrorToastMessage(SettingSection.this, "Sorry!, backup not created, please allow permission of external storage.");

            }
        } else {
            isStoragePermissionGranted();
        }
    }

    //Backup and imported data restore
    private void importDatabaseAndroidTen() {

        // Same permission rule as the backup: without it, the permission is only requested.
        int permissionCheck = ContextCompat.checkSelfPermission(SettingSection.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {

            try {
                //Open the directory.
                File dbDir = directory[0];
                // The file that writeResponseBodyToDisk has just filled from the server.
                File dbFile = new File(dbDir, "invoicemaker.db");

                // The live database file; opening a FileOutputStream on it empties it before the
                // copy begins.
                final String outFileName = getDatabasePath("invoicemaker.db").getPath();

                // Open the backup file as the input stream and the local db as the output stream
                try (InputStream inputStream = new DataInputStream(new FileInputStream(dbFile));
                     java.io.OutputStream output = new java.io.FileOutputStream(outFileName)) {

                    // Transfer bytes from the input file to the output file
                    byte[] buffer = new byte[1024];
                    int length;
                    // Copies in blocks of up to 1024 bytes until read reports end; for example, a
                    // 2500-byte file is copied as 1024, 1024 and 452 bytes, and the next read
                    // returns -1.
                    while ((length = inputStream.read(buffer)) > 0) {
                        output.write(buffer, 0, length);
                    }

                    output.flush();
                }

                // Runs only after the streams are closed by the inner try, so the database file is
                // complete when success is reported.
                Utils.FancySuccessToastMessage(SettingSection.this, "Database imported successfully");

                import_progressBar.setVisibility(View.GONE);

            } catch (Exception e) {
                // A missing backup file or a write failure both end here, hiding the progress bar
                // and showing the "no backup" message.
                e.printStackTrace();
                import_progressBar.setVisibility(View.GONE);
                Utils.FancyErrorToastMessage(SettingSection.this, "Sorry! No backup found, allow storage permission or contact support");
            }

        } else {
            isStoragePermissionGranted();
        }
    }

    /**
     * Returns true when the permission is already held or the API level is below 23; otherwise it
     * asks with request code 1 and returns false, and the answer arrives in
     * onRequestPermissionsResult.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v("PERMISSION", "Permission is granted");
                return true;
            } else {

                Log.v("PERMISSION", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("PERMISSION", "Permission is granted");
            return true;
        }
    }

    /**
     * Only logs a grant of the first requested permission; it does not restart the backup, restore
     * or export that asked for it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v("PERMISSION", "Permission: " + permissions[0] + "was " + grantResults[0]);
        }
    }


    //******************** Export CSV File: For Emails, Auditing etc  *************************//
    public boolean exportInvoicesToCsv(Context context, List<NewInvoicePOJO> invoices) {
        String filename = null;
        boolean flag = false;
        filename = "/invoice" + System.currentTimeMillis() + ".csv";
        String[] row = new String[]{"INVOICE_NUMBER", "CLIENT_NAME", "CURRENT_DATE", "DUE_DATE", "TERMS", "PO_NUMBER", "DISCOUNT_AMOUNT", "TAX_LABLE", "TAX_RATE", "TOTAL",
                "PAID_DATE", "PAID_AMOUNT", "BALANCE_DUE", "SUB_TOTAL", "NOTES"};
        CSVWriter writer = null;

        // Public Downloads directory plus an "invoicemaker" subfolder, created if it doesn't exist
        // yet.
        String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "invoicemaker";
        File folder = new File(filePath);
        if (!folder.exists())
            folder.mkdirs();

        // filename starts with "/", so joining it to the folder's path string gives a file
        // directly inside that folder.
        final File file = new File(folder + filename);
        // Stored before the permission check, so this field holds the new path even when nothing
        // gets written.
        exportedFile = String.valueOf(file);

        try {

            int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Without the permission, nothing is written and the method returns false.
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {

                writer = new CSVWriter(new FileWriter(file));
                // Header row
                writer.writeNext(row);
                for (NewInvoicePOJO invoice : invoices) {
                    row[0] = invoice.getInvoiceNumber();
                    row[1] = invoice.getClientName();
                    row[2] = invoice.getInvoiceCurrentDate();
                    row[3] = invoice.getInvoiceDueDate();
                    row[4] = invoice.getInvoiceTerms();
                    row[5] = invoice.getInvoicePOnumber();
                    // Numeric getters are turned into text with String.valueOf, so the CSV holds
                    // the plain Java number form of each value.
                    row[6] = String.valueOf(invoice.getInvoiceDiscountAmount());
                    row[7] = invoice.getInvoiceTaxLable();
                    row[8] = String.valueOf(invoice.getInvoiceTaxRate());
                    row[9] = String.valueOf(invoice.getInvoiceTotal());
                    row[10] = invoice.getInvoicePaymentPaidDate();
                    row[11] = String.valueOf(invoice.getInvoicePaymentAmount());
                    row[12] = String.valueOf(invoice.getInvoiceBalanceDue());
                    row[13] = String.valueOf(invoice.getInvoiceSubTotal());
                    row[14] = invoice.getInvoiceNotes();

                    writer.writeNext(row);
                    Log.e("FileSaveTo", exportedFile);
                    // Set inside the loop, so an empty list leaves it false, while an exception
                    // after some rows keeps it true.
                    flag = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the CSVWriter also flushes and closes the FileWriter under it; errors
                // while closing are ignored.
                if (null != writer) {
                    writer.close();
                }
            } catch (IOException ignored) {

            }
        }
        return flag;
    }


    /**
     * Shares the file named by exportedFile; it must be called only after a successful export has
     * set that path.
     */
    private void shareCSVFile() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // A content Uri from the app's FileProvider, which the receiving app may read.
        Uri csvUrl = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(exportedFile));
        intent.putExtra(Intent.EXTRA_STREAM, csvUrl);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("text/csv");
        startActivity(Intent.createChooser(intent, "share file with"));
    }


    /**
     * Confirm dialog before a restore; only Continue starts the download chain, and Cancel just
     * closes the dialog.
     */
    private void AlearDialogBox(){
        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.datepicker))
                .setTitle("Are you sure?")
                .setMessage("All old data will deleted and replaced with this database")
                .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        checkBackupAndDownload();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Returns the installed versionName, or null if the package lookup throws
     * NameNotFoundException.
     */
    private String getAppVersion(Context context) {
        String appVersion = null;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    /**
     * The system back action goes to the home menu in the same way as the back button, instead of
     * returning to the previous screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(SettingSection.this, MainHomeMenu.class);
        SettingSection.this.startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Downloads the backup for the USER_ID user's email through Retrofit, using a path relative to
     * ServiceGenerator's base URL.
     */
    private void downloadFile() {
        String userEmail = new DBNewUser(SettingSection.this).getItemByid(StaticVariables.USER_ID).getUserEmail();
        String fileUrl = "APIs/invoice_maker/backup_download.php?user_email="+userEmail;
        Call<ResponseBody> call = ServiceGenerator.createService(ApiInterface.class).downloadFileWithDynamicUrl(fileUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // The whole body is written to directory[0] before any import, so a failed
                    // write leaves the live database unchanged.
                    boolean written = writeResponseBodyToDisk(response.body());
                    Log.d("Download Success? ", "" + written);
                    // Only a backup written whole replaces the live database.
                    if (written) {
                        importDatabaseAndroidTen();
                    } else {
                        Utils.FancyErrorToastMessage(SettingSection.this, "Sorry! No backup found, allow storage permission or contact support");
                        import_progressBar.setVisibility(View.GONE);
                    }

                } else {
                    // A non-success HTTP status ends the restore with this message.
                    Utils.FancyErrorToastMessage(SettingSection.this, "No Backup found!");
                    import_progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Any transport failure is shown as a missing connection, and the restore stops.
                Utils.FancyErrorToastMessage(SettingSection.this, "No Internet connection found");
                import_progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * First step after the confirm dialog: asks the server about this email's backup and starts
     * downloadFile unless the reply marks the backup as absent.
     */
    private void checkBackupAndDownload() {
        DBNewUser dbNewUser = new DBNewUser(SettingSection.this);
        UserPOJO usersPOJO = dbNewUser.getItemByid(StaticVariables.USER_ID);
        String userEmail = usersPOJO.getUserEmail();

        String fileUrl = "APIs/invoice_maker/backup_download.php?user_email=" + userEmail;
        // Same relative path as downloadFile, joined to ServiceGenerator.baseUrl() because Volley
        // needs the full URL.
        String url = ServiceGenerator.baseUrl() + fileUrl;

        import_progressBar.setVisibility(View.VISIBLE);
        //Creating a request queue
        RequestQueue requestQueue = Volley.newRequestQueue(SettingSection.this);

        JsonArrayRequest arrayRequest = new JsonArrayRequest(Request.Method.GET, url, null,
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        try {
                            // Each array element is handled on its own, so an array with two
                            // elements whose message is not one of the three known values starts
                            // two downloads.
                            for (int i = 0; i < jsonArray.length(); ++i) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                String message = object.getString("message");
                                // "failed", "filenotfound" and "missing" only show a toast and do
                                // not download; any other message value starts the download.
                                if (message.equals("failed")) {
                                    Toast.makeText(SettingSection.this, "You do not have any backup", Toast.LENGTH_SHORT).show();
                                } else if (message.equals("filenotfound")) {
                                    Toast.makeText(SettingSection.this, "You do not have any backup", Toast.LENGTH_SHORT).show();
                                } else if (message.equals("missing")) {
                                    Toast.makeText(SettingSection.this, "You are not registed user", Toast.LENGTH_SHORT).show();
                                } else {
                                    downloadFile();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error, or a reply that is not a JSON array and so fails to
                        // parse, still goes on to the download attempt.
                        downloadFile();
                    }
                });
        requestQueue.add(arrayRequest);
    }

    /**
     * Streams the response body into directory[0]/invoicemaker.db in 4096-byte blocks and returns
     * whether every block was written.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body) {
        try {
            File dbDir = directory[0];
            File dbFile = new File(dbDir, "invoicemaker.db");
            InputStream inputStream  = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];
                // contentLength is used only in the log line; it is -1 when the server sends no
                // length.
                long filesize = body.contentLength();
                long fileSizeDownloaded = 0;

                if (body.byteStream()!=null) {
                    inputStream = body.byteStream();
                }

                outputStream = new FileOutputStream(dbFile);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);
                    // Running byte count for the log; for example, a 10000-byte body logs 4096,
                    // 8192, then 10000.
                    fileSizeDownloaded += read;
                    Log.d("FileDownloadServer: ", fileSizeDownloaded + " of " + filesize);
                }

                outputStream.flush();

                // The finally block still runs before this return; if a close there throws
                // IOException, the outer catch returns false instead.
                return true;

            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    //upload db file
    private void uploadFile() {
        DBNewUser dbNewUser = new DBNewUser(SettingSection.this);
        UserPOJO usersPOJO = dbNewUser.getItemByid(StaticVariables.USER_ID);
        String userEmail = usersPOJO.getUserEmail();

        // Same directory and file that backUpDatabaseAndroidTen has just written.
        File dbDir = ContextCompat.getExternalFilesDirs(this, (Environment.DIRECTORY_DOWNLOADS + File.separator + "/InvoiceMakerBackup"))[0];
        File dbFile = new File(dbDir, "invoicemaker.db");

        RequestBody requestFile = RequestBody.create(MediaType.parse("*/*"), dbFile);
        MultipartBody.Part body = MultipartBody.Part.createFormData("uploaded_file", dbFile.getName(), requestFile);
        RequestBody name = RequestBody.create(MediaType.parse("text/plain"), dbFile.getName());
        RequestBody description = RequestBody.create(MediaType.parse("text/plain"), userEmail);

        AppConfig.ApiConfig getResponse = AppConfig.getRetrofit().create(AppConfig.ApiConfig.class);
        Call<String> call = getResponse.uploadFile(body, name, description);
        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call call, Response response) {
                // The body is compared as text to one exact JSON string that includes a trailing
                // space; any other non-null text goes to the else branch.
                String responseDB = response.body() != null ? response.body().toString() : null;
                if (responseDB!=null) {
                    if (responseDB.equals("{\"message\":\"success\"} ")) {
                        Utils.FancySuccessToastMessage(SettingSection.this, "Online backup successfully created");
                    } else {
                        Utils.FancySuccessToastMessage(SettingSection.this, "No Internet connection found");
                    }
                } else {
                    Log.v("Response", String.valueOf(responseDB));
                    backup_progressBar.setVisibility(View.GONE);
                }
                // The progress bar is hidden after each response, whatever the body contains.
                backup_progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Utils.FancyErrorToastMessage(SettingSection.this, "No Internet connection found");
                // A failed call also hides the progress bar, so it is hidden on every path that
                // ends the upload.
                backup_progressBar.setVisibility(View.GONE);
            }
        });
    }

}
