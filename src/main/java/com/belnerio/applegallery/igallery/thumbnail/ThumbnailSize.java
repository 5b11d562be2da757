package com.belnerio.applegallery.igallery.thumbnail;

/**
 * Thumbnail sizes by how many fit across the screen: years, collections, moments.
 */
public enum ThumbnailSize {
    Tiny(16), Micro(8), Mini(4);

    final int columns;

    ThumbnailSize(int columns) {
        this.columns = columns;
    }
}
