/*
 * Lists every saved invoice with a count and a currency total, filters the list by client name as
 * the search text changes, and creates a blank invoice row before opening the editor on it.
 * onResume reloads the list from DBNewInvoice into dataModels and rebuilds the adapter, and both
 * the search filter and the create button work from that reloaded list. Creating an invoice first
 * bumps the counter in the "saveInvoiceID" preferences, then inserts a row with the new number,
 * then starts InvoicesActivity with the row id in two extras. Users without a saved purchase are
 * held to the invoice limit, and unless ads were removed an interstitial is loaded, shown from the
 * create button and reloaded with a growing delay after failures.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.invoices;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.adapters.InvoicesAllViewAdapter;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.databases.DBNewInvoice;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.pojo.NewInvoicePOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.paymentinstructions.DBPaymentInstructionsTable;
import com.selmebex.maker.invoicemaker.invoicegenerator.paymentinstructions.NewPaymentInstructionPOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.user.UserCurrency;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.ConvertingMethods;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.SharedPrefPurchased;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own SearchView query listener and interstitial listener, which is why both sets of
 * callbacks are defined below.
 */
public class InvoicesAllFragment extends Fragment implements SearchView.OnQueryTextListener, MaxAdListener {

    private TextView tv_totalInvoices, tv_allInvoicesAmount;
    private RecyclerView rv_show_invoices;
    public Button button_CreateNewInvoice;
    private DBNewInvoice mNewInvoiceDatabase;
    /**
     * Latest full invoice list read from the database, replaced on each resume and on each search
     * keystroke; whether it is empty decides which id a new invoice gets.
     */
    private ArrayList<NewInvoicePOJO> dataModels;
    private InvoicesAllViewAdapter invoicesAllViewAdapter;
    private SearchView search_view;
    /**
     * Holds the list the search filter loops over; the close listener points it back at
     * dataModels.
     */
    private List<NewInvoicePOJO> SearchSavedItems = new ArrayList<>();

    //Interstitial ad
    private MaxInterstitialAd interstitialAd;
    // Runs the delayed ad reloads; onDestroy drops the ones still waiting.
    private final Handler adRetryHandler = new Handler();
    /**
     * Consecutive load failures since the last successful load; onAdLoadFailed uses it to pick the
     * retry delay.
     */
    private int retryAttempt;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_invoices, container, false);

        // A saved "ads_remove" purchase skips ads entirely; any other saved value loads the first
        // interstitial now.
        if (SharedPrefPurchased.getsavedPurchased(getActivity(), "ads_remove").equals("ads_remove"))
        {
            Log.e("UsingPremium", "User is using premium");
        } else {
            loadAds();
        }

        tv_totalInvoices = v.findViewById(R.id.tv_totalInvoices);
        tv_allInvoicesAmount = v.findViewById(R.id.tv_allInvoicesAmount);
        rv_show_invoices = v.findViewById(R.id.rc_invoices);
        search_view = v.findViewById(R.id.search_view);
        mNewInvoiceDatabase = new DBNewInvoice(getActivity());

        // This runs only when the database file is missing: getReadableDatabase is called before
        // copyDatabase, and the copy result is only logged, so a failed copy does not stop the
        // view from being built.
        boolean dbexist = requireActivity().getDatabasePath("invoicemaker.db").exists();
        if (!dbexist) {
            mNewInvoiceDatabase.getReadableDatabase();

            Boolean copyDB = mNewInvoiceDatabase.copyDatabase(getActivity());

            if (copyDB) {
                Log.e("InvoiceAllFragment", "Copy database success");
            } else {
                Log.e("InvoiceAllFragment", "Copy database error");
            }
        }

        search_view = v.findViewById(R.id.search_view);
        search_view.setQueryHint("Search by client name");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            search_view.setBackgroundResource(R.drawable.search_bg);
        }
        search_view.setOnQueryTextListener(this);
        // Closing the search points SearchSavedItems back at the full list; returning false lets
        // SearchView carry on with its default close handling.
        search_view.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                SearchSavedItems = dataModels;
                return false;
            }
        });

        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rv_show_invoices.setLayoutManager(linearLayoutManager);
        // setHasFixedSize declares that the RecyclerView's own size does not depend on how many
        // items the adapter holds.
        rv_show_invoices.setHasFixedSize(true);

        button_CreateNewInvoice = v.findViewById(R.id.fab_button);
        button_CreateNewInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The ad is shown without waiting for it to close; the invoice is still created
                // and the editor started in the same click.
                if (interstitialAd != null && interstitialAd.isReady())
                {
                    interstitialAd.showAd();
                }

                // Either saved purchase, "premium_all" or "unlimited_all", skips the invoice
                // limit; any other value goes to the limit check further down.
                if ((SharedPrefPurchased.getsavedPurchased(getContext(), "premium_all").equals("premium_all")) ||
                        (SharedPrefPurchased.getsavedPurchased(getContext(), "unlimited_all").equals("unlimited_all"))) {

                    Intent intent = new Intent(getActivity(), InvoicesActivity.class);

                    // When the table has invoices, whatever the search shows, the new row gets
                    // getLastId() + 1 (last id 7 gives 8), and that id goes to the editor in both
                    // extras. When the table is empty, both the row and the extras use 0.
                    if (!dataModels.isEmpty()) {
                        int getLastID = new DBNewInvoice(getContext()).getLastId();
                        int lastIDforAdapter = getLastID + 1;
                        // saveInvoiceid runs before getsaveInvoiceNumber is read, so the new row
                        // carries the number that was just incremented rather than the previous
                        // one.
                        saveInvoiceid();
                        intent.putExtra("savedinvocieAdapterIDforEdit", lastIDforAdapter);
                        intent.putExtra("savedinvoiceIDforEdit", lastIDforAdapter);

                        AddDataToDatabaseForNewInvoice(lastIDforAdapter, getsaveInvoiceNumber());

                        // The row is already inserted when the editor starts, so the id in the
                        // extras points at an existing invoice; the zero transition values replace
                        // the default animation.
                        startActivity(intent);
                        getActivity().overridePendingTransition(0, 0);

                    }else
                    {
                        // Same steps as above but with id 0: the counter is still incremented, and
                        // the row is inserted before the extras are set.
                        saveInvoiceid();
                        AddDataToDatabaseForNewInvoice(0, getsaveInvoiceNumber());

                        int lastIDforAdapter = 0;
                        intent.putExtra("savedinvocieAdapterIDforEdit", lastIDforAdapter);
                        intent.putExtra("savedinvoiceIDforEdit", lastIDforAdapter);
                        startActivity(intent);
                        getActivity().overridePendingTransition(0, 0);
                    }

                }else
                {
                    // The limit compares the highest stored id, not the number of listed rows,
                    // against InvoicesLimit(); with a limit of 5, a last id of 4 still allows an
                    // invoice and a last id of 5 opens the dialog with no row or counter change.
                    int invoicelimit = mNewInvoiceDatabase.getLastId();

                    if (invoicelimit >= SharedPrefPurchased.InvoicesLimit())
                    {
                        SharedPrefPurchased.AlearDialogBox(getActivity());

                    }else
                    {
                        Intent intent = new Intent(getActivity(), InvoicesActivity.class);

                        // Same id rules as in the purchased branch: the last id plus one when the
                        // list has rows, and 0 when it is empty.
                        if (!dataModels.isEmpty()) {
                            int getLastID = new DBNewInvoice(getContext()).getLastId();
                            int lastIDforAdapter = getLastID + 1;
                            saveInvoiceid();
                            intent.putExtra("savedinvocieAdapterIDforEdit", lastIDforAdapter);
                            intent.putExtra("savedinvoiceIDforEdit", lastIDforAdapter);

                            AddDataToDatabaseForNewInvoice(lastIDforAdapter, getsaveInvoiceNumber());

                            startActivity(intent);
                            getActivity().overridePendingTransition(0, 0);

                        }else
                        {
                            saveInvoiceid();
                            AddDataToDatabaseForNewInvoice(0, getsaveInvoiceNumber());

                            int lastIDforAdapter = 0;
                            intent.putExtra("savedinvocieAdapterIDforEdit", lastIDforAdapter);
                            intent.putExtra("savedinvoiceIDforEdit", lastIDforAdapter);
                            startActivity(intent);
                            getActivity().overridePendingTransition(0, 0);
                        }
                    }
                }
            }
        });

        return v;
    }

    /**
     * Increments the stored counter and derives its number string, then writes both with commit,
     * which saves them synchronously before returning. With no counter stored the read gives -1,
     * so the first call stores 0 and "IN000"; a counter of 11 becomes 12 and "IN0012", because the
     * prefix is fixed and not padded.
     */
    private void saveInvoiceid() {

        SharedPreferences getID = getActivity().getSharedPreferences("saveInvoiceID", Context.MODE_PRIVATE);

        SharedPreferences.Editor saveID = getID.edit();
        int invoiceID = getsaveInvoiceid() + 1;
        String invoiceNumber = "IN00" + invoiceID;
        saveID.putInt("invoiceID", invoiceID);
        saveID.putString("invoiceNumber", invoiceNumber);
        saveID.commit();

    }

    /**
     * Returns -1 when no counter has been saved yet, and saveInvoiceid turns that into 0.
     */
    private int getsaveInvoiceid() {

        SharedPreferences getID = getActivity().getSharedPreferences("saveInvoiceID", Context.MODE_PRIVATE);
        int invoiceID = getID.getInt("invoiceID", -1);

        return invoiceID;
    }

    /**
     * The "IN001" default applies only before any counter is saved; in this class every call comes
     * right after saveInvoiceid.
     */
    private String getsaveInvoiceNumber() {

        SharedPreferences getID = getActivity().getSharedPreferences("saveInvoiceID", Context.MODE_PRIVATE);
        String invoiceNumber = getID.getString("invoiceNumber", "IN001");

        return invoiceNumber;
    }

    /**
     * Inserts a placeholder invoice for the editor to fill in: the given id and number, the client
     * and business ids from StaticVariables, "No Business" and "No Client" as names, today's date
     * and month, zero amounts, empty texts and the status "unpaid".
     */
    private void AddDataToDatabaseForNewInvoice(int invoiceID, String invoiceNumber){

        NewInvoicePOJO mNewInvoice = new NewInvoicePOJO(0, StaticVariables.CLIENT_ID,
                StaticVariables.BusinessID, invoiceID, "INVOICE", invoiceNumber,
                StaticVariables.HAVE_CLIENT, "No Business", "No Client",
                0.00, 0, getCurrentDateForPayment(), getCurrentMonthForPayment(), "", "",
                "", "", "", 0, 0.00, 0, "Tax", 0, 0.0, 0.00,
                "", 0.00, 0.00, 0.00, "", "",
                "", "", "", "", "unpaid");

        long isInserted = mNewInvoiceDatabase.addItem(mNewInvoice);

        // A negative result from addItem counts as failure and is only logged; the
        // payment-instruction step runs only after a successful insert.
        if (isInserted >= 0) {
            
            DBPaymentInstructionsTable mPaymentInstructionsTable = new DBPaymentInstructionsTable(getContext());
            // Loads the payment instructions stored under StaticVariables.PaymentInstructionsID.
            // If any of the four texts is empty, a new row with four empty texts is added;
            // otherwise the row is rewritten with the same values, passed in the constructor's
            // order of PayPal, cheques, bank and others.
            NewPaymentInstructionPOJO mNewPaymentInstruction = mPaymentInstructionsTable.getItemByid(StaticVariables.PaymentInstructionsID);
            
            if (mNewPaymentInstruction.getPaymentBank().equals("") || mNewPaymentInstruction.getPaymentCheques().equals("") ||
                    mNewPaymentInstruction.getPaymentPaypal().equals("") ||  mNewPaymentInstruction.getPaymentOthers().equals(""))
            {
                NewPaymentInstructionPOJO mNewPaymentInstruction1 = new NewPaymentInstructionPOJO(0, 1,
                        "", "", "", "");

                mPaymentInstructionsTable.addItem(mNewPaymentInstruction1);

            }else {

                NewPaymentInstructionPOJO mNewPaymentInstruction1 = new NewPaymentInstructionPOJO(0, 0,
                        mNewPaymentInstruction.getPaymentPaypal(), mNewPaymentInstruction.getPaymentCheques(),
                        mNewPaymentInstruction.getPaymentBank(), mNewPaymentInstruction.getPaymentOthers());

                mPaymentInstructionsTable.updateItem(mNewPaymentInstruction1);
            }
            
            
            Log.e("InvoiceAllFragment", "Data Added to Database");

        } else {

            Log.e("InvoiceAllFragment", "Failed to add data into database");

        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        filterSavedClients(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        filterSavedClients(newText);
        return true;
    }

    private void filterSavedClients(String text) {

        // Each call reads the full list from the database again and stores it in both fields, so
        // the filter runs over current rows and the create button sees the same list.
        SearchSavedItems = dataModels =  mNewInvoiceDatabase.getListItems();
        List<NewInvoicePOJO> filteredList = new ArrayList<>();

        for(NewInvoicePOJO mListSearchSavedItems: SearchSavedItems){
            // A row matches when the query is a substring of its client name, ignoring case; empty
            // text matches every row, so clearing the search shows the full list again.
            if(mListSearchSavedItems.getClientName().toLowerCase().contains(text.toLowerCase())){
                //keep items whose client name matches the query
                filteredList.add(mListSearchSavedItems);
            }
        }

        // The adapter exists only after onResume has found at least one invoice; until then the
        // filtered result is dropped.
        if (invoicesAllViewAdapter != null)
        {
            invoicesAllViewAdapter.updateList(filteredList);
        }
    }

    private String getCurrentDateForPayment() {

        final Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        // Formatted with the device's default locale, unlike the month below, which is fixed to
        // Locale.US.
        DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
        return dateFormat.format(date);
    }

    /**
     * Two-digit month, from "01" to "12" in ASCII digits as the monthly reports query it, stored
     * next to the full date string.
     */
    private  String getCurrentMonthForPayment(){

        DateFormat dateFormat = new SimpleDateFormat("MM", Locale.US);
        Date date = new Date();
        Log.d("Month", dateFormat.format(date));

        return dateFormat.format(date);
    }

    /**
     * Pads single digits with a leading zero: 5 gives "05", and 10 gives "10".
     */
    public String checkDigit(int number) {
        return number <= 9 ? "0" + number : String.valueOf(number);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new adapter is built on each resume that finds rows, so changes made in the editor
        // show up on return; the count and the currency total are set only in this branch.
        dataModels = mNewInvoiceDatabase.getListItems();
        if (dataModels.size() > 0)
        {
            search_view.setVisibility(View.VISIBLE);
            invoicesAllViewAdapter = new InvoicesAllViewAdapter(getActivity(), dataModels);
            rv_show_invoices.setAdapter(invoicesAllViewAdapter);

            tv_totalInvoices.setText("Invoices: "+dataModels.size());
            // The total is the adapter's sum over the list, formatted by ConvertingMethods and
            // prefixed with the user's currency.
            tv_allInvoicesAmount.setText(UserCurrency.getCurrency(getActivity())+ConvertingMethods.getValues(invoicesAllViewAdapter.getTotal(dataModels)));

        }else {
            // With no rows the search view is hidden, and the totals keep whatever text they
            // already had.
            search_view.setVisibility(View.GONE);
        }

        // An adapter kept from an earlier resume also receives the newly read list, even when that
        // list is now empty, so deleted invoices leave the screen.
        if (invoicesAllViewAdapter != null)
        {
            dataModels = mNewInvoiceDatabase.getListItems();
            invoicesAllViewAdapter.updateList(dataModels);
        }

        if (getView() == null)
        {
            return;
        }

        // The root view must be focusable and focused to receive the back key. Acting on ACTION_UP
        // handles each press once, and returning true consumes the press so the default back
        // action does not run while the dialog asks.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
                {
                    new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.datepicker))
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("Exit Invoice Maker")
                            .setMessage(R.string.close_invoice_maker)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    getActivity().finish();
                                }
                            })
                            .setNegativeButton("No", null)
                            .show();
                    return true;
                }
                return false;
            }
        } );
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

        // Interstitial Ad is hidden. Pre-load the next ad
        interstitialAd.loadAd();
    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {

        // Interstitial ad failed to load
        // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)

        retryAttempt++;
        // The delay is 2 raised to the attempt count, with the exponent capped at 6: attempt 1
        // waits 2 seconds, attempt 3 waits 8, and attempt 6 and later wait 64.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

        adRetryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                interstitialAd.loadAd();
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

        // Interstitial ad failed to display. Load the next ad.
        interstitialAd.loadAd();
    }

    /**
     * Sets this fragment as the listener before the first load, so even the first failure goes
     * through the backoff in onAdLoadFailed.
     */
    private void loadAds()
    {
        interstitialAd = new MaxInterstitialAd( "YOUR_AD_UNIT_ID", requireActivity() );
        interstitialAd.setListener( this );
        // Load the first ad
        interstitialAd.loadAd();
    }

    @Override
    public void onDestroy() {
        // Pending retries are removed before the ad is destroyed, so a delayed loadAd cannot run
        // on a destroyed instance.
        adRetryHandler.removeCallbacksAndMessages(null);
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
