/*
 * Keeps each album's favourite and hidden flags in the "album_settings" preference file, with two
 * keys per album id. The settings map loads an album's flags from preferences the first time get
 * is called for its id and caches the object after that. Callers edit the cached objects, and save
 * writes every cached entry back.
 */
package com.belnerio.applegallery.igallery.mediaview.settings;

import android.content.Context;

import com.belnerio.applegallery.igallery.util.ContextSingleton;
import com.belnerio.applegallery.igallery.util.PreferenceEntry;
import com.belnerio.applegallery.igallery.util.PreferenceFile;
import com.belnerio.applegallery.igallery.util.SingletonFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Every album's AlbumSettings by album id, kept in preferences. getSettings().get(id) never gives
 * null: an album not seen before is read from preferences (or gets the defaults) on first use.
 * Changes to the returned objects are written by save().
 */
public class AlbumSettingsManager extends ContextSingleton {
    private static final SingletonFactory<AlbumSettingsManager> factory = new SingletonFactory<AlbumSettingsManager>() {
        @Override
        protected AlbumSettingsManager create(Context context) {
            return new AlbumSettingsManager(context);
        }
    };
    private final PreferenceFile file;
    /**
     * Only get loads missing entries; containsKey, values and entrySet see just the albums already
     * looked up.
     */
    private final Map<String, AlbumSettings> settings = new HashMap<String, AlbumSettings>() {
        @Override
        public AlbumSettings get(Object key) {
            AlbumSettings result = super.get(key);
            if (result == null) {
                // Keys must be Strings; any other key type fails this cast.
                String id = (String) key;
                result = new AlbumSettings();
                result.favorite = favorite(id).get();
                result.hidden = hidden(id).get();
                // Caching the new object means later edits to it are the ones save writes back.
                put(id, result);
            }
            return result;
        }
    };

    private AlbumSettingsManager(Context context) {
        super(context);
        file = new PreferenceFile(context, "album_settings");
    }

    public static AlbumSettingsManager getInstance(Context context) {
        return factory.get(context);
    }

    private PreferenceEntry<Boolean> favorite(String id) {
        // Keys are the album id followed by "#favorite" or "#hidden", both defaulting to false.
        return file.entry(id + "#favorite", false, Boolean.class);
    }

    private PreferenceEntry<Boolean> hidden(String id) {
        return file.entry(id + "#hidden", false, Boolean.class);
    }

    public Map<String, AlbumSettings> getSettings() {
        return settings;
    }

    public void save() {
        // Writes only albums that have been looked up; preferences for other ids are left as they
        // are.
        for (Map.Entry<String, AlbumSettings> entry : settings.entrySet()) {
            favorite(entry.getKey()).set(entry.getValue().favorite);
            hidden(entry.getKey()).set(entry.getValue().hidden);
        }
    }
}
