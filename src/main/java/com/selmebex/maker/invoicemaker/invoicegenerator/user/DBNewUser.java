/*
 * Reads and writes the tb_user table of invoicemaker.db, a database shipped as an app asset and
 * copied into the app's database folder by copyDatabase. onCreate and onUpgrade do nothing, so the
 * schema comes entirely from that copied file. Each data method opens mDatabase through
 * openDatabase, runs one statement and closes it again, so no connection stays open between calls.
 * copyDatabase must have run before the first query, because openDatabase cannot create a missing
 * file.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.user;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DBNewUser extends SQLiteOpenHelper {


    public static final String DBNAME =  "invoicemaker.db";

    private  Context mContext;

    // Database and table name
    public static final String DBLOCATION = "/data/data/com.selmebex.maker.invoicemaker.invoicegenerator/databases/";
    public  static final String TABLE_NAME = "tb_user";
    /**
     * Opened directly with SQLiteDatabase.openDatabase rather than through the helper's
     * getReadableDatabase or getWritableDatabase, so the helper's version handling is never used.
     */
    private SQLiteDatabase mDatabase;



    public static final String COLUMN_USER_ID = "user_id";
    public static final String COLUMN_USER_EMAIL = "user_email";
    public static final String COLUMN_USER_PASSWORD= "user_password";
    public static final String COLUMN_USER_NAME= "user_name";
    public static final String COLUMN_USER_CURRENCY= "user_currency";
    public static final String COLUMN_USER_SUBSCRIPTION = "user_subcription";

    public DBNewUser(Context context) {

        super(context, DBNAME, null, 1);
        mContext = context;

    }

    @Override
    public void onCreate(SQLiteDatabase db) {


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


    }

    public void openDatabase() {
        String dbPath = mContext.getDatabasePath(DBNAME).getPath();
        if (mDatabase != null && mDatabase.isOpen()) {
            return;
        }
        // OPEN_READWRITE without CREATE_IF_NECESSARY throws if the file does not exist yet.
        mDatabase = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
    }
    public void closeDatabase() {
        if (mDatabase!=null) {
            // The field keeps its closed reference, and isOpen returning false makes the next
            // openDatabase call reopen the file.
            mDatabase.close();
        }
    }
    public UserPOJO getItemByid(int id){
        openDatabase();
        UserPOJO newUserPOJO = null;

        String sql ="SELECT * FROM "+TABLE_NAME+" WHERE "+COLUMN_USER_ID+" = ?";
        Cursor cursor = mDatabase.rawQuery(sql,new String[]{String.valueOf(id)});
        if (cursor!= null && cursor.moveToFirst()){

            // Columns are read by position, so this relies on tb_user's column order matching the
            // argument order of this UserPOJO constructor. When no row matches, the method returns
            // null.
            newUserPOJO = new UserPOJO(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3),cursor.getString(4),cursor.getInt(5) );
        }
        cursor.close();
        closeDatabase();
        return newUserPOJO;

    }
    // update data
    public long updateItem(UserPOJO newUserPOJO){
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_USER_ID,newUserPOJO.getUserID());
        contentValues.put(COLUMN_USER_EMAIL,newUserPOJO.getUserEmail());
        contentValues.put(COLUMN_USER_PASSWORD, newUserPOJO.getUserPassword());
        contentValues.put(COLUMN_USER_NAME,newUserPOJO.getUserName());
        contentValues.put(COLUMN_USER_CURRENCY,newUserPOJO.getUserCurrency());
        contentValues.put(COLUMN_USER_SUBSCRIPTION, newUserPOJO.getUserSubcription());

        String[] selectionArgs = {Integer.toString(newUserPOJO.getUserID())};
        openDatabase();

        // Returns the number of rows changed, which is 0 when no row has that id; the id column is
        // also written back with its own value.
        long update = mDatabase.update(TABLE_NAME,contentValues,COLUMN_USER_ID+" =?",selectionArgs);
        closeDatabase();

        return update;

    }
    public long addItem(UserPOJO newUserPOJO) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_USER_ID,newUserPOJO.getUserID());
        contentValues.put(COLUMN_USER_EMAIL,newUserPOJO.getUserEmail());
        contentValues.put(COLUMN_USER_PASSWORD, newUserPOJO.getUserPassword());
        contentValues.put(COLUMN_USER_NAME,newUserPOJO.getUserName());
        contentValues.put(COLUMN_USER_CURRENCY,newUserPOJO.getUserCurrency());
        contentValues.put(COLUMN_USER_SUBSCRIPTION, newUserPOJO.getUserSubcription());
        openDatabase();

        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, for example
        // when the id already exists under a unique key.
        long result = mDatabase.insert(TABLE_NAME, null, contentValues);
        closeDatabase();
        return result;
    }


    public boolean deleteItemById(int id){
        openDatabase();
        int del = mDatabase.delete(TABLE_NAME,COLUMN_USER_ID+" =?",new String[]{String.valueOf(id)});
        closeDatabase();

        // del counts the rows deleted, so true means at least one user row with that id was
        // removed.
        if (del==0){
            return false;
        }
        else
            return  true;
    }
    /**
     * Overwrites the database file at getDatabasePath(DBNAME) with the bundled asset of the same name. Any
     * exception is printed and reported as false.
     */
    public boolean copyDatabase(Context context) {
        String outFileName = context.getDatabasePath(DBNAME).getPath();

        // try-with-resources closes both streams even when the copy throws. If the database folder
        // does not exist yet, FileOutputStream fails and the method returns false.
        try (InputStream inputStream = context.getAssets().open(DBNAME);
             OutputStream fos = new FileOutputStream(outFileName)) {
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop; each pass copies up to 1024
            // bytes.
            while ((length = inputStream.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }

            fos.flush();
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }






}
