// Stand-in for Google Play Billing's table of fixed billing results (the time-out answer).
package billing;

import billingclient.BillingResult;

public final class BillingStatuses {
    public static final BillingResult TIMEOUT = new BillingResult(-3, "Timeout communicating with service.");

    private BillingStatuses() {
    }
}
