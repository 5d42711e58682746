// Stand-in for Google Play Billing's ProductDetails.SubscriptionOfferDetails: a base plan, or an
// offer on it (offerId set), with its tags, token and pricing phases.
package common;

import java.util.ArrayList;

import pricing.ProductPricing;

public final class OfferDetails {
    public final String basePlanId;
    public final String offerId;
    public final String offerToken;
    public final ArrayList<String> offerTags;
    public final ProductPricing pricing;

    public OfferDetails(String basePlanId, String offerId, String offerToken, ArrayList<String> offerTags, ProductPricing pricing) {
        this.basePlanId = basePlanId;
        this.offerId = offerId;
        this.offerToken = offerToken;
        this.offerTags = offerTags;
        this.pricing = pricing;
    }
}
