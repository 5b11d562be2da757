package com.belnerio.applegallery.igallery.mediaview.options;

import com.belnerio.applegallery.igallery.mediaview.settings.AlbumSettings;
import com.belnerio.applegallery.igallery.mediaview.settings.AlbumSettingsManager;

/**
 * How the album list is shown: its order, and whether hidden albums are in it.
 */
public class DisplayOptions {
    public boolean showHidden;
    public SortType sortType;
    public boolean ascending;
    private final AlbumSettingsManager albumSettings;

    DisplayOptions(AlbumSettingsManager albumSettings) {
        this.albumSettings = albumSettings;
    }

    /** Whether any album the library has loaded is marked hidden. */
    public boolean hasHiddenAlbums() {
        for (AlbumSettings settings : albumSettings.getSettings().values()) {
            if (settings.hidden) {
                return true;
            }
        }
        return false;
    }
}
