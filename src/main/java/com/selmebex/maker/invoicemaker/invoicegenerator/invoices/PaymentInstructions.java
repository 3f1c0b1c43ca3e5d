/*
 * Lets the user edit the four payment-instruction texts (PayPal, cheques, bank transfer, other) of
 * one stored record and then returns to the invoice screen. onCreate reads three invoice-context
 * ints from the launching intent, binds the views, wires the buttons, and fills the fields from
 * the record whose id is StaticVariables.PaymentInstructionsID. Save, the in-layout back button
 * and the system back key all run gettingAndSettingAllEditText, which writes the fields back to
 * that record and reopens InvoicesActivity. Cancel reopens it without writing. The same three ints
 * are passed back on every return path, and a banner ad is shown unless the purchase preference
 * holds "ads_remove".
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

public class PaymentInstructions extends AppCompatActivity {
    private EditText et_paypalEmail, et_businessName, et_bankTransfer, et_additionalPayment;
    private Button btn_save, btn_cancel,btnBack;

    /**
     * These ints are only read from the incoming extras and copied unchanged into each return
     * intent, so InvoicesActivity gets back the same invoice context it sent.
     */
    private int newInvoiceAdapterIDForEdit, newInvoiceIDForEdit, EditableOrNot;

    private DBPaymentInstructionsTable mNewPaymentInstructionsTable;
    private MaxAdView adView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_instructions);
        // The key spellings, including "savedinvocie", must match both the sender's keys and the
        // putExtra calls used on return; a key that is absent makes getInt yield 0.
        newInvoiceAdapterIDForEdit = getIntent().getExtras().getInt("savedinvocieAdapterIDforEdit");
        newInvoiceIDForEdit = getIntent().getExtras().getInt("savedinvoiceIDforEdit");
        EditableOrNot = getIntent().getExtras().getInt("toShowEditTextOnTop");
        mNewPaymentInstructionsTable = new DBPaymentInstructionsTable(this);
        // initView must run before initListener and getSavedDataFromDB, because both dereference
        // the view fields it assigns.
        initView();
        initListener();
        getSavedDataFromDB();
        String premiumPurchased = SharedPrefPurchased.getsavedPurchased(this, "ads_remove");
        // Ads are hidden only when the stored preference value is exactly "ads_remove"; any other
        // value takes the branch that shows the banner.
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
        // When no record exists for the id, the fields keep whatever the layout defines.
        NewPaymentInstructionPOJO mNewPaymentInstructionPOJO = mNewPaymentInstructionsTable.getItemByid(StaticVariables.PaymentInstructionsID);
        if(mNewPaymentInstructionPOJO!=null) {
            String paypalEmail = mNewPaymentInstructionPOJO.getPaymentPaypal();
            String businessName = mNewPaymentInstructionPOJO.getPaymentCheques();
            String bankTransfer = mNewPaymentInstructionPOJO.getPaymentBank();
            String additionalPayment = mNewPaymentInstructionPOJO.getPaymentOthers();

            // A stored single space marks a field as empty: the hint is set and the text cleared.
            // Any other value, including "", is put in the field verbatim.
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
        // Save and the in-layout back button share one routine, so both persist the edits before
        // leaving.
        btn_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gettingAndSettingAllEditText();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel skips the database and goes straight back with the same three extras.
                Intent intent = new Intent(PaymentInstructions.this, InvoicesActivity.class);
                intent.putExtra("savedinvocieAdapterIDforEdit", newInvoiceAdapterIDForEdit);
                intent.putExtra("savedinvoiceIDforEdit", newInvoiceIDForEdit);
                intent.putExtra("toShowEditTextOnTop", EditableOrNot);
                startActivity(intent);
                finish();
                // Passing 0, 0 after finish suppresses the activity switch animation.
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
        // A field the user clears is stored as "", not as the single-space marker that
        // getSavedDataFromDB tests for.
        String paypalEmail = et_paypalEmail.getText().toString();
        String businessName = et_businessName.getText().toString();
        String bankTransfer = et_bankTransfer.getText().toString();
        String additionalPayment = et_additionalPayment.getText().toString();

        // The record is fetched again rather than reused from loading, so any columns this screen
        // does not edit are taken from the current row before updateItem writes it.
        NewPaymentInstructionPOJO mNewPaymentInstructionPOJO = mNewPaymentInstructionsTable.getItemByid(StaticVariables.PaymentInstructionsID);
        mNewPaymentInstructionPOJO.setPaymentPaypal(paypalEmail);
        mNewPaymentInstructionPOJO.setPaymentCheques(businessName);
        mNewPaymentInstructionPOJO.setPaymentBank(bankTransfer);
        mNewPaymentInstructionPOJO.setPaymentOthers(additionalPayment);
        long result = mNewPaymentInstructionsTable.updateItem(mNewPaymentInstructionPOJO);
        // A result of 0 or more is logged as success and a negative one as failure; navigation
        // below runs in both cases.
        if (result >= 0) {
            Log.e("PaymentInstructions", "PaymentInstructions Added to Database");
        } else {
            Log.e("PaymentInstructions", "PaymentInstructions Failed to add data into database");
        }
        // A new InvoicesActivity is started and this one finished, instead of just popping back,
        // so the invoice screen is rebuilt from the extras.
        Intent intent = new Intent(PaymentInstructions.this, InvoicesActivity.class);
        intent.putExtra("savedinvocieAdapterIDforEdit", newInvoiceAdapterIDForEdit);
        intent.putExtra("savedinvoiceIDforEdit", newInvoiceIDForEdit);
        intent.putExtra("toShowEditTextOnTop", EditableOrNot);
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

    /**
     * super.onBackPressed is not called; leaving by the back key always goes through the
     * save-and-return routine.
     */
    @Override
    public void onBackPressed() {
        gettingAndSettingAllEditText();
    }

    /**
     * Makes the banner visible, requests an ad and starts periodic refresh; onCreate calls it only
     * for users without the ad-removal purchase.
     */
    private void BannerAds() {
        adView = findViewById(R.id.adView);
        adView.setVisibility(View.VISIBLE);
        adView.loadAd();
        adView.startAutoRefresh();
    }
}
