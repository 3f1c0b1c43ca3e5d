/*
 * Reads and writes payment rows in the tb_payment table of the invoicemaker.db file. copyDatabase
 * fills that file by copying a bundled asset of the same name to the app's database path. Each
 * query, insert, update or delete opens the file through openDatabase, runs one statement and
 * closes it again through closeDatabase, so the shared mDatabase handle is open only during a
 * call. Rows read back become NewPaymentPOJO objects by column position, so the table's column
 * order must match the constructor's parameter order.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.invoices.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.pojo.NewPaymentPOJO;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DBAddnewPayment extends SQLiteOpenHelper {

    public static final String DBLOCATION = "/data/data/com.selmebex.maker.invoicemaker.invoicegenerator/databases/";
    public static final String DBNAME = "invoicemaker.db";

    public static final String TABLE_NAME = "tb_payment";
    public static final String COLUMN_INVOICE_ID = "invoice_id";
    public static final String COLUMN_PAYMENT_ID = "payment_id";
    public static final String COLUMN_PAYMENT_AMOUNT = "payment_amount";
    public static final String COLUMN_PAYMENT_METHOD = "payment_method";
    public static final String COLUMN_PAYMENT_DATE = "payment_date";
    public static final String COLUMN_PAYMENT_NOTES = "payment_notes";


    /**
     * The one handle every method shares. openDatabase reuses it while it is open, and
     * closeDatabase closes it but keeps the reference, so the next openDatabase finds it closed
     * and opens a new one.
     */
    private SQLiteDatabase mDatabase;
    private Context mContext;

    public DBAddnewPayment(Context context) {

        // Version 1 with a null cursor factory. The methods below open the file directly rather
        // than through getReadableDatabase or getWritableDatabase.
        super(context, DBNAME, null, 1);
        this.mContext = context;
    }


    /**
     * No table is created here; every query below relies on tb_payment already existing in the
     * copied file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }
    public void openDatabase() {
        String dbPath = mContext.getDatabasePath(DBNAME).getPath();
        if (mDatabase != null && mDatabase.isOpen()) {
            return;
        }
        // OPEN_READWRITE without CREATE_IF_NECESSARY fails if the file is not there yet, so
        // copyDatabase must have run before any read or write.
        mDatabase = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    public void closeDatabase() {

        if (mDatabase != null) {
            mDatabase.close();
        }

    }

    public ArrayList<NewPaymentPOJO> getListItems() {
        ArrayList<NewPaymentPOJO> list = new ArrayList<>();
        openDatabase();
        // SELECT * returns columns in table order, and indexes 0 to 5 below are handed to the
        // constructor in that same order.
        Cursor cursor = mDatabase.rawQuery("SELECT * FROM tb_payment", null);
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            NewPaymentPOJO newPaymentPOJO = new NewPaymentPOJO(cursor.getInt(0), cursor.getInt(1), cursor.getDouble(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
            list.add(newPaymentPOJO);

            cursor.moveToNext();
        }
        cursor.close();

        closeDatabase();
        return list;
    }

    public ArrayList<NewPaymentPOJO> getListItemsByInvoiceID(int invoiceID) {

        ArrayList<NewPaymentPOJO> list = new ArrayList<>();
        openDatabase();
        // The id is passed as a bound argument, not joined into the SQL. Every payment of that
        // invoice is returned, or an empty list when it has none.
        Cursor cursor = mDatabase.rawQuery("SELECT * FROM tb_payment WHERE invoice_id = ?", new String[]{String.valueOf(invoiceID)});
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                NewPaymentPOJO newPaymentPOJO = new NewPaymentPOJO(cursor.getInt(0), cursor.getInt(1), cursor.getDouble(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
                list.add(newPaymentPOJO);
                cursor.moveToNext();
            }
        }
        cursor.close();
        closeDatabase();
        return list;

    }

    public NewPaymentPOJO getItemsByInvoiceID(int invoiceID) {
        NewPaymentPOJO newPaymentPOJO = null;

        openDatabase();
        // Only the first row the query yields is kept, so an invoice with several payments still
        // gives one object; null when it has none.
        Cursor cursor = mDatabase.rawQuery("SELECT * FROM tb_payment WHERE invoice_id = ?", new String[]{String.valueOf(invoiceID)});
        if (cursor != null && cursor.moveToFirst()) {
            newPaymentPOJO = new NewPaymentPOJO(cursor.getInt(0), cursor.getInt(1), cursor.getDouble(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
        }
        cursor.close();
        closeDatabase();
        return newPaymentPOJO;
    }

    public NewPaymentPOJO getItemByid(int id) {
        NewPaymentPOJO newPaymentPOJO = null;

        openDatabase();
        // Looks up a single payment by payment_id; null when no row has that id.
        Cursor cursor = mDatabase.rawQuery("SELECT * FROM tb_payment WHERE payment_id = ?", new String[]{String.valueOf(id)});
        if (cursor != null && cursor.moveToFirst()) {
            newPaymentPOJO = new NewPaymentPOJO(cursor.getInt(0), cursor.getInt(1), cursor.getDouble(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
        }
        cursor.close();
        closeDatabase();
        return newPaymentPOJO;
    }

    public long updateItem(NewPaymentPOJO newPaymentPOJO) {

        long affectedColoumn;
        ContentValues values = new ContentValues();
        values.put(COLUMN_INVOICE_ID, newPaymentPOJO.getInvocieID());
        values.put(COLUMN_PAYMENT_ID, newPaymentPOJO.getPaymentID());
        values.put(COLUMN_PAYMENT_AMOUNT, newPaymentPOJO.getPaymentAmount());
        values.put(COLUMN_PAYMENT_METHOD, newPaymentPOJO.getPaymentMethod());
        values.put(COLUMN_PAYMENT_DATE, newPaymentPOJO.getPaymentDate());
        values.put(COLUMN_PAYMENT_NOTES, newPaymentPOJO.getPaymentNotes());

        // The row is found by payment_id, and the same id is also written back among the values.
        // The other five columns change, but the row never moves to another payment id.
        String where = COLUMN_PAYMENT_ID + " =?";
        String whereArgs[] = {Integer.toString(newPaymentPOJO.getPaymentID())};

        openDatabase();
        // update returns the number of rows changed, so 0 means no payment had this id.
        affectedColoumn = mDatabase.update(TABLE_NAME, values, where, whereArgs);
        closeDatabase();
        return affectedColoumn;

    }

    public long addItem(NewPaymentPOJO newPaymentPOJO) {

        long newRowId;
        ContentValues values = new ContentValues();

        values.put(COLUMN_INVOICE_ID, newPaymentPOJO.getInvocieID());
        // payment_id comes from the object as given; nothing in this method assigns one.
        values.put(COLUMN_PAYMENT_ID, newPaymentPOJO.getPaymentID());
        values.put(COLUMN_PAYMENT_AMOUNT, newPaymentPOJO.getPaymentAmount());
        values.put(COLUMN_PAYMENT_METHOD, newPaymentPOJO.getPaymentMethod());
        values.put(COLUMN_PAYMENT_DATE, newPaymentPOJO.getPaymentDate());
        values.put(COLUMN_PAYMENT_NOTES, newPaymentPOJO.getPaymentNotes());

        openDatabase();
        // insert returns the new row id, or -1 when SQLite rejects the row.
        newRowId = mDatabase.insert(TABLE_NAME, null, values);
        closeDatabase();

        return newRowId;

    }

    public boolean deleteItemById(int id) {

        int result;
        openDatabase();
        String selection = COLUMN_PAYMENT_ID + " =?";
        result = mDatabase.delete(TABLE_NAME, selection, new String[]{String.valueOf(id)});
        closeDatabase();

        // true when at least one row was deleted, false when none matched.
        if (result == 0)
            return false;
        else
            return true;
    }

    public boolean deleteItemByInvoiceId(int id) {

        int result;
        openDatabase();
        // Removes every payment of the invoice in one statement; the result is false only when the
        // invoice had none.
        String selection = COLUMN_INVOICE_ID + " =?";
         result = mDatabase.delete(TABLE_NAME, selection, new String[]{String.valueOf(id)});
        closeDatabase();

        if (result == 0)
            return false;
        else
            return true;
    }

    public boolean copyDatabase(Context context) {
        // Writes to getDatabasePath(DBNAME) and replaces any file already there. Any
        // exception is printed and reported as false.
        String outFileName = context.getDatabasePath(DBNAME).getPath();
        try (InputStream inputStream = context.getAssets().open(DBNAME);
             OutputStream outputStream = new FileOutputStream(outFileName)) {
            // Copies in 1024-byte chunks and writes only the bytes actually read. For example, a
            // 2500-byte asset goes out as 1024, 1024 and 452 bytes.
            byte[] buff = new byte[1024];
            int length = 0;
            // The loop ends when read returns -1 at the end of the asset.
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

    public int getLastId() {
        int id = 0;
        openDatabase();
        // Reads the second column (index 1) of the last row this SELECT returns, as an int; an
        // empty table leaves the result at 0.
        Cursor cursor = mDatabase.rawQuery("SELECT * FROM tb_payment", null);
        if (cursor.moveToLast()) {
            id = cursor.getInt(1);
        }
        cursor.close();
        closeDatabase();
        return id;
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
