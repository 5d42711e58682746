package billing;

import java.util.ArrayList;

/**
 * Plain value holder; no field is checked for null.
 */
public final class PurchaseRecord {
    public final String currency;
    public final String description;
    public final String packageName;
    public final long priceMicros;
    public final String productId;
    /**
     * Fields are final, but the list is stored as passed, so its contents can still change.
     */
    public final ArrayList offers;
    public final String title;

    public PurchaseRecord(String productId, String title, String description, String currency, ArrayList offers, long priceMicros, String packageName) {
        this.productId = productId;
        this.title = title;
        this.description = description;
        this.currency = currency;
        this.offers = offers;
        this.priceMicros = priceMicros;
        this.packageName = packageName;
    }
}
