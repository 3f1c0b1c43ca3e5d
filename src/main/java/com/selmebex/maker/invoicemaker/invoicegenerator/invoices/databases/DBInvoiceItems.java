/*
 * Reads, writes and sums line items in the tb_invoice_item table, which lives in the same
 * invoicemaker.db file as the payments and is filled by copyDatabase from the bundled asset. Each
 * operation opens the file with openDatabase, runs one statement and closes it again; the shared
 * mDatabase handle is reused only while it is still open. Query results become InvoiceItemPOJO
 * objects by column position 0 to 13, while inserts and updates write by column name through the
 * COLUMN_ constants, so both the table's column order and its names must match. The three totals
 * cover all rows in the table, with no filter by invoice.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.invoices.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.pojo.InvoiceItemPOJO;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DBInvoiceItems extends SQLiteOpenHelper {

    public static final String DBLOCATION = "/data/data/com.selmebex.maker.invoicemaker.invoicegenerator/databases/";
    public static final String DBNAME = "invoicemaker.db";

    public static final String TABLE_NAME = "tb_invoice_item";
    /**
     * These names are used as ContentValues keys and must match the columns of tb_invoice_item in
     * the copied file exactly as spelled. A mismatch makes insert or update fail for that key.
     */
    public static final String COLUMN_INVOICE_ID = "invoice_id";
    public static final String COLUMN_INVOICE_ITEM_ID = "invoice_item_id";
    public static final String COLUMN_INVOICE_ITEM_NAME = "invoice_item_name";
    public static final String COLUMN_INVOICE_ITEM_UNIT_COST = "invoice_item_unit_cost";
    public static final String COLUMN_INVOICE_ITEM_QUANTITY = "invoice_item_quantity";
    public static final String COLUMN_INVOICE_ITEM_DISCOUNT_TYPE = "invoice_item_discount_type";
    public static final String COLUMN_INVOICE_ITEM_DISCOUNT_AMOUNT = "invoice_item_discount_amount";
    public static final String COLUMN_INVOICE_ITEM_DISCOUNT_PERCENTAGE = "invoice_item_discount_percentage";
    public static final String COLUMN_INVOICE_ITEM_TAXABLE = "invoice_item_taxable";
    public static final String COLUMN_INVOICE_ITEM_TAX_AMOUNT = "invoice_item_taxt_amount";
    public static final String COLUMN_INVOICE_ITEM_TAX_PERCENTAGE = "invoice_item_tax_percentage";
    public static final String COLUMN_INVOICE_ITEM_TAX_INCLUSIVE = "invoice_item_inclusive";
    public static final String COLUMN_INVOICE_ITEM_TOTAL_AMOUNT = "invoice_item_total_amount";
    public static final String COLUMN_INVOICE_ITEM_NOTES = "invoice_item_notes";

    /**
     * The one handle every method shares. closeDatabase closes it but keeps the reference, so the
     * next openDatabase sees it closed and opens a new one.
     */
    private SQLiteDatabase mDatabase;
    private Context mContext;

    public DBInvoiceItems(Context context) {

        // Version 1 with a null cursor factory. The methods below open the file through
        // openDatabase, not through the helper's own getters.
        super(context, DBNAME, null, 1);
        this.mContext = context;

    }


    /**
     * No table is created here; every query relies on tb_invoice_item already existing in the file
     * copied from the assets.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }


    public void openDatabase() {
        String dbPath = mContext.getDatabasePath(DBNAME).getPath();
        if (mDatabase != null && mDatabase.isOpen()) {
            return;
        }
        // OPEN_READWRITE without CREATE_IF_NECESSARY fails when the file does not exist, so
        // copyDatabase has to run before the first call.
        mDatabase = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
    }


    public void closeDatabase() {

        if (mDatabase != null) {
            mDatabase.close();
        }

    }

    public ArrayList<InvoiceItemPOJO> getListItems() {
        ArrayList<InvoiceItemPOJO> list = new ArrayList<>();
        openDatabase();
        Cursor cursor = mDatabase.rawQuery("SELECT * FROM tb_invoice_item", null);
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop never
        // runs and an empty list comes back.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            // Positions and getters must line up with the constructor. Indexes 0, 1, 4, 5, 8 and
            // 11 are read as ints, 2 and 13 as strings, and the rest as doubles. Reordering the
            // table's columns shifts values into the wrong fields.
            InvoiceItemPOJO invoiceItemPOJO = new InvoiceItemPOJO(cursor.getInt(0),
                    cursor.getInt(1),
                    cursor.getString(2),
                    cursor.getDouble(3),
                    cursor.getInt(4),
                    cursor.getInt(5),
                    cursor.getDouble(6),
                    cursor.getDouble(7),
                    cursor.getInt(8),
                    cursor.getDouble(9),
                    cursor.getDouble(10),
                    cursor.getInt(11),
                    cursor.getDouble(12),
                    cursor.getString(13));

            list.add(invoiceItemPOJO);

            cursor.moveToNext();
        }
        cursor.close();

        closeDatabase();
        return list;
    }

    public ArrayList<InvoiceItemPOJO> getListItemsByInvoiceID(int invoice_id) {
        ArrayList<InvoiceItemPOJO> invoiceItemPOJOS = new ArrayList<>();

        openDatabase();
        // The invoice id is bound as an argument. All items of that invoice are returned in query
        // order, or an empty list when it has none.
        Cursor cursor = mDatabase.rawQuery("SELECT * FROM tb_invoice_item WHERE invoice_id = ?", new String[]{String.valueOf(invoice_id)});
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {

                InvoiceItemPOJO invoiceItemPOJO = new InvoiceItemPOJO(cursor.getInt(0),
                        cursor.getInt(1),
                        cursor.getString(2),
                        cursor.getDouble(3),
                        cursor.getInt(4),
                        cursor.getInt(5),
                        cursor.getDouble(6),
                        cursor.getDouble(7),
                        cursor.getInt(8),
                        cursor.getDouble(9),
                        cursor.getDouble(10),
                        cursor.getInt(11),
                        cursor.getDouble(12),
                        cursor.getString(13));

                invoiceItemPOJOS.add(invoiceItemPOJO);
                cursor.moveToNext();
            }
            cursor.close();
        }
        closeDatabase();
        return invoiceItemPOJOS;
    }

    public InvoiceItemPOJO getItemByInvoiceid(int id) {

        InvoiceItemPOJO invoiceItemPOJO = null;
        openDatabase();
        // Keeps only the first item the query yields for the invoice, even when it has several;
        // null when it has none.
        Cursor cursor = mDatabase.rawQuery("SELECT * FROM tb_invoice_item WHERE invoice_id = ?", new String[]{String.valueOf(id)});
        if (cursor != null && cursor.moveToFirst()) {

            invoiceItemPOJO = new InvoiceItemPOJO(cursor.getInt(0),
                    cursor.getInt(1),
                    cursor.getString(2),
                    cursor.getDouble(3),
                    cursor.getInt(4),
                    cursor.getInt(5),
                    cursor.getDouble(6),
                    cursor.getDouble(7),
                    cursor.getInt(8),
                    cursor.getDouble(9),
                    cursor.getDouble(10),
                    cursor.getInt(11),
                    cursor.getDouble(12),
                    cursor.getString(13));

            cursor.close();
        }
        closeDatabase();
        return invoiceItemPOJO;
    }

    public InvoiceItemPOJO getItemByid(int id) {

        InvoiceItemPOJO invoiceItemPOJO = null;
        openDatabase();
        // Looks up one item by invoice_item_id; null when no row has that id.
        Cursor cursor = mDatabase.rawQuery("SELECT * FROM tb_invoice_item WHERE invoice_item_id = ?", new String[]{String.valueOf(id)});
        if (cursor != null && cursor.moveToFirst()) {

            invoiceItemPOJO = new InvoiceItemPOJO(cursor.getInt(0),
                    cursor.getInt(1),
                    cursor.getString(2),
                    cursor.getDouble(3),
                    cursor.getInt(4),
                    cursor.getInt(5),
                    cursor.getDouble(6),
                    cursor.getDouble(7),
                    cursor.getInt(8),
                    cursor.getDouble(9),
                    cursor.getDouble(10),
                    cursor.getInt(11),
                    cursor.getDouble(12),
                    cursor.getString(13));

            cursor.close();
        }
        closeDatabase();
        return invoiceItemPOJO;
    }

    public long updateItem(InvoiceItemPOJO invoiceItemPOJO) {
        long affectedColoumn;
        ContentValues values = new ContentValues();

        values.put(COLUMN_INVOICE_ID, invoiceItemPOJO.getInvoiceid());
        values.put(COLUMN_INVOICE_ITEM_ID, invoiceItemPOJO.getInvoiceItemid());
        values.put(COLUMN_INVOICE_ITEM_NAME, invoiceItemPOJO.getInvoiceItemName());
        values.put(COLUMN_INVOICE_ITEM_UNIT_COST, invoiceItemPOJO.getInvoiceItemUnitCost());
        values.put(COLUMN_INVOICE_ITEM_QUANTITY, invoiceItemPOJO.getItemQuantity());
        values.put(COLUMN_INVOICE_ITEM_DISCOUNT_TYPE, invoiceItemPOJO.getItemDiscountType());
        values.put(COLUMN_INVOICE_ITEM_DISCOUNT_AMOUNT, invoiceItemPOJO.getItemDiscountAmount());
        values.put(COLUMN_INVOICE_ITEM_DISCOUNT_PERCENTAGE, invoiceItemPOJO.getItemDiscountPercentAmount());
        values.put(COLUMN_INVOICE_ITEM_TAXABLE, invoiceItemPOJO.getItemTaxable());
        values.put(COLUMN_INVOICE_ITEM_TAX_AMOUNT, invoiceItemPOJO.getItemTaxAmount());
        values.put(COLUMN_INVOICE_ITEM_TAX_PERCENTAGE, invoiceItemPOJO.getItemTaxPercentage());
        values.put(COLUMN_INVOICE_ITEM_TAX_INCLUSIVE, invoiceItemPOJO.getItemInclusive());
        values.put(COLUMN_INVOICE_ITEM_TOTAL_AMOUNT, invoiceItemPOJO.getItemTotalAmount());
        values.put(COLUMN_INVOICE_ITEM_NOTES, invoiceItemPOJO.getItemNotes());


        // The row is matched by invoice_item_id, and that id is written back unchanged with the
        // other values. The other thirteen columns are replaced, and the item keeps its id.
        String where = COLUMN_INVOICE_ITEM_ID + " =?";
        String whereArgs[] = {Integer.toString(invoiceItemPOJO.getInvoiceItemid())};

        openDatabase();
        // update returns the number of rows changed; 0 means no item had this id.
        affectedColoumn = mDatabase.update(TABLE_NAME, values, where, whereArgs);
        closeDatabase();
        return affectedColoumn;

    }

    public long addItem(InvoiceItemPOJO invoiceItemPOJO) {
        long result;
        ContentValues values = new ContentValues();

        values.put(COLUMN_INVOICE_ID, invoiceItemPOJO.getInvoiceid());
        // invoice_item_id is taken from the object as given; this method does not generate it.
        values.put(COLUMN_INVOICE_ITEM_ID, invoiceItemPOJO.getInvoiceItemid());
        values.put(COLUMN_INVOICE_ITEM_NAME, invoiceItemPOJO.getInvoiceItemName());
        values.put(COLUMN_INVOICE_ITEM_UNIT_COST, invoiceItemPOJO.getInvoiceItemUnitCost());
        values.put(COLUMN_INVOICE_ITEM_QUANTITY, invoiceItemPOJO.getItemQuantity());
        values.put(COLUMN_INVOICE_ITEM_DISCOUNT_TYPE, invoiceItemPOJO.getItemDiscountType());
        values.put(COLUMN_INVOICE_ITEM_DISCOUNT_AMOUNT, invoiceItemPOJO.getItemDiscountAmount());
        values.put(COLUMN_INVOICE_ITEM_DISCOUNT_PERCENTAGE, invoiceItemPOJO.getItemDiscountPercentAmount());
        values.put(COLUMN_INVOICE_ITEM_TAXABLE, invoiceItemPOJO.getItemTaxable());
        values.put(COLUMN_INVOICE_ITEM_TAX_AMOUNT, invoiceItemPOJO.getItemTaxAmount());
        values.put(COLUMN_INVOICE_ITEM_TAX_PERCENTAGE, invoiceItemPOJO.getItemTaxPercentage());
        values.put(COLUMN_INVOICE_ITEM_TAX_INCLUSIVE, invoiceItemPOJO.getItemInclusive());
        values.put(COLUMN_INVOICE_ITEM_TOTAL_AMOUNT, invoiceItemPOJO.getItemTotalAmount());
        values.put(COLUMN_INVOICE_ITEM_NOTES, invoiceItemPOJO.getItemNotes());


        openDatabase();
        // insert returns the new row id, or -1 when SQLite rejects the row.
        result = mDatabase.insert(TABLE_NAME, null, values);
        closeDatabase();

        return result;

    }

    public boolean deleteItemById(int id) {

        int result;
        openDatabase();
        String selection = COLUMN_INVOICE_ITEM_ID + " =?";
        result = mDatabase.delete(TABLE_NAME, selection, new String[]{String.valueOf(id)});
        closeDatabase();
        // true when at least one row was removed, false when the id matched nothing.
        if (result == 0)
            return false;
        else
            return true;
    }

    public boolean deleteItemByInvoiceId(int id) {

        int result;
        openDatabase();
        // Deletes every item of the invoice at once; the result is false only when it had no
        // items.
        String selection = COLUMN_INVOICE_ID + " =?";
        result = mDatabase.delete(TABLE_NAME, selection, new String[]{String.valueOf(id)});
        closeDatabase();
        if (result == 0)
            return false;
        else
            return true;
    }

    public boolean copyDatabase(Context context) {
        // Overwrites any file at getDatabasePath(DBNAME). Any exception is printed and
        // turned into a false result.
        String outFileName = context.getDatabasePath(DBNAME).getPath();
        try (InputStream inputStream = context.getAssets().open(DBNAME);
             OutputStream outputStream = new FileOutputStream(outFileName)) {
            // Copies in 1024-byte chunks and writes only the count actually read. For example, a
            // 3000-byte asset is written as 1024, 1024 and 952 bytes.
            byte[] buff = new byte[1024];
            int length = 0;
            // The loop stops when read returns -1 at the end of the asset.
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

    public double getSumOfSubTotalFromDB() {
        double total = 0.0;
        openDatabase();
        // The result column is named after its own expression. getColumnIndex below looks it up by
        // the same string, so both must be built the same way.
        String[] sumColumn = {"SUM(" + COLUMN_INVOICE_ITEM_TOTAL_AMOUNT + ")"};
        // With no selection or grouping, the sum runs over the total amount of every item in the
        // table, across all invoices.
        Cursor cursor = mDatabase.query(TABLE_NAME, sumColumn, null, null, null, null, null);
        int sumIndex = cursor.getColumnIndex("SUM(" + COLUMN_INVOICE_ITEM_TOTAL_AMOUNT + ")");
        // An aggregate without GROUP BY yields exactly one row, so the loop adds a single value.
        // For example, item totals 10.0, 25.5 and 4.5 give 40.0.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            total += cursor.getDouble(sumIndex);
        }
        cursor.close();
        closeDatabase();
        return total;
    }

    public double getTotalDiscountDeductionFromDB() {
        double total = 0.0;
        openDatabase();
        // Sums the column named by COLUMN_INVOICE_ITEM_DISCOUNT_PERCENTAGE over every row in the
        // table; the name is built the same way for getColumnIndex below.
        String[] sumColumn = {"SUM(" + COLUMN_INVOICE_ITEM_DISCOUNT_PERCENTAGE + ")"};
        Cursor cursor = mDatabase.query(TABLE_NAME, sumColumn, null, null, null, null, null);
        int sumIndex = cursor.getColumnIndex("SUM(" + COLUMN_INVOICE_ITEM_DISCOUNT_PERCENTAGE + ")");
        // The single aggregate row is added once. Item values 5.0 and 2.5, for example, give 7.5.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            total += cursor.getDouble(sumIndex);
        }
        cursor.close();
        closeDatabase();
        return total;
    }

    public double getTotalTaxDeductionFromDB() {
        double total = 0.0;
        openDatabase();
        // Sums the column named by COLUMN_INVOICE_ITEM_TAX_AMOUNT over every row, with no filter
        // by invoice.
        String[] sumColumn = {"SUM(" + COLUMN_INVOICE_ITEM_TAX_AMOUNT + ")"};
        Cursor cursor = mDatabase.query(TABLE_NAME, sumColumn, null, null, null, null, null);
        int sumIndex = cursor.getColumnIndex("SUM(" + COLUMN_INVOICE_ITEM_TAX_AMOUNT + ")");
        // One aggregate row, one addition. Tax amounts 1.2 and 0.8, for example, give 2.0.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            total += cursor.getDouble(sumIndex);
        }
        cursor.close();
        closeDatabase();
        return total;
    }


    public int getLastId() {

        int id = 0;
        openDatabase();
        // Reads the second column (index 1) of the last row this SELECT returns, as an int; an
        // empty table gives 0.
        Cursor cursor = mDatabase.rawQuery("SELECT * FROM tb_invoice_item", null);
        if (cursor.moveToLast()) {
            id = cursor.getInt(1);
        }

        cursor.close();
        closeDatabase();
        return id;
    }
    /**
     * Left empty; the constructor passes version 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
