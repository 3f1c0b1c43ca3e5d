/*
 * Holds one client record as plain mutable fields with getters and setters and no logic. The
 * eleven-argument constructor takes values in the same order as the tb_client columns, which is
 * how DBClientsTable builds it from a cursor by position. DBClientsTable reads the same getters to
 * write a row back. The three noneClient totals are set by no constructor and not stored by
 * DBClientsTable, so they stay 0 until a setter fills them.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.clients;

public class NewClientPOJO {
    /**
     * userID comes from column 0 and clientID from column 1; clientID is the key DBClientsTable
     * uses to find, update and delete a row.
     */
    private int userID, clientID;
    private String clientName, clientEmail, clientPhone, clientMobile, clientFax,
            clientContact, clientAddressOne, clientAddressTwo, clientAddressThree;
    private int noneClientTotalInvoices;
    private double noneClientTotalPaid;
    private double noneClientTotalOutstanding;

    /**
     * Leaves both ids at 0 and every string null, for filling through the setters.
     */
    public NewClientPOJO() {}

    public NewClientPOJO(int userID, int clientID, String clientName, String clientEmail, String clientPhone, String clientMobile,
                         String clientFax, String clientContact, String clientAddressOne, String clientAddressTwo,
                         String clientAddressThree) {
        this.userID = userID;
        this.clientID = clientID;
        this.clientName = clientName;
        this.clientEmail = clientEmail;
        this.clientPhone = clientPhone;
        this.clientMobile = clientMobile;
        this.clientFax = clientFax;
        this.clientContact = clientContact;
        this.clientAddressOne = clientAddressOne;
        this.clientAddressTwo = clientAddressTwo;
        this.clientAddressThree = clientAddressThree;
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

    /**
     * Changing clientID changes which row updateItem overwrites, since the update matches on it.
     */
    public void setClientID(int clientID) {
        this.clientID = clientID;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientEmail() {
        return clientEmail;
    }

    public void setClientEmail(String clientEmail) {
        this.clientEmail = clientEmail;
    }

    public String getClientPhone() {
        return clientPhone;
    }

    public void setClientPhone(String clientPhone) {
        this.clientPhone = clientPhone;
    }

    public String getClientMobile() {
        return clientMobile;
    }

    public void setClientMobile(String clientMobile) {
        this.clientMobile = clientMobile;
    }

    public String getClientFax() {
        return clientFax;
    }

    public void setClientFax(String clientFax) {
        this.clientFax = clientFax;
    }

    public String getClientContact() {
        return clientContact;
    }

    public void setClientContact(String clientContact) {
        this.clientContact = clientContact;
    }

    public String getClientAddressOne() {
        return clientAddressOne;
    }

    public void setClientAddressOne(String clientAddressOne) {
        this.clientAddressOne = clientAddressOne;
    }

    public String getClientAddressTwo() {
        return clientAddressTwo;
    }

    public void setClientAddressTwo(String clientAddressTwo) {
        this.clientAddressTwo = clientAddressTwo;
    }

    public String getClientAddressThree() {
        return clientAddressThree;
    }

    public void setClientAddressThree(String clientAddressThree) {
        this.clientAddressThree = clientAddressThree;
    }

    public int getNoneClientTotalInvoices() {
        return noneClientTotalInvoices;
    }

    public void setNoneClientTotalInvoices(int noneClientTotalInvoices) {
        this.noneClientTotalInvoices = noneClientTotalInvoices;
    }

    public double getNoneClientTotalPaid() {
        return noneClientTotalPaid;
    }

    public void setNoneClientTotalPaid(double noneClientTotalPaid) {
        this.noneClientTotalPaid = noneClientTotalPaid;
    }

    public double getNoneClientTotalOutstanding() {
        return noneClientTotalOutstanding;
    }

    public void setNoneClientTotalOutstanding(double noneClientTotalOutstanding) {
        this.noneClientTotalOutstanding = noneClientTotalOutstanding;
    }
}
