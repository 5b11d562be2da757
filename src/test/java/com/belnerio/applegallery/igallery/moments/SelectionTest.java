/*
 * Tests selection mode and the photo actions of MomentsActivity under Robolectric, with the same
 * four photos placed before each test. Each test calls start with an intent, which waits for
 * MediaManager's library to load and lays out the moment grid. It then drives the grid through tap
 * and the toolbar through click, and checks the title, the files on disk, toasts, dialogs,
 * outgoing intents and returned results. The fields a and grid hold the activity and grid shared
 * by every helper, so start must run before tap, click, library or sent.
 */
package com.belnerio.applegallery.igallery.moments;

import static com.belnerio.applegallery.igallery.moments.MomentsActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.belnerio.applegallery.igallery.R;
import com.belnerio.applegallery.igallery.mediaview.MediaLibrary;
import com.belnerio.applegallery.igallery.mediaview.MediaManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/** Selection, actions on photos, pick and view intents. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectionTest {
    /**
     * Reassigned by each start call; a second start in one test replaces the activity that the
     * helpers act on.
     */
    private MomentsActivity a;
    /**
     * Set by start to the moment grid; a test may point it at another grid before tapping, as the
     * album test does with the album grid.
     */
    private AbsListView grid;

    /**
     * Runs before each test, so every test starts from these four photos.
     */
    @Before
    public void putPhotos() throws Exception { // newest first: red2 red1 blue green
        photo("red1.jpg", Color.RED, 2024, 5, 3, 10);
        photo("red2.jpg", Color.RED, 2024, 5, 3, 12);
        photo("blue.jpg", Color.BLUE, 2024, 5, 1, 9);
        photo("green.jpg", Color.GREEN, 2023, 2, 10, 9);
    }

    /**
     * The tests check this path on disk after a delete or a move, and uri() turns it into the Uri
     * the activity is expected to send.
     */
    private static File file(String name) {
        return new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
    }

    /**
     * The share, edit, pick and view assertions compare against these file Uris, so the activity
     * must hand out exactly these.
     */
    private static Uri uri(String name) {
        return Uri.fromFile(file(name));
    }

    /**
     * setup() drives the activity to resumed, and waitFor blocks until the library has loaded so
     * the grid has photo cells; layout then gives the grid child views that tap can find.
     */
    private void start(Intent intent) throws Exception {
        a = Robolectric.buildActivity(MomentsActivity.class, intent).setup().get();
        waitFor(() -> MediaManager.getInstance(a).isLoaded());
        layout(a);
        grid = photos(a).momentGrid;
    }

    private MediaLibrary library() {
        return MediaManager.getInstance(a).getLibrary();
    }

    /**
     * n counts only visible positions with a non-negative item id, so other rows are skipped; in
     * the newest-first order, tap(0) hits red2, tap(1) red1 and tap(2) blue.
     */
    private void tap(int n, boolean longPress) {
        layout(a);
        for (int i = grid.getFirstVisiblePosition(); i <= grid.getLastVisiblePosition(); i++) {
            long id = grid.getItemIdAtPosition(i);
            // The post-decrement compares before it subtracts, so n is a zero-based index into the
            // photo cells.
            if (id >= 0 && n-- == 0) {
                // Children are indexed from the first visible position, not from the adapter
                // start.
                View cell = grid.getChildAt(i - grid.getFirstVisiblePosition());
                if (longPress) grid.getOnItemLongClickListener().onItemLongClick(grid, cell, i, id);
                else grid.performItemClick(cell, i, id);
                // The grid is laid out again after the click, so the next tap sees the new
                // selection or screen.
                layout(a);
                return;
            }
        }
        // Only on-screen cells are searched, so a photo scrolled out of view ends the test here.
        fail("no cell");
    }

    /**
     * The visibility check fails the test if the action is hidden in the current mode, before the
     * click goes through the activity's shadow.
     */
    private void click(int id) {
        assertTrue(a.toolbar.getMenu().findItem(id).isVisible());
        shadowOf(a).clickMenuItem(id);
        layout(a);
    }

    /**
     * The entry is found by its visible text; indexOf gives -1 when no item has that text.
     */
    private static void choose(String item) {
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        dialog.clickOnItem(Arrays.asList(dialog.getItems()).indexOf(item));
        idle();
    }

    /**
     * The activity is expected to start a chooser that wraps the real intent in EXTRA_INTENT. Each
     * call takes the next started activity, so successive calls see successive starts.
     */
    private Intent sent() {
        return shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void selectItemOrLongPressSelectsAndCancelLeaves() throws Exception {
        start(new Intent());
        click(R.id.action_select);
        assertEquals("Select items", title(a));
        tap(0, false);
        tap(2, false);
        assertEquals("2", title(a));
        // While selecting, the tab strip is disabled and the pager refuses a touch, so tabs can't
        // be swiped.
        assertFalse(a.tabStrip.isEnabled()
                || a.tabPager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 9, 9, 0)));
        ((ViewGroup) a.tabStrip.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(0, a.tabPager.getCurrentItem());
        // Tapping the same two photos again deselects them; the title goes back to "Select items"
        // while select mode stays on.
        tap(0, false);
        tap(2, false);
        assertEquals("Select items", title(a));
        click(R.id.action_cancel);
        assertEquals("Moments", title(a));
        // A long press outside select mode enters it with that photo selected: red1, the second
        // photo.
        tap(1, true);
        assertEquals("1", title(a));
        assertTrue(a.selectedImages.iterator().next().path.endsWith("red1.jpg"));
    }

    @Test
    public void shareSendsTheSelection() throws Exception {
        start(new Intent());
        tap(0, true);
        tap(2, false);
        click(R.id.action_share);
        Intent sent = sent();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals("image/jpeg", sent.getType());
        // Compared as sets, so the order of the streams doesn't matter.
        assertEquals(new HashSet<>(Arrays.asList(uri("red2.jpg"), uri("blue.jpg"))),
                new HashSet<>(sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM)));
    }

    @Test
    public void deleteAsksThenDeletesTheFiles() throws Exception {
        start(new Intent());
        tap(0, true);
        tap(1, false);
        click(R.id.action_delete);
        // The dialog text carries the count of selected photos, here red2 and red1.
        choose("Delete 2 photos");
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        waitFor(() -> library().images.size() == 2);
        assertFalse(file("red1.jpg").exists() || file("red2.jpg").exists());
        // Blue (2024-05-01) and green (2023-02-10) remain, and they give two headers.
        assertEquals(2, sections(photos(a).momentGrid).getNumHeaders());
        // A plain tap opens blue in the pager, where delete offers the single-photo wording;
        // afterwards only green remains, hence "1/1".
        tap(0, false);
        click(R.id.action_delete);
        choose("Delete this photo");
        waitFor(() -> library().images.size() == 1);
        assertFalse(file("blue.jpg").exists());
        assertEquals("1/1", title(a));
    }

    @Test
    public void addToMovesIntoThePickedAlbum() throws Exception {
        File trip = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Trip");
        // The folder exists before start, so it can appear in the album list that choose picks
        // from.
        trip.mkdirs();
        start(new Intent());
        tap(0, true);
        click(R.id.action_addto);
        choose("Trip");
        choose("Move 1 photo to Trip");
        waitFor(() -> library().getAlbum(trip.getPath()).images.size() == 1);
        assertTrue(new File(trip, "red2.jpg").exists() && !file("red2.jpg").exists());
        assertFalse(a.selecting);
    }

    @Test
    public void pagerEditsSetsAsAndShowsInformation() throws Exception {
        start(new Intent());
        // A tap outside selection opens blue in the pager, where edit, set-as and information act
        // on that one photo.
        tap(2, false);
        click(R.id.action_edit);
        Intent sent = sent();
        assertEquals(Intent.ACTION_EDIT, sent.getAction());
        assertEquals(uri("blue.jpg"), sent.getData());
        click(R.id.action_setas);
        sent = sent();
        assertEquals(Intent.ACTION_ATTACH_DATA, sent.getAction());
        assertEquals(uri("blue.jpg"), sent.getData());
        click(R.id.action_information);
        String info = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(info, info.startsWith("Path: " + file("blue.jpg").getPath() + "\nSize: "));
        // The date matches blue's 2024-05-01 9:00 given in putPhotos.
        assertTrue(info, info.contains("Date: 5/1/24 9:00") && info.endsWith("Dimensions: 16 × 16"));
    }

    @Test
    public void pickShowsPhotosAndAlbumsAndReturnsTheChoice() throws Exception {
        // A pick intent starts in select mode with two tabs, and a single tap returns that photo
        // and finishes.
        start(new Intent(Intent.ACTION_PICK).setType("image/*"));
        assertEquals("Albums", a.tabPager.getAdapter().getPageTitle(1));
        assertEquals(2, a.tabPager.getAdapter().getCount());
        assertEquals("Select items", title(a));
        tap(2, false);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(uri("blue.jpg"), shadowOf(a).getResultIntent().getData());
        assertTrue(a.isFinishing());

        // The custom extras set the title and allow several picks, so tapping red2 and green and
        // then choosing returns both in one array.
        start(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra("com.atomicadd.EXTRA_PICK_TITLE", "Pick two")
                .putExtra("com.atomicadd.EXTRA_ALLOW_MULTIPLE", true));
        assertEquals("Pick two", title(a));
        tap(0, false);
        tap(3, false);
        click(R.id.action_choose);
        assertEquals(2, shadowOf(a).getResultIntent()
                .getParcelableArrayExtra("com.atomicadd.EXTRA_RESULT_IMAGE_ARRAY").length);
        assertTrue(a.isFinishing());
    }

    @Test
    public void viewOrReviewOpensThePhotoInThePager() throws Exception {
        for (String action : new String[]{Intent.ACTION_VIEW, "com.android.camera.action.REVIEW"}) {
            start(new Intent(action, uri("blue.jpg")));
            assertEquals(1, a.topSwitcher.getDisplayedChild());
            // Blue is the third of four photos in newest-first order.
            assertEquals("3/4", title(a));
        }
    }

    @Test
    public void backLeavesSelectionBeforeTheAlbum() throws Exception {
        start(new Intent());
        a.tabPager.setCurrentItem(2);
        // The album for red1's folder is DCIM/Camera, which holds all four photos.
        a.albumsFragment.openAlbum(library().getAlbum(file("red1.jpg").getParent()));
        grid = a.albumsFragment.albumGrid;
        tap(0, true);
        assertEquals("1", title(a));
        // The first back only leaves selection and keeps the album open; the second back returns
        // to the album list without finishing the activity.
        a.onBackPressed();
        assertFalse(a.selecting);
        assertEquals(AlbumMode.AlbumDetail, a.albumsFragment.currentMode());
        a.onBackPressed();
        assertEquals(AlbumMode.AlbumList, a.albumsFragment.currentMode());
        assertFalse(a.isFinishing());
    }
}
