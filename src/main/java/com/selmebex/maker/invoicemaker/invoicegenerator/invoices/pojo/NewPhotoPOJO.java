package com.selmebex.maker.invoicemaker.invoicegenerator.invoices.pojo;

/**
 * One row of tb_invoice_photo: a picture attached to an invoice. The constructor argument order
 * matches the table's column order, which DBPhotoTable relies on when it reads columns by position.
 */
public class NewPhotoPOJO {
    private int invoiceID;
    private int photoID;
    private byte[] photoImage;
    private String photoDescription;
    private String photoNotes;

    public NewPhotoPOJO(int invoiceID, int photoID, byte[] photoImage, String photoDescription, String photoNotes) {
        this.invoiceID = invoiceID;
        this.photoID = photoID;
        this.photoImage = photoImage;
        this.photoDescription = photoDescription;
        this.photoNotes = photoNotes;
    }

    public int getInvoiceID() {
        return invoiceID;
    }

    public int getPhotoID() {
        return photoID;
    }

    public byte[] getPhotoImage() {
        return photoImage;
    }

    public String getPhotoDescription() {
        return photoDescription;
    }

    public String getPhotoNotes() {
        return photoNotes;
    }
}
