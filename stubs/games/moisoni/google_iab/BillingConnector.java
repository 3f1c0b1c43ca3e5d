// Stand-in for the games.moisoni google_iab billing connector, which no registry here serves.
// There is no store here: nothing is ever bought, and every purchase, subscription included, ends
// in onBillingError with BILLING_UNAVAILABLE. The license key is not used.
package games.moisoni.google_iab;

import android.app.Activity;
import android.content.Context;

import games.moisoni.google_iab.enums.ErrorType;
import games.moisoni.google_iab.models.BillingResponse;

import java.util.List;

public class BillingConnector {

    private BillingEventListener listener;

    public BillingConnector(Context context, String base64Key) {
    }

    public BillingConnector setConsumableIds(List<String> consumableIds) {
        return this;
    }

    public BillingConnector setSubscriptionIds(List<String> subscriptionIds) {
        return this;
    }

    public BillingConnector autoAcknowledge() {
        return this;
    }

    public BillingConnector autoConsume() {
        return this;
    }

    public BillingConnector enableLogging() {
        return this;
    }

    public BillingConnector connect() {
        return this;
    }

    public void setBillingEventListener(BillingEventListener listener) {
        this.listener = listener;
    }

    public void purchase(Activity activity, String skuId) {
        unpaid();
    }

    public void subscribe(Activity activity, String skuId) {
        unpaid();
    }

    /** Nothing is subscribed here, so there is nothing to cancel. */
    public void unsubscribe(Activity activity, String skuId) {
    }

    public void release() {
        listener = null;
    }

    private void unpaid() {
        if (listener != null) {
            listener.onBillingError(this, new BillingResponse(ErrorType.BILLING_UNAVAILABLE));
        }
    }
}
