// Stand-in for the games.moisoni google_iab billing connector, which no registry here serves.
// Nothing is bought here, so no purchase is ever made.
package games.moisoni.google_iab.models;

public class PurchaseInfo {
}
