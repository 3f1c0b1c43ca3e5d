/*
 * Reads and writes payment instruction rows in the tb_payment_instructions table of
 * invoicemaker.db. The helper defines no schema. The table comes from the database file that
 * copyDatabase copies out of the app's assets into the database path. Each query or write method
 * opens the file with openDatabase, runs one statement and closes it before returning, so no
 * connection is held between calls. Rows map to NewPaymentInstructionPOJO by column position, user
 * id first and payment id second.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.paymentinstructions;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DBPaymentInstructionsTable extends SQLiteOpenHelper {
    public static final String DBNAME = "invoicemaker.db";
    public static final String TABLE_NAME = "tb_payment_instructions";
    public static final String COLUMN_USER_ID = "user_id";
    public static final String COLUMN_PAYMENT_ID = "payment_id";
    public static final String COLUMN_PAYMENT_PAYPAL = "invoice_payment_paypal";
    public static final String COLUMN_PAYMENT_CHEQUE = "invoice_payment_cheques";
    public static final String COLUMN_PAYMENT_BANK = "invoice_payment_bank";
    public static final String COLUMN_PAYMENT_OTHERS = "invoice_payment_others";
    public static final String DBLOCATION = "/data/data/com.selmebex.maker.invoicemaker.invoicegenerator/databases/";
    /**
     * Opened and closed around each operation. After closeDatabase the reference stays set but
     * closed, which openDatabase detects before reopening.
     */
    private SQLiteDatabase mDatabase;
    private Context mContext;
    public DBPaymentInstructionsTable(Context mContext) {
        super(mContext, DBNAME, null, 1);
        this.mContext = mContext;
    }

    public void onCreate(SQLiteDatabase mydatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
    public void openDatabase() {
        String dbPath = mContext.getDatabasePath(DBNAME).getPath();
        // A call while the connection is already open reuses it.
        if (mDatabase != null && mDatabase.isOpen()) {
            return;
        }
        // Opens by path rather than through getWritableDatabase, so onCreate and onUpgrade never
        // run here and the file must already exist, for example after copyDatabase.
        mDatabase = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    public void closeDatabase() {
        if (mDatabase != null) {
            mDatabase.close();
        }
    }

    public ArrayList<NewPaymentInstructionPOJO> getListItems() {

        ArrayList<NewPaymentInstructionPOJO> arrayList = new ArrayList<>();

        openDatabase();
        String query = "SELECT * FROM tb_payment_instructions";
        Cursor cursor = mDatabase.rawQuery(query, null);

        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            // The column indexes expect the order user id, payment id, PayPal, cheques, bank,
            // others, which matches the constructor's argument order.
            arrayList.add(new NewPaymentInstructionPOJO(cursor.getInt(0),cursor.getInt(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5)));

            cursor.moveToNext();
        }
        cursor.close();
        closeDatabase();

        return arrayList;
    }

    public NewPaymentInstructionPOJO getItemByid(int paymentID) {

        openDatabase();

        String query = "SELECT * FROM tb_payment_instructions WHERE payment_id = ?";
        Cursor cursor = mDatabase.rawQuery(query, new String[]{String.valueOf(paymentID)});
        // Stays null when no row has this payment id.
        NewPaymentInstructionPOJO paymentInstruction= null;
        if (cursor != null && cursor.moveToFirst()) {
            paymentInstruction = new NewPaymentInstructionPOJO(cursor.getInt(0),cursor.getInt(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5));
        }
        cursor.close();

        closeDatabase();

        return paymentInstruction;
    }

    public long updateItem(NewPaymentInstructionPOJO item) {

        ContentValues values = new ContentValues();

        values.put(COLUMN_USER_ID,item.getUserID());
        values.put(COLUMN_PAYMENT_ID,item.getPaymentID());
        values.put(COLUMN_PAYMENT_PAYPAL,item.getPaymentPaypal());
        values.put(COLUMN_PAYMENT_CHEQUE,item.getPaymentCheques());
        values.put(COLUMN_PAYMENT_BANK,item.getPaymentBank());
        values.put(COLUMN_PAYMENT_OTHERS,item.getPaymentOthers());


        // Matches on payment_id, so every row sharing that id receives the same values.
        String _Cond = "payment_id =?";
        String[] _Args = {Integer.toString(item.getPaymentID())};

        openDatabase();
        // The result is the number of rows changed, 0 when no row has that payment id.
        long success = mDatabase.update(TABLE_NAME, values, _Cond, _Args);

        closeDatabase();

        return success;
    }

    public long addItem(NewPaymentInstructionPOJO item) {

        ContentValues values = new ContentValues();

        values.put(COLUMN_USER_ID,item.getUserID());
        values.put(COLUMN_PAYMENT_ID,item.getPaymentID());
        values.put(COLUMN_PAYMENT_PAYPAL,item.getPaymentPaypal());
        values.put(COLUMN_PAYMENT_CHEQUE,item.getPaymentCheques());
        values.put(COLUMN_PAYMENT_BANK,item.getPaymentBank());
        values.put(COLUMN_PAYMENT_OTHERS,item.getPaymentOthers());


        openDatabase();
        // Returns the new row id, or -1 if the insert fails.
        long success = mDatabase.insert(TABLE_NAME, null, values);
        closeDatabase();

        return success;
    }
    public boolean deleteItemById(int paymentID) {

        openDatabase();
        int result = mDatabase.delete(TABLE_NAME, "payment_id =?", new String[]{String.valueOf(paymentID)});
        closeDatabase();

        // True when at least one row with that payment id was removed.
        return result != 0;
    }
    public int getLastId() {

        int lastId = 0;

        openDatabase();
        String query = "SELECT * FROM tb_payment_instructions";
        Cursor cursor = mDatabase.rawQuery(query, null);

        // Takes the payment id, column 1, of the last row of a query with no ORDER BY; an empty
        // table gives 0.
        if (cursor.moveToLast()) {
            lastId = cursor.getInt(1);
        }
        cursor.close();
        closeDatabase();

        return lastId;
    }

    public boolean copyDatabase(Context context) {
        boolean copySuccessful = true;
        String dbPathName = context.getDatabasePath(DBNAME).getPath();

        // Both streams close automatically, and the asset overwrites any existing file at the
        // database path.
        try (InputStream inputStream = context.getAssets().open(DBNAME);
             OutputStream outStream = new FileOutputStream(dbPathName)) {

            byte buffer[] = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop; each pass writes only the
            // bytes actually read, up to 1024.
            while ((length = inputStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, length);
            }

            outStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing asset or an unwritable path, prints the stack trace
            // and makes the method return false.
            copySuccessful = false;
        }

        return copySuccessful;
    }

}
