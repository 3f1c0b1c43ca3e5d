package com.selmebex.maker.invoicemaker.invoicegenerator.utils;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.selmebex.maker.invoicemaker.invoicegenerator.R;

/**
 * Tells the user why a save was refused or failed. The screen stays open behind the dialog, so
 * the user can correct the entry and try again.
 */
public class ReportBug {

    public static void TryDifferentNameOrContactSupport(Activity activity, String message) {
        new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.datepicker))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
