/*
 * Divides the screen's width in pixels by the column count of a ThumbnailSize; the three shortcuts
 * pick the size for each grid.
 */
package com.belnerio.applegallery.igallery.thumbnail;

import android.content.Context;

/**
 * Column widths of the photo grids, in pixels, from the screen's width.
 */
public class ThumbnailMetrics {

    public static int columnWidth(Context context, ThumbnailSize size) {
        // Integer division drops the remainder: a 1080-pixel-wide screen gives 1080 / 16 = 67 for
        // Tiny, leaving 8 pixels unused.
        return context.getResources().getDisplayMetrics().widthPixels / size.columns;
    }

    public static int yearColumnWidth(Context context) {
        return columnWidth(context, ThumbnailSize.Tiny);
    }

    public static int collectionColumnWidth(Context context) {
        return columnWidth(context, ThumbnailSize.Micro);
    }

    public static int momentColumnWidth(Context context) {
        return columnWidth(context, ThumbnailSize.Mini);
    }
}
