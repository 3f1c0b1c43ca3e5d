/*
 * Edits the discount of one saved invoice and writes it back to the invoice database. onCreate
 * reads the invoice ids from the intent extras, loads the record through DBNewInvoice and sets up
 * the label and amount field for the stored discount type (0 none, 1 percentage, 2 flat). A dialog
 * lets the user switch type, which changes DISCOUNT_TYPE and the visible fields. Save, the back
 * button and system back all go through gettingAndSettingAllData, which returns to
 * InvoicesActivity only after the update reports a positive id; cancel returns without writing.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.invoices;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.applovin.mediation.ads.MaxAdView;
import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.databases.DBNewInvoice;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.pojo.NewInvoicePOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.user.UserCurrency;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.SharedPrefPurchased;

import java.text.DecimalFormat;

public class InvoiceDiscount extends AppCompatActivity {
    private DBNewInvoice mDatabase;
    private NewInvoicePOJO newInvoicePOJO;

    /**
     * Currently chosen discount code: 0 none, 1 percentage, 2 flat amount. It is set from the
     * record on load, changed by the dialog and read when saving.
     */
    private int DISCOUNT_TYPE;
    private CardView rl_discount, rl_amount;
    private EditText tv_amount;
    private Button btn_save, btn_cancel,btnBack;
    private TextView tv_discount, tv_textAmount, tv_percentSymbol;
    /**
     * Taken from the intent extras and passed back unchanged to InvoicesActivity whenever this
     * screen leaves, so that screen gets the same ids and flag it was given.
     */
    private int newInvoiceAdapterIDForEdit, newInvoiceIDForEdit, EditableOrNot;
    private MaxAdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_discount);
        initView();
        // getExtras() is used without a null check, so the activity must be started with these
        // extras; the keys, spelled as written, must match the sender's keys.
        newInvoiceAdapterIDForEdit = getIntent().getExtras().getInt("savedinvocieAdapterIDforEdit");
        newInvoiceIDForEdit = getIntent().getExtras().getInt("savedinvoiceIDforEdit");
        EditableOrNot = getIntent().getExtras().getInt("toShowEditTextOnTop");
        mDatabase = new DBNewInvoice(this);
        // The loaded object is kept for the whole activity; saving sets only its type and amount
        // and passes the same object to updateItem.
        newInvoicePOJO = mDatabase.getItemByid(newInvoiceIDForEdit);
        // A stored type other than 0, 1 or 2 matches no branch, leaving DISCOUNT_TYPE at its
        // default 0 and the layout as inflated.
        if (newInvoicePOJO.getInvoiceDiscountType() == 0) {
            DISCOUNT_TYPE = 0;
            showNoneBox();
            tv_discount.setText("None");
        } else if (newInvoicePOJO.getInvoiceDiscountType() == 1) {
            // The double is shown through string concatenation, so a stored 10.0 appears as "10.0"
            // and 12.5 as "12.5".
            tv_amount.setText("" + newInvoicePOJO.getInvoiceDiscountAmount());
            DISCOUNT_TYPE = 1;
            rl_amount.setVisibility(View.VISIBLE);
            tv_textAmount.setText("Percentage: ");
            tv_percentSymbol.setVisibility(View.VISIBLE);
            tv_percentSymbol.setText("%");
            tv_discount.setText("Percentage");
        } else if (newInvoicePOJO.getInvoiceDiscountType() == 2) {
            tv_amount.setText("" + newInvoicePOJO.getInvoiceDiscountAmount());
            DISCOUNT_TYPE = 2;
            rl_amount.setVisibility(View.VISIBLE);
            tv_textAmount.setText("Flat: ");
            tv_percentSymbol.setVisibility(View.VISIBLE);
            tv_percentSymbol.setText(UserCurrency.getCurrency(this));
            tv_discount.setText("Flat");
        }
        initListener();
        // When the saved purchase value equals "ads_remove" the banner is hidden and stops
        // refreshing; any other value loads the banner.
        if (SharedPrefPurchased
                .getsavedPurchased(InvoiceDiscount.this, "ads_remove")
                .equals("ads_remove")) {
            adView = findViewById(R.id.adView);
            adView.setVisibility(View.GONE);
            adView.stopAutoRefresh();
            Log.e("UsingPremium", "User is using premium");
        } else {
            BannerAds();
        }

    }

    private void initListener() {
        rl_discount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDiscountAmoutDialogBox();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gettingAndSettingAllData();

            }

        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InvoiceDiscount.this, InvoicesActivity.class);
                intent.putExtra("savedinvocieAdapterIDforEdit", newInvoiceAdapterIDForEdit);
                intent.putExtra("savedinvoiceIDforEdit", newInvoiceIDForEdit);
                intent.putExtra("toShowEditTextOnTop", EditableOrNot);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gettingAndSettingAllData();

            }
        });
    }

    /**
     * Builds the update from DISCOUNT_TYPE and the amount field and navigates away only when
     * updateItem returns an id above zero; on any failure the activity stays open so the user can
     * correct or retry.
     */
    private void gettingAndSettingAllData() {
        double discountAmount;
        String amount = tv_amount.getText().toString();
        if (DISCOUNT_TYPE == 0) {
            newInvoicePOJO.setInvoiceDiscountType(DISCOUNT_TYPE);
            // For type 0 the typed text is ignored and the amount is forced to zero;
            // convertIntoDecimal(0.00) yields 0.0.
            newInvoicePOJO.setInvoiceDiscountAmount(convertIntoDecimal(0.00));
            long id = mDatabase.updateItem(newInvoicePOJO);
            if (id > 0) {
                Intent intent = new Intent(InvoiceDiscount.this, InvoicesActivity.class);
                intent.putExtra("savedinvocieAdapterIDforEdit", newInvoiceAdapterIDForEdit);
                intent.putExtra("savedinvoiceIDforEdit", newInvoiceIDForEdit);
                intent.putExtra("toShowEditTextOnTop", EditableOrNot);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            } else {
                // A failed update only logs, so the screen stays open and pressing save or back
                // retries the same write.
                Log.e("InvoiceDiscount", "Updating discount failed");

            }
        } else {
            // The text goes to parseDouble and is stored unrounded, as a percentage or a currency
            // amount depending on the type. An empty amount, or one that is not a number such as
            // ".", is flagged on the field.
            if (!amount.equals("")) {
                try {
                    discountAmount = Double.parseDouble(amount);
                } catch (NumberFormatException e) {
                    editTextChecks(tv_amount, "Please enter amount");
                    return;
                }
                newInvoicePOJO.setInvoiceDiscountType(DISCOUNT_TYPE);
                newInvoicePOJO.setInvoiceDiscountAmount(discountAmount);
                long id = mDatabase.updateItem(newInvoicePOJO);
                if (id > 0) {
                    Intent intent = new Intent(InvoiceDiscount.this, InvoicesActivity.class);
                    intent.putExtra("savedinvocieAdapterIDforEdit", newInvoiceAdapterIDForEdit);
                    intent.putExtra("savedinvoiceIDforEdit", newInvoiceIDForEdit);
                    intent.putExtra("toShowEditTextOnTop", EditableOrNot);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    finish();
                } else {
                    Log.e("InvoiceDiscount", "Updating discount failed");

                }
            } else {
                // An empty field for a percentage or flat discount blocks the save and marks the
                // field instead of storing zero.
                editTextChecks(tv_amount, "Please enter amount");
            }
        }
    }

    private void initView() {
        rl_discount = findViewById(R.id.rl_discount);
        rl_amount = findViewById(R.id.rl_amount);
        tv_discount = findViewById(R.id.tv_discount);
        tv_textAmount = findViewById(R.id.tv_textAmount);
        tv_percentSymbol = findViewById(R.id.tv_percentSymbol);
        tv_amount = findViewById(R.id.tv_amount);
        btn_save = findViewById(R.id.btn_save);
        btn_cancel = findViewById(R.id.btn_cancel);
        btnBack=findViewById(R.id.btnBack);
    }

    /**
     * The order in which the three labels are added fixes the mapping from list position to the
     * stored discount code used by getSelectedDiscountType.
     */
    private void showDiscountAmoutDialogBox() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.changedialogcolor);
        arrayAdapter.add("None");
        arrayAdapter.add("Percentage");
        arrayAdapter.add("Flat Amount");

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getSelectedDiscountType(arrayAdapter, which);
            }
        });
        builderSingle.show();
    }

    /**
     * which is the tapped list position, so 0, 1 and 2 line up with the discount codes stored in
     * the record. The label text is read back from the adapter, so after a dialog choice the flat
     * type shows "Flat Amount" while on load it shows "Flat".
     */
    private void getSelectedDiscountType(ArrayAdapter<String> arrayAdapter, int which) {
        String strNone = arrayAdapter.getItem(0);
        String strPercentage = arrayAdapter.getItem(1);
        String strFlat = arrayAdapter.getItem(2);
        DISCOUNT_TYPE = which;
        if (which == 0) {
            DISCOUNT_TYPE = which;
            // Choosing None writes "0" into the hidden amount field, so switching later to
            // percentage or flat starts from 0 rather than an earlier value.
            tv_amount.setText("0");
            showNoneBox();
            tv_discount.setText(strNone);
        } else if (which == 1) {
            showPercentageBox();
            DISCOUNT_TYPE = which;
            tv_discount.setText(strPercentage);
        } else if (which == 2) {
            showFlatBox();
            DISCOUNT_TYPE = which;
            tv_textAmount.setText("Flat: ");
            rl_amount.setVisibility(View.VISIBLE);
            tv_discount.setText(strFlat);
        }
    }

    private void showNoneBox() {
        rl_amount.setVisibility(View.GONE);
        tv_percentSymbol.setVisibility(View.GONE);
    }

    /**
     * Shows the amount row with a "%" suffix and a whole-number hint; the typed value is stored as
     * the percentage itself, e.g. 15 for 15%.
     */
    private void showPercentageBox() {
        rl_amount.setVisibility(View.VISIBLE);
        tv_textAmount.setText("Percentage: ");
        tv_percentSymbol.setVisibility(View.VISIBLE);
        tv_percentSymbol.setText("%");
        tv_amount.setHint("0");
    }

    /**
     * Shows the amount row with the user's currency symbol as suffix and a two-decimal hint, since
     * the value is stored as a currency amount.
     */
    private void showFlatBox() {
        rl_amount.setVisibility(View.VISIBLE);
        tv_textAmount.setText("Flat: ");
        tv_percentSymbol.setVisibility(View.VISIBLE);
        tv_percentSymbol.setText(UserCurrency.getCurrency(this));
        tv_amount.setHint("0.00");
    }

    /**
     * Rounds to at most two fraction digits by formatting and parsing back, e.g. 3.14159 becomes
     * "3.14" and then 3.14; only the none case calls it, with 0.00.
     */
    private double convertIntoDecimal(double amount) {
        DecimalFormat value = new DecimalFormat("##.##");
        return Double.parseDouble(value.format(amount));
    }
    /**
     * The error message and the recoloured hint are the only feedback for invalid input; no dialog
     * or toast is shown.
     */
    private void editTextChecks(EditText editTextValue, String messageValue) {
        editTextValue.setError(messageValue);
        editTextValue.setHintTextColor(getResources().getColor(R.color.error_color));
    }

    /**
     * System back saves instead of simply closing, so back behaves like the save button and does
     * not leave while the amount is empty or the update fails.
     */
    @Override
    public void onBackPressed() {
        gettingAndSettingAllData();
    }

    /**
     * Shows the banner, loads an ad and starts auto refresh; it runs only when the purchase check
     * in onCreate did not match.
     */
    private void BannerAds() {
        adView = findViewById(R.id.adView);
        adView.setVisibility(View.VISIBLE);
        adView.loadAd();
        adView.startAutoRefresh();
    }

}
