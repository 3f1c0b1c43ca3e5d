/*
 * Holds one user record in six fields. Id, email, password and name are fixed by the constructor,
 * while currency and subscription also have setters and can be changed in place.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.user;

/**
 * One row of tb_user. The constructor argument order matches the table's column order, which
 * DBNewUser relies on when it reads columns by position.
 */
public class UserPOJO {
    private int userID;
    private String userEmail;
    private String userPassword;
    private String userName;
    private String userCurrency;
    /**
     * Subscription is kept as a plain int; this class puts no range on its values.
     */
    private int userSubcription;

    /**
     * Arguments follow the field order, so the four String parameters must be passed in exactly
     * that order.
     */
    public UserPOJO(int userID, String userEmail, String userPassword, String userName, String userCurrency, int userSubcription) {
        this.userID = userID;
        this.userEmail = userEmail;
        this.userPassword = userPassword;
        this.userName = userName;
        this.userCurrency = userCurrency;
        this.userSubcription = userSubcription;
    }

    public int getUserID() {
        return userID;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserCurrency() {
        return userCurrency;
    }

    public void setUserCurrency(String userCurrency) {
        this.userCurrency = userCurrency;
    }

    public int getUserSubcription() {
        return userSubcription;
    }

    public void setUserSubcription(int userSubcription) {
        this.userSubcription = userSubcription;
    }
}
