/*
 * Lets the user review one invoice's payments and writes their sum back to that invoice. onCreate
 * reads three IDs from the intent, makes sure the invoicemaker.db file exists, wires the buttons
 * and sets up the banner. onResume then loads the invoice's payments into the RecyclerView and
 * refreshes the paid and balance labels. Tapping the add row opens AddNewPaymentDialogActivity
 * with the same IDs, and returning here runs onResume again, so new, edited or deleted payments
 * show up. The back, save and cancel buttons and the system back key all go through
 * savebalanceDueToInvoice, which stores the last paid date, paid total and balance due on the
 * invoice and then moves on to InvoicesActivity.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.invoices;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.ads.MaxAdView;
import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.adapters.AddNewPaymentAdapter;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.databases.DBAddnewPayment;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.databases.DBNewInvoice;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.pojo.NewInvoicePOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.pojo.NewPaymentPOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.user.UserCurrency;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.ConvertingMethods;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.SharedPrefPurchased;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AddNewPayment extends AppCompatActivity {

    private RelativeLayout rl_addPaymentDummy;

    /**
     * Received from the intent and only forwarded in the extras of the dialog and InvoicesActivity
     * intents.
     */
    private int newInvoiceAdapterIDForEdit;
    /**
     * ID of the invoice whose payments are shown; used to read the invoice total and to query its
     * payments.
     */
    private int newInvoiceIDForEdit;
    /**
     * Received from the intent and only forwarded, like the adapter ID above.
     */
    private int EditableOrNot;

    private DBAddnewPayment mDatabase;
    private DBNewInvoice dbNewInvoice;
    private AddNewPaymentAdapter addNewPaymentAdapter;
    private MaxAdView adView;

    private RecyclerView rvlist;
    private Button btnback, btn_save, btn_cancel;

    private TextView tv_totalAmount, tv_paidAmount, tv_balanceDueAmount;

    /**
     * Payments of the current invoice, reloaded from the database in each onResume and handed to
     * the adapter for totals and the last paid date.
     */
    private ArrayList<NewPaymentPOJO> dataModels = new ArrayList<>();

    //For currency
    private String CURRENCY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_payment);

        //For Currency
        CURRENCY = UserCurrency.getCurrency(this);

        // CURRENCY must be read first, because initView uses it for the placeholder labels.
        initView();

        // A missing key gives 0 from the Bundle; this screen only forwards the three values.
        newInvoiceAdapterIDForEdit = getIntent().getExtras().getInt("savedinvocieAdapterIDforEdit");

        newInvoiceIDForEdit = getIntent().getExtras().getInt("savedinvoiceIDforEdit");

        EditableOrNot = getIntent().getExtras().getInt("toShowEditTextOnTop");


        //Recyclerview
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(AddNewPayment.this);
        rvlist.setLayoutManager(layoutManager);

        //For Recycleview Optimization
        rvlist.setHasFixedSize(true);

        //For Copy Database
        mDatabase = new DBAddnewPayment(AddNewPayment.this);

        //For Invoice Item Detail to compare with payment
        dbNewInvoice = new DBNewInvoice(this);

        // Checks the same file that copyDatabase writes; when it is absent, the asset copy is made
        // before the listeners are wired.
        boolean doesDatabaseExist =
                getApplicationContext().getDatabasePath("invoicemaker.db").exists();
        if (!doesDatabaseExist) {
            // Opens the helper's database first; the asset copy below then writes invoicemaker.db
            // in the app's database folder.
            mDatabase.getReadableDatabase();
            boolean success = copyDatabase(this);

            if (!success) {

                Log.e("AddNewPayment", "Copy data error");
                // When the copy fails, onCreate stops here, so no click listeners, total label or
                // ad setup are applied; onResume still runs.
                return;

            } else {

                Log.e("AddNewPayment", "Copy database success");
            }

        }


        //For All Listeners
        initListener();


        //Hide ads for users who bought ad removal
        String using_ads_free = SharedPrefPurchased.getsavedPurchased(this, "ads_remove");
        // When the stored purchase value is "ads_remove", the banner is hidden and its refresh
        // stopped; otherwise BannerAds loads it.
        if (using_ads_free.equals("ads_remove")) {

            adView = findViewById(R.id.adView);

            adView.setVisibility(View.GONE);
            adView.stopAutoRefresh();

            Log.e("UsingPremium", "User is using premium");

        } else {

            BannerAds();
        }


    }

    private void initListener() {

        // Opens the payment dialog without a transition animation and forwards the three invoice
        // extras as received.
        rl_addPaymentDummy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent i = new Intent(AddNewPayment.this, AddNewPaymentDialogActivity.class);

                // When payments are listed, itemid comes from the adapter's getItemById; with no
                // adapter yet or an empty list it is 0.
                if (addNewPaymentAdapter != null && addNewPaymentAdapter.getItemCount() != 0) {

                    int getPaymentAdapterIDbyNext = addNewPaymentAdapter.getItemById();

                    i.putExtra("savedinvocieAdapterIDforEdit", newInvoiceAdapterIDForEdit);

                    i.putExtra("savedinvoiceIDforEdit", newInvoiceIDForEdit);

                    i.putExtra("toShowEditTextOnTop", EditableOrNot);

                    i.putExtra("itemid", getPaymentAdapterIDbyNext);



                    startActivity(i);
                    AddNewPayment.this.overridePendingTransition(0, 0);

                } else {

                    i.putExtra("savedinvocieAdapterIDforEdit", newInvoiceAdapterIDForEdit);

                    i.putExtra("savedinvoiceIDforEdit", newInvoiceIDForEdit);

                    i.putExtra("toShowEditTextOnTop", EditableOrNot);

                    i.putExtra("itemid", 0);

                    startActivity(i);
                    AddNewPayment.this.overridePendingTransition(0, 0);

                }



            }
        });

        //For Onclick Listener
        btn_save.setOnClickListener(new View.OnClickListener() {
            // Save, cancel, the top back button and the system back key all store the balance and
            // leave the same way.
            @Override
            public void onClick(View v) {

                savebalanceDueToInvoice();

            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                savebalanceDueToInvoice();

            }
        });

        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                savebalanceDueToInvoice();

            }
        });

        // Shows the invoice total read from the database, formatted by ConvertingMethods after the
        // currency symbol.
        tv_totalAmount.setText(CURRENCY + ConvertingMethods.getValues(getTotalAmountFromInvoice()));

    }

    /**
     * Reloads the invoice by ID, sets its last paid date, paid total and balance due from the
     * current payment list, and writes it with updateItem. Only when that returns above 0 does it
     * open InvoicesActivity with the same three extras and finish; otherwise it logs and the user
     * stays here.
     */
    private void savebalanceDueToInvoice() {

        //Get InvoiceByID
        NewInvoicePOJO model = dbNewInvoice.getItemByid(newInvoiceIDForEdit);

        //Date Added to Payment
        model.setInvoicePaymentPaidDate(getLastPaidDate());
        //Payment Total to Invoice
        model.setInvoicePaymentAmount(getPaymentPaidTotal());
        //Balance Due Total
        model.setInvoiceBalanceDue(getBalanceDue());

        long n = dbNewInvoice.updateItem(model);

        if (n > 0) {

            Log.e("AddNewPayment", "Balance Due Updated");


            Intent i = new Intent(AddNewPayment.this, InvoicesActivity.class);

            i.putExtra("savedinvocieAdapterIDforEdit", newInvoiceAdapterIDForEdit);

            i.putExtra("savedinvoiceIDforEdit", newInvoiceIDForEdit);

            i.putExtra("toShowEditTextOnTop", EditableOrNot);

            startActivity(i);
            AddNewPayment.this.finish();
            AddNewPayment.this.overridePendingTransition(0, 0);

        } else {

            Log.e("AddNewPayment", "Balance Due Updating Failed");
        }

    }

    /**
     * Returns an empty string when no payments are loaded. With payments and an adapter, the
     * adapter picks the last paid date from the list; with payments but no adapter, today's date
     * is used.
     */
    private String getLastPaidDate() {

        String lastpaidDate = "";

        if (dataModels.size() > 0) {

            if (dataModels != null && addNewPaymentAdapter != null && dataModels.size() != 0) {

                lastpaidDate = addNewPaymentAdapter.getDateOfLastPiadPayment(dataModels);

            } else {

                lastpaidDate = getCurrentDateForPayment();
            }
        }

        return lastpaidDate;
    }

    /**
     * Invoice total minus paid total, both recomputed on each call: a total of 150 with payments
     * of 40 gives 110, and payments of 200 give -50.
     */
    private double getBalanceDue() {

        double alltotalAmount = getTotalAmountFromInvoice();
        double paymentPiadTotal = getPaymentPaidTotal();

        return alltotalAmount - paymentPiadTotal;

    }

    /**
     * Each call reads the invoice from the database again rather than keeping the total.
     */
    private double getTotalAmountFromInvoice() {

        NewInvoicePOJO model = dbNewInvoice.getItemByid(newInvoiceIDForEdit);

        return model.getInvoiceTotal();
    }

    /**
     * Stays 0 until onResume has created an adapter, which happens only once the invoice has at
     * least one payment; after that the adapter sums dataModels.
     */
    private double getPaymentPaidTotal() {

        double total = 0;

        if (dataModels != null) {

            if (addNewPaymentAdapter != null) {

                total = addNewPaymentAdapter.getTotal(dataModels);
            }

        }
        return total;
    }

    /**
     * Formats the current time as month/day/year with two-digit month and day in the device
     * locale; the println only logs the raw time.
     */
    private String getCurrentDateForPayment() {

        Date c = Calendar.getInstance().getTime();
        System.out.println("Current time => " + c);

        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
        String currentDate = df.format(c);

        return currentDate;
    }

    private void initView() {

        rl_addPaymentDummy = findViewById(R.id.rl_addPaymentDummy);


        tv_totalAmount = findViewById(R.id.tv_totalAmount);
        tv_paidAmount = findViewById(R.id.tv_paidAmount);
        // Placeholder until onResume fills in the paid amount and balance.
        tv_paidAmount.setText(CURRENCY +"00.00");
        tv_balanceDueAmount = findViewById(R.id.tv_balanceDueAmount);
        tv_balanceDueAmount.setText(CURRENCY +"00.00");

        btnback = findViewById(R.id.btnback);
        btn_save = findViewById(R.id.btn_save);
        btn_cancel = findViewById(R.id.btn_cancel);

        rvlist = findViewById(R.id.rv_payment);

    }

    //For Copy Database
    private boolean copyDatabase(Context context) {
        // The same file that getDatabasePath("invoicemaker.db") checks in onCreate.
        String outFileName = context.getDatabasePath("invoicemaker.db").getPath();
        // Streams the bundled asset to the database path in 1024-byte chunks until read stops
        // returning data. Try-with-resources closes both streams, and any exception, such as a
        // missing asset, makes the method return false.
        try (InputStream inputStream = context.getAssets().open("invoicemaker.db");
             OutputStream outputStream = new FileOutputStream(outFileName)) {

            byte[] buff = new byte[1024];
            int length = 0;
            while ((length = inputStream.read(buff)) > 0) {
                outputStream.write(buff, 0, length);
            }
            outputStream.flush();
            Log.w("AddNewItem", "DB copied");
            return true;
        } catch (Exception e) {

            e.printStackTrace();

            return false;
        }
    }

    @Override
    public void onBackPressed() {

        // The system back key saves the balance and, when the update succeeds, moves to
        // InvoicesActivity like the buttons.
        savebalanceDueToInvoice();
    }

    @Override
    protected void onResume() {

        // Runs on first display and again after the payment dialog closes, so payments are always
        // read back from the database for this invoice.
        dataModels = mDatabase.getListItemsByInvoiceID(newInvoiceIDForEdit);

        if (dataModels.size() > 0) {

            // A new adapter is built only when payments exist. An adapter from an earlier resume
            // is kept and given the fresh list below, which also covers the list becoming empty.
            addNewPaymentAdapter = new AddNewPaymentAdapter(getApplicationContext(), dataModels);
            rvlist.setAdapter(addNewPaymentAdapter);

        } else {

            Log.e("AddNewPayment", "There is no Payment in the database. Start adding now");

        }

        if(addNewPaymentAdapter != null){

            dataModels = mDatabase.getListItemsByInvoiceID(newInvoiceIDForEdit);
            addNewPaymentAdapter.updateList(dataModels);

        }
        // Also with no payments yet or after the last was deleted: nothing paid, the whole total due.
        tv_paidAmount.setText(CURRENCY + ConvertingMethods.getValues(getPaymentPaidTotal()));
        tv_balanceDueAmount.setText(CURRENCY + ConvertingMethods.getValues(getBalanceDue()));


        super.onResume();

    }

    //For AppLovin Ad for Banner
    private void BannerAds() {

        // Shows the banner view, requests an ad and turns on automatic refresh; this runs only
        // when the purchase value is not "ads_remove".
        adView = findViewById(R.id.adView);
        adView.setVisibility(View.VISIBLE);
        adView.loadAd();
        // Automatically refresh ads
        adView.startAutoRefresh();


    }

}
