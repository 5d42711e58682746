// Stand-in for Firebase Firestore, a server this machine lacks. Documents are kept for real on the
// device: one JSON object per document path in the app's private SharedPreferences "firestore".
// A write can be read back, and an increment adds to the stored number. Writes are local, so
// their tasks are complete at once; listeners still run on the executors they were added with.
package com.google.firebase.firestore;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import store.ServerValues;
import values.IncrementValue;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    private final Context app;
    private final SharedPreferences documents;

    private FirebaseFirestore(Context context) {
        this.app = context.getApplicationContext();
        this.documents = context.getApplicationContext().getSharedPreferences("firestore", Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseFirestore getInstance(Context context) {
        // One instance per application, as Firebase keeps one per app.
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new FirebaseFirestore(context);
        }
        return instance;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    /**
     * The stored fields of the document, or null when there is none.
     */
    synchronized Map<String, Object> read(String path) {
        String json = documents.getString(path, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            HashMap<String, Object> fields = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                fields.put(key, object.get(key));
            }
            return fields;
        } catch (JSONException e) {
            throw new IllegalStateException("Stored document " + path + " is not JSON", e);
        }
    }

    /**
     * Writes the fields; with merge the other stored fields stay. An IncrementValue adds to the
     * stored number (a missing field counts as 0) and ServerValues.TIMESTAMP stores the time in ms.
     */
    synchronized void write(String path, Map<String, Object> fields, boolean merge) throws JSONException {
        String old = merge ? documents.getString(path, null) : null;
        JSONObject object = old == null ? new JSONObject() : new JSONObject(old);
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            Object value = field.getValue();
            if (value instanceof IncrementValue) {
                Object current = object.opt(field.getKey());
                long base = current instanceof Number ? ((Number) current).longValue() : 0;
                object.put(field.getKey(), base + ((IncrementValue) value).amount);
            } else if (value == ServerValues.TIMESTAMP) {
                object.put(field.getKey(), System.currentTimeMillis());
            } else {
                object.put(field.getKey(), value == null ? JSONObject.NULL : JSONObject.wrap(value));
            }
        }
        documents.edit().putString(path, object.toString()).commit();
    }
}
