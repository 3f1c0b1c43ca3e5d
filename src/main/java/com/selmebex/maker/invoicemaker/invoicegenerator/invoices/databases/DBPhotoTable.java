/*
 * Reads and writes photo rows of the tb_invoice_photo table in the app's SQLite file, turning each
 * row into a NewPhotoPOJO and each NewPhotoPOJO back into column values. Every query and write
 * method calls openDatabase first and closeDatabase last on the shared mDatabase handle, so no
 * handle stays open between calls. The helper's create and upgrade hooks do nothing, and
 * openDatabase opens the file directly by path. The table must therefore already exist in the file
 * at getDatabasePath(DBNAME), for example one written by copyDatabase from the bundled asset.
 * Single-row lookups, updates and deletes key on the photo ID column, while one query selects all
 * photos of an invoice.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.invoices.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.pojo.NewPhotoPOJO;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DBPhotoTable  extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "tb_invoice_photo";
    public static final String DBNAME = "invoicemaker.db";
    public static final String DBLOCATION = "/data/data/com.selmebex.maker.invoicemaker.invoicegenerator/databases/";

    // Columns Name
    public static final String COLUMN_INVOICE_ID = "invoice_id";
    public static final String COLUMN_PHOTO_ID = "invoice_photo_id";
    public static final String COLUMN_PHOTO_IMAGE = "invoice_photo";
    public static final String COLUMN_PHOTO_DESCRIPTION = "invoice_photo_description";
    public static final String COLUMN_PHOTO_NOTES = "invoice_photo_notes";


    /**
     * Kept from the constructor so openDatabase can resolve the database path on every call.
     */
    private Context mContext;
    /**
     * Shared by every method; closeDatabase closes it without clearing the field, so
     * openDatabase's isOpen check is what decides whether to open a fresh handle.
     */
    private SQLiteDatabase mDatabase;

    public DBPhotoTable(Context context) {
        // Version 1 with a null cursor factory; because onCreate and onUpgrade are empty, the
        // helper neither builds nor migrates any table.
        super(context, DBNAME, null, 1);
        this.mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Opens read-write by file path rather than through the helper's getWritableDatabase; it
     * returns at once when the handle is already open, so a second call before closeDatabase
     * reuses that handle.
     */
    public void openDatabase() {
        String dbPath = mContext.getDatabasePath(DBNAME).getPath();
        if (mDatabase != null && mDatabase.isOpen()) {
            return;
        }
        mDatabase = SQLiteDatabase.openDatabase(dbPath, null,
                SQLiteDatabase.OPEN_READWRITE);
    }

    public void closeDatabase() {
        if (mDatabase != null) {
            mDatabase.close();
        }
    }

    /**
     * Returns every row in the order SQLite yields them, with no sort. On an empty table
     * moveToFirst fails and isAfterLast is true, so the loop is skipped and an empty list comes
     * back.
     */
    public ArrayList<NewPhotoPOJO> getListItems() {

        ArrayList<NewPhotoPOJO> arrlist = new ArrayList<>();
        NewPhotoPOJO photoPojo = null;

        openDatabase();
        String query = "SELECT * FROM "+TABLE_NAME;
        Cursor c = mDatabase.rawQuery(query,null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            // Columns are read by position from SELECT *, so the table's column order must match
            // the argument order of the NewPhotoPOJO constructor, or values land in the wrong
            // fields.
            photoPojo = new NewPhotoPOJO(c.getInt(0),c.getInt(1),c.getBlob(2),c.getString(3),c.getString(4));
            arrlist.add(photoPojo);
            c.moveToNext();
        }
        c.close();
        closeDatabase();

        return arrlist;
    }

    /**
     * Looks up by photo ID through a bound argument; returns null when no row matches and only the
     * first row if several share the ID.
     */
    public NewPhotoPOJO getItemByid(int id) {

        NewPhotoPOJO photoPojo = null;
        openDatabase();
        String query = "SELECT * FROM "+TABLE_NAME+" WHERE "+COLUMN_PHOTO_ID+" = ?";
        Cursor c = mDatabase.rawQuery(query, new String[]{ String.valueOf(id) });
        if (c != null && c.moveToFirst()) {
            photoPojo = new NewPhotoPOJO(c.getInt(0),c.getInt(1),c.getBlob(2),c.getString(3),c.getString(4));
        }
        if (c != null) {
            c.close();
        }

        closeDatabase();
        return photoPojo;
    }

    /**
     * Collects every photo whose invoice ID equals id; an invoice with no photos yields an empty
     * list, not null.
     */
    public ArrayList<NewPhotoPOJO> getListItemsByInvoiceID(int id) {

        ArrayList<NewPhotoPOJO> arrlist = new ArrayList<>();
        NewPhotoPOJO photoPojo = null;

        openDatabase();
        String query = "SELECT * FROM "+TABLE_NAME+" WHERE "+COLUMN_INVOICE_ID+" = ?";
        Cursor c = mDatabase.rawQuery(query, new String[]{ String.valueOf(id) });
        if (c != null && c.moveToFirst()) {
            while (!c.isAfterLast()) {
                photoPojo = new NewPhotoPOJO(c.getInt(0),c.getInt(1),c.getBlob(2),c.getString(3),c.getString(4));
                arrlist.add(photoPojo);
                c.moveToNext();
            }
        }
        if (c != null) {
            c.close();
        }
        closeDatabase();

        return arrlist;
    }

    /**
     * Rewrites all five columns of rows whose photo ID equals the item's and returns how many rows
     * changed, 0 when none match; the photo ID is also written, back to the same value it is
     * matched on.
     */
    public long updateItem(NewPhotoPOJO item) {
        ContentValues contentValues = new ContentValues();

        contentValues.put(DBPhotoTable.COLUMN_INVOICE_ID,item.getInvoiceID());
        contentValues.put(DBPhotoTable.COLUMN_PHOTO_ID,item.getPhotoID());
        contentValues.put(DBPhotoTable.COLUMN_PHOTO_IMAGE,item.getPhotoImage());
        contentValues.put(DBPhotoTable.COLUMN_PHOTO_DESCRIPTION,item.getPhotoDescription());
        contentValues.put(DBPhotoTable.COLUMN_PHOTO_NOTES,item.getPhotoNotes());


        String where = DBPhotoTable.COLUMN_PHOTO_ID + " =?";
        String[] whereArgs = {Integer.toString(item.getPhotoID())};

        openDatabase();
        long affectedRows = mDatabase.update(DBPhotoTable.TABLE_NAME, contentValues, where, whereArgs);
        closeDatabase();
        return affectedRows;
    }

    /**
     * Inserts one row and returns the new row ID from SQLiteDatabase.insert, which is -1 when the
     * insert fails.
     */
    public long addItem(NewPhotoPOJO item) {
        ContentValues contentValues = new ContentValues();

        contentValues.put(DBPhotoTable.COLUMN_INVOICE_ID,item.getInvoiceID());
        contentValues.put(DBPhotoTable.COLUMN_PHOTO_ID,item.getPhotoID());
        contentValues.put(DBPhotoTable.COLUMN_PHOTO_IMAGE,item.getPhotoImage());
        contentValues.put(DBPhotoTable.COLUMN_PHOTO_DESCRIPTION,item.getPhotoDescription());
        contentValues.put(DBPhotoTable.COLUMN_PHOTO_NOTES,item.getPhotoNotes());

        openDatabase();
        long id = mDatabase.insert(DBPhotoTable.TABLE_NAME, null, contentValues);
        closeDatabase();
        return id;
    }

    /**
     * True when at least one row with this photo ID was removed, false when none matched.
     */
    public boolean deleteItemById(int id){
        int result= 0;
        openDatabase();
        result = mDatabase.delete(DBPhotoTable.TABLE_NAME, DBPhotoTable.COLUMN_PHOTO_ID+" =?", new String[]{String.valueOf(id)});
        closeDatabase();

        return result != 0;
    }

    /**
     * Reads column index 1, the second column, of the last row that SELECT * yields without ORDER
     * BY, so the result follows SQLite's row order; an empty table gives 0.
     */
    public int getLastId() {
        int id = 0;
        openDatabase();
        String query = "SELECT * FROM "+TABLE_NAME;
        Cursor c = mDatabase.rawQuery(query, null);
        if (c.moveToLast()) {
            id = c.getInt(1);
        }
        c.close();
        closeDatabase();
        return id;
    }

    /**
     * Overwrites any file at getDatabasePath(DBNAME) with the asset, 1024 bytes at a time. Returns false on
     * any exception, leaving whatever was already written.
     */
    public boolean copyDatabase(Context context){
        String outFileName = context.getDatabasePath(DBNAME).getPath();
        try (InputStream myInput = context.getAssets().open(DBNAME);
             OutputStream myOutput = new FileOutputStream(outFileName)) {
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop; the try-with-resources header
            // closes both streams even when the copy throws.
            while ((length = myInput.read(buffer))>0){
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }
}
