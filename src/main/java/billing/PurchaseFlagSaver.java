/*
 * A Runnable that sets one purchase flag to true in the manager's preferences and then notifies
 * the manager's listeners. Kind 0 sets has_subscription, kind 1 sets has_promo, and any other kind
 * sets has_wm_promo. In every case the edit is applied before notifyListeners is called.
 */
package billing;

import static app.feedback2.FeedbackHelpers.logToCrashlytics;

import app.media.pipeline.PromoPreferences;

public final class PurchaseFlagSaver implements Runnable {

    public final int kind;
    public final BillingManager manager;

    public PurchaseFlagSaver(BillingManager billingManager, int kind) {
        this.kind = kind;
        this.manager = billingManager;
    }

    @Override
    public final void run() {
        // Any value other than 0 and 1, including a negative one, falls through to the
        // has_wm_promo case.
        switch (this.kind) {
            case 0:
                {
                    BillingManager manager = this.manager;
                    ((PromoPreferences) manager.prefs).prefs.edit().putBoolean("has_subscription", true).apply();
                    manager.notifyListeners();
                    return;
                }
            case 1:
                {
                    BillingManager manager = this.manager;
                    logToCrashlytics("billing", "setPromotrue");
                    ((PromoPreferences) manager.prefs).prefs.edit().putBoolean("has_promo", true).apply();
                    manager.notifyListeners();
                    return;
                }
            default:
                {
                    BillingManager manager = this.manager;
                    logToCrashlytics("billing", "setWmPromotrue");
                    ((PromoPreferences) manager.prefs).prefs.edit().putBoolean("has_wm_promo", true).apply();
                    manager.notifyListeners();
                    return;
                }
        }
    }
}
