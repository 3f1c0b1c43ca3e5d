/*
 * Wraps the client table of a SQLite database file that ships in the app's assets and is copied
 * into the app's database folder by copyDatabase. The helper's onCreate and onUpgrade do nothing,
 * so the schema comes only from that copied file. Each read or write method opens a read-write
 * connection through openDatabase. It runs one query or change against tb_client keyed by
 * client_id, then closes the connection before returning, so none stays open between calls. Rows
 * are mapped to NewClientPOJO by column position, user_id first and client_address_three last.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.clients;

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

public class DBClientsTable extends SQLiteOpenHelper{

    private Context mContext;
    /**
     * Connection opened straight from the file path by openDatabase, separate from the one
     * SQLiteOpenHelper manages; null until first opened.
     */
    private SQLiteDatabase mDatabase;

    /**
     * Column names are used for writes and the id filter, but reads go by position, so the table's
     * columns must sit in this same order.
     */
    public static final String TABLE_NAME = "tb_client";
    public static final String COLUMN_USER_ID = "user_id";
    public static final String COLUMN_CLIENT_ID = "client_id";
    public static final String COLUMN_CLIENT_NAME = "client_name";
    public static final String COLUMN_CLIENT_EMAIL = "client_email";
    public static final String COLUMN_CLIENT_PHONE = "client_phone";
    public static final String COLUMN_CLIENT_MOBILE = "client_mobile";
    public static final String COLUMN_CLIENT_FAX = "client_fax";
    public static final String COLUMN_CLIENT_NOTE = "client_note";
    public static final String COLUMN_CLIENT_ADDRESS_ONE = "client_address_one";
    public static final String COLUMN_CLIENT_ADDRESS_TWO = "client_address_two";
    public static final String COLUMN_CLIENT_ADDRESS_THREE = "client_address_three";

    //DB name
    public static final String DBNAME = "invoicemaker.db";

    //path to DB inside the application
    public static final String DBLOCATION = "/data/data/com.selmebex.maker.invoicemaker.invoicegenerator/databases/";

    public DBClientsTable(Context context) {
        super(context, DBNAME, null, 1);
        this.mContext = context;
    }

    /**
     * Left empty: a file the helper creates has no tables until copyDatabase replaces it with the
     * bundled one.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }

    /**
     * Open the database
     */
    public void openDatabase() {
        String dbPath = mContext.getDatabasePath(DBNAME).getPath();
        // An already open connection is reused instead of opening a second one.
        if (mDatabase != null && mDatabase.isOpen()) {
            return;
        }
        // Opened read-write by path without the create flag, so a missing file throws rather than
        // being created.
        mDatabase = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * close the database
     */
    public void closeDatabase() {
        if (mDatabase != null) {
            mDatabase.close();
        }
    }

    /**
     * get list items from the database
     * @return the list of clients
     */
    public ArrayList<NewClientPOJO> getListItems() {
        ArrayList<NewClientPOJO> items = new ArrayList<>();
        openDatabase();
        // SELECT * returns columns in table order, which the positional getters below depend on.
        Cursor res = mDatabase.rawQuery("SELECT * FROM " + DBClientsTable.TABLE_NAME, null);
        // On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is returned.
        res.moveToFirst();
        while (!res.isAfterLast()) {
            items.add(new NewClientPOJO(res.getInt(0), res.getInt(1), res.getString(2),
                    res.getString(3), res.getString(4), res.getString(5),
                    res.getString(6), res.getString(7), res.getString(8),
                    res.getString(9), res.getString(10)));
            res.moveToNext();
        }
        res.close();
        closeDatabase();
        return items;
    }

    /**
     * get single item by id
     */

    public NewClientPOJO getItemByid(int itemId) {
        openDatabase();
        NewClientPOJO item = null;
        Cursor res = mDatabase.rawQuery("SELECT * FROM " + DBClientsTable.TABLE_NAME + " WHERE "+
                DBClientsTable.COLUMN_CLIENT_ID+ " = ?", new String[]{String.valueOf(itemId)});
        // Returns null when no row has that client_id; with several matches only the first is
        // used.
        if (res != null && res.moveToFirst()) {
            item = new NewClientPOJO(res.getInt(0),res.getInt(1), res.getString(2),
                    res.getString(3), res.getString(4), res.getString(5),
                    res.getString(6), res.getString(7), res.getString(8),
                    res.getString(9), res.getString(10));
        }
        res.close();
        closeDatabase();
        return item;
    }

    /**
     * update items
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    public long updateItem(NewClientPOJO item) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_USER_ID, item.getUserID());
        values.put(COLUMN_CLIENT_ID, item.getClientID());
        values.put(COLUMN_CLIENT_NAME, item.getClientName());
        values.put(COLUMN_CLIENT_EMAIL, item.getClientEmail());
        values.put(COLUMN_CLIENT_PHONE, item.getClientPhone());
        values.put(COLUMN_CLIENT_MOBILE, item.getClientMobile());
        values.put(COLUMN_CLIENT_FAX, item.getClientFax());
        // The contact field is stored in the client_note column.
        values.put(COLUMN_CLIENT_NOTE, item.getClientContact());
        values.put(COLUMN_CLIENT_ADDRESS_ONE, item.getClientAddressOne());
        values.put(COLUMN_CLIENT_ADDRESS_TWO, item.getClientAddressTwo());
        values.put(COLUMN_CLIENT_ADDRESS_THREE, item.getClientAddressThree());
        String args[] = {Integer.toString(item.getClientID())};
        openDatabase();
        // Matches rows by client_id and writes every column back, client_id included with the same
        // value; returns the number of rows changed, 0 when no row has that id.
        long id = mDatabase.update(TABLE_NAME, values, COLUMN_CLIENT_ID +" =?", args);
        closeDatabase();
        return id;
    }

    /**
     * Add items to the db
     */

    @SuppressWarnings("UnnecessaryLocalVariable")
    public long addItem(NewClientPOJO item) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_USER_ID, item.getUserID());
        values.put(COLUMN_CLIENT_ID, item.getClientID());
        values.put(COLUMN_CLIENT_NAME, item.getClientName());
        values.put(COLUMN_CLIENT_EMAIL, item.getClientEmail());
        values.put(COLUMN_CLIENT_PHONE, item.getClientPhone());
        values.put(COLUMN_CLIENT_MOBILE, item.getClientMobile());
        values.put(COLUMN_CLIENT_FAX, item.getClientFax());
        values.put(COLUMN_CLIENT_NOTE, item.getClientContact());
        values.put(COLUMN_CLIENT_ADDRESS_ONE, item.getClientAddressOne());
        values.put(COLUMN_CLIENT_ADDRESS_TWO, item.getClientAddressTwo());
        values.put(COLUMN_CLIENT_ADDRESS_THREE, item.getClientAddressThree());
        openDatabase();
        // insert returns the new row ID, or -1 if SQLite rejected the row.
        long id = mDatabase.insert(TABLE_NAME, null, values);
        closeDatabase();
        return id;
    }

    /**
     * Delete item by id
     */
    public boolean deleteItemById(int clientId) {
        openDatabase();

        int result = mDatabase.delete(TABLE_NAME, COLUMN_CLIENT_ID +" =?", new String[]{String.valueOf(clientId)});
        closeDatabase();
        // True when at least one row with that client_id was deleted.
        return (result != 0);
    }
    /**
     * Get last ID number from the database
     */
    public int getLastId() {
        openDatabase();
        int lastId = 0;
        // With no ORDER BY this takes the last row in SQLite's scan order, and column 1 is
        // client_id. Rows with client_id 3, 5, 7 in that order give 7; an empty table gives 0.
        Cursor res = mDatabase.rawQuery("SELECT * FROM tb_client",null);
        if (res.moveToLast()){
            lastId = res.getInt(1);
        }
        res.close();
        closeDatabase();
        return lastId;
    }

    /**
     * duplicate the database into app private folder
     */
    public boolean copyDatabase(Context context) {
        // The helper's own handle, opened by getReadableDatabase to create the file, is closed
        // first, so no open connection or journal is left on the file being replaced.
        close();
        // The bundled file is written over the path getDatabasePath returns, the same path
        // openDatabase opens.
        String outFileName = context.getDatabasePath(DBNAME).getPath();
        try (InputStream inputStream = context.getAssets().open(DBNAME);
             OutputStream outputStream = new FileOutputStream(outFileName)) {
            // Copies in 1 KB chunks until read returns -1 at end of stream; try-with-resources
            // closes both streams on every path.
            byte[] buff = new byte[1024];
            int length = 0;
            while ((length = inputStream.read(buff)) > 0) {
                outputStream.write(buff, 0, length);
            }
            outputStream.flush();
            Log.w("AddNewItem", "DB copied");
            return true;
        } catch (Exception e){
            e.printStackTrace();
        }
        return  false;
    }
}
