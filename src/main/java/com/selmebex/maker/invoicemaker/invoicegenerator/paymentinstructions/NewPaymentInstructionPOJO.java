/*
 * Holds one payment instruction: the owning user id, the payment id and four free-text
 * instructions for PayPal, cheques, bank and other methods. DBPaymentInstructionsTable uses the
 * payment id as its lookup key. The table class reads the getters to build its insert and update
 * values. It calls the constructor with each row's columns in table order.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.paymentinstructions;

public class NewPaymentInstructionPOJO {
    private int userID;
    /**
     * Changing this before updateItem changes which rows the update targets, since the update
     * matches on it.
     */
    private int paymentID;
    private String paymentPaypal;
    private String paymentCheques;
    private String paymentBank;
    private String paymentOthers;


    /**
     * Argument order follows the column positions read by DBPaymentInstructionsTable, so
     * reordering the parameters would mismatch rows read from the database.
     */
    public NewPaymentInstructionPOJO(int userID, int paymentID, String paymentPaypal, String paymentCheques, String paymentBank, String paymentOthers) {
        this.userID = userID;
        this.paymentID = paymentID;
        this.paymentPaypal = paymentPaypal;
        this.paymentCheques = paymentCheques;
        this.paymentBank = paymentBank;
        this.paymentOthers = paymentOthers;
    }
    // getters
    public int getUserID() {
        return userID;
    }
    public int getPaymentID() {
        return paymentID;
    }
    public String getPaymentPaypal() {
        return paymentPaypal;
    }
    public String getPaymentCheques() {
        return paymentCheques;
    }
    public String getPaymentBank() {
        return paymentBank;
    }
    public String getPaymentOthers() {
        return paymentOthers;
    }
    // setters
    public void setUserID(int userID) {
        this.userID = userID;
    }
    public void setPaymentID(int paymentID) {
        this.paymentID = paymentID;
    }
    public void setPaymentPaypal(String paymentPaypal) {
        this.paymentPaypal = paymentPaypal;
    }
    public void setPaymentCheques(String paymentCheques) {
        this.paymentCheques = paymentCheques;
    }
    public void setPaymentBank(String paymentBank) {
        this.paymentBank = paymentBank;
    }
    public void setPaymentOthers(String paymentOthers) {
        this.paymentOthers = paymentOthers;
    }


}
