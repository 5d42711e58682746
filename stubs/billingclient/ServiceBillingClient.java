// Stand-in for the service-bound variant of Google Play Billing's client. It answers like
// BillingClient.
package billingclient;

import android.content.Context;

import listeners.PurchasesUpdatedListener;
import params.PendingPurchasesParams;

public final class ServiceBillingClient extends BillingClient {

    public ServiceBillingClient(PendingPurchasesParams params, Context context, PurchasesUpdatedListener listener) {
        super(params, context, listener);
    }

    public ServiceBillingClient(PendingPurchasesParams params, Context context) {
        super(params, context);
    }
}
