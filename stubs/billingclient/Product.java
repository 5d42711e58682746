// Stand-in for Google Play Billing's QueryProductDetailsParams.Product: one product id with its
// type ("subs" or "inapp") to ask details for.
package billingclient;

public final class Product {
    public final String productId;
    public final String productType;

    public Product(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }
}
