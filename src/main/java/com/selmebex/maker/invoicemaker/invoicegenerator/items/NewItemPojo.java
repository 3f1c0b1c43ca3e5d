/*
 * Plain mutable holder for one tb_item row. The constructor arguments follow the table's column
 * order, and DBitemsTable relies on that order when it builds objects from cursor positions 0 to 5
 * and when it writes a row back. itemid is the item_id used as the key for lookup, update and
 * delete. itemTaxable is 1 for taxable and 0 otherwise, as set by ItemActivity's switch.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.items;

public class NewItemPojo{
    private int userid;
    private int itemid;
    private String itemName;
    private double itemUnitCost;
    private int itemTaxable;
    private String itemNotes;

    public NewItemPojo(int userid, int itemid, String itemName, double itemUnitCost, int itemTaxable, String itemNotes) {
        this.userid = userid;
        this.itemid = itemid;
        this.itemName = itemName;
        this.itemUnitCost = itemUnitCost;
        this.itemTaxable = itemTaxable;
        this.itemNotes = itemNotes;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getitemid() {
        return itemid;
    }

    public void setitemid(int itemid) {
        this.itemid = itemid;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public double getItemUnitCost() {
        return itemUnitCost;
    }

    public void setItemUnitCost(double itemUnitCost) {
        this.itemUnitCost = itemUnitCost;
    }

    public int getItemTaxable() {
        return itemTaxable;
    }

    public void setItemTaxable(int itemTaxable) {
        this.itemTaxable = itemTaxable;
    }

    public String getItemNotes() {
        return itemNotes;
    }

    public void setItemNotes(String itemNotes) {
        this.itemNotes = itemNotes;
    }
}
