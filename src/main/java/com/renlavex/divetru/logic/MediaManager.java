/*
 * Defines Media, one library entry: an id, a name, the imported URI and an optional exported URI
 * kept as strings, a preset, import and last-modified dates, and video and promoted flags. Entries
 * order by import date, then by imported URI, then by saved URI, so a reversed sort lists the
 * newest imports first. Static accessors mirror the instance getters. setSavedUriString is how an
 * entry gains an export, and once it has one, isEdited and getPreviewUri report it.
 */
package com.renlavex.divetru.logic;

import android.net.Uri;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Date;

/**
 * Outer class of the library entry type. The store that keeps the entries is MediaLibrary.
 */
public final class MediaManager {

    /**
     * The outer class only holds the nested type, and its private constructor keeps it from being
     * instantiated.
     */
    private MediaManager() {
    }

    /**
     * Comparable has no type argument, so compareTo takes Object and casts it, and comparing with
     * anything other than a Media throws ClassCastException.
     */
    public static class Media implements Comparable, Serializable {

        // Class version
        public final Integer version = 1;

        private final long id;
        private final String name;
        /**
         * URIs are held as strings, which Gson writes as plain text, and getImportUri and
         * getSavedUri parse them back on each call.
         */
        private final String importedUriString;
        private String savedUriString;
        private final Preset preset;
        private final Date importDate;
        private Date lastModifiedDate;
        private final boolean isVideo;
        private boolean isPromoted;

        public Media(long id, String name, Uri importedUri, Preset preset, Date importDate, boolean isVideo) {

            this.id = id;
            this.name = name;
            this.importedUriString = importedUri.toString();
            this.savedUriString = null;
            this.preset = preset;
            this.importDate = importDate;
            // A new entry counts as last modified when it is imported, so getPreviewVersion has a
            // date before any save.
            this.lastModifiedDate =  importDate;
            this.isVideo = isVideo;
        }

        public Media(Media media) {

            this.id = media.id;
            this.name = media.name;
            this.importedUriString = media.importedUriString;
            this.savedUriString = media.savedUriString;
            // The preset is built anew from the other entry's with new Preset, while the Date
            // objects are shared between both entries.
            this.preset = new Preset(media.preset);
            this.importDate = media.importDate;
            this.lastModifiedDate = media.lastModifiedDate;
            this.isVideo = media.isVideo;
            this.isPromoted = media.isPromoted;
        }

        public static long idOf(Media media) {
            return media.id;
        }

        public static Date importDateOf(Media media) {
            return media.importDate;
        }

        public static String importedUriStringOf(Media media) {
            return media.importedUriString;
        }

        public static boolean isVideoOf(Media media) {
            return media.isVideo;
        }

        public static String nameOf(Media media) {
            return media.name;
        }

        public static Preset presetOf(Media media) {
            return media.preset;
        }

        public static String savedUriStringOf(Media media) {
            return media.savedUriString;
        }

        public static long getId(Media media) {
            return media.id;
        }

        public static Date getImportDate(Media media) {
            return media.importDate;
        }

        public static String getImportedUriString(Media media) {
            return media.importedUriString;
        }

        public static boolean isVideo(Media media) {
            return media.isVideo;
        }

        public static String getName(Media media) {
            return media.name;
        }

        public static Preset getPreset(Media media) {
            return media.preset;
        }

        public static String getSavedUriString(Media media) {
            return media.savedUriString;
        }

        /**
         * This is the only way to set the export URI; a non-null value makes isEdited true and
         * getPreviewUri return it.
         */
        public static void setSavedUriString(Media media, String savedUriString) {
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

        public final void promote() {
            this.isPromoted = true;
        }

        public final boolean isPromoted() {
            return this.isPromoted;
        }

        /**
         * The exported version when the entry has one, else null.
         */
        public final Uri getPreviewUri() {
            return getSavedUri();
        }

        /**
         * Changes each time the entry is saved, so a thumbnail cache keyed on it shows the new
         * export.
         */
        public final String getPreviewVersion() {
            // For example, id 7 last modified at 1000 ms gives "7_1000"; a null lastModifiedDate
            // would throw NullPointerException here.
            return id + "_" + lastModifiedDate.getTime();
        }

        public final boolean isEdited() {
            return savedUriString != null;
        }

        public final Uri getSavedUri() {
            return savedUriString == null ?
                    null : Uri.parse(savedUriString);
        }

        public final Preset getPreset() {
            return preset;
        }

        @Override
        public final int compareTo(Object obj) {
            Media other = (Media) obj;
            int date = importDate.compareTo(other.importDate);
            if (date != 0) {
                return date;
            }

            int uri = importedUriString.compareTo(other.importedUriString);
            if (uri != 0) {
                return uri;
            }

            // When both entries have a saved URI they compare as strings; otherwise an entry with
            // one sorts after an entry without, and two without are equal.
            if (savedUriString != null && other.savedUriString != null) {
                return savedUriString.compareTo(other.savedUriString);
            }

            return savedUriString != null ? 1 : (other.savedUriString != null ? -1 : 0);
        }

        @Override
        public final String toString() {
            // This builds a new Gson on each call and serializes every non-transient field, the
            // version field included.
            return new Gson().toJson(this);
        }
    }
}
