/*
 * Collects one payment's amount, method, date and notes for an invoice and stores it either as a
 * new row or as an update of an existing one. The editCall extra picks the mode: when it is
 * absent, the form starts empty with today's date; otherwise editSavedData fills the form from the
 * stored payment and shows Update and Delete. The method picker, date picker and text fields
 * update getPaymentType, Current_Date and the edit texts. getandSetAllValuesNewAndEdit reads these
 * on save or back, inserts or updates the row through DBAddnewPayment, and finishes. Cancel
 * finishes without saving, and delete removes the payment through both the adapter and the
 * database.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.invoices;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.adapters.AddNewPaymentAdapter;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.databases.DBAddnewPayment;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.pojo.NewPaymentPOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.user.UserCurrency;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.ReportBug;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class AddNewPaymentDialogActivity extends AppCompatActivity {

    private EditText et_paymentAmount, et_additionalDetail;
    private TextView tv_paymentOther, tv_date;

    private RelativeLayout rl_date;

    private Button btn_save, btn_cancel, btn_delete, btnBack;

    private DatePickerDialog.OnDateSetListener date;
    private SimpleDateFormat currentDate;

    /**
     * Payment method saved with the payment; it stays "Other" unless the picker or a stored
     * non-null method replaces it.
     */
    private String getPaymentType ="Other";
    /**
     * Date text saved with the payment, set by updateLabelDate or, when editing, taken from the
     * stored payment.
     */
    private String Current_Date;
    /**
     * Invoice the new payment belongs to; in edit mode it is replaced by the invoice ID of the
     * stored payment.
     */
    private int getInvoiceID;
    /**
     * Value passed to the adapter's removeAt on delete; for a new payment it is overwritten with
     * the last stored ID plus one.
     */
    private int getPaymentAdapterID;
    /**
     * ID of the stored payment to load, update or delete in edit mode; it is 0 when the extra is
     * missing.
     */
    private int getPaymentIDforEdit;

    /**
     * Non-null selects edit mode; the launch from AddNewPayment sets no editCall extra, so that
     * path opens in add mode.
     */
    private String getEditCall;

    private DBAddnewPayment dbAddnewPayment;

    /**
     * Payments from getListItems, used only to build the adapter that delete works through.
     */
    private ArrayList<NewPaymentPOJO> dataModels = new ArrayList<>();
    private AddNewPaymentAdapter addNewPaymentAdapter;

    //Getting Calendar Date;
    private final Calendar myDateCalendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_payment_dialog);

        initView();

        // A missing key gives 0 for these ints and null for editCall.
        getInvoiceID = getIntent().getExtras().getInt("savedinvoiceIDforEdit");

        getPaymentAdapterID = getIntent().getExtras().getInt("AdapterID");

        getPaymentIDforEdit = getIntent().getExtras().getInt("paymentID");

        getEditCall = getIntent().getExtras().getString("editCall");

        dbAddnewPayment = new DBAddnewPayment(AddNewPaymentDialogActivity.this);

        //For Copy Database
        boolean doesDatabaseExist =
                getApplicationContext().getDatabasePath("invoicemaker.db").exists();
        if (!doesDatabaseExist) {
            dbAddnewPayment.getReadableDatabase();
            // Copies the bundled database on first run, here through the helper; a failed copy
            // returns before the adapter, listeners and form are set up.
            boolean success = dbAddnewPayment.copyDatabase(this);

            if (!success) {

                Log.e("AddNewPaymentDialog", "Copy data error");
                return;

            } else {

                Log.e("AddNewPaymentDialog", "Copy database success");
            }

        }


        //Adapter used to remove a payment on delete
        dataModels = dbAddnewPayment.getListItems();

        // With no payments stored, the adapter stays null, and the Delete button then does
        // nothing.
        if(dataModels.size() > 0){

        //Initialization of Adapter
        addNewPaymentAdapter = new AddNewPaymentAdapter(getApplicationContext(), dataModels);

        }else {

            Log.e("AddNewPaymentDialog", "There is no payment in database");
        }


        //All OnClick Listener
        initListener();

        editSavedData();

    }

    //For Edit Saved values to layout
    private void editSavedData() {

        // Edit mode loads the stored payment by getPaymentIDforEdit and copies its values into the
        // form and into getPaymentType and Current_Date, so saving without changes writes back the
        // same values.
        if(getEditCall != null){

            btn_save.setText("Update");

            //Show Delete Button when editing
            btn_delete.setVisibility(View.VISIBLE);

            //Get Item by ID
            NewPaymentPOJO getdata = dbAddnewPayment.getItemByid(getPaymentIDforEdit);

            // The amount is shown with Locale.US and two decimals, for example 12.5 as "12.50", so
            // Double.parseDouble reads it back on save whatever the device locale.
            double getPaymentAmount = getdata.getPaymentAmount();
            String getPaymentMethod = getdata.getPaymentMethod();
            String getDatePaid = getdata.getPaymentDate();
            String getAdditionalNotes = getdata.getPaymentNotes();


            //Set all saved value to layout
            et_paymentAmount.setText(String.format(Locale.US, "%.2f", getPaymentAmount));
            tv_paymentOther.setText(getPaymentMethod);
            // A null stored method leaves getPaymentType at "Other" while the label shows nothing.
            if (getPaymentMethod != null) {
                getPaymentType = getPaymentMethod;
            }
            tv_date.setText(getDatePaid);
            // myDateCalendar is not set from this date, so the date picker still opens on today's
            // date until the user picks one.
            Current_Date = getDatePaid;

            et_additionalDetail.setText(getAdditionalNotes);

        }else {

            // Add mode starts on today's date, taken from myDateCalendar.
            updateLabelDate();

        }

    }

    //For setting date to label
    private void updateLabelDate() {

        // Locale.US keeps the digits and the MM/dd/yyyy order the same on any device.
        currentDate = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

        // Setting Format
        Current_Date = currentDate.format(myDateCalendar.getTime());

        tv_date.setText(Current_Date);

    }

    //Getting Date from DatePicker
    private void DatePicker() {

        // Only builds the listener; the rl_date click passes it to each new DatePickerDialog. The
        // picked month is zero-based like Calendar.MONTH, so it is stored as is before the label
        // and Current_Date are refreshed.
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                myDateCalendar.set(Calendar.YEAR, year);
                myDateCalendar.set(Calendar.MONTH, monthOfYear);
                myDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabelDate();

            }

        };

    }

    //For initialize OnClick Listener
    private void initListener() {

        // Must run before the rl_date click can fire, because that click passes date to the
        // picker.
        DatePicker();

        //For Payment Method
        tv_paymentOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPaymentMethodDialogBox();
            }
        });

        //For Selecting Date
        rl_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The picker opens on the date held in myDateCalendar, which is today until a date
                // has been picked.
                new DatePickerDialog(AddNewPaymentDialogActivity.this, R.style.datepicker, date, myDateCalendar
                        .get(Calendar.YEAR), myDateCalendar.get(Calendar.MONTH),
                        myDateCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        //For Save
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Save and the top back button both validate and store the form.
                getandSetAllValuesNewAndEdit();

            }
        });

        //For Cancel
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves without touching the database.
                finish();
            }
        });

        //For Back Arrow
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getandSetAllValuesNewAndEdit();

            }
        });

        //For Delete
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Removes the entry at getPaymentAdapterID from the adapter, deletes the payment
                // with getPaymentIDforEdit, gives the adapter the reloaded list and closes. When
                // the adapter is null, nothing happens and the screen stays open.
                if (addNewPaymentAdapter != null) {

                    //Remove item from adapter
                    addNewPaymentAdapter.removeAt(getPaymentAdapterID);
                    //Remove item from Database
                    dbAddnewPayment.deleteItemById(getPaymentIDforEdit);


                    //For notification refresh
                    dataModels = dbAddnewPayment.getListItems();
                    addNewPaymentAdapter.updateList(dataModels);

                    finish();

                }

            }
        });

    }

    //Get and Set All Values
    private void getandSetAllValuesNewAndEdit(){

        // In add mode the payment gets the last stored ID plus one, so a last ID of 7 gives 8. An
        // addItem result of 0 or more counts as success, shows a toast and closes the screen; a
        // negative result shows the support message and keeps the form open.
        if(getEditCall == null){

            //For new data adding or Saving

            String getPaymentAmount = et_paymentAmount.getText().toString();
            String getPaymentMethod = getPaymentType;
            String getDatePaid = Current_Date;
            String getAdditionalNotes = et_additionalDetail.getText().toString();

            //get AdapterID
            getPaymentAdapterID = (dbAddnewPayment.getLastId() + 1);

            // An empty amount, or one that is no number such as "." or "-", shows an error and keeps
            // the dialog open; nothing is saved.
            if(! getPaymentAmount.equals("")){


                double getPayment;
                try {
                    getPayment = Double.parseDouble(getPaymentAmount);
                } catch (NumberFormatException e) {
                    editTextChecks(et_paymentAmount, "Enter Amount");
                    return;
                }


                // The amount goes through convertToDecimal, so at most two decimals are stored.
                NewPaymentPOJO paymentPOJO = new NewPaymentPOJO(getInvoiceID, getPaymentAdapterID, convertToDecimal(getPayment), getPaymentMethod, getDatePaid, getAdditionalNotes);
                long n = dbAddnewPayment.addItem(paymentPOJO);

                if(n >= 0){

                    Utils.FancySuccessToastMessage(AddNewPaymentDialogActivity.this, "Payment Added");

                    finish();


                }else {

                    ReportBug.TryDifferentNameOrContactSupport(AddNewPaymentDialogActivity.this, "Item adding Failed, try different name or contact support");
                }

            }else {

                editTextChecks(et_paymentAmount, "Enter Amount");

            }

        }else {



            //For Edit Saved Data
            String getPaymentAmount = et_paymentAmount.getText().toString();
            String getPaymentMethod = getPaymentType;
            String getDatePaid = Current_Date;
            String getAdditionalNotes = et_additionalDetail.getText().toString();

            //Get Invoice ID from AddNewPaymentPOJO
            NewPaymentPOJO savedPaymentPOJO = dbAddnewPayment.getItemByid(getPaymentIDforEdit);
            // The invoice ID comes from the stored payment, so the updated row stays with its
            // invoice.
            getInvoiceID = savedPaymentPOJO.getInvocieID();

            if(! getPaymentAmount.equals("")){


                double getPayment;
                try {
                    getPayment = Double.parseDouble(getPaymentAmount);
                } catch (NumberFormatException e) {
                    editTextChecks(et_paymentAmount, "Enter Amount");
                    return;
                }


                // Passes getPaymentIDforEdit where add mode passes the new ID; as in add mode, an
                // updateItem result of 0 or more counts as success.
                NewPaymentPOJO paymentPOJO = new NewPaymentPOJO(getInvoiceID, getPaymentIDforEdit, convertToDecimal(getPayment), getPaymentMethod, getDatePaid, getAdditionalNotes);

                long n = dbAddnewPayment.updateItem(paymentPOJO);

                if(n >= 0){

                    Utils.FancySuccessToastMessage(AddNewPaymentDialogActivity.this, "Payment Added");

                    finish();


                }else {

                    ReportBug.TryDifferentNameOrContactSupport(AddNewPaymentDialogActivity.this, "Updating Failed, try different name or contact support");
                }

            }else {

                editTextChecks(et_paymentAmount, "Enter Amount");

            }

        }


    }

    //Shows the list of payment methods to choose from
    private void showPaymentMethodDialogBox() {

        // setup the alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(AddNewPaymentDialogActivity.this,
                android.R.style.Theme_Holo_Light_Dialog_MinWidth);

        // The order of these entries must match the indices 0 to 5 handled in
        // getSelectedPaymentMethod.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.changedialogcolor);

        //For adding Payment Methods
        arrayAdapter.add("Cash");
        arrayAdapter.add("Cheque");
        arrayAdapter.add("Bank");
        arrayAdapter.add("Credit Card");
        arrayAdapter.add("PayPal");
        arrayAdapter.add("Other");


        // The index of the tapped row goes to getSelectedPaymentMethod.
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                AddNewPaymentDialogActivity.this.getSelectedPaymentMethod(arrayAdapter, which);

            }
        });

        builder.show();

    }

    // For setting the selected Payment Method
    private void getSelectedPaymentMethod(ArrayAdapter<String> arrayAdapter, int which) {

        String strCash = arrayAdapter.getItem(0);
        String strCheque = arrayAdapter.getItem(1);
        String strBank = arrayAdapter.getItem(2);
        String strCreditCard = arrayAdapter.getItem(3);
        String strPayPal = arrayAdapter.getItem(4);
        String strOther = arrayAdapter.getItem(5);

        // Maps indices 0 to 5 to fixed method names and shows the matching adapter entry; any
        // other index changes nothing.
        if (which == 0) {

            getPaymentType = "Cash";
            tv_paymentOther.setText(strCash);

        } else if (which == 1) {

            getPaymentType = "Cheque";
            tv_paymentOther.setText(strCheque);

        } else if (which == 2) {

            getPaymentType = "Bank";
            tv_paymentOther.setText(strBank);

        } else if (which == 3) {

            getPaymentType = "Credit Card";
            tv_paymentOther.setText(strCreditCard);

        } else if (which == 4) {

            getPaymentType = "PayPal";
            tv_paymentOther.setText(strPayPal);

        } else if (which == 5) {

            getPaymentType = "Other";
            tv_paymentOther.setText(strOther);

        }

    }

    //Edit Text Checks
    private void editTextChecks(EditText et_name, String errorMaggageForEmpty) {

        // Marks the field with the message and tints its hint in the error colour; the screen
        // stays open.
        et_name.setError(errorMaggageForEmpty);
        et_name.setHintTextColor(getResources().getColor(R.color.error_color));
    }

    //For Converting Decimal
    public static double convertToDecimal(double getvalue) {

        // Rounds to at most two decimals and drops trailing zeros, using Locale.US so the dot
        // survives parseDouble: 3.14159 gives 3.14, and 2.5 stays 2.5.
        DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.parseDouble(df.format(getvalue));
    }

    private void initView() {

        et_paymentAmount = findViewById(R.id.et_paymentAmount);
        //For currency
        et_paymentAmount.setHint(UserCurrency.getCurrency(this) + "00.00");
        // The method label starts with whatever the layout shows, while getPaymentType starts as
        // "Other".
        tv_paymentOther = findViewById(R.id.tv_paymentOther);
        tv_date = findViewById(R.id.tv_date);

        et_additionalDetail = findViewById(R.id.et_additionalDetail);

        rl_date = findViewById(R.id.rl_date);
        btn_save = findViewById(R.id.btn_save);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_delete = findViewById(R.id.btn_delete);
        btnBack = findViewById(R.id.btnBack);
    }

    @Override
    public void onBackPressed() {

        // The system back key saves like the Save button, so an empty or invalid amount keeps the
        // screen open.
        getandSetAllValuesNewAndEdit();
    }
}
