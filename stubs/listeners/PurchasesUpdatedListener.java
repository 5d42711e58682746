// Stand-in for Google Play Billing's PurchasesUpdatedListener: told the result of a purchase flow.
package listeners;

import billingclient.BillingResult;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
