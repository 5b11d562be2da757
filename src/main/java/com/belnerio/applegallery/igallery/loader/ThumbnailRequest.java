package com.belnerio.applegallery.igallery.loader;

import com.belnerio.applegallery.igallery.thumbnail.ThumbnailSize;

/**
 * A thumbnail of one image at one size; the bitmap cache keeps it under cacheKey.
 */
public class ThumbnailRequest {
    public final String cacheKey;

    public ThumbnailRequest(String path, ThumbnailSize size) {
        this.cacheKey = size + ":" + path;
    }
}
