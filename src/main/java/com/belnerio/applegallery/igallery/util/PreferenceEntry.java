/*
 * Reads and writes one SharedPreferences key. get picks the typed getter by the entry's class, and
 * set picks the putter by the value's runtime class; any other type is kept as a string.
 */
package com.belnerio.applegallery.igallery.util;

import android.content.SharedPreferences;

/**
 * One key of a PreferenceFile, read and written as String, Boolean, Integer or Long.
 */
public class PreferenceEntry<T> {
    private final SharedPreferences preferences;
    private final String key;
    private final T defaultValue;
    private final Class<T> type;

    PreferenceEntry(SharedPreferences preferences, String key, T defaultValue, Class<T> type) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
        this.type = type;
    }

    public T get() {
        // An absent key yields the default, so the 0, false and null placeholders passed to the
        // getters below are never returned for a missing key.
        if (!preferences.contains(key)) {
            return defaultValue;
        }
        Object value;
        if (type == Boolean.class) {
            value = preferences.getBoolean(key, false);
        } else if (type == Integer.class) {
            value = preferences.getInt(key, 0);
        } else if (type == Long.class) {
            value = preferences.getLong(key, 0);
        } else {
            value = preferences.getString(key, null);
        }
        return type.cast(value);
    }

    public void set(T value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Writing null as a string removes the key in SharedPreferences, so the next get
            // returns the default.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk in the background and returns at once; a get right after it already
        // sees the new value.
        editor.apply();
    }
}
