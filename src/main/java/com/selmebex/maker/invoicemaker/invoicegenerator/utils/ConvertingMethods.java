package com.selmebex.maker.invoicemaker.invoicegenerator.utils;

/**
 * Money amounts as the screens show them: two decimals, as everywhere else in the app.
 */
public class ConvertingMethods {

    public static String getValues(double amount) {
        return String.format("%.2f", amount);
    }
}
