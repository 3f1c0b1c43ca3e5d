/*
 * Holds one business record whose thirteen fields are assigned only in the constructor and read
 * back through getters, with no setters. Besides the logo bytes and ten text fields, it carries
 * both the owning user's id and the business's own id.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.business;

/**
 * One row of tb_business. The constructor argument order matches the table's column order, which
 * DBBusinessTable relies on when it reads columns by position. businessImage holds the logo's
 * encoded bytes.
 */
public class NewBusinessPOJO {
    /**
     * Id of the user that owns this business, kept apart from businessID, which identifies the
     * business itself.
     */
    private int userID;
    private int businessID;
    private byte[] businessImage;
    private String businessName;
    private String businessOwnerName;
    private String businessNumber;
    private String businessEmail;
    private String businessPhone;
    private String businessMobile;
    private String ebusinessWebsite;
    /**
     * The address is kept as three separate free lines rather than one text.
     */
    private String businessAddressOne;
    private String businessAddressTwo;
    private String businessAddressThree;

    /**
     * Arguments follow the field order; since all ten text arguments are Strings, swapping two of
     * them still compiles, so callers must keep the column order themselves.
     */
    public NewBusinessPOJO(int userID, int businessID, byte[] businessImage, String businessName, String businessOwnerName,
                           String businessNumber, String businessEmail, String businessPhone, String businessMobile,
                           String ebusinessWebsite, String businessAddressOne, String businessAddressTwo, String businessAddressThree) {
        this.userID = userID;
        this.businessID = businessID;
        this.businessImage = businessImage;
        this.businessName = businessName;
        this.businessOwnerName = businessOwnerName;
        this.businessNumber = businessNumber;
        this.businessEmail = businessEmail;
        this.businessPhone = businessPhone;
        this.businessMobile = businessMobile;
        this.ebusinessWebsite = ebusinessWebsite;
        this.businessAddressOne = businessAddressOne;
        this.businessAddressTwo = businessAddressTwo;
        this.businessAddressThree = businessAddressThree;
    }

    public int getUserID() {
        return userID;
    }

    public int getBusinessID() {
        return businessID;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that changes it changes this object
     * too.
     */
    public byte[] getBusinessImage() {
        return businessImage;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getBusinessOwnerName() {
        return businessOwnerName;
    }

    public String getBusinessNumber() {
        return businessNumber;
    }

    public String getBusinessEmail() {
        return businessEmail;
    }

    public String getBusinessPhone() {
        return businessPhone;
    }

    public String getBusinessMobile() {
        return businessMobile;
    }

    public String getEbusinessWebsite() {
        return ebusinessWebsite;
    }

    public String getBusinessAddressOne() {
        return businessAddressOne;
    }

    public String getBusinessAddressTwo() {
        return businessAddressTwo;
    }

    public String getBusinessAddressThree() {
        return businessAddressThree;
    }
}
