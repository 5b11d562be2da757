/*
 * Opens one private SharedPreferences file by name and makes entries on it; every entry from the
 * same file shares that instance.
 */
package com.belnerio.applegallery.igallery.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file that hands out typed entries.
 */
public class PreferenceFile {
    private final SharedPreferences preferences;

    public PreferenceFile(Context context, String name) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public <T> PreferenceEntry<T> entry(String key, T defaultValue, Class<T> type) {
        return new PreferenceEntry<T>(preferences, key, defaultValue, type);
    }
}
