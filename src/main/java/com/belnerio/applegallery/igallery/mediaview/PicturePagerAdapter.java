/*
 * Shows one full-screen page per image of an ImageList and decodes each picture when its page is
 * made. The images are copied when the adapter is created, and copied again on refresh, so the
 * page count changes only at those two points. Every page is rebuilt after refresh because the
 * adapter never reports a position as kept.
 */
package com.belnerio.applegallery.igallery.mediaview;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnerio.applegallery.igallery.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per picture of an image list, each decoded to fit the screen. The list is read again
 * on refresh().
 */
public class PicturePagerAdapter extends PagerAdapter {
    private final Activity activity;
    private final ImageList imageList;
    /**
     * A copy of the source list, so a change to the source cannot shift pages until refresh runs.
     */
    private List<GalleryImage> images;
    private View.OnClickListener onImageClickListener;

    public PicturePagerAdapter(Activity activity, ImageList imageList) {
        this.activity = activity;
        this.imageList = imageList;
        this.images = new ArrayList<GalleryImage>(imageList.getImages());
    }

    public void setOnImageClickListener(View.OnClickListener listener) {
        onImageClickListener = listener;
    }

    /** Null past the end. */
    public GalleryImage getImage(int position) {
        // Returns null for a position at or past the end, for example after refresh shortened the
        // list.
        return position < images.size() ? images.get(position) : null;
    }

    public void refresh() {
        images = new ArrayList<GalleryImage>(imageList.getImages());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = new ImageView(activity);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The listener is read when a page is made, so a listener set later reaches only pages
        // made after that.
        view.setOnClickListener(onImageClickListener);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        String path = images.get(position).path;
        // Decodes to the screen's shorter side, so on a 1080x1920 screen the target size is 1080.
        ImageLoader.instance.load(path, path, Math.min(metrics.widthPixels, metrics.heightPixels), view);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // pages are made again after refresh()
        return POSITION_NONE;
    }
}
