/*
 * Runs the one-time ad removal purchase screen. On creation it reads a boolean from the shared
 * preferences file and either shows a purchased summary with the buy button hidden or shows the
 * button. It then connects a billing client for one consumable id and puts the fetched price on
 * that button. A completed purchase sets the boolean and a SharedPrefPurchased entry, and
 * recreate() rebuilds the screen in its purchased state. Back and the back button both go to
 * SettingSection.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.billingactivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.SettingSection;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.SharedPrefPurchased;

import games.moisoni.google_iab.BillingConnector;
import games.moisoni.google_iab.BillingEventListener;
import games.moisoni.google_iab.enums.SkuType;
import games.moisoni.google_iab.models.BillingResponse;
import games.moisoni.google_iab.models.PurchaseInfo;
import games.moisoni.google_iab.models.SkuInfo;

import java.util.ArrayList;
import java.util.List;

public class BillingProcessAdsFree extends AppCompatActivity {

    private BillingConnector billingConnector;
    /**
     * Product id registered as a consumable and passed to purchase; it is also the key recorded
     * through SharedPrefPurchased.
     */
    private final String ITEM_SKU_ADS_FREE = "ads_remove";

    /**
     * Same file name as BillingProcess.PREF_FILE, so this screen's key sits in the same
     * preferences file as the subscription flag.
     */
    private final String PREF_FILE = "savePurchase";
    private final String PURCHASE_KEY = "adsFreePurchase";
    private Button btn_purchaseNow;
    private Button btn_back;
    private TextView tv_status;
    private TextView tv_removeAds;
    private TextView tv_removeAdsDescription;
    private TextView tv_oneTime;
    private TextView tv_detailOneTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing_process_ads_free);
        initView();

        // The purchased branch rewrites five texts and hides the button; the other branch sets
        // only the status, leaving the remaining four texts as the layout defines them.
        if (getPurchaseValueFromPref()){
            btn_purchaseNow.setVisibility(View.GONE);
            tv_status.setText("Purchase Status : Purchased");
            tv_removeAds.setText("Ads are removed");
            tv_removeAdsDescription.setText("Enjoy ads-free experience, no ads at all \n all ads are removed");
            tv_oneTime.setText("Thanks for purchase/Restoring");
            tv_detailOneTime.setText("You already purchased/restored, \n now you will never see ads again");
        }
        else {
            btn_purchaseNow.setVisibility(View.VISIBLE);
            tv_status.setText("Purchase Status : Not Purchased");
        }


        // Billing is connected even when already purchased; the button is hidden then, so no
        // purchase can start, but a fetched price still lands on the hidden button.
        initializeBillingSubscription();

        // No stored-flag check is made here because the button is only visible when that flag is
        // false.
        btn_purchaseNow.setOnClickListener(v -> {
                billingConnector.purchase(BillingProcessAdsFree.this, ITEM_SKU_ADS_FREE);
        });
        btn_back.setOnClickListener(view -> {
            startActivity(new Intent(BillingProcessAdsFree.this, SettingSection.class));
            finish();
        });
    }

    /**
     * Must run before anything touches the views, since onCreate uses them right after.
     */
    private void initView() {
        btn_purchaseNow = findViewById(R.id.btn_purchaseNow);
        tv_status = findViewById(R.id.tv_status);
        tv_removeAds = findViewById(R.id.tv_removeAds);
        tv_removeAdsDescription = findViewById(R.id.tv_removeAdsDescription);
        tv_oneTime = findViewById(R.id.tv_oneTime);
        tv_detailOneTime = findViewById(R.id.tv_detailOneTime);
        btn_back = findViewById(R.id.btn_back);
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE; the application context keeps the file shared across the
     * app's activities.
     */
    private SharedPreferences getPreferenceObject() {
        return getApplicationContext().getSharedPreferences(PREF_FILE, 0);
    }

    private SharedPreferences.Editor getPreferenceEditObject() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences(PREF_FILE, 0);
        return pref.edit();
    }

    /**
     * Defaults to false when the key is absent, so the screen starts in the not-purchased state.
     */
    private boolean getPurchaseValueFromPref() {

        return getPreferenceObject().getBoolean(PURCHASE_KEY, false);
    }

    /**
     * The SharedPrefPurchased entry is written whatever value is passed; commit() is synchronous,
     * so the recreate() that follows reads the new flag.
     */
    private void savePurchaseValueToPref(boolean value) {
        SharedPrefPurchased.savePurchase(BillingProcessAdsFree.this, ITEM_SKU_ADS_FREE);
        getPreferenceEditObject().putBoolean(PURCHASE_KEY, value).commit();
    }

    /**
     * The single id is registered as a consumable with automatic acknowledge and consume, so this
     * screen relies on the stored boolean, read in onCreate, to remember the purchase.
     */
    private void initializeBillingSubscription() {
        String pubKey = getResources().getString(R.string.pub_key);
        List<String> listSubscriptionItem = new ArrayList<>();

        listSubscriptionItem.add(ITEM_SKU_ADS_FREE);

        billingConnector = new BillingConnector(this, pubKey)
                .setConsumableIds(listSubscriptionItem)
                .autoAcknowledge()
                .autoConsume()
                .enableLogging()
                .connect();

        billingConnector.setBillingEventListener(new BillingEventListener() {
            @Override
            public void onProductsFetched(@NonNull List<SkuInfo> skuInfoList) {
                // Each product overwrites the button text with its price string; with one
                // registered id that is the single price.
                for (SkuInfo skuInfo : skuInfoList) {
                    String price = skuInfo.getPrice();
                    btn_purchaseNow.setText(price);
                }
            }

            @Override
            public void onProductsPurchased(@NonNull List<PurchaseInfo> purchaseInfoList) {
                // The flag check makes repeated purchase callbacks harmless; only the first sets
                // it, shows the toast and rebuilds the screen into its purchased layout.
                if (!getPurchaseValueFromPref()) {
                    savePurchaseValueToPref(true);
                    Toast.makeText(getApplicationContext(), "Item Purchased", Toast.LENGTH_SHORT).show();
                    recreate();
                }
            }

            @Override
            public void onPurchaseAcknowledged(@NonNull PurchaseInfo purchase) {

            }

            @Override
            public void onPurchaseConsumed(@NonNull PurchaseInfo purchase) {

            }

            @Override
            public void onPurchasedProductsFetched(@NonNull SkuType skuType, @NonNull List<PurchaseInfo> purchases) {

            }

            @Override
            public void onBillingError(@NonNull BillingConnector billingConnector, @NonNull BillingResponse response) {
                // Billing errors are currently ignored
                switch (response.getErrorType()) {
                    case CLIENT_NOT_READY:
                        //Called when the billing is still not ready or is destroyed.
                        break;
                    case CLIENT_DISCONNECTED:
                        //Called when the billing is disconnected.
                        break;
                    case SKU_NOT_EXIST:
                        break;
                    case CONSUME_ERROR:
                        break;
                    case ACKNOWLEDGE_ERROR:
                        break;
                    case ACKNOWLEDGE_WARNING:
                        break;
                    case FETCH_PURCHASED_PRODUCTS_ERROR:
                        break;
                    case BILLING_ERROR:
                        break;
                    case USER_CANCELED:
                        //Called when the user cancels the billing flow.
                        break;
                    case SERVICE_UNAVAILABLE:
                        //Called when there is an issue with the connection.
                        break;
                    case BILLING_UNAVAILABLE:
                        //Called when the billing is unavailable on the device.
                        break;
                    case ITEM_UNAVAILABLE:
                        //Called if the item is unavailable.
                        break;
                    case DEVELOPER_ERROR:
                        //Called when the developer has incorrectly configured the in-app billing.
                        break;
                    case ERROR:
                        break;
                    case ITEM_ALREADY_OWNED:
                        //Called when the item(s) that are being purchased are already owned.
                        break;
                    case ITEM_NOT_OWNED:
                        //Called when trying to consume/acknowledge items that are not owned.
                        break;


                }
            }
        });
    }


    /**
     * Releases the billing connection; the null check covers destruction before the connector was
     * built.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (billingConnector != null) {
            billingConnector.release();
        }
    }
    /**
     * Back always goes to SettingSection and finishes, rather than returning to the previous
     * activity.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(BillingProcessAdsFree.this, SettingSection.class));
        finish();
    }
}
