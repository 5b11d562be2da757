/*
 * Feeds a sticky-header grid with one square cell per image of an ImageProvider, each showing a
 * thumbnail and a selection mark. Count and items are read from source.getImages() on every call,
 * so the source's colour filter decides what the grid holds. The adapter registers itself with the
 * source, which calls notifyDataSetChanged when the filter or selection changes. Headers come from
 * the ImageGroups that sections returns, looked up per position. showThumbnail is shared with the
 * album list to put a cached bitmap in a view or start a load for it.
 */
package com.belnerio.applegallery.igallery.mediaview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnerio.applegallery.igallery.R;
import com.belnerio.applegallery.igallery.grouping.ImageGroups;
import com.belnerio.applegallery.igallery.image.BitmapCache;
import com.belnerio.applegallery.igallery.image.ImageLoader;
import com.belnerio.applegallery.igallery.loader.ThumbnailRequest;
import com.belnerio.applegallery.igallery.thumbnail.ThumbnailMetrics;
import com.belnerio.applegallery.igallery.thumbnail.ThumbnailSize;
import com.google.common.base.Function;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.Collection;

/**
 * Square thumbnails of an image source, marked when selected, under the headers of the groups
 * that sections gives (none for a plain grid: sections may then be null).
 */
public class ImageGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    private final Context context;
    private final ImageProvider source;
    private final ThumbnailSize size;
    private final Function<Void, ImageGroups> sections;
    private final int width;

    public ImageGridAdapter(Context context, ImageProvider source, ThumbnailSize size,
            Function<Void, ImageGroups> sections) {
        this.context = context;
        this.source = source;
        this.size = size;
        this.sections = sections;
        // Thumbnail edge in pixels for this size, used both as the row height, which makes cells
        // square, and as the size asked of the loader.
        this.width = ThumbnailMetrics.columnWidth(context, size);
        // Without this registration the grid would not hear of filter or selection changes made
        // through the source.
        source.adapters.add(this);
    }

    @Override
    public int getCount() {
        // Read on every call, so a filtered source can report a different count after its filter
        // changes.
        return source.getImages().size();
    }

    @Override
    public GalleryImage getItem(int position) {
        return source.getImages().get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_image, parent, false);
            // Layout params are set only on a newly inflated view; recycled views keep their
            // square height.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, width));
        }
        GalleryImage image = getItem(position);
        showThumbnail((ImageView) convertView.findViewById(R.id.thumbnail), image, size, width);
        // Set on every bind because a recycled view still carries the previous image's mark;
        // INVISIBLE keeps the mark's space in the layout.
        convertView.findViewById(R.id.selected).setVisibility(source.isSelected(image) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    /** Shows the cached thumbnail, or loads it unless the view already shows or loads it. */
    static void showThumbnail(ImageView view, GalleryImage image, ThumbnailSize size, int pixels) {
        ThumbnailRequest request = new ThumbnailRequest(image.path, size);
        Object shown = view.getTag();
        // The tag holds the request the view last showed; if it has the same cache key, the view
        // already has this thumbnail, so the method returns and no second load starts.
        if (shown instanceof ThumbnailRequest && ((ThumbnailRequest) shown).cacheKey.equals(request.cacheKey)) {
            return;
        }
        Bitmap bitmap = BitmapCache.getInstance(view.getContext()).get(request.cacheKey);
        // On a cache miss this sets null, clearing a recycled view's old picture while the load
        // runs.
        view.setImageBitmap(bitmap);
        if (bitmap == null) {
            ImageLoader.instance.load(request, image.path, pixels, view);
        } else {
            // The tag is set here only on a cache hit; on a miss the view is handed to the loader
            // instead.
            view.setTag(request);
        }
    }

    private ImageGroups.Group group(int position) {
        // sections is applied on every call, so each header reflects the groups current at that
        // moment.
        return sections.apply(null).groupOf(getItem(position));
    }

    @Override
    public long getHeaderId(int position) {
        ImageGroups.Group group = group(position);
        // Every image outside all groups gets header id 0, so such images share one header.
        return group == null ? 0 : group.id;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_header, parent, false);
        }
        ImageGroups.Group group = group(position);
        ((TextView) convertView).setText(group == null ? "" : group.title);
        return convertView;
    }

    /** Marks these images in every grid of the source; null clears the marks. */
    public void setSelectedImages(Collection<GalleryImage> images) {
        source.setSelectedImages(images);
    }
}
