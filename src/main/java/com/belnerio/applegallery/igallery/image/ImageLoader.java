package com.belnerio.applegallery.igallery.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes images scaled down off the main thread. Each result goes to bitmapListener and into the
 * ImageView it was asked for, unless that view has been asked to show another key since.
 */
public class ImageLoader {
    public static final ImageLoader instance = new ImageLoader();
    public BitmapListener bitmapListener;
    /** One decoding thread: Robolectric's native graphics abort when two threads decode at once. */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void load(final Object key, final String path, final int size, final ImageView view) {
        view.setTag(key);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path, size);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap == null) {
                            return;
                        }
                        if (bitmapListener != null) {
                            bitmapListener.onBitmapLoaded(key, bitmap);
                        }
                        if (view.getTag() == key) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Decodes the file at the largest power-of-two reduction that keeps both sides at least size
     * pixels, or null if it can't be read.
     */
    public static Bitmap decode(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / (2 * options.inSampleSize) >= size
                && options.outHeight / (2 * options.inSampleSize) >= size) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
