package com.selmebex.maker.invoicemaker.invoicegenerator.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.selmebex.maker.invoicemaker.invoicegenerator.R;

/**
 * Purchases kept on the phone. A bought product is stored under its own key with the key as its
 * value, so a caller compares the result with the key; nothing saved gives "".
 */
public class SharedPrefPurchased {

    private static final String PREF_NAME = "purchasedProducts";

    public static String getsavedPurchased(Context context, String key) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * The last invoice id a free user may reach. Ids start at 0, so this allows two invoices.
     */
    public static int InvoicesLimit() {
        return 1;
    }

    /**
     * Tells a free user that the free invoices are used up and offers the upgrade.
     */
    public static void AlearDialogBox(Context context) {
        new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.datepicker))
                .setTitle("Upgrade to Premium")
                .setMessage("You have used all your free invoices. Upgrade to premium to make unlimited invoices.")
                .setNegativeButton("Not now", null)
                .show();
    }
}
