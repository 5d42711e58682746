// Stand-in for Google Play Billing's ProductDetails: one product of the store catalogue with its
// subscription offers (base plans and offers, each with its pricing phases).
package common;

import java.util.ArrayList;

public final class ProductDetails {
    public final String productId;
    public final String productType;
    public final String title;
    public final String packageName;
    /** Subscription offers; null for a one-time product. */
    public final ArrayList<OfferDetails> offers;
    public final OneTimeOffer oneTimeOffer;

    public ProductDetails(String productId, String productType, String title, String packageName,
                          ArrayList<OfferDetails> offers, OneTimeOffer oneTimeOffer) {
        this.productId = productId;
        this.productType = productType;
        this.title = title;
        this.packageName = packageName;
        this.offers = offers;
        this.oneTimeOffer = oneTimeOffer;
    }

    /** The one-time purchase offer (getOneTimePurchaseOfferDetails); null for a subscription. */
    public OneTimeOffer a() {
        return oneTimeOffer;
    }

    /** The package the product belongs to, as the billing flow reads it. */
    public String d() {
        return packageName;
    }

    @Override
    public String toString() {
        return "ProductDetails(" + productId + ", " + productType + ", " + (offers != null ? offers.size() + " offers" : "one-time") + ")";
    }

    /** A one-time purchase offer: {@code a} is its offer token. */
    public static final class OneTimeOffer {
        public final String a;
        public final PricingPhase price;

        public OneTimeOffer(String offerToken, PricingPhase price) {
            this.a = offerToken;
            this.price = price;
        }
    }
}
