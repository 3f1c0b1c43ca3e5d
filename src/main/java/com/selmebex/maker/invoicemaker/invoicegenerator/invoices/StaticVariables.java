/*
 * Holds global mutable IDs as public static fields; CLIENT_ID starts at -1 and the rest at 0.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.invoices;

public class StaticVariables {
    public static int USER_ID = 0;
    public static int BusinessID = 0;
    public static int PaymentInstructionsID = 0;
    public static int CLIENT_ID = -1;
    public static int HAVE_CLIENT = 0;
}
