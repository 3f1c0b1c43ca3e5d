/*
 * Collects a business's name, owner, three address lines, email, phone, mobile, website and logo
 * for one invoice, saves them as a business row and writes that business's ID and name into the
 * invoice row. onCreate reads the invoice and business IDs from the intent extras. gettingDate
 * then fills the form either from the business already linked to the invoice or from extras sent
 * by the saved-business list, and sets EditAble. Save, the back button and system back all run
 * setAllValues, which inserts or updates the row, links it to the invoice and returns to
 * InvoicesActivity. The logo passes from an image chooser through a cropper into
 * bitmapBusinessLogo, and interstitial and banner ads load unless the stored purchase flag removes
 * them.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.invoices;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.canhub.cropper.CropImage;
import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.selmebex.maker.invoicemaker.invoicegenerator.business.DBBusinessTable;
import com.selmebex.maker.invoicemaker.invoicegenerator.business.NewBusinessPOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.databases.DBNewInvoice;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.pojo.NewInvoicePOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.BitmapConversions;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.SharedPrefPurchased;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.Utils;
import com.safedk.android.utils.Logger;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Implements MaxAdListener so that loadAds can register this activity for the interstitial's load,
 * display and hide callbacks.
 */
public class BusinessInformation extends AppCompatActivity implements MaxAdListener {

    TextView tv_businessInformationTop;
    RelativeLayout rl_activity_new_business;
    private Button btn_save, btn_cancel, btn_delete, btnBack,
            btn_search ;
    private ImageView iv_businessLogo;
    /**
     * Logo bytes stored on save; it is set by the cropper result, by a database load or by the
     * adapter extra, and if it is still null at save time it is read from the ImageView.
     */
    Bitmap bitmapBusinessLogo;
    private EditText et_businessName,
            et_businessOwnerName,
            et_businessAddressOne,
            et_businessAddressTwo,
            et_businessAddressThree,
            et_businessEmail,
            et_businessPhone,
            et_businessMobile,
            et_businessWebsite;

    /**
     * Request code for the image chooser, which onActivityResult tells apart from the cropper's
     * own request code.
     */
    private static final int SELECT_PICTURE = 100;
    private Uri selectedImageUri;

    /**
     * False makes save insert a new row with a fresh ID; gettingDate sets it true to make save
     * update an existing row instead.
     */
    private boolean EditAble = false;
    private DBBusinessTable mBusinessDatabase;
    private DBNewInvoice mNewInvoiceDatabase;
    /**
     * newInvoiceIDForEdit picks the invoice row that is read and then updated. businessIDForEdit
     * is the row updated in edit mode. getBusinessDataBaseID holds a newly inserted ID or the
     * adapter's ID and is forwarded by search and cancel.
     */
    private int newInvoiceIDForEdit, businessIDForEdit,
            newInvoiceAdapterIDForEdit,getBusinessDataBaseID;
    /**
     * Never read here; it is forwarded unchanged in every outgoing intent so the next screen gets
     * it back.
     */
    private int EditableOrNot;
    String getBusinessImage;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_information);

        // getExtras() must not be null or these calls throw; a missing int key yields 0, and the
        // key spellings must match the sender's exactly.
        newInvoiceAdapterIDForEdit = this.getIntent().getExtras().getInt("savedinvocieAdapterIDforEdit");
        newInvoiceIDForEdit = this.getIntent().getExtras().getInt("savedinvoiceIDforEdit");
        businessIDForEdit = this.getIntent().getExtras().getInt("savedBusinessIDForEdit");
        EditableOrNot = this.getIntent().getExtras().getInt("toShowEditTextOnTop");

        // Created before gettingDate, which loads the invoice row through it.
        mNewInvoiceDatabase = new DBNewInvoice(this);


        // Order matters: views must be bound before listeners attach and before gettingDate writes
        // text into the fields.
        initDatabase();
        initView();
        initListener();

        gettingDate();

        // The flag counts only when the stored value equals "ads_remove"; in that case
        // interstitialAd stays null, so setAllValues never tries to show an ad.
        if (SharedPrefPurchased.getsavedPurchased(this,"ads_remove").equals("ads_remove")) {
            adView = findViewById(R.id.adView);
            adView.setVisibility(Button.GONE);
            adView.stopAutoRefresh();
            Log.e("UsingPremium", "User is using premium");
        } else {
            loadAds();
            BannerAds();
        }
    }




    private void initListener() {
        // Save and back both take the same path, so leaving by back also stores the form.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAllValues();
            }
        });
        iv_businessLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openImageChooser();
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the saved-business list with the current IDs and finishes this screen, so
                // it does not stay on the back stack; overridePendingTransition(0, 0) turns off
                // the transition animation.
                Intent intent = new Intent(BusinessInformation.this, SavedBusinessShowActivity.class);
                intent.putExtra("savedinvocieAdapterIDforEdit",newInvoiceAdapterIDForEdit);
                intent.putExtra("savedinvoiceIDforEdit", newInvoiceIDForEdit);
                intent.putExtra("savedBusinessIDForEdit", getBusinessDataBaseID);
                intent.putExtra("toShowEditTextOnTop", EditableOrNot);
                startActivitySafely(BusinessInformation.this, intent);
                overridePendingTransition(0, 0);
                finish();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back to InvoicesActivity without writing anything; the extras mirror those
                // sent after a save.
                Intent intent = new Intent(BusinessInformation.this, InvoicesActivity.class);
                intent.putExtra("savedinvocieAdapterIDforEdit",newInvoiceAdapterIDForEdit);
                intent.putExtra("savedinvoiceIDforEdit", newInvoiceIDForEdit);
                intent.putExtra("savedBusinessIDForEdit", getBusinessDataBaseID);
                intent.putExtra("toShowEditTextOnTop", EditableOrNot);
                startActivitySafely(BusinessInformation.this, intent);
                overridePendingTransition(0, 0);
                finish();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAllValues();
            }
        });
    }

    /**
     * When "invoicemaker.db" is not on disk yet, the helper first opens the database and then
     * copies the bundled one; the result is only logged and never retried.
     */
    private void initDatabase() {
        mBusinessDatabase = new DBBusinessTable(this);
        if (!getApplicationContext().getDatabasePath("invoicemaker.db").exists()) {
            mBusinessDatabase.getReadableDatabase();
            if (mBusinessDatabase.copyDatabase(this)) {
                Log.e("BusinessActivity", "Copy database succes");
            } else {
                Log.e("BusinessActivity", "Copy data error");
            }
        }
    }

    /**
     * Shows a ready interstitial without waiting for it to close, then validates and saves. An
     * empty name only flags the field, and a failed insert or update leaves the user on this
     * screen.
     */
    private void setAllValues() {
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.showAd();
        }

        String businessName = et_businessName.getText().toString();
        String businessOwnerName = et_businessOwnerName.getText().toString();
        String businessAddressOne = et_businessAddressOne.getText().toString();
        String businessAddressTwo = et_businessAddressTwo.getText().toString();
        String businessAddressThree = et_businessAddressThree.getText().toString();
        String businessEmail = et_businessEmail.getText().toString();
        String businessPhone = et_businessPhone.getText().toString();
        String businessMoblie = et_businessMobile.getText().toString();
        String businessWebsite = et_businessWebsite.getText().toString();
        // The ImageView's drawable must be a BitmapDrawable for this cast to succeed.
        if (bitmapBusinessLogo == null) {
            bitmapBusinessLogo = ((BitmapDrawable) iv_businessLogo.getDrawable() ).getBitmap();
        }

        // Only the name is required; every other field may be stored as an empty string.
        if (!businessName.equals("")) {
            if (!EditAble) {
                // The new ID is the table's last ID plus one, so a last ID of 7 gives 8; the
                // single-space string passed third is a fixed value for that column.
                getBusinessDataBaseID = mBusinessDatabase.getLastId() + 1;

                NewBusinessPOJO mBusinessPojo = new NewBusinessPOJO(
                        StaticVariables.USER_ID,
                        getBusinessDataBaseID,
                        BitmapConversions.getBytes(bitmapBusinessLogo),
                        businessName,
                        businessOwnerName,
                        " ",
                        businessEmail,
                        businessPhone,
                        businessMoblie,
                        businessWebsite,
                        businessAddressOne,
                        businessAddressTwo,
                        businessAddressThree
                );

                // Any result of zero or more counts as success; on a negative result nothing
                // further happens.
                if (mBusinessDatabase.addItem(mBusinessPojo) >= 0) {
                    Utils.FancySuccessToastMessage(this, "Business added");

                    // Clears every key in the "savedBusiness" preferences file, not just one
                    // entry.
                    getSharedPreferences("savedBusiness", MODE_PRIVATE).edit().clear().apply();

                    passBusinessValuesToNewInvoiceDB(getBusinessDataBaseID,businessName);
                    Intent intent  = new Intent(BusinessInformation.this, InvoicesActivity.class);

                    intent.putExtra("savedinvocieAdapterIDforEdit",newInvoiceAdapterIDForEdit);
                    intent.putExtra("savedinvoiceIDforEdit", newInvoiceIDForEdit);
                    intent.putExtra("savedBusinessIDForEdit", getBusinessDataBaseID);
                    intent.putExtra("toShowEditTextOnTop", EditableOrNot);
                    startActivitySafely(this, intent);
                    overridePendingTransition(0, 0);
                    finish();
                }
            } else if (EditAble) {
                NewBusinessPOJO mBusinessPojo = new NewBusinessPOJO(
                        StaticVariables.USER_ID,
                        businessIDForEdit,
                        BitmapConversions.getBytes(bitmapBusinessLogo),
                        businessName,
                        businessOwnerName,
                        " ",
                        businessEmail,
                        businessPhone,
                        businessMoblie,
                        businessWebsite,
                        businessAddressOne,
                        businessAddressTwo,
                        businessAddressThree
                );
                // Updates the row chosen by businessIDForEdit, which gettingDate re-reads from the
                // extras.
                if (mBusinessDatabase.updateItem(mBusinessPojo) >= 0) {
                    Utils.FancySuccessToastMessage(this, "Client Updated");

                    passBusinessValuesToNewInvoiceDB(businessIDForEdit,businessName);
                    Intent intent  = new Intent(BusinessInformation.this, InvoicesActivity.class);
                    intent.putExtra("savedinvocieAdapterIDforEdit",newInvoiceAdapterIDForEdit);
                    intent.putExtra("savedinvoiceIDforEdit", newInvoiceIDForEdit);
                    intent.putExtra("savedBusinessIDForEdit", businessIDForEdit);
                    intent.putExtra("toShowEditTextOnTop", EditableOrNot);
                    startActivitySafely(this, intent);
                    overridePendingTransition(0, 0);
                    finish();
                }
            }
        } else {
            editTextChecks(et_businessName, "Client name cannot be empty, write here name of your client");
        }
    }

    /**
     * Loads the invoice named by newInvoiceIDForEdit, stores the business ID and name on it and
     * writes it back. finish() only marks the activity to close, so the caller still goes on to
     * start InvoicesActivity.
     */
    private void passBusinessValuesToNewInvoiceDB(int ItemID,String businessName) {
        NewInvoicePOJO mItem = mNewInvoiceDatabase.getItemByid(newInvoiceIDForEdit);
        mItem.setBusinessID(ItemID);
        mItem.setBusinesssName(businessName);
        if (mNewInvoiceDatabase.updateItem(mItem) > 0) {
            Log.e("ClientInformation", "PassClientValue Updated");
            finish();
        } else {
            Log.e("ClientInformation", "PassClientValue failed");
        }
    }

    private void initView() {
        tv_businessInformationTop = findViewById(R.id.tv_businessInformationTop);
        rl_activity_new_business = findViewById(R.id.rl_activity_new_business);

        tv_businessInformationTop = findViewById(R.id.tv_businessInformationTop);
        iv_businessLogo = findViewById(R.id.iv_businessLogo);

        et_businessName = findViewById(R.id.et_businessName);
        et_businessOwnerName = findViewById(R.id.et_businessOwnerName);
        et_businessAddressOne = findViewById(R.id.et_businessAddressOne);
        et_businessAddressTwo = findViewById(R.id.et_businessAddressTwo);
        et_businessAddressThree = findViewById(R.id.et_businessAddressThree);
        et_businessEmail = findViewById(R.id.et_businessEmail);
        et_businessPhone = findViewById(R.id.et_businessPhone);
        et_businessMobile = findViewById(R.id.et_businessMobile);
        et_businessWebsite = findViewById(R.id.et_businessWebsite);


        btn_save = findViewById(R.id.btn_save);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_search = findViewById(R.id.btn_search);
        btnBack = findViewById(R.id.btnBack);
        btn_search = findViewById(R.id.btn_search);
    }
    /**
     * Does the same as the back button's listener: it runs the full save path.
     */
    public void btnBack(View view) {
        setAllValues();
    }

    /**
     * Shows the message as the field's error and tints its hint with the error colour; the field
     * keeps its contents.
     */
    private void editTextChecks(EditText editText, String ToastString) {
        editText.setError(ToastString);
        editText.setHintTextColor(getResources().getColor(R.color.error_color));
    }

    /**
     * Two sources can switch the form into edit mode. First, the invoice's stored business name,
     * where blank, a single space or "No Business" means no business is linked. Second, the
     * adapter extras, which run last and so override the first.
     */
    private void gettingDate() {
        businessIDForEdit = this.getIntent().getExtras().getInt("savedBusinessIDForEdit");
        NewInvoicePOJO mEditMenu = mNewInvoiceDatabase.getItemByid(newInvoiceIDForEdit);
        int EditMenuBusinessID =  mEditMenu.getBusinessID();
        String EditMenuBusinessName =  mEditMenu.getBusinesssName();

        if (EditMenuBusinessName.equals(" ") || EditMenuBusinessName.equals("")
                || EditMenuBusinessName.equals("No Business")) {

        } else {
            btn_save.setText("Update");
            tv_businessInformationTop.setText("Edit Business information");
            EditAble = true;

            // Loads the linked business row and its logo so that an unchanged save keeps the
            // stored image.
            NewBusinessPOJO mBusinessMenu= mBusinessDatabase.getItemByid(EditMenuBusinessID);
            loadImageFromDBBusinesssID(EditMenuBusinessID);

             et_businessName.setText(mBusinessMenu.getBusinessName());
             et_businessOwnerName.setText(mBusinessMenu.getBusinessOwnerName());
             et_businessEmail.setText(mBusinessMenu.getBusinessEmail());
             et_businessPhone.setText(mBusinessMenu.getBusinessPhone());
             et_businessMobile.setText(mBusinessMenu.getBusinessMobile());
             et_businessWebsite.setText(mBusinessMenu.getEbusinessWebsite());
             et_businessAddressOne.setText(mBusinessMenu.getBusinessAddressOne());
             et_businessAddressTwo.setText(mBusinessMenu.getBusinessAddressTwo());
             et_businessAddressThree.setText(mBusinessMenu.getBusinessAddressThree());

        }

        // This string extra must be present, since getString returns null for a missing key and
        // equals would then throw; a non-empty value means a business was picked in the saved
        // list.
        String Clickedbooleancheck = this.getIntent().getExtras().getString("ClickedCheckBooleanBusiness");
        if (!Clickedbooleancheck.equals("")) {
            btn_save.setText("Update");
            tv_businessInformationTop.setText("Edit Business information");
            EditAble = true;
            getBusinessDataBaseID = this.getIntent().getExtras().getInt("adapterBusinessID");
            getBusinessImage = this.getIntent().getExtras().getString("adapterBusinessImage");

            // The view shows the image stored under the adapter's ID, but the bitmap saved
            // afterwards is the one decoded from the string extra on the next line.
            loadImageFromDBBusinesssID(getBusinessDataBaseID);
            bitmapBusinessLogo = BitmapConversions.StringToBitMap(getBusinessImage);

            et_businessName.setText(this.getIntent().getExtras().getString("adapterBusinessName"));
            et_businessOwnerName.setText(this.getIntent().getExtras().getString("adapterBusinessOwnerName"));
            et_businessEmail.setText(this.getIntent().getExtras().getString("adapterBusinessEmail"));
            et_businessPhone.setText(this.getIntent().getExtras().getString("adapterBusinessPhone"));
            et_businessMobile.setText(this.getIntent().getExtras().getString("adapterBusinessMobile"));
            et_businessWebsite.setText(this.getIntent().getExtras().getString("adapterBusinessWebsite"));
            et_businessAddressOne.setText(this.getIntent().getExtras().getString("adapterBusinessAddressOne"));
            et_businessAddressTwo.setText(this.getIntent().getExtras().getString("adapterBusinessAddressTwo"));
            et_businessAddressThree.setText(this.getIntent().getExtras().getString("adapterBusinessAddressThree"));
        }

    }

    /**
     * Asks for any openable image through a system chooser; the answer arrives in onActivityResult
     * under SELECT_PICTURE.
     */
    void openImageChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");

        startActivityForResultSafely(this,
                Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //for crop picture; the cropper's error result comes in too, to be reported

        if (resultCode == RESULT_OK || resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            // The picked URI goes straight to the cropper with a fixed aspect ratio; the cropper
            // replies under its own request code and lands in the branch below.
            if (requestCode == SELECT_PICTURE) {
                selectedImageUri = data.getData();
                CropImage.activity(selectedImageUri)
                        .setFixAspectRatio(true)
                        .start(this);
            }
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                // The cropped image is shown, and the bitmap is then read back from the view so
                // that the next save stores the cropped version.
                if (resultCode == RESULT_OK) {
                    Objects.requireNonNull(result);
                    // get the returned data
                    selectedImageUri = result.getUri();
                    if (selectedImageUri != null) {
                        iv_businessLogo.setImageURI(selectedImageUri);
                        bitmapBusinessLogo = ((BitmapDrawable) iv_businessLogo.getDrawable() ).getBitmap();
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    // The error object is fetched but only a generic toast reaches the user.
                    Exception error = result.getError();
                    Utils.FancyErrorToastMessage(BusinessInformation.this, "Cropping the picture failed, please try again");
                }
            }
        }
    }
    /**
     * Image data of more than 5 bytes counts as a real logo; shorter or null data, or a
     * NullPointerException such as from a missing row, falls back to the logoblue drawable, which
     * is converted to a bitmap.
     */
    private void loadImageFromDBBusinesssID(int BusinessID) {
        NewBusinessPOJO businessMenu= mBusinessDatabase.getItemByid(BusinessID);
        try {
            if (businessMenu.getBusinessImage() != null && businessMenu.getBusinessImage().length > 5) {
                iv_businessLogo.setImageBitmap(BitmapConversions.getImage(businessMenu.getBusinessImage()));
                bitmapBusinessLogo = ((BitmapDrawable) iv_businessLogo.getDrawable() ).getBitmap();
            } else {
                iv_businessLogo.setImageResource(R.drawable.logoblue);
                bitmapBusinessLogo =
                        BitmapConversions.VectorDrawableToBitmap(iv_businessLogo.getDrawable());
            }
        } catch (NullPointerException e) {
            iv_businessLogo.setImageResource(R.drawable.logoblue);
            bitmapBusinessLogo =
                    BitmapConversions.VectorDrawableToBitmap(iv_businessLogo.getDrawable());
        }
    }

    /**
     * System back also saves; with an empty name the screen stays open and shows the error.
     */
    @Override
    public void onBackPressed() {
        setAllValues();
    }

    private MaxInterstitialAd interstitialAd;
    // Runs the delayed ad reloads; onDestroy drops the ones still waiting.
    private final Handler adRetryHandler = new Handler();
    private MaxAdView adView;
    /**
     * Counts consecutive interstitial load failures; onAdLoaded resets it to 0.
     */
    private int retryAttempt;

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        retryAttempt = 0;
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // Loads the next interstitial once one is dismissed, so a later save has an ad ready.
        interstitialAd.loadAd();
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        retryAttempt++;
        // The delay is 2 to the power of min(6, attempts) seconds: attempt 1 waits 2 s, attempt 3
        // waits 8 s, and attempt 6 or later stays at 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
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

    private void loadAds() {
        // Created only when ads are not removed; this activity receives its callbacks, and the
        // first load starts right away.
        interstitialAd = new MaxInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID", this);
        interstitialAd.setListener(this);
        interstitialAd.loadAd();
    }

    private void BannerAds() {
        // Makes the banner visible, loads it and starts auto refresh; onDestroy destroys it.
        adView = findViewById(R.id.adView);
        adView.setVisibility(Button.VISIBLE);
        adView.loadAd();
        adView.startAutoRefresh();
    }

    // Logs the call and skips a null intent
    public static void startActivityForResultSafely(BusinessInformation activity,
            Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/selmebex/maker/invoicemaker/invoicegenerator/invoices/BusinessInformation;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    // Logs the call and skips a null intent
    public static void startActivitySafely(BusinessInformation activity,
            Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/selmebex/maker/invoicemaker/invoicegenerator/invoices/BusinessInformation;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Pending retries are removed first so that no delayed loadAd runs on an interstitial that
        // has already been destroyed.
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
