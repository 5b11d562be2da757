/*
 * Loads the three display options from the "display_options" preference file once, when the
 * singleton is made, into one shared DisplayOptions object. Callers change that object's fields
 * directly, and the change is seen at once by anyone who reads it, such as the album sort in
 * MediaManager. The changes are written to preferences only when save is called.
 */
package com.belnerio.applegallery.igallery.mediaview.options;

import android.content.Context;

import com.belnerio.applegallery.igallery.mediaview.settings.AlbumSettingsManager;
import com.belnerio.applegallery.igallery.util.ContextSingleton;
import com.belnerio.applegallery.igallery.util.PreferenceEntry;
import com.belnerio.applegallery.igallery.util.PreferenceFile;
import com.belnerio.applegallery.igallery.util.SingletonFactory;

/**
 * Keeps the one DisplayOptions in preferences. By default albums are sorted by date, oldest
 * first, so a new album comes last.
 */
public class DisplayOptionsStore extends ContextSingleton {
    private static final SingletonFactory<DisplayOptionsStore> factory = new SingletonFactory<DisplayOptionsStore>() {
        @Override
        protected DisplayOptionsStore create(Context context) {
            return new DisplayOptionsStore(context);
        }
    };
    private final PreferenceEntry<Boolean> showHidden;
    private final PreferenceEntry<String> sortType;
    private final PreferenceEntry<Boolean> ascending;
    private final DisplayOptions options;

    private DisplayOptionsStore(Context context) {
        super(context);
        PreferenceFile file = new PreferenceFile(context, "display_options");
        showHidden = file.entry("show_hidden", false, Boolean.class);
        // The sort type is stored by enum name and read back with valueOf, which throws for a name
        // that is not a SortType.
        sortType = file.entry("sort_type", SortType.Date.name(), String.class);
        // Defaults to ascending, so with date sorting the oldest album comes first.
        ascending = file.entry("ascending", true, Boolean.class);
        options = new DisplayOptions(AlbumSettingsManager.getInstance(context));
        options.showHidden = showHidden.get();
        // This is the only time preferences are read; values changed outside this store afterwards
        // are not picked up.
        options.sortType = SortType.valueOf(sortType.get());
        options.ascending = ascending.get();
    }

    public static DisplayOptionsStore getInstance(Context context) {
        return factory.get(context);
    }

    public DisplayOptions get() {
        return options;
    }

    public void save() {
        showHidden.set(options.showHidden);
        // save writes all three fields together, whichever of them changed.
        sortType.set(options.sortType.name());
        ascending.set(options.ascending);
    }
}
