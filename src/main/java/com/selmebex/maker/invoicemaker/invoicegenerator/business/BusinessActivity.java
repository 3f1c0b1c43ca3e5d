/*
 * Shows a form for one business record and either adds a new row or loads, updates or deletes an
 * existing one, depending on whether the intent carries an edit flag. onCreate reads the intent
 * extras, prepares the database, binds the views and listeners, and then fills the form when
 * editing. The save button, the back button and the system back key all go through
 * GettingAndSettingAllData, which writes the row and closes the screen only when the write
 * succeeds. A logo is picked through a system chooser, cropped to a fixed aspect ratio and held in
 * bitmapBusinessLogo until it is stored as bytes. Unless the ads-removed purchase flag is set, an
 * interstitial and a banner are loaded, and onDestroy releases both along with any pending reload.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.business;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.canhub.cropper.CropImage;
import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.StaticVariables;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.BitmapConversions;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.ReportBug;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.SharedPrefPurchased;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.Utils;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class BusinessActivity extends AppCompatActivity implements MaxAdListener {


    /**
     * Request code that lets onActivityResult tell the chooser's result apart from the cropper's.
     */
    private static final int SELECT_PICTURE = 100;

    private ImageView iv_businessLogo;
    private TextView tv_businessInformationTop;

    private EditText et_businessName, et_businessOwnerName, et_businessAddressOne, et_businessAddressTwo,
            et_businessAddressThree, et_businessEmail, et_businessPhone, et_businessMobile, et_businessWebsite;

    private Button btn_save, btn_cancel, btnBack, btn_delete;
    /**
     * Id given to a new row. The list fragment sends the last stored id plus one, or 0 when the
     * table is empty.
     */
    private int newBusinessID;
    /**
     * Non-null only when the caller asked for an edit. Its text is never read; it is only checked
     * against null to choose between add and update.
     */
    private String editsavedBusinessCall;
    /**
     * Position of the row in the list adapter, used only by delete to remove that entry.
     */
    private int savedBusinessAdapterIDforEdit;
    /**
     * Database id of the row being edited. It is set only in editSavedData, so it stays 0 when
     * adding.
     */
    private int savedBusinessIDforEdit;

    private DBBusinessTable mDatabase;

    private ArrayList<NewBusinessPOJO> dataModels = new ArrayList<>();
    private SavedBusinessViewAdapter newBusinessInvoiceAdapter;
    /**
     * Logo kept for saving. It is null until a logo is picked or loaded, and in that case saving
     * falls back to the bundled logoblue image.
     */
    private Bitmap bitmapBusinessLogo;

    //Max Interstitial Ad
    private MaxInterstitialAd interstitialAd;
    // Runs the delayed ad reloads; onDestroy drops the ones still waiting.
    private final Handler adRetryHandler = new Handler();
    /**
     * Counts load failures in a row to lengthen the retry delay; onAdLoaded resets it to 0.
     */
    private int retryAttempt;
    private MaxAdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_business);



        // The intent must carry extras, because getExtras() is dereferenced directly. A missing
        // key reads as 0 for the ints and null for the edit flag.
        newBusinessID = getIntent().getExtras().getInt("savedBusinessid");
        savedBusinessAdapterIDforEdit = getIntent().getExtras().getInt("savedBusinessAdapterIDforEdit");

        editsavedBusinessCall = getIntent().getExtras().getString("editsavedBusinessCall");

        // The database must be ready before the list query and editSavedData read from it, and the
        // views must be bound before initListener attaches handlers to them.
        initDatabase();
        initView();
        initListener();

        dataModels = mDatabase.getListItems();
        // The adapter is built only when rows exist. With no rows it stays null, and the delete
        // handler then does nothing.
        if(dataModels.size() > 0){
            newBusinessInvoiceAdapter = new SavedBusinessViewAdapter(getApplicationContext(), dataModels);
        } else {
            Log.e("ItemActivityDatabase", "There is no business in the database. Start adding now");
        }

        // Runs after initView and initDatabase because it writes into the fields and reads the
        // row.
        editSavedData();

        // A stored value equal to "ads_remove" turns ads off: the banner is hidden and its refresh
        // stopped, and no interstitial is created, so interstitialAd stays null on this path.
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

    private void editSavedData() {
        // Switches the form into edit mode. It shows delete, relabels the button and title, then
        // reads the row id from the extras and fills the fields and the logo from the database.
        if (editsavedBusinessCall != null) {
            btn_delete.setVisibility(View.VISIBLE);
            btn_save.setText("Update");
            tv_businessInformationTop.setText("Edit Business Information");

            savedBusinessAdapterIDforEdit = getIntent().getExtras().getInt("savedBusinessAdapterIDforEdit");
            savedBusinessIDforEdit = getIntent().getExtras().getInt("savedBusinessIDforEdit");

            initLoadItemFromDB();
            loadImageFromDB();
        }
    }

    private void initLoadItemFromDB() {
        // Expects getItemByid to return a row for savedBusinessIDforEdit, then copies each stored
        // text value into its input so the user edits the saved values.
        NewBusinessPOJO data = mDatabase.getItemByid(savedBusinessIDforEdit);
        et_businessName.setText(data.getBusinessName());
        et_businessOwnerName.setText(data.getBusinessOwnerName());
        et_businessEmail.setText(data.getBusinessEmail());
        et_businessPhone.setText(data.getBusinessPhone());
        et_businessMobile.setText(data.getBusinessMobile());
        et_businessWebsite.setText(data.getEbusinessWebsite());
        et_businessAddressOne.setText(data.getBusinessAddressOne());
        et_businessAddressTwo.setText(data.getBusinessAddressTwo());
        et_businessAddressThree.setText(data.getBusinessAddressThree());
    }

    private void initListener() {
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save, cancel and back each show the interstitial if one has loaded, then go
                // straight on to their own action without waiting for the ad to close.
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.showAd();
                }
                GettingAndSettingAllData();
            }
        });

        iv_businessLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImageChooser();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.showAd();
                }
                finish();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.showAd();
                }
                GettingAndSettingAllData();
            }
        });

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes only when the adapter exists. It removes the list entry by adapter
                // position, deletes the row by database id, reloads the rows into the adapter,
                // then closes the screen.
                if (null != newBusinessInvoiceAdapter) {
                    newBusinessInvoiceAdapter.removeAt(savedBusinessAdapterIDforEdit);
                    mDatabase.deleteItemById(savedBusinessIDforEdit);
                    dataModels = mDatabase.getListItems();
                    newBusinessInvoiceAdapter.updateList(dataModels);
                    finish();
                }
            }
        });
    }

    /**
     * Reads every input, then adds or updates one row depending on edit mode. The business name is
     * the only required field; an empty name keeps the screen open and marks that field. A
     * database result of 0 or more counts as success and closes the screen. A negative result
     * shows an error dialog and keeps the form so the user can retry.
     */
    private void GettingAndSettingAllData() {
        String strBusinessName = et_businessName.getText().toString();
        String strBusinessOwnerName = et_businessOwnerName.getText().toString();
        String strBusinessAddressOne = et_businessAddressOne.getText().toString();
        String strBusinessAddressTwo = et_businessAddressTwo.getText().toString();
        String strBusinessAddressThree = et_businessAddressThree.getText().toString();
        String strBusinessEmail = et_businessEmail.getText().toString();
        String strBusinessPhone = et_businessPhone.getText().toString();
        String strBusinessMobile = et_businessMobile.getText().toString();
        String strBusinessWebsite = et_businessWebsite.getText().toString();

        // When no logo was chosen or loaded, the bundled logoblue image is stored, so the row
        // always gets image bytes.
        if (bitmapBusinessLogo == null)
            bitmapBusinessLogo = BitmapFactory.decodeResource(getResources(), R.drawable.logoblue);

        if (editsavedBusinessCall == null) {
            // New Business for adding
            if(!strBusinessName.equals("")) {
                // New rows use the id passed in by the caller. The text argument after the owner
                // name is fixed to a single space, both here and on update.
                NewBusinessPOJO newBusinessPOJO = new NewBusinessPOJO(StaticVariables.USER_ID, newBusinessID,
                        BitmapConversions.getBytes(bitmapBusinessLogo),
                        strBusinessName, strBusinessOwnerName, " ", strBusinessEmail, strBusinessPhone,
                        strBusinessMobile, strBusinessWebsite, strBusinessAddressOne, strBusinessAddressTwo, strBusinessAddressThree);

                long result = mDatabase.addItem(newBusinessPOJO);
                if (result >= 0) {
                    Utils.FancySuccessToastMessage(BusinessActivity.this, "Business updated");
                    finish();
                } else {
                    ReportBug.TryDifferentNameOrContactSupport(BusinessActivity.this,
                            "Business adding failed, try different name or contact support");
                }
            } else {
                // In add mode an empty name shows a dialog as well as the field error. In edit
                // mode only the field error appears.
                ReportBug.TryDifferentNameOrContactSupport(BusinessActivity.this,
                        "Business name cannot be empty, write name of your business");
                editTextChecks(et_businessName, "Please enter here (Your business name)");
            }
        } else {
            // Business will be edited and updated
            btn_save.setText("Update");

            if(!strBusinessName.equals("")) {
                // Update reuses the row's stored id so that updateItem targets that row.
                NewBusinessPOJO newBusinessPOJO = new NewBusinessPOJO(StaticVariables.USER_ID, savedBusinessIDforEdit,
                        BitmapConversions.getBytes(bitmapBusinessLogo),
                        strBusinessName, strBusinessOwnerName, " ", strBusinessEmail, strBusinessPhone,
                        strBusinessMobile, strBusinessWebsite, strBusinessAddressOne, strBusinessAddressTwo, strBusinessAddressThree);

                long result = mDatabase.updateItem(newBusinessPOJO);
                if (result >= 0) {
                    Utils.FancySuccessToastMessage(BusinessActivity.this, "Business updated");
                    finish();
                } else {
                    ReportBug.TryDifferentNameOrContactSupport(BusinessActivity.this,
                            "Business updating failed, try different name or contact support");
                }
            }else {
                editTextChecks(et_businessName, "Please enter here (Your business name)");
            }
        }
    }

    private void initDatabase() {
        mDatabase = new DBBusinessTable(BusinessActivity.this);

        // Runs only when no invoicemaker.db file exists yet. getReadableDatabase creates the file,
        // then copyDatabase fills it. The outcome is only logged, so a failed copy does not stop
        // the screen from opening.
        boolean dbExist = getApplicationContext().getDatabasePath("invoicemaker.db").exists();
        if (!dbExist) {
            //By calling this method an empty database will be created into the default system path of your application
            // so we are going to be able to overwrite that database with our database.
            mDatabase.getReadableDatabase();
            if (mDatabase.copyDatabase(this)) {

                Log.e("BusinessActivity", "Copy database succes");
            } else {
                Log.e("BusinessActivity", "Copy data error");

            }
        }
    }

    private void initView() {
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
        btnBack = findViewById(R.id.btnBack);
        btn_delete = findViewById(R.id.btn_delete);
    }

    /**
     * Marks a field as invalid by showing the message as its error and painting its hint in the
     * error colour.
     */
    private void editTextChecks(EditText editTextName, String stringMessage) {
        editTextName.setError(stringMessage);
        editTextName.setHintTextColor(getResources().getColor(R.color.error_color));
    }

    /**
     * Public handler taking a View that runs the same save-and-close path as the buttons.
     */
    public void btnBack(View view) {
        GettingAndSettingAllData();
    }

    /**
     * Asks for any openable image through a chooser. The result returns to onActivityResult under
     * SELECT_PICTURE.
     */
    void openImageChooser() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResultSafely(this,
                Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK and the cropper's error are handled, so cancelling either step keeps the
        // current logo. A picked image goes to the cropper, and its result comes back here under
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        if (resultCode == RESULT_OK || resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            if (requestCode == SELECT_PICTURE) {
                // The picked image's Uri goes straight into the cropper with a fixed aspect ratio.
                // Under RESULT_OK the data intent is dereferenced without a check.
                CropImage.activity(data.getData())
                        .setFixAspectRatio(true).start(this);
            }
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Objects.requireNonNull(result);
                    Uri resultUri = result.getUri();
                    if (null != resultUri) {
                        iv_businessLogo.setImageURI(resultUri);
                        // Reads the logo back from the ImageView after setImageURI. The cast
                        // requires the view to hold a BitmapDrawable, and throws
                        // ClassCastException otherwise.
                        bitmapBusinessLogo = ((BitmapDrawable) iv_businessLogo.getDrawable()).getBitmap();
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    // On a crop error the user sees a toast and the previous logo is kept.
                    Exception error = result.getError();
                    Utils.FancyErrorToastMessage(BusinessActivity.this, "Cropping the picture failed, please try again");
                }
            }
        }
    }

    private void loadImageFromDB() {
        NewBusinessPOJO pojo = mDatabase.getItemByid(savedBusinessIDforEdit);
        // Stored bytes are decoded as the logo only when there are more than 5 of them. Null or 5
        // bytes and fewer fall back to logoblue, converted with VectorDrawableToBitmap; for
        // example, a 3-byte blob shows the default logo.
        if (pojo.getBusinessImage() != null && pojo.getBusinessImage().length > 5) {
            iv_businessLogo.setImageBitmap(BitmapConversions.getImage(pojo.getBusinessImage()));
            bitmapBusinessLogo = ((BitmapDrawable) iv_businessLogo.getDrawable()).getBitmap();
        } else {
            iv_businessLogo.setImageResource(R.drawable.logoblue);
            bitmapBusinessLogo = BitmapConversions.VectorDrawableToBitmap(iv_businessLogo.getDrawable());
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key saves instead of leaving. The screen closes only after a successful
        // add or update, and with an empty name it stays open.
        GettingAndSettingAllData();
    }

    //APPLOVIN ADS
    @Override
    public void onAdLoaded(MaxAd ad) {
        // Interstitial ad is ready to be shown. interstitialAd.isReady() will now return 'true'

        // Reset retry attempt
        retryAttempt = 0;
    }

    /**
     * After the interstitial closes, the next one is loaded so that a later save or cancel can
     * show it.
     */
    @Override
    public void onAdHidden(MaxAd ad) {
        // Interstitial ad is hidden. Pre-load the next ad
        interstitialAd.loadAd();
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        // Load fail. Pre-load the next ad
        // Interstitial ad failed to load
        // We recommend retrying with exponentially higher delays up to a maximum delay (in this case 64 seconds)

        retryAttempt++;
        // The delay is 2 to the power min(6, attempt) seconds. Attempt 1 waits 2 s and attempt 3
        // waits 8 s, while attempt 6 and every later one wait 64 s.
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
        // A failed display reloads at once, without the backoff used for failed loads.
        interstitialAd.loadAd();
    }
    @Override
    public void onAdDisplayed(MaxAd ad) {}
    @Override
    public void onAdClicked(MaxAd ad) {}

    private void loadAds() {
        // In-interstitial ad units

        interstitialAd = new MaxInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID", this);
        // This activity is the listener, so the callbacks above drive the reloads and retries.
        interstitialAd.setListener(this);

        interstitialAd.loadAd();
    }

    /**
     * Makes the banner visible and starts its automatic refresh, the reverse of the ads-removed
     * path in onCreate.
     */
    private void BannerAds(){
        adView = findViewById(R.id.adView);
        adView.setVisibility(View.VISIBLE);
        adView.loadAd();
        adView.startAutoRefresh();
    }
    //END APPLOVIN ADS

    // Logs the call and skips a null intent before starting the activity for a result
    public static void startActivityForResultSafely(BusinessActivity activity,
            Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/selmebex/maker/invoicemaker/invoicegenerator/business/BusinessActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onDestroy() {
        // Pending reloads are removed first so that none calls loadAd after destroy.
        // interstitialAd is null on the ads-removed path, hence the check.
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
