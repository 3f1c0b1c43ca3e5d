package com.selmebex.maker.invoicemaker.invoicegenerator.billingactivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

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

public class BillingProcessUnlimitedAll extends AppCompatActivity {

    private TextView tv_status, tv_status_description, tv_removeAds, tv_removeAdsDescription;
    private Button btn_purchaseNow, btn_back;
    private TextView tv_oneTime, tv_detailOneTime, tv_unlimited, tv_unlimited_desc, tv_support, tv_support_desc, tv_purchaseNowDesc;


    private BillingConnector billingConnector;
    private final String ITEM_SKU_ADS_FREE = "unlimited_all";
    private final String PREF_FILE = "savePurchase";
    private final String PURCHASE_KEY = "unlimitedallFreePurchase";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing_process_unlimited);

        initView();

        if(getPurchaseValueFromPref()){
            btn_purchaseNow.setVisibility(View.GONE);
            tv_status.setText("Purchase Status : Purchased");
            tv_status_description.setText("Great! You are using premium features");
            tv_removeAds.setText("Unlimited invoices");
            tv_removeAdsDescription.setText("Enjoy unlimited invoices\n unlimited everything");
            tv_oneTime.setText("Thanks for purchase");
            tv_detailOneTime.setText("You already purchased, \n you are using premium version");
            tv_unlimited.setVisibility(View.GONE);
            tv_unlimited_desc.setVisibility(View.GONE);
            tv_support.setVisibility(View.GONE);
            tv_support_desc.setVisibility(View.GONE);
            tv_purchaseNowDesc.setVisibility(View.GONE);

        }
        else{
            btn_purchaseNow.setVisibility(View.VISIBLE);
            tv_status.setText("Purchase Status : Not Purchased");
        }

        //initialize Billing subscription
        initializeBillingSubscription();

        btn_purchaseNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //make purchase
                billingConnector.purchase(BillingProcessUnlimitedAll.this, ITEM_SKU_ADS_FREE);
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BillingProcessUnlimitedAll.this, SettingSection.class));
                finish();
            }
        });

    }

    private void initView(){
        btn_purchaseNow = findViewById(R.id.btn_purchaseNow);
        tv_status = findViewById(R.id.tv_status);
        tv_status_description = findViewById(R.id.tv_status_description);
        tv_removeAds = findViewById(R.id.tv_removeAds);
        tv_removeAdsDescription = findViewById(R.id.tv_removeAdsDescription);

        tv_oneTime = findViewById(R.id.tv_oneTime);
        tv_detailOneTime = findViewById(R.id.tv_detailOneTime);

        tv_unlimited = findViewById(R.id.tv_unlimited);
        tv_unlimited_desc = findViewById(R.id.tv_unlimited_desc);

        tv_support = findViewById(R.id.tv_support);
        tv_support_desc = findViewById(R.id.tv_support_desc);

        tv_purchaseNowDesc = findViewById(R.id.tv_purchaseNowDesc);

        btn_back = findViewById(R.id.btn_back);
    }

    /**
     * Get a reference to the SharedPreferences object for this app
     *
     * @return The SharedPreferences object for this app
     */
    private SharedPreferences getPreferenceObject() {
        return getApplicationContext().getSharedPreferences(PREF_FILE, 0);
    }

    /**
     * Get a reference to the SharedPreferences Editor object for this app
     *
     * @return The SharedPreferences Editor object for this app
     */
    private SharedPreferences.Editor getPreferenceEditObject() {
        return getApplicationContext().getSharedPreferences(PREF_FILE, 0).edit();
    }

    /**
     * Get the Purchase state from the SharedPreferences object for this app.
     * Default is false
     *
     * @return true if the purchase has been saved
     */
    private boolean getPurchaseValueFromPref() {
        return (getPreferenceObject().getBoolean(PURCHASE_KEY, false));
    }

    private void savePurchaseValueToPref(boolean purchaseValue) {

        SharedPrefPurchased.savePurchase(BillingProcessUnlimitedAll.this, "premium_all");
        SharedPrefPurchased.savePurchase(BillingProcessUnlimitedAll.this, "unlimited_all");

        getPreferenceEditObject().putBoolean(PURCHASE_KEY, purchaseValue).commit();
    }

    private void initializeBillingSubscription(){

        String base64Key = getResources().getString(R.string.pub_key);

        List<String> consumableSkuIds = new ArrayList<>();
        consumableSkuIds.add(ITEM_SKU_ADS_FREE);

        billingConnector = new BillingConnector(this, base64Key)
                .setConsumableIds(consumableSkuIds)
                .autoAcknowledge()
                .autoConsume()
                .enableLogging()
                .connect();

        billingConnector.setBillingEventListener(new BillingEventListener() {
            @Override
            public void onProductsFetched(List<SkuInfo> skuDetails) {
                for (SkuInfo skuInfo : skuDetails) {
                    String price = skuInfo.getPrice();
                    btn_purchaseNow.setText(price);
                }
            }

            @Override
            public void onPurchasedProductsFetched(SkuType skuType, List<PurchaseInfo> purchases) {
            }

            @Override
            public void onProductsPurchased(List<PurchaseInfo> purchases) {
                if (!getPurchaseValueFromPref()) {
                    savePurchaseValueToPref(true);
                    Toast.makeText(getApplicationContext(), "Item Purchased", Toast.LENGTH_SHORT).show();
                    recreate();
                }
            }

            @Override
            public void onPurchaseAcknowledged(PurchaseInfo purchase) {
                //item purchased
            }

            @Override
            public void onPurchaseConsumed(PurchaseInfo purchase) {
                //item consumed
                //product can be purchased again
            }

            @Override
            public void onBillingError(BillingConnector billingConnector, BillingResponse response) {
                //handle errors here
                switch (response.getErrorType()) {
                    case CLIENT_NOT_READY:
                        //the billing client is not ready yet
                        break;

                    case CLIENT_DISCONNECTED:
                        //the billing client has been disconnected
                        break;

                    case SKU_NOT_EXIST:
                        //the requested product does not exist
                        break;

                    case CONSUME_ERROR:
                        //an error occurred while consuming a product.
                        //developer can capture the response to get additional information about the error
                        break;

                    case ACKNOWLEDGE_ERROR:
                        //an error occurred while acknowledging a product.
                        //developer can capture the response to get additional information about the error
                        break;

                    case ACKNOWLEDGE_WARNING:
                        //a warning occurred while acknowledging a product
                        break;

                    case FETCH_PURCHASED_PRODUCTS_ERROR:
                        //an error occurred while fetching purchased products
                        //developer can capture the response to get additional information about the error
                        break;

                    case BILLING_ERROR:
                        //an error occurred in-app billing process
                        //developer can capture the response to get additional information about the error
                        break;

                    case USER_CANCELED:
                        //the payment has been cancelled by the user
                        break;

                    case SERVICE_UNAVAILABLE:
                        //network connection is down
                        break;

                    case BILLING_UNAVAILABLE:
                        //billing API version is not supported for the type requested
                        break;

                    case ITEM_UNAVAILABLE:
                        //requested product is not available for purchase
                        break;

                    case DEVELOPER_ERROR:
                        //invalid arguments provided to the API
                        //check the response debugMessage for additional information about the error
                        break;

                    case ERROR:
                        //fatal error during the API action
                        //check the response debugMessage for additional information about the error
                        break;

                    case ITEM_ALREADY_OWNED:
                        //the user has already purchase the selected product
                        break;

                    case ITEM_NOT_OWNED:
                        //the user does not own the selected product
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (billingConnector != null) {
            billingConnector.release();
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(BillingProcessUnlimitedAll.this, SettingSection.class));
        finish();
    }
}
