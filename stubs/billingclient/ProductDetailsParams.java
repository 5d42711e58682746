// Stand-in for Google Play Billing's QueryProductDetailsParams: the products to ask details for.
package billingclient;

import java.util.List;

public final class ProductDetailsParams {
    public List productList;
}
