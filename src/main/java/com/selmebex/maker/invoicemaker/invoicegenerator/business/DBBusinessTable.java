/*
 * Reads and writes business records in the tb_business table of a SQLite file named by DBNAME.
 * That file is filled by copyDatabase from the bundled asset of the same name, rather than by
 * onCreate building a schema. Each data method opens the shared mDatabase handle with
 * openDatabase, runs one query or change, and closes it again, so callers do no connection
 * handling and no handle stays open between calls. Rows become NewBusinessPOJO objects by column
 * position, so the table's column order must match the constructor's argument order.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.business;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Extends SQLiteOpenHelper, but the data methods open the file path themselves instead of using
 * the helper's database getters; only the helper's close() is used, in copyDatabase.
 */
public class DBBusinessTable extends SQLiteOpenHelper {

    public static final String DBNAME = "invoicemaker.db";
    public static final String DBLOCATION = "/data/data/com.selmebex.maker.invoicemaker.invoicegenerator/databases/";

    public static final String TABLE_NAME = "tb_business";

    public static final String COLUMN_USER_ID = "user_id";
    public static final String COLUMN_BUSINESS_ID = "business_id";
    public static final String COLUMN_BUSINESS_LOGO = "business_logo";

    public static final String COLUMN_BUSINESS_NAME = "business_name";
    public static final String COLUMN_BUSINESS_OWNER_NAME = "business_owner";
    public static final String COLUMN_BUSINESS_NUMBER = "business_number";

    public static final String COLUMN_BUSINESS_EMAIL = "business_email";
    public static final String COLUMN_BUSINESS_PHONE = "business_phone";
    public static final String COLUMN_BUSINESS_MOBILE = "business_mobile";
    public static final String COLUMN_BUSINESS_WEBSITE = "business_website";

    public static final String COLUMN_BUSINESS_ADDRESS_ONE = "business_address_one";
    public static final String COLUMN_BUSINESS_ADDRESS_TWO = "business_address_two";
    public static final String COLUMN_BUSINESS_ADDRESS_THREE = "business_address_three";

    private Context mContext;
    /**
     * One handle shared by all data methods. closeDatabase closes it but keeps the reference, so
     * openDatabase's isOpen check decides whether a new handle is needed.
     */
    private SQLiteDatabase mDatabase;

    public DBBusinessTable(Context context) {
        // Version 1 with empty onCreate and onUpgrade, so the helper never creates or migrates the
        // table; its structure comes from the copied file.
        super(context, DBNAME, null, 1);
        mContext = context;
    }

    public void openDatabase() {
        String dbPath = mContext.getDatabasePath(DBNAME).getPath();
        // Skips reopening while the shared handle is still open; after closeDatabase, isOpen is
        // false and a new read-write handle replaces it. Without a create flag the file must
        // already exist, for example from copyDatabase, or the open throws.
        if (mDatabase != null && mDatabase.isOpen()) {
            return;
        }
        mDatabase = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    public void closeDatabase() {
        if (mDatabase != null) {
            mDatabase.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<NewBusinessPOJO> getListItems() {

        ArrayList<NewBusinessPOJO> arrayList = new ArrayList<>();

        openDatabase();

        // SELECT * returns columns in table order, which is what the fixed indexes rely on: two
        // ints at 0 and 1, the blob logo at 2, then ten strings at 3 to 12.
        Cursor c = mDatabase.rawQuery("SELECT * FROM tb_business", null);
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            NewBusinessPOJO obt = new NewBusinessPOJO(
                    c.getInt(0),
                    c.getInt(1),
                    c.getBlob(2),
                    c.getString(3),
                    c.getString(4),
                    c.getString(5),
                    c.getString(6),
                    c.getString(7),
                    c.getString(8),
                    c.getString(9),
                    c.getString(10),
                    c.getString(11),
                    c.getString(12));

            arrayList.add(obt);
            c.moveToNext();
        }
        c.close();

        closeDatabase();

        return arrayList;
    }

    public NewBusinessPOJO getItemByid(int id) {

        NewBusinessPOJO obe = null;

        openDatabase();

        String selectQuery = "SELECT * FROM " + DBBusinessTable.TABLE_NAME + " WHERE " + DBBusinessTable.COLUMN_BUSINESS_ID + " = ?";
        Cursor cursor = mDatabase.rawQuery(selectQuery, new String[]{String.valueOf(id)});

        // Only the first matching row is read; with no match, obe stays null and null is returned.
        if (cursor != null && cursor.moveToFirst()) {
            obe = new NewBusinessPOJO(
                    cursor.getInt(0),
                    cursor.getInt(1),
                    cursor.getBlob(2),
                    cursor.getString(3),
                    cursor.getString(4),
                    cursor.getString(5),
                    cursor.getString(6),
                    cursor.getString(7),
                    cursor.getString(8),
                    cursor.getString(9),
                    cursor.getString(10),
                    cursor.getString(11),
                    cursor.getString(12));
        }
        cursor.close();
        closeDatabase();
        return obe;
    }

    /**
     * Writes every column from obb onto rows whose business_id equals obb's own business id,
     * rewriting business_id to the same value. Returns the number of rows changed, which is 0 when
     * no row has that id.
     */
    public long updateItem(NewBusinessPOJO obb) {

        long status;
        ContentValues values = new ContentValues();
        values.put(COLUMN_USER_ID, obb.getUserID());
        values.put(COLUMN_BUSINESS_ID, obb.getBusinessID());
        values.put(COLUMN_BUSINESS_LOGO, obb.getBusinessImage());

        values.put(COLUMN_BUSINESS_NAME, obb.getBusinessName());
        values.put(COLUMN_BUSINESS_OWNER_NAME, obb.getBusinessOwnerName());
        values.put(COLUMN_BUSINESS_NUMBER, obb.getBusinessNumber());

        values.put(COLUMN_BUSINESS_EMAIL, obb.getBusinessEmail());
        values.put(COLUMN_BUSINESS_PHONE, obb.getBusinessPhone());
        values.put(COLUMN_BUSINESS_MOBILE, obb.getBusinessMobile());
        values.put(COLUMN_BUSINESS_WEBSITE, obb.getEbusinessWebsite());

        values.put(COLUMN_BUSINESS_ADDRESS_ONE, obb.getBusinessAddressOne());
        values.put(COLUMN_BUSINESS_ADDRESS_TWO, obb.getBusinessAddressTwo());
        values.put(COLUMN_BUSINESS_ADDRESS_THREE, obb.getBusinessAddressThree());

        String whereStr = DBBusinessTable.COLUMN_BUSINESS_ID + " =?";
        String value[] = new String[1];
        value[0] = Integer.toString(obb.getBusinessID());

        openDatabase();
        status = mDatabase.update(TABLE_NAME, values, whereStr, value);
        closeDatabase();

        return status;
    }

    /**
     * Uses the same column mapping as updateItem; insert returns the new row id, or -1 when SQLite
     * rejects the row.
     */
    public long addItem(NewBusinessPOJO obb) {

        long status;
        ContentValues values = new ContentValues();
        values.put(COLUMN_USER_ID, obb.getUserID());
        values.put(COLUMN_BUSINESS_ID, obb.getBusinessID());
        values.put(COLUMN_BUSINESS_LOGO, obb.getBusinessImage());

        values.put(COLUMN_BUSINESS_NAME, obb.getBusinessName());
        values.put(COLUMN_BUSINESS_OWNER_NAME, obb.getBusinessOwnerName());
        values.put(COLUMN_BUSINESS_NUMBER, obb.getBusinessNumber());

        values.put(COLUMN_BUSINESS_EMAIL, obb.getBusinessEmail());
        values.put(COLUMN_BUSINESS_PHONE, obb.getBusinessPhone());
        values.put(COLUMN_BUSINESS_MOBILE, obb.getBusinessMobile());
        values.put(COLUMN_BUSINESS_WEBSITE, obb.getEbusinessWebsite());

        values.put(COLUMN_BUSINESS_ADDRESS_ONE, obb.getBusinessAddressOne());
        values.put(COLUMN_BUSINESS_ADDRESS_TWO, obb.getBusinessAddressTwo());
        values.put(COLUMN_BUSINESS_ADDRESS_THREE, obb.getBusinessAddressThree());

        openDatabase();
        status = mDatabase.insert(TABLE_NAME, null, values);
        closeDatabase();

        return status;
    }

    /**
     * Deletes every row with the given business_id; returns true when at least one row was removed
     * and false when none matched.
     */
    public boolean deleteItemById(int id) {
        boolean isDeleted = false;
        openDatabase();

        int result = mDatabase.delete(TABLE_NAME,
                COLUMN_BUSINESS_ID + " =?",
                new String[]{String.valueOf(id)});
        if (result != 0) {
            isDeleted = true;
        }
        closeDatabase();
        return isDeleted;
    }

    /**
     * Returns the int at column index 1 of the final row of an unordered SELECT *, or 0 when the
     * table is empty. With no ORDER BY, the final row is simply the last in the order SQLite
     * returns.
     */
    public int getLastId() {

        openDatabase();

        Cursor cursor = mDatabase.rawQuery("SELECT * FROM " + TABLE_NAME, null);
        int lastid = 0;
        if (cursor.moveToLast()) {
            lastid = cursor.getInt(1);
        }
        cursor.close();
        closeDatabase();
        return lastid;
    }

    /**
     * Overwrites any existing file at getDatabasePath(DBNAME). Returns false on any exception, after printing
     * its stack trace. The helper's own handle, opened by getReadableDatabase to create the file,
     * is closed first, so no open connection or journal is left on the file being replaced.
     */
    public boolean copyDatabase(Context context) {
        close();

        String outFileName = context.getDatabasePath(DBNAME).getPath();
        try (InputStream inputStream = context.getAssets().open(DBNAME);
             OutputStream outputStream = new FileOutputStream(outFileName)) {

            // Copies in 1024-byte chunks until read reports end of stream; try-with-resources
            // closes both streams whether the copy succeeds or throws.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
