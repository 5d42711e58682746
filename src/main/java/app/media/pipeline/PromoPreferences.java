/*
 * Reads entitlement flags and an import counter from a private preferences file opened in the
 * constructor, and tells registered banner binders when that counter changes. The entitlement
 * checks only read the file. setImportsRemaining stores the new count and then pushes it to every
 * binder held in the listeners map.
 */
package app.media.pipeline;

import android.content.SharedPreferences;

import com.renlavex.divetru.MainActivity;
import com.renlavex.divetru.fragment.ProBannerBinder;
import com.renlavex.divetru.fragment.StateCheck;

import java.util.HashMap;
import java.util.Iterator;

/** Subscription flags and remaining import count kept in the "settings" preferences. */
public final class PromoPreferences implements StateCheck {
    /**
     * Only values are used, and each is cast to ProBannerBinder when notified, so every value must
     * be one.
     */
    public final HashMap listeners;
    public final SharedPreferences prefs;

    public PromoPreferences(MainActivity context) {
        super();
        listeners = new HashMap();
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = context.getSharedPreferences("settings", 0);
    }

    @Override
    public final boolean isBusy() {
        var sharedPrefs = prefs;
        // Missing keys read as false; with has_promo true but is_subscription_suppressed true, the
        // result is false.
        return (sharedPrefs.getBoolean("has_subscription", false) ||
                sharedPrefs.getBoolean("has_promo", false) ||
                sharedPrefs.getBoolean("has_wm_promo", false))
                && !sharedPrefs.getBoolean("is_subscription_suppressed", false);
    }

    public final int getImportsRemaining() {
        // Returns -1 until a count has been stored.
        return prefs.getInt("imports_remaining", -1);
    }

    public final boolean hasWmPromoOnly() {
        var sharedPrefs = prefs;
        // True only when the watermark promo is the sole flag set.
        return sharedPrefs.getBoolean("has_wm_promo", false) &&
                !sharedPrefs.getBoolean("has_subscription", false) &&
                !sharedPrefs.getBoolean("has_promo", false);
    }

    public final void setImportsRemaining(int amount) {
        var sharedPrefs = prefs;
        // apply() updates the in-memory preferences at once, so later reads already see the new
        // amount.
        sharedPrefs.edit().putInt("imports_remaining", amount).apply();
        // Holding the map's lock guards the iteration against changes made under the same lock.
        synchronized (this.listeners) {
            Iterator iterator;
            iterator = this.listeners.values().iterator();

            while(iterator.hasNext()) {
                var listener = iterator.next();
                ProBannerBinder binder = (ProBannerBinder) listener;
                binder.setBannerText(amount);
            }

        }
    }
}
