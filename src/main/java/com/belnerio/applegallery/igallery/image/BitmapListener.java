package com.belnerio.applegallery.igallery.image;

import android.graphics.Bitmap;

public interface BitmapListener {
    /** Called on the main thread with the key the bitmap was loaded for. */
    void onBitmapLoaded(Object key, Bitmap bitmap);
}
