/*
 * Screen that creates a new item or edits a stored one, and picks between the two by whether the
 * launching intent carries an "editsavedItemCall" extra. onCreate reads the extras, makes sure the
 * database file exists, binds views and listeners, and in edit mode loads the stored row into the
 * fields. The save button, the back button view and the system back key all run
 * setAllGettingAndSettingData. That method rereads the fields, adds or updates the row through
 * DBitemsTable, and closes the screen on success. The taxable switch keeps getTaxValue at 1 or 0,
 * and that value is what gets stored. Banner ads are hidden when the saved purchase value equals
 * "ads_remove" and loaded otherwise.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.items;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.applovin.mediation.ads.MaxAdView;
import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.AddNewItem;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.StaticVariables;
import com.selmebex.maker.invoicemaker.invoicegenerator.user.UserCurrency;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.ReportBug;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.SharedPrefPurchased;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

public class ItemActivity extends AppCompatActivity {
    private EditText et_itemName;
    private EditText et_unitCost;
    private TextView tv_showEditOrNewText;
    private EditText et_additionalDetail;
    private SwitchCompat switch_taxableAmount;

    /**
     * Non-null means edit mode. Null means a new item.
     */
    private String editsavedItemCall;
    /**
     * Snapshots of the fields taken by initgetEditTextValues. getUnitCost becomes "0.00" when the
     * field is blank.
     */
    private String getItemName, getUnitCost, getNotes;
    private int getTaxValue;

    private Button btn_save;
    private Button btnBack;
    private Button btn_delete;
    private Button btn_cancel;

    /**
     * Adapter position of the edited item, used only to remove it from the adapter on delete.
     */
    private int savedItemAdapterIDforEdit;
    /**
     * item_id of the stored row. It is used both to load the row and as the update and delete key.
     */
    private int saveditemIDforEdit;
    /**
     * item_id given to a new item, taken from the "saveditemid" extra.
     */
    private int newItemID;

    private MaxAdView adView;
    private DBitemsTable mDatabase;
    /**
     * Created only when the table has rows, and never attached to a view here. The delete button
     * acts only when it is non-null.
     */
    private SavedItemsViewAdapter newItemInvoiceAdapter;
    private ArrayList<NewItemPojo> dataModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item);

        // The launching intent must carry extras. ItemsFragment always puts "saveditemid", and a
        // missing int reads as 0.
        newItemID = getIntent().getExtras().getInt("saveditemid");
        editsavedItemCall = getIntent().getExtras().getString("editsavedItemCall");

        // Must run before getListItems below, which needs the database file to exist.
        initDatabase();
        initView();
        initgetEditTextValues();
        initListener();

        dataModels = mDatabase.getListItems();
        if (dataModels.size() > 0) {
            newItemInvoiceAdapter = new SavedItemsViewAdapter(getApplicationContext(), dataModels);
        } else {
            Log.e("ItemActivityDatabase", "There is no contact in the database. Start adding now");
        }
        // Runs after initListener, so the setChecked calls inside fire the switch listener, which
        // sets getTaxValue to the same 1 or 0 read from the row.
        editSavedData();

        if (SharedPrefPurchased.getsavedPurchased(this, "ads_remove").equals("ads_remove")) {
            adView = findViewById(R.id.adView);
            adView.setVisibility(View.GONE);
            adView.stopAutoRefresh();
            Log.e("UsingPremium", "User is using premium");
        } else {
            BannerAds();
        }
    }

    /**
     * Edit mode fills the fields from the stored row. Cost is shown with two decimals and a point,
     * which the save's parseDouble reads back, so 12.5 becomes "12.50". Only a taxable value of 1
     * turns the switch on.
     */
    private void editSavedData() {
        if (editsavedItemCall != null) {
            btn_delete.setVisibility(View.VISIBLE);
            btn_save.setText("Update");
            tv_showEditOrNewText.setText("Edit item");

            savedItemAdapterIDforEdit = getIntent().getExtras().getInt("savedItemAdapterIDforEdit");
            saveditemIDforEdit = getIntent().getExtras().getInt("saveditemIDforEdit");

            NewItemPojo newItemPojo = mDatabase.getItemByid(saveditemIDforEdit);
            int taxableValue = newItemPojo.getItemTaxable();

            et_itemName.setText(newItemPojo.getItemName());
            et_unitCost.setText("" + String.format(Locale.US, "%.2f", newItemPojo.getItemUnitCost()));
            getTaxValue = taxableValue;
            et_additionalDetail.setText(newItemPojo.getItemNotes());

            if (getTaxValue == 1) {
                switch_taxableAmount.setChecked(true);
            } else {
                switch_taxableAmount.setChecked(false);
            }
        }
    }

    private void initDatabase() {
        mDatabase = new DBitemsTable(this);
        if (!getApplicationContext().getDatabasePath(DBitemsTable.DBNAME).exists()) {
            // Creates an empty database file and its directory through the helper, so the copy
            // that follows has a place to overwrite with the asset.
            mDatabase.getReadableDatabase();
            if (mDatabase.copyDatabase(this)) {
                Log.e("ItemActivityDatabase", "Copy database success");
            } else {
                Log.e("ItemActivityDatabase", "Copy data error");
            }
        }
    }

    private void initListener() {
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllGettingAndSettingData();
            }
        });

        // The back button saves too. With an empty name the screen stays open and shows the error.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllGettingAndSettingData();
            }
        });

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the table was empty at start there is no adapter, and pressing delete does
                // nothing.
                if (newItemInvoiceAdapter != null) {
                    // Drops the position from the adapter first, then deletes the row and reloads
                    // the list, so the adapter ends up matching the table.
                    newItemInvoiceAdapter.removeAt(savedItemAdapterIDforEdit);
                    mDatabase.deleteItemById(saveditemIDforEdit);

                    dataModels = mDatabase.getListItems();
                    newItemInvoiceAdapter.updateList(dataModels);
                    finish();
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        switch_taxableAmount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Log.e("ItemActivityTax", "Taxable");
                    getTaxValue = 1;
                } else {
                    Log.e("ItemActivityTax", "Not Taxable");
                    getTaxValue = 0;
                }
            }
        });
    }

    private void setAllGettingAndSettingData() {
        // Refreshes the snapshots so the checks below see the current text, not what the fields
        // held in onCreate.
        initgetEditTextValues();
        if (editsavedItemCall == null) {
            String newItemName = et_itemName.getText().toString();
            String notes = et_additionalDetail.getText().toString();

            // Only an empty string is rejected. A name of spaces passes.
            if (!getItemName.equals("")) {
                // The cost is parsed from the snapshot, so a blank field is stored as 0.00. Text
                // that parseDouble cannot read, such as "1,5", throws NumberFormatException.
                NewItemPojo newItemPojo = new NewItemPojo(StaticVariables.USER_ID, newItemID, newItemName, AddNewItem.convertToDecimal(Double.parseDouble(getUnitCost)), getTaxValue, notes);
                long addSuccess = mDatabase.addItem(newItemPojo);
                // insert returns -1 on failure, so a negative value shows the error and keeps the
                // screen open.
                if (addSuccess >= 0) {
                    Utils.FancySuccessToastMessage(this, "Item updated");
                    finish();
                } else {
                    ReportBug.TryDifferentNameOrContactSupport(this, "Item adding failed, try different name or contact support");
                }
            } else {
                ReportBug.TryDifferentNameOrContactSupport(this, "Item name cannot be empty, write name of item");
                editTextChecks(et_itemName, "Please enter here (item Name or item Description)");
            }
        } else {
            btn_save.setText("Update");

            String notes = et_additionalDetail.getText().toString();
            String newItemName = et_itemName.getText().toString();
            if (!getItemName.equals("")) {
                // Uses saveditemIDforEdit both as the stored item id and as the WHERE key, so an
                // edit never changes the item's id.
                NewItemPojo newItemPojo = new NewItemPojo(StaticVariables.USER_ID, saveditemIDforEdit, newItemName, AddNewItem.convertToDecimal(Double.parseDouble(getUnitCost)), getTaxValue, notes);
                long updateSuccess = mDatabase.updateItem(newItemPojo);
                if (updateSuccess >= 0) {
                    Utils.FancySuccessToastMessage(this, "Item updated");
                    finish();
                } else {
                    ReportBug.TryDifferentNameOrContactSupport(this, "Item updating failed, try different name or contact support");
                }
            } else {
                // In edit mode an empty name only marks the field, with no message dialog.
                editTextChecks(et_itemName, "Please enter here (item Name or item Description)");
            }
        }
    }

    private void initView() {
        et_itemName = findViewById(R.id.et_itemName);
        et_unitCost = findViewById(R.id.et_unitCost);
        tv_showEditOrNewText = findViewById(R.id.tv_showEditOrNewText);
        et_additionalDetail = findViewById(R.id.et_additionalDetail);
        switch_taxableAmount = findViewById(R.id.switch_taxableAmount);

        btn_save = findViewById(R.id.btn_save);
        btnBack = findViewById(R.id.btnBack);
        btn_delete = findViewById(R.id.btn_delete);
        btn_cancel = findViewById(R.id.btn_cancel);
    }

    private void initgetEditTextValues() {
        getItemName = et_itemName.getText().toString();
        getUnitCost = et_unitCost.getText().toString();
        if (getUnitCost.equals("")) {
            getUnitCost = "0.00";
        }
        // The hint shows the user's currency before "00.00".
        et_unitCost.setHint(UserCurrency.getCurrency(this) + "00.00");
        getNotes = et_additionalDetail.getText().toString();
    }

    private void editTextChecks(EditText editText, String setError) {
        editText.setError(setError);
        editText.setHintTextColor(getResources().getColor(R.color.error_color));
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour with a save. The activity only finishes if the add
        // or update succeeds.
        setAllGettingAndSettingData();
    }

    private void BannerAds() {
        adView = findViewById(R.id.adView);
        adView.setVisibility(View.VISIBLE);
        adView.loadAd();
        adView.startAutoRefresh();
    }
}
