/*
 * Runs the main gallery screen. A two-child ViewSwitcher flips between a tabbed pager of fragments
 * (photos, an optional sync tab, albums) and a full-screen picture pager for one image.
 * NavigationState snapshots are built from the switcher child, the current tab and each fragment's
 * mode, and they drive the toolbar title, menu visibility, back and home handling and menu
 * actions. Media library updates arrive through the MediaManager event bus in onPhotosChange,
 * which touches the fragments only once every visible tab has a view. Pick mode (PICK or
 * GET_CONTENT) reuses the screen for selection and returns the chosen images as the activity
 * result. Adding photos to an album starts this same activity in pick mode and ends with a
 * copy-or-move choice.
 */
package com.belnerio.applegallery.igallery.moments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.astuetz.PagerSlidingTabStrip;
import com.atomicadd.util.IntentUtils;
import com.atomicadd.util.ViewUtils;
import com.git.with.Beha;
import com.belnerio.applegallery.igallery.AppStart;
import com.belnerio.applegallery.igallery.R;
import com.belnerio.applegallery.igallery.events.EventReporter;
import com.belnerio.applegallery.igallery.events.PhotosLoadedEvent;
import com.belnerio.applegallery.igallery.image.BitmapCache;
import com.belnerio.applegallery.igallery.image.BitmapListener;
import com.belnerio.applegallery.igallery.image.ImageLoader;
import com.belnerio.applegallery.igallery.invite.InviteManager;
import com.belnerio.applegallery.igallery.loader.ThumbnailRequest;
import com.belnerio.applegallery.igallery.mediaview.Album;
import com.belnerio.applegallery.igallery.mediaview.GalleryError;
import com.belnerio.applegallery.igallery.mediaview.GalleryImage;
import com.belnerio.applegallery.igallery.mediaview.ImageList;
import com.belnerio.applegallery.igallery.mediaview.ImageGridAdapter;
import com.belnerio.applegallery.igallery.mediaview.MediaManager;
import com.belnerio.applegallery.igallery.mediaview.MediaLibrary;
import com.belnerio.applegallery.igallery.mediaview.PicturePagerAdapter;
import com.belnerio.applegallery.igallery.mediaview.options.DisplayOptions;
import com.belnerio.applegallery.igallery.mediaview.options.DisplayOptionsStore;
import com.belnerio.applegallery.igallery.mediaview.options.SortType;
import com.belnerio.applegallery.igallery.sync.SyncFragment;
import com.belnerio.applegallery.igallery.ui.base.BaseActivity;
import com.belnerio.applegallery.igallery.util.AlbumPicker;
import com.belnerio.applegallery.igallery.util.Callback;
import com.belnerio.applegallery.igallery.util.Flags;
import com.belnerio.applegallery.igallery.util.ImageInfoDialog;
import com.belnerio.applegallery.igallery.util.ToolbarHider;
import com.belnerio.applegallery.igallery.util.ToolbarVisibilityListener;
import com.belnerio.applegallery.igallery.util.UiUtils;
import com.google.common.base.Function;
import com.google.common.eventbus.Subscribe;
import com.ortiz.touch.ExtendedViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import bolts.Continuation;
import bolts.Task;

public class MomentsActivity extends BaseActivity {

    // tabs
    Toolbar toolbar;
    /**
     * The displayed child index is used directly as a ContentMode ordinal, so the child order must
     * match the enum order; flipTopSwitcher also assumes exactly two children.
     */
    ViewSwitcher topSwitcher;
    ExtendedViewPager tabPager, picturePager;
    PagerSlidingTabStrip tabStrip;
    //
    private MomentsPagerAdapter pagerAdapter;
    /**
     * Filled by bindFragments from the pager adapter rather than created here, so they stay null
     * until the pager has made the pages; a fragment's view can still be null after that.
     */
    private PhotosFragment photosFragment;
    AlbumsFragment albumsFragment;
    private SyncFragment syncFragment;
    /**
     * Replaced with a new adapter each time image detail opens.
     */
    private PicturePagerAdapter pictureAdapter;
    //
    private MenuItem
            settingsItem, selectItem, cancelItem, chooseItem, pickColorItem,
            deleteItem, shareItem, addToItem, editItem, setAsItem, addLinkageItem,
            informationItem, showHiddenItem, sortItem, addItem, viewTypeItem;
    private MenuItem cameraItem;
    /**
     * Position 0 is treated as "no color filter"; clearSelection resets to it.
     */
    private Spinner colorSpinner;
    //
    private List<MomentsTab> visibleTabs;
    /**
     * Starts as the MediaLibrary.EMPTY sentinel; onResume compares by identity to tell whether any
     * library has been delivered yet.
     */
    private MediaLibrary photosState = MediaLibrary.EMPTY;
    /**
     * While true, selectedImages holds a set (possibly empty); exitSelectionMode sets it back to
     * null.
     */
    boolean selecting = false;
    private boolean pickMode = false;
    boolean allowMultiple = false;
    private String pickTitle;
    //
    ToolbarHider toolbarHider;
    //
    private Uri pendingViewUri = null;
    /**
     * Filled in two steps (album id and images come from different places) and consumed by
     * showCopyMoveDialog, which clears the field.
     */
    PendingAddition pendingPick;
    Set<GalleryImage> selectedImages;
    //
    private View.OnClickListener pictureClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Hides the toolbar immediately when the hider is about to go from shown to hidden,
            // before the hider's own listener runs.
            if (toolbarHider.isShown()) {
                toolbar.setVisibility(View.INVISIBLE);
            }
            toolbarHider.toggle();
        }
    };

    /**
     * Resets the color filter, not the image selection. The spinner returns to entry 0 without
     * animation, and both fragments drop their filters; null checks cover fragments that are not
     * yet bound.
     */
    final void clearSelection() {
        if (colorSpinner != null && colorSpinner.getSelectedItemPosition() != 0) {
            colorSpinner.setSelection(0, false);
        }
        if (photosFragment != null) {
            photosFragment.clearColorFilter();
        }
        if (albumsFragment != null) {
            albumsFragment.clearColorFilter();
        }
    }

    private void handleGalleryError() {
        new ReadOnlyStorageDialog(this).show(null);
    }

    /**
     * Needs both fragments bound, because it asks each for its mode. Example: switcher child 1
     * with tab pager position 2 and tabs Photos, Sync, Albums gives ImageDetail on the Albums tab.
     */
    private NavigationState currentState() {
        NavigationState state = new NavigationState();
        state.contentMode = ContentMode.values()[topSwitcher.getDisplayedChild()];
        state.tab = visibleTabs.get(tabPager.getCurrentItem());
        state.groupMode = photosFragment.currentMode();
        state.albumMode = albumsFragment.currentMode();
        return state;
    }

    /**
     * True only in selection mode with at least one image picked; an empty selection set counts as
     * no selection.
     */
    final boolean hasSelection() {
        return selecting && selectedImages != null &&
                !selectedImages.isEmpty();
    }

    /**
     * In image detail the target is the single image on screen. Otherwise it is the selection set,
     * which is null outside selection mode.
     */
    private Collection<GalleryImage> itemsFor(NavigationState state) {
        return state.contentMode == ContentMode.ImageDetail ?
                Arrays.asList(currentImage()) :
                selectedImages;
    }

    /**
     * Mutates the shared options object in place, persists it, and then notifies MediaManager so
     * listeners react to the new options. The order matters: notification comes only after the
     * store is saved.
     */
    private void changeDisplayOptions(Function<DisplayOptions, Void> change) {
        DisplayOptionsStore store = DisplayOptionsStore.getInstance(this);
        change.apply(store.get());
        store.save();
        MediaManager.getInstance(this).notifyOptionsChanged();
    }

    /**
     * Taps on a picture toggle the toolbar through pictureClickListener.
     */
    private void setPictureAdapter(ImageList images) {
        pictureAdapter = new PicturePagerAdapter(this, images);
        pictureAdapter.setOnImageClickListener(pictureClickListener);
        picturePager.setAdapter(pictureAdapter);
    }

    /**
     * The progress dialog is shown before the checks, so both early exits must dismiss it.
     * copyMode true copies and false moves (showCopyMoveDialog passes choice 0 as copy). When
     * done, the target album opens in the albums tab.
     */
    private void addToAlbum(final PendingAddition pick, boolean copyMode) {
        final String title = getString(R.string.adding);
        final ProgressDialog dialog = ProgressDialog.show(this, "", title);
        final Album target = photosState.getAlbum(pick.albumId);
        final Collection<GalleryImage> images = pick.images;
        if (target == null || images == null) {
            dialog.dismiss();
            return;
        }
        MediaManager.getInstance(this).addToAlbum(
                images, target, copyMode,
                new Callback<Integer>() {
                    @Override
                    public void onResult(Integer progress) {
                        // progress counts finished images. Example: with three images and progress
                        // 1 the message is title plus "2/3"; once progress reaches 3 it switches
                        // to the "almost done" text.
                        int total = images.size();
                        if (total == progress) {
                            dialog.setMessage(getString(R.string.almost_done));
                        } else {
                            dialog.setMessage(
                                    title + ' ' + (progress + 1) + '/' + total);
                        }
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        albumsFragment.openAlbum(target);
                    }
                });
    }

    /**
     * Both fragments are given the items before MediaManager deletes them. The toast appears as
     * soon as the delete call returns.
     */
    private void deleteImages(Collection<GalleryImage> items) {
        photosFragment.setSelectedImages(items);
        albumsFragment.setSelectedImages(items);
        MediaManager.getInstance(this).delete(items);
        Toast.makeText(this, R.string.deleted, Toast.LENGTH_SHORT).show();
    }

    private void flipTopSwitcher(View image) {
        int childIndex = topSwitcher.getDisplayedChild();
        // In and out animations must be set before showNext, because the switcher applies them
        // when it switches. 1 - childIndex maps 0 to 1 and 1 to 0.
        animateTopSwitch(image, childIndex, 1 - childIndex);
        topSwitcher.showNext();
    }

    /**
     * Set the result of this activity and finish it
     *
     * @param items The result images
     */
    void returnResult(Collection<GalleryImage> items) {
        Intent result = new Intent();
        // Requires at least one item: the first image's URI is the result data even in
        // multi-select mode.
        result.setData(items.iterator().next().getUri());
        if (allowMultiple) {
            // Copying into a Parcelable array only works because each GalleryImage is stored as a
            // Parcelable; the whole selection goes out under the array extra.
            Parcelable[] resultArray = new Parcelable[items.size()];
            items.toArray(resultArray);
            result.putExtra("com.atomicadd.EXTRA_RESULT_IMAGE_ARRAY", resultArray);
        }
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Open selection mode for the selection of photos
     */
    void enterSelectionMode(boolean multiple) {
        // Each entry starts from a fresh empty set. The toolbar is updated last so the choose and
        // cancel items reflect the new mode.
        selecting = true;
        allowMultiple = multiple;
        selectedImages = new HashSet<GalleryImage>();
        photosFragment.startSelection();
        albumsFragment.startSelection();
        updateToolbar();
    }

    /**
     * Pop the current state from the UI stack
     *
     * @param triggered True if the home button was pressed, false otherwise
     * @return Whether the state was successfully popped
     */
    private boolean popState(boolean triggered) {
        // Only the photos fragment can report that it did not handle the pop. Detail mode on any
        // tab counts as handled, including the Sync tab, where nothing is closed.
        boolean handled = true;
        NavigationState state = currentState();
        if (state.contentMode == ContentMode.ImageList) {
            if (state.tab == MomentsTab.Photos) {
                handled = photosFragment.popState(triggered);
            } else if (state.tab == MomentsTab.Albums &&
                    state.albumMode == AlbumMode.AlbumDetail) {
                // Album detail goes back to the album list by flipping the albums fragment's view.
                albumsFragment.flipView();
            } else {
                handled = false;
            }
        } else {
            if (state.tab == MomentsTab.Photos) {
                photosFragment.closeImageDetail();
            } else if (state.tab == MomentsTab.Albums) {
                albumsFragment.closeImageDetail();
            }
        }
        return handled;
    }

    private boolean isReady() {
        // settingsItem is assigned only in onCreateOptionsMenu, so this also waits for the options
        // menu to exist.
        return allFragmentsReady() && settingsItem != null;
    }

    /**
     * True only when every visible tab's fragment is found and its view is non-null. Page changes,
     * data updates and onResume check this before touching the fragments.
     */
    final boolean allFragmentsReady() {
        for (MomentsTab tab : visibleTabs) {
            // Looked up through the pager each time rather than through the cached fields, so the
            // result does not depend on bindFragments having run.
            BaseFragment f = MomentsPager.findFragment(
                    tab, pagerAdapter, tabPager);
            if (f == null || f.getView() == null) {
                return false;
            }
        }
        return true;
    }

    private void consumeViewImageIntent() {
        boolean readyToHandleIntent =
                isReady();
        Log.i("Moments", "tryConsumeViewImageIntent, photos=" + photosState +
                ", fullyCreated=" + readyToHandleIntent + ", imageUri=" + pendingViewUri);
        // This runs from both finishCreation and onPhotosChange, so whichever of "UI ready" and
        // "library loaded" happens last does the scroll. Clearing the URI makes it happen once.
        if (photosState != null &&
                MediaManager.getInstance(this).isLoaded() && readyToHandleIntent &&
                pendingViewUri != null) {
            selectTab(MomentsTab.Photos);
            photosFragment.scrollToImage(pendingViewUri);
            pendingViewUri = null;
        }
    }

    private boolean recreateIfSyncChanged() {
        // Compares the sync preference with the tabs this instance was built with. On a mismatch
        // the activity restarts itself without transitions; the new instance has no saved state,
        // so onCreate rebuilds visibleTabs from the preference.
        boolean hideSync =
                AppPreferences.getInstance(this).isHideSync();
        boolean isSyncTabHidden =
                !visibleTabs.contains(MomentsTab.Sync);
        Log.i("Moments", "hideSync=" + hideSync + ", isSyncTabHidden=" + isSyncTabHidden);
        if (hideSync != isSyncTabHidden) {
            Intent intent = getIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            overridePendingTransition(0, 0);
            startActivity(intent);
            overridePendingTransition(0, 0);
            // True tells onResume to stop, since this instance is finishing.
            return true;
        }
        return handleRedirect();
    }

    final void showCopyMoveDialog() {
        // Needs both images and albumId set. The pick is copied into a local before the field is
        // cleared, because the dialog callback runs later.
        final PendingAddition pick = pendingPick;
        int count = pick.images.size();
        String albumName = photosState.getAlbum(pick.albumId).name;
        Resources res = getResources();
        // Example: three images and album name "Trips" give the plural forms for three, filled
        // with 3 and "Trips".
        String copyMessage = res.getQuantityString(
                R.plurals.copy_photos_to,
                count, count, albumName);
        String moveMessage = res.getQuantityString(
                R.plurals.move_photos_to,
                count, count, albumName);

        UiUtils.showChoiceDialog(this,
                new Callback<Integer>() {
                    @Override
                    public void onResult(Integer choice) {
                        // Choice 0 is the copy message, so it maps to copyMode true; choice 1
                        // moves.
                        addToAlbum(pick, choice == 0);
                    }
                },
                new CharSequence[]{copyMessage, moveMessage});
        pendingPick = null;
    }

    final void exitSelectionMode() {
        photosFragment.finishSelection();
        albumsFragment.finishSelection();
        // Also unlocks the tab pager and re-enables the tab strip so tabs can be switched again.
        tabPager.setLocked(false);
        tabStrip.setEnabled(true);
        selecting = false;
        selectedImages = null;
        updateToolbar();
    }

    private GalleryImage currentImage() {
        // Reads through the adapter currently attached to the picture pager, which must be a
        // PicturePagerAdapter.
        return ((PicturePagerAdapter) picturePager.getAdapter())
                .getImage(picturePager.getCurrentItem());
    }

    public ImageClickListener imageClickListener(ImageGridAdapter viewHolder) {
        return new ImageClickListener(this, viewHolder);
    }

    void animateTopSwitch(View image, int oldView, int newView) {
        int width = topSwitcher.getWidth(), height = topSwitcher
                .getHeight();
        // Animation size target: two thirds of the switcher's smaller side. Example: 1080x1920
        // gives min(720, 1280) = 720.
        int targetSize = Math.min(2 * width / 3, 2 * height / 3);

        Point normalizedImagePos = null;
        float factor = -1f;
        if (image != null) {
            int imageSize = Math.min(image.getWidth(), image.getHeight());
            // Opening (0 to 1) with a 240-pixel thumbnail gives factor 720/240 = 3. Closing (1 to
            // 0) gives 240/720, about 0.33. Without an image, factor stays -1 and only the fade
            // runs.
            if (oldView < newView) {
                factor = (float) targetSize / imageSize;
            } else {
                factor = (float) imageSize / targetSize;
            }
            normalizedImagePos = ViewUtils.getCenter(image);
        }

        // Opening zooms up (factor > 1) with an overshoot interpolator; closing zooms down with an
        // anticipate interpolator.
        boolean overshoot = factor > 1;
        int duration = 500;

        // image view grow/shrink
        AnimationSet newViewAnim = new AnimationSet(true);
        newViewAnim.addAnimation(new AlphaAnimation(0, 1f));
        if (factor > 0 && normalizedImagePos != null) {
            // The incoming view scales from 1/factor to full size around the thumbnail's centre.
            // With factor 3 it grows from one third; with factor 1/3 it shrinks from three times
            // its size.
            newViewAnim.addAnimation(new ScaleAnimation(1 / factor, 1f, 1 / factor,
                    1f, normalizedImagePos.x, normalizedImagePos.y));
            Interpolator inter = overshoot ? new OvershootInterpolator() :
                    new AnticipateInterpolator();
            newViewAnim.setInterpolator(inter);
        }
        newViewAnim.setDuration(duration);
        topSwitcher.setInAnimation(newViewAnim);

        AnimationSet oldViewAnim = new AnimationSet(true);
        oldViewAnim.addAnimation(new AlphaAnimation(1f, 0));
        if (factor > 0 && normalizedImagePos != null) {
            // The outgoing view scales from full size to factor around the same point, so the two
            // views meet at the thumbnail position.
            oldViewAnim.addAnimation(new ScaleAnimation(1, factor, 1, factor,
                    normalizedImagePos.x, normalizedImagePos.y));
            Interpolator inter = overshoot ? new OvershootInterpolator() :
                    new AnticipateInterpolator();
            oldViewAnim.setInterpolator(inter);
        }
        oldViewAnim.setDuration(duration);
        topSwitcher.setOutAnimation(oldViewAnim);
    }

    public void closeImageDetail(GridView grid) {
        PicturePagerAdapter adapter = (PicturePagerAdapter) picturePager.getAdapter();
        int newItem = picturePager.getCurrentItem();
        // Finds the grid cell for the image now on screen so the closing animation shrinks toward
        // it. If the pager position is past the end, for example after deletions, no target is
        // used and the switch only fades.
        View thumb = newItem < adapter.getCount() ?
                ViewUtils.findChildFor(grid, adapter.getImage(newItem).id) :
                null;
        flipTopSwitcher(thumb);
    }

    public ImageLongClickListener imageLongClickListener(ImageGridAdapter holder) {
        return new ImageLongClickListener(this, holder);
    }

    public void showAlbum(String albumId) {
        albumsFragment.showAlbum(albumId);
    }

    @Override
    protected String getScreenName() {
        return "Moments";
    }

    public void refreshAll() {
        // Called from onCreateOptionsMenu. Setup finishes only when the menu and every fragment
        // view exist.
        bindFragments();
        if (isReady()) {
            finishCreation();
        }
    }

    protected void finishCreation() {
        // In pick mode the caller's allow-multiple extra decides whether several images may be
        // returned.
        if (pickMode) {
            enterSelectionMode(getIntent().getBooleanExtra("com.atomicadd.EXTRA_ALLOW_MULTIPLE", false));
        }
        updateToolbar();
        consumeViewImageIntent();
    }

    void bindFragments() {
        // Casts follow the tab enum. The sync lookup can be null when that tab is not visible,
        // which is why action handling null-checks syncFragment.
        photosFragment = (PhotosFragment) MomentsPager.findFragment(MomentsTab.Photos, pagerAdapter, tabPager);
        syncFragment = (SyncFragment) MomentsPager.findFragment(MomentsTab.Sync, pagerAdapter, tabPager);
        albumsFragment = (AlbumsFragment) MomentsPager.findFragment(MomentsTab.Albums, pagerAdapter, tabPager);
    }

    void trimPictures() {
        if (pictureAdapter != null) {
            // After refreshing, the current position is clamped to the new size. Example: at
            // position 9 of 10, if the list shrinks to 7 the pager moves to 6. An empty list
            // leaves the position as is.
            pictureAdapter.refresh();
            int size = pictureAdapter.getCount();
            int position = picturePager.getCurrentItem();
            if (size > 0) {
                picturePager.setCurrentItem(Math.min(position, size - 1));
            }
        }
    }

    void showImageDetail(
            ImageList images,
            int currentItem,
            View imageView) {
        // Adapter and position must be set before the flip, so toolbar updates and currentImage
        // see the chosen image.
        setPictureAdapter(images);
        picturePager.setCurrentItem(currentItem);
        flipTopSwitcher(imageView);
    }

    void startPickIntent(Album target) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.putExtra("com.atomicadd.EXTRA_ALLOW_MULTIPLE", true);
        intent.putExtra(
                "com.atomicadd.EXTRA_PICK_TITLE", getString(R.string.add_photos_to_s_, target.name));
        // deliver the pick request to this activity
        intent.setComponent(getComponentName());
        // Request code 1 is what onActivityResult matches. The pending addition is created after
        // the request with only the album id; images are filled in from the result.
        startActivityForResult(intent, 1);
        pendingPick = new PendingAddition();
        pendingPick.albumId = target.id;
    }

    protected void onSpinnerItem(ColorSwatch colorItem) {
        NavigationState state = currentState();
        // The Photos tab always takes the filter; otherwise it goes to the albums fragment only in
        // album detail. A null swatch comes from onNothingSelected.
        if (state.tab == MomentsTab.Photos) {
            photosFragment.setColorFilter(colorItem);
        } else if (state.currentContent() == AlbumMode.AlbumDetail) {
            albumsFragment.setColorFilter(colorItem);
        }
    }

    void selectTab(MomentsTab tab) {
        MomentsPager.selectTab(tabPager, pagerAdapter, tab);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Selection mode ends for every result, including cancelled ones.
        exitSelectionMode();
        // results of the PICK intent
        if (resultCode == RESULT_OK && requestCode == 1 &&
                pendingPick != null) {
            ArrayList<GalleryImage> items = new ArrayList<GalleryImage>();
            Parcelable[] resultArray = intent.getParcelableArrayExtra("com.atomicadd.EXTRA_RESULT_IMAGE_ARRAY");
            // The returned array holds the GalleryImage parcelables that returnResult put there in
            // the picking instance.
            for (Parcelable p : resultArray) {
                items.add((GalleryImage) p);
            }
            pendingPick.images = items;
            this.showCopyMoveDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // Outside pick mode, back first leaves selection mode. In pick mode it skips that step and
        // navigates or finishes instead.
        if (selecting && !pickMode) {
            exitSelectionMode();
        } else {
            Mode mode = currentState().currentContent();
            if (mode == ContentMode.ImageDetail || mode == AlbumMode.AlbumDetail) {
                popState(false);
                updateToolbar();
            } else {
                // Leaving from a list view stores the current tab, which onCreate restores on the
                // next start.
                MomentsTab tab = MomentsPager.currentTab(tabPager, pagerAdapter);
                AppPreferences.getInstance(this).setTab(tab);
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moments);
        Beha.init(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // initialize views
        topSwitcher = (ViewSwitcher) findViewById(R.id.topSwitcher);
        tabPager = (ExtendedViewPager) findViewById(R.id.tabcontent);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        tabStrip.setShouldExpand(true);
        // A limit of 2 keeps every page alive from any position when there are up to three tabs,
        // which allFragmentsReady depends on.
        tabPager.setOffscreenPageLimit(2);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page changes before the fragments have views are ignored, since updateToolbar
                // and clearSelection call into them.
                if (allFragmentsReady()) {
                    updateToolbar();
                    clearSelection();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        picturePager = (ExtendedViewPager) findViewById(R.id.picture_pager);

        // The toolbar offset is 6 when Flags.hasToolbarOffset is set, and 0 otherwise.
        int toolbarOffset = Flags.hasToolbarOffset ? 6 : 0;
        toolbarHider = ToolbarHider.create(this, topSwitcher, toolbarOffset);
        toolbarHider.init();

        // Runs on every global layout pass, so the tab host keeps the toolbar container's current
        // padding.
        topSwitcher.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        View tabhostView = findViewById(R.id.tabhost);
                        View inset = findViewById(R.id.toolbarContainer);
                        // copy the toolbar container's padding to the tabhost
                        tabhostView.setPadding(inset.getPaddingLeft(), inset
                                .getPaddingTop(), inset.getPaddingRight(), inset
                                .getPaddingBottom());
                    }
                });
        toolbarHider.setListener(new ToolbarVisibilityListener() {

            @Override
            public void onVisibilityChanged(boolean shown) {
                if (shown) {
                    toolbar.setVisibility(View.VISIBLE);
                    // Slides the toolbar down from one toolbar height above, over 350 ms.
                    Animation showAnim = new TranslateAnimation(
                            0, 0, -toolbar.getHeight(), 0);
                    showAnim.setDuration(350);
                    showAnim.setInterpolator(new AccelerateInterpolator());
                    toolbar.startAnimation(showAnim);
                } else {
                    toolbar.setVisibility(View.INVISIBLE);
                }
            }
        });
        toolbarHider.show();

        picturePager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateToolbar();
            }
        });
        picturePager.setOnClickListener(pictureClickListener);
        // Replaces the listener on the shared ImageLoader instance. Loaded thumbnails are stored
        // in BitmapCache under their request's cacheKey; other keys are not cached here.
        ImageLoader.instance.bitmapListener = new BitmapListener() {
            @Override
            public void onBitmapLoaded(Object urlKey, Bitmap bitmap) {
                if (urlKey instanceof ThumbnailRequest) {
                    ThumbnailRequest url = (ThumbnailRequest) urlKey;
                    BitmapCache.getInstance(MomentsActivity.this).put(url.cacheKey, bitmap);
                }
            }
        };

        // determine the arguments with which we're being called
        Intent intent = getIntent();
        String action = intent.getAction();
        pickMode = Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT
                .equals(action);
        pickTitle = intent.getStringExtra("com.atomicadd.EXTRA_PICK_TITLE");
        // Only on a fresh start, so recreating the activity does not scroll to the image again.
        if (savedInstanceState == null &&
                (Intent.ACTION_VIEW.equals(action) || "com.android.camera.action.REVIEW".equals(action))) {
            pendingViewUri = intent.getData();
        }
        if (TextUtils.isEmpty(pickTitle)) {
            pickTitle = getString(R.string.select_items);
        }
        // Routes bus events to the Subscribe methods onGalleryError and onPhotosChange until
        // onDestroy unregisters.
        MediaManager.getInstance(this).bus.register(this);

        // Saved tab ordinals take priority over the preference so pager positions stay stable
        // across recreation; onResume reconciles any difference through recreateIfSyncChanged.
        if (savedInstanceState != null) {
            ArrayList<Integer> tabIds = savedInstanceState.getIntegerArrayList("STATE_VISIBLE_TABS");
            if (tabIds != null) {
                visibleTabs = new ArrayList<MomentsTab>();
                for (Integer tabId : tabIds) {
                    visibleTabs.add(MomentsTab.values()[tabId]);
                }
            }
        }

        if (visibleTabs == null) {
            // Pick mode never shows the sync tab.
            if (pickMode || AppPreferences.getInstance(this).isHideSync()) {
                visibleTabs = Arrays.asList(MomentsTab.Photos, MomentsTab.Albums);
            } else {
                visibleTabs = Arrays
                        .asList(MomentsTab.Photos, MomentsTab.Sync, MomentsTab.Albums);
            }
        }

        // and the pager
        pagerAdapter = MomentsPager.createAdapter(this, getSupportFragmentManager(), visibleTabs);
        tabPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(tabPager);

        // The saved start tab, AppStart and invite scheduling apply only to normal launches, not
        // to picks.
        if (!pickMode) {
            // show the correct tab on startup
            selectTab(AppPreferences.getInstance(this).getTab());
            AppStart.init(this, savedInstanceState);
            InviteManager.getInstance(this).schedule();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.moments, menu);
        // Caching the items here makes settingsItem non-null, which isReady treats as "menu
        // created".
        cameraItem = menu.findItem(R.id.action_camera);
        settingsItem = menu.findItem(R.id.action_settings);
        selectItem = menu.findItem(R.id.action_select);
        pickColorItem = menu.findItem(R.id.action_pick_color);
        chooseItem = menu.findItem(R.id.action_choose);
        cancelItem = menu.findItem(R.id.action_cancel);
        shareItem = menu.findItem(R.id.action_share);
        deleteItem = menu.findItem(R.id.action_delete);
        addToItem = menu.findItem(R.id.action_addto);
        editItem = menu.findItem(R.id.action_edit);
        setAsItem = menu.findItem(R.id.action_setas);
        addLinkageItem = menu.findItem(R.id.action_add_linkage);
        informationItem = menu.findItem(R.id.action_information);
        showHiddenItem = menu.findItem(R.id.action_show_hidden);
        viewTypeItem = menu.findItem(R.id.action_view_type);
        sortItem = menu.findItem(R.id.action_sort);
        addItem = menu.findItem(R.id.action_add);

        // keep settings in the overflow menu on devices without a menu key
        ViewConfiguration config = ViewConfiguration.get(this);
        // On devices without a permanent menu key, settings is forced into the overflow menu.
        if (!ViewConfigurationCompat.hasPermanentMenuKey(config)) {
            MenuItemCompat.setShowAsAction(settingsItem, MenuItem.SHOW_AS_ACTION_NEVER);
        }

        colorSpinner = (Spinner) MenuItemCompat.getActionView(pickColorItem);
        // The adapter uses the spinner's context so its items match the action bar theme.
        Context actionBarContext = colorSpinner.getContext();
        final ColorPickerAdapter adapter = new ColorPickerAdapter(actionBarContext);
        colorSpinner.setAdapter(adapter);
        colorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                ColorSwatch item = (ColorSwatch) adapter.getItem(pos);
                onSpinnerItem(item);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                onSpinnerItem(null);
            }
        });

        // Menu creation may come after the fragments exist, so setup is attempted again here.
        refreshAll();

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MediaManager.getInstance(this).bus.unregister(this);
    }

    /**
     * ***************************** EVENT LISTENERS
     * *******************************
     */

    @Subscribe
    public void onGalleryError(GalleryError error) {
        handleGalleryError();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the device brand matched here, the menu key press is consumed on key down and
        // handled on key up by opening the options menu.
        if (keyCode == KeyEvent.KEYCODE_MENU && "LGE".equalsIgnoreCase(Build.BRAND)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU && "LGE".equalsIgnoreCase(Build.BRAND)) {
            openOptionsMenu();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }

        int itemId = item.getItemId();
        // The state is captured once before any action changes it.
        NavigationState state = currentState();
        if (itemId == android.R.id.home) {
            // Home navigates back only when nothing is selected; with a selection it does nothing
            // here.
            if (!hasSelection()) {
                popState(true);
                updateToolbar();
            }
        } else if (itemId == R.id.action_choose) {
            returnResult(itemsFor(state));
        } else if (itemId == R.id.action_camera) {
            IntentUtils.openCamera(this);
        } else if (itemId == R.id.action_share) {
            Collection<GalleryImage> items = itemsFor(state);
            if (items != null && items.size() >= 1) {
                List<Uri> uris = new ArrayList<Uri>();
                for (GalleryImage image : items) {
                    uris.add(image.getUri());
                }
                // The MIME type comes from the first item's path and is used for the whole share.
                IntentUtils.share(this, uris, IntentUtils.getMimeType(items.iterator().next().path));
            }
        } else if (itemId == R.id.action_addto) {
            final Collection<GalleryImage> items = itemsFor(state);
            pendingPick = new PendingAddition();
            pendingPick.images = items;
            // The picked album completes the pending addition and opens the copy-or-move dialog.
            AlbumPicker.show(this)
                    .onSuccess(new Continuation<Album, Object>() {
                        @Override
                        public Object then(Task<Album> task) {
                            Album album = task.getResult();
                            pendingPick.albumId = album.id;
                            showCopyMoveDialog();
                            return null;
                        }
                    })
                    .continueWith(new Continuation<Object, Object>() {
                        // continueWith runs whether the album pick succeeded or not, so selection
                        // mode always ends.
                        @Override
                        public Object then(Task<Object> task) {
                            exitSelectionMode();
                            return null;
                        }
                    });
        } else if (itemId == R.id.action_delete) {
            final Collection<GalleryImage> items = itemsFor(state);
            int itemCount = items.size();
            // One item uses the plain confirmation; any other count uses the plural string filled
            // with that count.
            String confirmMessage = itemCount == 1 ?
                    getString(R.string.delete_confirm) :
                    getResources().getQuantityString(
                            R.plurals.delete_confirm_count,
                            itemCount, itemCount);
            // display the confirmation dialog
            UiUtils.showChoiceDialog(this,
                    new Callback<Integer>() {
                        @Override
                        public void onResult(Integer choice) {
                            // The choice index is not checked, since the dialog offers only the
                            // confirm option.
                            deleteImages(items);
                        }
                    },
                    new CharSequence[]{confirmMessage});
        } else if (itemId == R.id.action_edit) {
            GalleryImage image = currentImage();
            if (image != null) {
                IntentUtils.edit(this, image.getUri(), IntentUtils.getMimeType(image.path));
            }
        } else if (itemId == R.id.action_setas) {
            IntentUtils.setAs(this, currentImage().path);
        } else if (itemId == R.id.action_information) {
            ImageInfoDialog.show(this, currentImage().path);
        } else if (itemId == R.id.action_select) {
            enterSelectionMode(true);
        } else if (itemId == R.id.action_cancel) {
            exitSelectionMode();
        } else if (itemId == R.id.action_add_linkage) {
            if (syncFragment != null) {
                syncFragment.addLinkage();
            }
        } else if (itemId == R.id.action_show_hidden) {
            // Toggles whether hidden albums are shown, then saves and notifies through
            // changeDisplayOptions.
            changeDisplayOptions(new Function<DisplayOptions, Void>() {
                @Override
                public Void apply(DisplayOptions options) {
                    options.showHidden = !options.showHidden;
                    return null;
                }
            });
        } else if (itemId == R.id.action_view_type_list || itemId == R.id.action_view_type_grid) {
            // nothing to do for the view type items
        } else if (itemId == R.id.action_date_descending) {
            // Each sort item sets both the sort key and the direction.
            changeDisplayOptions(new Function<DisplayOptions, Void>() {
                @Override
                public Void apply(DisplayOptions options) {
                    options.sortType = SortType.Date;
                    options.ascending = false;
                    return null;
                }
            });
        } else if (itemId == R.id.action_date_ascending) {
            changeDisplayOptions(new Function<DisplayOptions, Void>() {
                @Override
                public Void apply(DisplayOptions options) {
                    options.sortType = SortType.Date;
                    options.ascending = true;
                    return null;
                }
            });
        } else if (itemId == R.id.action_name_descending) {
            changeDisplayOptions(new Function<DisplayOptions, Void>() {
                @Override
                public Void apply(DisplayOptions options) {
                    options.sortType = SortType.Name;
                    options.ascending = false;
                    return null;
                }
            });
        } else if (itemId == R.id.action_name_ascending) {
            changeDisplayOptions(new Function<DisplayOptions, Void>() {
                @Override
                public Void apply(DisplayOptions options) {
                    options.sortType = SortType.Name;
                    options.ascending = true;
                    return null;
                }
            });
        } else if (itemId == R.id.action_add) {
            showCreateAlbum();
        }
        // Every branch falls through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with setPaused(false) in onResume.
        MediaManager.getInstance(this).setPaused(true);
    }

    @Subscribe
    public void onPhotosChange(MediaLibrary photos) {
        // Updates that arrive while finishing are dropped before any state changes.
        if (isFinishing()) {
            return;
        }
        // Stored even when the fragments are not ready, so later checks and consumeViewImageIntent
        // see the newest library.
        photosState = photos;
        if (allFragmentsReady()) {
            photosFragment.notifyAdaptersChanged();
            albumsFragment.refreshAdapters();

            trimPictures();

            NavigationState oldState = currentState();
            // If the refresh left the detail pager empty, the view returns to the grid. Example:
            // deleting the only image in an album while viewing it.
            if (pictureAdapter != null && pictureAdapter.getCount() == 0 &&
                    oldState.currentContent() == ContentMode.ImageDetail) {
                popState(false);
            }
            // A library change in list mode ends selection, except in pick mode, where selection
            // is the point of the screen.
            if (oldState.contentMode == ContentMode.ImageList && !pickMode) {
                exitSelectionMode();
            }
            updateToolbar();
            consumeViewImageIntent();

            // report that the photos were loaded
            EventReporter.post(this, new PhotosLoadedEvent());
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The hidden-albums item's title shows the action the toggle will perform next.
        DisplayOptions options = DisplayOptionsStore.getInstance(this).get();
        showHiddenItem.setTitle(options.showHidden ?
                R.string.dont_show_hidden_albums :
                R.string.show_hidden_albums);

        SortOption[] sortOptions = new SortOption[]{
                new SortOption(this, SortType.Date, false, menu.findItem(R.id.action_date_descending)),
                new SortOption(this, SortType.Date, true, menu.findItem(R.id.action_date_ascending)),
                new SortOption(this, SortType.Name, false, menu.findItem(R.id.action_name_descending)),
                new SortOption(this, SortType.Name, true, menu.findItem(R.id.action_name_ascending))
        };

        // Only the item matching both the saved sort type and direction is checked; others are
        // left as they are.
        for (SortOption sortOption : sortOptions) {
            boolean checked = options.sortType == sortOption.sortType &&
                    options.ascending == sortOption.ascending;
            if (checked) {
                sortOption.menuItem.setChecked(true);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The restart check comes first, because after a restart nothing else here should run.
        if (getIntent() != null && !isPickMode()) {
            if (recreateIfSyncChanged()) {
                return;
            }
        }

        MediaManager manager = MediaManager.getInstance(this);
        manager.setPaused(false);

        MediaLibrary cachedPhotos = manager.getLibrary();

        // A stale library is reloaded, and any color filter is cleared once the fragments are
        // ready.
        if (manager.isStale()) {
            manager.reload();
            if (allFragmentsReady()) {
                clearSelection();
            }
        }
        // The first resume after creation feeds the cached library through onPhotosChange, because
        // no bus update has arrived yet.
        if (photosState == MediaLibrary.EMPTY) {
            onPhotosChange(cachedPhotos);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as ordinals and mapped back with values() in onCreate, so the MomentsTab order
        // must not change between saves and restores.
        ArrayList<Integer> tabIds = new ArrayList<Integer>();
        for (MomentsTab tab : visibleTabs) {
            tabIds.add(tab.ordinal());
        }
        outState.putIntegerArrayList("STATE_VISIBLE_TABS", tabIds);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // retrieve the fragments on the fly
        bindFragments();
    }

    void showCreateAlbum() {
        // The album list refreshes only after a folder was created; cancel or failure leaves it
        // unchanged.
        CreateAlbumDialog.show(this).onSuccess(new Continuation<File, Object>() {
            @Override
            public Object then(Task<File> task) {
                albumsFragment.refreshList();
                return null;
            }
        });
    }

    void updateToolbar() {
        ActionBar actionBar = getSupportActionBar();
        NavigationState state = currentState();
        // Tabs and list titles apply to the image list; image detail uses a darkened toolbar and a
        // position title.
        boolean showTabs = state.contentMode == ContentMode.ImageList;

        int primary = UiUtils.resolveColor(R.attr.colorPrimary, this);
        if (showTabs) {
            toolbar.setBackgroundColor(primary);
        } else {
            toolbar.setBackgroundColor(UiUtils.darken(primary));
        }

        // Title
        if (showTabs) {
            if (state.tab == MomentsTab.Photos) {
                photosFragment.updateActionBar(actionBar);
            } else if (state.tab == MomentsTab.Sync) {
                actionBar.setTitle(getString(R.string.app_name));
                actionBar.setDisplayHomeAsUpEnabled(false);
            } else if (state.tab == MomentsTab.Albums) {
                albumsFragment.updateActionBar(actionBar);
            } else {
                // Only the three known tabs are handled; any other tab value throws.
                throw new UnsupportedOperationException();
            }
            if (!toolbarHider.isShown()) {
                toolbarHider.show();
            }
            if (toolbar.getVisibility() != View.VISIBLE) {
                toolbar.setVisibility(View.VISIBLE);
            }
        } else {
            // Position title is 1-based. Example: pager item 3 of 12 shows "4/12".
            actionBar.setTitle((picturePager.getCurrentItem() + 1) + "/" + picturePager.getAdapter().getCount());
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Selection mode overrides any title above. It shows the pick title while nothing is
        // chosen, and otherwise the count, for example "5".
        if (this.selecting) {
            int selCount = selectedImages.size();
            String titleString;
            if (selCount == 0) {
                titleString = pickTitle;
            } else {
                titleString = Integer.toString(selCount);
            }
            actionBar.setTitle(titleString);
        }

        // Menu items
        if (settingsItem != null) {
            boolean showFilter = false;
            Mode mode = state.currentContent();
            // Select and filter are offered only in list view outside selection, in moments
            // grouping or album detail.
            if (showTabs && !this.selecting) {
                if (mode == AlbumMode.AlbumDetail ||
                        mode == GroupMode.Moments) {
                    showFilter = true;
                }
            }
            boolean selectionActive = hasSelection();

            selectItem.setVisible(!pickMode && showFilter);
            cancelItem.setVisible(!pickMode && this.selecting && !selectionActive);
            // Delete, share and add-to act on the detail image or on a non-empty selection.
            deleteItem.setVisible(!pickMode && (!showTabs || selectionActive));
            shareItem.setVisible(!pickMode && (!showTabs || selectionActive));
            addToItem.setVisible(!pickMode && (!showTabs || selectionActive));
            settingsItem.setVisible(!pickMode && showTabs && !this.selecting);
            editItem.setVisible(!pickMode && !showTabs);
            setAsItem.setVisible(!pickMode && !showTabs);
            informationItem.setVisible(!pickMode && !showTabs);
            // Choose is the only action item in pick mode, and it appears once something is
            // selected.
            chooseItem.setVisible(pickMode && selectionActive);
            cameraItem.setVisible(!this.selecting && mode == GroupMode.Moments);
            addLinkageItem.setVisible(!this.selecting && state.tab == MomentsTab.Sync);

            boolean hiddenAllowed = DisplayOptionsStore.getInstance(this).get().hasHiddenAlbums();
            // Show-hidden, sort and create-album apply only to the album list outside selection;
            // show-hidden also needs hidden albums to exist.
            boolean changeableColl = !this.selecting  && mode == AlbumMode.AlbumList;

            showHiddenItem.setVisible(changeableColl && hiddenAllowed);
            viewTypeItem.setVisible(false);
            sortItem.setVisible(changeableColl);
            addItem.setVisible(changeableColl);

            // pick color button
            List<Mode> showColorModes = new ArrayList<Mode>();
            // The color picker is offered in every group mode and in album detail, and hidden
            // while a selection is non-empty.
            showColorModes.addAll(Arrays.asList(GroupMode.values()));
            showColorModes.add(AlbumMode.AlbumDetail);
            boolean showSpinner = showColorModes.contains(mode);
            pickColorItem.setVisible(showSpinner && !selectionActive);

            // make sure filters are deactivated correctly
            if (!showSpinner && mode != ContentMode.ImageDetail) {
                clearSelection();
            }
        }
    }

    MediaLibrary getPhotos() {
        return photosState;
    }

    boolean isPickMode() {
        return pickMode;
    }
}
