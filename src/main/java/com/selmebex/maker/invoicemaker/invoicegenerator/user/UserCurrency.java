/*
 * Static helpers for the user row with id 0 in DBNewUser: reading its currency, which falls back
 * to "$" when the stored value is null, reading its id, and changing its currency. Each call
 * builds its own DBNewUser.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.user;

import android.content.Context;

public class UserCurrency {



    public static String getCurrency(Context context) {
        DBNewUser db = new DBNewUser(context);
        UserPOJO newUserPOJO = db.getItemByid(0);
        String currency = "$";
        if (newUserPOJO.getUserCurrency() != null) {

            currency = newUserPOJO.getUserCurrency();
        }
        return currency;
    }
    public static int getUserID(Context context) {
        DBNewUser db = new DBNewUser(context);
        UserPOJO newUserPOJO = db.getItemByid(0);

        return newUserPOJO.getUserID();
    }

    public static void setCurrency(Context context, String desc) {
        DBNewUser db = new DBNewUser(context);
        UserPOJO newUserPOJO = db.getItemByid(0);

        newUserPOJO.setUserCurrency(desc);
        // updateItem writes every column from the row just read, so only the currency actually
        // changes.
        db.updateItem(newUserPOJO);
    }


}
