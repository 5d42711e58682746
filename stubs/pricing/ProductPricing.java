// Stand-in for Google Play Billing's ProductDetails.PricingPhases: the phases of one offer, in
// order.
package pricing;

import java.util.List;

import common.PricingPhase;

public final class ProductPricing {
    public final List<PricingPhase> phases;

    public ProductPricing(List<PricingPhase> phases) {
        this.phases = phases;
    }
}
