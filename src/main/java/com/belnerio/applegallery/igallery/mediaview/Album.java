package com.belnerio.applegallery.igallery.mediaview;

import java.util.List;

/**
 * A folder and the images it holds, newest first. The id is the folder's path; the date is its
 * newest image's, or the folder's own when it is empty.
 */
public class Album {
    public final String id;
    public final String name;
    public final List<GalleryImage> images;
    final long date;

    Album(String id, String name, List<GalleryImage> images, long date) {
        this.id = id;
        this.name = name;
        this.images = images;
        this.date = date;
    }

    public int getImageCount() {
        return images.size();
    }
}
