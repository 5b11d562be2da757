/*
 * Wraps an LruCache that measures entries in bytes, so a put that pushes the total past the limit
 * drops the least recently used bitmaps first.
 */
package com.belnerio.applegallery.igallery.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.belnerio.applegallery.igallery.util.ContextSingleton;
import com.belnerio.applegallery.igallery.util.SingletonFactory;

/**
 * Decoded thumbnails by cache key, in up to an eighth of the memory the app may use.
 */
public class BitmapCache extends ContextSingleton {
    private static final SingletonFactory<BitmapCache> factory = new SingletonFactory<BitmapCache>() {
        @Override
        protected BitmapCache create(Context context) {
            return new BitmapCache(context);
        }
    };
    private final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>(
            (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Counting bytes matches the byte-based limit; LruCache's default would count each
            // entry as one.
            return value.getByteCount();
        }
    };

    private BitmapCache(Context context) {
        super(context);
    }

    public static BitmapCache getInstance(Context context) {
        return factory.get(context);
    }

    public Bitmap get(String key) {
        // Returns null on a miss; a hit marks the entry as the most recently used.
        return bitmaps.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        bitmaps.put(key, bitmap);
    }
}
