// Stand-in for Google Play Billing's BillingFlowParams.ProductDetailsParams.Builder: p = the
// product details, q = the offer token.
package f;

public final class u_2 {
    public final int kind;
    public Object p;
    public String q;

    public u_2(int kind, boolean unused) {
        this.kind = kind;
    }
}
