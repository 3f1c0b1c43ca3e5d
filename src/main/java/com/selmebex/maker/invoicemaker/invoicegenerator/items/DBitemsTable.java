/*
 * Reads and writes rows of the tb_item table in a SQLite file that is copied from the app's
 * bundled asset, since onCreate and onUpgrade build nothing. Each query method opens the shared
 * mDatabase handle, runs one statement and closes it again before returning, so no connection
 * stays open between calls. Rows map by position to NewItemPojo: column 0 user id, 1 item id, 2
 * name, 3 unit cost, 4 taxable flag, 5 notes. copyDatabase has to run before the first query when
 * the file is absent, and both callers in this package check the path and copy first.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.items;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DBitemsTable extends SQLiteOpenHelper {
    public static final String DBNAME = "invoicemaker.db";
    private static final String COLUMN_USER_ID = "user_id";
    public static final String COLUMN_ITEM_ID = "item_id";
    public static final String COLUMN_ITEM_NAME = "item_name";
    public static final String COLUMN_ITEM_UNIT_COST = "item_unit_cost";
    public static final String COLUMN_ITEM_TAXABLE = "item_taxable";
    public static final String COLUMN_ITEM_NOTES = "item_notes";
    public static final String TABLE_NAME = "tb_item";
    public static final String DBLOCATION = "/data/data/com.selmebex.maker.invoicemaker.invoicegenerator/databases/";

    private Context mContext;
    /**
     * Holds the handle from openDatabase. closeDatabase closes it but leaves the reference in
     * place.
     */
    private SQLiteDatabase mDatabase;

    public DBitemsTable(Context mContext) {
        super(mContext, DBNAME, null, 1);
        this.mContext = mContext;
    }

    /**
     * No table is created here, so tb_item must already exist in the file that copyDatabase
     * writes.
     */
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void openDatabase() {
        String dbPath = mContext.getDatabasePath(DBNAME).getPath();
        // A handle that is still open is reused. After closeDatabase the field still holds the
        // closed object, and it is isOpen returning false that leads to a reopen.
        if (mDatabase != null && mDatabase.isOpen()) {
            return;
        }
        // Opens by path without a create flag, so this throws if the database file does not exist
        // yet.
        mDatabase = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    public void closeDatabase() {
        if (mDatabase != null) {
            mDatabase.close();
        }
    }

    public ArrayList<NewItemPojo> getListItems() {
        ArrayList<NewItemPojo> arrayList = new ArrayList<>();
        openDatabase();

        // SELECT * is read by column position below, so the table's column order must match the
        // NewItemPojo constructor.
        Cursor cursor = mDatabase.rawQuery("SELECT * FROM " + TABLE_NAME, null);
        // On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            arrayList.add(new NewItemPojo(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getDouble(3), cursor.getInt(4), cursor.getString(5)));
            cursor.moveToNext();
        }
        cursor.close();

        closeDatabase();
        return arrayList;
    }

    public NewItemPojo getItemByid(int itemId) {
        openDatabase();

        Cursor cursor = mDatabase.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_ITEM_ID + " = ?", new String[]{String.valueOf(itemId)});
        // Precondition: a row with this item_id must exist. Otherwise the cursor has no current
        // row and the getInt call below throws.
        cursor.moveToFirst();

        NewItemPojo newItemPojo = new NewItemPojo(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getDouble(3), cursor.getInt(4), cursor.getString(5));

        cursor.close();
        closeDatabase();

        return newItemPojo;
    }

    public long updateItem(NewItemPojo newItemPojo) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_USER_ID, newItemPojo.getUserid());
        values.put(COLUMN_ITEM_ID, newItemPojo.getitemid());
        values.put(COLUMN_ITEM_NAME, newItemPojo.getItemName());
        values.put(COLUMN_ITEM_UNIT_COST, newItemPojo.getItemUnitCost());
        values.put(COLUMN_ITEM_TAXABLE, newItemPojo.getItemTaxable());
        values.put(COLUMN_ITEM_NOTES, newItemPojo.getItemNotes());
        String[] whereArgs = new String[]{Integer.toString(newItemPojo.getitemid())};
        openDatabase();
        // Returns the number of rows changed, which is 0 when no row has this item_id. item_id is
        // also in the values, so the key is rewritten to the same value.
        long success = mDatabase.update(TABLE_NAME, values, COLUMN_ITEM_ID + " =?", whereArgs);
        closeDatabase();
        return success;
    }

    public long addItem(NewItemPojo newItemPojo) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_USER_ID, newItemPojo.getUserid());
        values.put(COLUMN_ITEM_ID, newItemPojo.getitemid());
        values.put(COLUMN_ITEM_NAME, newItemPojo.getItemName());
        values.put(COLUMN_ITEM_UNIT_COST, newItemPojo.getItemUnitCost());
        values.put(COLUMN_ITEM_TAXABLE, newItemPojo.getItemTaxable());
        values.put(COLUMN_ITEM_NOTES, newItemPojo.getItemNotes());
        openDatabase();
        // Returns the new row's rowid, or -1 when the insert fails.
        long last_item_id = mDatabase.insert(TABLE_NAME, null, values);
        closeDatabase();
        return last_item_id;
    }

    public boolean deleteItemById(int id) {
        openDatabase();
        String[] whereArgs = new String[]{String.valueOf(id)};
        int result = mDatabase.delete(TABLE_NAME, COLUMN_ITEM_ID + " =?", whereArgs);
        closeDatabase();
        // True when at least one row with this item_id was removed.
        return result != 0;
    }

    public int getLastId() {
        int id = 0;

        openDatabase();
        Cursor cursor = mDatabase.rawQuery("SELECT * FROM " + TABLE_NAME, null);
        // Takes column 1 (item id) of the last row of an unordered scan. For example, rows stored
        // with ids 1, 2, 5 give 5. An empty table leaves id at 0.
        if (cursor.moveToLast()) {
            id = cursor.getInt(1);
        }
        cursor.close();
        closeDatabase();

        return id;
    }

    public double getSumOfOverAllItemAmountt() {
        double totalAmount = 0.0;
        openDatabase();

        // Adds up the unit costs only, with no quantity. For example, costs 2.5 and 4.0 give 6.5.
        // The query returns a single row, so the loop adds once.
        Cursor cursor = mDatabase.rawQuery("SELECT SUM(" + COLUMN_ITEM_UNIT_COST + ") FROM " + TABLE_NAME, null);
        // An unaliased result column is named after its expression text, so the lookup uses the
        // same "SUM(item_unit_cost)" string.
        int index = cursor.getColumnIndex("SUM(" + COLUMN_ITEM_UNIT_COST + ")");
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            totalAmount += cursor.getDouble(index);
            cursor.moveToNext();
        }

        cursor.close();
        closeDatabase();
        return totalAmount;
    }

    /**
     * Overwrites the file at getDatabasePath(DBNAME) with the bundled asset, in 1 KB chunks. Any
     * exception is printed and turned into false.
     */
    public boolean copyDatabase(Context context){
        try {
            InputStream inputStream = context.getAssets().open(DBNAME);
            String outFileName = context.getDatabasePath(DBNAME).getPath();
            OutputStream outputStream = new FileOutputStream(outFileName);
            byte[] buff = new byte[1024];
            int length = 0;
            while ((length = inputStream.read(buff)) > 0 ){
                outputStream.write(buff,0, length);
            }
            outputStream.flush();
            outputStream.close();
            Log.w("AddNewItem","DB copied");
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }
}
