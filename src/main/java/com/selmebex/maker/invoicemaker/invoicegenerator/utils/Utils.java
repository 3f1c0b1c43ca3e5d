package com.selmebex.maker.invoicemaker.invoicegenerator.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages after a save or a failure. A toast outlives the screen that shows it, so the
 * callers may finish right after.
 */
public class Utils {

    public static void FancySuccessToastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void FancyErrorToastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
