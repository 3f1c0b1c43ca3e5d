// Stand-in for the games.moisoni google_iab billing connector, which no registry here serves.
package games.moisoni.google_iab.enums;

public enum SkuType {
    INAPP, SUBS
}
