package com.belnerio.applegallery.igallery.moments;

import com.belnerio.applegallery.igallery.mediaview.GalleryImage;

import java.util.Collection;

/**
 * Images waiting to be copied or moved into the album with albumId.
 */
class PendingAddition {
    Collection<GalleryImage> images;
    String albumId;
}
