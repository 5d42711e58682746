/*
 * Serves MediaStore calls as a ContentProvider whose rows are keyed by the URI's last path
 * segment. onCreate loads the row table, and insert picks a free id and fills a missing mime type.
 * update merges columns, delete removes the file and the row, and openFile opens the row's file in
 * the mode asked. Every change rewrites rows.json at once, so a later instance reads the same
 * rows. All calls share one JSONObject without locking.
 */
package com.renlavex.divetru;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the device's MediaStore provider (authority "media"), for the start and the tests: Robolectric has none.
 * Each row is a file of its own under the app's data folder, external/RELATIVE_PATH/ID/DISPLAY_NAME, with its columns
 * kept in external/rows.json, so imported and exported media can be read back, and survive into the next start. As a
 * device's, it takes a row's mime type from its display name when none is given.
 */
public class MediaStoreProvider extends ContentProvider {
    private File root;
    private JSONObject rows;

    @Override
    public boolean onCreate() {
        // getDataDir() is the app's private data folder, so rows never leave the test sandbox.
        root = new File(getContext().getDataDir(), "external");
        rows = new JSONObject();
        try (FileReader reader = new FileReader(new File(root, "rows.json"))) {
            StringBuilder text = new StringBuilder();
            char[] buffer = new char[4096];
            // read() returns -1 at end of file, which ends the loop.
            for (int n; (n = reader.read(buffer)) > 0; ) {
                text.append(buffer, 0, n);
            }
            // Malformed JSON falls into the same catch, leaving the table empty.
            rows = new JSONObject(text.toString());
        } catch (IOException | JSONException e) {
            // A fresh device has no media yet.
        }
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Starts at count + 1 and steps over taken ids: after a delete leaves ids 1 and 3, the
        // count is 2, so the probe tries 3, then takes 4.
        long id = rows.length() + 1;
        while (rows.has(String.valueOf(id))) {
            id++;
        }
        if (!values.containsKey("mime_type")) {
            // String.valueOf turns a missing name into "null"; for "reef.jpg" the extension "jpg"
            // maps to image/jpeg, and a name without a dot gives lastIndexOf -1, so the whole name
            // is looked up.
            String name = String.valueOf(values.getAsString("_display_name"));
            // Copies before adding, so the caller's ContentValues is not changed.
            values = new ContentValues(values);
            values.put("mime_type", MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase()));
        }
        JSONObject row = new JSONObject();
        write(row, values);
        put(String.valueOf(id), row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // An unknown id updates nothing and returns 0 rather than creating a row.
        JSONObject row = rows.optJSONObject(uri.getLastPathSegment());
        if (row == null) {
            return 0;
        }
        write(row, values);
        put(uri.getLastPathSegment(), row);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        JSONObject row = rows.optJSONObject(uri.getLastPathSegment());
        if (row == null) {
            return 0;
        }
        // The file path is built from the row's columns, so the file is deleted before the row is
        // removed.
        file(uri.getLastPathSegment(), row).delete();
        rows.remove(uri.getLastPathSegment());
        save();
        return 1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        JSONObject row = rows.optJSONObject(uri.getLastPathSegment());
        // Without a projection, the three columns the provider itself uses are returned.
        String[] columns = projection != null ? projection : new String[]{"_display_name", "mime_type", "relative_path"};
        MatrixCursor cursor = new MatrixCursor(columns);
        // An unknown id gives an empty cursor, not null; missing columns come back as null through
        // opt.
        if (row != null) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.opt(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        JSONObject row = rows.optJSONObject(uri.getLastPathSegment());
        return row == null ? null : row.optString("mime_type", null);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        JSONObject row = rows.optJSONObject(uri.getLastPathSegment());
        if (row == null) {
            throw new FileNotFoundException(uri.toString());
        }
        File file = file(uri.getLastPathSegment(), row);
        // insert writes only the row, so the folders are made on first open.
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    private File file(String id, JSONObject row) {
        // Relative path Pictures/X, id 1 and name reef.jpg give external/Pictures/X/1/reef.jpg;
        // missing columns fall back to "" and "unnamed".
        return new File(new File(new File(root, row.optString("relative_path", "")), id), row.optString("_display_name", "unnamed"));
    }

    private void write(JSONObject row, ContentValues values) {
        try {
            for (Map.Entry<String, Object> entry : values.valueSet()) {
                // Keys present in values overwrite same-named columns and others stay, which makes
                // update a merge.
                row.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            // Wrapped unchecked because the overridden provider methods can't throw JSONException.
            throw new IllegalArgumentException(e);
        }
    }

    private void put(String id, JSONObject row) {
        try {
            rows.put(id, row);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        save();
    }

    private void save() {
        // Makes the folder first, since a fresh device has none before the first write.
        root.mkdirs();
        try (FileWriter writer = new FileWriter(new File(root, "rows.json"))) {
            writer.write(rows.toString());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
