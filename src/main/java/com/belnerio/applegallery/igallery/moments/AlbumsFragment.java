/*
 * Lets the user browse the albums of the hosting activity's media library, open one into a
 * thumbnail grid, and manage albums through a long-press action sheet. albumAdapter and
 * imageSource read the library through storeProvider on each access, so notifyDataSetChanged is
 * enough to pick up library changes. The grid's content is decided by selectedAlbumId alone.
 * Opening an album sets that id and flips to the grid; refreshAdapters and closeImageDetail flip
 * back when the open album has no images left. Pick mode drops the long-press handlers and the
 * add-album button, and startSelection and finishSelection swap the grid's click listener.
 */
package com.belnerio.applegallery.igallery.moments;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.common.collect.ForwardingList;
import com.belnerio.applegallery.igallery.R;
import com.belnerio.applegallery.igallery.ad.AdListAdapter;
import com.belnerio.applegallery.igallery.thumbnail.ThumbnailMetrics;
import com.belnerio.applegallery.igallery.thumbnail.ThumbnailSize;
import com.belnerio.applegallery.igallery.analytics.TrackedClickListener;
import com.belnerio.applegallery.igallery.mediaview.Album;
import com.belnerio.applegallery.igallery.mediaview.GalleryImage;
import com.belnerio.applegallery.igallery.mediaview.ImageGridAdapter;
import com.belnerio.applegallery.igallery.mediaview.ImageLists;
import com.belnerio.applegallery.igallery.mediaview.ImageProvider;
import com.belnerio.applegallery.igallery.mediaview.ItemListAdapter;
import com.belnerio.applegallery.igallery.mediaview.MediaLibrary;
import com.belnerio.applegallery.igallery.mediaview.MediaManager;
import com.belnerio.applegallery.igallery.mediaview.settings.AlbumSettings;
import com.belnerio.applegallery.igallery.mediaview.settings.AlbumSettingsManager;
import com.belnerio.applegallery.igallery.util.DialogUtils;
import com.belnerio.applegallery.igallery.util.ItemClickHandler;
import com.belnerio.applegallery.igallery.util.NamedRunnable;

import java.util.Collection;
import java.util.List;

import bolts.Continuation;
import bolts.Task;

/**
 * Shows two screens in a ViewFlipper: child 0 is the album list and child 1 is the grid of the
 * selected album. currentMode maps the displayed child index onto AlbumMode, so AlbumList and
 * AlbumDetail must stay in that order.
 */
public class AlbumsFragment extends BaseFragment {
    /**
     * Holds the list at child 0 and the grid at child 1; flipView toggles between them and
     * currentMode reads the index back.
     */
    private ViewFlipper switcher;
    ListView albumList;
    /**
     * Supplies the grid with the images of the album named by selectedAlbumId; also carries the
     * color filter and the image selection.
     */
    ImageProvider imageSource;
    /**
     * Wraps a live view of the library's albums; the list itself is attached to adManager, which
     * wraps this adapter.
     */
    ItemListAdapter<Album> albumAdapter;
    private ImageGridAdapter gridAdapter;
    GridView albumGrid;
    /**
     * Only the id is kept, so the grid always resolves the album afresh from the current library;
     * null or unknown ids give an empty grid.
     */
    String selectedAlbumId;
    /**
     * Released in onDestroy.
     */
    private AdListAdapter adManager;

    /**
     * Opens the tapped album into the grid; empty albums are not opened.
     */
    private final ItemClickHandler albumClickListener = new ItemClickHandler() {
        @Override
        public boolean handleItem(final AdapterView<?> parent, final View view, final int position, final long id) {
            // Positions are read through the list, whose adapter is adManager, so a row may hold
            // something other than an Album; such rows are ignored.
            final Object itemAtPosition = albumList.getItemAtPosition(position);
            if (itemAtPosition instanceof Album) {
                final Album album = (Album)itemAtPosition;
                if (album.getImageCount() != 0) {
                    openAlbum(album);
                }
            }
            // Reports the click as consumed even when nothing was opened.
            return true;
        }
    };

    /**
     * On long-press of an album, shows an action sheet to add photos, toggle favorite, toggle
     * hidden, or delete after confirmation.
     */
    private final ItemClickHandler albumLongClickListener = new ItemClickHandler() {
        @Override
        public boolean handleItem(final AdapterView<?> parent, final View view, final int position, final long id) {
            final Object itemAtPosition = albumList.getItemAtPosition(position);
            // Stays false for non-album rows, so the long-press is reported as not consumed.
            boolean handled = false;
            if (itemAtPosition instanceof Album) {
                final Album album = (Album)itemAtPosition;
                handled = true;

                final int size = album.getImageCount();
                final String msg;
                if (size == 0) {
                    msg = getString(R.string.delete_album_confirm);
                }
                else {
                    // The image count is both the plural selector and the format argument, e.g.
                    // size 3 picks the plural form and fills in 3.
                    msg = getResources().getQuantityString(R.plurals.delete_album_image_confirm, size, size);
                }
                final FragmentActivity activity = getActivity();
                final AlbumSettingsManager manager = AlbumSettingsManager.getInstance(activity);
                // The album's stored settings are mutated in place by the favorite and hidden
                // actions below, then persisted with manager.save().
                final AlbumSettings info = manager.getSettings().get(album.id);

                // Action sheet: add photos, (un)favorite, show/hide, delete
                DialogUtils.showActions(activity,
                    new NamedRunnable(getString(R.string.add_photos)) {
                        @Override
                        public void run() {
                            getMomentsActivity().startPickIntent(album);
                        }
                    },
                    new NamedRunnable(info.favorite ? getString(R.string.unfavorite) : getString(R.string.favorite)) {
                        @Override
                        public void run() {
                            // Flips the flag, persists it, then refreshes the media manager so
                            // lists pick up the new favorite state.
                            info.favorite = !info.favorite;
                            manager.save();
                            MediaManager.getInstance(activity).refresh();
                        }
                    },
                    new NamedRunnable(info.hidden ? getString(R.string.show) : getString(R.string.hide)) {
                        @Override
                        public void run() {
                            info.hidden = !info.hidden;
                            manager.save();
                            MediaManager.getInstance(activity).refresh();
                        }
                    },
                    new NamedRunnable(getString(R.string.delete_album_confirm)) {
                        @Override
                        public void run() {
                            // Deletion runs only in the continuation of a successful confirmation,
                            // so dismissing the dialog leaves the album alone.
                            DialogUtils.confirm(activity, msg, getString(R.string.are_you_sure)).onSuccess(new Continuation<Void, Void>() {
                                @Override
                                public Void then(final Task<Void> task) {
                                    MediaManager.getInstance(activity).deleteAlbum(album);
                                    // Notifies the album adapter so the list redraws from the
                                    // library after the album is removed.
                                    albumAdapter.notifyDataSetChanged();
                                    Toast.makeText(activity, R.string.deleted, Toast.LENGTH_SHORT).show();
                                    return null;
                                }
                            });
                        }
                    });
            }
            // Reports whether the long-press was consumed.
            return handled;
        }
    };

    /**
     * Opens the tapped grid image in the activity's detail view, passing imageSource so the
     * position indexes the same list the grid shows.
     */
    private final ItemClickHandler imageClickListener = new ItemClickHandler() {
        @Override
        public boolean handleItem(final AdapterView<?> parent, final View view, final int position, final long id) {
            getMomentsActivity().showImageDetail(imageSource, position, view);
            // Updates the toolbar after showing the detail view.
            refreshActivity();
            return true;
        }
    };

    /**
     * Must run after onCreateView has found albumList and albumGrid, since both adapters are
     * attached here.
     */
    private void setUpAdapters() {
        final FragmentActivity activity = getActivity();
        // The forwarding delegate fetches the store's album list on every call, so this adapter
        // never holds a stale copy.
        albumAdapter = new ItemListAdapter<Album>(activity, new ForwardingList<Album>() {
            @Override
            protected List<Album> delegate() {
                return storeProvider.apply(null).albums;
            }
            });
        adManager = new AdListAdapter(albumAdapter, activity);
        albumList.setAdapter(adManager);
        // loadImages looks up selectedAlbumId in the current store on each call and falls back to
        // an empty list when the album is missing.
        imageSource = new ImageProvider(activity) {
            @Override
            public List<GalleryImage> loadImages() {
                final Album album = storeProvider.apply(null).getAlbum(AlbumsFragment.this.selectedAlbumId);
                return album != null ? album.images : ImageLists.EMPTY;
            }
        };
        // The grid uses Mini thumbnails.
        gridAdapter = new ImageGridAdapter(activity, imageSource, ThumbnailSize.Mini, null);
        albumGrid.setAdapter(gridAdapter);
    }

    /**
     * Stores only the album id and tells the grid its data changed, so it redraws from imageSource
     * for the new album.
     */
    private void setSelectedAlbum(final Album selectedAlbum) {
        this.selectedAlbumId = selectedAlbum.id;
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Toggles the flipper between list and grid with a 350 ms scale animation on the incoming
     * view; only the in-animation is set here.
     */
    void flipView() {
        final int displayedChild = switcher.getDisplayedChild();
        // Toggles between child 0 and 1. newChild > displayedChild means moving from the list into
        // the album grid.
        final int newChild = 1 - displayedChild;
        if (newChild > displayedChild) {
            // Entering the grid always starts scrolled to the top, so a newly opened album does
            // not inherit the previous album's scroll position.
            albumGrid.setSelection(0);
        }
        final AnimationSet animation = new AnimationSet(true);
        // Scales around the view's center. Entering grows from 0.8 with overshoot; going back
        // shrinks from 1.2 with deceleration.
        animation.addAnimation((newChild > displayedChild) ? new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f) : new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        if (newChild > displayedChild) {
            animation.setDuration(350L);
            animation.setInterpolator(new OvershootInterpolator());
        }
        else {
            animation.setDuration(350L);
            animation.setInterpolator(new DecelerateInterpolator());
        }
        switcher.setInAnimation(animation);
        switcher.setDisplayedChild(newChild);
    }

    public void clearColorFilter() {
        if (imageSource != null) {
            imageSource.setFilter((ColorSwatch)null);
        }
    }

    public AlbumMode currentMode() {
        // Returns Unkown when getView() yields null. Otherwise the displayed child index selects the
        // AlbumMode constant by ordinal.
        return (getView() == null) ? AlbumMode.Unkown : AlbumMode.values()[switcher.getDisplayedChild()];
    }

    /**
     * Redraws the album list and scrolls to its last row.
     */
    public void refreshList() {
        albumAdapter.notifyDataSetChanged();
        albumList.setSelection(albumList.getCount() - 1);
    }

    /**
     * Closes the image detail, and if the open album now has no images while the grid is showing,
     * flips back to the list.
     */
    public void closeImageDetail() {
        getMomentsActivity().closeImageDetail(albumGrid);
        if (gridAdapter.getCount() == 0 && this.currentMode() == AlbumMode.AlbumDetail) {
            this.flipView();
        }
    }

    /**
     * Hands grid taps to the activity's selection listener until finishSelection restores
     * imageClickListener.
     */
    public void startSelection() {
        albumGrid.setOnItemClickListener(getMomentsActivity().imageClickListener(gridAdapter));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Wires views, listeners and adapters; views are looked up before setUpAdapters, which
        // attaches adapters to them.
        final View view = inflater.inflate(R.layout.fragment_albums, container, false);
        final int columnWidth = ThumbnailMetrics.momentColumnWidth(getActivity());
        switcher = (ViewFlipper)view.findViewById(R.id.switcherAlbums);
        albumList = (ListView)view.findViewById(R.id.list_albums);
        albumGrid = (GridView)view.findViewById(R.id.grid_album);
        final View addAlbumButton = view.findViewById(R.id.addAlbum);
        addAlbumButton.setOnClickListener(new TrackedClickListener("add_album_button") {
            @Override
            protected void handleClick(final View button) {
                getMomentsActivity().showCreateAlbum();
            }
        });
        albumGrid.setColumnWidth(columnWidth);
        albumList.setOnItemClickListener(albumClickListener);
        albumGrid.setOnItemClickListener(imageClickListener);
        this.setUpAdapters();
        // In pick mode albums and images are not editable, so long-press handlers stay unset and
        // the add-album button is hidden.
        final boolean pickMode = this.getMomentsActivity().isPickMode();
        final boolean canEdit = !pickMode;
        if (canEdit) {
            albumList.setOnItemLongClickListener(albumLongClickListener);
            final ImageLongClickListener longClickListener = this.getMomentsActivity().imageLongClickListener(gridAdapter);
            albumGrid.setOnItemLongClickListener(longClickListener);
        }
        addAlbumButton.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Redraws both adapters; the null checks let this run before onCreateView has created them.
     */
    public void refreshAdapters() {
        for (final BaseAdapter baseAdapter : new BaseAdapter[] { albumAdapter, gridAdapter }) {
            if (baseAdapter != null) {
                baseAdapter.notifyDataSetChanged();
            }
        }
        // If the open album lost all its images, returns to the album list rather than showing an
        // empty grid.
        if (gridAdapter != null && gridAdapter.getCount() == 0 && this.currentMode() == AlbumMode.AlbumDetail) {
            this.flipView();
        }
    }

    /**
     * Sets the title and Up arrow for the current screen; only the album list hides the Up arrow,
     * so Unkown and AlbumDetail both show it.
     */
    public void updateActionBar(final ActionBar actionBar) {
        Album album = null;
        String title = "";
        boolean showUp = true;
        final AlbumMode viewState = this.currentMode();
        // The list shows the app name. The album detail shows the album name, but a missing
        // selection, library or album leaves the title empty.
        switch (viewState) {
            case AlbumList: {
                title = getString(R.string.app_name);
                break;
            }
            case AlbumDetail: {
                if (TextUtils.isEmpty(this.selectedAlbumId)) {
                    break;
                }
                final MediaLibrary library = MediaManager.getInstance(this.getActivity()).getLibrary();
                if (library == null) {
                    break;
                }
                album = library.getAlbum(this.selectedAlbumId);
                if (album == null) {
                    break;
                }
                title = album.name;
                break;
            }
        }
        if (viewState == AlbumMode.AlbumList) {
            showUp = false;
        }
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(showUp);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Selects the album, trims the activity's pictures, and flips to the grid only when the list
     * is showing, so calling it while in the grid just swaps albums.
     */
    void openAlbum(final Album album) {
        this.setSelectedAlbum(album);
        getMomentsActivity().trimPictures();
        if (this.currentMode() == AlbumMode.AlbumList) {
            this.flipView();
        }
        // Refreshes the toolbar so the title reflects the newly opened album.
        this.refreshActivity();
    }

    /**
     * Applies a color filter to the grid's images; does nothing before onCreateView has created
     * imageSource.
     */
    protected void setColorFilter(final ColorSwatch colorSwatch) {
        if (imageSource != null) {
            imageSource.setFilter(colorSwatch);
        }
    }

    /**
     * Switches to the Albums tab and opens the album if it has images; otherwise scrolls the list
     * to its row.
     */
    public void showAlbum(final String albumId) {
        getMomentsActivity().selectTab(MomentsTab.Albums);
        final Album album = getStore().getAlbum(albumId);
        if (album.getImageCount() > 0) {
            openAlbum(album);
            return;
        }
        // Empty album: just scroll the list to it
        int position = -1;
        // Scans list positions, since the list can hold non-album rows, and stops at the first
        // album whose id matches.
        for (int i = 0; i < albumList.getCount(); ++i) {
            final Object item = albumList.getItemAtPosition(i);
            if (item instanceof Album && ((Album)item).id.equals(albumId)) {
                position = i;
                break;
            }
        }
        // An album not found in the list leaves the scroll position unchanged.
        if (position != -1) {
            albumList.setSelection(position);
        }
    }

    /**
     * Forwards the selected images to imageSource; ignored before the adapters exist.
     */
    public void setSelectedImages(final Collection<GalleryImage> images) {
        if (imageSource != null) {
            imageSource.setSelectedImages(images);
        }
    }

    /**
     * Restores the fragment's own grid click listener and clears the grid's selection; the null
     * checks allow calls before the view exists.
     */
    public void finishSelection() {
        if (albumGrid != null) {
            // Puts back the fragment's own image click listener in place of any set by
            // startSelection.
            albumGrid.setOnItemClickListener(imageClickListener);
        }
        if (gridAdapter != null) {
            gridAdapter.setSelectedImages(null);
        }
    }

    /**
     * Releases the ad list adapter when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adManager != null) {
            adManager.release();
        }
    }
}
