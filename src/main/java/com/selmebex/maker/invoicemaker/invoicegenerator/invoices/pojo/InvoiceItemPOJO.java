/*
 * Holds one invoice line item: its invoice and item IDs, name, unit cost, quantity, discount and
 * tax settings, total and notes, filled either by the full constructor or by the empty constructor
 * plus setters. No method computes anything; each getter returns and each setter replaces a single
 * field, so totals, tax and discount amounts stay exactly as the caller supplied them.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.invoices.pojo;

public class InvoiceItemPOJO {

    private int Invoiceid;
    private int invoiceItemid;
    private String invoiceItemName;
    private double invoiceItemUnitCost;
    private int itemQuantity;
    /**
     * Discount type, taxable and inclusive are int codes rather than booleans or enums; this class
     * accepts any int and gives the values no meaning.
     */
    private int itemDiscountType;
    private double itemDiscountAmount;
    /**
     * Kept beside itemDiscountAmount, so an item can carry both an absolute and a percent discount
     * value; this class never chooses between them.
     */
    private double itemDiscountPercentAmount;
    private int itemTaxable;
    private double itemTaxAmount;
    private double itemTaxPercentage;
    private int itemInclusive;
    /**
     * Stored as given; nothing here recomputes it from unit cost, quantity, discount or tax, so
     * changing those through setters leaves it unchanged.
     */
    private double itemTotalAmount;
    private String itemNotes;


    /**
     * Leaves every number at 0 and both strings at null until setters fill them.
     */
    public InvoiceItemPOJO(){
    }

    /**
     * Argument order follows the field declarations one to one, so positional callers pass the
     * invoice ID first and notes last.
     */
    public InvoiceItemPOJO(int invoiceid, int invoiceItemid, String invoiceItemName, double invoiceItemUnitCost, int itemQuantity, int itemDiscountType, double itemDiscountAmount, double itemDiscountPercentAmount, int itemTaxable, double itemTaxAmount, double itemTaxPercentage, int itemInclusive, double itemTotalAmount, String itemNotes) {
        // The parameter invoiceid differs from the field Invoiceid only in case, so this
        // unqualified assignment writes the field; giving both the same name would turn it into a
        // self-assignment of the parameter.
        Invoiceid = invoiceid;
        this.invoiceItemid = invoiceItemid;
        this.invoiceItemName = invoiceItemName;
        this.invoiceItemUnitCost = invoiceItemUnitCost;
        this.itemQuantity = itemQuantity;
        this.itemDiscountType = itemDiscountType;
        this.itemDiscountAmount = itemDiscountAmount;
        this.itemDiscountPercentAmount = itemDiscountPercentAmount;
        this.itemTaxable = itemTaxable;
        this.itemTaxAmount = itemTaxAmount;
        this.itemTaxPercentage = itemTaxPercentage;
        this.itemInclusive = itemInclusive;
        this.itemTotalAmount = itemTotalAmount;
        this.itemNotes = itemNotes;
    }

    public double getItemDiscountPercentAmount() {
        return itemDiscountPercentAmount;
    }

    public void setItemDiscountPercentAmount(double itemDiscountPercentAmount) {
        this.itemDiscountPercentAmount = itemDiscountPercentAmount;
    }

    public int getInvoiceid() {
        return Invoiceid;
    }

    public void setInvoiceid(int invoiceid) {
        Invoiceid = invoiceid;
    }

    public int getInvoiceItemid() {
        return invoiceItemid;
    }

    public void setInvoiceItemid(int invoiceItemid) {
        this.invoiceItemid = invoiceItemid;
    }

    public String getInvoiceItemName() {
        return invoiceItemName;
    }

    public void setInvoiceItemName(String invoiceItemName) {
        this.invoiceItemName = invoiceItemName;
    }

    public double getInvoiceItemUnitCost() {
        return invoiceItemUnitCost;
    }

    public void setInvoiceItemUnitCost(double invoiceItemUnitCost) {
        this.invoiceItemUnitCost = invoiceItemUnitCost;
    }

    public int getItemQuantity() {
        return itemQuantity;
    }

    public void setItemQuantity(int itemQuantity) {
        this.itemQuantity = itemQuantity;
    }

    public int getItemDiscountType() {
        return itemDiscountType;
    }

    public void setItemDiscountType(int itemDiscountType) {
        this.itemDiscountType = itemDiscountType;
    }

    public int getItemTaxable() {
        return itemTaxable;
    }

    public void setItemTaxable(int itemTaxable) {
        this.itemTaxable = itemTaxable;
    }

    public int getItemInclusive() {
        return itemInclusive;
    }

    public void setItemInclusive(int itemInclusive) {
        this.itemInclusive = itemInclusive;
    }

    //get Amount
    public double getItemDiscountAmount() {
        return itemDiscountAmount;
    }

    public void setItemDiscountAmount(double itemDiscountAmount) {
        this.itemDiscountAmount = itemDiscountAmount;
    }

    public double getItemTaxAmount() {
        return itemTaxAmount;
    }

    public void setItemTaxAmount(double itemTaxAmount) {
        this.itemTaxAmount = itemTaxAmount;
    }

    public double getItemTaxPercentage() {
        return itemTaxPercentage;
    }

    public void setItemTaxPercentage(double itemTaxPercentage) {
        this.itemTaxPercentage = itemTaxPercentage;
    }

    public double getItemTotalAmount() {
        return itemTotalAmount;
    }

    public void setItemTotalAmount(double itemTotalAmount) {
        this.itemTotalAmount = itemTotalAmount;
    }

    //get notes
    public String getItemNotes() {
        return itemNotes;
    }

    public void setItemNotes(String itemNotes) {
        this.itemNotes = itemNotes;
    }


}
