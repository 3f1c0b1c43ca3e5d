/*
 * Stores and reads invoice rows in one SQLite table inside a database file that is copied from the
 * app's assets rather than built by SQL. The constructor checks for that file and, when it is
 * absent, createDataBase makes the folder and copies the asset byte for byte, deleting any partial
 * file and throwing if the copy fails. Each query or write method then opens the shared mDatabase
 * handle, runs one statement and closes the handle again, so no handle stays open between calls.
 * Row readers map a SELECT * row to NewInvoicePOJO by column position. The aggregate methods sum
 * one numeric column over all rows, or over the rows of one client, invoice id or month.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.invoices.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.pojo.NewInvoicePOJO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Extends SQLiteOpenHelper mainly to get the context and database name wired in. The schema never
 * comes from the helper: onCreate and onUpgrade are empty, and the table arrives with the copied
 * asset file.
 */
public class DBNewInvoice extends SQLiteOpenHelper {

    public static final String DBLOCATION = "/data/data/com.selmebex.maker.invoicemaker.invoicegenerator/databases/";
    /**
     * Kept for the database-path and asset lookups that run after construction, in createDataBase,
     * checkDataBase and copyDatabase.
     */
    private Context mContext;
    /**
     * The one handle shared by nearly every method below. closeDatabase closes it but leaves the
     * field set, so openDatabase relies on isOpen, not on null, to decide whether to reopen.
     */
    private SQLiteDatabase mDatabase;
    public static final String DBNAME = "invoicemaker.db";

    /**
     * Every statement in this class targets this one table, which must already exist in the asset
     * file.
     */
    public static final String TABLE_NAME = "tb_invoice";
    /**
     * These names must match the asset table exactly. The row readers fetch by position, not by
     * these names, so renaming a constant changes only inserts, updates and WHERE clauses.
     */
    public static final String COLUMN_USER_ID = "user_id";
    public static final String COLUMN_CLIENT_ID = "client_id";
    public static final String COLUMN_BUSINESS_ID = "business_id";
    public static final String COLUMN_INVOICE_ID = "invoice_id";
    public static final String COLUMN_INVOICE_TITLE = "invoice_title";
    public static final String COLUMN_INVOICE_NUMBER = "invocie_number";
    public static final String COLUMN_INVOICE_HAVE_CLIENT = "invoice_have_client";
    public static final String COLUMN_INVOICE_TO_BUSINESS_NAME = "invoice_business_name";
    public static final String COLUMN_INVOICE_TO_CLIENT_NAME = "invoice_client_name";
    public static final String COLUMN_INVOICE_TO_CLIENT_TOTAL_PAID = "invoice_client_total_paid";
    public static final String COLUMN_INVOICE_TO_CLIENT_TOTAL_INVOICES = "invoice_client_total_invoices";
    public static final String COLUMN_INVOICE_CURRENT_DATE = "invoice_currentdate";
    public static final String COLUMN_INVOICE_CURRENT_MONTH = "invoice_month";
    public static final String COLUMN_INVOICE_CURRENT_YEAR = "invoice_year";
    public static final String COLUMN_INVOICE_DUE_DATE = "invoice_duedate";
    public static final String COLUMN_INVOICE_TERMS = "invoice_terms";
    public static final String COLUMN_INVOICE_PO_NUMBER = "invoice_ponumber";
    public static final String COLUMN_INVOICE_SIGNATURE = "invoice_signature";
    public static final String COLUMN_INVOICE_DISCOUNT_TYPE = "invoice_discount_type";
    public static final String COLUMN_INVOICE_DISCOUNT_AMOUNT = "invoice_discount_amount";
    public static final String COLUMN_INVOICE_TAX_TYPE = "invoice_tax_type";
    public static final String COLUMN_INVOICE_TAX_LABLE = "invoice_tax_label";
    public static final String COLUMN_INVOICE_TAX_INCLUSIVE = "invoice_tax_inclusive";
    public static final String COLUMN_INVOICE_TAX_RATE = "invoice_tax_rate";
    public static final String COLUMN_INVOICE_TOTAL = "invoice_total";
    public static final String COLUMN_INVOICE_PAYMENT_PAID_DATE = "invoice_payment_paid_date";
    public static final String COLUMN_INVOICE_PAYMENT_AMOUNT = "invoice_payment_amount";
    public static final String COLUMN_INVOICE_BALANCE_DUE = "invoice_balancedue";
    public static final String COLUMN_INVOICE_SUB_TOTAL = "invoice_subtotal";
    public static final String COLUMN_INVOICE_NOTES = "invoice_notes";
    public static final String COLUMN_INVOICE_PAYMENT_PAYPAL = "invoice_payment_paypal";
    public static final String COLUMN_INVOICE_PAYMENT_CHEQUE = "invoice_payment_cheques";
    public static final String COLUMN_INVOICE_PAYMENT_BANK = "invoice_payment_bank";
    public static final String COLUMN_INVOICE_PAYMENT_OTHERS = "invoice_payment_others";
    public static final String COLUMN_INVOICE_STATUS_EMAIL = "invoice_status_email";
    public static final String COLUMN_INVOICE_STATUS = "invoice_status";


    /**
     * Version 1 is passed to the helper with no cursor factory. The existence check and any copy
     * run right here, synchronously, so a copy failure surfaces as a RuntimeException from this
     * constructor.
     */
    public DBNewInvoice(Context context) {
        super(context, DBNAME, null, 1);
        this.mContext = context;

        boolean dbexist = checkDataBase();

        // Copy the bundled database from the assets when it is not present yet
        if (!dbexist) {

            // createDataBase repeats the existence check itself, so this outer test only saves a
            // redundant call.
            createDataBase();
        }
    }

    public void openDatabase() {

        // getDatabasePath resolves the app's standard databases folder. checkDataBase,
        // createDataBase and copyDatabase resolve the same name the same way, so all of them agree
        // on one file.
        String dbpath = mContext.getDatabasePath(DBNAME).getPath();

        if (mDatabase != null && mDatabase.isOpen()) {

            return;
        } else {

            // OPEN_READWRITE comes without CREATE_IF_NECESSARY, so this throws if the file is
            // missing. The constructor's copy step must run first. A handle that is still open is
            // reused rather than reopened.
            mDatabase = SQLiteDatabase.openDatabase(dbpath, null, SQLiteDatabase.OPEN_READWRITE);
        }
    }

    /**
     * Any code that calls openDatabase and then reads a cursor must finish with the cursor before
     * this runs, because every method here closes the shared handle before it returns.
     */
    public void closeDatabase() {

        if (mDatabase != null) {

            mDatabase.close();
        }
    }

    /**
     * Left empty because the table already exists in the copied asset file, so the helper has
     * nothing to create.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Left empty, so raising the version passed to super would only change the stored version
     * number when the helper opens the file; no table would be altered.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    /**
     * Can be called any number of times. When the file already exists it does nothing, and the
     * copy runs only when checkDataBase reports the file missing.
     */
    public void createDataBase() {

        boolean dbexist = checkDataBase();

        if (!dbexist) {

            try {

                // copyDatabase reports a failure by returning false, so that takes this catch too.
                if (!copyDatabase(this.mContext)) {
                    throw new IOException("Asset copy failed");
                }
            } catch (Exception e) {

                // The partial file must be removed because checkDataBase tests only whether the
                // file exists. A truncated copy left behind would be taken as complete on the next
                // construction, and the copy would never be retried.
                File f = new File(mContext.getDatabasePath(DBNAME).getPath());

                if (f.exists()) {

                    f.delete();
                }

                e.printStackTrace();
                // An unchecked exception lets the constructor propagate the failure without
                // declaring it. The original cause is only printed, not chained.
                throw new RuntimeException("Error copying database (see stack-trace above)");
            }
        }
    }

    // Returns whether the database file exists; creates its folder when missing
    private boolean checkDataBase() {

        boolean ret = false;

        String path = mContext.getDatabasePath(DBNAME).getPath();

        File f = new File(path);

        if (f.exists()) {
            ret = true;
        } else {

            // The parent folder is created here so that copyDatabase's FileOutputStream, which
            // cannot create missing folders, can create the file. The method still returns false
            // on this path, so the copy runs next.
            File f1 = f.getParentFile();
            boolean folder = f1.exists();
            if (folder) {
                ret = false;
            } else {
                ret = false;
                f.getParentFile().mkdirs();
                f1.mkdirs();
            }
        }
        return ret;
    }

    /**
     * Returns every row in the order SQLite yields them. On an empty table moveToFirst fails and
     * isAfterLast is already true, so the loop never runs and the list comes back empty.
     */
    public ArrayList<NewInvoicePOJO> getListItems() {

        ArrayList<NewInvoicePOJO> data = new ArrayList<>();
        NewInvoicePOJO obj;

        openDatabase();
        String SELECT_QUERY = "SELECT * FROM " + TABLE_NAME;
        Cursor cursor = mDatabase.rawQuery(SELECT_QUERY, null);
        cursor.moveToFirst();

        while (cursor != null && !cursor.isAfterLast()) {

            // Values are read by position, not by name, so the asset table's column order must
            // match the NewInvoicePOJO constructor's parameter order. Ints sit at 0–3, 6, 10, 18,
            // 20 and 22, doubles at 9, 19, 23, 24 and 26–28, and strings at the rest, 36 columns
            // in all. Adding a column anywhere but the end would shift every later value.
            obj = new NewInvoicePOJO(
                                    cursor.getInt(0),
                                    cursor.getInt(1),
                                    cursor.getInt(2),
                                    cursor.getInt(3),
                                    cursor.getString(4),
                                    cursor.getString(5),
                                    cursor.getInt(6),
                                    cursor.getString(7),
                                    cursor.getString(8),
                                    cursor.getDouble(9),
                                    cursor.getInt(10),
                                    cursor.getString(11),
                                    cursor.getString(12),
                                    cursor.getString(13),
                                    cursor.getString(14),
                                    cursor.getString(15),
                                    cursor.getString(16),
                                    cursor.getString(17),
                                    cursor.getInt(18),
                                    cursor.getDouble(19),
                                    cursor.getInt(20),
                                    cursor.getString(21),
                                    cursor.getInt(22),
                                    cursor.getDouble(23),
                                    cursor.getDouble(24),
                                    cursor.getString(25),
                                    cursor.getDouble(26),
                                    cursor.getDouble(27),
                                    cursor.getDouble(28),
                                    cursor.getString(29),
                                    cursor.getString(30),
                                    cursor.getString(31),
                                    cursor.getString(32),
                                    cursor.getString(33),
                                    cursor.getString(34),
                                    cursor.getString(35));

            data.add(obj);
            cursor.moveToNext();

        }
        cursor.close();
        closeDatabase();

        return data;
    }

    /**
     * Returns the first row whose invoice id matches, or null when none does. The id is bound as a
     * parameter instead of being concatenated into the SQL.
     */
    public NewInvoicePOJO getItemByid(int invoiceID) {

        NewInvoicePOJO obj = null;

        openDatabase();
        String SELECT_QUERY = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_INVOICE_ID + " = ?";
        Cursor cursor = mDatabase.rawQuery(SELECT_QUERY, new String[]{String.valueOf(invoiceID)});

        if (cursor != null && cursor.moveToFirst()) {

            // Uses the same positional mapping as getListItems, so column-order changes must be
            // made in every reader at once.
            obj = new NewInvoicePOJO(
                                cursor.getInt(0),
                                cursor.getInt(1),
                                cursor.getInt(2),
                                cursor.getInt(3),
                                cursor.getString(4),
                                cursor.getString(5),
                                cursor.getInt(6),
                                cursor.getString(7),
                                cursor.getString(8),
                                cursor.getDouble(9),
                                cursor.getInt(10),
                                cursor.getString(11),
                                cursor.getString(12),
                                cursor.getString(13),
                                cursor.getString(14),
                                cursor.getString(15),
                                cursor.getString(16),
                                cursor.getString(17),
                                cursor.getInt(18),
                                cursor.getDouble(19),
                                cursor.getInt(20),
                                cursor.getString(21),
                                cursor.getInt(22),
                                cursor.getDouble(23),
                                cursor.getDouble(24),
                                cursor.getString(25),
                                cursor.getDouble(26),
                                cursor.getDouble(27),
                                cursor.getDouble(28),
                                cursor.getString(29),
                                cursor.getString(30),
                                cursor.getString(31),
                                cursor.getString(32),
                                cursor.getString(33),
                                cursor.getString(34),
                                cursor.getString(35));

            cursor.close();
        }

        closeDatabase();
        return obj;
    }

    /**
     * Collects rows whose status equals either literal exactly. SQLite's default '=' comparison is
     * case-sensitive, so a stored value of "Unpaid" would not be picked up.
     */
    public ArrayList<NewInvoicePOJO> getListItemsUnPaidAndOverDue() {

        ArrayList<NewInvoicePOJO> data = new ArrayList<>();
        NewInvoicePOJO obj;

        String UNPAID = "unpaid";
        String OVERDUE = "overdue";
        openDatabase();
        // Both statuses are bound as parameters. Rows come back in table order, not grouped by
        // status.
        String SELECT_UNPAID_AND_OVERDUE = "SELECT * FROM " + TABLE_NAME + " WHERE invoice_status = ? OR invoice_status = ?";
        Cursor cursor = mDatabase.rawQuery(SELECT_UNPAID_AND_OVERDUE, new String[]{UNPAID, OVERDUE});
        cursor.moveToFirst();

        while (cursor != null && !cursor.isAfterLast()) {

            obj = new NewInvoicePOJO(
                                        cursor.getInt(0),
                                        cursor.getInt(1),
                                        cursor.getInt(2),
                                        cursor.getInt(3),
                                        cursor.getString(4),
                                        cursor.getString(5),
                                        cursor.getInt(6),
                                        cursor.getString(7),
                                        cursor.getString(8),
                                        cursor.getDouble(9),
                                        cursor.getInt(10),
                                        cursor.getString(11),
                                        cursor.getString(12),
                                        cursor.getString(13),
                                        cursor.getString(14),
                                        cursor.getString(15),
                                        cursor.getString(16),
                                        cursor.getString(17),
                                        cursor.getInt(18),
                                        cursor.getDouble(19),
                                        cursor.getInt(20),
                                        cursor.getString(21),
                                        cursor.getInt(22),
                                        cursor.getDouble(23),
                                        cursor.getDouble(24),
                                        cursor.getString(25),
                                        cursor.getDouble(26),
                                        cursor.getDouble(27),
                                        cursor.getDouble(28),
                                        cursor.getString(29),
                                        cursor.getString(30),
                                        cursor.getString(31),
                                        cursor.getString(32),
                                        cursor.getString(33),
                                        cursor.getString(34),
                                        cursor.getString(35));

            data.add(obj);
            cursor.moveToNext();
        }
        cursor.close();
        closeDatabase();

        return data;
    }

    /**
     * Same scan as the unpaid/overdue reader, but for the single status "paid". The trailing space
     * in the SQL has no effect.
     */
    public ArrayList<NewInvoicePOJO> getListItemsPaid() {

        ArrayList<NewInvoicePOJO> data = new ArrayList<>();
        NewInvoicePOJO obj;

        String PAID = "paid";
        openDatabase();
        String SELECT_PAID = "SELECT * FROM " + TABLE_NAME + " WHERE invoice_status = ? ";
        Cursor cursor = mDatabase.rawQuery(SELECT_PAID, new String[]{PAID});
        cursor.moveToFirst();

        while (cursor != null && !cursor.isAfterLast()) {

            obj = new NewInvoicePOJO(
                                        cursor.getInt(0),
                                        cursor.getInt(1),
                                        cursor.getInt(2),
                                        cursor.getInt(3),
                                        cursor.getString(4),
                                        cursor.getString(5),
                                        cursor.getInt(6),
                                        cursor.getString(7),
                                        cursor.getString(8),
                                        cursor.getDouble(9),
                                        cursor.getInt(10),
                                        cursor.getString(11),
                                        cursor.getString(12),
                                        cursor.getString(13),
                                        cursor.getString(14),
                                        cursor.getString(15),
                                        cursor.getString(16),
                                        cursor.getString(17),
                                        cursor.getInt(18),
                                        cursor.getDouble(19),
                                        cursor.getInt(20),
                                        cursor.getString(21),
                                        cursor.getInt(22),
                                        cursor.getDouble(23),
                                        cursor.getDouble(24),
                                        cursor.getString(25),
                                        cursor.getDouble(26),
                                        cursor.getDouble(27),
                                        cursor.getDouble(28),
                                        cursor.getString(29),
                                        cursor.getString(30),
                                        cursor.getString(31),
                                        cursor.getString(32),
                                        cursor.getString(33),
                                        cursor.getString(34),
                                        cursor.getString(35));

            data.add(obj);
            cursor.moveToNext();

        }
        cursor.close();
        closeDatabase();
        return data;
    }

    /**
     * Overwrites all columns of every row whose invoice id equals obj's, and returns the number of
     * rows changed. For example, no match returns 0 and two rows sharing the id return 2.
     */
    public long updateItem(NewInvoicePOJO obj) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_USER_ID, obj.getUserID());
        contentValues.put(COLUMN_CLIENT_ID, obj.getClientID());
        contentValues.put(COLUMN_BUSINESS_ID, obj.getBusinessID());
        // The invoice id is written as well as used in the WHERE clause, so it is rewritten to the
        // value it already has.
        contentValues.put(COLUMN_INVOICE_ID, obj.getInvoiceID());
        contentValues.put(COLUMN_INVOICE_TITLE, obj.getInvoiceTitle());
        contentValues.put(COLUMN_INVOICE_NUMBER, obj.getInvoiceNumber());
        contentValues.put(COLUMN_INVOICE_HAVE_CLIENT, obj.getHaveClient());
        contentValues.put(COLUMN_INVOICE_TO_BUSINESS_NAME, obj.getBusinesssName());
        contentValues.put(COLUMN_INVOICE_TO_CLIENT_NAME, obj.getClientName());
        contentValues.put(COLUMN_INVOICE_TO_CLIENT_TOTAL_PAID, obj.getClientTotalPaid());
        contentValues.put(COLUMN_INVOICE_TO_CLIENT_TOTAL_INVOICES, obj.getClientTotalInvoices());
        contentValues.put(COLUMN_INVOICE_CURRENT_DATE, obj.getInvoiceCurrentDate());
        contentValues.put(COLUMN_INVOICE_CURRENT_MONTH, obj.getInvoiceMonth());
        contentValues.put(COLUMN_INVOICE_CURRENT_YEAR, obj.getInvoiceYear());
        contentValues.put(COLUMN_INVOICE_DUE_DATE, obj.getInvoiceDueDate());
        contentValues.put(COLUMN_INVOICE_TERMS, obj.getInvoiceTerms());
        contentValues.put(COLUMN_INVOICE_PO_NUMBER, obj.getInvoicePOnumber());
        contentValues.put(COLUMN_INVOICE_SIGNATURE, obj.getInvoiceSignature());
        contentValues.put(COLUMN_INVOICE_DISCOUNT_TYPE, obj.getInvoiceDiscountType());
        contentValues.put(COLUMN_INVOICE_DISCOUNT_AMOUNT, obj.getInvoiceDiscountAmount());
        contentValues.put(COLUMN_INVOICE_TAX_TYPE, obj.getInvoiceTaxType());
        contentValues.put(COLUMN_INVOICE_TAX_LABLE, obj.getInvoiceTaxLable());
        contentValues.put(COLUMN_INVOICE_TAX_INCLUSIVE, obj.getInvoiceTaxInclusive());
        contentValues.put(COLUMN_INVOICE_TAX_RATE, obj.getInvoiceTaxRate());
        contentValues.put(COLUMN_INVOICE_TOTAL, obj.getInvoiceTotal());
        contentValues.put(COLUMN_INVOICE_PAYMENT_PAID_DATE, obj.getInvoicePaymentPaidDate());
        contentValues.put(COLUMN_INVOICE_PAYMENT_AMOUNT, obj.getInvoicePaymentAmount());
        contentValues.put(COLUMN_INVOICE_BALANCE_DUE, obj.getInvoiceBalanceDue());
        contentValues.put(COLUMN_INVOICE_SUB_TOTAL, obj.getInvoiceSubTotal());
        contentValues.put(COLUMN_INVOICE_NOTES, obj.getInvoiceNotes());
        contentValues.put(COLUMN_INVOICE_PAYMENT_PAYPAL, obj.getInvoicePaymentPayPal());
        contentValues.put(COLUMN_INVOICE_PAYMENT_CHEQUE, obj.getInvoicePaymentCheques());
        contentValues.put(COLUMN_INVOICE_PAYMENT_BANK, obj.getInvoicePaymentBank());
        contentValues.put(COLUMN_INVOICE_PAYMENT_OTHERS, obj.getInvoicePaymentOthers());
        contentValues.put(COLUMN_INVOICE_STATUS_EMAIL, obj.getInvoiceStatusEmail());
        contentValues.put(COLUMN_INVOICE_STATUS, obj.getInvoiceStatus());

        // The match key is taken from obj itself, so obj must carry the id of an existing row for
        // anything to change.
        String whereclause = COLUMN_INVOICE_ID + " =?";
        String arg[] = new String[]{Integer.toString(obj.getInvoiceID())};

        openDatabase();
        long update = mDatabase.update(TABLE_NAME, contentValues, whereclause, arg);
        closeDatabase();
        return update;
    }

    /**
     * Inserts one row with all columns taken from obj and returns the new SQLite row id, or -1 if
     * the insert fails. The invoice id is whatever obj holds; nothing here generates one.
     */
    public long addItem(NewInvoicePOJO obj) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_USER_ID, obj.getUserID());
        contentValues.put(COLUMN_CLIENT_ID, obj.getClientID());
        contentValues.put(COLUMN_BUSINESS_ID, obj.getBusinessID());
        contentValues.put(COLUMN_INVOICE_ID, obj.getInvoiceID());
        contentValues.put(COLUMN_INVOICE_TITLE, obj.getInvoiceTitle());
        contentValues.put(COLUMN_INVOICE_NUMBER, obj.getInvoiceNumber());
        contentValues.put(COLUMN_INVOICE_HAVE_CLIENT, obj.getHaveClient());
        contentValues.put(COLUMN_INVOICE_TO_BUSINESS_NAME, obj.getBusinesssName());
        contentValues.put(COLUMN_INVOICE_TO_CLIENT_NAME, obj.getClientName());
        contentValues.put(COLUMN_INVOICE_TO_CLIENT_TOTAL_PAID, obj.getClientTotalPaid());
        contentValues.put(COLUMN_INVOICE_TO_CLIENT_TOTAL_INVOICES, obj.getClientTotalInvoices());
        contentValues.put(COLUMN_INVOICE_CURRENT_DATE, obj.getInvoiceCurrentDate());
        contentValues.put(COLUMN_INVOICE_CURRENT_MONTH, obj.getInvoiceMonth());
        contentValues.put(COLUMN_INVOICE_CURRENT_YEAR, obj.getInvoiceYear());
        contentValues.put(COLUMN_INVOICE_DUE_DATE, obj.getInvoiceDueDate());
        contentValues.put(COLUMN_INVOICE_TERMS, obj.getInvoiceTerms());
        contentValues.put(COLUMN_INVOICE_PO_NUMBER, obj.getInvoicePOnumber());
        contentValues.put(COLUMN_INVOICE_SIGNATURE, obj.getInvoiceSignature());
        contentValues.put(COLUMN_INVOICE_DISCOUNT_TYPE, obj.getInvoiceDiscountType());
        contentValues.put(COLUMN_INVOICE_DISCOUNT_AMOUNT, obj.getInvoiceDiscountAmount());
        contentValues.put(COLUMN_INVOICE_TAX_TYPE, obj.getInvoiceTaxType());
        contentValues.put(COLUMN_INVOICE_TAX_LABLE, obj.getInvoiceTaxLable());
        contentValues.put(COLUMN_INVOICE_TAX_INCLUSIVE, obj.getInvoiceTaxInclusive());
        contentValues.put(COLUMN_INVOICE_TAX_RATE, obj.getInvoiceTaxRate());
        contentValues.put(COLUMN_INVOICE_TOTAL, obj.getInvoiceTotal());
        contentValues.put(COLUMN_INVOICE_PAYMENT_PAID_DATE, obj.getInvoicePaymentPaidDate());
        contentValues.put(COLUMN_INVOICE_PAYMENT_AMOUNT, obj.getInvoicePaymentAmount());
        contentValues.put(COLUMN_INVOICE_BALANCE_DUE, obj.getInvoiceBalanceDue());
        contentValues.put(COLUMN_INVOICE_SUB_TOTAL, obj.getInvoiceSubTotal());
        contentValues.put(COLUMN_INVOICE_NOTES, obj.getInvoiceNotes());
        contentValues.put(COLUMN_INVOICE_PAYMENT_PAYPAL, obj.getInvoicePaymentPayPal());
        contentValues.put(COLUMN_INVOICE_PAYMENT_CHEQUE, obj.getInvoicePaymentCheques());
        contentValues.put(COLUMN_INVOICE_PAYMENT_BANK, obj.getInvoicePaymentBank());
        contentValues.put(COLUMN_INVOICE_PAYMENT_OTHERS, obj.getInvoicePaymentOthers());
        contentValues.put(COLUMN_INVOICE_STATUS_EMAIL, obj.getInvoiceStatusEmail());
        contentValues.put(COLUMN_INVOICE_STATUS, obj.getInvoiceStatus());

        openDatabase();
        // A null nullColumnHack is allowed here because the values are never empty.
        long add = mDatabase.insert(TABLE_NAME, null, contentValues);
        closeDatabase();
        return add;
    }

    /**
     * Returns only the first row for the client, in table order, or null when the client has no
     * row. Other invoices of the same client are ignored.
     */
    public NewInvoicePOJO getItemByClientid(int clientID) {

        NewInvoicePOJO obj = null;

        openDatabase();
        String SELECT_QUERY = "SELECT * FROM " + TABLE_NAME + " WHERE "+ COLUMN_CLIENT_ID + " = ?";
        Cursor cursor = mDatabase.rawQuery(SELECT_QUERY, new String[]{String.valueOf(clientID)});

        if (cursor != null && cursor.moveToFirst()){

            obj = new NewInvoicePOJO(
                                        cursor.getInt(0),
                                        cursor.getInt(1),
                                        cursor.getInt(2),
                                        cursor.getInt(3),
                                        cursor.getString(4),
                                        cursor.getString(5),
                                        cursor.getInt(6),
                                        cursor.getString(7),
                                        cursor.getString(8),
                                        cursor.getDouble(9),
                                        cursor.getInt(10),
                                        cursor.getString(11),
                                        cursor.getString(12),
                                        cursor.getString(13),
                                        cursor.getString(14),
                                        cursor.getString(15),
                                        cursor.getString(16),
                                        cursor.getString(17),
                                        cursor.getInt(18),
                                        cursor.getDouble(19),
                                        cursor.getInt(20),
                                        cursor.getString(21),
                                        cursor.getInt(22),
                                        cursor.getDouble(23),
                                        cursor.getDouble(24),
                                        cursor.getString(25),
                                        cursor.getDouble(26),
                                        cursor.getDouble(27),
                                        cursor.getDouble(28),
                                        cursor.getString(29),
                                        cursor.getString(30),
                                        cursor.getString(31),
                                        cursor.getString(32),
                                        cursor.getString(33),
                                        cursor.getString(34),
                                        cursor.getString(35));

            cursor.close();
        }
        closeDatabase();
        return obj;
    }

    /**
     * Removes every row with the given invoice id and returns true when at least one row went. For
     * example, three rows with id 7 are all deleted by one call.
     */
    public boolean deleteItemById(int invoiceID) {

        boolean res = false;
        openDatabase();
        int delete = mDatabase.delete(TABLE_NAME, COLUMN_INVOICE_ID + " =?", new String[]{String.valueOf(invoiceID)});
        if (delete != 0) {

            res = true;
        } else {

            res = false;
        }
        closeDatabase();
        return res;
    }

    // Returns the invoice id of the last row, or 0 when the table is empty
    public int getLastId() {

        int id;
        openDatabase();
        String SELECT_QUERY = "SELECT * FROM " + TABLE_NAME;
        Cursor cursor = mDatabase.rawQuery(SELECT_QUERY, null);

        // With no ORDER BY, "last" means last in the order SQLite returns rows. The id is read
        // from position 3, so it depends on the same column order as the row readers. For example,
        // rows returned with ids 1, 2, 5 give 5.
        if (cursor.moveToLast()) {

            id = cursor.getInt(3);
        } else {

            id = 0;
        }
        cursor.close();
        closeDatabase();
        return id;
    }

    /**
     * Counts rows for a client by loading them into a cursor and taking its row count. For
     * example, three matching rows give 3, and a client with no rows gives 0.
     */
    public int getCountOfClientColumn(int clientid){

        openDatabase();
        int count = 0;
        // This query runs on the helper's own database handle, not on mDatabase. The openDatabase
        // and closeDatabase calls around it do not govern this handle.
        SQLiteDatabase database = this.getReadableDatabase();
        String COUNT_QUERY = "SELECT * FROM " + TABLE_NAME + " WHERE "+ COLUMN_CLIENT_ID + " = ?";
        // The third argument is the cancellation signal, left null so the query cannot be
        // cancelled.
        Cursor cursor = database.rawQuery(COUNT_QUERY, new String[]{String.valueOf(clientid)}, null);
        count = cursor.getCount();
        cursor.close();
        closeDatabase();
        return count;
    }

    /**
     * Sums the payment amount over all rows that share the invoice id. With one row per id, this
     * is just that row's amount.
     */
    public double getSumOfAllInvoicePaidPayment(int invoiceid) {

        double d = 0.0;

        openDatabase();
        // An aggregate without GROUP BY always yields exactly one row, so the loop below runs
        // once. When no row matches, SUM yields NULL rather than a number.
        String SUM_QUERY = "SELECT SUM(invoice_payment_amount) FROM " + TABLE_NAME + " WHERE "+ COLUMN_INVOICE_ID + " = ?";
        Cursor cursor = mDatabase.rawQuery(SUM_QUERY, new String[]{String.valueOf(invoiceid)});

        // SQLite names an unaliased result column by the expression text as written. If the SQL
        // spelling changes, this lookup string must change too, or getColumnIndex returns -1.
        int SUM = cursor.getColumnIndex("SUM(invoice_payment_amount)");

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            d += cursor.getDouble(SUM);
            cursor.moveToNext();
        }

        closeDatabase();
        return d;
    }

    /**
     * Sums the balance due for rows with the invoice id. For example, two rows with 40.5 and 9.5
     * give one result row holding 50.0, and d ends at 50.0.
     */
    public double getSumOfAllInvoiceOutstandingPayment(int invoiceid) {

        double d = 0;
        openDatabase();
        String SUM_QUERY = "SELECT SUM(invoice_balancedue) FROM " + TABLE_NAME + " WHERE "+ COLUMN_INVOICE_ID + " = ?";
        Cursor cursor = mDatabase.rawQuery(SUM_QUERY, new String[]{String.valueOf(invoiceid)});

        int SUM = cursor.getColumnIndex("SUM(invoice_balancedue)");

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            d += cursor.getDouble(SUM);
            cursor.moveToNext();
        }

        closeDatabase();
        return d;
    }

    /**
     * Sums the payment amount over the whole table, one aggregate row, with no filter on status,
     * client or month.
     */
    public double getSumOfAllInvoicePaidPayments() {

        double d = 0.0;

        openDatabase();
        String SUM_QUERY = "SELECT SUM(invoice_payment_amount) FROM " + TABLE_NAME;
        Cursor cursor = mDatabase.rawQuery(SUM_QUERY, null);

        int SUM = cursor.getColumnIndex("SUM(invoice_payment_amount)");

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            d += cursor.getDouble(SUM);
            cursor.moveToNext();
        }


        closeDatabase();

       return d;
    }

    /**
     * Sums the balance due over every row regardless of status, so rows marked paid add whatever
     * balance they still store.
     */
    public double getSumOfAllInvoiceOutstandings() {

        double d = 0.0;

        openDatabase();
        String SUM_QUERY = "SELECT SUM(invoice_balancedue) FROM " + TABLE_NAME;
        Cursor cursor = mDatabase.rawQuery(SUM_QUERY, null);

        int SUM = cursor.getColumnIndex("SUM(invoice_balancedue)");

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            d += cursor.getDouble(SUM);
            cursor.moveToNext();
        }


        closeDatabase();

        return d;

    }

    /**
     * Sums the stored client-total-paid column over the client's rows. For example, two rows
     * holding 100.0 and 50.0 give 150.0.
     */
    public double getSumOfAllClientPaidPayment(int clientid) {

        double d = 0;

        openDatabase();
        String SUM_QUERY = "SELECT SUM(invoice_client_total_paid) FROM " + TABLE_NAME + " WHERE "+ COLUMN_CLIENT_ID + " = ?";
        Cursor cursor = mDatabase.rawQuery(SUM_QUERY, new String[]{String.valueOf(clientid)});

        int SUM = cursor.getColumnIndex("SUM(invoice_client_total_paid)");

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            d += cursor.getDouble(SUM);
            cursor.moveToNext();
        }

        closeDatabase();
        return d;
    }

    /**
     * Sums the balance due for one client. Apart from the WHERE clause it is the same query as
     * getSumOfOverAllClientOutsandingPayment.
     */
    public double getSumOfAllClientOutsandingPayment(int clientid) {

        double d = 0;

        openDatabase();
        String SUM_QUERY = "SELECT SUM(invoice_balancedue) FROM " + TABLE_NAME + " WHERE "+ COLUMN_CLIENT_ID + " = ?";
        Cursor cursor = mDatabase.rawQuery(SUM_QUERY, new String[]{String.valueOf(clientid)});

        int SUM = cursor.getColumnIndex("SUM(invoice_balancedue)");

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            d += cursor.getDouble(SUM);
            cursor.moveToNext();
        }


        closeDatabase();

        return d;
    }

    /**
     * Sums an integer column and reads it with getInt, so the total is truncated to int. For
     * example, per-row values 2 and 3 give 5.
     */
    public int getSumOfAllClientTotalInvoices(int clientid) {

        int d = 0;

        openDatabase();
        String SUM_QUERY = "SELECT SUM(invoice_client_total_invoices) FROM " + TABLE_NAME + " WHERE "+ COLUMN_CLIENT_ID + " = ?";
        Cursor cursor = mDatabase.rawQuery(SUM_QUERY, new String[]{String.valueOf(clientid)});

        int SUM = cursor.getColumnIndex("SUM(invoice_client_total_invoices)");

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            d += cursor.getInt(SUM);
            cursor.moveToNext();
        }


        closeDatabase();

        return d;
    }

    /**
     * Sums the client-total-paid column over the whole table in one aggregate row.
     */
    public double getSumOfOverAllClientPaidPayment() {

        double d = 0;

        openDatabase();
        String SUM_QUERY = "SELECT SUM(invoice_client_total_paid) FROM " + TABLE_NAME;
        Cursor cursor = mDatabase.rawQuery(SUM_QUERY, null);

        int SUM = cursor.getColumnIndex("SUM(invoice_client_total_paid)");

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            d += cursor.getDouble(SUM);
            cursor.moveToNext();
        }


        closeDatabase();

        return d;
    }

    /**
     * Runs the same SQL as getSumOfAllInvoiceOutstandings, so both return the same figure for the
     * same table.
     */
    public double getSumOfOverAllClientOutsandingPayment() {

        double d = 0;

        openDatabase();
        String SUM_QUERY = "SELECT SUM(invoice_balancedue) FROM " + TABLE_NAME;
        Cursor cursor = mDatabase.rawQuery(SUM_QUERY, null);

        int SUM = cursor.getColumnIndex("SUM(invoice_balancedue)");

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            d += cursor.getDouble(SUM);
            cursor.moveToNext();
        }


        closeDatabase();

        return d;
    }

    /**
     * Sums the client-total-invoices column over all rows. Like the per-client variant, it reads
     * the single aggregate row with getInt.
     */
    public int getSumOfOverAllClientInvoices() {

        int d = 0;

        openDatabase();
        String SUM_QUERY = "SELECT SUM(invoice_client_total_invoices) FROM " + TABLE_NAME;
        Cursor cursor = mDatabase.rawQuery(SUM_QUERY, null);

        int SUM = cursor.getColumnIndex("SUM(invoice_client_total_invoices)");

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            d += cursor.getInt(SUM);
            cursor.moveToNext();
        }


        closeDatabase();

        return d;
    }

    // Copies the prebuilt database shipped in the assets to the app's database folder
    public boolean copyDatabase(Context context) {

        boolean res = false;

        String outFilename = context.getDatabasePath(DBNAME).getPath();
        // The asset file must be named DBNAME for this open to succeed. FileOutputStream creates
        // the file but not its folder; checkDataBase has already made the folder.
        try (InputStream myinput = context.getAssets().open(DBNAME);
             OutputStream myoutput = new FileOutputStream(outFilename)) {

            // Copies in 1024-byte chunks until read returns -1. For example, a 3000-byte asset is
            // written as 1024, 1024 and 952 bytes.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myinput.read(buffer)) > 0) {

                myoutput.write(buffer, 0, length);
            }

            myoutput.flush();
            // Set only after the whole loop and the flush complete, so any exception along the way
            // leaves false. try-with-resources closes both streams on either path.
            res = true;
        } catch (Exception e) {

            e.printStackTrace();
            res = false;
        }
        return res;
    }

    /**
     * Returns the first row whose month column equals monthNo as text, or null when none does.
     * Other rows of that month are ignored.
     */
    public NewInvoicePOJO getinvoiceByMonthtid(String monthNo) {

        NewInvoicePOJO obj = null;

        openDatabase();
        String SELECT_QUERY = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_INVOICE_CURRENT_MONTH + " = ?";
        Cursor cursor = mDatabase.rawQuery(SELECT_QUERY, new String[]{String.valueOf(monthNo)});

        if (cursor != null && cursor.moveToFirst()) {

            obj = new NewInvoicePOJO(
                    cursor.getInt(0),
                    cursor.getInt(1),
                    cursor.getInt(2),
                    cursor.getInt(3),
                    cursor.getString(4),
                    cursor.getString(5),
                    cursor.getInt(6),
                    cursor.getString(7),
                    cursor.getString(8),
                    cursor.getDouble(9),
                    cursor.getInt(10),
                    cursor.getString(11),
                    cursor.getString(12),
                    cursor.getString(13),
                    cursor.getString(14),
                    cursor.getString(15),
                    cursor.getString(16),
                    cursor.getString(17),
                    cursor.getInt(18),
                    cursor.getDouble(19),
                    cursor.getInt(20),
                    cursor.getString(21),
                    cursor.getInt(22),
                    cursor.getDouble(23),
                    cursor.getDouble(24),
                    cursor.getString(25),
                    cursor.getDouble(26),
                    cursor.getDouble(27),
                    cursor.getDouble(28),
                    cursor.getString(29),
                    cursor.getString(30),
                    cursor.getString(31),
                    cursor.getString(32),
                    cursor.getString(33),
                    cursor.getString(34),
                    cursor.getString(35));

            cursor.close();
        }

        closeDatabase();
        return obj;
    }

    /**
     * Sums the have-client flag over every row. If each row stores 0 or 1, this is the number of
     * invoices that have a client; for example, flags 1, 0, 1 give 2.
     */
    public int getSumOfAllCients() {

        int d = 0;
        openDatabase();
        String SUM_QUERY = "SELECT SUM(invoice_have_client) FROM " + TABLE_NAME ;
        Cursor cursor = mDatabase.rawQuery(SUM_QUERY, null);

        int SUM = cursor.getColumnIndex("SUM(invoice_have_client)");

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            d += cursor.getInt(SUM);
            cursor.moveToNext();
        }


        closeDatabase();

        return d;
    }

    /**
     * The have-client sum restricted to one month. monthNo is compared as given, so it must use
     * the same format as the stored month values.
     */
    public int getSumOfAllClientByMonth(String monthNo) {

        int d = 0;

        openDatabase();
        String SUM_QUERY = "SELECT SUM(invoice_have_client) FROM " + TABLE_NAME + " WHERE "+ COLUMN_INVOICE_CURRENT_MONTH + " = ?";
        Cursor cursor = mDatabase.rawQuery(SUM_QUERY, new String[]{String.valueOf(monthNo)});

        int SUM = cursor.getColumnIndex("SUM(invoice_have_client)");

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            d += cursor.getInt(SUM);
            cursor.moveToNext();
        }

        closeDatabase();
        return d;
    }

    /**
     * Sums client-total-invoices over the month's rows and reads the single aggregate row with
     * getInt.
     */
    public int getSumOfAllInvoicesByMonth(String monthNo) {

        int d = 0;
        openDatabase();
        String SUM_QUERY = "SELECT SUM(invoice_client_total_invoices) FROM " + TABLE_NAME + " WHERE "+ COLUMN_INVOICE_CURRENT_MONTH + " = ?";
        Cursor cursor = mDatabase.rawQuery(SUM_QUERY, new String[]{String.valueOf(monthNo)});

        int SUM = cursor.getColumnIndex("SUM(invoice_client_total_invoices)");

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            d += cursor.getInt(SUM);
            cursor.moveToNext();
        }


        closeDatabase();

        return d;
    }

    /**
     * Sums client-total-paid over the month's rows. For example, values 20.0 and 30.0 in that
     * month give 50.0.
     */
    public double getSumOfAllPaidByMonth(String monthNo) {

        double d = 0;

        openDatabase();
        String SUM_QUERY = "SELECT SUM(invoice_client_total_paid) FROM " + TABLE_NAME + " WHERE "+ COLUMN_INVOICE_CURRENT_MONTH + " = ?";
        Cursor cursor = mDatabase.rawQuery(SUM_QUERY, new String[]{String.valueOf(monthNo)});

        int SUM = cursor.getColumnIndex("SUM(invoice_client_total_paid)");

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            d += cursor.getDouble(SUM);
            cursor.moveToNext();
        }


        closeDatabase();

        return d;
    }

    /**
     * Sums the balance due over the month's rows, the per-month counterpart of
     * getSumOfOverAllClientOutsandingPayment.
     */
    public double getSumOfAllOutstandingByMonth(String monthNo) {

        double d = 0;

        openDatabase();
        String SUM_QUERY = "SELECT SUM(invoice_balancedue) FROM " + TABLE_NAME + " WHERE "+ COLUMN_INVOICE_CURRENT_MONTH + " = ?";
        Cursor cursor = mDatabase.rawQuery(SUM_QUERY, new String[]{String.valueOf(monthNo)});

        int SUM = cursor.getColumnIndex("SUM(invoice_balancedue)");

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            d += cursor.getDouble(SUM);
            cursor.moveToNext();
        }


        closeDatabase();

        return d;
    }
}
