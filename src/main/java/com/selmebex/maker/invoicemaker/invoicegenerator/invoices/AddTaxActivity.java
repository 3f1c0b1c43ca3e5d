/*
 * Edits the tax settings of one saved invoice: a tax type, a label, a rate and an inclusive flag.
 * onCreate reads the invoice id from the launching intent, loads that invoice and fills the views
 * from it before the listeners are attached. The type dialog, the switch and the text fields
 * change only the screen and the two int fields. Save, the top back button and the system back all
 * write the four values into the loaded invoice and, once the update succeeds, reopen
 * InvoicesActivity with the same three extras; Cancel reopens it without writing.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.invoices;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import com.applovin.mediation.ads.MaxAdView;
import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.databases.DBNewInvoice;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.pojo.NewInvoicePOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.SharedPrefPurchased;

public class AddTaxActivity extends AppCompatActivity {

    private CardView rl_tax, rl_lable, rl_amount, rl_inclusive;
    private EditText tv_lable, tv_amount;
    private SwitchCompat switch_inclusive;
    private TextView tv_textInclusive, tv_tax;
    private Button btn_save, btn_cancel, btnBack;

    /**
     * Selected tax type, matching the dialog's item positions: 0 None, 1 On The Total, 2 Deducted.
     */
    private int TAX_TYPE = 0;
    /**
     * 1 when the switch is on (inclusive), 0 otherwise; stored as is on save.
     */
    private int TaxInclusive = 0;

    private DBNewInvoice mDatabase;
    private NewInvoicePOJO newInvoicePOJO;
    /**
     * Read from the launching intent and passed back unchanged whenever this screen returns to
     * InvoicesActivity.
     */
    private int newInvoiceIDForEdit, newInvoiceAdapterIDForEdit, EditableOrNot;

    private MaxAdView adView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tax);

        initView();

        // getExtras() must not be null here; a missing key yields 0.
        newInvoiceAdapterIDForEdit = getIntent().getExtras().getInt("savedinvocieAdapterIDforEdit");
        newInvoiceIDForEdit = getIntent().getExtras().getInt("savedinvoiceIDforEdit");
        EditableOrNot = getIntent().getExtras().getInt("toShowEditTextOnTop");

        mDatabase = new DBNewInvoice(AddTaxActivity.this);

        //get invoice by id
        newInvoicePOJO = mDatabase.getItemByid(newInvoiceIDForEdit);
        int TaxType = newInvoicePOJO.getInvoiceTaxType();
        double taxrate = newInvoicePOJO.getInvoiceTaxRate();
        int taxinclusive = newInvoicePOJO.getInvoiceTaxInclusive();


        // For types 1 and 2 the label and the amount are restored from the stored invoice.
        tv_lable.setText(newInvoicePOJO.getInvoiceTaxLable());
        if (TaxType == 0) {
            TAX_TYPE = 0;
            showNoneBox();
            tv_tax.setText("None");
            tv_lable.setText("0");
            tv_amount.setText("0");
        } else if (TaxType == 1) {
            // String.valueOf on the stored double, so a rate of 5 shows as "5.0".
            String amount = String.valueOf(taxrate);
            tv_amount.setText(amount);
            TAX_TYPE = 1;
            showOnTotal();
            tv_tax.setText("On The Total");
        } else if (TaxType == 2) {
            String amount = String.valueOf(taxrate);
            tv_amount.setText(amount);
            TAX_TYPE = 2;
            showDeducted();
            tv_tax.setText("Deducted");
        }

        // The switch is set before initListener runs, so its listener does not fire here and both
        // the field and the text are set directly.
        if (taxinclusive == 1) {
            TaxInclusive = 1;
            switch_inclusive.setChecked(true);
            tv_textInclusive.setText("INCLUSIVE");
        } else if (taxinclusive == 0) {
            TaxInclusive = 0;
            switch_inclusive.setChecked(false);
            tv_textInclusive.setText("EXCLUSIVE");
        }

        initListener();

        // When the saved purchase value equals "ads_remove", the banner is hidden and stops
        // refreshing; otherwise it is shown and loaded.
        if (SharedPrefPurchased.getsavedPurchased(this, "ads_remove").equals("ads_remove")) {
            adView = findViewById(R.id.adView);
            adView.setVisibility(View.GONE);
            adView.stopAutoRefresh();
            Log.e("UsingPremium", "User is using premium");
        } else {
            BannerAds();
        }

    }

    private void initListener() {

        rl_tax.setOnClickListener(v -> {
            showTaxTypeDialogBox();
        });

        switch_inclusive.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                TaxInclusive = 1;
                tv_textInclusive.setText("INCLUSIVE");
            } else {
                TaxInclusive = 0;
                tv_textInclusive.setText("EXCLUSIVE");
            }
        });

        // Save and the top back button both go through the same save path, so leaving by either
        // writes the current values.
        btn_save.setOnClickListener(v -> {
            settingUpAllValues();
        });

        btnBack.setOnClickListener(v -> {
            settingUpAllValues();
        });

        // leave without saving the tax changes
        btn_cancel.setOnClickListener(v -> {
            // The invoice object may hold no changes here, since setters are only called in
            // settingUpAllValues.
            Intent intent = new Intent(AddTaxActivity.this, InvoicesActivity.class);
            intent.putExtra("savedinvocieAdapterIDforEdit", newInvoiceAdapterIDForEdit);
            intent.putExtra("savedinvoiceIDforEdit", newInvoiceIDForEdit);
            intent.putExtra("toShowEditTextOnTop", EditableOrNot);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        });


    }

    /**
     * Writes all four tax fields and returns to the invoice only when the update reports more than
     * zero rows. On a failed update or an empty or unreadable amount the screen stays open.
     */
    private void settingUpAllValues() {

        // "12.5" parses to 12.5; an empty string skips parsing and leaves the rate at 0, which the
        // check below then rejects.
        String amount = tv_amount.getText().toString();
        double taxrate = 0;
        if (!amount.isEmpty()) {
            try {
                taxrate = Double.parseDouble(amount);
            } catch (NumberFormatException e) {
                editTextChecks(tv_amount, "Please enter amount");
                return;
            }
        }
        String lable = tv_lable.getText().toString();

        // An empty amount, or one that is not a number such as ".", blocks the save and flags the
        // field. Choosing None fills in "0", so that type always passes this check and stores
        // rate 0.
        if (!amount.equals("")) {

            // All four values are written even for types whose rows are hidden, so TaxInclusive
            // keeps its last switch state under Deducted or None.
            newInvoicePOJO.setInvoiceTaxType(TAX_TYPE);
            newInvoicePOJO.setInvoiceTaxLable(lable);
            newInvoicePOJO.setInvoiceTaxRate(taxrate);
            newInvoicePOJO.setInvoiceTaxInclusive(TaxInclusive);

            // updateItem's return value is the only success signal; a result of 0 or less leaves
            // the user here with only a log entry.
            long value = mDatabase.updateItem(newInvoicePOJO);
            if (value > 0) {
                Log.e("AddTaxActivity", "Tax Added");
                Intent intent = new Intent(AddTaxActivity.this, InvoicesActivity.class);
                intent.putExtra("savedinvocieAdapterIDforEdit", newInvoiceAdapterIDForEdit);
                intent.putExtra("savedinvoiceIDforEdit", newInvoiceIDForEdit);
                intent.putExtra("toShowEditTextOnTop", EditableOrNot);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            } else {
                Log.e("AddTaxActivity", "Tax Adding Failed");
            }
        } else {
            editTextChecks(tv_amount, "Please enter amount");
        }


    }

    private void initView() {
        rl_tax = findViewById(R.id.rl_tax);
        rl_lable = findViewById(R.id.rl_lable);
        rl_amount = findViewById(R.id.rl_amount);
        rl_inclusive = findViewById(R.id.rl_inclusive);
        tv_lable = findViewById(R.id.tv_lable);
        tv_amount = findViewById(R.id.tv_amount);
        switch_inclusive = findViewById(R.id.switch_inclusive);
        tv_textInclusive = findViewById(R.id.tv_textInclusive);
        tv_tax = findViewById(R.id.tv_tax);
        btn_save = findViewById(R.id.btn_save);
        btn_cancel = findViewById(R.id.btn_cancel);
        btnBack = findViewById(R.id.btnBack);
    }

    private void showTaxTypeDialogBox() {
        // The list order below must match the integers stored as the tax type and read back in
        // onCreate.
        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.changedialogcolor);
        arrayAdapter.add("None");
        arrayAdapter.add("On The Total");
        arrayAdapter.add("Deducted");
        // which is the tapped position, 0 to 2, and becomes the tax type directly.
        builder.setAdapter(arrayAdapter, (dialog, which) -> {
            getSelectedTaxType(arrayAdapter, which);
        });
        builder.show();
    }

    private void getSelectedTaxType(ArrayAdapter<String> arrayAdapter, int which) {
        // Only the label is preset for types 1 and 2; the amount keeps its current text, so after
        // None it is still "0".
        TAX_TYPE = which;
        if (which == 0) {
            showNoneBox();
            TAX_TYPE = which;
            tv_tax.setText("None");
            tv_lable.setText("0");
            tv_amount.setText("0");
        } else if (which == 1) {
            showOnTotal();
            TAX_TYPE = which;
            tv_tax.setText("On The Total");
            tv_lable.setText("VAT");
        } else if (which == 2) {
            showDeducted();
            TAX_TYPE = which;
            tv_tax.setText("Deducted");
            tv_lable.setText("VAT");
        }
    }

    /**
     * None hides the label, amount and inclusive rows.
     */
    private void showNoneBox() {
        rl_lable.setVisibility(View.GONE);
        rl_amount.setVisibility(View.GONE);
        rl_inclusive.setVisibility(View.GONE);
    }

    /**
     * On The Total shows the label, amount and inclusive rows.
     */
    private void showOnTotal() {
        rl_lable.setVisibility(View.VISIBLE);
        rl_amount.setVisibility(View.VISIBLE);
        rl_inclusive.setVisibility(View.VISIBLE);
    }

    /**
     * Deducted shows the label and amount but hides the inclusive switch.
     */
    private void showDeducted() {
        rl_lable.setVisibility(View.VISIBLE);
        rl_amount.setVisibility(View.VISIBLE);
        rl_inclusive.setVisibility(View.GONE);
    }

    private void editTextChecks(EditText editText, String error) {
        editText.setError(error);
        // The hint color only shows while the field is empty, as in the empty-amount case.
        editText.setHintTextColor(getResources().getColor(R.color.error_color));
    }

    /**
     * super is not called, so the system back action never closes the screen by itself; it closes
     * only through a successful save.
     */
    @Override
    public void onBackPressed() {
        settingUpAllValues();
    }

    /**
     * Called from onCreate only when the purchase check fails; it makes the banner visible, loads
     * it and turns on auto refresh.
     */
    private void BannerAds() {
        adView = findViewById(R.id.adView);
        adView.setVisibility(View.VISIBLE);
        adView.loadAd();
        adView.startAutoRefresh();
    }

}
