/*
 * Runs the monthly subscription screen. It connects a billing client for one subscription id,
 * shows the fetched price on the subscribe button, and toggles between subscribing and
 * unsubscribing based on a boolean in a shared preferences file. A completed purchase is recorded
 * in three places together: that boolean, a SharedPrefPurchased entry and a subscription flag on
 * the user row loaded from DBNewUser. Clearing reverses all three. When the boolean is already
 * true on creation, the screen forwards to SettingSection and closes, so recreate() after a
 * purchase sends the user there.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.billingactivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.SettingSection;
import com.selmebex.maker.invoicemaker.invoicegenerator.user.DBNewUser;
import com.selmebex.maker.invoicemaker.invoicegenerator.user.UserPOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.SharedPrefPurchased;

import games.moisoni.google_iab.BillingConnector;
import games.moisoni.google_iab.BillingEventListener;
import games.moisoni.google_iab.enums.SkuType;
import games.moisoni.google_iab.models.BillingResponse;
import games.moisoni.google_iab.models.PurchaseInfo;
import games.moisoni.google_iab.models.SkuInfo;

import java.util.ArrayList;
import java.util.List;

public class BillingProcess extends AppCompatActivity {

    private BillingConnector billingConnector;
    /**
     * Product id registered as the only subscription id and passed to subscribe and unsubscribe;
     * it is also the key recorded through SharedPrefPurchased.
     */
    public static final String ITEM_SKU_SUBSCRIBE = "premium_all";

    /**
     * BillingProcessAdsFree uses the same file name with its own key, so both flags live side by
     * side in one preferences file.
     */
    public static final String PREF_FILE = "savePurchase";
    public static final String SUBSCRIBE_KEY = "subscribe";
    private Button subscribe;
    private Button btn_purchaseOneTime;
    private Button btn_back;

    private DBNewUser dbNewUser;
    private UserPOJO userPOJO;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing_process);
        dbNewUser = new DBNewUser(this);
        // Loads the user row with id 0; saveSubscribeValueToPref and clearSubscription both mutate
        // and write back this same object, so it must exist before any purchase callback arrives.
        userPOJO = dbNewUser.getItemByid(0);
        subscribe = findViewById(R.id.subscribe);
        btn_purchaseOneTime = findViewById(R.id.btn_purchaseOneTime);
        btn_back = findViewById(R.id.btn_back);

        // The connector is built before the subscribed check below, so it also exists on the path
        // that finishes at once; onDestroy releases it in both cases.
        initializeBillingSubscription();

        // The stored flag is read on every click rather than cached: false starts the subscription
        // flow, true calls unsubscribe and then resets all local records straight away, without
        // waiting for any billing callback.
        subscribe.setOnClickListener(v -> {
            if (!getSubscribeValueFromPref()) {
                billingConnector.subscribe(BillingProcess.this, ITEM_SKU_SUBSCRIBE);
            } else {
                billingConnector.unsubscribe(BillingProcess.this, ITEM_SKU_SUBSCRIBE);
                clearSubscription();
            }
        });


        // An already subscribed user never stays here: the label is set, SettingSection is started
        // and finish() ends this activity.
        if (getSubscribeValueFromPref()) {
            subscribe.setText("Unsubscribe");
            startActivity(new Intent(BillingProcess.this, SettingSection.class));
            finish();
        } else {
            subscribe.setVisibility(View.VISIBLE);
        }

        btn_purchaseOneTime.setOnClickListener(view -> {
            startActivity(new Intent(BillingProcess.this, BillingProcessUnlimitedAll.class));
            finish();
        });
        btn_back.setOnClickListener(view -> {
            startActivity(new Intent(BillingProcess.this, SettingSection.class));
            finish();
        });

    }

    /**
     * Mode 0 is Context.MODE_PRIVATE; the application context gives the same file to every
     * activity.
     */
    private SharedPreferences getPreferenceObject() {
        return getApplicationContext().getSharedPreferences(PREF_FILE, 0);
    }

    private SharedPreferences.Editor getPreferenceEditObject() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences(PREF_FILE, 0);
        return pref.edit();
    }

    /**
     * Defaults to false when the key was never written, so a fresh install counts as not
     * subscribed.
     */
    private boolean getSubscribeValueFromPref() {

        return getPreferenceObject().getBoolean(SUBSCRIBE_KEY, false);
    }

    /**
     * The SharedPrefPurchased entry and the user subscription value of 1 are written whatever
     * value is passed; only the boolean follows the argument. commit() writes synchronously, so
     * the recreate() that follows a purchase reads the new value.
     */
    private void saveSubscribeValueToPref(boolean value) {
        SharedPrefPurchased.savePurchase(BillingProcess.this, ITEM_SKU_SUBSCRIBE);
        userPOJO.setUserSubcription(1);
        dbNewUser.updateItem(userPOJO);
        getPreferenceEditObject().putBoolean(SUBSCRIBE_KEY, value).commit();
    }

    /**
     * Registers the single id as a subscription with automatic acknowledge and consume, then
     * attaches the listener that drives the UI and stored state from billing events.
     */
    private void initializeBillingSubscription() {
        String pubKey = getResources().getString(R.string.pub_key);
        List<String> listSubscriptionItem = new ArrayList<>();

        listSubscriptionItem.add(ITEM_SKU_SUBSCRIBE);

        billingConnector = new BillingConnector(this, pubKey)
                .setSubscriptionIds(listSubscriptionItem)
                .autoAcknowledge()
                .autoConsume()
                .enableLogging()
                .connect();

        billingConnector.setBillingEventListener(new BillingEventListener() {
            @Override
            public void onProductsFetched(@NonNull List<SkuInfo> skuInfoList) {
                // Each fetched product overwrites the label, so with one registered id the button
                // shows that id's price string followed by "/monthly".
                for (SkuInfo skuInfo : skuInfoList) {
                    String price = skuInfo.getPrice();
                    subscribe.setText(price+"/monthly");
                }
            }

            @Override
            public void onProductsPurchased(@NonNull List<PurchaseInfo> purchaseInfoList) {
                // The stored flag keeps a purchase from being handled twice; once it is true,
                // later callbacks do nothing. recreate() re-runs onCreate, which then sees true
                // and forwards to SettingSection.
                if (!getSubscribeValueFromPref()) {
                    saveSubscribeValueToPref(true);
                    subscribe.setText("Unsubscribe");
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
     * Order matters: saveSubscribeValueToPref(false) stores false but also records the purchase
     * and sets the subscription to 1, so the steps after it must stay after it to leave the user
     * row at 0 and the SharedPrefPurchased entry cleared.
     */
    private void clearSubscription() {
        saveSubscribeValueToPref(false);
        userPOJO.setUserSubcription(0);
        dbNewUser.updateItem(userPOJO);
        SharedPrefPurchased.clearPurchase(BillingProcess.this, ITEM_SKU_SUBSCRIBE);
    }

    /**
     * Releases the billing connection; the null check covers a destroy before
     * initializeBillingSubscription ran.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (billingConnector != null) {
            billingConnector.release();
        }
    }

    /**
     * Back always opens SettingSection and closes this screen instead of returning to the activity
     * that launched it.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(BillingProcess.this, SettingSection.class));
        finish();
    }
}
