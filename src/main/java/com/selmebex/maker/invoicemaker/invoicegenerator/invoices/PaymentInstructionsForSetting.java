/*
 * Settings-side version of the payment-instructions editor: it uses the same layout and the same
 * record keyed by StaticVariables.PaymentInstructionsID, but it takes no intent extras. onCreate
 * binds the views, wires the buttons and fills the fields from that record. Save, the in-layout
 * back button and the system back key write the four texts back and open SettingSection. Cancel
 * only finishes, so whatever activity lies beneath in the back stack reappears. The banner ad
 * follows the same "ads_remove" preference check as the invoice-side editor.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.invoices;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.ads.MaxAdView;
import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.selmebex.maker.invoicemaker.invoicegenerator.paymentinstructions.DBPaymentInstructionsTable;
import com.selmebex.maker.invoicemaker.invoicegenerator.paymentinstructions.NewPaymentInstructionPOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.SharedPrefPurchased;

public class PaymentInstructionsForSetting extends AppCompatActivity {
    private EditText et_paypalEmail, et_businessName, et_bankTransfer, et_additionalPayment;
    private Button btn_save, btn_cancel,btnBack;

    private DBPaymentInstructionsTable mNewPaymentInstructionsTable;
    private MaxAdView adView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_instructions);
        mNewPaymentInstructionsTable = new DBPaymentInstructionsTable(this);
        // Views are bound first because both the listeners and the database load use the view
        // fields.
        initView();
        initListener();
        getSavedDataFromDB();
        String premiumPurchased = SharedPrefPurchased.getsavedPurchased(this, "ads_remove");
        // The purchase flag counts only when the stored string equals "ads_remove"; any other
        // value leads to BannerAds.
        if (premiumPurchased.equals("ads_remove")) {
            // if user is premium purchased then we will remove ads
            adView = findViewById(R.id.adView);
            adView.setVisibility(View.GONE);
            adView.stopAutoRefresh();
            Log.e("UsingPremium", "User is using premium");
        } else {
            // if user is not premium purchased then we will show ads
            BannerAds();
        }
    }

    private void getSavedDataFromDB() {
        // A missing record leaves the fields as the layout sets them.
        NewPaymentInstructionPOJO mNewPaymentInstructionPOJO = mNewPaymentInstructionsTable.getItemByid(StaticVariables.PaymentInstructionsID);
        if(mNewPaymentInstructionPOJO!=null) {
            String paypalEmail = mNewPaymentInstructionPOJO.getPaymentPaypal();
            String businessName = mNewPaymentInstructionPOJO.getPaymentCheques();
            String bankTransfer = mNewPaymentInstructionPOJO.getPaymentBank();
            String additionalPayment = mNewPaymentInstructionPOJO.getPaymentOthers();

            // A stored single space stands for an unset field and is shown as a hint over empty
            // text; "" and other values go into the field as they are.
            if(paypalEmail.equals(" ")) {
                et_paypalEmail.setHint("Enter your paypal account here");
                et_paypalEmail.setText("");
            }else
                et_paypalEmail.setText(paypalEmail);
            if(" ".equals(businessName)){
                et_businessName.setHint("Enter your cheques details here");
                et_businessName.setText("");
            }else
                et_businessName.setText(businessName);
            if(" ".equals(bankTransfer)){
                et_bankTransfer.setHint("Enter bank account details");
                et_bankTransfer.setText("");
            }else
                et_bankTransfer.setText(bankTransfer);
            if(" ".equals(additionalPayment)){
                et_additionalPayment.setHint("Enter additional payment instructions");
                et_additionalPayment.setText("");
            }else
                et_additionalPayment.setText(additionalPayment);
        }
    }


    private void initListener() {
        // Save and the in-layout back button both persist before leaving.
        btn_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gettingAndSettingAllEditText();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel writes nothing and starts no activity; finishing uncovers the previous
                // screen.
                finish();
                overridePendingTransition(0, 0);
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gettingAndSettingAllEditText();
            }
        });
    }

    private void gettingAndSettingAllEditText() {
        // Text is read exactly as typed, so an emptied field is saved as "" and not as the
        // single-space marker.
        String paypalEmail = et_paypalEmail.getText().toString();
        String businessName = et_businessName.getText().toString();
        String bankTransfer = et_bankTransfer.getText().toString();
        String additionalPayment = et_additionalPayment.getText().toString();

        // Fetching the row afresh means columns this screen does not touch are written back with
        // their current values.
        NewPaymentInstructionPOJO mNewPaymentInstructionPOJO = mNewPaymentInstructionsTable.getItemByid(StaticVariables.PaymentInstructionsID);
        mNewPaymentInstructionPOJO.setPaymentPaypal(paypalEmail);
        mNewPaymentInstructionPOJO.setPaymentCheques(businessName);
        mNewPaymentInstructionPOJO.setPaymentBank(bankTransfer);
        mNewPaymentInstructionPOJO.setPaymentOthers(additionalPayment);
        long result = mNewPaymentInstructionsTable.updateItem(mNewPaymentInstructionPOJO);
        // Success and failure are only logged; the return to settings happens either way.
        if (result >= 0) {
            Log.e("PaymentInstructions", "PaymentInstructions Added to Database");
        } else {
            Log.e("PaymentInstructions", "PaymentInstructions Failed to add data into database");
        }
        // SettingSection is started fresh with no extras, and this activity is finished so it is
        // not left in the back stack.
        Intent intent = new Intent(PaymentInstructionsForSetting.this, SettingSection.class);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    private void initView() {
        et_paypalEmail = findViewById(R.id.et_paypalEmail);
        et_businessName = findViewById(R.id.et_businessName);
        et_bankTransfer = findViewById(R.id.et_bankTransfer);
        et_additionalPayment = findViewById(R.id.et_additionalPayment);
        btn_save = findViewById(R.id.btn_save);
        btn_cancel = findViewById(R.id.btn_cancel);
        btnBack=findViewById(R.id.btnBack);
    }

    @Override
    public void onBackPressed() {
        gettingAndSettingAllEditText();
    }

    /**
     * Shows the banner, loads an ad and starts auto-refresh; this runs only when the ad-removal
     * flag is absent.
     */
    private void BannerAds() {
        adView = findViewById(R.id.adView);
        adView.setVisibility(View.VISIBLE);
        adView.loadAd();
        adView.startAutoRefresh();
    }
}
