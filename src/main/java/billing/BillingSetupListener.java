/*
 * Runs billing start-up in two steps. When setup finishes, it requests details for the premium
 * subscription and passes a new listener that holds the same manager and callback. When the
 * details arrive, it fills the manager's product map. Only response code 0 marks the manager
 * ready, refreshes purchases with notification, calls onReady on each registered
 * BillingStateListener and then runs the callback; any other code stops after storing whatever
 * details came back.
 */
package billing;

import static app.feedback2.FeedbackHelpers.logInfo;
import static app.feedback2.FeedbackHelpers.logToCrashlytics;

import app.media.pipeline.Callback;

import com.google.android.gms.internal.play_billing.zzco;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import billingclient.BillingClient;
import billingclient.BillingResult;
import common.ProductDetails;
import billingclient.ProductDetailsParams;
import billingclient.Product;

public final class BillingSetupListener implements listeners.ProductDetailsListener {

    public final Callback callback;
    public final BillingManager manager;

    public BillingSetupListener(BillingManager billingManager, Callback runnable) {
        this.manager = billingManager;
        this.callback = runnable;
    }

    /**
     * Details are requested whatever the setup result code is; the code is only logged.
     */
    public void onBillingSetupFinished(BillingResult billingResult) {
        logToCrashlytics("billing", "onBillingSetupFinished " + billingResult.responseCode + " " + billingResult.debugMessage);
        BillingManager billingManagerCopy = this.manager;
        ProductDetailsParams builderParams = new ProductDetailsParams();
        List productList = Collections.singletonList(new Product("premium", "subs"));
        if (productList == null || productList.isEmpty()) {
            throw new IllegalArgumentException("Product list cannot be empty.");
        }
        HashSet productTypes = new HashSet<>();
        for (Product product : (List<Product>) productList) {
            productTypes.add("subs");
        }
        if (productTypes.size() > 1) {
            throw new IllegalArgumentException("All products should be of the same product type.");
        }
        // The converted list is stored on builderParams and then copied into a second
        // ProductDetailsParams, which is the one sent.
        if ((builderParams.productList = zzco.t((List) productList)) == null) {
            throw new IllegalArgumentException("Product list must be set to a non empty list.");
        }
        ProductDetailsParams productDetailsParams = new ProductDetailsParams();
        productDetailsParams.productList = builderParams.productList;
        BillingSetupListener responseListener = new BillingSetupListener(billingManagerCopy, callback);
        ((BillingClient) billingManagerCopy.client).queryProductDetails(productDetailsParams, responseListener);
    }

    public void onProductDetailsResponse(BillingResult billingResult, ArrayList<ProductDetails> arrayList) {
        int r = billingResult.responseCode;
        logToCrashlytics("billing",
                new StringBuilder("r ").append(r).append(" size ").append(arrayList.size())
                .append(" ").append(arrayList).toString());
        // Details are stored even when the response code is not 0, and a later product with the
        // same productId replaces the earlier entry.
        for (ProductDetails skuDetail: arrayList) {
            ((HashMap) manager.productDetailsById).put(skuDetail.productId, skuDetail);
        }
        switch (r) {
            case 0:
                logInfo("Billing init succeeded");
                // ready is set before queryPurchases and the onReady calls, so listeners that
                // check isReady already see true.
                manager.ready = true;
                manager.queryPurchases(true);
                final BillingManager outer = manager;
                synchronized (outer.listeners) {
                    Iterator it = ((ArrayList) outer.listeners).iterator();
                    while (it.hasNext()) {
                        ((BillingStateListener) it.next()).onReady();
                    }
                }
                // The callback runs only on this success path, after all listeners have received
                // onReady.
                callback.run();
                return;
            default:
                return;
        }
    }
}
