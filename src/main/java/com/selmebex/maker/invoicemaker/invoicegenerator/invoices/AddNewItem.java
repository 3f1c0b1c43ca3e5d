/*
 * An activity that creates or edits one invoice line item: it reads name, unit cost, quantity,
 * discount and tax from edit texts, recomputes the line total on every keystroke and writes the
 * result to DBInvoiceItems. onCreate reads the intent extras, then initView binds the widgets,
 * initListener wires watchers and switches, and editSavedData fills the fields when an "editCall"
 * extra is present. Each watcher calls getCalculations, which parses the fields into shared number
 * fields and, through checkTaxEditTextValues, lets the tax helpers store the tax in
 * getTotalTaxAmount. getandSetAllValuesNewAndEdit packs those fields into an InvoiceItemPOJO and
 * finishes. onResume refills the form from the "savedItems" preferences, which each successful
 * save clears, and ads load unless the "ads_remove" purchase is recorded.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.invoices;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.adapters.InvoiceItemAdapter;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.databases.DBInvoiceItems;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.pojo.InvoiceItemPOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.items.DBitemsTable;
import com.selmebex.maker.invoicemaker.invoicegenerator.items.NewItemPojo;
import com.selmebex.maker.invoicemaker.invoicegenerator.user.UserCurrency;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.ReportBug;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.SharedPrefPurchased;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.Utils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The activity is its own listener for the inclusive-tax switch and for the interstitial ad
 * callbacks, which reload the ad after it is hidden and retry it after load failures.
 */
public class AddNewItem extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, MaxAdListener{

    private DBInvoiceItems mDatabase;
    private DBitemsTable mDatabaseNewItem;
    /**
     * Holds every row returned by getListItems; it is reloaded after a delete so the adapter sees
     * the table as it now is.
     */
    private ArrayList<InvoiceItemPOJO> dataModels = new ArrayList<>();
    private TextView tv_subTotal,
            tv_totalTaxText,tv_taxtOnorOff,tv_showDiscountPercentSymbol,tv_savedItemOnorOff,tv_textInclusive,tv_totalTax,tv_totalDiscountText,tv_totalDiscount,tv_textExtraInclusive,tv_balanceDueCurrency,tv_discountAmountText,tv_discount,tv_newOrEditItem;
    private SwitchCompat switch_taxableAmount,switch_inclusive,switch_savedToItems;
    private RelativeLayout rl_taxRate,rl_inclusive;
    private Button btn_save,btn_cancel,btn_delete,btn_search,btnBack;
    private View view_tax;
    private EditText et_taxRate,et_itemName,et_unitCost,et_quantity,et_discountAmount,et_additionalDetail;
    private InvoiceItemAdapter invoiceItemAdapter;
    /**
     * getItemTaxable and ItemTaxInclusive are 0/1 flags and DISCOUNT_TYPE is 0 for a percentage or
     * 1 for a flat amount. myQuantity starts at 1 because an empty quantity field counts as one
     * unit.
     */
    private int    getAdapterIDForEdit,DISCOUNT_TYPE,getAdapterSavedItemID,
            getItemIDForEdit,getItemAdapterID,myQuantity = 1,getInvoiceID,getItemTaxable = 0,ItemTaxInclusive = 0;
    /**
     * The running results: TotalUnitAndQuantity is cost times quantity, TotalAmountinPercentage is
     * a percentage discount turned into money, TotalAmount is the line total and getTotalTaxAmount
     * is the tax saved with the item.
     */
    private double	myunitCost=0,myDiscountAmount = 0,TotalUnitAndQuantity,TotalAmount,TotalAmountinPercentage,myTaxRate = 0,getTotalTaxAmount = 0;
    /**
     * getEditCall stays null for a new item; any value switches the screen to edit mode.
     */
    private String getEditCall,CURRENCY="$";
    private SharedPreferences savedItemSheredPref;
    /**
     * Set by the "save to items" switch; when true, a successful save also adds the item to the
     * DBitemsTable catalogue.
     */
    private boolean savedToNewItems = false;

    private MaxInterstitialAd interstitialAd;
    // Runs the delayed ad reloads; onDestroy drops the ones still waiting.
    private final Handler adRetryHandler = new Handler();
    /**
     * Counts load failures in a row; it sets the retry delay and goes back to 0 once an ad loads.
     */
    private int retryAttempt;
    private MaxAdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_item);

        // Read before initView, which puts the currency into the unit cost hint and the balance
        // label.
        CURRENCY = UserCurrency.getCurrency(AddNewItem.this);

        savedItemSheredPref = getSharedPreferences("savedItems",MODE_PRIVATE);
        // getExtras returns null for an intent without extras, so every caller must pass these
        // values; a missing int extra reads as 0.
        getInvoiceID = getIntent().getExtras().getInt("InvoiceID");
        getItemAdapterID = getIntent().getExtras().getInt("itemid");
        getEditCall = getIntent().getExtras().getString("editCall");


        mDatabase = new DBInvoiceItems(this);
        mDatabaseNewItem = new DBitemsTable(this);

        File database = getApplicationContext().getDatabasePath("invoicemaker.db");

        // When the database file is absent it is created and filled by copyDatabase before any
        // query runs.
        if (false == database.exists()) {
            mDatabase.getReadableDatabase();
            if (mDatabase.copyDatabase(this)) {
                Log.e("AddNewItem", "Copy database success");
            } else {
                Log.e("AddNewItem", "Copy data error");
                // On a failed copy onCreate stops here, before any widget is bound or listener
                // set.
                return;
            }
        }
        dataModels = mDatabase.getListItems();

        // The adapter exists only when the table already holds rows; with none, the delete button
        // does nothing.
        if(dataModels.size() > 0)
        {
          invoiceItemAdapter = new InvoiceItemAdapter(getApplicationContext(),dataModels);
        } else {
            Log.e("AddNewItem","There is no contact in the database. Start adding now");
        }

        // initView must come first because the other two use the widgets. editSavedData runs after
        // the listeners, so its setText and setChecked calls fire the watchers and the totals are
        // recomputed from the stored values.
        initView();
        initListener();
        editSavedData();
        // When the purchase is recorded, no interstitial is created and interstitialAd stays null,
        // so the save path shows no ad.
        if(SharedPrefPurchased.getsavedPurchased(AddNewItem.this,"ads_remove").equals("ads_remove")){
            adView = findViewById(R.id.adView);
            adView.setVisibility(View.GONE);
                adView.stopAutoRefresh();
                Log.e("UsingPremium","User is using premium");
            }else{
                loadAds();
                BannerAds();
            }

    }

    /**
     * Runs only in edit mode; it loads the stored row and writes each value back into its widget,
     * and the watchers then rebuild the totals. The percentage and flat branches differ only in
     * the label and the discount helper they call.
     */
    private void editSavedData() {
        if(getEditCall != null)
        {
          btn_save.setText("Update");
            tv_newOrEditItem.setText("Edit item");
            btn_delete.setVisibility(View.VISIBLE);
            //getting passed values
            getAdapterIDForEdit = getIntent().getExtras().getInt("AdapterID");
            getItemIDForEdit = getIntent().getExtras().getInt("itemID");
            InvoiceItemPOJO getInvoiceItempojo = mDatabase.getItemByid(getItemIDForEdit);
            double myTaxRateFromDB,myUnitCostFromDB;
            int myQuantityFromDB,myItemTaxableFromDB,myItemInclusiveFromDB;
            String myitemNameFromDB,myItemDescFromDB;
            //getting discount :- 0 = Percentage Wise,1 = FlatAmount Wise
            DISCOUNT_TYPE = getInvoiceItempojo.getItemDiscountType();
            myTaxRateFromDB = getInvoiceItempojo.getItemTaxPercentage();
            myItemTaxableFromDB = getInvoiceItempojo.getItemTaxable();

            myItemInclusiveFromDB = getInvoiceItempojo.getItemInclusive();

            myitemNameFromDB = getInvoiceItempojo.getInvoiceItemName();
            myUnitCostFromDB = getInvoiceItempojo.getInvoiceItemUnitCost();
            myQuantityFromDB = getInvoiceItempojo.getItemQuantity();
            myItemDescFromDB = getInvoiceItempojo.getItemNotes();

            //setting values
            et_itemName.setText(myitemNameFromDB);
            // Locale.US gives a dot separator, so the watcher's parseDouble can read the text
            // back; 12.5 becomes "12.50".
            et_unitCost.setText(""+ String.format(Locale.US, "%.2f",myUnitCostFromDB));
            et_quantity.setText(""+myQuantityFromDB);
            et_additionalDetail.setText(myItemDescFromDB);
            getItemTaxable = myItemTaxableFromDB;
            ItemTaxInclusive = myItemInclusiveFromDB;

            if(DISCOUNT_TYPE == 0) //if discount is percentage wise
            {
                tv_discount.setText("Percentage");
                et_discountAmount.setText(String.format(Locale.US, "%.2f",getInvoiceItempojo.getItemDiscountAmount()));
                // By now the unit cost and quantity watchers have run, so TotalUnitAndQuantity
                // already holds the stored cost times quantity.
                discountPercentageAmount();
                if(getItemTaxable == 1)
                {
                    // setChecked fires the taxable switch listener when the state changes, which
                    // shows the tax rows. The rate is written after the switch, so its watcher
                    // recomputes with the taxable flag already set.
                    switch_taxableAmount.setChecked(true);
                    tv_taxtOnorOff.setText("ON");
                    et_taxRate.setText(""+String.format(Locale.US, "%.2f",myTaxRateFromDB));
                }
                else if(getItemTaxable == 0)
                {
                    switch_taxableAmount.setChecked(false);
                    tv_taxtOnorOff.setText("OFF");
                    // The stored rate is restored even for an untaxed item; the rate row stays
                    // hidden while the switch is off.
                    et_taxRate.setText(""+ String.format(Locale.US, "%.2f",myTaxRateFromDB));
                }
                if(ItemTaxInclusive == 1)
                {
                    // Fires this activity's onCheckedChanged, which sets ItemTaxInclusive and
                    // recomputes the tax.
                    switch_inclusive.setChecked(true);
                }
                else if(ItemTaxInclusive == 0)
                {
                    switch_inclusive.setChecked(false);
                }
            }
            else //else flat amount wise
            {
                tv_discount.setText("Flat Amount");
                et_discountAmount.setText(String.format(Locale.US, "%.2f",getInvoiceItempojo.getItemDiscountAmount()));
                discountFlatAmount();
                if(getItemTaxable == 1)
                {
                    switch_taxableAmount.setChecked(true);
                    tv_taxtOnorOff.setText("ON");
                    et_taxRate.setText(""+ String.format(Locale.US, "%.2f",myTaxRateFromDB));
                }
                else if(getItemTaxable == 0)
                {
                    switch_taxableAmount.setChecked(false);
                    tv_taxtOnorOff.setText("OFF");
                    et_taxRate.setText(""+ String.format(Locale.US, "%.2f",myTaxRateFromDB));
                }
                if(ItemTaxInclusive == 1)
                {
                    switch_inclusive.setChecked(true);
                }
                else if(ItemTaxInclusive == 0)
                {
                    switch_inclusive.setChecked(false);
                }

            }

        }
    }

    private void initListener() {

        // Tapping the discount label opens the chooser between percentage and flat discount.
        tv_discount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDiscountAmoutDialogBox();
            }
        });
        // Turning tax off writes "0" into the rate field, whose watcher recomputes the total, and
        // zeroes the tax shown and stored.
        switch_taxableAmount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b)
                {
                    getItemTaxable = 1;
                    rl_taxRate.setVisibility(View.VISIBLE);
                    rl_inclusive.setVisibility(View.VISIBLE);
                    view_tax.setVisibility(View.VISIBLE);
                    tv_taxtOnorOff.setText("ON");
                }
                else
                {
                    getItemTaxable = 0;
                    rl_taxRate.setVisibility(View.GONE);
                    rl_inclusive.setVisibility(View.GONE);
                    view_tax.setVisibility(View.GONE);
                    et_taxRate.setText("0");
                    tv_totalTax.setText(CURRENCY+"0");
                    getTotalTaxAmount = 0;
                    tv_taxtOnorOff.setText("OFF");

                }
            }
        });
        switch_inclusive.setOnCheckedChangeListener(this);
        switch_savedToItems.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b)
                {
                    savedToNewItems = true;
                    // The catalogue id is taken as the table's last id plus one when the switch is
                    // turned on, not at save time.
                    getAdapterSavedItemID = mDatabaseNewItem.getLastId() + 1;
                    tv_savedItemOnorOff.setText("YES");
                }
                else
                {
                    savedToNewItems = false;
                    tv_savedItemOnorOff.setText("NO");
                }
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Save and the back button share one path, so leaving the screen always tries to
                // store the item.
                getandSetAllValuesNewAndEdit();
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Opens the saved-items list; onResume reads whatever item is left in the
                // "savedItems" preferences on return.
                startActivity(new Intent(AddNewItem.this,SavedItemShow.class));
            }
        });
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The row leaves the adapter by position and the table by id, then the list is
                // reloaded from the table before the screen closes.
                if(invoiceItemAdapter != null ){
                    invoiceItemAdapter.removeAt(getAdapterIDForEdit);
                    mDatabase.deleteItemById(getItemIDForEdit);
                    dataModels = mDatabase.getListItems();
                    invoiceItemAdapter.updateList(dataModels);
                    finish();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getandSetAllValuesNewAndEdit();
            }
        });
        et_unitCost.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An empty field or a lone "." resets the cost. A "." is replaced by "0." with the
                // cursor after it, so typing carries on after the dot; that setText runs this
                // watcher again with "0.", which parses to 0.0.
                if(charSequence.toString().length() == 0 || charSequence.toString().equals(".") )
                {
                    if(charSequence.toString().equals("."))
                    {
                        et_unitCost.setText("0.");
                        et_unitCost.setSelection(2);

                    }


                    // Needed because getCalculations leaves myunitCost unchanged when the field is
                    // empty; without it the old cost would stay in the total.
                    myunitCost = 0.0;

                }
                else if(charSequence.toString().length() >= 25)
                    editTextChecks(et_unitCost,"You have reached unit cost limit");
                // The total is recomputed even after the length warning, so the figures follow
                // every change.
                getCalculations();

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }


        });
        et_quantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                String getQuantity = et_quantity.getText().toString();
                // An empty field or the text "0" becomes "1". The setText runs this watcher again
                // with "1", so myQuantity and the total end up based on one unit.
                if(charSequence.toString().length() == 0 || getQuantity.equals("0") )
                {
                    myQuantity = 1;
                    et_quantity.setText("1");
                    et_quantity.setHint("1");

                }
                else if(charSequence.toString().length() >= 10)
                    editTextChecks(et_quantity,"You have reached quantity limit");
                // Texts of 10 or more digits get the warning above; any value past the int range
                // also fails to parse in getCalculations, which keeps the last quantity.
                getCalculations();

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_discountAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same handling as the unit cost: a lone "." becomes "0." and an empty field sets
                // the discount back to 0, which getCalculations would not do on its own.
                if(charSequence.toString().length() == 0 || charSequence.toString().equals("."))
                {
                    if(charSequence.toString().equals("."))
                    {
                        et_discountAmount.setText("0.");
                        et_discountAmount.setSelection(2);

                    }
                    myDiscountAmount = 0.0;
                }
                getCalculations();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_taxRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // An empty rate counts as 0%, so clearing the field removes the tax from the next
                // total.
                if(charSequence.toString().length() == 0 || charSequence.toString().equals("."))
                {
                    if(charSequence.toString().equals("."))
                    {
                        et_taxRate.setText("0.");
                        et_taxRate.setSelection(2);

                    }
                    myTaxRate = 0.0;
                }
                getCalculations();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Re-reads the fields independently of the cached values: empty cost → 0, quantity → 1,
     * discount → 0, tax → 0. It stores the computed tax in getTotalTaxAmount. A quantity too
     * large to parse counts as the last quantity; any other malformed number throws.
     */
    private void checkTaxEditTextValues(int getInclusive)
    {
        String str_unitcost = et_unitCost.getText().toString();
        String str_quantity = et_quantity.getText().toString();
        String str_discountAmount = et_discountAmount.getText().toString();
        String str_taxRate = et_taxRate.getText().toString();
        double unitCost, discountAmount,taxRate;
        int quantity;

        //            Checking for Unit Cost if value is not empty
        if(!str_unitcost.equals("")) {
            // The cost is parsed again here instead of reusing myunitCost, so the tax always
            // follows the field's current text.
            unitCost = Double.parseDouble(str_unitcost);
        }
        else
            unitCost = 0;

        //            Checking for Quantity  if value is not empty
        if(!str_quantity.equals("")) {
            try {
                quantity = Integer.parseInt(str_quantity);
            } catch (NumberFormatException numberFormatException) {
                quantity = myQuantity;
            }

        }
        else
            quantity = 1;

        //            Checking for Discount Amount if value is not empty

        if (!str_discountAmount.equals(""))
            discountAmount = Double.parseDouble(str_discountAmount);
        else
            discountAmount = 0;

        //            Checking for Tax Rate if value is not empty

        if (!str_taxRate.equals(""))
            taxRate = Double.parseDouble(str_taxRate);
        else
        {
            // The "0" hint marks that an empty rate counts as no tax.
            et_taxRate.setHint("0");
            taxRate = 0;
        }

        // For example 3 units at 12.50 give 37.5, the base the discount and tax are taken from.
        double total = quantity * unitCost;

        // Only the 0/1 value of getInclusive picks the formula; both helpers also set the tax
        // labels and getTotalTaxAmount.
        if(getInclusive == 1)
            getTotalTaxInclusive(taxRate,total,discountAmount);
        else
            getTotalTaxExculsive(taxRate,total,discountAmount);
    }


    // Only validates the value; throws NumberFormatException on malformed input
    private void checkIfQuantityIsEmpty(String changingQuantity,int defaultvalue)
    {
        if( !(changingQuantity.isEmpty()) && changingQuantity.length() != 0 && !changingQuantity.equals("") && changingQuantity != null)
        {
            Integer.parseInt(changingQuantity);
        }
    }
    // Only validates the value; throws NumberFormatException on malformed input
    private void checkIfStringIsEmpty(String changingString,double defaultvalue)
    {
        if( !(changingString.isEmpty()) && changingString.length() != 0 && !changingString.equals("") && changingString != null)
        {
            defaultvalue = Double.parseDouble(changingString);

        }
    }
    /**
     * Shared by the save button, the back button and onBackPressed. If the name is empty, or the
     * quantity (or, when editing, any amount) cannot be read, the error is shown and the screen
     * stays open, even on back. The amounts written come from the fields kept current by
     * getCalculations; only the name, notes and tax rate are read from the text here.
     */
    private void getandSetAllValuesNewAndEdit()
    {
        // When an interstitial has loaded it is shown first; the save then goes on at once without
        // waiting for the ad to close.
        if(interstitialAd != null && interstitialAd.isReady()){
            interstitialAd.showAd();
        }

        if(getEditCall == null) //if it is a new item then save it and close
        {
            String get_itemName,get_unitCost,get_quantity,get_note,get_discountAmount,getTaxRate;

            get_itemName = et_itemName.getText().toString();
            get_note = et_additionalDetail.getText().toString();
            get_unitCost = et_unitCost.getText().toString();
            get_quantity = et_quantity.getText().toString();
            get_discountAmount = et_discountAmount.getText().toString();
            getTaxRate = et_taxRate.getText().toString();

            // A malformed rate only raises a toast here; the new item is still saved with the last
            // rate that parsed.
            if(!getTaxRate.equals(""))
            {
                try {
                    myTaxRate = Double.parseDouble(getTaxRate);
                } catch (NumberFormatException numberFormatException)
                {
                    Toast.makeText(AddNewItem.this, "Your tax number format is not right!", Toast.LENGTH_LONG).show();
                }
            }

            checkIfStringIsEmpty(get_unitCost,myunitCost);

            try {
                // A quantity past the int range, such as 3000000000, lands here; the error goes on
                // the field and the screen stays open.
                checkIfQuantityIsEmpty(get_quantity,myQuantity);
            } catch (NumberFormatException numberFormatException) {
                editTextChecks(et_quantity,"You have reached quantity limit");
                return;
            }

            checkIfStringIsEmpty(get_discountAmount,myDiscountAmount);

            // The new row's id is taken as the table's last id plus one, and only after the
            // quantity check has passed.
            getItemAdapterID = mDatabase.getLastId() + 1;
            if(!get_itemName.equals("")) {
                // Every amount goes through convertToDecimal, so at most two decimals are stored;
                // 10.456 is saved as 10.46.
                InvoiceItemPOJO invoiceItemPOJO = new InvoiceItemPOJO(getInvoiceID, getItemAdapterID, get_itemName, convertToDecimal(myunitCost), myQuantity, DISCOUNT_TYPE, convertToDecimal(myDiscountAmount), convertToDecimal(TotalAmountinPercentage), getItemTaxable, convertToDecimal(getTotalTaxAmount), convertToDecimal(myTaxRate), ItemTaxInclusive, convertToDecimal(TotalAmount), get_note);
                // A negative result from addItem counts as failure and shows the support message
                // instead of closing.
                if (mDatabase.addItem(invoiceItemPOJO) >= 0) {
                    mDatabase.getItemByid(getItemAdapterID).setInvoiceid(getInvoiceID);

                    Utils.FancySuccessToastMessage(AddNewItem.this, "Item added");
                    if (savedToNewItems) {
                        DBitemsTable newItemsTable = new DBitemsTable(this);
                        // The catalogue entry keeps only the name, unit cost, taxable flag and
                        // notes; quantity, discount and tax rate stay with the invoice line.
                        NewItemPojo newItemPojo = new NewItemPojo(StaticVariables.USER_ID, getAdapterSavedItemID, get_itemName, convertToDecimal(myunitCost), getItemTaxable, get_note);
                        if (newItemsTable.addItem(newItemPojo) >= 0)
                            Log.e("AddNewItem", "Saved to new Item");
                        else
                            Log.e("AddNewItem", "Item didn't saved to new item");
                    }
                    // Clearing the preferences stops onResume from filling the next new-item
                    // screen with the same saved item.
                    savedItemSheredPref = getSharedPreferences("savedItems",MODE_PRIVATE);
                    SharedPreferences.Editor editor = savedItemSheredPref.edit();
                    editor.clear().apply();

                    finish();
                    // Passing 0 for both animations closes the screen without a transition.
                    overridePendingTransition(0, 0);
                } else {
                    ReportBug.TryDifferentNameOrContactSupport(AddNewItem.this, "Item adding Failed, try different name or contact support");
                }

            }
            else
            {
                // Without a name nothing is stored and the screen stays open, also when leaving by
                // back.
                editTextChecks(et_itemName,"Please enter here (item Name or item Description)");
            }
        }
        else //if not a new item then update the old item and close
        {
            String get_itemName,get_unitCost,get_quantity,get_allDiscountAmount,get_note,get_TaxRate;
            get_note = et_additionalDetail.getText().toString();
            get_itemName = et_itemName.getText().toString();
            get_unitCost = et_unitCost.getText().toString().trim();
            get_quantity = et_quantity.getText().toString().trim();
            get_allDiscountAmount = et_discountAmount.getText().toString().trim();
            get_TaxRate = et_taxRate.getText().toString().trim();

            // Unlike the new-item path, a malformed unit cost, quantity or discount stops the
            // update here with a toast.
            try
            {
                checkIfStringIsEmpty(get_unitCost,myunitCost);

                checkIfQuantityIsEmpty(get_quantity,myQuantity);

                checkIfStringIsEmpty(get_allDiscountAmount,myDiscountAmount);
            }catch (NumberFormatException nfe)
            {
                Toast.makeText(AddNewItem.this, "Do not leave any field empty", Toast.LENGTH_SHORT).show();
                return;
            }
            // A malformed rate stops the update, whereas the new-item path only warns and saves
            // anyway.
            if(!get_TaxRate.equals(""))
            {
                try {
                    myTaxRate = Double.parseDouble(get_TaxRate);
                } catch (NumberFormatException numberFormatException)
                {
                    Toast.makeText(AddNewItem.this, "Please enter Tax in correct format", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // The invoice id is taken from the stored row, so an edited item stays on its own
            // invoice whatever "InvoiceID" the intent carried.
            getInvoiceID = mDatabase.getItemByid(getItemIDForEdit).getInvoiceid();
            if(!get_itemName.equals("")) {
                InvoiceItemPOJO invoiceItemPOJOEdit = new InvoiceItemPOJO(getInvoiceID, getItemIDForEdit, get_itemName, convertToDecimal(myunitCost), myQuantity, DISCOUNT_TYPE, convertToDecimal(myDiscountAmount), convertToDecimal(TotalAmountinPercentage), getItemTaxable, convertToDecimal(getTotalTaxAmount), convertToDecimal(myTaxRate), ItemTaxInclusive,convertToDecimal(TotalAmount),get_note);
                // A negative result from updateItem counts as failure and keeps the screen open
                // with the support message.
                if (mDatabase.updateItem(invoiceItemPOJOEdit) >= 0) {
                    Utils.FancySuccessToastMessage(AddNewItem.this, "Item Updated");
                    if (savedToNewItems) {
                        DBitemsTable newItemsTable = new DBitemsTable(this);
                        NewItemPojo newItemPojo = new NewItemPojo(StaticVariables.USER_ID, getAdapterSavedItemID, get_itemName, convertToDecimal(myunitCost), getItemTaxable, get_note);
                        if (newItemsTable.addItem(newItemPojo) >= 0)
                            Log.e("AddNewItem", "Saved to new Item");
                        else
                            Log.e("AddNewItem", "Item didn't saved to new item");
                    }
                    savedItemSheredPref = getSharedPreferences("savedItems",MODE_PRIVATE);
                    SharedPreferences.Editor editor = savedItemSheredPref.edit();
                    editor.clear().apply();
                    finish();
                    overridePendingTransition(0, 0);
                } else {
                    ReportBug.TryDifferentNameOrContactSupport(AddNewItem.this, "Updating Failed, try different name or contact support");
                }

            }
            else
            {
                editTextChecks(et_itemName,"Please enter here (item Name or item Description)");
            }



        }
    }



    /**
     * The rate row, its divider and the inclusive row start hidden; only turning the taxable
     * switch on shows them.
     */
    private void initView() {
        //Textviews
        tv_subTotal = findViewById(R.id.tv_subTotal);
        tv_discount = findViewById(R.id.tv_discount);
        tv_discountAmountText = findViewById(R.id.tv_discountAmountText);
        tv_totalDiscountText = findViewById(R.id.tv_totalDiscountText);
        tv_totalDiscount = findViewById(R.id.tv_totalDiscount);
        tv_savedItemOnorOff = findViewById(R.id.tv_savedItemOnorOff);
        tv_showDiscountPercentSymbol = findViewById(R.id.tv_showDiscountPercentSymbol);
        tv_taxtOnorOff = findViewById(R.id.tv_taxtOnorOff);

        //tax texts
        tv_totalTaxText = findViewById(R.id.tv_totalTaxText);
        tv_totalTax = findViewById(R.id.tv_totalTax);
        tv_textExtraInclusive = findViewById(R.id.tv_textExtraInclusive);
        tv_textInclusive  = findViewById(R.id.tv_textInclusive);
        tv_balanceDueCurrency = findViewById(R.id.tv_balanceDueCurrency);
        tv_balanceDueCurrency.setText(CURRENCY);

        //title
        tv_newOrEditItem = findViewById(R.id.tv_newOrEditItem);
        //Edit texts
        et_taxRate = findViewById(R.id.et_taxRate);
        et_itemName = findViewById(R.id.et_itemName);
        et_unitCost = findViewById(R.id.et_unitCost);
        et_unitCost.setHint(CURRENCY+"0.00");
        et_quantity = findViewById(R.id.et_quantity);
        et_discountAmount = findViewById(R.id.et_discountAmount);
        et_additionalDetail = findViewById(R.id.et_additionalDetail);


        //Switches
        switch_taxableAmount = findViewById(R.id.switch_taxableAmount);
        switch_inclusive = findViewById(R.id.switch_inclusive);
        switch_savedToItems = findViewById(R.id.switch_savedToItems);

        //relative Layout
        rl_taxRate = findViewById(R.id.rl_taxRate);
        rl_taxRate.setVisibility(View.GONE);
        view_tax = findViewById(R.id.view_tax);
        view_tax.setVisibility(View.GONE);

        rl_inclusive = findViewById(R.id.rl_inclusive);
        rl_inclusive.setVisibility(View.GONE);

        //Buttons
        btn_save = findViewById(R.id.btn_save);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_delete = findViewById(R.id.btn_delete);
        btn_search = findViewById(R.id.btn_search);
        btnBack = findViewById(R.id.btnBack);

    }

    private void showDiscountAmoutDialogBox()
    {
        // The list position chosen in the dialog is used directly as the discount type, so the
        // order of the two entries below must stay "Percentage" first and "Flat Amount" second.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog_MinWidth);

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.changedialogcolor);
        arrayAdapter.add("Percentage");
        arrayAdapter.add("Flat Amount");
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                getSelectedDiscountType(arrayAdapter,which);
            }
        });
        builder.show();

    }
    /**
     * Reads the labels back from the adapter so the discount label shows the same text as the
     * chosen entry.
     */
    private void  getSelectedDiscountType(ArrayAdapter<String> arrayAdapter,int discountType)
    {
        String strPercentage = arrayAdapter.getItem(0);
        String strFlat = arrayAdapter.getItem(1);
        // The dialog has only two entries, so discountType is always 0 or 1 and one of the
        // branches below runs.
        DISCOUNT_TYPE = discountType;

        if(discountType == 0)
        {
            DISCOUNT_TYPE = 0;
            tv_discount.setText(strPercentage);
            discountPercentageAmount();
            // The "%" sign beside the field is shown only for percentage discounts; the flat
            // branch hides it but keeps its space.
            tv_showDiscountPercentSymbol.setVisibility(View.VISIBLE);
        }
        else if(discountType == 1)
        {
            DISCOUNT_TYPE = 1;
            tv_discount.setText(strFlat);
            discountFlatAmount();
            tv_showDiscountPercentSymbol.setVisibility(View.INVISIBLE);

        }
        // The total and the discount shown are worked out again for the new type, tax included.
        getCalculations();
    }
    /**
     * Works from the TotalUnitAndQuantity and myDiscountAmount left by the last getCalculations,
     * without tax. For example 2 × 50 = 100 with 15% off gives a discount of 15 and a total of 85.
     */
    private void discountPercentageAmount()
    {

        tv_discountAmountText.setText("Discount Amount: (%)");
        et_discountAmount.setHint("0%");
        TotalAmountinPercentage = convertToDecimal((TotalUnitAndQuantity / 100) * myDiscountAmount);
        TotalAmount = TotalUnitAndQuantity - TotalAmountinPercentage;
        tv_subTotal.setText(String.format("%.2f",TotalAmount));
    }
    /**
     * Subtracts the discount as money: 100 with 15 off gives 85. No tax is added here;
     * getCalculations adds it afterwards.
     */
    private void discountFlatAmount()
    {
        tv_discountAmountText.setText("Discount Amount:");
        et_discountAmount.setHint("0");
        TotalAmount = TotalUnitAndQuantity - myDiscountAmount;
        tv_subTotal.setText(String.format("%.2f",TotalAmount));
    }
    /**
     * Recomputes the line total from the four fields after any change. An empty field leaves the
     * previous value of its variable in place. Unit cost, discount and tax fall back to 0 when
     * they cannot be parsed; quantity keeps its previous value.
     */
    private void getCalculations()
    {
        String strQuantity,strUnitCost,strDiscountAmount,strTaxRate;
        strQuantity = et_quantity.getText().toString();
        strUnitCost = et_unitCost.getText().toString();
        strDiscountAmount = et_discountAmount.getText().toString();
        strTaxRate = et_taxRate.getText().toString();



        if(!strUnitCost.equals("")) {
            try {
                myunitCost = Double.parseDouble(strUnitCost);
            } catch (NumberFormatException numberFormatException)
            {
                myunitCost = 0;

            }

        }

        if(!strQuantity.equals("")) {
            // A quantity above 2147483647 does not parse; it keeps the last quantity and the field
            // shows the limit error.
            try {
                myQuantity = Integer.parseInt(strQuantity);
            } catch (NumberFormatException numberFormatException) {
                editTextChecks(et_quantity,"You have reached quantity limit");
            }
        }

        if (!strDiscountAmount.equals(""))
        {
            try {
                myDiscountAmount = Double.parseDouble(strDiscountAmount);

            } catch (NumberFormatException numberFormatException) {
                myDiscountAmount = 0;
            }
        }
        if(!strTaxRate.equals(""))
        {
            try {
                myTaxRate = Double.parseDouble(strTaxRate);
            } catch (NumberFormatException numberFormatException)
            {
                myTaxRate = 0;
            }
        }

        // For example 3 × 33.33 = 99.99; every total below starts from this product.
        TotalUnitAndQuantity = myunitCost * myQuantity;

        if (DISCOUNT_TYPE == 0)
        {
            // With 10% off, 99.99 / 100 × 10 = 9.999, which convertToDecimal rounds to 10.0, so
            // the total becomes 89.99.
            TotalAmountinPercentage = convertToDecimal((TotalUnitAndQuantity / 100) * myDiscountAmount);
            tv_totalDiscountText.setText("Discount amount");
            tv_totalDiscount.setText(CURRENCY+convertToDecimal(TotalAmountinPercentage));
            TotalAmount = TotalUnitAndQuantity - TotalAmountinPercentage;

            // In the percentage branch tax is added only for taxable items; otherwise the total is
            // the discounted amount alone.
            if(getItemTaxable == 1)
            {
                if(ItemTaxInclusive == 1) //if Inclusive
                {
                    // With inclusive tax the price already contains it, so the total stays the
                    // discounted amount; 110 at 10% keeps the total at 110 while the tax shown is
                    // 10.
                    checkTaxEditTextValues(1);
                    //            Getting the total amount after subtracting the discount amount
                    TotalAmount = TotalUnitAndQuantity - TotalAmountinPercentage;
                }
                else //if exclusive
                {
                    //            Getting the total amount after subtracting the discount amount and adding the single tax amount
                    checkTaxEditTextValues(0);
                    // For example 200 with 10% off gives 180, and 5% tax on that is 9, so the
                    // total is 200 − 20 + 9 = 189.
                    double discountedTotal = (TotalUnitAndQuantity) - (((TotalUnitAndQuantity) * myDiscountAmount) /100);
                    double taxPercentage = myTaxRate / 100;
                    // This local value only feeds the total; the getTotalTaxAmount field saved
                    // with the item was set by checkTaxEditTextValues just above.
                    double getTotalTaxAmount = discountedTotal * taxPercentage;
                    TotalAmount = TotalUnitAndQuantity - TotalAmountinPercentage + getTotalTaxAmount;
                }

            }

        }
        else
        {
            // The flat discount is shown as entered, in money. In this branch the tax depends only
            // on the rate field, which the taxable switch sets to "0" when turned off.
            tv_totalDiscount.setText(CURRENCY+convertToDecimal(myDiscountAmount));
            if(ItemTaxInclusive == 1) //if Inclusive
            {
                // With inclusive tax, 110 with a flat 10 off gives a total of 100, and the tax
                // shown inside it at 10% is 100 − 100 / 1.1 ≈ 9.09.
                checkTaxEditTextValues(1);

                //The price less the flat discount, with the tax already inside it
                TotalAmount = TotalUnitAndQuantity - myDiscountAmount;
            }
            else
            {
                checkTaxEditTextValues(0);


                //            Get total amount after subtracting the discount amount and adding tax amount
                // For example, 120 with a flat 20 off gives 100, 10% tax on that is 10, and the
                // total is 110.
                double discountedTotal = TotalUnitAndQuantity - myDiscountAmount;
                double taxPercentage = myTaxRate / 100;
                double getTaxofTotal = discountedTotal * taxPercentage;
                TotalAmount = TotalUnitAndQuantity - myDiscountAmount + getTaxofTotal;

            }
        }
        // Formatted with the device's default locale, so the separator may be a comma; this text
        // is only displayed and never parsed back.
        tv_subTotal.setText(String.format("%.2f",TotalAmount));


    }

    //    :::::::::::: CALCULATING INCLUSIVE TAX FOR THE SUBTOTAL AMOUNT ::::::::::
    private void getTotalTaxInclusive(double getTaxNumber,double getQuantityAndUnitAmount,double getDiscountAmount)
    {

        // The percentage discount is taken off first and the tax is then worked out of the
        // discounted price. For example 220 with 10% off gives 198, and at 10% the tax inside it
        // is 198 − 198 / 1.1 = 18.
        if(DISCOUNT_TYPE == 0)
        {
            double getDiscountAmountPercentage = (getQuantityAndUnitAmount * getDiscountAmount) / 100;
            double getTotalByDiscountAmount = getQuantityAndUnitAmount - getDiscountAmountPercentage;
            double getTaxRatePercentage = getTaxNumber / 100;
            // The price already holds the tax, so the net price is the gross divided by (1 + rate)
            // and the tax is what remains.
            double getTotalTax = getTotalByDiscountAmount - getTotalByDiscountAmount / (getTaxRatePercentage + 1);
            if(getTotalTax != 0)
            {
                tv_textInclusive.setText("Inclusive");
                tv_totalTaxText.setText("Inclusive Tax on Item: ");
                tv_textExtraInclusive.setText("Turn off if prices doesn't include Tax already");
                // Unlike the exclusive helper, this one always shows two decimals, formatted with
                // the default locale.
                tv_totalTax.setText(CURRENCY+String.format("%.2f",getTotalTax));
                getTotalTaxAmount = getTotalTax; // getting the value and store it to e the variable
            }
            else
            {
                tv_textInclusive.setText("Inclusive");
                tv_totalTaxText.setText("Inclusive Tax on Item: ");
                tv_textExtraInclusive.setText("Turn off if prices doesn't include Tax already");
                tv_totalTax.setText(CURRENCY+String.format("%.2f",getTotalTax));
                getTotalTaxAmount = getTotalTax; // getting the value and store it to e the variable
            }
        }
        else
        {
            // For example 120 with a flat 10 off gives 110, and at 10% the tax inside it is 110 −
            // 110 / 1.1 = 10.
            double getTotalByDiscountAmount = getQuantityAndUnitAmount - getDiscountAmount;
            double getTaxRatePercentage = getTaxNumber / 100;
            double getTotalTax = getTotalByDiscountAmount - getTotalByDiscountAmount / (getTaxRatePercentage + 1);
            if(getTotalTax != 0)
            {
                tv_textInclusive.setText("Inclusive");
                tv_totalTaxText.setText("Inclusive Tax on Item: ");
                tv_textExtraInclusive.setText("Turn off if prices doesn't include Tax already");
                tv_totalTax.setText(CURRENCY+String.format("%.2f",getTotalTax));
                getTotalTaxAmount = getTotalTax; // getting the value and store it to e the variable
            }
            else
            {
                tv_textInclusive.setText("Inclusive");
                tv_totalTaxText.setText("Inclusive Tax on Item: ");
                tv_textExtraInclusive.setText("Turn off if prices doesn't include Tax already");
                tv_totalTax.setText(CURRENCY+String.format("%.2f",getTotalTax));
                getTotalTaxAmount = getTotalTax; // getting the value and store it to e the variable
            }
        }

    }

    //::::::::::::::: CALCULATING EXCLUSIVE TAX FOR THE SUBTOTAL AMOUNT::::::::::::::::::

    private void getTotalTaxExculsive(double getTaxNumber,double getQuantityAndUnitAmount,double getDiscountAmount) {


        if(DISCOUNT_TYPE == 0)
        {
            // For example 200 with 10% off gives 180, and 5% tax on top is 9.
            double getDiscountAmountPercentage = (getQuantityAndUnitAmount * getDiscountAmount) / 100;
            double getTotalByDiscountAmount = (getQuantityAndUnitAmount - getDiscountAmountPercentage);
            double getTaxRatePercentage = getTaxNumber / 100; // get sthe tax percentage
            double getTotalTax = getTotalByDiscountAmount * getTaxRatePercentage;
            if(getTotalTax != 0)
            {
                tv_textInclusive.setText("Exclusive");
                tv_totalTaxText.setText("Exclusive Tax on Item: ");
                tv_textExtraInclusive.setText("Turn on if prices already include Tax");
                // The amount goes through convertToDecimal, so 7.5 shows as 7.5 after the currency
                // sign, not 7.50.
                tv_totalTax.setText(CURRENCY+convertToDecimal(getTotalTax));
                getTotalTaxAmount = getTotalTax; // getting the value and store it to e the variable

            }
            else
            {
                tv_textInclusive.setText("Exclusive");
                tv_totalTaxText.setText("Exclusive Tax on Item: ");
                tv_textExtraInclusive.setText("Turn on if prices already include Tax");
                tv_totalTax.setText(CURRENCY+convertToDecimal(getTotalTax));
                getTotalTaxAmount = getTotalTax; // getting the value and store it to e the variable
            }
        }
        else
        {
            // For example 120 with a flat 20 off gives 100, and 8% tax on top is 8.
            double getTotalByDiscountAmount = getQuantityAndUnitAmount - getDiscountAmount;
            double getTaxRatePercentage = getTaxNumber / 100; // get sthe tax percentage
            double getTotalTax = getTotalByDiscountAmount * getTaxRatePercentage;
            if(getTotalTax != 0)
            {
                tv_textInclusive.setText("Exclusive");
                tv_totalTaxText.setText("Exclusive Tax on Item: ");
                tv_textExtraInclusive.setText("Turn on if prices already include Tax");
                tv_totalTax.setText(CURRENCY+convertToDecimal(getTotalTax));
                getTotalTaxAmount = getTotalTax; // getting the value and store it to e the variable

            }
            else
            {
                tv_textInclusive.setText("Exclusive");
                tv_totalTaxText.setText("Exclusive Tax on Item: ");
                tv_textExtraInclusive.setText("Turn on if prices already include Tax");
                tv_totalTax.setText(CURRENCY+convertToDecimal(getTotalTax));
                getTotalTaxAmount = getTotalTax; // getting the value and store it to e the variable
            }
        }


    }
    /**
     * Puts the error message on the field and turns its hint to the error color; nothing in this
     * class resets that hint color.
     */
    private void editTextChecks(EditText editTextname, String getError)
    {
        editTextname.setError(getError);
        editTextname.setHintTextColor(getResources().getColor(R.color.error_color));
    }

    /**
     * Called by the inclusive switch, including when editSavedData or onResume change it. The flag
     * is set before recomputing, so both the tax labels and the total follow the new mode.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if(b)
        {
            ItemTaxInclusive = 1;
            checkTaxEditTextValues(1);
            getCalculations();
        }
        else
        {
            ItemTaxInclusive = 0;
            checkTaxEditTextValues(0);
            getCalculations();
        }
    }

    //    :::::::: CONVERTING THE DOUBLE TO -> 0.00 FORMAT ::::::::::
    public static double convertToDecimal(double doubleToFormat)
    {
        try {
            // The pattern "##.##" keeps at most two fraction digits and no grouping, so 3.14159
            // becomes 3.14 and 19.999 becomes 20. The text is formatted with a dot whatever the
            // device locale, so parseDouble reads it back.
            DecimalFormat decimalFormat = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
            // Any NumberFormatException thrown while reading the text back is caught below.
            return Double.parseDouble(decimalFormat.format(doubleToFormat));
        } catch (NumberFormatException nfe)
        {
            // If the formatted text cannot be read back, the value is returned unrounded.
            return doubleToFormat;
        }
    }

    /**
     * super.onBackPressed is not called; the screen closes only through finish in the save path,
     * once the item has been stored.
     */
    @Override
    public void onBackPressed() {
        getandSetAllValuesNewAndEdit();
    }

    @Override
    protected void onResume() {

        // The empty default means an absent or cleared "itemName" key leaves the form as it is;
        // this also runs on the first start, right after onCreate.
        if(!(savedItemSheredPref.getString("itemName","")).equals(""))
        {
            String getShareditemName = savedItemSheredPref.getString("itemName","");
            // The unit cost is kept in the preferences as text and parsed here, with "0.00" when
            // the key is absent.
            double getSharedUnitCost = Double.parseDouble(getSharedPreferences("savedItems",MODE_PRIVATE).getString("itemUnitCost","0.00"));
            int getShareditemTaxable = savedItemSheredPref.getInt("itemTaxable",0);
            String getsharedItemNotes = savedItemSheredPref.getString("itemNotes","");
            et_itemName.setText(getShareditemName);
            // Written with Locale.US so the unit cost watcher can parse it; its setText also
            // recomputes the total.
            et_unitCost.setText(String.format(Locale.US, "%.2f",getSharedUnitCost));
            getItemTaxable = getShareditemTaxable;
            if(getShareditemTaxable == 1)
            {
                // setChecked fires the taxable listener when the state changes, which shows or
                // hides the tax rows to match the saved item.
                switch_taxableAmount.setChecked(true);
                tv_taxtOnorOff.setText("ON");
            }
            else
            {
                switch_taxableAmount.setChecked(false);
                tv_taxtOnorOff.setText("OFF");
            }
            et_additionalDetail.setText(getsharedItemNotes);

        }
        super.onResume();
    }


    @Override
    public void onAdLoaded(@NonNull MaxAd maxAd) {
        retryAttempt = 0;
    }

    @Override
    public void onAdDisplayed(@NonNull MaxAd maxAd) {

    }

    @Override
    public void onAdHidden(@NonNull MaxAd maxAd) {
        // Loading again as soon as the ad closes keeps one ready for the next save.
        interstitialAd.loadAd();
    }

    @Override
    public void onAdClicked(@NonNull MaxAd maxAd) {

    }

    @Override
    public void onAdLoadFailed(@NonNull String s, @NonNull MaxError maxError) {
        retryAttempt ++;
        // The delay doubles with each failure in a row, capped at 2^6 seconds: 2 s after the
        // first, 4 s after the second, and 64 s from the sixth on.
        long delayMills = TimeUnit.SECONDS.toMillis((long)Math.pow(2, Math.min(6,retryAttempt)));
        adRetryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                interstitialAd.loadAd();
            }
        },delayMills);
    }

    @Override
    public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError maxError) {
        // A failed display loads a fresh ad, so a later save can still show one.
        interstitialAd.loadAd();
    }

    //ads banner and interstitial
    private void loadAds(){
        interstitialAd = new MaxInterstitialAd( "YOUR_INTERSTITIAL_AD_UNIT_ID", AddNewItem.this );
        // With this activity as listener, the callbacks above handle the reload after an ad closes
        // and the retries after a failed load.
        interstitialAd.setListener( this );
        interstitialAd.loadAd();
    }

    private void BannerAds()
    {
        // The banner refreshes on its own until onDestroy destroys it.
        adView = findViewById(R.id.adView);
        adView.setVisibility(View.VISIBLE);
        adView.loadAd();
        adView.startAutoRefresh();
    }

    @Override
    protected void onDestroy() {
        // Queued retries are removed before the interstitial is destroyed, so none of them can
        // call loadAd on a destroyed ad.
        adRetryHandler.removeCallbacksAndMessages(null);
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        // adView stays null only when onCreate stopped after a failed database copy, before either
        // ad branch ran.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
