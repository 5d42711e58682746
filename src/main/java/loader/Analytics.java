package loader;

import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import app.media.pipeline.PromoPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

/**
 * The app's analytics calls. Events go to Firebase Analytics, which MainActivity sets up in
 * onCreate; before that they are only written to the log.
 */
public final class Analytics {
    private static final String TAG = "Analytics";
    public static FirebaseAnalytics firebaseAnalytics;

    private Analytics() {
    }

    /**
     * Logs an event with its parameters. Integer, Long, Boolean and String values keep their type;
     * any other value is logged as its string, and null values are left out.
     */
    @SafeVarargs
    public static void logEvent(String name, Pair<String, ?>... params) {
        Bundle bundle = new Bundle();
        for (Pair<String, ?> param : params) {
            Object value = param.second;
            if (value instanceof Integer) {
                bundle.putInt(param.first, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(param.first, (Long) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(param.first, (Boolean) value);
            } else if (value != null) {
                bundle.putString(param.first, value.toString());
            }
        }
        FirebaseAnalytics analytics = firebaseAnalytics;
        if (analytics != null) {
            analytics.logEvent(name, bundle);
        } else {
            Log.i(TAG, name + " " + bundle);
        }
    }

    /**
     * Logs the event only the first time it happens on this install. The event name is kept as a
     * flag in the settings preferences.
     */
    public static void recordFirstUse(PromoPreferences preferences, String name) {
        if (!preferences.prefs.getBoolean(name, false)) {
            logEvent(name);
            preferences.prefs.edit().putBoolean(name, true).apply();
        }
    }

    /** Debug log line with a format string, as the Firestore client writes it. */
    public static void debug(String tag, String format, Object... args) {
        Log.d("Firestore", "[" + tag + "]: " + String.format(Locale.ROOT, format, args));
    }

    /** Warning log line with a format string, as the Firestore client writes it. */
    public static void warn(String tag, String format, Object... args) {
        Log.w("Firestore", "[" + tag + "]: " + String.format(Locale.ROOT, format, args));
    }
}
