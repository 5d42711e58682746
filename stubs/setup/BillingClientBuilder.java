// Stand-in for Google Play Billing's BillingClient.Builder: holds the purchases listener and the
// pending-purchases parameters until the client is built.
package setup;

import android.content.Context;

public final class BillingClientBuilder {
    public final Context context;
    public Object listener;
    public Object pendingPurchases;

    public BillingClientBuilder(Context context) {
        this.context = context;
    }

    /** The plain client is used; the service-bound one answers the same. */
    public boolean useServiceClient() {
        return false;
    }
}
