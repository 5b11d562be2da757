/*
 * Shows the photo library at three zoom levels (years, collections, moments), each a sticky-header
 * grid inside one ViewFlipper with its own adapter, all reading one ImageProvider. Tapping a cell
 * in a coarser level animates a zoom to the next level and keeps the tapped item near the touch
 * point. Tapping in the last level opens the image detail through the activity, and popState zooms
 * back out. The grids, columnWidths and the flipper children share one order, matching GroupMode
 * ordinals 0 to 2. scrollToImage, animateSwitch and popState assume onCreateView has already
 * assigned the views and adapters.
 */
package com.belnerio.applegallery.igallery.moments;

import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ViewFlipper;

import com.atomicadd.util.ViewUtils;
import com.belnerio.applegallery.igallery.R;
import com.belnerio.applegallery.igallery.grouping.GroupLevel;
import com.belnerio.applegallery.igallery.mediaview.GalleryImage;
import com.belnerio.applegallery.igallery.mediaview.ImageGridAdapter;
import com.belnerio.applegallery.igallery.mediaview.ImageProvider;
import com.belnerio.applegallery.igallery.thumbnail.ThumbnailMetrics;
import com.belnerio.applegallery.igallery.thumbnail.ThumbnailSize;
import com.belnerio.applegallery.igallery.util.ItemClickHandler;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class PhotosFragment extends BaseFragment {

    private static final String logTag = PhotosFragment.class.getSimpleName();
    StickyGridHeadersGridView momentGrid;
    ViewFlipper switcher;
    ImageProvider imageSource;
    private ImageGridAdapter momentAdapter;
    private ImageGridAdapter yearAdapter;
    private ImageGridAdapter collectionAdapter;
    private StickyGridHeadersGridView yearGrid;
    private StickyGridHeadersGridView collectionGrid;
    /**
     * Column width per level in flipper order. animateSwitch divides two of these to get the zoom
     * scale.
     */
    private int[] columnWidths;
    /**
     * Grids in the same order as columnWidths.
     */
    private StickyGridHeadersGridView[] grids;

    private void setupAdapters() {

        final FragmentActivity activity = getActivity();
        // Each load asks the fragment's storeProvider for the current images, so all three
        // adapters read the same list through one provider.
        imageSource = new ImageProvider(activity) {

            @Override
            public List<GalleryImage> loadImages() {
                return PhotosFragment.this.storeProvider.apply(null).images;
            }
        };
        // Each adapter's SectionLoader groups images at the level of its own grid.
        yearAdapter = new ImageGridAdapter(activity, imageSource, ThumbnailSize.Tiny,
                new SectionLoader(this, GroupLevel.Year));
        collectionAdapter = new ImageGridAdapter(activity, imageSource, ThumbnailSize.Micro,
                new SectionLoader(this, GroupLevel.Collection));
        momentAdapter = new ImageGridAdapter(activity, imageSource, ThumbnailSize.Mini,
                new SectionLoader(this, GroupLevel.Moment));

        // The grids must already be found, which is why onCreateView calls this after its view
        // lookups.
        yearGrid.setAdapter(yearAdapter);
        collectionGrid.setAdapter(collectionAdapter);
        momentGrid.setAdapter(momentAdapter);
    }

    public void clearColorFilter() {
        // Before onCreateView the provider does not exist and the call does nothing.
        if (imageSource != null) {
            imageSource.setFilter((ColorSwatch) null);
        }
    }

    /**
     * Returns Unknown when getView() returns null. Otherwise the flipper child index gives the
     * GroupMode: 0 Years, 1 Collections, 2 Moments.
     */
    public GroupMode currentMode() {
        if (getView() == null) {
            return GroupMode.Unknown;
        }
        return GroupMode.values()[switcher.getDisplayedChild()];
    }

    public void closeImageDetail() {
        MomentsActivity ma = getMomentsActivity();
        if (ma == null) {
            // The exception is created only so the log carries a stack trace. Nothing is thrown.
            Log.e(logTag, "Activity is null", new NullPointerException("momentsActivity"));
            return;
        }
        ma.closeImageDetail(momentGrid);
    }

    public void startSelection() {
        if (momentGrid != null) {
            // Only the moment grid switches to the activity's selection listener, so taps there
            // toggle selection instead of opening detail. finishSelection restores the original
            // listener.
            momentGrid.setOnItemClickListener(getMomentsActivity().imageClickListener(momentAdapter));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_photos, container, false);
        switcher = (ViewFlipper) view.findViewById(R.id.switcher);
        yearGrid = (StickyGridHeadersGridView) view.findViewById(R.id.grid_year);
        collectionGrid = (StickyGridHeadersGridView) view.findViewById(R.id.grid_collection);
        momentGrid = (StickyGridHeadersGridView) view.findViewById(R.id.grid_moment);
        final FragmentActivity activity = getActivity();
        int momentWidth = ThumbnailMetrics.momentColumnWidth(activity);
        int collectionWidth = ThumbnailMetrics.collectionColumnWidth(activity);
        columnWidths = new int[] {ThumbnailMetrics.yearColumnWidth(activity), collectionWidth,
            momentWidth };
        grids = new StickyGridHeadersGridView[] {yearGrid, collectionGrid,
            momentGrid };
        // The bound is 3 to match the three grids and the three widths.
        for (int i = 0; i < 3; i++) {
            final StickyGridHeadersGridView grid = grids[i];
            grid.setColumnWidth(columnWidths[i]);
            grid.setOnItemClickListener(itemClickListener);
        }
        // The fragment opens at the Moments level.
        switcher.setDisplayedChild(GroupMode.Moments.ordinal());
        setupAdapters();
        // Long-press selection exists only on the moment grid. It needs momentAdapter, which
        // setupAdapters creates just above.
        final ImageLongClickListener longClickListener = getMomentsActivity().imageLongClickListener(momentAdapter);
        momentGrid.setOnItemLongClickListener(longClickListener);
        return view;
    }

    public void notifyAdaptersChanged() {
        List<BaseAdapter> adapters = Arrays.<BaseAdapter>asList(yearAdapter, collectionAdapter,
                momentAdapter);
        for (BaseAdapter adapter : adapters) {
            // Adapters are null until onCreateView has run.
            if (adapter == null) {
                continue;
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void scrollToImage(Uri uri) {
        // The target is searched for in the moment grid, so that level is shown first.
        switcher.setDisplayedChild(GroupMode.Moments.ordinal());
        int position = -1;
        // Linear search by URI. If the image is not found, only the level change happens.
        for (int i=0; i<momentAdapter.getCount(); i++) {
            GalleryImage image = (GalleryImage) momentAdapter.getItem(i);
            if (image.getUri().equals(uri)) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            momentGrid.setSelection(position);
            // A null view means the detail opens without a tapped cell.
            getMomentsActivity().showImageDetail(imageSource, position, null);
            refreshActivity();
        }
    }

    private final ItemClickHandler itemClickListener = new ItemClickHandler() {

        @Override
        public boolean handleItem(AdapterView<?> parent, View view, int position, long id) {
            // True only on the last child, the moment grid. For example, on Collections (child 1
            // of 3), 1 + 1 is not 3, so the tap zooms forward instead.
            if (switcher.getDisplayedChild() + 1 == switcher.getChildCount()) {
                getMomentsActivity().showImageDetail(imageSource, position, view);
            } else {
                final Point point = ViewUtils.getPosition(view);
                // The tapped view's screen position becomes the zoom pivot, and the item id lets
                // the next grid find the same item.
                animateSwitch(true, id, point.x, point.y);
            }
            refreshActivity();
            return true;
        }
    };

    public void updateActionBar(ActionBar actionBar) {
        GroupMode mode = currentMode();
        // Unknown means there is no view yet, so the title is blank and Up is hidden.
        if (mode == GroupMode.Unknown) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(false);
        } else {
            int index = mode.ordinal();
            int[] titles = new int[] { R.string.years, R.string.collections,
                    R.string.moments };
            // The index follows GroupMode order: Years, Collections, Moments.
            int title = titles[index];
            actionBar.setTitle(getString(title));
            // Up shows on Collections and Moments and is hidden on Years.
            actionBar.setDisplayHomeAsUpEnabled(index != 0);
        }
    }

    protected void setColorFilter(ColorSwatch colorSwatch) {
        if (imageSource != null) {
            imageSource.setFilter(colorSwatch);
        }
    }

    public void setSelectedImages(Collection<GalleryImage> selectedImages) {
        if (imageSource != null) {
            imageSource.setSelectedImages(selectedImages);
        }
    }

    public void animateSwitch(boolean forward, long id, int pivotX, int pivotY) {
        final int parentW = switcher.getWidth();
        final int indexOld = switcher.getDisplayedChild();
        final int count = switcher.getChildCount();
        // Adding count keeps the modulo non-negative. With three children, going back from 0 wraps
        // to 2 and going forward from 2 wraps to 0.
        final int indexNew = ((forward ? 1 : -1) + indexOld + count) % count;
        final int w1 = columnWidths[indexOld];
        final int w2 = columnWidths[indexNew];
        // A wider target column means fewer, larger cells, and that case uses an overshoot
        // interpolator.
        final boolean expand = w2 > w1;
        final StickyGridHeadersGridView grid = grids[indexNew];
        int position = -1;
        // Stays -1 when the id is not in the target grid. The clamp below then selects the top.
        for (int i=0; i<grid.getCount(); i++) {
            if (id == grid.getItemIdAtPosition(i)) {
                position = i;
                break;
            }
        }
        // keep the matching item near the touched row
        final int rows = (pivotY - w2 / 2);
        final int offsetRow = Math.max(0, rows);
        // Rounds up to whole rows above the touch point. With pivotY 500 and w2 100, rows is 450
        // and row is 5.
        final int row = (offsetRow + w2 - 1) / w2;
        // Counts the cells before that row. With parentW 400 there are 4 columns, so col is 20 and
        // an item at 57 is selected from 37, five rows above it.
        final int col = row * (parentW / w2);
        // Clamped at 0. When the preceding cell has a negative id, the selection starts one cell
        // earlier, on that cell.
        if ((position = Math.max(0, position - col)) > 0 &&
                grid.getItemIdAtPosition(position-1) < 0) {
            position--;
        }
        grid.setSelection(position);
        // Ratio of new to old cell width. For example, widths 100 then 200 give 2.
        float scale = (float) w2 / w1;
        {
            AnimationSet set = new AnimationSet(true);
            // The incoming level grows from 1/scale to full size about the pivot while fading in.
            // With scale 2 it starts at half size.
            Animation a1 = new ScaleAnimation(1f / scale, 1, 1f / scale, 1,
                    pivotX, pivotY);
            Animation a2 = new AlphaAnimation(0, 1);
            set.addAnimation(a1);
            set.addAnimation(a2);
            set.setDuration(350);
            set.setInterpolator(expand ? new OvershootInterpolator()
                    : new AccelerateDecelerateInterpolator());
            switcher.setInAnimation(set);
        }
        {
            AnimationSet set = new AnimationSet(true);
            // The outgoing level scales from 1 to scale about the same pivot while fading out, so
            // both levels move together.
            Animation a1 = new ScaleAnimation(1, scale, 1, scale, pivotX, pivotY);
            Animation a2 = new AlphaAnimation(1, 0);
            set.addAnimation(a1);
            set.addAnimation(a2);
            set.setDuration(350);
            set.setInterpolator(expand ? new OvershootInterpolator()
                    : new AccelerateDecelerateInterpolator());
            switcher.setOutAnimation(set);
        }
        // The animations are set first because ViewFlipper applies its current in and out
        // animations when the displayed child changes.
        switcher.setDisplayedChild(indexNew);
    }

    public boolean popState(boolean triggered) {
        boolean scrolled = false;
        // Without a trigger it steps back only from a level other than Years. When triggered on
        // Years, it wraps round to Moments.
        if (triggered || switcher.getDisplayedChild() != 0) {
            final StickyGridHeadersGridView grid = grids[switcher.getDisplayedChild()];
            long id = -1;
            // The first visible cell with a non-negative id becomes the anchor. If there is none,
            // the id stays -1 and animateSwitch selects the top.
            for (int i=grid.getFirstVisiblePosition(); i<=grid.getLastVisiblePosition(); i++) {
                long itemId = grid.getItemIdAtPosition(i);
                if (itemId >= 0) {
                    id = itemId;
                    break;
                }
            }
            // A pivot of 0,0 makes the row offset zero, so the anchor item itself becomes the
            // first selected cell.
            animateSwitch(false, id, 0, 0);
            scrolled = true;
        }
        // False means no level change happened.
        return scrolled;
    }

    public void finishSelection() {
        if (momentGrid != null) {
            momentGrid.setOnItemClickListener(itemClickListener);
        }
        if (momentAdapter != null) {
            // Passing null clears the adapter's selection.
            momentAdapter.setSelectedImages(null);
        }
    }

}
