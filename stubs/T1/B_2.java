// Stand-in for Google Play Billing's BillingFlowParams.SubscriptionUpdateParams (none given here).
package T1;

public final class B_2 {
    public final int kind;

    public B_2(int kind) {
        this.kind = kind;
    }
}
