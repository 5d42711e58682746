package com.renlavex.divetru.logic;

import android.net.Uri;

import codec.CodecFormatter;

import java.io.Serializable;
import java.util.Date;

/**
 * Library entry for one imported item. Id, name, import URI and import date never change, while
 * the saved URI, preset contents and modified date are updated on save.
 */
public class MediaManager$Media implements Comparable, Serializable {

    // Class version
    public final Integer version = 1;

    private final long id;
    private final String name;
    private final String importedUriString;
    private String savedUriString;
    private final Preset preset;
    private final Date importDate;
    private Date lastModifiedDate;
    private final boolean isVideo;
    private boolean isPromoted;

    public MediaManager$Media(long id, String name, Uri importedUri, Preset preset, Date importDate, boolean isVideo) {

        this.id = id;
        this.name = name;
        // A null imported URI throws here.
        this.importedUriString = importedUri.toString();
        this.savedUriString = null;
        this.preset = preset;
        this.importDate = importDate;
        // A fresh entry counts as modified at import time and has no saved file yet.
        this.lastModifiedDate =  importDate;
        this.isVideo = isVideo;
    }

    /**
     * The copy gets its own preset, so editing it leaves the original's preset untouched; the Date
     * objects are shared.
     */
    public MediaManager$Media(MediaManager$Media media) {

        this.id = media.id;
        this.name = media.name;
        this.importedUriString = media.importedUriString;
        this.savedUriString = media.savedUriString;
        this.preset = new Preset(media.preset);
        this.importDate = media.importDate;
        this.lastModifiedDate = media.lastModifiedDate;
        this.isVideo = media.isVideo;
        this.isPromoted = media.isPromoted;
    }

    public static long idOf(MediaManager$Media media) {
        return media.id;
    }

    public static Date importDateOf(MediaManager$Media media) {
        return media.importDate;
    }

    public static String importedUriStringOf(MediaManager$Media media) {
        return media.importedUriString;
    }

    public static boolean isVideoOf(MediaManager$Media media) {
        return media.isVideo;
    }

    public static String nameOf(MediaManager$Media media) {
        return media.name;
    }

    public static Preset presetOf(MediaManager$Media media) {
        return media.preset;
    }

    public static String savedUriStringOf(MediaManager$Media media) {
        return media.savedUriString;
    }

    public static void setSavedUriString(MediaManager$Media media, String savedUriString) {
        media.savedUriString = savedUriString;
    }

    public final long getId() {
        return id;
    }

    public final Uri getImportUri() {
        return Uri.parse(importedUriString);
    }

    public final Date getImportDate() {
        return importDate;
    }

    public final Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    public final void setLastModifiedDate(Date date) {
        this.lastModifiedDate = date;
    }

    public final boolean isVideo() {
        return isVideo;
    }

    /**
     * The promoted flag starts false, and nothing in this class clears it once set.
     */
    public final void promote() {
        this.isPromoted = true;
    }

    public final boolean isPromoted() {
        return this.isPromoted;
    }

    public final Uri getSavedUri() {
        return savedUriString == null ?
                null : Uri.parse(savedUriString);
    }

    public final Preset getPreset() {
        return preset;
    }

    /**
     * Orders by import date, then import URI, then saved URI.
     */
    @Override
    public final int compareTo(Object obj) {
        MediaManager$Media other = (MediaManager$Media) obj;
        int date = importDate.compareTo(other.importDate);
        if (date != 0) {
            return date;
        }

        int URI = importedUriString.compareTo(other.importedUriString);
        if (URI != 0) {
            return URI;
        }

        if (savedUriString != null && other.savedUriString != null) {
            return savedUriString.compareTo(other.savedUriString);
        }

        // An entry with a saved URI sorts after one without.
        return savedUriString != null ? 1 : -1;
    }

    @Override
    public final String toString() {
        return new CodecFormatter().format(this);
    }
}
