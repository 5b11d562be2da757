package com.belnerio.applegallery.igallery.mediaview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.BaseAdapter;

import com.belnerio.applegallery.igallery.image.ImageLoader;
import com.belnerio.applegallery.igallery.moments.ColorFamily;
import com.belnerio.applegallery.igallery.moments.ColorSwatch;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The images of one screen: loadImages gives them all, getImages those of the colour filter. The
 * grids that show them share its filter and selection and are told when either changes.
 */
public abstract class ImageProvider implements ImageList {
    /** An image's colour (hue, saturation, value) by path and date, worked out once. */
    private static final Map<String, float[]> colors = Collections.synchronizedMap(new HashMap<String, float[]>());
    final List<BaseAdapter> adapters = new ArrayList<BaseAdapter>();
    private ColorSwatch filter;
    private Set<GalleryImage> selected = Collections.emptySet();
    private List<GalleryImage> loaded;
    private List<GalleryImage> filtered;

    public ImageProvider(Context context) {
    }

    public abstract List<GalleryImage> loadImages();

    @Override
    public List<GalleryImage> getImages() {
        List<GalleryImage> images = loadImages();
        // All matches every image: no need to work out colours
        if (filter == null || filter.getColorFamily() == ColorFamily.All) {
            return images;
        }
        if (images != loaded || filtered == null) {
            filtered = new ArrayList<GalleryImage>();
            for (GalleryImage image : images) {
                if (filter.matches(colorOf(image))) {
                    filtered.add(image);
                }
            }
            loaded = images;
        }
        return filtered;
    }

    /** Null (or All) shows all images. */
    public void setFilter(ColorSwatch swatch) {
        filter = swatch;
        filtered = null;
        notifyAdapters();
    }

    /** Null selects nothing. */
    public void setSelectedImages(Collection<GalleryImage> images) {
        selected = images == null ? Collections.<GalleryImage>emptySet() : new HashSet<GalleryImage>(images);
        notifyAdapters();
    }

    boolean isSelected(GalleryImage image) {
        return selected.contains(image);
    }

    private void notifyAdapters() {
        for (BaseAdapter adapter : adapters) {
            adapter.notifyDataSetChanged();
        }
    }

    /** The HSV of the average colour of a sample about 8 pixels on its short side. */
    static float[] colorOf(GalleryImage image) {
        String key = image.path + "@" + image.date;
        float[] hsv = colors.get(key);
        if (hsv == null) {
            hsv = new float[3];
            Bitmap sample = ImageLoader.decode(image.path, 8);
            if (sample != null) {
                int width = sample.getWidth(), height = sample.getHeight();
                int[] pixels = new int[width * height];
                sample.getPixels(pixels, 0, width, 0, 0, width, height);
                long red = 0, green = 0, blue = 0;
                for (int pixel : pixels) {
                    red += Color.red(pixel);
                    green += Color.green(pixel);
                    blue += Color.blue(pixel);
                }
                int n = Math.max(1, pixels.length);
                Color.RGBToHSV((int) (red / n), (int) (green / n), (int) (blue / n), hsv);
            }
            colors.put(key, hsv);
        }
        return hsv;
    }
}
