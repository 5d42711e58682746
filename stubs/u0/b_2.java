// Stand-in for Google Play Billing's BillingFlowParams.ProductDetailsParams: a = the product
// details, b = the offer token to buy.
package u0;

import common.ProductDetails;

public final class b_2 {
    public final ProductDetails a;
    public final String b;

    public b_2(f.u_2 builder) {
        this.a = (ProductDetails) builder.p;
        this.b = builder.q;
    }
}
