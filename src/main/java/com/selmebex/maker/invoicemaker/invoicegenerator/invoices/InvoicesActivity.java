/*
 * Shows and edits one stored invoice, looked up by the invoice id passed in the launching Intent.
 * onCreate reads the extras, creates the database helpers, copies the bundled database when none
 * exists, paints the header and status label, wires the click handlers and sets up ads unless a
 * saved purchase flag removes them. onResume reloads the client and business names, items and
 * photos; once an item adapter exists it recomputes totals through getAllTotals, which passes
 * through a discount method into the tax method. The fields TotalAmount and Status carry the
 * computed total and status label from these steps into settingAllValuesUpdateToDatabase, which
 * rewrites the invoice row and closes the screen. Many actions open another screen with the same
 * id extras and finish this one, so it is rebuilt from the database when reached again.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.invoices;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.selmebex.maker.invoicemaker.invoicegenerator.clients.DBClientsTable;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.adapters.AddNewPaymentAdapter;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.adapters.InvoiceItemAdapter;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.adapters.InvoicePhotoAdapter;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.adapters.InvoicesAllViewAdapter;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.databases.DBAddnewPayment;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.databases.DBInvoiceItems;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.databases.DBNewInvoice;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.databases.DBPhotoTable;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.pojo.InvoiceItemPOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.pojo.NewInvoicePOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.pojo.NewPaymentPOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.pojo.NewPhotoPOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.paymentinstructions.DBPaymentInstructionsTable;
import com.selmebex.maker.invoicemaker.invoicegenerator.paymentinstructions.NewPaymentInstructionPOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.preview.InvoiceMakerPreview;
import com.selmebex.maker.invoicemaker.invoicegenerator.user.UserCurrency;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.ReportBug;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.SharedPrefPurchased;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself as the interstitial listener in loadAds, so its own callbacks reload the ad
 * after it is hidden or fails to show, and retry with a growing delay after a failed load.
 */
public class InvoicesActivity extends AppCompatActivity implements MaxAdListener {

   private RecyclerView rvlist;
   private RecyclerView rvlist_photo;
   private RelativeLayout rl_addItemDummy;
   private Button btn_addNewItem;
   private RelativeLayout rl_discount;
   private CardView cv_addBusiness;
   private TextView tv_newInvoiceEditOrUpdate;
   private InvoiceItemAdapter invoiceItemAdapter;
   private InvoicesAllViewAdapter invoicesAllViewAdapter;
   private InvoicePhotoAdapter invoicePhotoAdapter;
   /**
    * Item rows of this invoice. onResume and the mark-paid handler reload them, and the totals
    * methods and the save step sum them through the item adapter's getTotal.
    */
   private ArrayList<InvoiceItemPOJO> dataModels = new ArrayList<>();
   private ArrayList<NewPhotoPOJO> dataModelsPhoto = new ArrayList<>();
   private DBInvoiceItems mDatabase;
   private DBPhotoTable mDatabasePhoto;
   private ArrayList<NewInvoicePOJO> invoiceDataModel = new ArrayList<>();
   private DBNewInvoice mNewInvoiceDatabase;
   /**
    * Only passed on to the screens opened from here. newInvoiceIDForEdit is the key for every
    * invoice, item, photo and payment lookup in this class.
    */
   private int newInvoiceAdapterIDForEdit = 0;
   private int newInvoiceIDForEdit = 0;
   /**
    * 1 means edit mode, with the "Edit invoice" title and the delete button shown. It is passed on
    * unchanged to the screens opened from here.
    */
   private int EditableOrNot = 0;
   private TextView tv_addTax, tv_taxText;
   private LinearLayout ll_taxPrice;
   private RelativeLayout rl_taxRate;
   private RelativeLayout rl_addPhoto;
   private RelativeLayout rl_invoiceNumber;
   private TextView tv_toClient;
   private RelativeLayout rl_addPayment;
   private TextView tv_paymentText;
   private TextView tv_invoiceNumber, tv_dueDate, tv_showDueDate;
   private TextView tv_subTotal;
   private TextView tv_addDiscount;
   private LinearLayout ll_addDiscount;
   private TextView tv_discountPrice, tv_discountText;
   private TextView tv_taxPrice;
   private TextView tv_totalPrice;
   private TextView tv_addPayment;
   private LinearLayout ll_addPayment;
   private TextView tv_paymentPrice;
   private TextView tv_balanceDue,tv_balanceDueCurrency,tv_balanceDueCurrency_paymentPrice,
           tv_balanceDueCurrency_totalPrice,tv_balanceDueCurrency_taxPrice,tv_balanceDueCurrency_discountPrice,
           tv_balanceDueCurrency_priceOfItems,tv_balanceDueCurrency_quantityTimesPrice,
           tv_balanceDueCurrency_subTotal;
   private TextView tv_paymentInstructions;
   private RelativeLayout payment_addPhoto;
   private TextView tv_signature;
   private RelativeLayout signature_addPhoto;
   private EditText et_Notes;
   private TextView tv_BusinessInfo;
   private LinearLayout rl_toClient;
   private Button btn_markPaid, btn_markUnPaid;
   private Button btn_updateNow, btn_delete, btnback, btn_preview;
   private DBAddnewPayment mDatabaseAddNewPayment;
   private AddNewPaymentAdapter newPaymentAdapter;
   private ArrayList<NewPaymentPOJO>newPaymentPOJOS =  new ArrayList<>();
   /**
    * Invoice total after discount and tax, written by the totals methods. It stays 0 when onResume
    * never built an item adapter. The add-payment handler, the mark-unpaid handler and the save
    * step read it.
    */
   private double TotalAmount = 0;
   /**
    * Empty only when the stored client name is empty. The client click handler uses it together
    * with the stored client id to pick which id to pass on.
    */
   private  String checkEditClient = "";
   /**
    * Holds "unpaid", "paid" or "overdue" as set by the status code in this class, and is written
    * to the invoice row by settingAllValuesUpdateToDatabase.
    */
   private  String Status = "unpaid";
   /**
    * Cached from the invoice row. Title and number come from onCreate, and the names from
    * onResume. The save step writes them back, and the preview button refuses to continue while
    * getBusinessName is null or "No Business".
    */
   private String getClientName, getInvoiceTitle, getInvoiceNumber, getBusinessName;
   private String checkEditBusiness = "";
   /**
    * Taken from the launching extras. At save time a 0 is replaced by the id stored in the invoice
    * row.
    */
   private int savedClientID = 0, savedBusinessID = 0;
   DBClientsTable mDatabaseNewClient;
   private MaxInterstitialAd interstitialAd;
   // Runs the delayed ad reloads; onDestroy drops the ones still waiting.
   private final Handler adRetryHandler = new Handler();
   private MaxAdView adView;

    /**
     * Must hold the saved currency before initView runs, because initView copies it into every
     * currency label.
     */
    private String CURRENCY="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_invoices);

        CURRENCY= UserCurrency.getCurrency(InvoicesActivity.this); // Get the currently user saved currency.

        // Runs after CURRENCY is read and before any view field is used below.
        initView();
        // The launching Intent must carry extras. A missing key reads as 0, which for the invoice
        // id means row 0 is looked up.
        newInvoiceAdapterIDForEdit = getIntent().getExtras().getInt("savedinvocieAdapterIDforEdit");
        newInvoiceIDForEdit = getIntent().getExtras().getInt("savedinvoiceIDforEdit");
        savedClientID = getIntent().getExtras().getInt("savedClientIDForEdit");
        savedBusinessID = getIntent().getExtras().getInt("savedBusinessIDForEdit");
        EditableOrNot = getIntent().getExtras().getInt("toShowEditTextOnTop");
        // Any value other than 1, including a missing extra, gives the new-invoice title. The
        // delete button is then INVISIBLE, so it still takes its layout space.
        if (EditableOrNot == 1) {
            tv_newInvoiceEditOrUpdate.setText("Edit invoice");
            btn_delete.setVisibility(View.VISIBLE);
        } else {
            tv_newInvoiceEditOrUpdate.setText("New invoice");
            btn_delete.setVisibility(View.INVISIBLE);
        }

        // Both lists stack vertically and have fixed size. Their heights are capped in onResume
        // once they hold more than four rows.
        LinearLayoutManager manager = new LinearLayoutManager(InvoicesActivity.this);
        rvlist.setLayoutManager(manager);
        rvlist.setHasFixedSize(true);

        LinearLayoutManager photoManager = new LinearLayoutManager(InvoicesActivity.this);
        rvlist_photo.setLayoutManager(photoManager);
        rvlist_photo.setHasFixedSize(true);

        // Each helper is built once here and reused by every handler. onDestroy closes only
        // mDatabase.
        mDatabase = new DBInvoiceItems(this);
        mNewInvoiceDatabase = new DBNewInvoice(this);
        mDatabasePhoto = new DBPhotoTable(this);
        mDatabaseAddNewPayment = new DBAddnewPayment(this);
        mDatabaseNewClient = new DBClientsTable(this);

        Context mContext = getApplicationContext();

        //Check if the database exist in application package folder or not
        if (!mContext.getDatabasePath("invoicemaker.db").exists()) {
            //If the database doesn't exist, create or open database
            mDatabase.getReadableDatabase();
            mDatabasePhoto.getReadableDatabase();
            mDatabaseAddNewPayment.getReadableDatabase();

            //Copy db
            if (copyDatabase(InvoicesActivity.this)) {
                Log.e("InvoiceActivityDatabase", "Copy database success");
            } else {
                Log.e("InvoiceActivityDatabase", "Copy data error");
                return;
            }
        }

        // Needs the helpers created above. It paints the first status label, which getAllTotals
        // may replace later from onResume when the invoice has items.
        getDataShowInTextViewFromDB();
        initListener();

        // When the flag is set, interstitialAd stays null. Every "show ad if ready" check in the
        // handlers is therefore skipped, and only the banner is hidden and stopped.
        if (SharedPrefPurchased.getsavedPurchased(InvoicesActivity.this, "ads_remove").
                equals("ads_remove")) {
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
     * Reads the invoice row once and fills the header, paid-date text, signature and instruction
     * rows, and the discount, tax and payment rows. It then sets the status label in two passes,
     * where the second pass decides the result.
     */
    private void getDataShowInTextViewFromDB() {
        NewInvoicePOJO newInvoicePOJO = mNewInvoiceDatabase.getItemByid(newInvoiceIDForEdit);
        String invoiceNumber = newInvoicePOJO.getInvoiceNumber();
        tv_invoiceNumber.setText(invoiceNumber + "");
        String showCurrentDate = newInvoicePOJO.getInvoiceCurrentDate();
        // The top date shows the invoice's current date. When that is empty, today's date in
        // MM/dd/yyyy is shown instead.
        if (!showCurrentDate.equals("")) {
            tv_showDueDate.setText(showCurrentDate + "");
        } else {
            String currentDateInsteadOfOneMont = getCurrentDateForPayment();
            tv_showDueDate.setText(currentDateInsteadOfOneMont + "");
        }
        getInvoiceTitle = newInvoicePOJO.getInvoiceTitle();
        getInvoiceNumber = newInvoicePOJO.getInvoiceNumber();

        //set paid date
        String paidDate = newInvoicePOJO.getInvoicePaymentPaidDate();
        // A stored paid date gives "Paid(date)". The check after the amount resets the text to
        // "Payment" when the paid amount is 0 or less, even when a date is stored.
        if (!paidDate.equals("")) {
            tv_paymentText.setText("Paid(" + paidDate + ")");
        } else {
            tv_paymentText.setText("Payment");
        }
        double invoicePaidAmountPrice = newInvoicePOJO.getInvoicePaymentAmount();
        tv_paymentPrice.setText(String.format("%.2f", invoicePaidAmountPrice));
        if (invoicePaidAmountPrice <= 0) {
            tv_paymentText.setText("Payment");
        }
        //Display Signature
        String signatureCheck = newInvoicePOJO.getInvoiceSignature();
        // This only ever makes the row visible. With no signature stored, the row keeps whatever
        // visibility the layout gives it.
        if (!signatureCheck.equals("")) {
            signature_addPhoto.setVisibility(View.VISIBLE);
        }
        //Display notes if editText have any data
        String notesCheck = newInvoicePOJO.getInvoiceNotes();
        if (!notesCheck.equals("")) {
            et_Notes.setText(notesCheck);
        }

        //Display payment instruction
        DBPaymentInstructionsTable mDatabasePaymentInstruction = new DBPaymentInstructionsTable(InvoicesActivity.this);
        // The instructions come from the row at StaticVariables.PaymentInstructionsID, not from
        // this invoice's own row.
        NewPaymentInstructionPOJO newPaymentInstructionPOJO = mDatabasePaymentInstruction.getItemByid(StaticVariables.PaymentInstructionsID);
        String paymentPaypal = newPaymentInstructionPOJO.getPaymentPaypal();
        String paymentCheque = newPaymentInstructionPOJO.getPaymentCheques();
        String paymentBank = newPaymentInstructionPOJO.getPaymentBank();
        String paymentOthers = newPaymentInstructionPOJO.getPaymentOthers();
        // Each field is compared with a single space, so the row shows as soon as any one of the
        // four holds something else.
        if (!paymentPaypal.equals(" ") || !paymentCheque.equals(" ") || !paymentBank.equals(" ") || !paymentOthers.equals(" ")) {
            payment_addPhoto.setVisibility(View.VISIBLE);
        }

        //show discount, tax and payment rows depending on the saved values
        int discountType = newInvoicePOJO.getInvoiceDiscountType();
        // Type 0 means no discount: the "add" prompt shows and the amount row is hidden. Every
        // other type shows the amount row.
        if (discountType == 0) {
            tv_addDiscount.setVisibility(View.VISIBLE);
            tv_discountText.setVisibility(View.INVISIBLE);
            ll_addDiscount.setVisibility(View.INVISIBLE);

        } else {
            tv_addDiscount.setVisibility(View.INVISIBLE);
            tv_discountText.setVisibility(View.VISIBLE);
            ll_addDiscount.setVisibility(View.VISIBLE);
        }
        // Same rule for tax: type 0 shows the add prompt, and any other type shows the tax row.
        int tax = newInvoicePOJO.getInvoiceTaxType();
        if (tax == 0) {
            tv_addTax.setVisibility(View.VISIBLE);
            tv_taxText.setVisibility(View.INVISIBLE);
            ll_taxPrice.setVisibility(View.INVISIBLE);

        } else {
            tv_addTax.setVisibility(View.INVISIBLE);
            tv_taxText.setVisibility(View.VISIBLE);
            ll_taxPrice.setVisibility(View.VISIBLE);
        }
        double paymentAmountCheck = newInvoicePOJO.getInvoicePaymentAmount();
        // Only an amount of exactly 0 shows the add-payment prompt. A negative amount shows the
        // payment row.
        if (paymentAmountCheck == 0) {
            tv_addPayment.setVisibility(View.VISIBLE);
            tv_paymentText.setVisibility(View.INVISIBLE);
            ll_addPayment.setVisibility(View.INVISIBLE);

        } else {
            tv_addPayment.setVisibility(View.INVISIBLE);
            tv_paymentText.setVisibility(View.VISIBLE);
            ll_addPayment.setVisibility(View.VISIBLE);
        }
        String startDate = newInvoicePOJO.getInvoiceCurrentDate();//this is current date
        String endDate = newInvoicePOJO.getInvoiceDueDate();//this is due date
        // The stored dates are compared as dates. 0 means the same day or no due date.
        int comparison = compareDates(startDate, endDate);
        // Negative means the start date is before the due date. For example, a due date 30 days
        // after the start gives "Due on 30 Days".
        if (comparison < 0) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
            Date date1 = null;
            try {
                date1 = simpleDateFormat.parse(startDate);
                Date date2 = simpleDateFormat.parse(endDate);
                if (getDaysDifference(date2, date1) < 0) {
                    overDueDate();
                } else {
                    tv_dueDate.setText("Due on " + getDaysDifference(date2, date1) + " Days");
                    Drawable dueOnBackground = ContextCompat.getDrawable(InvoicesActivity.this, R.drawable.border_lines_due_on);
                    tv_dueDate.setBackground(dueOnBackground);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            overDueDate();
        }

        // Runs after the due-date block above, so its label and colours win. Unpaid shows days
        // left, "No due date" for the same day or no due date, or Overdue. Paid always shows Paid.
        // A stored "overdue" changes the label only when the start date is after the due date;
        // otherwise the earlier text stays and Status keeps its default "unpaid".
        String status = newInvoicePOJO.getInvoiceStatus();
        // "Unpaid" is always replaced by one of the three branches below. compareDates is negative
        // only after both dates parsed, so the parse inside cannot fail.
        if (status.equals("unpaid")) {
            tv_dueDate.setText("Unpaid");
            Status = "unpaid";
            tv_dueDate.setTextColor(getResources().getColor(R.color.black_color));
            btn_markPaid.setVisibility(View.VISIBLE);
            btn_markUnPaid.setVisibility(View.INVISIBLE);
            startDate = newInvoicePOJO.getInvoiceCurrentDate();//this is current date
            endDate = newInvoicePOJO.getInvoiceDueDate();
            comparison = compareDates(startDate, endDate);
            // The text colour stays black from above, and only the background changes to the
            // due-on style.
            if (comparison < 0) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
                Date date1 = null;
                try {
                    date1 = simpleDateFormat.parse(startDate);
                    Date date2 = simpleDateFormat.parse(endDate);
                    tv_dueDate.setText("Due on " + getDaysDifference(date2, date1) + " Days");
                    Drawable dueOnBackground = ContextCompat.getDrawable(InvoicesActivity.this, R.drawable.border_lines_due_on);
                    tv_dueDate.setBackground(dueOnBackground);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if (comparison == 0) {
                tv_dueDate.setText("No due date");
                Drawable noDueDateBackground = ContextCompat.getDrawable(InvoicesActivity.this, R.drawable.border_lines_no_date);
                tv_dueDate.setBackground(noDueDateBackground);
                tv_dueDate.setTextColor(getResources().getColor(R.color.black_color));
            } else {
                overDueDate();
                Status = "overdue";
            }
        } else if (status.equals("paid")) {
            tv_dueDate.setText("Paid");
            Status = "paid";
            Drawable paidBackground = ContextCompat.getDrawable(InvoicesActivity.this, R.drawable.border_lines_paid);
            tv_dueDate.setTextColor(getResources().getColor(R.color.white));
            tv_dueDate.setBackground(paidBackground);
            btn_markPaid.setVisibility(View.INVISIBLE);
            btn_markUnPaid.setVisibility(View.VISIBLE);
        } else if (status.equals("overdue")) {
            startDate = newInvoicePOJO.getInvoiceCurrentDate();//this is current date
            endDate = newInvoicePOJO.getInvoiceDueDate();
            comparison = compareDates(startDate, endDate);
            if (comparison > 0) {
                overDueDate();
                Status = "overdue";
                btn_markPaid.setVisibility(View.VISIBLE);
                btn_markUnPaid.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Sets only the label and its colours. Callers that need Status to read "overdue" set it
     * themselves.
     */
    private void overDueDate() {
        tv_dueDate.setText("Overdue");
        Drawable overdueBackground = ContextCompat.getDrawable(InvoicesActivity.this, R.drawable.border_lines_overdue);
        tv_dueDate.setTextColor(getResources().getColor(R.color.white));
        tv_dueDate.setBackground(overdueBackground);
    }

    /**
     * Today's date as MM/dd/yyyy in the device locale. It is used as the fallback top date, as the
     * date of a mark-paid payment, as the paid date, and as the saved due date of a paid invoice.
     */
    private String getCurrentDateForPayment() {
        Date c = Calendar.getInstance().getTime();
        System.out.println("Current time => " + c);
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
        String formattedDate = df.format(c);
        return formattedDate;
    }

    // Whole days from toDate until fromDate
    public static int getDaysDifference(Date fromDate, Date toDate) {
        // The millisecond gap is divided by 86,400,000 and truncated toward zero: 36 hours gives
        // 1, and minus 36 hours gives -1. A span crossing a daylight-saving change one hour short
        // of whole days counts one day less.
        return (int) ((fromDate.getTime() - toDate.getTime()) / (1000 * 60 * 60 * 24));
    }

    // Compares two MM/dd/yyyy dates as dates; an empty or unreadable due date counts as no due
    // date and gives 0, as the same day does.
    private static int compareDates(String startDate, String endDate) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
        try {
            // Returns the Date.compareTo result: negative, 0 or positive. An unreadable start date
            // also gives 0, and the default lenient parsing rolls out-of-range fields such as
            // month 13 into the next year.
            return simpleDateFormat.parse(startDate).compareTo(simpleDateFormat.parse(endDate));
        } catch (ParseException e) {
            return 0;
        }
    }

    //Copy database to the folder
    private boolean copyDatabase(Context context) {
        // Streams the bundled asset into the app database path in 1024-byte chunks. Any exception,
        // such as a missing asset, is printed and gives false, which makes onCreate stop early.
        try {
            InputStream inputStream = context.getAssets().open("invoicemaker.db");
            // The same file that getDatabasePath checks in onCreate.
            String outFileName = context.getDatabasePath("invoicemaker.db").getPath();
            OutputStream outputStream = new FileOutputStream(outFileName);
            byte[] buff = new byte[1024];
            int length = 0;
            // read returns -1 at the end of the asset, which ends the loop. The write uses only
            // the bytes actually read in each pass.
            while ((length = inputStream.read(buff)) > 0) {
                outputStream.write(buff, 0, length);
            }
            outputStream.flush();
            outputStream.close();
            Log.w("AddNewItem", "DB copied");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Screens that edit invoice-level data get the adapter id, invoice id and edit flag, then this
     * activity finishes. The item and photo screens are opened without finishing, so onResume
     * refreshes the lists and totals when they close.
     */
    private void initListener() {

        rl_invoiceNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A loaded interstitial is shown before opening the number editor. When ads are
                // removed the field is null and the check skips it.
                if(interstitialAd!=null){
                    if(interstitialAd.isReady()){
                        interstitialAd.showAd();
                    }
                }
                Intent intent = new Intent(InvoicesActivity.this, AddNewInvoice.class);
                intent.putExtra("savedinvocieAdapterIDforEdit", newInvoiceAdapterIDForEdit);
                intent.putExtra("savedinvoiceIDforEdit", newInvoiceIDForEdit);
                intent.putExtra("toShowEditTextOnTop", EditableOrNot);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });


        // Tapping the date opens the same invoice editor as the number row, without the ad.
        tv_showDueDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(InvoicesActivity.this, AddNewInvoice.class);
                intent.putExtra("savedinvocieAdapterIDforEdit", newInvoiceAdapterIDForEdit);
                intent.putExtra("savedinvoiceIDforEdit", newInvoiceIDForEdit);
                intent.putExtra("toShowEditTextOnTop", EditableOrNot);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });
        // Three cases. A shown business name with a stored id edits that business. A stored id of
        // 0 passes 0. A stored id with no name shown passes the clients helper's last id plus 1.
        cv_addBusiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is read fresh from the invoice row, not from savedBusinessID, so it
                // reflects what the business screen last saved.
                int businessID = mNewInvoiceDatabase.getItemByid(newInvoiceIDForEdit).getBusinessID();
                // checkEditBusiness is non-empty both when a name is stored and when the stored
                // name is null, so both cases reach the first branch.
                if (!checkEditBusiness.equals("") && businessID != 0) {
                    Intent intent = new Intent(InvoicesActivity.this, BusinessInformation.class);
                    intent.putExtra("savedinvocieAdapterIDforEdit", newInvoiceAdapterIDForEdit);
                    intent.putExtra("savedinvoiceIDforEdit", newInvoiceIDForEdit);
                    intent.putExtra("toShowEditTextOnTop", EditableOrNot);
                    intent.putExtra("savedBusinessIDForEdit", businessID);
                    intent.putExtra("ClickedCheckBooleanBusiness", "");
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                } else if (businessID == 0) {
                    Intent intent = new Intent(InvoicesActivity.this, BusinessInformation.class);
                    intent.putExtra("savedinvocieAdapterIDforEdit", newInvoiceAdapterIDForEdit);
                    intent.putExtra("savedinvoiceIDforEdit", newInvoiceIDForEdit);
                    intent.putExtra("toShowEditTextOnTop", EditableOrNot);
                    intent.putExtra("savedBusinessIDForEdit", 0);
                    intent.putExtra("ClickedCheckBooleanBusiness", "");
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                } else {
                    int newBusinessId = mDatabaseNewClient.getLastId() + 1;
                    Intent intent = new Intent(InvoicesActivity.this, BusinessInformation.class);
                    intent.putExtra("savedinvocieAdapterIDforEdit", newInvoiceAdapterIDForEdit);
                    intent.putExtra("savedinvoiceIDforEdit", newInvoiceIDForEdit);
                    intent.putExtra("toShowEditTextOnTop", EditableOrNot);
                    intent.putExtra("savedBusinessIDForEdit", newBusinessId);
                    intent.putExtra("ClickedCheckBooleanBusiness", "");
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
        });
        // Same three cases as the business card, applied to the client id, the client screen and
        // checkEditClient.
        rl_toClient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int clientID = mNewInvoiceDatabase.getItemByid(newInvoiceIDForEdit).getClientID();
                if (!checkEditClient.equals("") && clientID != 0) {
                    Intent intent = new Intent(InvoicesActivity.this, ClientInformation.class);
                    intent.putExtra("savedinvocieAdapterIDforEdit", newInvoiceAdapterIDForEdit);
                    intent.putExtra("savedinvoiceIDforEdit", newInvoiceIDForEdit);
                    intent.putExtra("toShowEditTextOnTop", EditableOrNot);
                    intent.putExtra("savedClientIDForEdit", clientID);
                    intent.putExtra("ClickedCheckBoolean", "");
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                } else if (clientID == 0) {
                    Intent intent = new Intent(InvoicesActivity.this, ClientInformation.class);
                    intent.putExtra("savedinvocieAdapterIDforEdit", newInvoiceAdapterIDForEdit);
                    intent.putExtra("savedinvoiceIDforEdit", newInvoiceIDForEdit);
                    intent.putExtra("toShowEditTextOnTop", EditableOrNot);
                    intent.putExtra("savedClientIDForEdit", 0);
                    intent.putExtra("ClickedCheckBoolean", "");
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                } else {
                    int newClientId = mDatabaseNewClient.getLastId() + 1;
                    Intent intent = new Intent(InvoicesActivity.this, ClientInformation.class);
                    intent.putExtra("savedinvocieAdapterIDforEdit", newInvoiceAdapterIDForEdit);
                    intent.putExtra("savedinvoiceIDforEdit", newInvoiceIDForEdit);
                    intent.putExtra("toShowEditTextOnTop", EditableOrNot);
                    intent.putExtra("savedClientIDForEdit", newClientId);
                    intent.putExtra("ClickedCheckBoolean", "");
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
        });
        // The item id passed is what the adapter's getItemById returns while the list has rows,
        // otherwise 0. This entry point passes no edit flag.
        rl_addItemDummy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(InvoicesActivity.this, AddNewItem.class);
                NewInvoicePOJO newInvoicePOJO = mNewInvoiceDatabase.getItemByid(newInvoiceIDForEdit);
                int invoiceID = newInvoicePOJO.getInvoiceID();

                if (invoiceItemAdapter != null && invoiceItemAdapter.getItemCount() != 0) {
                    int invoiceItemAdapterID = invoiceItemAdapter.getItemById();

                    intent.putExtra("InvoiceID", invoiceID);
                    intent.putExtra("itemid", invoiceItemAdapterID);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                } else {

                    intent.putExtra("InvoiceID", invoiceID);
                    intent.putExtra("itemid", 0);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            }
        });
        // Same as the dummy row above, but it also passes the edit flag on to AddNewItem.
        btn_addNewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(InvoicesActivity.this, AddNewItem.class);
                NewInvoicePOJO newInvoicePOJO = mNewInvoiceDatabase.getItemByid(newInvoiceIDForEdit);
                int invoiceID = newInvoicePOJO.getInvoiceID();

                if (invoiceItemAdapter != null && invoiceItemAdapter.getItemCount() != 0) {
                    int invoiceItemAdapterID = invoiceItemAdapter.getItemById();

                    intent.putExtra("InvoiceID", invoiceID);
                    intent.putExtra("itemid", invoiceItemAdapterID);
                    intent.putExtra("toShowEditTextOnTop", EditableOrNot);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                } else {

                    intent.putExtra("InvoiceID", invoiceID);
                    intent.putExtra("itemid", 0);
                    intent.putExtra("toShowEditTextOnTop", EditableOrNot);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            }
        });
        rl_discount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The discount screen edits the stored discount type and amount. When this screen
                // is opened again, the discount methods read them back from the row.
                Intent intent = new Intent(InvoicesActivity.this, InvoiceDiscount.class);
                intent.putExtra("savedinvocieAdapterIDforEdit", newInvoiceAdapterIDForEdit);
                intent.putExtra("savedinvoiceIDforEdit", newInvoiceIDForEdit);
                intent.putExtra("toShowEditTextOnTop", EditableOrNot);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });

        rl_taxRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tax screen edits the stored tax type, label, rate and inclusive flag, which
                // getTotalTaxInclusiveAndNonExculusive reads from the row.
                Intent intent = new Intent(InvoicesActivity.this, AddTaxActivity.class);
                intent.putExtra("savedinvocieAdapterIDforEdit", newInvoiceAdapterIDForEdit);
                intent.putExtra("savedinvoiceIDforEdit", newInvoiceIDForEdit);
                intent.putExtra("toShowEditTextOnTop", EditableOrNot);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });

        rl_addPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(interstitialAd!=null){
                    if(interstitialAd.isReady()){
                        interstitialAd.showAd();
                    }
                }

                NewInvoicePOJO newInvoicePOJO = mNewInvoiceDatabase.getItemByid(newInvoiceIDForEdit);
                // Stores the current total in the row before AddNewPayment opens. If onResume
                // never computed totals because the invoice has no items, 0 is stored.
                newInvoicePOJO.setInvoiceTotal(TotalAmount);
                long checkTotalUpdated = mNewInvoiceDatabase.updateItem(newInvoicePOJO);
                if (checkTotalUpdated >= 0) {
                    Log.e("InvoiceAllActivity", "Total Amount updated");
                } else {
                    Log.e("InvoiceAllActivity", "Total Amount updated");
                }

                Intent intent = new Intent(InvoicesActivity.this, AddNewPayment.class);
                intent.putExtra("savedinvocieAdapterIDforEdit", newInvoiceAdapterIDForEdit);
                intent.putExtra("savedinvoiceIDforEdit", newInvoiceIDForEdit);
                intent.putExtra("toShowEditTextOnTop", EditableOrNot);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });
        // Same pattern as the item rows: the photo id comes from the photo adapter's getItemById
        // while it has rows, otherwise 0, and this screen stays open.
        rl_addPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(InvoicesActivity.this, AddInvoicePhoto.class);
                NewInvoicePOJO newInvoicePOJO = mNewInvoiceDatabase.getItemByid(newInvoiceIDForEdit);
                int invoiceID = newInvoicePOJO.getInvoiceID();

                if (invoicePhotoAdapter != null && invoicePhotoAdapter.getItemCount() != 0) {
                    int invoicePhotoAdapterID = invoicePhotoAdapter.getItemById();

                    intent.putExtra("InvoiceID", invoiceID);
                    intent.putExtra("photoid", invoicePhotoAdapterID);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                } else {

                    intent.putExtra("InvoiceID", invoiceID);
                    intent.putExtra("photoid", 0);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            }
        });
        tv_paymentInstructions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Instructions live in their own table under a shared id, so this screen finishes
                // and onCreate later reads them back for the row visibility check.
                Intent intent = new Intent(InvoicesActivity.this, PaymentInstructions.class);
                intent.putExtra("savedinvocieAdapterIDforEdit", newInvoiceAdapterIDForEdit);
                intent.putExtra("savedinvoiceIDforEdit", newInvoiceIDForEdit);
                intent.putExtra("toShowEditTextOnTop", EditableOrNot);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });

        tv_signature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The signature row becomes visible only on a later onCreate that finds a stored
                // signature.
                Intent intent = new Intent(InvoicesActivity.this, Signature.class);
                intent.putExtra("savedinvocieAdapterIDforEdit", newInvoiceAdapterIDForEdit);
                intent.putExtra("savedinvoiceIDforEdit", newInvoiceIDForEdit);
                intent.putExtra("toShowEditTextOnTop", EditableOrNot);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });

        btn_markPaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interstitialAd!=null){
                    if(interstitialAd.isReady()){
                        interstitialAd.showAd();
                    }
                }
                // The label and buttons switch to paid before the database work, so they stay that
                // way even when the recording below fails.
                tv_dueDate.setText("Paid");
                Status = "paid";
                Drawable paidBackground = ContextCompat.getDrawable(InvoicesActivity.this, R.drawable.border_lines_paid);
                tv_dueDate.setTextColor(getResources().getColor(R.color.white));
                tv_dueDate.setBackground(paidBackground);
                btn_markPaid.setVisibility(View.INVISIBLE);
                btn_markUnPaid.setVisibility(View.VISIBLE);

                NewInvoicePOJO newInvoicePOJO = mNewInvoiceDatabase.getItemByid(newInvoiceIDForEdit);
                double balanceDueRecord = newInvoicePOJO.getInvoiceBalanceDue();
                // A stored balance of 0 falls back to the balance shown on screen. That text is
                // written with Locale.US, so it parses with a dot. Text that does not parse shows
                // a toast and leaves the balance at 0.
                if (balanceDueRecord == 0) {
                    String balanceDueString = tv_balanceDue.getText().toString();
                    try {
                        balanceDueRecord = Double.parseDouble(balanceDueString);
                    } catch (NumberFormatException ex) {
                        Toast.makeText(InvoicesActivity.this, "Your Balance Due is not in valid format", Toast.LENGTH_LONG).show();
                    }
                }

                // A balance of exactly 0 records nothing, so the label reads Paid with no payment
                // row added. A negative balance is recorded as a negative payment.
                if (balanceDueRecord != 0) {
                    double oldePaidAmount = newInvoicePOJO.getInvoicePaymentAmount();

                    // The new payment takes the payments table's last id plus 1, is rounded to two
                    // decimals by convertIntoDecimal, and gets method "Other", today's date and an
                    // empty note.
                    NewPaymentPOJO newPaymentPOJO = new NewPaymentPOJO(newInvoiceIDForEdit, mDatabaseAddNewPayment.getLastId() + 1,
                            convertIntoDecimal(balanceDueRecord),
                            "Other", getCurrentDateForPayment(), "");
                    long checkPaymentAdded = mDatabaseAddNewPayment.addItem(newPaymentPOJO);
                    if (checkPaymentAdded >= 0) {
                        // For example, paid 20 with 100.00 due gives 120 paid and a balance of 0.
                        // The stored status field is not changed here; Status reaches the row only
                        // when the invoice is saved.
                        double updateAmountPaid = balanceDueRecord + oldePaidAmount;
                        newInvoicePOJO.setInvoicePaymentAmount(updateAmountPaid);


                        newInvoicePOJO.setInvoiceBalanceDue(0);
                        String currentDate = getCurrentDateForPayment();
                        newInvoicePOJO.setInvoicePaymentPaidDate(currentDate);
                        long checkUpdate = mNewInvoiceDatabase.updateItem(newInvoicePOJO);
                        if (checkUpdate >= 0) {
                            // Locale.US keeps a dot decimal so this text can be parsed back by
                            // mark-paid and the save step. The other amount labels use the device
                            // locale and are not read back in this class.
                            tv_balanceDue.setText(String.format(Locale.US, "%.2f", newInvoicePOJO.getInvoiceBalanceDue()));
                            String paidDate = newInvoicePOJO.getInvoicePaymentPaidDate();
                            if (!paidDate.equals("")) {
                                tv_paymentText.setText("Paid(" + paidDate + ")");
                            } else {
                                tv_paymentText.setText("Payment");
                            }
                            // Only the item list is refreshed. Totals are not recomputed, so
                            // TotalAmount keeps its last value.
                            if (invoiceItemAdapter != null) {
                                dataModels = mDatabase.getListItemsByInvoiceID(newInvoiceIDForEdit);
                                invoiceItemAdapter.updateList(dataModels);
                            }
                            tv_paymentPrice.setText(String.format("%.2f", newInvoicePOJO.getInvoicePaymentAmount()));
                            Log.e("InvoiceActivity", "Balance Due Updated");
                        } else {
                            Log.e("InvoiceActivity", "Balance Due Updating failed");
                        }

                        Log.e("AddNewPayment", "Balance Due Updated");

                    } else {
                        Log.e("AddNewPayment", "Balance Due Updated Failed");
                    }
                }

            }
        });

        btn_markUnPaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label first reads "UnPaid" and is then replaced by the due-date state below.
                // The zero branch keeps the unpaid background and black text.
                tv_dueDate.setText("UnPaid");
                Status = "unpaid";
                Drawable unpaidBackground = ContextCompat.getDrawable(InvoicesActivity.this, R.drawable.border_lines_un_paid);
                tv_dueDate.setBackground(unpaidBackground);
                tv_dueDate.setTextColor(getResources().getColor(R.color.black_color));

                NewInvoicePOJO newInvoicePOJO = mNewInvoiceDatabase.getItemByid(newInvoiceIDForEdit);
                String startDate = newInvoicePOJO.getInvoiceCurrentDate();//this is current date
                String endDate = newInvoicePOJO.getInvoiceDueDate();
                int comparison = compareDates(startDate, endDate);
                if (comparison < 0) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
                    Date date1 = null;
                    try {
                        date1 = simpleDateFormat.parse(startDate);
                        Date date2 = simpleDateFormat.parse(endDate);
                        tv_dueDate.setText("Due on " + getDaysDifference(date2, date1) + " Days");
                        Drawable dueOnBackground = ContextCompat.getDrawable(InvoicesActivity.this, R.drawable.border_lines_due_on);
                        tv_dueDate.setBackground(dueOnBackground);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else if (comparison == 0) {
                    tv_dueDate.setText("No due date");
                } else {
                    tv_dueDate.setText("Overdue");
                    Status = "overdue";
                    Drawable overdueBackground = ContextCompat.getDrawable(InvoicesActivity.this, R.drawable.border_lines_overdue);
                    tv_dueDate.setTextColor(getResources().getColor(R.color.white));
                    tv_dueDate.setBackground(overdueBackground);
                }
                btn_markPaid.setVisibility(View.VISIBLE);
                btn_markUnPaid.setVisibility(View.INVISIBLE);
                double paidAmountCheck = newInvoicePOJO.getInvoicePaymentAmount();
                // Only when something was paid: the balance returns to TotalAmount, the paid
                // amount becomes 0, and after a successful update every payment row of this
                // invoice is deleted. The stored paid date is left as it is.
                if (paidAmountCheck > 0) {
                    newInvoicePOJO.setInvoiceBalanceDue(TotalAmount);
                    double paidAmount = 0;
                    newInvoicePOJO.setInvoicePaymentAmount(paidAmount);
                    long checkUpdated = mNewInvoiceDatabase.updateItem(newInvoicePOJO);
                    if (checkUpdated >= 0) {
                        mDatabaseAddNewPayment.deleteItemByInvoiceId(newInvoiceIDForEdit);
                        tv_balanceDue.setText(String.format(Locale.US, "%.2f", newInvoicePOJO.getInvoiceBalanceDue()));
                        tv_paymentText.setText("Payment");
                        tv_paymentPrice.setText(String.format("%.2f", newInvoicePOJO.getInvoicePaymentAmount()));
                        Log.e("InvoiceActivity", "Balance Due Updated");
                    } else {
                        Log.e("InvoiceActivity", "Balance Due Updating failed");
                    }
                }
            }
        });

        // Saves the invoice and closes the screen, the same as the back button and system back.
        btn_updateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingAllValuesUpdateToDatabase();
            }
        });
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is deleted until "Yes" is pressed. "No" just closes the dialog.
                new AlertDialog.Builder(new ContextThemeWrapper(InvoicesActivity.this, R.style.datepicker))
                        .setIcon(R.drawable.ic_delete_dialog)
                        .setTitle("Delete this invoice?")
                        .setMessage("Are you sure! you want to delete this invoice?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The list adapter is built over all invoices and refreshed
                                // after the delete. When the table is empty, the field stays
                                // null, nothing is deleted and the screen stays open.
                                invoiceDataModel = mNewInvoiceDatabase.getListItems();
                                if (invoiceDataModel.size() > 0) {
                                    invoicesAllViewAdapter = new InvoicesAllViewAdapter(InvoicesActivity.this.getApplicationContext(), invoiceDataModel);
                                } else {
                                    Log.e("InvoiceActivityDatabase", "There is no invoice in the database. Start adding now");
                                }
                                if (invoicesAllViewAdapter != null) {
                                    // The invoice row goes with its items, payments and photos.
                                    mNewInvoiceDatabase.deleteItemById(newInvoiceIDForEdit);
                                    mDatabase.deleteItemByInvoiceId(newInvoiceIDForEdit);
                                    mDatabaseAddNewPayment.deleteItemByInvoiceId(newInvoiceIDForEdit);
                                    // Photo rows are removed one id at a time from the list read
                                    // for this invoice.
                                    for (NewPhotoPOJO photo : mDatabasePhoto.getListItemsByInvoiceID(newInvoiceIDForEdit)) {
                                        mDatabasePhoto.deleteItemById(photo.getPhotoID());
                                    }
                                    invoiceDataModel = mNewInvoiceDatabase.getListItems();
                                    invoicesAllViewAdapter.updateList(invoiceDataModel);
                                    // Closing the screen only after the deletes keeps the later
                                    // save paths from writing the removed invoice row back.
                                    finish();
                                }
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();
            }
        });
        // Saving here also finishes the activity, so back never leaves without writing the row.
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingAllValuesUpdateToDatabase();
            }
        });
        btn_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getBusinessName stays null until onResume reads a non-null name. "No Business"
                // is also refused, and the help dialog shows instead.
                if (getBusinessName == null || getBusinessName.equals("No Business")) {
                    ReportBug.TryDifferentNameOrContactSupport(InvoicesActivity.this,"Business name cannot be empty, please enter business name");

                } else {
                    // settingAllValuesUpdateToDatabase already calls finish(). The preview is
                    // still started from the finishing activity with the same id extras.
                    settingAllValuesUpdateToDatabase();
                    Intent intent = new Intent(InvoicesActivity.this, InvoiceMakerPreview.class);
                    intent.putExtra("savedinvocieAdapterIDforEdit", newInvoiceAdapterIDForEdit);
                    intent.putExtra("savedinvoiceIDforEdit", newInvoiceIDForEdit);
                    intent.putExtra("toShowEditTextOnTop", EditableOrNot);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
        });
    }

    /**
     * Rebuilds the whole invoice row from stored values plus screen state: cached title, number
     * and names, item subtotal, shown balance, notes text, TotalAmount and Status. It then writes
     * the row and closes the screen whatever the update returns.
     */
    private void settingAllValuesUpdateToDatabase() {
        if(interstitialAd!=null){
            if(interstitialAd.isReady()){
                interstitialAd.showAd();
            }
        }
        NewInvoicePOJO newInvoicePOJO = mNewInvoiceDatabase.getItemByid(newInvoiceIDForEdit);
        String currentDate = newInvoicePOJO.getInvoiceCurrentDate();
        String month = newInvoicePOJO.getInvoiceMonth();
        String year = newInvoicePOJO.getInvoiceYear();
        String dueDate = newInvoicePOJO.getInvoiceDueDate();
        String terms = newInvoicePOJO.getInvoiceTerms();
        String poNumber = newInvoicePOJO.getInvoicePOnumber();
        double discountAmount = newInvoicePOJO.getInvoiceDiscountAmount();
        int discountType = newInvoicePOJO.getInvoiceDiscountType();
        double subTotal = 0;
        // The subtotal stays 0 when no item adapter exists, that is, when the invoice had no items
        // on any onResume so far.
        if (dataModels != null && invoiceItemAdapter != null) {
            subTotal = invoiceItemAdapter.getTotal(dataModels);
        }
        int taxType = newInvoicePOJO.getInvoiceTaxType();
        String taxNameLable = newInvoicePOJO.getInvoiceTaxLable();
        int taxInclusiveOrNot = newInvoicePOJO.getInvoiceTaxInclusive();
        double taxRate = newInvoicePOJO.getInvoiceTaxRate();
        String paymentMadeDate = newInvoicePOJO.getInvoicePaymentPaidDate();
        double amountPaid = newInvoicePOJO.getInvoicePaymentAmount();
        double balanceDueToSave = 0;
        try {
            // Holds the last balance the totals methods or the paid buttons wrote, in Locale.US
            // form. A text that is not a number saves a balance of 0.
            balanceDueToSave = Double.parseDouble(tv_balanceDue.getText().toString());
        } catch (NumberFormatException ex) {
            // keep 0 when the shown balance is not a number
        }
        String signatureChecked = newInvoicePOJO.getInvoiceSignature();
        String notesChecks = et_Notes.getText().toString();

        // Ids from the launching extras win. 0 means none was passed, so the stored id is kept.
        if (savedClientID == 0) {
            savedClientID = newInvoicePOJO.getClientID();
        }
        if (savedBusinessID == 0) {
            savedBusinessID = newInvoicePOJO.getBusinessID();
        }
        String invoiceEmailStatus = newInvoicePOJO.getInvoiceStatusEmail();
        // A paid invoice is saved with today's date as its due date, replacing the stored one.
        if (Status.equals("paid")) {
            dueDate = getCurrentDateForPayment();
        }
        DBPaymentInstructionsTable mDatabasePaymentInstruction = new DBPaymentInstructionsTable(InvoicesActivity.this);
        NewPaymentInstructionPOJO newPaymentInstructionPOJO = mDatabasePaymentInstruction.getItemByid(StaticVariables.PaymentInstructionsID);
        String paymentPaypal = newPaymentInstructionPOJO.getPaymentPaypal();
        String paymentCheque = newPaymentInstructionPOJO.getPaymentCheques();
        String paymentBank = newPaymentInstructionPOJO.getPaymentBank();
        String paymentOthers = newPaymentInstructionPOJO.getPaymentOthers();
        // 1 when the stored row has a client id, otherwise 0.
        int logoChecked = newInvoicePOJO.getClientID() == 0 ? 0 : 1;
        NewInvoicePOJO updatedInvoicePOJO = new NewInvoicePOJO(StaticVariables.USER_ID,
                savedClientID, savedBusinessID, newInvoiceIDForEdit, getInvoiceTitle, getInvoiceNumber, logoChecked,
                getBusinessName, getClientName, amountPaid,
                1, currentDate, month, year, dueDate, terms,
                poNumber, signatureChecked, discountType, discountAmount, taxType, taxNameLable, taxInclusiveOrNot,
                taxRate, TotalAmount, paymentMadeDate, amountPaid, balanceDueToSave,
                subTotal, notesChecks, paymentPaypal, paymentCheque, paymentBank, paymentOthers, invoiceEmailStatus, Status);
        // The update result is only logged, and the screen finishes in both cases.
        long checkItemAdded = mNewInvoiceDatabase.updateItem(updatedInvoicePOJO);
        if (checkItemAdded >= 0) {
            Log.e("InvoiceAllActivity", "Data Added to Database");
        } else {
            Log.e("InvoiceAllActivity", "Failed to add data into database");
        }
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Runs only from onResume, and only once an item adapter exists, so it always comes after
     * onCreate has set the status label. When the invoice has items, the Paid or Unpaid text here
     * replaces any "Due on", "No due date" or "Overdue" text set there. The payment is compared
     * with the total after discount and tax, to the cent. A payment above the total matches
     * neither branch and leaves the label and Status as they were. A zero payment against a zero
     * total counts as paid.
     */
    private void getAllTotals() {
        // The subtotal is the adapter's sum over dataModels, shown first whatever the discount.
        double subTotal = invoiceItemAdapter.getTotal(dataModels);
        tv_subTotal.setText(String.format("%.2f", subTotal));
        NewInvoicePOJO newInvoicePOJO = mNewInvoiceDatabase.getItemByid(newInvoiceIDForEdit);
        int discountType = newInvoicePOJO.getInvoiceDiscountType();
        // Type 0: the total equals the subtotal and the balance is the subtotal minus the stored
        // payment; the tax step may then change both. Types other than 0, 1 or 2 leave TotalAmount
        // at its previous value.
        if (discountType == 0) {
            TotalAmount = invoiceItemAdapter.getTotal(dataModels);
            tv_totalPrice.setText(String.format("%.2f", subTotal));
            double balanceDue = subTotal - newInvoicePOJO.getInvoicePaymentAmount();
            tv_balanceDue.setText(String.format(Locale.US, "%.2f", balanceDue));
            getTotalTaxInclusiveAndNonExculusive(TotalAmount, 0);
        } else if (discountType == 1) {
            discountPercentageAmount();
        } else if (discountType == 2) {
            discountFlatAmount();
        }
        // The payment is set against the total after discount and tax, at the two decimals shown.
        if (Math.round(newInvoicePOJO.getInvoicePaymentAmount() * 100) == Math.round(TotalAmount * 100)) {
            tv_dueDate.setText("Paid");
            Status = "paid";
            Drawable paidBackground = ContextCompat.getDrawable(InvoicesActivity.this, R.drawable.border_lines_paid);
            tv_dueDate.setTextColor(getResources().getColor(R.color.white));
            tv_dueDate.setBackground(paidBackground);
            btn_markPaid.setVisibility(View.INVISIBLE);
            btn_markUnPaid.setVisibility(View.VISIBLE);
        } else if (newInvoicePOJO.getInvoicePaymentAmount() <= TotalAmount) {
            tv_dueDate.setText("Unpaid");
            Status = "unpaid";
            Drawable unpaidBackground = ContextCompat.getDrawable(InvoicesActivity.this, R.drawable.border_lines_un_paid);
            tv_dueDate.setTextColor(getResources().getColor(R.color.white));
            tv_dueDate.setBackground(unpaidBackground);
            btn_markPaid.setVisibility(View.VISIBLE);
            btn_markUnPaid.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Type 1 adds tax, or extracts it when the inclusive flag is 1. Type 2 subtracts it. The base
     * is subtotal minus discount, and the tax amount is returned. A rate of 0 shows "0" and leaves
     * the caller's total and balance.
     */
    private double getTotalTaxInclusiveAndNonExculusive(double subTotal, double discountAmount) {
        double taxAmount = 0;
        NewInvoicePOJO newInvoicePOJO = mNewInvoiceDatabase.getItemByid(newInvoiceIDForEdit);
        int taxType = newInvoicePOJO.getInvoiceTaxType();
        String taxNameLable = newInvoicePOJO.getInvoiceTaxLable();
        double taxRate = newInvoicePOJO.getInvoiceTaxRate();
        int taxInclusiveOrNot = newInvoicePOJO.getInvoiceTaxInclusive();
        if (taxType == 0) {
            tv_taxPrice.setText("0");
            tv_taxText.setText("Tax");
        } else if (taxType == 1) {
            // A label with rate 5 shows as the label followed by "(5.00%)". With no label, plain
            // "Tax" is shown.
            if (!taxNameLable.equals("")) {
                tv_taxText.setText(taxNameLable + "(" + String.format("%.2f", taxRate) + "%" + ")");
            } else {
                tv_taxText.setText("Tax");
            }
            if (taxRate != 0) {
                if (taxInclusiveOrNot == 1) {
                    double totalAdded = subTotal - discountAmount;
                    // Extracts the tax already inside the base: a base of 110 at 10% gives 110 -
                    // 110/1.1 = 10. TotalAmount and the total and balance texts keep what the
                    // caller set.
                    taxAmount = totalAdded - totalAdded / (1 + taxRate / 100);
                    tv_taxPrice.setText(String.format("%.2f", taxAmount));
                } else if (taxInclusiveOrNot == 0) {
                    taxAmount = (subTotal - discountAmount) * (taxRate / 100);
                    tv_taxPrice.setText(String.format("%.2f", taxAmount));
                    // The total is rebuilt from the adapter sum rather than the subTotal
                    // parameter. Every caller passes that same sum, so the result matches.
                    double updateTotalAmount = invoiceItemAdapter.getTotal(dataModels);
                    // For example, subtotal 200, discount 20 and 5% tax give tax 9 and a total of
                    // 189. With 50 paid the balance is 139.
                    updateTotalAmount = updateTotalAmount - discountAmount + taxAmount;
                    TotalAmount = updateTotalAmount;
                    tv_totalPrice.setText(String.format("%.2f", updateTotalAmount));
                    double amountPaid = newInvoicePOJO.getInvoicePaymentAmount();
                    double balanceDue = TotalAmount - amountPaid;
                    tv_balanceDue.setText(String.format(Locale.US, "%.2f", balanceDue));
                }
            } else {
                tv_taxPrice.setText("0");
            }
        } else if (taxType == 2) {
            if (!taxNameLable.equals("")) {
                tv_taxText.setText(taxNameLable + "(" + String.format("%.2f", taxRate) + "%" + ")");
            } else {
                tv_taxText.setText("Tax");
            }
            if (taxRate != 0) {
                // Type 2 takes the tax off: the same numbers give tax shown as "-9.00" and a total
                // of 171.
                taxAmount = (subTotal - discountAmount) * (taxRate / 100);
                tv_taxPrice.setText("-" + String.format("%.2f", taxAmount));
                double updateTotalAmount = invoiceItemAdapter.getTotal(dataModels);
                updateTotalAmount = updateTotalAmount - discountAmount - taxAmount;
                TotalAmount = updateTotalAmount;
                tv_totalPrice.setText(String.format("%.2f", updateTotalAmount));
                double amountPaid = newInvoicePOJO.getInvoicePaymentAmount();
                double balanceDue = TotalAmount - amountPaid;
                tv_balanceDue.setText(String.format(Locale.US, "%.2f", balanceDue));
            } else {
                tv_taxPrice.setText("0");
            }
        }

        return taxAmount;
    }

    /**
     * Percentage discount: the stored amount is a percent of the item subtotal, rounded to two
     * decimals before it is subtracted. The tax step then runs on the discounted base.
     */
    private void discountPercentageAmount() {
        NewInvoicePOJO newInvoicePOJO = mNewInvoiceDatabase.getItemByid(newInvoiceIDForEdit);
        //set discount percentage on UI
        double discountAmount = newInvoicePOJO.getInvoiceDiscountAmount();
        // The raw double is concatenated, so a stored 10 shows as "Discount (10.0%)".
        tv_discountText.setText("Discount (" + discountAmount + "%)");

        //set discount percentage on UI
        double subTotal = invoiceItemAdapter.getTotal(dataModels);
        // For example, subtotal 99.99 at 15% gives 14.9985, which rounds to 15.0, so the total is
        // 84.99.
        double discountPercentage = subTotal * discountAmount / 100;
        discountPercentage = convertIntoDecimal(discountPercentage);
        TotalAmount = subTotal - discountPercentage;
        tv_totalPrice.setText(String.format("%.2f", TotalAmount));

        // A zero or negative discount is shown without the minus sign, and a positive one with it.
        if (discountPercentage <= 0) {
            tv_discountPrice.setText("" + String.format("%.2f", discountPercentage));
        } else {
            tv_discountPrice.setText("-" + String.format("%.2f", discountPercentage));
        }
        double amountPaid = newInvoicePOJO.getInvoicePaymentAmount();
        double balanceDue = TotalAmount - amountPaid;
        tv_balanceDue.setText(String.format(Locale.US, "%.2f", balanceDue));
        getTotalTaxInclusiveAndNonExculusive(subTotal, discountPercentage);
    }

    /**
     * Flat discount: the stored amount is subtracted as it is, without rounding. A discount larger
     * than the subtotal gives a negative total, for example 100 minus 115 gives -15.
     */
    private void discountFlatAmount() {
        tv_discountText.setText("Discount:");

        //set discount flat amount on UI
        NewInvoicePOJO newInvoicePOJO = mNewInvoiceDatabase.getItemByid(newInvoiceIDForEdit);
        double discountAmount = newInvoicePOJO.getInvoiceDiscountAmount();
        double subTotal = invoiceItemAdapter.getTotal(dataModels);
        TotalAmount = subTotal - discountAmount;
        tv_totalPrice.setText(String.format("%.2f", TotalAmount));

        tv_discountPrice.setText("-" + String.format("%.2f", newInvoicePOJO.getInvoiceDiscountAmount()));
        double amountPaid = newInvoicePOJO.getInvoicePaymentAmount();
        double balanceDue = TotalAmount - amountPaid;
        tv_balanceDue.setText(String.format(Locale.US, "%.2f", balanceDue));
        // The tax step may replace the total and balance just written, for added or subtracted
        // tax.
        getTotalTaxInclusiveAndNonExculusive(subTotal, discountAmount);
    }

    /**
     * Binds every view field. The currency labels are filled here, which is why CURRENCY is read
     * before this runs in onCreate.
     */
    private void initView() {
        rvlist = findViewById(R.id.rvlist);
        rvlist_photo = findViewById(R.id.rvlist_photo);
        rl_addItemDummy = findViewById(R.id.rl_addItemDummy);
        btn_addNewItem = findViewById(R.id.btn_addNewItem);
        rl_discount = findViewById(R.id.rl_discount);
        cv_addBusiness = findViewById(R.id.cv_addBusiness);
        tv_newInvoiceEditOrUpdate = findViewById(R.id.tv_newInvoiceEditOrUpdate);
        tv_addTax = findViewById(R.id.tv_addTax);
        tv_taxText = findViewById(R.id.tv_taxText);
        ll_taxPrice = findViewById(R.id.ll_taxPrice);
        rl_taxRate = findViewById(R.id.rl_taxRate);
        rl_addPhoto = findViewById(R.id.rl_addPhoto);
        rl_invoiceNumber = findViewById(R.id.rl_invoiceNumber);
        tv_toClient = findViewById(R.id.tv_toClient);
        rl_addPayment = findViewById(R.id.rl_addPayment);
        tv_paymentText = findViewById(R.id.tv_paymentText);
        tv_invoiceNumber = findViewById(R.id.tv_invoiceNumber);
        tv_dueDate = findViewById(R.id.tv_dueDate);
        tv_showDueDate = findViewById(R.id.tv_showDueDate);
        tv_subTotal = findViewById(R.id.tv_subTotal);
        tv_addDiscount = findViewById(R.id.tv_addDiscount);
        ll_addDiscount = findViewById(R.id.ll_addDiscount);
        tv_discountPrice = findViewById(R.id.tv_discountPrice);
        tv_discountText = findViewById(R.id.tv_discountText);
        tv_taxPrice = findViewById(R.id.tv_taxPrice);
        tv_totalPrice = findViewById(R.id.tv_totalPrice);
        tv_addPayment = findViewById(R.id.tv_addPayment);
        ll_addPayment = findViewById(R.id.ll_addPayment);
        tv_paymentPrice = findViewById(R.id.tv_paymentPrice);
        tv_balanceDue = findViewById(R.id.tv_balanceDue);

        //set currency
        tv_balanceDueCurrency=findViewById(R.id.tv_balanceDueCurrency);
        tv_balanceDueCurrency.setText(CURRENCY);

        tv_balanceDueCurrency_paymentPrice=findViewById(R.id.tv_balanceDueCurrency_paymentPrice);
        tv_balanceDueCurrency_paymentPrice.setText(CURRENCY);

        tv_balanceDueCurrency_totalPrice=findViewById(R.id.tv_balanceDueCurrency_totalPrice);
        tv_balanceDueCurrency_totalPrice.setText(CURRENCY);

        tv_balanceDueCurrency_taxPrice=findViewById(R.id.tv_balanceDueCurrency_taxPrice);
        tv_balanceDueCurrency_taxPrice.setText(CURRENCY);

        tv_balanceDueCurrency_discountPrice=findViewById(R.id.tv_balanceDueCurrency_discountPrice);
        tv_balanceDueCurrency_discountPrice.setText(CURRENCY);

        tv_balanceDueCurrency_priceOfItems=findViewById(R.id.tv_balanceDueCurrency_priceOfItems);
        tv_balanceDueCurrency_priceOfItems.setText(CURRENCY);

        tv_balanceDueCurrency_quantityTimesPrice=findViewById(R.id.tv_balanceDueCurrency_quantityTimesPrice);
        tv_balanceDueCurrency_quantityTimesPrice.setText(CURRENCY);

        tv_balanceDueCurrency_subTotal=findViewById(R.id.tv_balanceDueCurrency_subTotal);
        tv_balanceDueCurrency_subTotal.setText(CURRENCY);

        tv_paymentInstructions = findViewById(R.id.tv_paymentInstructions);
        payment_addPhoto = findViewById(R.id.payment_addPhoto);
        tv_signature = findViewById(R.id.tv_signature);
        signature_addPhoto = findViewById(R.id.signature_addPhoto);
        et_Notes = findViewById(R.id.et_Notes);
        tv_BusinessInfo = findViewById(R.id.tv_BusinessInfo);
        rl_toClient = findViewById(R.id.rl_toClient);
        btn_markPaid = findViewById(R.id.btn_markPaid);
        btn_markUnPaid = findViewById(R.id.btn_markUnPaid);
        btn_updateNow = findViewById(R.id.btn_updateNow);
        btn_delete = findViewById(R.id.btn_delete);
        btnback = findViewById(R.id.btnback);
        btn_preview = findViewById(R.id.btn_preview);

    }

    private void getClientInfoFromInvoice() {
        NewInvoicePOJO newInvoicePOJO = mNewInvoiceDatabase.getItemByid(newInvoiceIDForEdit);
        String clientName = newInvoicePOJO.getClientName();
        // A null name keeps the earlier getClientName (null on the first resume) and still marks
        // the client as set. An empty name shows the "To Client" prompt and clears the flag.
        if (clientName != null) {
            getClientName = clientName;
            if (!clientName.equals("")) {
                tv_toClient.setText(clientName);
                checkEditClient = "ToClient";
            } else {
                tv_toClient.setText("To Client");
                checkEditClient = "";
            }
        } else {
            tv_toClient.setText(getClientName);
            checkEditClient = "To Client";
        }
    }

    private void getBusinessInfoFromInvoice() {
        NewInvoicePOJO newInvoicePOJO = mNewInvoiceDatabase.getItemByid(newInvoiceIDForEdit);
        String BusinessName = newInvoicePOJO.getBusinesssName();
        // Same rules for the business name. A null name leaves getBusinessName unchanged, which
        // keeps the preview button blocked on the first resume.
        if (BusinessName != null) {
            getBusinessName = BusinessName;
            if (!BusinessName.equals("")) {
                tv_BusinessInfo.setText(BusinessName);
                checkEditBusiness = "ToBusiness";
            } else {
                tv_BusinessInfo.setText("Business Info");
                checkEditBusiness = "";
            }
        } else {
            tv_BusinessInfo.setText(getBusinessName);
            checkEditBusiness = "To Business";
        }
    }

    /**
     * DecimalFormat rounds half-even to at most two decimals, with no limit on the integer digits.
     * 1234.567 becomes 1234.57, and 0.125 becomes 0.12, not 0.13. The text, with a dot whatever
     * the device locale, is then parsed back into a double.
     */
    private double convertIntoDecimal(double amount) {
        DecimalFormat desimalFormat = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.parseDouble(desimalFormat.format(amount));
    }

    /**
     * System back saves and finishes through the same path as the back button, instead of the
     * default finish.
     */
    @Override
    public void onBackPressed() {
        settingAllValuesUpdateToDatabase();
    }


    @Override
    protected void onDestroy() {
        // Pending retry posts are dropped before the interstitial is destroyed, so no delayed
        // loadAd runs on it afterwards.
        adRetryHandler.removeCallbacksAndMessages(null);
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        // Of the database helpers, only the items one is closed here.
        if (mDatabase != null) {
            mDatabase.close();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Names are read first on every resume, so changes saved by the client or business screens
        // show when this screen comes back.
        getClientInfoFromInvoice();
        getBusinessInfoFromInvoice();
        dataModels = mDatabase.getListItemsByInvoiceID(newInvoiceIDForEdit);
        dataModelsPhoto = mDatabasePhoto.getListItemsByInvoiceID(newInvoiceIDForEdit);
        if (dataModels.size() > 0) {
            // A new item adapter is built on every resume that finds items. If the items later
            // drop to none, the earlier adapter is kept and refreshed with the empty list below.
            invoiceItemAdapter = new InvoiceItemAdapter(getApplicationContext(), dataModels);
            rvlist.setAdapter(invoiceItemAdapter);
            if (dataModels.size() > 4) {
                // Convert the dps to pixels, based on density scale
                int mDPHeight = 350;
                final float scale = getResources().getDisplayMetrics().density;
                // More than four rows caps the list at 350dp. At density 2.0 that is 700 pixels,
                // because the 0.5 rounds to nearest. The cap is not lifted on a later resume with
                // fewer rows.
                int mHeight = (int) (mDPHeight * scale + 0.5f);

                // Set the height
                rvlist.getLayoutParams().height = mHeight; // height in pixels
            }
        } else {
            Log.e("InvoiceActivityDatabase", "There is no items in the database. Start adding now");
        }
        if (dataModelsPhoto.size() > 0) {
            invoicePhotoAdapter = new InvoicePhotoAdapter(getApplicationContext(), dataModelsPhoto);
            rvlist_photo.setAdapter(invoicePhotoAdapter);
            if (dataModelsPhoto.size() > 4) {
                // Convert the dps to pixels, based on density scale
                int mDPHeight = 350;
                final float scale = getResources().getDisplayMetrics().density;
                // The photo list gets the same 350dp cap once it holds more than four photos.
                int mHeight = (int) (mDPHeight * scale + 0.5f);

                // Set the height
                rvlist_photo.getLayoutParams().height = mHeight; // height in pixels
            }
        } else {
            Log.e("InvoiceActivityDatabase", "There is no Photo added in the database. Start adding now");
        }

        // Totals run only when an item adapter exists. An invoice that never had items keeps
        // TotalAmount at 0 and the label set in onCreate.
        if (invoiceItemAdapter != null) {
            dataModels = mDatabase.getListItemsByInvoiceID(newInvoiceIDForEdit);
            invoiceItemAdapter.updateList(dataModels);
            getAllTotals();
        }
        if (invoicePhotoAdapter != null) {
            dataModelsPhoto = mDatabasePhoto.getListItemsByInvoiceID(newInvoiceIDForEdit);
            invoicePhotoAdapter.updateList(dataModelsPhoto);
        }
        super.onResume();
    }

    /**
     * Clicks and displays need no handling here; only hide, load and failure events drive
     * reloading.
     */
    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // Loads the next interstitial once the shown one closes, so later handlers find one ready.
        interstitialAd.loadAd();
    }

    /**
     * Failed loads since the last successful one. It sets the retry delay and is reset to 0 in
     * onAdLoaded.
     */
    private int retryAttempt;

    @Override
    public void onAdLoaded(MaxAd ad) {
        retryAttempt = 0;
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        retryAttempt++;
        // The delay is 2 to the power of the failure count, capped at 6: 2, 4, 8, 16 and 32
        // seconds, then 64 seconds for every later failure.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
        // adRetryHandler was made with no arguments on the main thread, so it posts to the main
        // thread's looper.
        adRetryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                interstitialAd.loadAd();
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // A failed display loads a fresh ad at once, without the retry delay.
        interstitialAd.loadAd();
    }
    private void loadAds() {
        // Created with this activity as its context and listener, and loaded at once, so an ad may
        // be ready by the first tap that checks isReady.
        interstitialAd = new MaxInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID", this);
        interstitialAd.setListener(this);
        interstitialAd.loadAd();
    }
    private void BannerAds() {
        // Looked up again here because onCreate finds the banner view only in the ads-removed
        // branch. The banner is made visible, loaded and set to refresh on its own.
        adView = findViewById(R.id.adView);
        adView.setVisibility(View.VISIBLE);
        adView.loadAd();
        adView.startAutoRefresh();
    }
}
