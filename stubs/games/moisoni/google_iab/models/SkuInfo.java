// Stand-in for the games.moisoni google_iab billing connector, which no registry here serves.
// There is no store here, so no product is ever fetched.
package games.moisoni.google_iab.models;

public class SkuInfo {

    private String price;

    public String getPrice() {
        return price;
    }
}
