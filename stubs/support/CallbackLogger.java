// Stand-in for Google Play Billing's small parameter objects: kind 9 is AcknowledgePurchaseParams
// (value = purchase token), kind 10 is QueryPurchasesParams (value = product type "subs"/"inapp").
// The copy constructor is the builder's build().
package support;

public final class CallbackLogger {
    public final int kind;
    public String value;

    public CallbackLogger(int kind) {
        this.kind = kind;
    }

    public CallbackLogger(CallbackLogger builder) {
        this.kind = builder.kind;
        this.value = builder.value;
    }
}
