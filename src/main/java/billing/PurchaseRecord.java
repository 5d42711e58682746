/*
 * An immutable holder for one purchasable offer: product id, title, offer id and token, offer
 * tags, priceMicros and formatted price, all set once by the constructor.
 */
package billing;

import java.util.ArrayList;

public final class PurchaseRecord {
    public final String offerToken;
    public final String offerId;
    public final String formattedPrice;
    public final long priceMicros;
    public final String productId;
    public final ArrayList offerTags;
    public final String title;

    /**
     * offerTags keeps the list it is given rather than a copy, so later changes to that list show
     * through.
     */
    public PurchaseRecord(String productId, String title, String offerId, String offerToken, ArrayList offerTags, long priceMicros, String formattedPrice) {
        this.productId = productId;
        this.title = title;
        this.offerId = offerId;
        this.offerToken = offerToken;
        this.offerTags = offerTags;
        this.priceMicros = priceMicros;
        this.formattedPrice = formattedPrice;
    }
}
