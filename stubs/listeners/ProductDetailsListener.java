// Stand-in for Google Play Billing's ProductDetailsResponseListener.
package listeners;

import billingclient.BillingResult;

import common.ProductDetails;

import java.util.ArrayList;

public interface ProductDetailsListener {
    void onProductDetailsResponse(BillingResult billingResult, ArrayList<ProductDetails> details);
}
