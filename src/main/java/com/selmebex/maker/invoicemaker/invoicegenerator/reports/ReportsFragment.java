/*
 * Builds the reports screen: a summary panel with invoice, client and item counts, paid and
 * outstanding totals and three column charts, plus drill-down panels for clients, items and a
 * month-by-month table that serves both paid and outstanding views. onCreateView inflates and
 * wires the views and prepares the invoice database, and onResume re-reads the summary totals and
 * charts each time the fragment comes back. The LayoutSelection string is shared between the
 * panel-opening listeners and both back handlers, and decides whether back returns to the summary
 * or asks to exit. A "new invoice" button inserts a blank invoice row and opens InvoicesActivity,
 * subject to a free-tier limit. Users without the ad-removal purchase get an interstitial ad that
 * reloads with exponential backoff.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.reports;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.selmebex.maker.invoicemaker.invoicegenerator.MainHomeMenu;
import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.selmebex.maker.invoicemaker.invoicegenerator.clients.DBClientsTable;
import com.selmebex.maker.invoicemaker.invoicegenerator.clients.NewClientPOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.InvoicesActivity;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.StaticVariables;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.adapters.InvoicesAllViewAdapter;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.databases.DBNewInvoice;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.pojo.NewInvoicePOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.items.DBitemsTable;
import com.selmebex.maker.invoicemaker.invoicegenerator.items.NewItemPojo;
import com.selmebex.maker.invoicemaker.invoicegenerator.reports.adapter.ClientReportsAdapter;
import com.selmebex.maker.invoicemaker.invoicegenerator.reports.adapter.ItemReportsAdapter;
import com.selmebex.maker.invoicemaker.invoicegenerator.user.DBNewUser;
import com.selmebex.maker.invoicemaker.invoicegenerator.user.UserPOJO;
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

import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;

/**
 * Implementing MaxAdListener lets the ad callbacks at the bottom of the class reload the
 * interstitial after it is hidden, after a failed display, and after a failed load with a growing
 * delay.
 */
public class ReportsFragment extends Fragment implements MaxAdListener {

    // Interstitial Ad
    private MaxInterstitialAd interstitialAd;
    // Runs the delayed ad reloads; onDestroy drops the ones still waiting.
    private final Handler adRetryHandler = new Handler();
    /**
     * Count of consecutive failed interstitial loads; onAdLoaded resets it to zero and
     * onAdLoadFailed raises it before computing the next retry delay.
     */
    private int retryAttempt;

    //Banner Ad
    private MaxAdView adView;


    // LayoutSelection to manage the layout to be visible to user
    private String LayoutSelection = "reports";

    // widgets
    private Button create_newInvoice;

    /**
     * Summary panel labels; the amount views and their currency-symbol views are filled separately
     * in onResume.
     */
    private TextView tv_showTotalInvoices,tv_showTotalClients,tv_showTotalItems,
            tv_showTotalPaid,tv_showTotalPaidSymbol,tv_paidMoreDetails,
            tv_showTotalOutstanding,tv_showTotalOutstandingSymbol,tv_OutstandingMoreDetails;

    /**
     * rv_show_item holds the per-client report list and rv_item_reports the per-item list; each
     * gets its layout manager and adapter only when its panel is first opened.
     */
    private RecyclerView rv_show_item, rv_item_reports;

    /**
     * The four panels of the screen; the listeners and ReportsLayoutVisible keep just one of them
     * VISIBLE and set the rest to GONE.
     */
    RelativeLayout rl_mainLayout,rl_clientReports,rl_outstandingReports,rl_itemReports;

    /**
     * Data for the invoice-count chart, rebuilt by generateDefaultData on every resume that finds
     * invoices.
     */
    private ColumnChartData data;

    /**
     * Chart Paid
     * **/
    private ColumnChartData dataPaid;
    /**
     * Data for the outstanding-amount chart, rebuilt together with dataPaid in
     * generateDefaultData.
     */
    private ColumnChartData dataOutstanding;
    /**
     * Badge shown only when the premium_all or unlimited_all purchase is saved.
     */
    TextView tv_premium;

    private static final int DEFAULT_DATA = 0;

    /**
     * The three charts of the summary panel: one bar per invoice in the first, paid amounts in the
     * second, outstanding amounts in the third.
     */
    private ColumnChartView chart,chartPaid,chartOutstanding;


    // db

    private ArrayList<NewInvoicePOJO> dataModels;
    /**
     * Invoice rows that size the charts; it stays null if the first load in onCreateView throws
     * and no resume has reloaded it, which is why generateDefaultData checks for null.
     */
    private ArrayList<NewInvoicePOJO> InvoicedataModels;
    /**
     * Client rows for the client drill-down, re-read on each tap of its "more details" label.
     */
    private ArrayList<NewClientPOJO> dataModelsClientReport;
    /**
     * Item rows for the item drill-down, re-read on each tap of its "more details" label.
     */
    private ArrayList<NewItemPojo> dataModelsItemsReports;
    /**
     * Shared invoice database helper; it is created in onCreateView and replaced by a new instance
     * each time the paid or outstanding month table opens, and onResume and the new-invoice button
     * use whichever instance is current.
     */
    private DBNewInvoice mNewInvoiceDatabase;
    /**
     * Created on the first tap of the client drill-down and replaced on each later tap.
     */
    private DBClientsTable mClientDatabase;
    /**
     * Created on the first tap of the item drill-down and replaced on each later tap.
     */
    private DBitemsTable mItemsDatabase;

    // adapters
    private InvoicesAllViewAdapter invoicesAllViewAdapter;
    /**
     * Kept across taps so that, once created, the refresh step after each tap can push fresh rows
     * to it with updateList.
     */
    private ClientReportsAdapter clientReportsAdapter;
    /**
     * Same lifetime as clientReportsAdapter, for the item drill-down list.
     */
    private ItemReportsAdapter itemReportsAdapter;
    /**
     * Inflates the reports layout, starts ads for non-purchasers, makes sure the invoice database
     * file exists, fills the "No Clients" row with the current client's totals, looks up every
     * view of the four panels and attaches the click listeners that switch between them. The
     * month-table views are local, so the paid and outstanding listeners reach them through the
     * anonymous classes. The method ends by showing the summary panel, setting LayoutSelection to
     * "reports" and taking over the host's back button.
     */
    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_reports, container, false);

        // Only users without the ads_remove purchase load the interstitial; for purchasers
        // interstitialAd stays null, which the new-invoice button checks before showing an ad.
        if (SharedPrefPurchased.getsavedPurchased(getActivity(),"ads_remove").equals("ads_remove")) {
            Log.e("UsingPremium", "User is using premium");
        }
        else {
            loadAds();
        }
        // The existence check runs on the file path before the helper is opened, so the copy is
        // attempted only when no database file exists yet; success or failure is only logged and
        // setup continues either way.
        mNewInvoiceDatabase = new DBNewInvoice(getContext());
        String DATABASE_NAME = "invoicemaker.db";
        if (!getActivity().getDatabasePath(DATABASE_NAME).exists()){
            mNewInvoiceDatabase.getReadableDatabase();
            if (mNewInvoiceDatabase.copyDatabase(getContext())){
                Log.e("InvoiceAllFragment","Copy database success");
            }
            else{
                Log.e("InvoiceAllFragment","Copy database error");
            }
        }
        // invoices data model
        try {
            // If the query throws SQLiteException the user gets a toast and InvoicedataModels
            // keeps its previous value, which is null on first creation.
            InvoicedataModels = mNewInvoiceDatabase.getListItems();
        }
        catch (SQLiteException sqlException){
            Toast.makeText(getActivity(), "Please allow storage permission to store local database and restart app", Toast.LENGTH_LONG).show();
        }
        tv_premium = rootView.findViewById(R.id.tv_premium);
        // The badge depends on premium_all or unlimited_all only; the ads_remove key checked above
        // does not affect it.
        if (!SharedPrefPurchased.getsavedPurchased(getContext(), "premium_all").equals("premium_all")
                && !SharedPrefPurchased.getsavedPurchased(getContext(), "unlimited_all").equals("unlimited_all")) {
            tv_premium.setVisibility(View.INVISIBLE);
        }
        else {
            tv_premium.setVisibility(View.VISIBLE);
        }

        // layoutin use on the main reports layout
        rl_mainLayout = rootView.findViewById(R.id.rl_mainLayout);
        // widgets in the main reports layout
        create_newInvoice = rootView.findViewById(R.id.create_newInvoice);
        chart = rootView.findViewById(R.id.chart);
        chartPaid = rootView.findViewById(R.id.chartPaid);
        chartOutstanding = rootView.findViewById(R.id.chartOutstanding);
        tv_showTotalClients = rootView.findViewById(R.id.tv_showTotalClients);
        tv_showTotalItems = rootView.findViewById(R.id.tv_showTotalItems);
        tv_showTotalInvoices = rootView.findViewById(R.id.tv_showTotalInvoices);
        tv_showTotalPaid = rootView.findViewById(R.id.tv_showTotalPaid);
        tv_showTotalPaidSymbol = rootView.findViewById(R.id.tv_showTotalPaidSymbol);
        tv_paidMoreDetails = rootView.findViewById(R.id.tv_paidMoreDetails);
        tv_showTotalOutstanding = rootView.findViewById(R.id.tv_showTotalOutstanding);
        tv_showTotalOutstandingSymbol = rootView.findViewById(R.id.tv_showTotalOutstandingSymbol);
        tv_OutstandingMoreDetails = rootView.findViewById(R.id.tv_OutstandingMoreDetails);





        // layoutin use on the client reports layout
        rl_clientReports = rootView.findViewById(R.id.rl_clientReports);

        // widgets to assign values
        TextView tv_clientsMoreDetails = rootView.findViewById(R.id.tv_clientsMoreDetails);
        // The client drill-down's paid total lives in the outer layout while the other client
        // totals come from the included layout found next.
        TextView tv_showClientTotalPaid = rootView.findViewById(R.id.tv_showClientTotalPaid);

        // included layout views
        View view = rootView.findViewById(R.id.fragmentClientReports);

        // The three summary views of the included client report card; the client listener fills
        // them only when at least one client exists.
        TextView tv_showClientTotalInvoices = view.findViewById(R.id.showClientTotalInvoices);
        TextView tv_showClientOutsanding = view.findViewById(R.id.tv_showClientOutsanding);
        TextView showTotalClients = view.findViewById(R.id.showTotalClients);

        // The client report list; its layout manager and adapter are attached in the client
        // listener, not here.
        rv_show_item = rootView.findViewById(R.id.rv_client_reports);

        // included layout all clients adapter not added
        View viewForNoClientAdded = rootView.findViewById(R.id.adapterForNoClientAdded);
        // Views of the fixed "No Clients" row, filled once here with the totals of
        // StaticVariables.CLIENT_ID.
        TextView tv_allClientItemsName = viewForNoClientAdded.findViewById(R.id.tv_clientName);
        TextView tv_InvoiceNumber = viewForNoClientAdded.findViewById(R.id.tv_clientInvoicesNumber);
        TextView tv_ClientPaidAmount = viewForNoClientAdded.findViewById(R.id.tv_clienPaidAmount);
        TextView tv_ClientOutstandingAmount = viewForNoClientAdded.findViewById(R.id.tv_clienOutstandingAmount);

        tv_allClientItemsName.setText("No Clients");

        // invoices and balances of the current client, zero when the query fails
        DBNewInvoice databaseforClientInvoices = new DBNewInvoice(getContext());
        // Each of the three client queries has its own try block, so an SQLException
        // (SQLiteException included) in one leaves only that value at zero while the others still
        // load.
        int clientTotalInvoices = 0;
        try {
            // Number of invoices recorded for StaticVariables.CLIENT_ID.
            clientTotalInvoices = databaseforClientInvoices.getSumOfAllClientTotalInvoices(StaticVariables.CLIENT_ID);
        }
        catch (SQLException sqlException){
        }
        // Both amounts start at 0.0 so a failed query still prints a number.
        double clientOutstandingAmount = 0.0;
        double clientPaidAmount = 0.0;
        try {
            // Sum of paid amounts for StaticVariables.CLIENT_ID.
            clientPaidAmount = databaseforClientInvoices.getSumOfAllClientPaidPayment(StaticVariables.CLIENT_ID);
        }
        catch (SQLException sqlException){
        }
        try {
            // Sum of outstanding amounts for StaticVariables.CLIENT_ID.
            clientOutstandingAmount = databaseforClientInvoices.getSumOfAllClientOutsandingPayment(StaticVariables.CLIENT_ID);
        }
        catch (SQLException sqlException){
        }
        // Currency of the user with StaticVariables.USER_ID plus a trailing space; the amounts
        // below are appended as raw doubles, so a zero balance prints as the currency followed by
        // "0.0" rather than the ConvertingMethods format used elsewhere.
        String currencySymbol = new DBNewUser(getContext()).getItemByid(StaticVariables.USER_ID).getUserCurrency() + " ";
        // number of invoices
        tv_InvoiceNumber.setText("" + clientTotalInvoices);
        // paid amount
        tv_ClientPaidAmount.setText(currencySymbol + clientPaidAmount);
        // Outstanding balance
        tv_ClientOutstandingAmount.setText(currencySymbol + clientOutstandingAmount);



        // layoutin use on the item reports layout
        rl_itemReports = rootView.findViewById(R.id.rl_itemReports);


        // widgets to assugn values
        TextView tv_itemsMoreDetails = rootView.findViewById(R.id.tv_itemsMoreDetails);

        // included layout views
        View viewForItemReports = rootView.findViewById(R.id.includefragmentItemReports);

        // Item card views, filled by the item listener with the row count and the summed item
        // amount.
        TextView tv_showItemTotalItems = viewForItemReports.findViewById(R.id.showTotalItems);
        TextView tv_showItemTotalAmount = viewForItemReports.findViewById(R.id.tv_showItemTotalAmount);
        // The item report list; its layout manager and adapter are attached in the item listener.
        rv_item_reports = rootView.findViewById(R.id.rv_item_reports);

        // included layout
        rl_outstandingReports = rootView.findViewById(R.id.rl_outstandingReports);

        // This included layout is the month table shared by the paid and outstanding listeners;
        // only its title, amount-column label and amount values differ between the two.
        View viewForOutstandingReports = rootView.findViewById(R.id.includefragmentOutstandingReports);

        // Totals at the foot of the month table; the last one shows the paid total or the
        // outstanding total depending on which listener ran last.
        TextView tv_showOutstandingTotalClients = viewForOutstandingReports.findViewById(R.id.showOutstandingTotalClients);
        TextView tv_showOutstandingTotalInvoices = viewForOutstandingReports.findViewById(R.id.tv_showOutstandingTotalInvoices);
        TextView tv_showOutstandingTotalOutstanding = viewForOutstandingReports.findViewById(R.id.tv_showOutstandingTotalOutstanding);

        // tv_title and tv_outstanding_or_paid are rewritten on each open so the shared table is
        // labelled for the view the user picked.
        TextView tv_title = viewForOutstandingReports.findViewById(R.id.tv_title);
        TextView tv_outstanding_or_paid = viewForOutstandingReports.findViewById(R.id.tv_outstanding_or_paid);

        // clients by month
        TextView tv_jan_clients = viewForOutstandingReports.findViewById(R.id.tv_jan_clients);
        // Clients per month, from getSumOfAllClientByMonth with the two-digit month key.
        TextView tv_feb_clients = viewForOutstandingReports.findViewById(R.id.tv_feb_clients);
        TextView tv_march_clients = viewForOutstandingReports.findViewById(R.id.tv_march_clients);
        TextView tv_april_clients = viewForOutstandingReports.findViewById(R.id.tv_april_clients);
        TextView tv_may_clients = viewForOutstandingReports.findViewById(R.id.tv_may_clients);
        TextView tv_june_clients = viewForOutstandingReports.findViewById(R.id.tv_june_clients);
        TextView tv_july_clients = viewForOutstandingReports.findViewById(R.id.tv_july_clients);
        TextView tv_august_clients = viewForOutstandingReports.findViewById(R.id.tv_august_clients);
        TextView tv_sep_clients = viewForOutstandingReports.findViewById(R.id.tv_sep_clients);
        TextView tv_oct_clients = viewForOutstandingReports.findViewById(R.id.tv_oct_clients);
        TextView tv_nov_clients = viewForOutstandingReports.findViewById(R.id.tv_nov_clients);
        TextView tv_dec_clients = viewForOutstandingReports.findViewById(R.id.tv_dec_clients);


        // Invoices per month, from getSumOfAllInvoicesByMonth; a zero count leaves that month's
        // row unchanged.
        TextView tv_jan_invoices = viewForOutstandingReports.findViewById(R.id.tv_jan_invoices);
        TextView tv_feb_invoices = viewForOutstandingReports.findViewById(R.id.tv_feb_invoices);
        TextView tv_march_invoices = viewForOutstandingReports.findViewById(R.id.tv_march_invoices);
        TextView tv_april_invoices = viewForOutstandingReports.findViewById(R.id.tv_april_invoices);
        TextView tv_may_invoices = viewForOutstandingReports.findViewById(R.id.tv_may_invoices);
        TextView tv_june_invoices = viewForOutstandingReports.findViewById(R.id.tv_june_invoices);
        TextView tv_july_invoices = viewForOutstandingReports.findViewById(R.id.tv_july_invoices);
        TextView tv_august_invoices = viewForOutstandingReports.findViewById(R.id.tv_august_invoices);
        TextView tv_sep_invoices = viewForOutstandingReports.findViewById(R.id.tv_sep_invoices);
        TextView tv_oct_invoices = viewForOutstandingReports.findViewById(R.id.tv_oct_invoices);
        TextView tv_nov_invoices = viewForOutstandingReports.findViewById(R.id.tv_nov_invoices);
        TextView tv_dec_invoices = viewForOutstandingReports.findViewById(R.id.tv_dec_invoices);


        // Amount per month; despite the "paid" names these views show outstanding amounts when the
        // outstanding listener fills them.
        TextView tv_jan_paid = viewForOutstandingReports.findViewById(R.id.tv_jan_paid);
        TextView tv_feb_paid = viewForOutstandingReports.findViewById(R.id.tv_feb_paid);
        TextView tv_march_paid = viewForOutstandingReports.findViewById(R.id.tv_march_paid);
        TextView tv_april_paid = viewForOutstandingReports.findViewById(R.id.tv_april_paid);
        TextView tv_may_paid = viewForOutstandingReports.findViewById(R.id.tv_may_paid);
        TextView tv_june_paid = viewForOutstandingReports.findViewById(R.id.tv_june_paid);
        TextView tv_july_paid = viewForOutstandingReports.findViewById(R.id.tv_july_paid);
        TextView tv_august_paid = viewForOutstandingReports.findViewById(R.id.tv_august_paid);
        TextView tv_sep_paid = viewForOutstandingReports.findViewById(R.id.tv_sep_paid);
        TextView tv_oct_paid = viewForOutstandingReports.findViewById(R.id.tv_oct_paid);
        TextView tv_nov_paid = viewForOutstandingReports.findViewById(R.id.tv_nov_paid);
        TextView tv_dec_paid = viewForOutstandingReports.findViewById(R.id.tv_dec_paid);

        // Starts on the summary panel with the matching state, so the first back press asks to
        // exit.
        ReportsLayoutVisible();
        LayoutSelection = "reports";

        // Creates a blank invoice row and opens InvoicesActivity to edit it. The id passed in both
        // extras and written to the row is 0 when no invoices exist, otherwise the database's last
        // id plus one. Free-tier users are stopped by a dialog once the last id reaches the limit.
        create_newInvoice.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View v) {
                // The ad is shown only if one has finished loading; the invoice is created and the
                // activity started in the same click whether or not an ad appears.
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.showAd();
                }

                // An adapter is built only when invoices exist, and once built it stays in the
                // field, so the branch below reads its item count to choose between id 0 and last
                // id plus one.
                dataModels = mNewInvoiceDatabase.getListItems();
                // invoices all adapter
                if(dataModels.size() > 0){
                    invoicesAllViewAdapter = new InvoicesAllViewAdapter(getActivity(), dataModels);

                }
                // Refreshes an adapter built on this or an earlier click with a fresh query before
                // its item count is read below.
                if (invoicesAllViewAdapter != null){
                    // database data models
                    dataModels = mNewInvoiceDatabase.getListItems();
                    invoicesAllViewAdapter.updateList(dataModels);
                }

                // Free tier means neither premium_all nor unlimited_all is saved; either purchase
                // takes the else branch, which skips the limit.
                if (!SharedPrefPurchased.getsavedPurchased(getContext(), "premium_all").equals("premium_all") &&
                        !SharedPrefPurchased.getsavedPurchased(getContext(), "unlimited_all").equals("unlimited_all")) {

                    // The last invoice id stands in for the invoice count here; with a limit of
                    // 10, a last id of 10 shows the purchase dialog and creates nothing, while 9
                    // lets a new invoice through.
                    int databaseSize = mNewInvoiceDatabase.getLastId();
                    if (databaseSize >= SharedPrefPurchased.InvoicesLimit()){
                        SharedPrefPurchased.AlearDialogBox(getActivity());
                    }
                    else {
                        // InvoicesActivity reads the two extras as the invoice to edit; both carry
                        // the same id on every path below.
                        Intent AdaptertoCreateNewInvoiceActivity = new Intent(getActivity(), InvoicesActivity.class);

                        // No invoices yet, so the first invoice takes id 0.
                        if (invoicesAllViewAdapter == null || invoicesAllViewAdapter.getItemCount() == 0){
                            // saveInvoiceid must run before getsaveInvoiceNumber so the new row
                            // gets the freshly incremented number, not the previous one.
                            saveInvoiceid();
                            AddDataToDatabaseForNewInvoice(0,getsaveInvoiceNumber());
                            AdaptertoCreateNewInvoiceActivity.putExtra("savedinvocieAdapterIDforEdit",0);
                            AdaptertoCreateNewInvoiceActivity.putExtra("savedinvoiceIDforEdit",0);

                            // The row is written before the activity starts, so InvoicesActivity
                            // finds it in the database.
                            startActivity(AdaptertoCreateNewInvoiceActivity);
                            // Passing 0 for both animations switches the activity transition off.
                            requireActivity().overridePendingTransition(0, 0);
                        }
                        else{
                            // next id for the new invoice
                            DBNewInvoice databaseforinvoiceActivity = new DBNewInvoice(getContext());
                            int AdaptertoDatabaseId = 0;

                            // The next id is one past the last stored id; a last id of 7 gives 8
                            // for both extras and the new row.
                            AdaptertoDatabaseId = databaseforinvoiceActivity.getLastId()+1;
                            // The int is turned into a String and parsed back below; the round
                            // trip yields the same number.
                            String savedId = String.valueOf(AdaptertoDatabaseId);
                            saveInvoiceid();

                            AdaptertoCreateNewInvoiceActivity.putExtra("savedinvocieAdapterIDforEdit",Integer.parseInt(savedId));
                            AdaptertoCreateNewInvoiceActivity.putExtra("savedinvoiceIDforEdit",Integer.parseInt(savedId));

                            AddDataToDatabaseForNewInvoice(Integer.parseInt(savedId),getsaveInvoiceNumber());

                            startActivity(AdaptertoCreateNewInvoiceActivity);
                            requireActivity().overridePendingTransition(0, 0);
                        }
                    }

                }
                else {
                    // Purchased path: the same two id cases as above, with no limit check.
                    Intent AdaptertoCreateNewInvoiceActivity = new Intent(getActivity(), InvoicesActivity.class);

                    // No invoices yet, so the first invoice takes id 0.
                    if (invoicesAllViewAdapter == null || invoicesAllViewAdapter.getItemCount() == 0){

                        saveInvoiceid();
                        AddDataToDatabaseForNewInvoice(0,getsaveInvoiceNumber());
                        AdaptertoCreateNewInvoiceActivity.putExtra("savedinvocieAdapterIDforEdit",0);
                        AdaptertoCreateNewInvoiceActivity.putExtra("savedinvoiceIDforEdit",0);

                        startActivity(AdaptertoCreateNewInvoiceActivity);
                        requireActivity().overridePendingTransition(0, 0);
                    }
                    else{
                        // next id for the new invoice
                        DBNewInvoice databaseforinvoiceActivity = new DBNewInvoice(getContext());
                        int AdaptertoDatabaseId = 0;

                        // One past the last stored id; a last id of 7 gives 8.
                        AdaptertoDatabaseId = databaseforinvoiceActivity.getLastId()+1;
                        String savedId = String.valueOf(AdaptertoDatabaseId);
                        // Increment the saved invoice number before getsaveInvoiceNumber reads it
                        // below.
                        saveInvoiceid();

                        AdaptertoCreateNewInvoiceActivity.putExtra("savedinvocieAdapterIDforEdit",Integer.parseInt(savedId));
                        AdaptertoCreateNewInvoiceActivity.putExtra("savedinvoiceIDforEdit",Integer.parseInt(savedId));

                        AddDataToDatabaseForNewInvoice(Integer.parseInt(savedId),getsaveInvoiceNumber());

                        startActivity(AdaptertoCreateNewInvoiceActivity);
                        requireActivity().overridePendingTransition(0, 0);
                    }
                }
            }

            });

        /**
         * Clients tap to sub reports view
         * */


        tv_clientsMoreDetails.setOnClickListener(new View.OnClickListener() {
            // Opens the client drill-down: hides the other panels, marks the state as a sub-report
            // so back returns to the summary, and fills the report card and client list from the
            // clients table and the invoice totals.
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                // visible
                MainHomeMenu.btnback.setVisibility(View.VISIBLE);

                // layout visible
                rl_mainLayout.setVisibility(View.GONE);
                rl_itemReports.setVisibility(View.GONE);
                rl_outstandingReports.setVisibility(View.GONE);
                rl_clientReports.setVisibility(View.VISIBLE);
                /**
                 * For back button
                 * */
                LayoutSelection = "subreports";

                // user data to reports
                DBNewUser databaseforNewUser = new DBNewUser(getContext());
                // The currency comes from the user row with id 0, unlike the startup block, which
                // uses StaticVariables.USER_ID.
                UserPOJO currentUserData = null;
                currentUserData = databaseforNewUser.getItemByid(0);

                // data access
                mClientDatabase = new DBClientsTable(getContext());
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                rv_show_item.setLayoutManager(linearLayoutManager);
                // The list's size does not depend on its contents, so RecyclerView can skip
                // re-measuring it when the items change.
                rv_show_item.setHasFixedSize(true);
                // clients data models
                dataModelsClientReport = mClientDatabase.getListItems();

                // With at least one client the card shows the count and overall invoice, paid and
                // outstanding totals formatted by ConvertingMethods; otherwise the three totals
                // read zero and the count view keeps its previous text.
                if(dataModelsClientReport.size() > 0){
                    clientReportsAdapter = new ClientReportsAdapter(getContext(), dataModelsClientReport);
                    rv_show_item.setAdapter(clientReportsAdapter);
                    // total clients number to summer report card
                    String totalclients = "Total clients: "+ String.valueOf(dataModelsClientReport.size());
                    showTotalClients.setText(totalclients);
                    // total number of clients invoices
                    tv_showClientTotalInvoices.setText(mNewInvoiceDatabase.getSumOfOverAllClientInvoices()+"");
                    // clients total amount of invoices paid
                    tv_showClientTotalPaid.setText(currentUserData.getUserCurrency()+" "
                            +ConvertingMethods.getValues(Double.valueOf(mNewInvoiceDatabase.getSumOfOverAllClientPaidPayment())));
                    // clients for balance due in its position
                    String outstandingClientsAmount = ConvertingMethods.getValues(Double.valueOf(mNewInvoiceDatabase.getSumOfOverAllClientOutsandingPayment()));
                    tv_showClientOutsanding.setText(currentUserData.getUserCurrency()+" "+outstandingClientsAmount);
                }
                else {
                    // Empty case: the amounts show the currency followed by " 0".
                    tv_showClientTotalInvoices.setText("0");
                    tv_showClientTotalPaid.setText(currentUserData.getUserCurrency()+" 0");
                    tv_showClientOutsanding.setText(currentUserData.getUserCurrency()+" 0");
                }

                // Re-queries and pushes the rows to the adapter; on a first tap this repeats the
                // load just done, and on later taps it refreshes an adapter created earlier.
                if (clientReportsAdapter != null){
                    // database data models
                    dataModelsClientReport = mClientDatabase.getListItems();
                    clientReportsAdapter.updateList(dataModelsClientReport);
                }

            }
        });


        /**
         * Items tap to sub reports view
         * */

        tv_itemsMoreDetails.setOnClickListener(new View.OnClickListener() {
            // Opens the item drill-down the same way as the client one: hides the other panels,
            // sets the sub-report state, and fills the item card and list from the items table.
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                // visible
                MainHomeMenu.btnback.setVisibility(View.VISIBLE);

                // layout visible
                rl_mainLayout.setVisibility(View.GONE);
                rl_clientReports.setVisibility(View.GONE);
                rl_outstandingReports.setVisibility(View.GONE);
                rl_itemReports.setVisibility(View.VISIBLE);
                /**
                 * For back button
                 * */
                LayoutSelection = "subreports";

                // user data to reports
                DBNewUser databaseforNewUser = new DBNewUser(getContext());
                // The currency comes from the user row with id 0.
                UserPOJO currentUserData = null;
                currentUserData = databaseforNewUser.getItemByid(0);

                // data access
                mItemsDatabase = new DBitemsTable(getContext());
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                rv_item_reports.setLayoutManager(linearLayoutManager);
                // The list's size does not depend on its contents, so item changes need no
                // re-measure.
                rv_item_reports.setHasFixedSize(true);
                // items data models
                dataModelsItemsReports = mItemsDatabase.getListItems();

                // With items present the card shows the row count and the summed item amount;
                // otherwise both views show zeros.
                if(dataModelsItemsReports.size() > 0){
                    itemReportsAdapter = new ItemReportsAdapter(getContext(), dataModelsItemsReports);
                    rv_item_reports.setAdapter(itemReportsAdapter);
                    // totol items to summer report card
                    String totalItems = "Total items: "+String.valueOf(dataModelsItemsReports.size());
                    tv_showItemTotalItems.setText(totalItems);
                    // total items amount
                    tv_showItemTotalAmount.setText(currentUserData.getUserCurrency()+" "
                            +ConvertingMethods.getValues(Double.valueOf(mItemsDatabase.getSumOfOverAllItemAmountt())));
                }
                else{
                    // Empty case: the count shows "0" and the amount the currency followed by "
                    // 0".
                    tv_showItemTotalItems.setText("0");
                    tv_showItemTotalAmount.setText(currentUserData.getUserCurrency()+" 0");
                }

                // Pushes a fresh query to the adapter once one exists, including adapters kept
                // from earlier taps.
                if (itemReportsAdapter != null){
                    // database data models
                    dataModelsItemsReports = mItemsDatabase.getListItems();
                    itemReportsAdapter.updateList(dataModelsItemsReports);
                }

            }
        });


        /**
         * Total paid by month visible
         * */
        tv_paidMoreDetails.setOnClickListener(new View.OnClickListener() {
            // Fills the shared month table with paid figures: for each month that has invoices,
            // its client count, invoice count and paid sum, then overall totals at the foot.
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                // visible
                MainHomeMenu.btnback.setVisibility(View.VISIBLE);

                // layout visible
                rl_mainLayout.setVisibility(View.GONE);
                rl_clientReports.setVisibility(View.GONE);
                rl_itemReports.setVisibility(View.GONE);
                rl_outstandingReports.setVisibility(View.VISIBLE);

                // Relabels the shared table for paid figures; the outstanding listener sets these
                // two views back to its own labels.
                tv_title.setText("Paid Invoices");
                tv_outstanding_or_paid.setText("Paid");

                /**
                 * For back button
                 * */
                LayoutSelection = "subreports";

                // user data to reports
                DBNewUser databaseforNewUser = new DBNewUser(getContext());
                UserPOJO currentUserData = null;
                // The currency comes from the user row with id 0.
                currentUserData = databaseforNewUser.getItemByid(0);

                // data access
                mNewInvoiceDatabase = new DBNewInvoice(getContext());

                // Layout to show
                // January
                if (mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("01") != 0){
                    tv_jan_clients.setText(" "+mNewInvoiceDatabase.getSumOfAllClientByMonth("01"));
                    tv_jan_invoices.setText(" "+mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("01"));
                    // The paid sum is appended as a raw number after the currency and a space,
                    // without the ConvertingMethods formatting used on the summary panel.
                    tv_jan_paid.setText(" "+currentUserData.getUserCurrency()+" "
                            +mNewInvoiceDatabase.getSumOfAllPaidByMonth("01"));
                }
                // February
                if (mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("02") != 0){
                    tv_feb_clients.setText(" "+mNewInvoiceDatabase.getSumOfAllClientByMonth("02"));
                    tv_feb_invoices.setText(" "+mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("02"));
                    tv_feb_paid.setText(" "+currentUserData.getUserCurrency()+" "
                            +mNewInvoiceDatabase.getSumOfAllPaidByMonth("02"));
                }

                // March
                if (mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("03") != 0){
                    tv_march_clients.setText(" "+mNewInvoiceDatabase.getSumOfAllClientByMonth("03"));
                    tv_march_invoices.setText(" "+mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("03"));
                    tv_march_paid.setText(" "+currentUserData.getUserCurrency()+" "
                            +mNewInvoiceDatabase.getSumOfAllPaidByMonth("03"));
                }

                // April
                if ( mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("04") != 0){
                    tv_april_clients.setText(" "+mNewInvoiceDatabase.getSumOfAllClientByMonth("04"));
                    tv_april_invoices.setText(" "+mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("04"));
                    tv_april_paid.setText(" "+currentUserData.getUserCurrency()+" "
                            +mNewInvoiceDatabase.getSumOfAllPaidByMonth("04"));
                }

                // May
                if ( mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("05") != 0){
                    tv_may_clients.setText(" "+mNewInvoiceDatabase.getSumOfAllClientByMonth("05"));
                    tv_may_invoices.setText(" "+mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("05"));
                    tv_may_paid.setText(" "+currentUserData.getUserCurrency()+" "
                            +mNewInvoiceDatabase.getSumOfAllPaidByMonth("05"));
                }

                // June
                if (mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("06") != 0){
                    tv_june_clients.setText(" "+mNewInvoiceDatabase.getSumOfAllClientByMonth("06"));
                    tv_june_invoices.setText(" "+mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("06"));
                    tv_june_paid.setText(" "+currentUserData.getUserCurrency()+" " +
                            mNewInvoiceDatabase.getSumOfAllPaidByMonth("06"));
                }

                // July
                if (mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("07") != 0){
                    tv_july_clients.setText(" "+mNewInvoiceDatabase.getSumOfAllClientByMonth("07"));
                    tv_july_invoices.setText(" "+mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("07"));
                    tv_july_paid.setText(" "+currentUserData.getUserCurrency()+" "
                            +mNewInvoiceDatabase.getSumOfAllPaidByMonth("07"));
                }

                // August
                if (mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("08") != 0){
                    tv_august_clients.setText(" "+mNewInvoiceDatabase.getSumOfAllClientByMonth("08"));
                    tv_august_invoices.setText(" "+mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("08"));
                    tv_august_paid.setText(" "+currentUserData.getUserCurrency()+" "
                            +mNewInvoiceDatabase.getSumOfAllPaidByMonth("08"));
                }

                // September
                if (mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("09") != 0){
                    tv_sep_clients.setText(" "+mNewInvoiceDatabase.getSumOfAllClientByMonth("09"));
                    tv_sep_invoices.setText(" "+mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("09"));
                    tv_sep_paid.setText(" "+currentUserData.getUserCurrency()+" " +
                            mNewInvoiceDatabase.getSumOfAllPaidByMonth("09"));
                }

                // October
                if (mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("10") != 0){
                    tv_oct_clients.setText(" "+mNewInvoiceDatabase.getSumOfAllClientByMonth("10"));
                    tv_oct_invoices.setText(" "+mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("10"));
                    tv_oct_paid.setText(" "+currentUserData.getUserCurrency()+" "
                            +mNewInvoiceDatabase.getSumOfAllPaidByMonth("10"));
                }

                // November
                if (mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("11") != 0){
                    tv_nov_clients.setText(" "+mNewInvoiceDatabase.getSumOfAllClientByMonth("11"));
                    tv_nov_invoices.setText(" "+mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("11"));
                    tv_nov_paid.setText(" "+currentUserData.getUserCurrency()+" " +
                            mNewInvoiceDatabase.getSumOfAllPaidByMonth("11"));
                }

                // December
                if ( mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("12") != 0){
                    tv_dec_clients.setText(" "+mNewInvoiceDatabase.getSumOfAllClientByMonth("12"));
                    tv_dec_invoices.setText(" "+mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("12"));
                    tv_dec_paid.setText(" "+currentUserData.getUserCurrency()+" " +
                            mNewInvoiceDatabase.getSumOfAllPaidByMonth("12"));
                }
                // total clients to sub reports layout
                tv_showOutstandingTotalClients.setText(mNewInvoiceDatabase.getSumOfAllCients()+"");
                // over all clients total invoices
                tv_showOutstandingTotalInvoices.setText(mNewInvoiceDatabase.getSumOfOverAllClientInvoices()+"");
                // over all clients total paid
                tv_showOutstandingTotalOutstanding.setText(" "+currentUserData.getUserCurrency()+" "
                        +mNewInvoiceDatabase.getSumOfOverAllClientPaidPayment());

            }
        });

        /**
         * Total outstanding balance by month visible
         * */
        tv_OutstandingMoreDetails.setOnClickListener(new View.OnClickListener() {
            // Same table as the paid listener, with the same month rows and views, but each
            // month's amount comes from getSumOfAllOutstandingByMonth and the footer shows the
            // overall outstanding total.
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                // visible
                MainHomeMenu.btnback.setVisibility(View.VISIBLE);

                // layout visible
                rl_mainLayout.setVisibility(View.GONE);
                rl_clientReports.setVisibility(View.GONE);
                rl_itemReports.setVisibility(View.GONE);
                rl_outstandingReports.setVisibility(View.VISIBLE);

                // Relabels the shared table for outstanding figures.
                tv_title.setText("Outstanding Invoices");
                tv_outstanding_or_paid.setText("Outstanding");
                /**
                 * For back button
                 * */
                LayoutSelection = "subreports";

                // user data to reports
                DBNewUser databaseforNewUser = new DBNewUser(getContext());
                UserPOJO currentUserData = null;
                // The currency comes from the user row with id 0.
                currentUserData = databaseforNewUser.getItemByid(0);

                // data access
                mNewInvoiceDatabase = new DBNewInvoice(getContext());

                // Layout to show
                // January
                if (mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("01") != 0){
                    tv_jan_clients.setText(" "+mNewInvoiceDatabase.getSumOfAllClientByMonth("01"));
                    tv_jan_invoices.setText(" "+mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("01"));
                    // The month's outstanding sum is shown in the view named for paid amounts.
                    tv_jan_paid.setText(" "+currentUserData.getUserCurrency()+" "
                            +mNewInvoiceDatabase.getSumOfAllOutstandingByMonth("01"));
                }
                // February
                if (mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("02") != 0){
                    tv_feb_clients.setText(" "+mNewInvoiceDatabase.getSumOfAllClientByMonth("02"));
                    tv_feb_invoices.setText(" "+mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("02"));
                    tv_feb_paid.setText(" "+currentUserData.getUserCurrency()+" "
                            +mNewInvoiceDatabase.getSumOfAllOutstandingByMonth("02"));
                }

                // March
                if (mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("03") != 0){
                    tv_march_clients.setText(" "+mNewInvoiceDatabase.getSumOfAllClientByMonth("03"));
                    tv_march_invoices.setText(" "+mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("03"));
                    tv_march_paid.setText(" "+currentUserData.getUserCurrency()+" "
                            +mNewInvoiceDatabase.getSumOfAllOutstandingByMonth("03"));
                }

                // April
                if ( mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("04") != 0){
                    tv_april_clients.setText(" "+mNewInvoiceDatabase.getSumOfAllClientByMonth("04"));
                    tv_april_invoices.setText(" "+mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("04"));
                    tv_april_paid.setText(" "+currentUserData.getUserCurrency()+" "
                            +mNewInvoiceDatabase.getSumOfAllOutstandingByMonth("04"));
                }

                // May
                if ( mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("05") != 0){
                    tv_may_clients.setText(" "+mNewInvoiceDatabase.getSumOfAllClientByMonth("05"));
                    tv_may_invoices.setText(" "+mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("05"));
                    tv_may_paid.setText(" "+currentUserData.getUserCurrency()+" "
                            +mNewInvoiceDatabase.getSumOfAllOutstandingByMonth("05"));
                }

                // June
                if (mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("06") != 0){
                    tv_june_clients.setText(" "+mNewInvoiceDatabase.getSumOfAllClientByMonth("06"));
                    tv_june_invoices.setText(" "+mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("06"));
                    tv_june_paid.setText(" "+currentUserData.getUserCurrency()+" " +
                            mNewInvoiceDatabase.getSumOfAllOutstandingByMonth("06"));
                }

                // July
                if (mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("07") != 0){
                    tv_july_clients.setText(" "+mNewInvoiceDatabase.getSumOfAllClientByMonth("07"));
                    tv_july_invoices.setText(" "+mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("07"));
                    tv_july_paid.setText(" "+currentUserData.getUserCurrency()+" "
                            +mNewInvoiceDatabase.getSumOfAllOutstandingByMonth("07"));
                }

                // August
                if (mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("08") != 0){
                    tv_august_clients.setText(" "+mNewInvoiceDatabase.getSumOfAllClientByMonth("08"));
                    tv_august_invoices.setText(" "+mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("08"));
                    tv_august_paid.setText(" "+currentUserData.getUserCurrency()+" "
                            +mNewInvoiceDatabase.getSumOfAllOutstandingByMonth("08"));
                }

                // September
                if (mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("09") != 0){
                    tv_sep_clients.setText(" "+mNewInvoiceDatabase.getSumOfAllClientByMonth("09"));
                    tv_sep_invoices.setText(" "+mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("09"));
                    tv_sep_paid.setText(" "+currentUserData.getUserCurrency()+" " +
                            mNewInvoiceDatabase.getSumOfAllOutstandingByMonth("09"));
                }

                // October
                if (mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("10") != 0){
                    tv_oct_clients.setText(" "+mNewInvoiceDatabase.getSumOfAllClientByMonth("10"));
                    tv_oct_invoices.setText(" "+mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("10"));
                    tv_oct_paid.setText(" "+currentUserData.getUserCurrency()+" " +
                            mNewInvoiceDatabase.getSumOfAllOutstandingByMonth("10"));
                }

                // November
                if (mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("11") != 0){
                    tv_nov_clients.setText(" "+mNewInvoiceDatabase.getSumOfAllClientByMonth("11"));
                    tv_nov_invoices.setText(" "+mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("11"));
                    tv_nov_paid.setText(" "+currentUserData.getUserCurrency()+" " +
                            mNewInvoiceDatabase.getSumOfAllOutstandingByMonth("11"));
                }

                // December
                if ( mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("12") != 0){
                    tv_dec_clients.setText(" "+mNewInvoiceDatabase.getSumOfAllClientByMonth("12"));
                    tv_dec_invoices.setText(" "+mNewInvoiceDatabase.getSumOfAllInvoicesByMonth("12"));
                    tv_dec_paid.setText(" "+currentUserData.getUserCurrency()+" " +
                            mNewInvoiceDatabase.getSumOfAllOutstandingByMonth("12"));
                }
                // total clients to sub reports layout
                tv_showOutstandingTotalClients.setText(mNewInvoiceDatabase.getSumOfAllCients()+"");
                // over all clients total invoices
                tv_showOutstandingTotalInvoices.setText(mNewInvoiceDatabase.getSumOfOverAllClientInvoices()+"");
                // over all clients total outstanding
                tv_showOutstandingTotalOutstanding.setText(" "+currentUserData.getUserCurrency()+" "
                        +mNewInvoiceDatabase.getSumOfOverAllClientOutsandingPayment());
            }
        });

        // Toolbar back: from a sub-report it returns to the summary and hides itself; on the
        // summary it asks whether to close the app. The key listener set in onResume applies the
        // same two rules to the hardware back key.
        MainHomeMenu.btnback.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {

                // Restores both the panels and the state, so a second press lands in the exit
                // branch.
                if (LayoutSelection.equals("subreports")){
                    ReportsLayoutVisible();
                    LayoutSelection = "reports";
                    MainHomeMenu.btnback.setVisibility(View.INVISIBLE);

                }
                else if (LayoutSelection.equals("reports")){
                    // A null listener on "No" just dismisses the dialog; "Yes" finishes the host
                    // activity.
                    new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.datepicker))
                            .setIcon(R.drawable.logoblue)
                            .setTitle("Exit Invoice Maker")
                            .setMessage(R.string.close_invoice_maker)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    getActivity().finish();
                                }

                            })
                            .setNegativeButton("No", null)
                            .show();
                }
            }
        });
        return rootView;
    }

    /**
     * Builds the three summary charts from the current invoice data. The first gets one bar of
     * height 1 per invoice; the paid and outstanding charts each get one bar per index from 0 to
     * the invoice count, with heights from the per-index sum queries. Each column has a single
     * value and shows its label only while selected.
     */
    private void generateDefaultData() {
        // One value per column, so each inner loop runs once per column.
        int numSubcolumns = 1;
        // Stays 0 when InvoicedataModels is null, which leaves the first chart empty.
        int numColumns = 0;
        if (InvoicedataModels != null){
            numColumns = InvoicedataModels.size();
        }
        // one column per invoice
        List<Column> columns = new ArrayList<>();
        List<SubcolumnValue> values;
        // Each bar has height 1f, so the chart shows how many invoices exist rather than any
        // amount.
        for (int i = 0; i < numColumns; ++i) {

            values = new ArrayList<>();
            for (int j = 0; j < numSubcolumns; ++j) {
                values.add(new SubcolumnValue(1f, ChartUtils.COLOR_BLUE));
            }

            Column column = new Column(values);
            column.setHasLabels(true);
            column.setHasLabelsOnlyForSelected(true);
            columns.add(column);
        }

        data = new ColumnChartData(columns);

        // Set data for chart.
        chart.setColumnChartData(data);

        /**
         * Chart paid
         * */
        int numColumnsPaid = 0;
        // One more column than there are invoices: with 3 invoices the paid chart queries indices
        // 0, 1, 2 and 3 and draws four bars; with null data it stays at 0 bars.
        if (InvoicedataModels != null){
            numColumnsPaid = InvoicedataModels.size() + 1;
        }
        List<Column> columnsPaid = new ArrayList<>();
        List<SubcolumnValue> valuesPaid;
        int arrayIndexPaid = 0;
        for (int i = 0; i < numColumnsPaid; ++i) {
            for (int j = 0; j < numSubcolumns; ++j) {
                valuesPaid = new ArrayList<>();
                // arrayIndexPaid rises by one per column, so with one sub-column it always equals
                // i.
                double invoiceAmountPayment = mNewInvoiceDatabase.getSumOfAllInvoicePaidPayment(arrayIndexPaid);
                arrayIndexPaid = arrayIndexPaid + 1;
                // The double sum is narrowed to float because SubcolumnValue takes a float.
                valuesPaid.add(new SubcolumnValue((float) invoiceAmountPayment, ChartUtils.COLOR_GREEN));

                Column coulmnPaid = new Column(valuesPaid);
                coulmnPaid.setHasLabels(true);
                coulmnPaid.setHasLabelsOnlyForSelected(true);
                columnsPaid.add(coulmnPaid);
            }
        }

        dataPaid = new ColumnChartData(columnsPaid);

        // Set data for chart paid
        chartPaid.setColumnChartData(dataPaid);

        /**
         * Chart Outstanding
         * */
        int numColumnsOutstanding = 10;
        // Starts at 10 and is overwritten with the invoice count plus one whenever
        // InvoicedataModels is set, so with 3 invoices it queries indices 0 to 3.
        if (InvoicedataModels != null){
            numColumnsOutstanding = InvoicedataModels.size() + 1;
        }
        List<Column> columnsOutstanding = new ArrayList<>();
        List<SubcolumnValue> valuesOutstanding;
        int arrayIndexOutstanding = 0;
        for (int i = 0; i < numColumnsOutstanding; ++i) {
            for (int j = 0; j < numSubcolumns; ++j) {
                valuesOutstanding = new ArrayList<>();
                // Same indexing as the paid chart, using the outstanding sum for each index.
                double invoiceAmountOutstanding = mNewInvoiceDatabase.getSumOfAllInvoiceOutstandingPayment(arrayIndexOutstanding);
                arrayIndexOutstanding = arrayIndexOutstanding + 1;
                valuesOutstanding.add(new SubcolumnValue((float) invoiceAmountOutstanding, ChartUtils.COLOR_RED));

                Column coulmnOutstanding = new Column(valuesOutstanding);
                coulmnOutstanding.setHasLabels(true);
                coulmnOutstanding.setHasLabelsOnlyForSelected(true);
                columnsOutstanding.add(coulmnOutstanding);
            }
        }

        dataOutstanding = new ColumnChartData(columnsOutstanding);

        // Set data for chart outstanding
        chartOutstanding.setColumnChartData(dataOutstanding);
    }

    /**
     * Increments the saved invoice counter and stores both the new id and an invoice number built
     * as "IN00" plus that id. Starting from the default -1, the first call stores id 0 and
     * "IN000", the next id 1 and "IN001", and id 12 gives "IN0012", since the prefix is fixed
     * rather than padded to a width.
     */
    private void saveInvoiceid() {
        SharedPreferences mPreferences = requireContext().getSharedPreferences("saveInvoiceID", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        int lastSavedId = getsaveInvoiceid();
        int newSaveId = lastSavedId+1;
        String invoiceNumber = "IN00"+newSaveId;
        editor.putInt("invoiceID", newSaveId);
        editor.putString("invoiceNumber",invoiceNumber);
        // commit writes synchronously, so the getsaveInvoiceNumber call that follows in the click
        // handler reads the new number.
        editor.commit(); // invoice ID and number saving to sharedPref
    }

    /**
     * Returns the last saved counter, or -1 if none, so the first increment in saveInvoiceid
     * yields 0.
     */
    private int getsaveInvoiceid() {
        SharedPreferences mPreferences = requireContext().getSharedPreferences("saveInvoiceID", Context.MODE_PRIVATE);

        int invoiceID = mPreferences.getInt("invoiceID", -1);
        return invoiceID;
    }

    /**
     * Returns the last stored invoice number, or "IN001" when nothing is saved yet; the click
     * handler always calls saveInvoiceid first, so it reads a stored value there.
     */
    private String getsaveInvoiceNumber() {
        SharedPreferences mPreferences = requireContext().getSharedPreferences("saveInvoiceID",Context.MODE_PRIVATE);

        String invoiceNumber = mPreferences.getString("invoiceNumber","IN001");
        return invoiceNumber;
    }

    /**
     * Inserts a blank invoice row for the id and serial passed in. The client, business and
     * have-client values come from StaticVariables; names, amounts, counts and text fields get
     * default values, today's date and two-digit month are stamped in, and the status starts as
     * "unpaid". InvoicesActivity is started afterwards whether or not the insert succeeds; the
     * outcome is only logged.
     */
    private void AddDataToDatabaseForNewInvoice(int invoiceIDForNewInvoice, String invoice_serial) {
        NewInvoicePOJO newInvoicePOJO = new NewInvoicePOJO(0, StaticVariables.CLIENT_ID, StaticVariables.BusinessID,
                invoiceIDForNewInvoice,"INVOICE",
                invoice_serial,
                StaticVariables.HAVE_CLIENT,
                "No Business","No Client",
                0.0,
                0,
                getCurrentDateForPayment(),
                getCurrentMonthForPayment(),"","","","","",
                0,
                0.0,
                0,
                "Tax",
                0,
                0.0,
                0.0,
                "",
                0.0,
                0.0,
                0.0,"","","","","","",
                "unpaid");

        // A negative return counts as a failed insert; zero or above counts as success.
        long success = mNewInvoiceDatabase.addItem(newInvoicePOJO);
        if (success >= 0){
            Log.e("InvoiceAllFragment","Data Added to Database");
        }
        else{
            Log.e("InvoiceAllFragment","Failed to add data into database");
        }
    }

    /**
     * current month
     * */

    private String getCurrentMonthForPayment() {
        // "MM" in Locale.US always gives two ASCII digits, "01" to "12", matching the keys the
        // monthly reports query with.
        DateFormat dateFormat = new SimpleDateFormat("MM", Locale.US);
        Date date = new Date();
        Log.d("Month",dateFormat.format(date));
        return dateFormat.format(date);
    }

    /**
     * Returns today as month/day/four-digit year. Unlike the month helper this uses the device's
     * default locale, so digit forms follow the user's settings.
     */
    private String getCurrentDateForPayment() {
        // current date in string format
        Date c = Calendar.getInstance().getTime();
        // The raw time is also printed to standard output.
        System.out.println("Current time => " + c);

        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
        String formattedDate = df.format(c);
        return formattedDate;
    }

    /**
     * Shows only the summary panel; it leaves LayoutSelection and btnback alone, so callers set
     * those themselves.
     */
    private void ReportsLayoutVisible() {
        rl_mainLayout.setVisibility(View.VISIBLE);
        rl_clientReports.setVisibility(View.GONE);
        rl_itemReports.setVisibility(View.GONE);
        rl_outstandingReports.setVisibility(View.GONE);



    }
    /**
     * Refreshes the summary counts, totals and charts from the databases on every resume, so a
     * return from InvoicesActivity shows the invoice just created. It then gives the root view
     * focus and attaches a key listener that handles the hardware back key with the same rules as
     * the toolbar back button. It relies on mNewInvoiceDatabase having been set in onCreateView,
     * which always runs before onResume.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onResume() {
        super.onResume();
        /**
         * Reports summer
         * */

        // user data to reports
        DBNewUser databaseforNewUser = new DBNewUser(getContext());
        UserPOJO currentUserData = null;
        // The currency comes from the user row with id 0.
        currentUserData = databaseforNewUser.getItemByid(0);
        // invoices all adapter
        dataModels = mNewInvoiceDatabase.getListItems();
        // Both lists are re-read; InvoicedataModels is the one generateDefaultData uses to size
        // the charts.
        InvoicedataModels = mNewInvoiceDatabase.getListItems();

        // With at least one invoice the counts, totals and charts are rebuilt; with none every
        // figure shows "0" and the charts keep their earlier data.
        if(dataModels.size() > 0){
            invoicesAllViewAdapter = new InvoicesAllViewAdapter(getActivity(), dataModels);
            // clients
            DBClientsTable databaseClients = new DBClientsTable(getContext());
            // Items Table
            DBitemsTable databaseItems = new DBitemsTable(getContext());

            ArrayList<NewClientPOJO> clients_data = databaseClients.getListItems();
            ArrayList<NewItemPojo> items_data = databaseItems.getListItems();

            // Runs after InvoicedataModels has just been reloaded, so the charts match the counts
            // written below.
            generateDefaultData();

            // total invoices number
            tv_showTotalInvoices.setText(String.valueOf(InvoicedataModels.size()));
            // total clients number
            tv_showTotalClients.setText(String.valueOf(clients_data.size()));
            // total items number
            tv_showTotalItems.setText(String.valueOf(items_data.size()));
            // total Paid
            double totalPaidAmount = mNewInvoiceDatabase.getSumOfAllInvoicePaidPayments();
            // Totals go through ConvertingMethods.getValues for display, unlike the raw numbers in
            // the month table.
            tv_showTotalPaid.setText(String.valueOf(ConvertingMethods.getValues(Double.valueOf(totalPaidAmount))));
            // The paid symbol gets a leading space; the outstanding symbol below has none.
            tv_showTotalPaidSymbol.setText(" "+currentUserData.getUserCurrency());
            // total outstanding balance
            double totalOutstandingAmount = mNewInvoiceDatabase.getSumOfAllInvoiceOutstandings();

            tv_showTotalOutstanding.setText(String.valueOf(ConvertingMethods.getValues(Double.valueOf(totalOutstandingAmount))));
            tv_showTotalOutstandingSymbol.setText(currentUserData.getUserCurrency()+"");


        }
        else {
            // total invoices number
            tv_showTotalInvoices.setText("0");
            // total clients number
            tv_showTotalClients.setText("0");
            // total items number
            tv_showTotalItems.setText("0");
            // total Paid
                tv_showTotalPaid.setText("0");
            tv_showTotalPaidSymbol.setText("" + currentUserData.getUserCurrency());
            // total outstanding balance
                tv_showTotalOutstanding.setText("0");
            tv_showTotalOutstandingSymbol.setText("" + currentUserData.getUserCurrency());


        }

        // Pushes the freshly queried rows to the adapter built above or kept from an earlier
        // click.
        if (invoicesAllViewAdapter != null){
            // database data models
            dataModels = mNewInvoiceDatabase.getListItems();
            invoicesAllViewAdapter.updateList(dataModels);
        }

        // Without a root view there is nothing to attach the key listener to.
        if (getView() == null)
        {
            return;
        }

        // The view must be focusable in touch mode and hold focus, or key events never reach its
        // listener.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Acting only on ACTION_UP handles each back press once instead of on both press
                // and release.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
                {
                    // handle back button's click listener
                    if (LayoutSelection.equals("subreports")){
                        ReportsLayoutVisible();
                        LayoutSelection = "reports";
                        MainHomeMenu.btnback.setVisibility(View.INVISIBLE);

                    }
                    else if (LayoutSelection.equals("reports")){
                        new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.datepicker))
                                .setIcon(R.drawable.logoblue)
                                .setTitle("Exit Invoice Maker")
                                .setMessage(R.string.close_invoice_maker)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        getActivity().finish();
                                    }

                                })
                                .setNegativeButton("No", null)
                                .show();
                    }
                    // Returning true consumes the back press so the activity's own back handling
                    // does not run as well.
                    return true;
                }
                // Any other key or action is passed on unhandled.
                return false;
            }
        } );
    }

    @Override
    public void onAdLoaded(@NonNull MaxAd maxAd) {
        // A successful load resets the backoff, so the next failure starts again at a 2-second
        // delay.
        retryAttempt = 0;
    }

    @Override
    public void onAdDisplayed(@NonNull MaxAd maxAd) {

    }

    @Override
    public void onAdHidden(@NonNull MaxAd maxAd) {
        // Starts loading the next ad as soon as the current one closes, so the new-invoice button
        // can show it on a later click.
        interstitialAd.loadAd();
    }

    @Override
    public void onAdClicked(@NonNull MaxAd maxAd) {

    }

    @Override
    public void onAdLoadFailed(@NonNull String s, @NonNull MaxError maxError) {
        // The attempt count is raised first, so the first failure already waits 2 seconds.
        retryAttempt++;
        // The delay is 2 to the power of the attempt count, capped at 6: attempt 1 waits 2 s, 3
        // waits 8 s, and attempt 6 and every later one wait 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

        // The retry is posted on adRetryHandler so onDestroy can cancel it before it fires.
        adRetryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                interstitialAd.loadAd();
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError maxError) {
        // A failed display triggers a fresh load instead of leaving the ad unusable.
        interstitialAd.loadAd();
    }

    /**
     * Creates the interstitial for this activity, registers this fragment for its callbacks and
     * starts the first load; the listener methods above take over from there.
     */
    private void loadAds() {
        interstitialAd = new MaxInterstitialAd("YOUR_AD_UNIT_ID", requireActivity());
        interstitialAd.setListener(this);
        interstitialAd.loadAd();
    }

    @Override
    public void onDestroy() {
        // Pending retries are dropped first, so a delayed run cannot call loadAd after the
        // interstitial has been destroyed.
        adRetryHandler.removeCallbacksAndMessages(null);
        // interstitialAd is null for users with the ad-removal purchase, since loadAds never ran
        // for them.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        // adView is destroyed only if it has been set.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
