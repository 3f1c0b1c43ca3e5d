package com.selmebex.maker.invoicemaker.invoicegenerator.invoices.pojo;

/**
 * One row of tb_payment: a payment made on an invoice. The constructor argument order matches the
 * table's column order, which DBAddnewPayment relies on when it reads columns by position.
 */
public class NewPaymentPOJO {
    private int invoiceID;
    private int paymentID;
    private double paymentAmount;
    private String paymentMethod;
    private String paymentDate;
    private String paymentNotes;

    public NewPaymentPOJO(int invoiceID, int paymentID, double paymentAmount, String paymentMethod, String paymentDate, String paymentNotes) {
        this.invoiceID = invoiceID;
        this.paymentID = paymentID;
        this.paymentAmount = paymentAmount;
        this.paymentMethod = paymentMethod;
        this.paymentDate = paymentDate;
        this.paymentNotes = paymentNotes;
    }

    public int getInvocieID() {
        return invoiceID;
    }

    public int getPaymentID() {
        return paymentID;
    }

    public double getPaymentAmount() {
        return paymentAmount;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public String getPaymentNotes() {
        return paymentNotes;
    }
}
