/*
 * Lets the user type a client, pick one from the phone's contacts, or edit one, then saves it to
 * the clients table and writes its id and name onto the invoice whose id came in the intent.
 * onCreate reads the intent ids and wires the views. onResume chooses insert or update mode and
 * may fill the form from the database or from adapter extras, and onActivityResult fills it from a
 * picked contact. Save, the on-screen back button and the system back all go through setAllValues,
 * which checks the name, writes the client, updates the invoice and returns to InvoicesActivity
 * with the ids it received. Unless the purchase flag is set, an interstitial with retry backoff
 * and a banner run alongside and are torn down in onDestroy.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.invoices;

import android.Manifest;
import android.app.Activity;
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
import com.selmebex.maker.invoicemaker.invoicegenerator.clients.DBClientsTable;
import com.selmebex.maker.invoicemaker.invoicegenerator.clients.NewClientPOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.databases.DBNewInvoice;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.pojo.NewInvoicePOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.SharedPrefPurchased;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.Utils;

import java.util.concurrent.TimeUnit;

/**
 * Acts as its own interstitial listener, so the ad callbacks further down drive reloading.
 */
public class ClientInformation extends AppCompatActivity implements MaxAdListener {

    private Button btn_save, btn_cancel, btn_search, btn_contact, btnBack;
    private EditText et_clientName, et_clientEmail, et_clientPhone, et_clientMobile, et_clientFax, et_clientContact, et_clientAddressOne, et_clientAddressTwo, et_clientAddressThree;
    /**
     * Copy of the nine EditTexts taken by getEditTextValue at save time; setAllValues reads these
     * strings, not the views.
     */
    private String getClientName, getClientEmail, getClientPhone, getClientMobile, getClientFax, getClientContac, getClientAddressOne, getClientAddressTwo, getClientAddressThree;
    /**
     * Filled from intent extras and forwarded to whichever activity this one opens;
     * getClientDataBaseID is set only by an insert or by the adapter branch of onResume, so it
     * stays 0 otherwise.
     */
    private int newInvoiceIDForEdit, cleintIDForEdit, EditableOrNot, newInvoiceAdapterIDForEdit, getClientDataBaseID;

    /**
     * Selects insert or update in setAllValues; only onResume sets it to true and nothing resets
     * it.
     */
    private boolean EditAble = false;
    // Set once a contact was picked, so that onResume keeps its fields in the form.
    private boolean contactPicked = false;
    private TextView tv_newClientEditOrUpdate;
    private DBClientsTable mDatabaseNewClient;
    private DBNewInvoice mNewInvoiceDatabase;
    /*Ads*/
    private MaxInterstitialAd interstitialAd;
    // Runs the delayed ad reloads; onDestroy drops the ones still waiting.
    private final Handler adRetryHandler = new Handler();
    /**
     * Counts consecutive interstitial load failures to size the backoff delay; onAdLoaded returns
     * it to 0.
     */
    private int retryAttempt;
    private MaxAdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_information);
        // The activity must be started with an extras bundle; each getInt gives 0 when its key is
        // absent.
        newInvoiceAdapterIDForEdit = getIntent().getExtras().getInt("savedinvocieAdapterIDforEdit");
        newInvoiceIDForEdit = getIntent().getExtras().getInt("savedinvoiceIDforEdit");
        cleintIDForEdit = getIntent().getExtras().getInt("savedClientIDForEdit");
        EditableOrNot = getIntent().getExtras().getInt("toShowEditTextOnTop");
        mNewInvoiceDatabase = new DBNewInvoice(this);
        mDatabaseNewClient = new DBClientsTable(this);
        // Views must be bound before initListener runs, since it sets a listener on each button
        // field.
        initView();
        initListener();
        // When the stored purchase value equals the key, no interstitial is created and
        // interstitialAd stays null, which is why setAllValues and onDestroy test it for null.
        if (SharedPrefPurchased.getsavedPurchased(this, "ads_remove").equals("ads_remove")) {
            adView = findViewById(R.id.adView);
            adView.setVisibility(View.GONE);
            adView.stopAutoRefresh();
            Log.e("UsingPremium", "User is using premium");
        } else {
            loadAds();
            BannerAds();
        }

    }

    private void initListener() {
        btn_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker starts only with the contacts permission, which the phone, email and
                // address lookups need; without it the tap asks for it, and the user taps again.
                if (ContextCompat.checkSelfPermission(ClientInformation.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    // Request code 1 is not checked on return; onActivityResult acts on any
                    // RESULT_OK.
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, 1);
                } else {
                    ActivityCompat.requestPermissions(ClientInformation.this, new String[]{Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS}, 0);
                }

            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllValues();

            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the saved-client list without saving anything, forwarding the received ids
                // and the current getClientDataBaseID.
                Intent intent = new Intent(ClientInformation.this, SavedClientShowActivity.class);
                intent.putExtra("savedinvocieAdapterIDforEdit", newInvoiceAdapterIDForEdit);
                intent.putExtra("savedinvoiceIDforEdit", newInvoiceIDForEdit);
                intent.putExtra("savedClientIDForEdit", getClientDataBaseID);
                intent.putExtra("toShowEditTextOnTop", EditableOrNot);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // finish removes this form from the back stack, so backing out of the list does
                // not return here.
                finish();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel discards the typed values: nothing is written to either table.
                Intent intent = new Intent(ClientInformation.this, InvoicesActivity.class);
                intent.putExtra("savedinvocieAdapterIDforEdit", newInvoiceAdapterIDForEdit);
                intent.putExtra("savedinvoiceIDforEdit", newInvoiceIDForEdit);
                intent.putExtra("savedClientIDForEdit", getClientDataBaseID);
                intent.putExtra("toShowEditTextOnTop", EditableOrNot);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllValues();
            }
        });
    }


    private void setAllValues() {


        // The ad is shown before the name check, so it can appear even when an empty name then
        // keeps the user on this form.
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.showAd();
        }
        /*Reads the values from the editTexts; the client name is required*/
        getEditTextValue();
        // Only a completely empty name is rejected; a name made of spaces passes, because the text
        // is not trimmed.
        if (!getClientName.equals(""))
        {

            if (EditAble == false)
            {
                //Get last id from database and +1 and set it as our next position / row number

                getClientDataBaseID = mDatabaseNewClient.getLastId() + 1;

                // New id example: if getLastId returns 7 the client gets 8, and that same 8 is
                // written onto the invoice and sent as savedClientIDForEdit.
                NewClientPOJO newClientPOJO = new NewClientPOJO(StaticVariables.USER_ID, (getClientDataBaseID), getClientName, getClientEmail, getClientPhone, getClientMobile, getClientFax, getClientContac, getClientAddressOne, getClientAddressTwo, getClientAddressThree);
                // A negative result leaves the form open with no message.
                long returnedValue = mDatabaseNewClient.addItem(newClientPOJO);
            /*Now check either insert is successful or not*/
                if (returnedValue >= 0) {
                    Utils.FancySuccessToastMessage(ClientInformation.this, "Client added");
                    SharedPreferences savedClientValues = getSharedPreferences("savedClients", Context.MODE_PRIVATE);
                    // After a successful insert every entry under savedClients is cleared.
                    savedClientValues.edit().clear().apply();
                    // Writes the new id and name onto the invoice being edited before moving on;
                    // that method may already call finish.
                    passClientValuesToNewInvoiceDB(getClientDataBaseID, getClientName);
                    Intent intent = new Intent(ClientInformation.this, InvoicesActivity.class);
                        intent.putExtra("savedinvocieAdapterIDforEdit", newInvoiceAdapterIDForEdit);
                        intent.putExtra("savedinvoiceIDforEdit", newInvoiceIDForEdit);
                        intent.putExtra("savedClientIDForEdit", getClientDataBaseID);
                    intent.putExtra("toShowEditTextOnTop", EditableOrNot);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    finish();
                }
            } else if (EditAble == true)
            {
                // The update keys on cleintIDForEdit from the intent, not on getClientDataBaseID,
                // even when the adapter branch of onResume filled the form.
                NewClientPOJO newClientPOJO = new NewClientPOJO(StaticVariables.USER_ID, (cleintIDForEdit), getClientName, getClientEmail, getClientPhone, getClientMobile, getClientFax, getClientContac, getClientAddressOne, getClientAddressTwo, getClientAddressThree);
                long returnedValue = mDatabaseNewClient.updateItem(newClientPOJO);
            /*Now check either update is successful or not*/
                if (returnedValue >= 0) {
                    Utils.FancySuccessToastMessage(ClientInformation.this, "Client Updated");
                    passClientValuesToNewInvoiceDB(cleintIDForEdit, getClientName);

                    Intent intent = new Intent(ClientInformation.this, InvoicesActivity.class);
                    intent.putExtra("savedinvocieAdapterIDforEdit", newInvoiceAdapterIDForEdit);
                    intent.putExtra("savedinvoiceIDforEdit", newInvoiceIDForEdit);
                    intent.putExtra("savedClientIDForEdit", cleintIDForEdit);
                    intent.putExtra("toShowEditTextOnTop", EditableOrNot);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    finish();
                }

            }
        } else {
            // Marks the name field and keeps the activity open, so leaving through save or back
            // needs a name.
            editTextChecks(et_clientName, "Client name cannot be empty, write here name of your client");
        }
    }
    /**
     * Loads the invoice by newInvoiceIDForEdit, sets its client id and name, and writes it back;
     * here success means a row count above zero, unlike the >= 0 test on the client writes. On
     * success it finishes this activity itself, and the caller's own finish follows.
     */
    private void passClientValuesToNewInvoiceDB(int clientDataBaseId, String getClientName) {


        NewInvoicePOJO invoicePOJO = mNewInvoiceDatabase.getItemByid(newInvoiceIDForEdit);
        //Store the client id and name on the invoice being edited
        invoicePOJO.setClientID(clientDataBaseId);
        invoicePOJO.setClientName(getClientName);

        if (mNewInvoiceDatabase.updateItem(invoicePOJO) > 0) {
            Log.e("ClientInformation", "PassClientValue Updated");
            finish();
        } else
            Log.e("ClientInformation", "PassClientValue failed");

    }
    private void initView() {
        tv_newClientEditOrUpdate = findViewById(R.id.tv_newClientEditOrUpdate);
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
        btn_search = findViewById(R.id.btn_search);
        btnBack = findViewById(R.id.btnBack);

        btn_contact = findViewById(R.id.btn_contact);

    }

    /**
     * Text is taken as typed, without trimming, so leading or trailing spaces are stored too.
     */
    private void getEditTextValue() {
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

    /**
     * Same path as the system back: leaving this way means saving first.
     */
    public void btnBack(View view) {
        setAllValues();
    }

    /**
     * Shows the message on the field and turns its hint to the error colour; the text stays as it
     * was.
     */
    private void editTextChecks(EditText editText, String string) {
        editText.setError(string);
        editText.setHintTextColor(getResources().getColor(R.color.error_color));
    }

    @Override
    protected void onResume() {
        // Reread on each resume; Android calls onActivityResult before onResume when the contact
        // picker returns, which is why both branches below test contactPicked.
        cleintIDForEdit = getIntent().getExtras().getInt("savedClientIDForEdit");
        // The invoice row for newInvoiceIDForEdit must exist and hold a non-null client name,
        // since both are dereferenced without checks.
        NewInvoicePOJO newInvoicePOJO = mNewInvoiceDatabase.getItemByid(newInvoiceIDForEdit);

            String clientName = newInvoicePOJO.getClientName();
       // " ", "" and "No Client" all mean the invoice has no client yet, so only other names
       // switch the screen to edit mode. A picked contact's fields are not overwritten.
       if (!contactPicked && !clientName.equals(" ")&& !clientName.equals("")&& !clientName.equals("No Client"))
        {
            btn_save.setText("Update");
            tv_newClientEditOrUpdate.setText("Edit client");
            EditAble = true;
           // The client is loaded by the intent's client id, not found by name; its stored fields
           // replace whatever the form held.
           NewClientPOJO clientPOJO = mDatabaseNewClient.getItemByid(cleintIDForEdit);
            et_clientName.setText(clientPOJO.getClientName());
            et_clientEmail.setText(clientPOJO.getClientEmail());
            et_clientPhone.setText(clientPOJO.getClientPhone());
            et_clientMobile.setText(clientPOJO.getClientMobile());
            et_clientFax.setText(clientPOJO.getClientFax());
            et_clientContact.setText(clientPOJO.getClientContact());
            et_clientAddressOne.setText(clientPOJO.getClientAddressOne());
            et_clientAddressTwo.setText(clientPOJO.getClientAddressTwo());
            et_clientAddressThree.setText(clientPOJO.getClientAddressThree());

        }
  /*Set the value to Edit text only when user clicks the client name of a adapter*/
        if (!contactPicked && !getIntent().getExtras().getString("ClickedCheckBoolean").equals("")) {
            // Runs after the database branch, so when both conditions hold the adapter extras
            // overwrite the values just loaded.
            btn_save.setText("Update");
            tv_newClientEditOrUpdate.setText("Edit client");
            EditAble = true;
            // Keeps the adapter's client id so the search and cancel buttons forward it.
            getClientDataBaseID = getIntent().getExtras().getInt("adapterClientID");
            et_clientName.setText(getIntent().getExtras().getString("adapterClientName"));
            et_clientEmail.setText(getIntent().getExtras().getString("adapterClientEmail"));
            et_clientPhone.setText(getIntent().getExtras().getString("adapterClientPhone"));
            et_clientMobile.setText(getIntent().getExtras().getString("adapterClientMobile"));
            et_clientFax.setText(getIntent().getExtras().getString("adapterClientFax"));
            et_clientContact.setText(getIntent().getExtras().getString("adapterClientContact"));
            et_clientAddressOne.setText(getIntent().getExtras().getString("adapterClientAddressOne"));
            et_clientAddressTwo.setText(getIntent().getExtras().getString("adapterClientAddressTwo"));
            et_clientAddressThree.setText(getIntent().getExtras().getString("adapterClientThree"));
        }

        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly: it saves and moves on, or stays here if the name is empty.
        setAllValues();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick leaves the form untouched.
        if (resultCode == Activity.RESULT_OK) {

            Uri contactData = data.getData();

            Cursor c = this.getContentResolver().query(contactData, null, null, null, null);
            // An empty result skips filling the form but the cursor is still closed below.
            if (c.moveToFirst()) {

                String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));

                String hasNumber = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                String num = "";
                // HAS_PHONE_NUMBER "1" maps to "true" and so to true; "0" maps to false and skips
                // this query, leaving num empty.
                if (Boolean.parseBoolean(hasNumber.equalsIgnoreCase("1") ? "true" : "false")) {
                    Cursor phones = this.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                    // With several numbers each row overwrites num, so the last row's number is
                    // kept.
                    while (phones.moveToNext()) {

                        num = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                    }
                    phones.close();
                }
                //The contact_id is a foreign key to ContactsContract.Contacts table's _ID field
                Cursor phones = this.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                // A second pass over the same phone rows keeps the last number of mobile type, or
                // an empty string if none; this query runs even when HAS_PHONE_NUMBER is 0.
                String suppContact = "";
                while (phones.moveToNext()) {
                    int type = phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                    if (type == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
                        suppContact = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    }
                }
                phones.close();

                String emailId = "";

                //The contact_id is a foreign key to ContactsContract.Contacts table's _ID field
                Cursor emails = this.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                // Phone.CONTACT_ID names the shared contact_id column, so it filters email and
                // postal rows as well; as with phones, the last email row wins.
                while (emails.moveToNext()) {
                    emailId = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));

                }
                emails.close();
                String address = "";
                Cursor postals = this.getContentResolver().query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                // StructuredPostal DATA1 holds the formatted address; with several, the last one
                // ends up in the first address line.
                while (postals.moveToNext()) {
                    address = postals.getString(postals.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA1));

                }
                postals.close();
                // Only name, phone, mobile, email and the first address line are set; fax, contact
                // and address lines two and three keep their current text.
                et_clientName.setText("" + name);
                et_clientPhone.setText("" + num);
                et_clientMobile.setText("" + suppContact);
                et_clientEmail.setText("" + emailId);
                et_clientAddressOne.setText("" + address);
                // Stops the onResume that follows from replacing these values with database or
                // adapter data for the rest of this activity's life.
                contactPicked = true;
            }
            c.close();
        }
    }


    @Override
    public void onAdLoaded(MaxAd ad) {
        // Reset so the next failure starts again at the shortest delay.
        retryAttempt = 0;

    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // Loads the next ad once the shown one closes, so a later save can show it.
        interstitialAd.loadAd();
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        retryAttempt++;
        // Exponential backoff, capped at 64 seconds
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

        // The retry is queued on adRetryHandler so that onDestroy can cancel it.
        adRetryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                interstitialAd.loadAd();
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // A display failure reloads at once, without the backoff.
        interstitialAd.loadAd();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
    }

    /*************************************** Interstitial Ads *************************************************************/
    private void loadAds() {

        // One interstitial per screen, with the activity as both context and listener.
        interstitialAd = new MaxInterstitialAd("YOUR_AD_UNIT_ID", this);
        interstitialAd.setListener(this);

// Load the first ad
        interstitialAd.loadAd();
    }

    /**
     * The banner is shown and loaded only on the non-premium path; auto refresh then keeps it
     * updating.
     */
    private void BannerAds() {
        adView = findViewById(R.id.adView);
        adView.setVisibility(View.VISIBLE);
        adView.loadAd();
        adView.startAutoRefresh();
    }

    @Override
    protected void onDestroy() {
        // Pending retries are dropped first so a delayed loadAd cannot run on an interstitial
        // destroyed just below.
        adRetryHandler.removeCallbacksAndMessages(null);
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        // adView is set on both paths, but the null test still covers a failed findViewById.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
