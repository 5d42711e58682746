// Stand-in for Google Play Billing's PendingPurchasesParams (pending one-time purchases enabled).
package params;

public final class PendingPurchasesParams {
    public final int kind;

    public PendingPurchasesParams(int kind) {
        this.kind = kind;
    }
}
