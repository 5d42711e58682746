package feedback;

import android.content.SharedPreferences;

import app.media.pipeline.PromoPreferences;

import callback.ImportCheckCallback;

import com.google.firebase.firestore.FirebaseFirestore;
import com.renlavex.divetru.MainActivity;

import java.util.ArrayList;
import java.util.UUID;

/**
 * This device's session with the app's cloud: the Firestore handle, the id of the device's
 * document ("devices/&lt;deviceId&gt;", also the parent of its feedback) and the free import
 * quota. The quota is kept in the "imports_remaining" preference; every PromoPreferences in
 * listeners is told the new amount so that its banners update.
 */
public final class FeedbackCallback {
    /** Imports a free user gets on a new install. */
    public static final int FREE_IMPORTS = 5;

    /** PromoPreferences told of quota changes; also the lock for them. */
    public final ArrayList listeners;
    public final FirebaseFirestore firestore;
    public final String deviceId;
    private final PromoPreferences preferences;

    public FeedbackCallback(MainActivity activity, PromoPreferences preferences) {
        this.listeners = new ArrayList();
        this.preferences = preferences;
        this.firestore = FirebaseFirestore.getInstance(activity);
        SharedPreferences prefs = preferences.prefs;
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        this.deviceId = id;
        if (preferences.getImportsRemaining() < 0) {
            preferences.setImportsRemaining(FREE_IMPORTS);
        }
        // A new install has its one free video import (LibraryFragment offers it while this is 0).
        if (!prefs.contains("free_video_imports_used")) {
            prefs.edit().putInt("free_video_imports_used", 0).apply();
        }
    }

    /**
     * Reserves count imports from the quota and answers the callback: true when they were
     * reserved, false when fewer remain.
     */
    public void runImports(int count, ImportCheckCallback callback) {
        boolean allowed;
        int remaining;
        synchronized (this.listeners) {
            remaining = this.preferences.getImportsRemaining();
            allowed = remaining >= count;
            if (allowed) {
                remaining -= count;
                this.preferences.setImportsRemaining(remaining);
                for (Object listener : this.listeners) {
                    if (listener != this.preferences) {
                        ((PromoPreferences) listener).setImportsRemaining(remaining);
                    }
                }
            }
        }
        callback.onImportResult(allowed);
    }
}
