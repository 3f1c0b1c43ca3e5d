/*
 * Lets the user add a new client or edit or delete a stored one, keeping clients in DBClientsTable
 * and invoice rows in DBNewInvoice in step. The intent extra editclientCall picks the mode:
 * without it Save inserts a client under the id passed as clientid; with it the form is filled
 * from the stored client, and Save updates that client and writes the new name into its invoices.
 * A contact picker can fill the name, phones, email and first address line from the device
 * contacts. Unless the ads_remove purchase is saved, a banner and an interstitial are loaded, and
 * the interstitial is shown when Save, Back or Cancel is tapped.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.clients;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.StaticVariables;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.databases.DBNewInvoice;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.pojo.NewInvoicePOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.ReportBug;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.SharedPrefPurchased;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The activity is its own interstitial listener, so the callbacks below drive the reload and retry
 * cycle of the ad created in loadAds.
 */
public class ClientActivity extends AppCompatActivity implements MaxAdListener {

    //creating variables
    private EditText et_clientName, et_clientEmail, et_clientPhone, et_clientMobile, et_clientFax, et_clientContact,
            et_clientAddressOne, et_clientAddressTwo, et_clientAddressThree;
    private TextView tv_totalClients;
    private Button btn_save, btn_cancel, btn_delete, btnBack, btn_contact;
    /**
     * Snapshot of the form taken by initgetEditTextValues at the start of each save; saves read
     * these fields, not the views.
     */
    private String getClientName, getClientEmail, getClientPhone, getClientMobile, getClientFax, getClientContac,
            getClientAddressOne, getClientAddressTwo, getClientAddressThree;
    /**
     * newClientID is the id used on insert; clientAdapterIDforEdit is the tapped row's list
     * position, used to remove that row on delete.
     */
    private int newClientID, clientAdapterIDforEdit;

    //lists
    private ArrayList<NewClientPOJO> dataModels = new ArrayList<>();
    /**
     * Created only when the table already holds clients at start; both delete paths do nothing
     * while this is null.
     */
    private ClientViewAdapter clientViewAdapter;
    /**
     * Non-null only when ClientViewAdapter opened the screen, which selects edit mode everywhere
     * below.
     */
    private String editclientCall;
    private int clientIDforEdit;
    private DBClientsTable mDatabase;

    private DBNewInvoice dbNewInvoice;

    //banner ads / max ads
    private MaxAdView adView;
    /**
     * Counts consecutive failed interstitial loads to size the retry delay; onAdLoaded resets it
     * to zero.
     */
    private int retryAttempt;

    //ads
    private MaxInterstitialAd interstitialAd;
    // Runs the delayed ad reloads; onDestroy drops the ones still waiting.
    private final Handler adRetryHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client);

        // Getting clientid for a new client
        newClientID = getIntent().getExtras().getInt("clientid");

        //when view is clicked for editing
        clientAdapterIDforEdit = getIntent().getExtras().getInt("clientAdapterIDforEdit");
        editclientCall = getIntent().getExtras().getString("editclientCall");

        // Order matters: editSavedData below reads mDatabase and writes into views, so the
        // database and views must exist first.
        initDatabase();// init database
        initView(); //init views
        initListener(); //init button listener

        // The same rows are handed to the adapter, which delete later refreshes through removeAt
        // and updateList.
        dataModels = mDatabase.getListItems();
        if (dataModels.size() > 0) {
            clientViewAdapter = new ClientViewAdapter(getApplicationContext(), dataModels);
        } else {
            Log.e("ClientActivityDatabase", "There is no contact in the database. Start adding now");
        }
        editSavedData();

        //initialising ads
        String getPurchasedValue = SharedPrefPurchased.getsavedPurchased(this, "ads_remove");
        // The saved purchase value decides whether any ad is requested at all.
        if (getPurchasedValue.equals("ads_remove")) {
            adView = findViewById(R.id.adView);
            adView.setVisibility(View.GONE);
            // Auto refresh is stopped as well as hiding, so the hidden banner does not keep
            // loading.
            adView.stopAutoRefresh();
            Log.e("UsingPremium", "User is using premium");
        } else {
            // load interstitial and banner ads
            loadAds();
            BannerAds();
        }
    }


    private void editSavedData() {
        // Edit mode relabels Save as Update, shows Delete and fills every field from the stored
        // row.
        if (editclientCall != null) {
            btn_save.setText(R.string.update);
            tv_totalClients.setText(R.string.edit_client);
            btn_delete.setVisibility(View.VISIBLE);

            // Getting adapter position and client id from ClientViewAdapter when view is clicked
            clientAdapterIDforEdit = getIntent().getExtras().getInt("clientAdapterIDforEdit");
            clientIDforEdit = getIntent().getExtras().getInt("clientIDforEdit");
            // Reads the row by database id, not by list position, so the form shows exactly the
            // client Save will update.
            NewClientPOJO newClientPOJO = mDatabase.getItemByid(clientIDforEdit);
            et_clientName.setText(newClientPOJO.getClientName());
            et_clientEmail.setText(newClientPOJO.getClientEmail());
            et_clientPhone.setText(newClientPOJO.getClientPhone());
            et_clientMobile.setText(newClientPOJO.getClientMobile());
            et_clientFax.setText(newClientPOJO.getClientFax());
            et_clientContact.setText(newClientPOJO.getClientContact());
            et_clientAddressOne.setText(newClientPOJO.getClientAddressOne());
            et_clientAddressTwo.setText(newClientPOJO.getClientAddressTwo());
            et_clientAddressThree.setText(newClientPOJO.getClientAddressThree());
        }
    }

    private void initDatabase() {
        dbNewInvoice = new DBNewInvoice(this);
        mDatabase = new DBClientsTable(this);
        // When no database file exists yet, the helper is opened once and copyDatabase is called;
        // its result is only logged and the screen continues either way.
        File dbFile = getApplicationContext().getDatabasePath("invoicemaker.db");
        if (!dbFile.exists()) {
            mDatabase.getReadableDatabase();
            if (mDatabase.copyDatabase(this)) {
                Log.e("ClientActivityDatabase", "Copy database success");
            } else {
                Log.e("ClientActivityDatabase", "Copy database error");
            }
        }
    }

    private void initListener() {
        //open external contacts activity
        btn_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker starts only once contacts may be read, since onActivityResult reads
                // the picked contact's numbers, email and address; without it the tap asks for it,
                // and the user taps again.
                if (ContextCompat.checkSelfPermission(ClientActivity.this, Manifest.permission.READ_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Request code 0 is not handled anywhere shown, so nothing happens on grant
                    // until the button is tapped again.
                    ActivityCompat.requestPermissions(
                            ClientActivity.this,
                            new String[]{
                                    Manifest.permission.WRITE_CONTACTS,
                                    Manifest.permission.READ_CONTACTS
                            },
                            0
                    );
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // Request code 1; onActivityResult does not check it and treats any successful
                // result as a picked contact.
                startActivityForResult(intent, 1);
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // showAd does not wait for the ad to close; the save below runs at once and may
                // finish the activity behind the ad.
                if (interstitialAd != null) {
                    if (interstitialAd.isReady()) {
                        interstitialAd.showAd();
                    }
                }
                saveSetandGetData();
            }
        });
        // clicking listener to save data
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interstitialAd != null) {
                    if (interstitialAd.isReady()) {
                        interstitialAd.showAd();
                    }
                }
                saveSetandGetData();
            }
        });

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null result means no invoice refers to this client, which leads to the second
                // delete branch.
                NewInvoicePOJO newInvoicePOJO = dbNewInvoice.getItemByClientid(clientIDforEdit);
                if (newInvoicePOJO != null) {
                    if (newInvoicePOJO.getClientID() != clientIDforEdit) {
                        if (clientViewAdapter != null) {
                            // The row is removed from the adapter by position, then from the table
                            // by id, and the adapter is refilled from a fresh query.
                            clientViewAdapter.removeAt(clientAdapterIDforEdit);
                            mDatabase.deleteItemById(clientIDforEdit);
                            dataModels = mDatabase.getListItems();
                            clientViewAdapter.updateList(dataModels);
                            // If the deleted client is the one remembered for an invoice, both
                            // that id and the savedClients preferences are cleared; -1 is the
                            // default when nothing is stored.
                            SharedPreferences savedIDClientforInvoice = getSharedPreferences("savedClientIDforInvoice", Context.MODE_PRIVATE);
                            int getSavedIDClientforInvoice = savedIDClientforInvoice.getInt("clientIDforInvoice", -1);
                            if (getSavedIDClientforInvoice == clientIDforEdit) {
                                SharedPreferences savedClient = getSharedPreferences("savedClients", Context.MODE_PRIVATE);
                                savedClient.edit().clear().apply();
                                savedIDClientforInvoice.edit().clear().apply();
                            }
                            // The screen closes only inside the adapter check, so with no adapter
                            // the tap leaves it open.
                            finish();
                        }
                    } else {
                        ReportBug.TryDifferentNameOrContactSupport(ClientActivity.this, "Client cannot be deleted, client is added into invoices");
                    }
                } else {
                    if (clientViewAdapter != null) {
                        clientViewAdapter.removeAt(clientAdapterIDforEdit);
                        mDatabase.deleteItemById(clientIDforEdit);
                        dataModels = mDatabase.getListItems();
                        clientViewAdapter.updateList(dataModels);
                        SharedPreferences savedIDClientforInvoice = getSharedPreferences("savedClientIDforInvoice", Context.MODE_PRIVATE);
                        int getSavedIDClientforInvoice = savedIDClientforInvoice.getInt("clientIDforInvoice", -1);
                        if (getSavedIDClientforInvoice == clientIDforEdit) {
                            SharedPreferences savedClient = getSharedPreferences("savedClients", Context.MODE_PRIVATE);
                            savedClient.edit().clear().apply();
                            savedIDClientforInvoice.edit().clear().apply();
                        }
                        finish();
                    }
                }
            }
        });
        // clicking listener to cancel
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interstitialAd != null) {
                    if (interstitialAd.isReady()) {
                        interstitialAd.showAd();
                    }
                }
                // Cancel closes without reading or saving the form.
                finish();
            }
        });
    }

    /**
     * Shared by Save, the top back button and the system back key. In add mode it inserts using
     * newClientID as the id; in edit mode it updates clientIDforEdit. The screen closes
     * only on success.
     */
    private void saveSetandGetData() {
        //  INSERT INTO DATABASE
        initgetEditTextValues(); // extract data from edittexts
        // Add mode; the emptiness check below tests the exact text, so a name of only spaces
        // passes.
        if (editclientCall == null) {
            if (!getClientName.equals("")) {
                NewClientPOJO newClientPOJO = new NewClientPOJO(StaticVariables.USER_ID,
                        newClientID, getClientName, getClientEmail, getClientPhone, getClientMobile,
                        getClientFax, getClientContac, getClientAddressOne, getClientAddressTwo, getClientAddressThree);
                // A result of zero or more counts as success and closes the screen; a negative one
                // keeps the form open with a message.
                long return_value = mDatabase.addItem(newClientPOJO); // add client in db

                if (return_value >= 0) {
                    Utils.FancySuccessToastMessage(ClientActivity.this, "Client added");
                    finish();
                } else {
                    ReportBug.TryDifferentNameOrContactSupport(ClientActivity.this, "Client adding failed, try different name or contact support");
                }
            } else {
                editTextChecks(et_clientName, "Client name cannot be empty, write here name of your client");
                ReportBug.TryDifferentNameOrContactSupport(ClientActivity.this, "Client name cannot be empty, write name of your client");
            }
        } else {
            //  UPDATE DATABASE
            btn_save.setText("Update");
            if (!getClientName.equals("")) {
                NewClientPOJO newClientPOJO = new NewClientPOJO(StaticVariables.USER_ID,
                        clientIDforEdit, getClientName, getClientEmail, getClientPhone, getClientMobile,
                        getClientFax, getClientContac, getClientAddressOne, getClientAddressTwo, getClientAddressThree);

                // Invoices are touched only after the client row is updated successfully.
                long return_value = mDatabase.updateItem(newClientPOJO);
                if (return_value >= 0) {
                    // Every invoice of this client gets the new client name.
                    for (NewInvoicePOJO newInvoicePOJO : dbNewInvoice.getListItems()) {
                        if (newInvoicePOJO.getClientID() != clientIDforEdit) {
                            continue;
                        }
                        newInvoicePOJO.setClientID(clientIDforEdit);
                        newInvoicePOJO.setClientName(getClientName);
                        long return_invoice_db_updated = dbNewInvoice.updateItem(newInvoicePOJO);
                        if (return_invoice_db_updated >= 0) {
                            Log.e("ClientUpdateInInvoiceDB", "Client updated in invoice database");
                        }
                    }
                    Utils.FancySuccessToastMessage(ClientActivity.this, "Client updated");
                    finish();
                } else {
                    ReportBug.TryDifferentNameOrContactSupport(ClientActivity.this, "Client updating failed, try different name or contact support");
                }
            } else {
                // In edit mode an empty name only marks the field; no dialog is shown, unlike add
                // mode.
                editTextChecks(et_clientName, "Client name cannot be empty, write here name of your client");
            }
        }
    }

    private void initView() {

        //init layout views
        tv_totalClients = findViewById(R.id.tv_totalClients);
        et_clientName = findViewById(R.id.et_clientName);
        et_clientEmail = findViewById(R.id.et_clientEmail);
        et_clientPhone = findViewById(R.id.et_clientPhone);
        et_clientMobile = findViewById(R.id.et_clientMobile);
        et_clientFax = findViewById(R.id.et_clientFax);
        et_clientContact = findViewById(R.id.et_clientContact);
        et_clientAddressOne = findViewById(R.id.et_clientAddressOne);
        et_clientAddressTwo = findViewById(R.id.et_clientAddressTwo);
        et_clientAddressThree = findViewById(R.id.et_clientAddressThree);
        btn_save = findViewById(R.id.btn_save);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_delete = findViewById(R.id.btn_delete);
        btnBack = findViewById(R.id.btnBack);
        btn_contact = findViewById(R.id.btn_contact);
    }

    private void initgetEditTextValues() {
        //getting data from edittexts and storing it in variables
        getClientName = et_clientName.getText().toString();
        getClientEmail = et_clientEmail.getText().toString();
        getClientPhone = et_clientPhone.getText().toString();
        getClientMobile = et_clientMobile.getText().toString();
        getClientFax = et_clientFax.getText().toString();
        getClientContac = et_clientContact.getText().toString();
        getClientAddressOne = et_clientAddressOne.getText().toString();
        getClientAddressTwo = et_clientAddressTwo.getText().toString();
        getClientAddressThree = et_clientAddressThree.getText().toString();
    }

    private void editTextChecks(EditText editText, String stringMessage) {
        editText.setError(stringMessage);
        // Colours the hint as well, so an empty field also shows the error colour.
        editText.setHintTextColor(getResources().getColor(R.color.error_color));
    }

    //override onback button
    @Override
    public void onBackPressed() {
        // super is not called, so Back closes the screen only when the save succeeds; with an
        // empty name it stays open.
        saveSetandGetData();
    }

    //getting data from devices contacts
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result is read as a contact pick; a cancelled picker leaves the form
        // unchanged.
        if (resultCode == RESULT_OK) {
            Uri contactData = data.getData();
            Cursor c = getContentResolver().query(contactData, null, null, null, null);
            // An empty cursor leaves every field as it was.
            if (c.moveToFirst()) {
                String name = "";
                String number = "";
                String number_mobile = "";
                String email = "";
                String address = "";
                String id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                String hasNumber = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                // HAS_PHONE_NUMBER is read as text; only the value 1 leads to the phone query.
                if (Boolean.parseBoolean(hasNumber.equalsIgnoreCase("1") ? "true" : "false")) {
                    Cursor phones = getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);

                    // Each row overwrites number, so the last phone listed for the contact wins.
                    while (phones.moveToNext()) {
                        number = phones.getString(phones.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.NUMBER));
                    }
                    phones.close();
                }
                // This query runs whether or not the contact has a number; among all phones, the
                // last one typed as mobile is kept.
                Cursor phones_mobile = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);

                while (phones_mobile.moveToNext()) {
                    if (phones_mobile.getInt(phones_mobile.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)) ==
                            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
                        number_mobile = phones_mobile.getString(phones_mobile.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.NUMBER));
                    }
                }
                phones_mobile.close();

                Cursor emailCur = getContentResolver().query(
                        ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);
                // As with phones, the last email row wins.
                while (emailCur.moveToNext()) {
                    email = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                }
                emailCur.close();
                Cursor addressCur = getContentResolver().query(
                        ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = ?", new String[]{id}, null);
                // The last formatted postal address wins and goes only into the first address
                // line.
                while (addressCur.moveToNext()) {
                    address = addressCur.getString(addressCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
                }
                addressCur.close();

                // Only name, phone, mobile, email and address one are filled; fax, contact and
                // address lines two and three keep their text.
                et_clientName.setText(name + "");
                et_clientPhone.setText(number + "");
                et_clientMobile.setText(number_mobile + "");
                et_clientEmail.setText(email + "");
                et_clientAddressOne.setText(address + "");
            }
            c.close();
        }
    }


    @Override
    public void onAdLoaded(MaxAd ad) {
        // A successful load ends the backoff, so the next failure waits two seconds again.
        retryAttempt = 0;
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // After the user dismisses an ad, the next one is loaded so a later tap can show it.
        interstitialAd.loadAd();
    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        retryAttempt++;
        // The delay doubles per failure and is capped at 64 seconds: attempt 1 waits 2 s, attempt
        // 3 waits 8 s, attempt 6 and later wait 2^6 = 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

        // Posting on adRetryHandler lets onDestroy drop pending retries before the ad is
        // destroyed.
        adRetryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                interstitialAd.loadAd();
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        interstitialAd.loadAd();
    }

    private void loadAds() {
        // The listener must be set before the first load so failures reach onAdLoadFailed.
        interstitialAd = new MaxInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID", this);
        interstitialAd.setListener(this);
        // Load the first ad
        interstitialAd.loadAd();
    }

    private void BannerAds() {
        adView = findViewById(R.id.adView);
        adView.setVisibility(View.VISIBLE);
        // The banner is made visible and loaded, then left to refresh on its own until onDestroy
        // destroys it.
        adView.loadAd();
        adView.startAutoRefresh();
    }

    @Override
    protected void onDestroy() {
        // Pending retries are removed first so none can call loadAd on the destroyed interstitial.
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
