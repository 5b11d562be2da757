package com.belnerio.applegallery.igallery.mediaview;

/**
 * A video file found while loading the library.
 */
public class GalleryVideo {
    public final String path;

    GalleryVideo(String path) {
        this.path = path;
    }
}
