package com.selmebex.maker.invoicemaker.invoicegenerator.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.selmebex.maker.invoicemaker.invoicegenerator.billingactivity.BillingProcess;

/**
 * Purchases kept on the phone. A bought product is stored under its own key with the key as its
 * value, so a caller compares the result with the key; nothing saved gives "".
 */
public class SharedPrefPurchased {

    private static final String PREF_NAME = "purchasedProducts";

    public static String getsavedPurchased(Context context, String key) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    /** Records a bought product: the key is stored as its own value. */
    public static void savePurchase(Context context, String key) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, key).apply();
    }

    public static void clearPurchase(Context context, String key) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    /**
     * The last invoice id a free user may reach. Ids start at 0, so this allows two invoices.
     */
    public static int InvoicesLimit() {
        return 1;
    }

    /**
     * Offers a free user the upgrade, when the free invoices are used up and from Settings.
     * "Upgrade" opens the purchase screen.
     */
    public static void AlearDialogBox(final Context context) {
        new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.datepicker))
                .setTitle("Upgrade to Premium")
                .setMessage("The free version makes a limited number of invoices. Upgrade to premium to make unlimited invoices.")
                .setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(context, BillingProcess.class));
                    }
                })
                .setNegativeButton("Not now", null)
                .show();
    }
}
