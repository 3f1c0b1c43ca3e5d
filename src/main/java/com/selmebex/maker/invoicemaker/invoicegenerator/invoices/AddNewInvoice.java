/*
 * Edits the header of one stored invoice: its title, number, invoice date, payment terms, due date
 * and PO number. onCreate reads three int extras from the launching intent and loads the record
 * into the views. It then wires the click listeners and, unless the ads_remove preference matches,
 * starts AppLovin MAX banner and interstitial ads. Two shared calendars hold the invoice date and
 * a directly picked due date; choosing terms adds a day count to the invoice date, while picking a
 * due date switches terms to Custom. Saving runs from the save button, the back button or system
 * back; it reads the views, updates the record and reopens InvoicesActivity with the same extras.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.invoices;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.databases.DBNewInvoice;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.pojo.NewInvoicePOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.ReportBug;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.SharedPrefPurchased;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The activity is its own MaxAdListener, so the interstitial's load, show and hide callbacks land
 * in the methods further down.
 */
public class AddNewInvoice extends AppCompatActivity implements MaxAdListener {
    private RelativeLayout rl_date, rl_dueDate, rl_invoiceEditText, rl_terms;
    private TextView tv_dueDate, tv_date, tv_terms, tv_invoiceTitler;
    private EditText tv_invoiceNumber, et_poNumber;
    private DatePickerDialog.OnDateSetListener date, duedate;
    /**
     * Invoice date. It starts at the current moment and is replaced by the stored date or a picker
     * choice. It supplies the saved month and year and is the base for term offsets.
     */
    private final Calendar myDateCalendar = Calendar.getInstance();
    /**
     * Due date used when no day offset applies. Only the due-date picker changes it, so until then
     * it holds the current moment.
     */
    private final Calendar myDueDateCalendar = Calendar.getInstance();
    private String Due_Date;
    /**
     * getNumberToAdd is the terms offset in days as a decimal string. It is null until terms or a
     * due date are chosen, and empty when the due date should come from myDueDateCalendar instead.
     */
    private String getNumberToAdd, getTermsDate;
    private String Current_Date;
    /**
     * The order here must match the index checks in showDialogBox, which map each position to its
     * day count; reordering entries would pair labels with the wrong offsets.
     */
    private final String[] termsArray = {
            "None",
            "Due on receipt",
            "Next Day",
            "2 Days",
            "3 Days",
            "4 Days",
            "5 Days",
            "6 Days",
            "7 Days",
            "10 Days",
            "14 Days",
            "21 Days",
            "30 Days",
            "45 Days",
            "60 Days",
            "90 Days",
            "120 Days",
            "180 Days",
            "365 Days",
            "Custom"
    };
    private SimpleDateFormat currentDate;
    private Button btn_save, btn_cancel, btnBack;
    //values from Adapter and Fragments screen

    private int newInvoiceAdapterIDForEdit,
            newInvoiceIDForEdit;
    private int EditableOrNot;
    //database objects
    private DBNewInvoice mNewInvoiceDatabase;

    private MaxInterstitialAd interstitialAd;
    // Runs the delayed ad reloads; onDestroy drops the ones still waiting.
    private final Handler adRetryHandler = new Handler();
    private MaxAdView adView;
    /**
     * Count of consecutive interstitial load failures; it drives the backoff delay in
     * onAdLoadFailed.
     */
    private int retryAttempt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_invoice);

        //adapter and fragment values
        newInvoiceAdapterIDForEdit = getIntent().getExtras().getInt("savedinvocieAdapterIDforEdit");
        newInvoiceIDForEdit = getIntent().getExtras().getInt("savedinvoiceIDforEdit");
        EditableOrNot = getIntent().getExtras().getInt("toShowEditTextOnTop");

        //initialize database
        mNewInvoiceDatabase = new DBNewInvoice(this);

        //To find View
        initView();
        // Must follow initView, because it writes straight into the views found there.
        getValuesFromDB();

        //listeners
        initListener();
        //EditText views
        initEditText();

        // Any other stored value, including one that differs only in case, takes the ad path.
        if (SharedPrefPurchased.getsavedPurchased(AddNewInvoice.this, "ads_remove").equals("ads_remove")) {
            //Using Premium
            adView = findViewById(R.id.adView);
            adView.setVisibility(View.GONE);
            adView.stopAutoRefresh();
            Log.e("UsingPremium", "User is using premium");
        } else {
            loadAds();
            BannerAds();
        }


    }

    /**
     * Copies each stored header field into its view. If the stored date is empty, updateLabelDate
     * shows the current date; otherwise the text is shown as stored.
     */
    private void getValuesFromDB() {
        //get values from db on oncreate time.
        NewInvoicePOJO newInvoicePOJO = mNewInvoiceDatabase.getItemByid(newInvoiceIDForEdit);
        tv_invoiceNumber.setText(newInvoicePOJO.getInvoiceNumber());
        newInvoicePOJO.setInvoiceNumber(newInvoicePOJO.getInvoiceNumber());
        tv_invoiceTitler.setText(newInvoicePOJO.getInvoiceTitle());
        newInvoicePOJO.setInvoiceTitle(newInvoicePOJO.getInvoiceTitle());
        //if date value empty then get current date.
        if (newInvoicePOJO.getInvoiceCurrentDate().equals("")){
            updateLabelDate();
        }else {
            tv_date.setText(newInvoicePOJO.getInvoiceCurrentDate());
            newInvoicePOJO.setInvoiceCurrentDate(newInvoicePOJO.getInvoiceCurrentDate());
            // Terms, month and year count from the stored date, not from today.
            try {
                myDateCalendar.setTime(new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(newInvoicePOJO.getInvoiceCurrentDate()));
            } catch (ParseException e) {
                // On a parse failure the label still shows the stored text, but myDateCalendar
                // keeps the current moment, so the month, year and term offsets follow today.
                e.printStackTrace();
            }
        }
        tv_terms.setText(newInvoicePOJO.getInvoiceTerms());
        newInvoicePOJO.setInvoiceTerms(newInvoicePOJO.getInvoiceTerms());
        tv_dueDate.setText(newInvoicePOJO.getInvoiceDueDate());
        newInvoicePOJO.setInvoiceDueDate(newInvoicePOJO.getInvoiceDueDate());
        et_poNumber.setText(newInvoicePOJO.getInvoicePOnumber());
        newInvoicePOJO.setInvoicePOnumber(newInvoicePOJO.getInvoicePOnumber());

    }

    /**
     * Re-reads the record by id so that fields not passed in keep their stored values, then
     * overwrites the eight header fields. It closes the activity only when updateItem reports a
     * count above zero. getMonth and getYear arrive already formatted by checkDigit.
     */
    private void passValuesToDatabase(
            String InvoicetitleToDatabase,
            String InvoiceNumberToDatabase,
            String currentDateToDatabase,
            String getMonth,
            String getYear,
            String TermsToDatabase,
            String DueDateToDatabase,
            String poNumberToDatabase) {

        NewInvoicePOJO newInvoicePOJO = mNewInvoiceDatabase.getItemByid(newInvoiceIDForEdit);
        newInvoicePOJO.setInvoiceTitle(InvoicetitleToDatabase);
        newInvoicePOJO.setInvoiceNumber(InvoiceNumberToDatabase);
        newInvoicePOJO.setInvoiceCurrentDate(currentDateToDatabase);
        newInvoicePOJO.setInvoiceMonth(getMonth);
        newInvoicePOJO.setInvoiceYear(getYear);
        newInvoicePOJO.setInvoiceTerms(TermsToDatabase);
        newInvoicePOJO.setInvoiceDueDate(DueDateToDatabase);
        newInvoicePOJO.setInvoicePOnumber(poNumberToDatabase);
        long update = mNewInvoiceDatabase.updateItem(newInvoicePOJO);
        if (update > 0) {
            Log.e("AddNewInvoices", "PassValuesToDatabase Success");
            finish();
        } else {
            Log.e("AddNewInvoices", "PassValuesToDatabase Failed");
        }
    }

    private void initView() {

        rl_invoiceEditText = findViewById(R.id.rl_invoiceEditText);
        rl_date = findViewById(R.id.rl_date);
        rl_terms = findViewById(R.id.rl_terms);
        rl_dueDate = findViewById(R.id.rl_dueDate);

        tv_invoiceNumber = findViewById(R.id.tv_invoiceNumber);
        tv_invoiceTitler = findViewById(R.id.tv_invoiceTitler);
        et_poNumber = findViewById(R.id.et_poNumber);
        tv_date = findViewById(R.id.tv_date);
        tv_terms = findViewById(R.id.tv_terms);
        tv_dueDate = findViewById(R.id.tv_dueDate);

        btnBack = findViewById(R.id.btnBack);
        btn_save = findViewById(R.id.btn_save);
        btn_cancel = findViewById(R.id.btn_cancel);
    }

    private void initEditText() {
        //AllCaps to capitalize every text in edittext
        tv_invoiceNumber.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        tv_invoiceTitler.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
    }

    private void initListener() {
        //DatePickerListeners and updates
        DatePicker();
        DueDatePicker();

        // Title, date and terms rows open pickers; the due-date row also resets the terms.
        rl_invoiceEditText.setOnClickListener(view -> showInvoiceTitleDialogBox());

        // The dialog opens on the current myDateCalendar values, so reopening it shows the last
        // chosen or loaded date.
        rl_date.setOnClickListener(view -> new DatePickerDialog(AddNewInvoice.this, R.style.datepicker, date, myDateCalendar.get(Calendar.YEAR), myDateCalendar.get(Calendar.MONTH),
                myDateCalendar.get(Calendar.DAY_OF_MONTH)).show());

        rl_terms.setOnClickListener(view -> showDialogBox());

        // Clearing the offset makes updateLabelDueDate use the picked date instead of invoice date
        // plus days. Terms read Custom even if the dialog is dismissed without a pick.
        rl_dueDate.setOnClickListener(view -> {
            tv_terms.setText("Custom");
            getNumberToAdd = "";
            new DatePickerDialog(AddNewInvoice.this, R.style.datepicker, duedate, myDueDateCalendar.get(Calendar.YEAR), myDueDateCalendar.get(Calendar.MONTH),
                    myDueDateCalendar.get(Calendar.DAY_OF_MONTH)).show();
        });

        btn_save.setOnClickListener(view -> {
            //interstital ads
            settingAndGettingData();
        });
        btnBack.setOnClickListener(view -> {
            //interstital ads
            settingAndGettingData();
        });
        // Returns to InvoicesActivity without writing anything, so edits made on this screen are
        // dropped.
        btn_cancel.setOnClickListener(view -> {
            //Intent to reload the InvoicesActivity
            Intent intentToCreateFactura = new Intent(AddNewInvoice.this, InvoicesActivity.class);
            intentToCreateFactura.putExtra("savedinvocieAdapterIDforEdit", newInvoiceAdapterIDForEdit);
            intentToCreateFactura.putExtra("savedinvoiceIDforEdit", newInvoiceIDForEdit);
            intentToCreateFactura.putExtra("toShowEditTextOnTop", EditableOrNot);
            startActivity(intentToCreateFactura);
            overridePendingTransition(0, 0);
            finish();
        });

    }

    /**
     * Shared save path for the save button, the back button and system back. It shows a loaded
     * interstitial first, then reads every field from its view rather than from the record.
     */
    private void settingAndGettingData() {
        if (interstitialAd != null) {
            if (interstitialAd.isReady()) {
                interstitialAd.showAd();
            }

        }
        String InvoicetitleToDatabase = tv_invoiceTitler.getText().toString();
        String InvoiceNumberToDatabase = tv_invoiceNumber.getText().toString();
        String currentDateToDatabase = tv_date.getText().toString();
        String TermsToDatabase = tv_terms.getText().toString();
        String DueDateToDatabase = tv_dueDate.getText().toString();
        String poNumberToDatabase = et_poNumber.getText().toString();


        // The invoice number is the only checked field. When it is empty a message is shown and
        // the activity stays open, so no exit path leaves the screen until a number is entered.
        if (!InvoiceNumberToDatabase.equals("")) {

            // Calendar.MONTH is zero-based, so January gives 0 + 1 = 1 and is stored as "01".
            passValuesToDatabase(
                    InvoicetitleToDatabase,
                    InvoiceNumberToDatabase,
                    currentDateToDatabase,
                    checkDigit(myDateCalendar.get(Calendar.MONTH) + 1),
                    checkDigit(myDateCalendar.get(Calendar.YEAR)),
                    TermsToDatabase,
                    DueDateToDatabase,
                    poNumberToDatabase);
            Intent intentToCreateFactura = new Intent(AddNewInvoice.this, InvoicesActivity.class);
            intentToCreateFactura.putExtra("savedinvocieAdapterIDforEdit", newInvoiceAdapterIDForEdit);
            intentToCreateFactura.putExtra("savedinvoiceIDforEdit", newInvoiceIDForEdit);
            intentToCreateFactura.putExtra("toShowEditTextOnTop", EditableOrNot);
            startActivity(intentToCreateFactura);
            overridePendingTransition(0, 0);
            finish();
        } else {
            ReportBug.TryDifferentNameOrContactSupport(this,
                    "Invoice number cannot be empty, please enter invoice number");
        }
    }

    /**
     * Left-pads values up to 9 with a zero: 3 gives "03", 12 gives "12", and a four-digit year
     * passes through unchanged.
     */
    public String checkDigit(int number) {
        return number <= 9 ? "0" + number : String.valueOf(number);
    }

    //Invoice date DatePickerDialog
    private void DatePicker() {

        // Only year, month and day are set, so the time of day from creation is kept. The due-date
        // label is not recomputed here; it changes only when terms or a due date are picked.
        date = (datePicker, year, month, dayOfMonth) -> {
            myDateCalendar.set(Calendar.YEAR, year);
            myDateCalendar.set(Calendar.MONTH, month);
            myDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabelDate();
        };
    }

    /**
     * Formats with the same MM/dd/yyyy pattern and Locale.US that getValuesFromDB parses, so a
     * saved date reads back into the calendar. Current_Date keeps the formatted text.
     */
    private void updateLabelDate() {
        String myFormat = "MM/dd/yyyy";
        currentDate = new SimpleDateFormat(myFormat, Locale.US);
        Current_Date = currentDate.format(myDateCalendar.getTime());
        tv_date.setText(Current_Date);
    }

    //DueDate DatePickerDialog and time calculation
    private void DueDatePicker() {

        duedate = (datePicker, year, month, dayOfMonth) -> {
            myDueDateCalendar.set(Calendar.YEAR, year);
            myDueDateCalendar.set(Calendar.MONTH, month);
            myDueDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabelDueDate();
        };
    }

    /**
     * With an offset, copies the invoice date into a fresh calendar and adds days; Calendar.add
     * rolls over month and year ends, so 30 Days from a date late in one month lands in the next.
     * Without an offset, shows myDueDateCalendar as is.
     */
    private void updateLabelDueDate() {
        String myFormat = "MM/dd/yyyy";
        SimpleDateFormat Dueformat = new SimpleDateFormat(myFormat, Locale.US);
        Calendar d = Calendar.getInstance();
        if (getNumberToAdd != null && !getNumberToAdd.equals("")) {
            d.setTime(myDateCalendar.getTime());
            // parseInt only ever sees values built by String.valueOf from an int or the non-empty
            // check above.
            d.add(Calendar.DATE, Integer.parseInt(getNumberToAdd));
            Due_Date = Dueformat.format(d.getTime());
            tv_dueDate.setText(Due_Date);
        } else {
            d.setTime(myDueDateCalendar.getTime());
            Due_Date = Dueformat.format(d.getTime());
            tv_dueDate.setText(Due_Date);
        }
    }

    /**
     * Offers two title choices and writes the chosen one into the title view.
     */
    private void showInvoiceTitleDialogBox() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(AddNewInvoice.this, android.R.style.Theme_Holo_Light_Dialog_MinWidth);

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(AddNewInvoice.this,
                R.layout.changedialogcolor);
        arrayAdapter.add("INVOICE");
        arrayAdapter.add("ESTIMATES");


        builderSingle.setAdapter(arrayAdapter, (dialog, which) -> {
            String strName = arrayAdapter.getItem(which);
            tv_invoiceTitler.setText(strName);
            // These checks replace the adapter text, so picking the second entry stores the
            // singular ESTIMATE rather than the listed ESTIMATES.
            if (which == 0) {
                tv_invoiceTitler.setText("INVOICE");

            }
            if (which == 1) {
                tv_invoiceTitler.setText("ESTIMATE");

            }


        });
        builderSingle.show();
    }

    /**
     * Full-screen list of termsArray entries. A pick sets the terms label and the day offset, then
     * recomputes the due date.
     */
    private void showDialogBox() {

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(
                AddNewInvoice.this, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
                AddNewInvoice.this, R.layout.changedialogcolor);

        arrayAdapter.add(termsArray[0]);
        arrayAdapter.add(termsArray[1]);
        arrayAdapter.add(termsArray[2]);
        arrayAdapter.add(termsArray[3]);
        arrayAdapter.add(termsArray[4]);
        arrayAdapter.add(termsArray[5]);
        arrayAdapter.add(termsArray[6]);
        arrayAdapter.add(termsArray[7]);
        arrayAdapter.add(termsArray[8]);
        arrayAdapter.add(termsArray[9]);
        arrayAdapter.add(termsArray[10]);
        arrayAdapter.add(termsArray[11]);
        arrayAdapter.add(termsArray[12]);
        arrayAdapter.add(termsArray[13]);
        arrayAdapter.add(termsArray[14]);
        arrayAdapter.add(termsArray[15]);
        arrayAdapter.add(termsArray[16]);
        arrayAdapter.add(termsArray[17]);
        arrayAdapter.add(termsArray[18]);
        arrayAdapter.add(termsArray[19]);

        // which is the tapped position, so positions 2 to 18 map to 1 through 365 days; for
        // example position 12, "30 Days", sets "30".
        builderSingle.setAdapter(arrayAdapter, (dialog, which) -> {
            String strName = arrayAdapter.getItem(which);
            tv_terms.setText(strName);
            getTermsDate = strName;
            // None, Due on receipt and Custom clear the offset, so updateLabelDueDate falls back
            // to myDueDateCalendar. That is the current date unless a due date was picked earlier.
            if (which == 0) {
                getNumberToAdd = "";
                getTermsDate = "None";
            }
            if (which == 1) {
                getTermsDate = "Due on receipt";
                getNumberToAdd = "";
            }
            if (which == 2) {
                getNumberToAdd = String.valueOf(1);
            }
            if (which == 3) {
                getNumberToAdd = String.valueOf(2);
            }
            if (which == 4) {
                getNumberToAdd = String.valueOf(3);
            }
            if (which == 5) {
                getNumberToAdd = String.valueOf(4);
            }
            if (which == 6) {
                getNumberToAdd = String.valueOf(5);
            }
            if (which == 7) {
                getNumberToAdd = String.valueOf(6);
            }
            if (which == 8) {
                getNumberToAdd = String.valueOf(7);
            }
            if (which == 9) {
                getNumberToAdd = String.valueOf(10);
            }
            if (which == 10) {
                getNumberToAdd = String.valueOf(14);
            }
            if (which == 11) {
                getNumberToAdd = String.valueOf(21);
            }
            if (which == 12) {
                getNumberToAdd = String.valueOf(30);
            }
            if (which == 13) {
                getNumberToAdd = String.valueOf(45);
            }
            if (which == 14) {
                getNumberToAdd = String.valueOf(60);
            }
            if (which == 15) {
                getNumberToAdd = String.valueOf(90);
            }
            if (which == 16) {
                getNumberToAdd = String.valueOf(120);
            }
            if (which == 17) {
                getNumberToAdd = String.valueOf(180);
            }
            if (which == 18) {
                getNumberToAdd = String.valueOf(365);
            }
            if (which == 19) {
                getNumberToAdd = "";
            }
            // Runs after every choice, so the due-date label always matches the last terms picked
            // against the current invoice date.
            updateLabelDueDate();
        });
        builderSingle.show();

    }

    @Override
    public void onBackPressed() {
        settingAndGettingData();
    }

    /**
     * Uses the same save path as system back.
     */
    public void btnBack(View view) {

        settingAndGettingData();
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        // A successful load resets the backoff, so the next failure waits 2 seconds again.
        retryAttempt = 0;
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // Loads the next interstitial once one is closed, so a later save can show it.
        interstitialAd.loadAd();
    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // Interstitial ad failed to load
        // Retry with exponentially higher delays, up to 64 seconds
        retryAttempt++;
        // The delay is 2 to the power of the attempt, capped at 6: attempt 1 waits 2 s, attempt 3
        // waits 8 s, and attempt 6 or later waits 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
        adRetryHandler.postDelayed(() -> interstitialAd.loadAd(), delayMillis);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // A display failure reloads at once, without the backoff used for load failures.
        interstitialAd.loadAd();
    }

    private void loadAds() {
        // The listener is set before loadAd so the first load result reaches onAdLoaded or
        // onAdLoadFailed.
        interstitialAd = new MaxInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID", this);
        interstitialAd.setListener(this);
        interstitialAd.loadAd();

    }

    /**
     * Shows the banner view and starts loading and refreshing it; the premium path in onCreate
     * hides the same view instead.
     */
    private void BannerAds() {
        adView = findViewById(R.id.adView);
        adView.setVisibility(View.VISIBLE);
        adView.loadAd();
        adView.startAutoRefresh();
    }

    @Override
    protected void onDestroy() {
        // Removing the queued retries first keeps a pending retry from calling loadAd on the
        // interstitial after destroy below has run.
        adRetryHandler.removeCallbacksAndMessages(null);
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
