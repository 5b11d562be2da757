/*
 * Holds a shared immutable empty image list for callers with nothing to show.
 */
package com.belnerio.applegallery.igallery.mediaview;

import java.util.Collections;
import java.util.List;

public class ImageLists {
    public static final List<GalleryImage> EMPTY = Collections.emptyList();
}
