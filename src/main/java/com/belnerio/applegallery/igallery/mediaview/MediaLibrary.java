package com.belnerio.applegallery.igallery.mediaview;

import com.belnerio.applegallery.igallery.grouping.ImageIndex;

import java.util.ArrayList;
import java.util.List;

/**
 * One load of the device's media: all images newest first, the videos, and the albums in the
 * display options' order. A new library is made on every load; none is changed once posted.
 */
public class MediaLibrary {
    public static final MediaLibrary EMPTY = new MediaLibrary();
    public final List<GalleryImage> images;
    public final List<GalleryVideo> videos;
    public final List<Album> albums;
    private final ImageIndex imageIndex;

    public MediaLibrary() {
        this(new ArrayList<GalleryImage>(), new ArrayList<GalleryVideo>(), new ArrayList<Album>());
    }

    MediaLibrary(List<GalleryImage> images, List<GalleryVideo> videos, List<Album> albums) {
        this.images = images;
        this.videos = videos;
        this.albums = albums;
        this.imageIndex = new ImageIndex(images);
    }

    /** Null when no shown album has this id. */
    public Album getAlbum(String id) {
        for (Album album : albums) {
            if (album.id.equals(id)) {
                return album;
            }
        }
        return null;
    }

    public ImageIndex getImageIndex() {
        return imageIndex;
    }
}
