/*
 * Carries one invoice: its user, client and business IDs, client name and totals, dates as
 * strings, terms, PO number, signature, discount and tax settings, money totals, payment details
 * and status strings. Values enter through a single constructor that takes all 36 fields, and each
 * can later be replaced through its setter; getters return them unchanged. Nothing derives one
 * field from another, so subtotal, total, payment amount and balance due agree only as far as the
 * code that sets them makes them agree. There is no empty constructor, so every instance needs the
 * full argument list.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.invoices.pojo;

public class NewInvoicePOJO {

    /**
     * The client and business appear here only as these IDs plus the name strings below; the class
     * holds no linked objects.
     */
    private int userID;
    private int clientID;
    private int businessID;

    private int invoiceID;
    private String invoiceTitle;
    private String invoiceNumber;
    /**
     * Callers reach it through getBusinesssName and setBusinesssName, spelled as the field is.
     */
    private String businesssName;
    private String clientName;
    /**
     * An int flag rather than a boolean; the class accepts any value and attaches no meaning to
     * it.
     */
    private int haveClient;
    /**
     * Client-wide figures are copied onto each invoice object, so updating one instance's copy
     * changes no other instance.
     */
    private double clientTotalPaid;
    private int clientTotalInvoices;
    /**
     * Date, month and year are separate strings with no parsing or format check here, so the three
     * can disagree when set independently.
     */
    private String invoiceCurrentDate;
    private String invoiceMonth;
    private String invoiceYear;
    private String invoiceDueDate;
    private String invoiceTerms;
    private String invoicePOnumber;
    private String invoiceSignature;
    /**
     * Discount type, tax type and tax inclusive are int codes stored without checking; any int
     * round-trips unchanged.
     */
    private int invoiceDiscountType;
    private double invoiceDiscountAmount;
    private int invoiceTaxType;
    private String invoiceTaxLable;
    private int invoiceTaxInclusive;
    private double invoiceTaxRate;
    /**
     * Money values are doubles, so sums built from them carry binary floating-point rounding, e.g.
     * 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double invoiceTotal;
    private String invoicePaymentPaidDate;
    private double invoicePaymentAmount;
    private double invoiceBalanceDue;
    private double invoiceSubTotal;
    private String invoiceNotes;

    /**
     * One string per payment method, each stored independently of the others; a null argument
     * stays null.
     */
    private String invoicePaymentPayPal;
    private String invoicePaymentCheques;
    private String invoicePaymentBank;
    private String invoicePaymentOthers;

    /**
     * Both status fields are free-form strings that this class never compares against any set of
     * values.
     */
    private String invoiceStatusEmail;
    private String invoiceStatus;

    /**
     * Parameter order differs from field order: haveClient comes right after invoiceNumber, before
     * businesssName and clientName, although its field is declared after them. Positional callers
     * must follow this list; swapping adjacent arguments of the same type, such as the two names,
     * still compiles but stores each in the other's field.
     */
    public NewInvoicePOJO(int userID, int clientID, int businessID, int invoiceID, String invoiceTitle, String invoiceNumber,
                          int haveClient, String businesssName, String clientName, double clientTotalPaid, int clientTotalInvoices,
                          String invoiceCurrentDate, String invoiceMonth, String invoiceYear, String invoiceDueDate, String invoiceTerms,
                          String invoicePOnumber, String invoiceSignature, int invoiceDiscountType,
                          double invoiceDiscountAmount, int invoiceTaxType, String invoiceTaxLable,
                          int invoiceTaxInclusive, double invoiceTaxRate, double invoiceTotal,
                          String invoicePaymentPaidDate, double invoicePaymentAmount, double invoiceBalanceDue,
                          double invoiceSubTotal, String invoiceNotes, String invoicePaymentPayPal,
                          String invoicePaymentCheques, String invoicePaymentBank, String invoicePaymentOthers,
                          String invoiceStatusEmail, String invoiceStatus) {
        this.userID = userID;
        this.clientID = clientID;
        this.businessID = businessID;
        this.invoiceID = invoiceID;
        this.invoiceTitle = invoiceTitle;
        this.invoiceNumber = invoiceNumber;
        this.businesssName = businesssName;
        this.clientName = clientName;
        this.haveClient = haveClient;
        this.clientTotalPaid = clientTotalPaid;
        this.clientTotalInvoices = clientTotalInvoices;
        this.invoiceCurrentDate = invoiceCurrentDate;
        this.invoiceMonth = invoiceMonth;
        this.invoiceYear = invoiceYear;
        this.invoiceDueDate = invoiceDueDate;
        this.invoiceTerms = invoiceTerms;
        this.invoicePOnumber = invoicePOnumber;
        this.invoiceSignature = invoiceSignature;
        this.invoiceDiscountType = invoiceDiscountType;
        this.invoiceDiscountAmount = invoiceDiscountAmount;
        this.invoiceTaxType = invoiceTaxType;
        this.invoiceTaxLable = invoiceTaxLable;
        this.invoiceTaxInclusive = invoiceTaxInclusive;
        this.invoiceTaxRate = invoiceTaxRate;
        this.invoiceTotal = invoiceTotal;
        this.invoicePaymentPaidDate = invoicePaymentPaidDate;
        this.invoicePaymentAmount = invoicePaymentAmount;
        this.invoiceBalanceDue = invoiceBalanceDue;
        this.invoiceSubTotal = invoiceSubTotal;
        this.invoiceNotes = invoiceNotes;
        this.invoicePaymentPayPal = invoicePaymentPayPal;
        this.invoicePaymentCheques = invoicePaymentCheques;
        this.invoicePaymentBank = invoicePaymentBank;
        this.invoicePaymentOthers = invoicePaymentOthers;
        this.invoiceStatusEmail = invoiceStatusEmail;
        this.invoiceStatus = invoiceStatus;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int getClientID() {
        return clientID;
    }

    public void setClientID(int clientID) {
        this.clientID = clientID;
    }

    public int getBusinessID() {
        return businessID;
    }

    public void setBusinessID(int businessID) {
        this.businessID = businessID;
    }

    public int getInvoiceID() {
        return invoiceID;
    }

    public void setInvoiceID(int invoiceID) {
        this.invoiceID = invoiceID;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    /**
     * Writes the same field that getClientTotalInvoices reads further down, even though the two
     * methods sit apart.
     */
    public void setClientTotalInvoices(int clientTotalInvoices) {
        this.clientTotalInvoices = clientTotalInvoices;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public int getHaveClient() {
        return haveClient;
    }

    public void setHaveClient(int haveClient) {
        this.haveClient = haveClient;
    }

    public String getClientName() {
        return clientName;
    }

    /**
     * Returns the business name exactly as the constructor or setBusinesssName last stored it.
     */
    public String getBusinesssName() {
        return businesssName;
    }

    public void setBusinesssName(String businesssName) {
        this.businesssName = businesssName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public double getClientTotalPaid() {
        return clientTotalPaid;
    }

    public void setClientTotalPaid(double clientTotalPaid) {
        this.clientTotalPaid = clientTotalPaid;
    }

    public int getClientTotalInvoices() {
        return clientTotalInvoices;
    }

    public String getInvoiceCurrentDate() {
        return invoiceCurrentDate;
    }

    public void setInvoiceCurrentDate(String invoiceCurrentDate) {
        this.invoiceCurrentDate = invoiceCurrentDate;
    }

    public String getInvoiceMonth() {
        return invoiceMonth;
    }

    public void setInvoiceMonth(String invoiceMonth) {
        this.invoiceMonth = invoiceMonth;
    }

    public String getInvoiceYear() {
        return invoiceYear;
    }

    public void setInvoiceYear(String invoiceYear) {
        this.invoiceYear = invoiceYear;
    }

    public String getInvoiceDueDate() {
        return invoiceDueDate;
    }

    public void setInvoiceDueDate(String invoiceDueDate) {
        this.invoiceDueDate = invoiceDueDate;
    }

    public String getInvoiceTerms() {
        return invoiceTerms;
    }

    public void setInvoiceTerms(String invoiceTerms) {
        this.invoiceTerms = invoiceTerms;
    }

    public String getInvoicePOnumber() {
        return invoicePOnumber;
    }

    public void setInvoicePOnumber(String invoicePOnumber) {
        this.invoicePOnumber = invoicePOnumber;
    }

    public String getInvoiceSignature() {
        return invoiceSignature;
    }

    public void setInvoiceSignature(String invoiceSignature) {
        this.invoiceSignature = invoiceSignature;
    }

    public int getInvoiceDiscountType() {
        return invoiceDiscountType;
    }

    public void setInvoiceDiscountType(int invoiceDiscountType) {
        this.invoiceDiscountType = invoiceDiscountType;
    }

    public double getInvoiceDiscountAmount() {
        return invoiceDiscountAmount;
    }

    public void setInvoiceDiscountAmount(double invoiceDiscountAmount) {
        this.invoiceDiscountAmount = invoiceDiscountAmount;
    }

    public int getInvoiceTaxType() {
        return invoiceTaxType;
    }

    public void setInvoiceTaxType(int invoiceTaxType) {
        this.invoiceTaxType = invoiceTaxType;
    }

    /**
     * A display string kept apart from the numeric tax type and rate; changing one through its
     * setter leaves the others as they were.
     */
    public String getInvoiceTaxLable() {
        return invoiceTaxLable;
    }

    public void setInvoiceTaxLable(String invoiceTaxLable) {
        this.invoiceTaxLable = invoiceTaxLable;
    }

    public int getInvoiceTaxInclusive() {
        return invoiceTaxInclusive;
    }

    public void setInvoiceTaxInclusive(int invoiceTaxInclusive) {
        this.invoiceTaxInclusive = invoiceTaxInclusive;
    }

    public double getInvoiceTaxRate() {
        return invoiceTaxRate;
    }

    public void setInvoiceTaxRate(double invoiceTaxRate) {
        this.invoiceTaxRate = invoiceTaxRate;
    }

    /**
     * Returns the stored total; no method here adds subtotal, tax and discount, so this reflects
     * only what the constructor or setInvoiceTotal last set.
     */
    public double getInvoiceTotal() {
        return invoiceTotal;
    }

    public void setInvoiceTotal(double invoiceTotal) {
        this.invoiceTotal = invoiceTotal;
    }

    public String getInvoicePaymentPaidDate() {
        return invoicePaymentPaidDate;
    }

    public void setInvoicePaymentPaidDate(String invoicePaymentPaidDate) {
        this.invoicePaymentPaidDate = invoicePaymentPaidDate;
    }

    /**
     * Stored on its own; setting it does not touch invoiceBalanceDue or invoiceTotal.
     */
    public double getInvoicePaymentAmount() {
        return invoicePaymentAmount;
    }

    public void setInvoicePaymentAmount(double invoicePaymentAmount) {
        this.invoicePaymentAmount = invoicePaymentAmount;
    }

    /**
     * Kept as its own field rather than worked out as total minus payment, e.g. after
     * setInvoicePaymentAmount(40) on an invoice built with total 100 and balance due 100, this
     * still returns 100.
     */
    public double getInvoiceBalanceDue() {
        return invoiceBalanceDue;
    }

    public void setInvoiceBalanceDue(double invoiceBalanceDue) {
        this.invoiceBalanceDue = invoiceBalanceDue;
    }

    /**
     * Like the total, the subtotal is only stored, never summed from line items here.
     */
    public double getInvoiceSubTotal() {
        return invoiceSubTotal;
    }

    public void setInvoiceSubTotal(double invoiceSubTotal) {
        this.invoiceSubTotal = invoiceSubTotal;
    }

    public String getInvoiceNotes() {
        return invoiceNotes;
    }

    public void setInvoiceNotes(String invoiceNotes) {
        this.invoiceNotes = invoiceNotes;
    }

    public String getInvoicePaymentPayPal() {
        return invoicePaymentPayPal;
    }

    public void setInvoicePaymentPayPal(String invoicePaymentPayPal) {
        this.invoicePaymentPayPal = invoicePaymentPayPal;
    }

    public String getInvoicePaymentCheques() {
        return invoicePaymentCheques;
    }

    public void setInvoicePaymentCheques(String invoicePaymentCheques) {
        this.invoicePaymentCheques = invoicePaymentCheques;
    }

    public String getInvoicePaymentBank() {
        return invoicePaymentBank;
    }

    public void setInvoicePaymentBank(String invoicePaymentBank) {
        this.invoicePaymentBank = invoicePaymentBank;
    }

    public String getInvoicePaymentOthers() {
        return invoicePaymentOthers;
    }

    public void setInvoicePaymentOthers(String invoicePaymentOthers) {
        this.invoicePaymentOthers = invoicePaymentOthers;
    }

    /**
     * Stored separately from invoiceStatus, so the two strings can hold different values at the
     * same time.
     */
    public String getInvoiceStatusEmail() {
        return invoiceStatusEmail;
    }

    public void setInvoiceStatusEmail(String invoiceStatusEmail) {
        this.invoiceStatusEmail = invoiceStatusEmail;
    }

    /**
     * Returns whatever string was last stored, including null if the constructor received null.
     */
    public String getInvoiceStatus() {
        return invoiceStatus;
    }

    public void setInvoiceStatus(String invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }
}
