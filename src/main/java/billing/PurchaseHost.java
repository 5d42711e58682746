package billing;

/**
 * Implemented by the activity that owns the billing manager and its listeners.
 */
public interface PurchaseHost {
}
