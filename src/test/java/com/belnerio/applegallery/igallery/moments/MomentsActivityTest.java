/*
 * Drives MomentsActivity as a user would, on four JPEGs written into DCIM/Camera before each test.
 * start builds the activity, polls until MediaManager reports it has loaded, and lays the window
 * out at 480x800 so that lists and grids create child views. These static helpers are shared with
 * the Albums tab tests in the same package. The tests cover tab titles and day headers, zooming
 * between Years, Collections and Moments, the photo pager, colour filtering, the camera intent,
 * remembering the current tab, and the dialog shown for a posted GalleryError.
 */
package com.belnerio.applegallery.igallery.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.belnerio.applegallery.igallery.R;
import com.belnerio.applegallery.igallery.mediaview.GalleryError;
import com.belnerio.applegallery.igallery.mediaview.MediaManager;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.GregorianCalendar;
import java.util.function.BooleanSupplier;

/** The gallery as a user opens it, on photos put in storage first. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MomentsActivityTest {

    @Before
    public void putPhotos() throws Exception {
        // three days in two months of two years; two red photos on the newest day
        photo("red1.jpg", Color.RED, 2024, 5, 3, 10);
        photo("red2.jpg", Color.RED, 2024, 5, 3, 12);
        photo("blue.jpg", Color.BLUE, 2024, 5, 1, 9);
        photo("green.jpg", Color.GREEN, 2023, 2, 10, 9);
    }

    /**
     * The month here is one-based and is converted for GregorianCalendar, so 5 means June.
     */
    static void photo(String name, int color, int year, int month, int day, int hour)
            throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        file.setLastModified(new GregorianCalendar(year, month - 1, day, hour, 0).getTimeInMillis());
    }

    /**
     * Fails through waitFor if loading takes longer than about two seconds (100 rounds of 20 ms).
     */
    static MomentsActivity start() throws Exception {
        MomentsActivity activity = Robolectric.buildActivity(MomentsActivity.class).setup().get();
        waitFor(() -> MediaManager.getInstance(activity).isLoaded());
        layout(activity);
        return activity;
    }

    public static void waitFor(BooleanSupplier done) throws Exception {
        // Each round sleeps and then drains the main looper so that results posted in the meantime
        // are delivered. The final check fails the test on timeout.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void layout(MomentsActivity activity) {
        idle();
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out at exactly 480x800, because without a layout
        // pass the grids have no children or visible positions. Idling before and after runs the
        // work posted around the pass.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        idle();
    }

    static PhotosFragment photos(MomentsActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PhotosFragment) {
                return (PhotosFragment) f;
            }
        }
        throw new AssertionError("no Photos tab");
    }

    static StickyGridHeadersBaseAdapter sections(StickyGridHeadersGridView grid) {
        // The grid's adapter is a wrapper; the wrapped adapter is the one that exposes header
        // counts and per-header item counts.
        return ((StickyGridHeadersBaseAdapterWrapper) grid.getAdapter()).getWrappedAdapter();
    }

    static String title(MomentsActivity activity) {
        return String.valueOf(activity.getSupportActionBar().getTitle());
    }

    /** Taps the first photo cell (not a header or filler) of the shown grid. */
    private static void tapFirstCell(MomentsActivity activity) {
        layout(activity);
        PhotosFragment fragment = photos(activity);
        StickyGridHeadersGridView grid = (StickyGridHeadersGridView) fragment.switcher.getCurrentView();
        for (int i = grid.getFirstVisiblePosition(); i <= grid.getLastVisiblePosition(); i++) {
            // A non-negative item id marks a photo cell. The click passes the matching on-screen
            // child, offset by the first visible position.
            if (grid.getItemIdAtPosition(i) >= 0) {
                grid.performItemClick(grid.getChildAt(i - grid.getFirstVisiblePosition()), i,
                        grid.getItemIdAtPosition(i));
                layout(activity);
                return;
            }
        }
        throw new AssertionError("no cell shown");
    }

    private static CharSequence[] tabTitles(MomentsActivity activity) {
        CharSequence[] titles = new CharSequence[activity.tabPager.getAdapter().getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = activity.tabPager.getAdapter().getPageTitle(i);
        }
        return titles;
    }

    @Test
    public void opensOnPhotosWithMomentsUnderDayHeaders() throws Exception {
        MomentsActivity activity = start();
        assertEquals("[Photos, Sync, Albums]", java.util.Arrays.toString(tabTitles(activity)));
        assertEquals(0, activity.tabPager.getCurrentItem());
        assertEquals("Moments", title(activity));
        StickyGridHeadersGridView moments = photos(activity).momentGrid;
        assertEquals(moments, photos(activity).switcher.getCurrentView());
        StickyGridHeadersBaseAdapter days = sections(moments);
        // The three days give three headers: both red photos on 3 June, blue on 1 June and green
        // in March 2023.
        assertEquals(3, days.getNumHeaders());
        assertEquals(2, days.getCountForHeader(0));
        assertEquals(1, days.getCountForHeader(1));
        assertEquals(1, days.getCountForHeader(2));
        String newest = ((TextView) days.getHeaderView(0, null, moments)).getText().toString();
        String older = ((TextView) days.getHeaderView(1, null, moments)).getText().toString();
        assertFalse(newest.isEmpty());
        assertFalse(newest.equals(older));
    }

    @Test
    public void homeZoomsOutAndCellsZoomIn() throws Exception {
        MomentsActivity activity = start();
        PhotosFragment fragment = photos(activity);
        // Each press of Home zooms out one level: Moments to Collections (two months, so two
        // headers), then to Years (two years). The switcher keeps Years at child 0 and Collections
        // at child 1.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals("Collections", title(activity));
        assertEquals(2, sections((StickyGridHeadersGridView) fragment.switcher.getChildAt(1)).getNumHeaders());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals("Years", title(activity));
        assertEquals(GroupMode.Years, fragment.currentMode());
        assertEquals(2, sections((StickyGridHeadersGridView) fragment.switcher.getChildAt(0)).getNumHeaders());
        // Each tap on a cell zooms back in one level.
        tapFirstCell(activity);
        assertEquals("Collections", title(activity));
        tapFirstCell(activity);
        assertEquals("Moments", title(activity));
        assertEquals(GroupMode.Moments, fragment.currentMode());
    }

    @Test
    public void photoOpensInPagerAndBackReturnsToGrid() throws Exception {
        MomentsActivity activity = start();
        tapFirstCell(activity);
        assertEquals(1, activity.topSwitcher.getDisplayedChild());
        // The title shows the position among all four photos, and paging to index 1 updates it.
        assertEquals("1/4", title(activity));
        activity.picturePager.setCurrentItem(1);
        idle();
        assertEquals("2/4", title(activity));
        // A tap on the pager hides the toolbar, and a second tap shows it again.
        activity.picturePager.performClick();
        assertEquals(View.INVISIBLE, activity.toolbar.getVisibility());
        activity.picturePager.performClick();
        assertEquals(View.VISIBLE, activity.toolbar.getVisibility());
        // Back leaves the pager for the grid without finishing the activity.
        activity.onBackPressed();
        idle();
        assertEquals(0, activity.topSwitcher.getDisplayedChild());
        assertEquals("Moments", title(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void colourSpinnerFiltersTheGrid() throws Exception {
        MomentsActivity activity = start();
        Spinner spinner = (Spinner) activity.toolbar.getMenu().findItem(R.id.action_pick_color)
                .getActionView();
        // Red keeps only the two red photos, which fall on one day, giving one header with two
        // cells; All brings back the three headers.
        spinner.setSelection(ColorFamily.Red.ordinal());
        layout(activity);
        StickyGridHeadersGridView moments = photos(activity).momentGrid;
        assertEquals(1, sections(moments).getNumHeaders());
        assertEquals(2, sections(moments).getCountForHeader(0));
        spinner.setSelection(ColorFamily.All.ordinal());
        layout(activity);
        assertEquals(3, sections(moments).getNumHeaders());
    }

    @Test
    public void cameraItemSendsCameraIntent() throws Exception {
        MomentsActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_camera);
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA,
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void backStoresTheTabAndReopensOnIt() throws Exception {
        MomentsActivity activity = start();
        activity.tabPager.setCurrentItem(2);
        layout(activity);
        // Back on the Albums tab finishes the activity, and a fresh start opens on the same tab.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        MomentsActivity again = start();
        assertEquals(2, again.tabPager.getCurrentItem());
        assertEquals("Albums", again.tabPager.getAdapter().getPageTitle(2));
    }

    @Test
    public void failedWriteExplainsPossibleReasons() throws Exception {
        MomentsActivity activity = start();
        // Posting a GalleryError on the manager's bus makes the activity show a dialog of possible
        // causes. Its positive button starts an activity whose EXTRA_INTENT is a SENDTO intent.
        MediaManager.getInstance(activity).bus.post(new GalleryError());
        assertEquals("Possible reasons",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("The storage is mounted read-only.\nThe storage is full."));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    }
}
