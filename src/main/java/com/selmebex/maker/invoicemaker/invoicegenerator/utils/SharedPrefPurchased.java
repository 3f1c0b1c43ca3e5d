package com.selmebex.maker.invoicemaker.invoicegenerator.utils;

import android.content.Context;

/**
 * Purchases kept on the phone. A bought product is stored under its own key with the key as its
 * value, so a caller compares the result with the key; nothing saved gives "".
 */
public class SharedPrefPurchased {

    private static final String PREF_NAME = "purchasedProducts";

    public static String getsavedPurchased(Context context, String key) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
