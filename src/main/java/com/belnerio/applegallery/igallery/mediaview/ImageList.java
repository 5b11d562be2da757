package com.belnerio.applegallery.igallery.mediaview;

import java.util.List;

/**
 * The images a grid or the picture pager shows.
 */
public interface ImageList {
    List<GalleryImage> getImages();
}
