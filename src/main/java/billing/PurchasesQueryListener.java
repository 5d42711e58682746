/*
 * Handles the two purchase queries started by BillingManager.queryPurchases: kind 0 handles
 * subscriptions and any other kind handles one-time products. On response code 0, it acknowledges
 * each matching purchase whose b() value is 1 and overwrites the stored flags from the result, so
 * a purchase that is no longer listed clears its flag. On any other code, it records an exception
 * and leaves the flags unchanged. forceRefresh decides whether listeners are notified even when
 * nothing changed.
 */
package billing;

import static app.feedback2.FeedbackHelpers.logToCrashlytics;
import static app.feedback2.FeedbackHelpers.recordException;

import app.media.pipeline.PromoPreferences;

import com.android.billingclient.api.Purchase;

import java.util.List;

import billingclient.BillingResult;

public final class PurchasesQueryListener {

    public final boolean forceRefresh;
    public final int kind;
    public final BillingManager manager;

    public PurchasesQueryListener(BillingManager billingManager, boolean withNotification, int kind) {
        this.manager = billingManager;
        this.forceRefresh = withNotification;
        this.kind = kind;
    }

    public final void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        switch (this.kind) {
            case 0:
                boolean currentState;
                boolean isValid;
                if (billingResult.responseCode == 0) {
                    // The old flag is read first so that, unless forceRefresh is set, listeners
                    // are notified only when the stored value actually changes.
                    currentState = ((PromoPreferences) manager.prefs).prefs.getBoolean("has_subscription", false);
                    logToCrashlytics("billing", "SUBS BillingResponseCode.OK with list.size = " + list.size());
                    isValid = false;
                    for (Purchase purchase : (List<Purchase>) list) {
                        logToCrashlytics("billing", "purchase: "+(String)purchase.a().get(0) + " " + purchase.b());
                        // A purchase counts only if b() returns 1 and a() lists premium; each such
                        // purchase goes to acknowledgePurchase with a no-op EmptyTask.
                        if (purchase.b() == 1
                                && purchase.a().contains("premium")) {
                            manager.acknowledgePurchase(purchase, new EmptyTask(0));
                            isValid = true;
                        }
                    }
                    ((PromoPreferences) manager.prefs).prefs.edit().putBoolean("has_subscription", isValid).apply();
                    if (currentState != isValid || forceRefresh) manager.notifyListeners();

                } else {
                    recordException(new RuntimeException("Failed onQueryPurchasesResponse: "
                            + billingResult.responseCode +" "+ billingResult.debugMessage));
                    if (forceRefresh) manager.notifyListeners();
                }
                return;
            default:
                if (billingResult.responseCode == 0) {
                    logToCrashlytics("billing", "INAPP BillingResponseCode.OK with list.size = " + list.size());
                    // In this branch, currentState tracks has_promo and isValid tracks
                    // has_wm_promo.
                    currentState = false;
                    isValid = false;
                    for (Purchase purchase : (List<Purchase>) list) {
                        logToCrashlytics("billing", "purchase: "+(String)purchase.a().get(0) + " " + purchase.b());
                        // Because of the else-if, a purchase that lists both test_promo and
                        // wm_promo sets only has_promo. For example, one purchase with b() equal
                        // to 1 and products [wm_promo] leaves has_promo false and has_wm_promo
                        // true.
                        if (purchase.b() == 1
                                && purchase.a().contains("test_promo")) {
                            manager.acknowledgePurchase(purchase, new EmptyTask(0));
                            currentState = true;
                        } else if (purchase.b() == 1
                                && purchase.a().contains("wm_promo")) {
                            manager.acknowledgePurchase(purchase, new EmptyTask(0));
                            isValid = true;
                        }
                    }
                    ((PromoPreferences) manager.prefs).prefs.edit().putBoolean("has_promo", currentState).apply();
                    ((PromoPreferences) manager.prefs).prefs.edit().putBoolean("has_wm_promo", isValid).apply();
                    logToCrashlytics("billing", "Set promos "+currentState+" "+isValid);
                    // Unlike the subscription case, no change comparison is made here, so
                    // listeners hear about promo updates only when forceRefresh is true.
                    if ( forceRefresh) manager.notifyListeners();
                } else {
                    recordException(new RuntimeException("INAPP onQueryPurchasesResponse failed: "
                            + billingResult.responseCode +" "+ billingResult.debugMessage));
                    if ( forceRefresh) manager.notifyListeners();
                }
                return;
        }
    }
}
