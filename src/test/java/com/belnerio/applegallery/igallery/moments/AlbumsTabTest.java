/*
 * Drives the Albums tab of MomentsActivity through its list, dialogs and menus. Before each test
 * it writes two JPEGs into DCIM/Camera and one into Pictures/Trips, and makes an empty
 * Pictures/Empty folder. albums() starts the activity through the shared MomentsActivityTest
 * helpers and switches to the third tab. The tests read the list as one text string, read
 * long-press choices from the latest dialog and read menu items through the overflow menu. After
 * each change, settle waits for MediaManager to post a new library and then lays the window out
 * again.
 */
package com.belnerio.applegallery.igallery.moments;

import static com.belnerio.applegallery.igallery.moments.MomentsActivityTest.idle;
import static com.belnerio.applegallery.igallery.moments.MomentsActivityTest.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnerio.applegallery.igallery.R;
import com.belnerio.applegallery.igallery.mediaview.MediaManager;
import com.elbelor.sdk.VPAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The Albums tab as a user works it, on albums made first. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumsTabTest {
    private File root, pictures;

    @Before
    public void putAlbums() throws Exception {
        root = Environment.getExternalStorageDirectory();
        pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The date arguments make Trips' photo the oldest, then b, then a, while Empty is dated
        // when it is made. This gives the date-ascending list Trips, Camera, Empty.
        photo(new File(root, "DCIM/Camera/a.jpg"), 3);
        photo(new File(root, "DCIM/Camera/b.jpg"), 2);
        photo(new File(pictures, "Trips/c.jpg"), 1);
        new File(pictures, "Empty").mkdirs();
    }

    private static void photo(File file, long date) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The date is counted in units of a billion milliseconds, so 3 gives 3,000,000,000 ms,
        // about 35 days after the epoch.
        file.setLastModified(date * 1000000000L);
    }

    private static MomentsActivity albums() throws Exception {
        MomentsActivity a = MomentsActivityTest.start();
        // Index 2 is the Albums tab, and the jump is unanimated so that layout can run straight
        // away.
        a.tabPager.setCurrentItem(2, false);
        layout(a);
        return a;
    }

    /** "name count;" a row, and the ad row with its banner count. */
    private static String rows(MomentsActivity a) {
        ListView list = a.albumsFragment.albumList;
        String s = "";
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built afresh from the adapter rather than read from on-screen children,
            // so rows scrolled out of view still count. An ad row prints as [ad n] with no
            // semicolon; every other row prints its name and count followed by a semicolon.
            View row = list.getAdapter().getView(i, null, list);
            s += row instanceof VPAdView ? "[ad " + ((VPAdView) row).getChildCount() + "]"
                    : ((TextView) row.findViewById(R.id.album_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.album_count)).getText() + ";";
        }
        return s;
    }

    private static String title(MomentsActivity a) {
        return String.valueOf(a.getSupportActionBar().getTitle());
    }

    /** Waits for the next library posted. */
    private static void settle(MomentsActivity a) throws Exception {
        MediaManager m = MediaManager.getInstance(a);
        // The comparison is by reference, so any newly posted library object ends the wait. After
        // 100 rounds of 20 ms it gives up without failing and lays out anyway.
        Object before = m.getLibrary();
        for (int i = 0; i < 100 && m.getLibrary() == before; i++) {
            Thread.sleep(20);
            idle();
        }
        layout(a);
    }

    private static void tap(AdapterView<?> list, int i) {
        // getChildAt counts only views on screen, so the position is offset by the first visible
        // one.
        list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
        idle();
    }

    /** The actions a long press offers. */
    private static String longPress(MomentsActivity a, int i) {
        ListView list = a.albumsFragment.albumList;
        // The listener is invoked directly, with the position passed as both position and id.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(i), i, i);
        return items();
    }

    private static String items() {
        return String.join(";", shadowOf(dialog()).getItems());
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void choose(int i) {
        shadowOf(dialog()).clickOnItem(i);
        idle();
    }

    /** Opens the overflow menu, which prepares it as on a device. */
    private static MenuItem item(MomentsActivity a, int id) {
        // Hiding first makes the show take effect even if an earlier call left the menu open.
        a.toolbar.hideOverflowMenu();
        a.toolbar.showOverflowMenu();
        idle();
        return a.toolbar.getMenu().findItem(id);
    }

    @Test
    public void listOpensAlbumThenPhotoAndBackReturns() throws Exception {
        MomentsActivity a = albums();
        AlbumsFragment f = a.albumsFragment;
        assertEquals("Trips 1;Camera 2;Empty 0;[ad 1]", rows(a));
        // Tapping Empty leaves the title at iGallery, so an empty album does not open, while
        // tapping Camera does. Back then steps from the photo (2 of 2) to the album and on to the
        // list.
        tap(f.albumList, 2);
        assertEquals("iGallery", title(a));
        tap(f.albumList, 1);
        layout(a);
        assertEquals("Camera", title(a));
        tap(f.albumGrid, 1);
        assertEquals("2/2", title(a));
        a.onBackPressed();
        assertEquals("Camera", title(a));
        a.onBackPressed();
        assertEquals("iGallery", title(a));
    }

    @Test
    public void favouriteHideAndShowHiddenChangeTheList() throws Exception {
        MomentsActivity a = albums();
        // This long-presses Camera in row 1. Choice 1, Favourite, moves Camera to the top of the
        // list.
        assertEquals("Add photos;Favourite;Hide;Delete album", longPress(a, 1));
        choose(1);
        settle(a);
        assertEquals("Camera 2;Trips 1;Empty 0;[ad 1]", rows(a));
        assertEquals("Add photos;Unfavourite;Hide;Delete album", longPress(a, 0));
        // Row 1 is now Trips, and choice 2 hides it.
        longPress(a, 1);
        choose(2);
        settle(a);
        assertEquals("Camera 2;Empty 0;[ad 1]", rows(a));
        assertEquals("Show hidden albums", item(a, R.id.action_show_hidden).getTitle().toString());
        // Turning hidden albums on brings Trips back in date order, and its menu then offers Show
        // in place of Hide.
        shadowOf(a).clickMenuItem(R.id.action_show_hidden);
        settle(a);
        assertEquals("Camera 2;Trips 1;Empty 0;[ad 1]", rows(a));
        assertEquals("Don't show hidden albums", item(a, R.id.action_show_hidden).getTitle().toString());
        assertEquals("Add photos;Favourite;Show;Delete album", longPress(a, 1));
    }

    @Test
    public void deleteAsksWithCountThenRemovesPhotos() throws Exception {
        MomentsActivity a = albums();
        longPress(a, 1);
        // Choice 3 is Delete album, and the confirmation states Camera's photo count of 2.
        choose(3);
        AlertDialog confirm = dialog();
        assertEquals("Are you sure?", shadowOf(confirm).getTitle().toString());
        assertEquals("Delete the album and its 2 photos", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(a);
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(root, "DCIM/Camera/a.jpg").exists());
    }

    @Test
    public void addPhotosPicksThenMovesIntoAlbumAndOpensIt() throws Exception {
        MomentsActivity a = albums();
        // Row 2 is Empty. Add photos starts a picker for a result, which the test builds as a
        // second MomentsActivity from the same intent.
        longPress(a, 2);
        choose(0);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        MomentsActivity picker = Robolectric.buildActivity(MomentsActivity.class, pick).setup().get();
        assertEquals("Add photos to Empty", title(picker));
        picker.tabPager.setCurrentItem(1, false);
        layout(picker);
        // In the picker, row 1 of the albums on tab 1 is Camera. Both of its photos are ticked in
        // turn, after which the choose item becomes visible.
        tap(picker.albumsFragment.albumList, 1);
        layout(picker);
        tap(picker.albumsFragment.albumGrid, 0);
        tap(picker.albumsFragment.albumGrid, 1);
        assertTrue(item(picker, R.id.action_choose).isVisible());
        shadowOf(picker).clickMenuItem(R.id.action_choose);
        // The picker's result is fed back to the first activity, which offers copy or move with
        // the count; choice 1 moves.
        shadowOf(a).receiveResult(pick, MomentsActivity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("Copy 2 photos to Empty;Move 2 photos to Empty", items());
        choose(1);
        AlertDialog progress = dialog();
        settle(a);
        // The progress dialog, captured before settle, ends on its final message, and the target
        // album then opens.
        assertEquals("Almost done…", shadowOf(progress).getMessage().toString());
        assertTrue(new File(pictures, "Empty/a.jpg").exists());
        assertFalse(new File(root, "DCIM/Camera/a.jpg").exists());
        assertEquals("Empty", title(a));
    }

    @Test
    public void addButtonMakesAlbumFolderAndRefusesEmptyName() throws Exception {
        MomentsActivity a = albums();
        a.findViewById(R.id.addAlbum).performClick();
        AlertDialog dialog = dialog();
        EditText name = (EditText) shadowOf(dialog).getView();
        // An empty name sets an error on the field and creates nothing. A second press with a name
        // creates the folder under Pictures immediately, before any reload.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Enter a name", name.getError().toString());
        name.setText("Party");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(new File(pictures, "Party").isDirectory());
        settle(a);
        // Party is made last and so is the newest, which places it after Empty.
        assertEquals("Trips 1;Camera 2;Empty 0;Party 0;[ad 1]", rows(a));
    }

    @Test
    public void sortItemsOrderTheListAndTickTheStoredOption() throws Exception {
        MomentsActivity a = albums();
        // Date ascending is ticked by default. Name descending then gives Trips, Empty, Camera.
        assertTrue(item(a, R.id.action_date_ascending).isChecked());
        shadowOf(a).clickMenuItem(R.id.action_name_descending);
        settle(a);
        assertEquals("Trips 1;Empty 0;Camera 2;[ad 1]", rows(a));
        assertTrue(item(a, R.id.action_name_descending).isChecked());
    }
}
