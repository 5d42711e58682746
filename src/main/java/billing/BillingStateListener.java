/*
 * Callbacks from BillingManager: onReady after billing setup succeeds, and onUpdated from
 * notifyListeners.
 */
package billing;

public interface BillingStateListener {
    void onReady();

    void onUpdated();
}
