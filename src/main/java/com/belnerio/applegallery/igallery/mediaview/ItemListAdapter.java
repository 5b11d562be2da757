/*
 * Binds a live list of albums to rows showing a cover thumbnail, the album name and its image
 * count. The list is read on each call rather than copied. The cover is the album's first image,
 * drawn through ImageGridAdapter.showThumbnail at the Mini size.
 */
package com.belnerio.applegallery.igallery.mediaview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnerio.applegallery.igallery.R;
import com.belnerio.applegallery.igallery.thumbnail.ThumbnailMetrics;
import com.belnerio.applegallery.igallery.thumbnail.ThumbnailSize;

import java.util.List;

/**
 * Rows of albums: the newest image as cover, the name and the number of images. The list is read
 * on every call, so a live list follows the library.
 */
public class ItemListAdapter<T extends Album> extends BaseAdapter {
    private final Context context;
    private final List<T> items;

    public ItemListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever albums are added, removed or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_album, parent, false);
        }
        Album album = getItem(position);
        ImageView cover = (ImageView) convertView.findViewById(R.id.album_cover);
        if (album.images.isEmpty()) {
            // Clearing the tag matters: a recycled cover could otherwise keep an old request and
            // make a later showThumbnail call skip its load.
            cover.setTag(null);
            cover.setImageDrawable(null);
        } else {
            // Images in an album are sorted newest first by the scan, so index 0 is the newest
            // image.
            ImageGridAdapter.showThumbnail(cover, album.images.get(0), ThumbnailSize.Mini,
                    ThumbnailMetrics.columnWidth(context, ThumbnailSize.Mini));
        }
        ((TextView) convertView.findViewById(R.id.album_name)).setText(album.name);
        ((TextView) convertView.findViewById(R.id.album_count)).setText(String.valueOf(album.getImageCount()));
        return convertView;
    }
}
