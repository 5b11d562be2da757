package com.belnerio.applegallery.igallery.mediaview.settings;

/**
 * A user's marks on one album: favourite albums come first, hidden ones are left out of the list.
 */
public class AlbumSettings {
    public boolean favorite;
    public boolean hidden;
}
