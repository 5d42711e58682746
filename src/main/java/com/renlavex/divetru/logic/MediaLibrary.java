package com.renlavex.divetru.logic;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.renlavex.divetru.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * The app's media library: every imported entry by id, and the sorted list the library grid shows.
 * The entries are kept as JSON in the app's files directory, so a new start shows the same library.
 * mediaMap and items are never replaced, only refilled, because the screens hold on to them.
 */
public final class MediaLibrary {

    public static final String[] RAW_MIME_TYPES = {"image/x-adobe-dng", "image/dng", "image/x-dcraw",
            "image/x-raw", "image/x-canon-", "image/x-nikon-", "image/x-sony-", "image/x-olympus-",
            "image/x-panasonic-", "image/x-pentax-", "image/x-fuji-", "image/x-samsung-",
            "image/x-sigma-", "image/x-kodak-", "image/x-minolta-", "image/x-leica-",
            "image/x-hasselblad-", "image/x-epson-"};
    public static final String[] RAW_EXTENSIONS = {".dng", ".cr2", ".cr3", ".crw", ".nef", ".nrw",
            ".arw", ".srf", ".sr2", ".orf", ".rw2", ".raw", ".pef", ".raf", ".srw", ".x3f", ".erf",
            ".kdc", ".dcr", ".mrw", ".3fr", ".rwl", ".iiq", ".mef", ".mos"};
    public static final String[] VIDEO_EXTENSIONS = {".mp4", ".m4v", ".mov", ".3gp", ".3g2", ".mkv",
            ".webm", ".avi", ".mts", ".m2ts", ".ts", ".wmv", ".mpg", ".mpeg"};

    public final TreeMap<Long, MediaManager.Media> mediaMap = new TreeMap<>();
    public final ArrayList<MediaManager.Media> items = new ArrayList<>();
    private final File file;
    private final Gson gson;
    private long lastId;

    // The stored form of the library.
    private static final class Stored {
        long lastId;
        List<MediaManager.Media> media;
    }

    public MediaLibrary(MainActivity activity) {
        this.file = new File(activity.getFilesDir(), "media_library.json");
        // Dates are stored as milliseconds, which reads back exactly in every locale.
        this.gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (date, type, context) -> new JsonPrimitive(date.getTime()))
                .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, context) -> new Date(json.getAsLong()))
                .create();
        load();
    }

    /**
     * Reads the stored library again. A missing file is an empty library.
     */
    public final synchronized void load() {
        mediaMap.clear();
        lastId = 0;
        if (file.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                Stored stored = gson.fromJson(reader, Stored.class);
                if (stored != null) {
                    lastId = stored.lastId;
                    if (stored.media != null) {
                        for (MediaManager.Media media : stored.media) {
                            mediaMap.put(media.getId(), media);
                            lastId = Math.max(lastId, media.getId());
                        }
                    }
                }
            } catch (IOException | RuntimeException e) {
                throw new RuntimeException("Can't read media library " + file, e);
            }
        }
        sortMedia();
    }

    /**
     * Ids are never given twice, even after the entry holding the highest one is deleted.
     */
    public final synchronized long nextId() {
        lastId++;
        return lastId;
    }

    /**
     * Adds the entry, saves and sorts. A non-null preset is copied into the entry's own preset.
     */
    public final synchronized void addMedia(MediaManager.Media media, Preset settings) {
        if (settings != null) {
            media.getPreset().replaceWith(settings);
        }
        mediaMap.put(media.getId(), media);
        saveMedia();
        sortMedia();
    }

    /**
     * Writes the library to a temporary file first, so a failed write leaves the last library.
     */
    public final synchronized void saveMedia() {
        Stored stored = new Stored();
        stored.lastId = lastId;
        stored.media = new ArrayList<>(mediaMap.values());
        File temp = new File(file.getPath() + ".tmp");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(temp), StandardCharsets.UTF_8)) {
            gson.toJson(stored, writer);
        } catch (IOException e) {
            throw new RuntimeException("Can't write media library " + temp, e);
        }
        if (!temp.renameTo(file)) {
            throw new RuntimeException("Can't replace media library " + file);
        }
    }

    /**
     * Rebuilds the list the grid shows, newest import first.
     */
    public final synchronized void sortMedia() {
        items.clear();
        items.addAll(mediaMap.values());
        Collections.sort(items, Collections.reverseOrder());
    }

    /**
     * The folder for exports written as plain files (before Android 10), made when missing.
     */
    public static File getExportDirectory() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "DivetruExported");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new RuntimeException("Can't create export folder " + dir.getAbsolutePath());
        }
        return dir;
    }

    /**
     * Returns name, or name with a number before its extension, so that no file of that name is in
     * the export folder. For example "a.jpg" becomes "a_1.jpg" when "a.jpg" exists.
     */
    public static String uniqueExportName(String name) {
        File dir = getExportDirectory();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        String candidate = name;
        for (int i = 1; new File(dir, candidate).exists(); i++) {
            candidate = base + "_" + i + extension;
        }
        return candidate;
    }

    /**
     * Deletes a file URI from disk, and any other URI through the content resolver.
     */
    public static void delete(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            File target = new File(uri.getPath());
            if (target.exists() && !target.delete()) {
                throw new RuntimeException("Can't delete " + target);
            }
        } else {
            context.getContentResolver().delete(uri, null, null);
        }
    }

    /**
     * True when the URI's MIME type starts with one of mimePrefixes, or, when that doesn't tell,
     * when its file name ends with one of extensions.
     */
    public static boolean matchesMime(Context context, Uri uri, String[] mimePrefixes, String[] extensions) {
        String mime = context.getContentResolver().getType(uri);
        if (mime != null) {
            mime = mime.toLowerCase(Locale.ROOT);
            for (String prefix : mimePrefixes) {
                if (mime.startsWith(prefix)) {
                    return true;
                }
            }
        }
        String name = displayName(context, uri);
        if (name == null) {
            return false;
        }
        name = name.toLowerCase(Locale.ROOT);
        for (String extension : extensions) {
            if (name.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    private static String displayName(Context context, Uri uri) {
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                    return cursor.getString(0);
                }
            } catch (RuntimeException e) {
                // A provider that can't answer leaves the path as the only hint.
            }
        }
        return uri.getLastPathSegment();
    }
}
