/*
 * Exercises MediaManager end to end on images written into Robolectric's external storage. Each
 * test writes small solid-colour PNGs with chosen modification times, then triggers a reload, an
 * options change or a file operation. It then waits for the next MediaLibrary the manager posts on
 * its event bus. The test registers itself on that bus in setUp, so onLibrary and onError capture
 * what is posted into fields that await clears and polls. The display options object is reset
 * before each test to date order, ascending, with hidden albums off.
 */
package com.belnerio.applegallery.igallery.mediaview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import com.belnerio.applegallery.igallery.grouping.GroupLevel;
import com.belnerio.applegallery.igallery.grouping.ImageGroups;
import com.belnerio.applegallery.igallery.mediaview.options.DisplayOptions;
import com.belnerio.applegallery.igallery.mediaview.options.DisplayOptionsStore;
import com.belnerio.applegallery.igallery.mediaview.options.SortType;
import com.belnerio.applegallery.igallery.mediaview.settings.AlbumSettingsManager;
import com.belnerio.applegallery.igallery.moments.ColorFamily;
import com.belnerio.applegallery.igallery.moments.ColorSwatch;
import com.belnerio.applegallery.igallery.thumbnail.ThumbnailSize;
import com.belnerio.applegallery.igallery.util.Callback;
import com.google.common.eventbus.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Both objects come from getInstance. setUp overwrites the option fields before every test, so
     * a sort choice made in one test does not decide the order in the next.
     */
    private final MediaManager manager = MediaManager.getInstance(context);
    private final DisplayOptions options = DisplayOptionsStore.getInstance(context).get();
    /**
     * Holds the last library delivered through the bus. await sets it to null before each action,
     * so only a newly posted library ends the wait.
     */
    private MediaLibrary library;
    /**
     * Only onError assigns this, so once an error arrives it stays set for the rest of the test.
     */
    private GalleryError error;

    /**
     * Called through the bus for each posted MediaLibrary once setUp has registered this object.
     */
    @Subscribe
    public void onLibrary(MediaLibrary library) {
        this.library = library;
    }

    @Subscribe
    public void onError(GalleryError error) {
        this.error = error;
    }

    @Before
    public void setUp() {
        // Registration has to happen before any action, or posts would be missed. tearDown undoes
        // it so this instance no longer receives posts after its test.
        manager.bus.register(this);
        options.sortType = SortType.Date;
        options.ascending = true;
        options.showHidden = false;
    }

    @After
    public void tearDown() {
        manager.bus.unregister(this);
    }

    /**
     * Writes a 16x16 PNG of one colour at folder/name under external storage and back-dates its
     * modification time, which the tests rely on for date order and grouping. The month is
     * zero-based as in GregorianCalendar, so 1 means February.
     */
    private static File image(String folder, String name, int color, int year, int month, int day, int hour)
            throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        file.setLastModified(new GregorianCalendar(year, month, day, hour, 0).getTimeInMillis());
        return file;
    }

    /** Runs action and waits until the library it leads to is posted. */
    private MediaLibrary await(Runnable action) throws InterruptedException {
        library = null;
        action.run();
        // Polls up to 1000 times, sleeping 10 ms and draining the main looper each round. Work
        // that finishes later therefore has about ten seconds to post a library, and the loop ends
        // as soon as onLibrary fills the field.
        for (int i = 0; i < 1000 && library == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test instead of returning null when nothing arrived in time.
        assertNotNull(library);
        return library;
    }

    private final Runnable reload = new Runnable() {
        @Override
        public void run() {
            manager.reload();
        }
    };

    private static List<String> names(List<?> items) {
        List<String> names = new ArrayList<String>();
        for (Object item : items) {
            // Albums are named by their name field and images by the file name of their path. Any
            // other item type would fail the cast.
            names.add(item instanceof Album ? ((Album) item).name : new File(((GalleryImage) item).path).getName());
        }
        return names;
    }

    @Test
    public void loadsFoldersIntoAlbumsGroupsAndOrder() throws Exception {
        // Two Trip photos are on 5 March, nine hours apart; Camera is three days earlier and Home
        // is in 2020. The assertions show that the image in the .thumbnails folder is never
        // loaded.
        image("Pictures/Trip", "a.png", Color.RED, 2021, Calendar.MARCH, 5, 9);
        image("Pictures/Trip", "b.png", Color.BLUE, 2021, Calendar.MARCH, 5, 18);
        image("DCIM/Camera", "c.png", Color.GREEN, 2021, Calendar.MARCH, 2, 12);
        image("Pictures/Home", "d.png", Color.WHITE, 2020, Calendar.DECEMBER, 24, 20);
        image("Pictures/.thumbnails", "e.png", Color.WHITE, 2020, Calendar.MAY, 1, 20);
        File empty = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "New");
        empty.mkdirs();
        empty.setLastModified(new GregorianCalendar(2022, 0, 1).getTimeInMillis());
        // This is an empty folder outside Pictures, and unlike New it is not expected among the
        // albums.
        new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
        File clip = new File(Environment.getExternalStorageDirectory(), "Movies/clip.mp4");
        clip.getParentFile().mkdirs();
        // A zero-byte file is enough, because the assertions only expect it to be listed among the
        // videos by its path.
        clip.createNewFile();

        MediaLibrary library = await(reload);

        assertTrue(manager.isLoaded());
        assertFalse(manager.isStale());
        // Images come newest first even with ascending set: b (18:00) comes before a (09:00) on 5
        // March, then c, then d.
        assertEquals(Arrays.asList("b.png", "a.png", "c.png", "d.png"), names(library.images));
        // oldest album first by default; an empty folder under Pictures is an album too
        assertEquals(Arrays.asList("Home", "Camera", "Trip", "New"), names(library.albums));
        // Index 2 is Trip, and its images keep the same newest-first order.
        assertEquals(Arrays.asList("b.png", "a.png"), names(library.albums.get(2).images));
        // The empty album is found by its folder path and reports zero images.
        assertEquals(0, library.getAlbum(empty.getPath()).getImageCount());
        assertEquals(1, library.videos.size());
        assertEquals(clip.getPath(), library.videos.get(0).path);

        // images b, a (5 March 2021), c (2 March 2021), d (2020)
        assertEquals(Arrays.asList("2021", "2021", "2021", "2020"), titles(library, GroupLevel.Year));
        assertEquals(Arrays.asList("March 2021", "March 2021", "March 2021", "December 2020"),
                titles(library, GroupLevel.Collection));
        // At the Moment level, a and b share one group despite the nine hours between them. The
        // three-day gap to c and the year gap to d each start a new group.
        ImageGroups moments = library.getImageIndex().groupBy(GroupLevel.Moment);
        assertEquals(moments.groupOf(library.images.get(0)), moments.groupOf(library.images.get(1)));
        assertNotEquals(moments.groupOf(library.images.get(1)).id, moments.groupOf(library.images.get(2)).id);
        assertNotEquals(moments.groupOf(library.images.get(2)).id, moments.groupOf(library.images.get(3)).id);
    }

    private static List<String> titles(MediaLibrary library, GroupLevel level) {
        List<String> titles = new ArrayList<String>();
        for (GalleryImage image : library.images) {
            titles.add(library.getImageIndex().groupBy(level).groupOf(image).title);
        }
        return titles;
    }

    @Test
    public void sortAndHiddenOptionsChangeTheAlbums() throws Exception {
        // The folder names differ in case, and their photo years give the date order Beta, alpha,
        // Gamma.
        image("Pictures/Beta", "1.png", Color.RED, 2019, 0, 1, 12);
        image("Pictures/alpha", "2.png", Color.RED, 2020, 0, 1, 12);
        image("Pictures/Gamma", "3.png", Color.RED, 2021, 0, 1, 12);
        assertEquals(Arrays.asList("Beta", "alpha", "Gamma"), names(await(reload).albums));

        // Name descending is expected to give Gamma, Beta, alpha, which ignores case. A plain
        // string comparison would rank lowercase alpha above both capitalised names.
        options.sortType = SortType.Name;
        options.ascending = false;
        Runnable optionsChanged = new Runnable() {
            @Override
            public void run() {
                manager.notifyOptionsChanged();
            }
        };
        assertEquals(Arrays.asList("Gamma", "Beta", "alpha"), names(await(optionsChanged).albums));

        AlbumSettingsManager settings = AlbumSettingsManager.getInstance(context);
        // This reads the field last set by await, which holds the name-sorted albums, so index 1
        // is Beta and index 2 is alpha.
        String beta = library.albums.get(1).id;
        settings.getSettings().get(beta).hidden = true;
        settings.getSettings().get(library.albums.get(2).id).favorite = true;
        // The flags are saved and then the same options-changed notice is sent. The expected list
        // drops the hidden Beta and puts the favourite alpha ahead of Gamma.
        settings.save();
        MediaLibrary library = await(optionsChanged);
        assertEquals(Arrays.asList("alpha", "Gamma"), names(library.albums));
        assertNull(library.getAlbum(beta));
        // Hiding an album removes it from the album list, but its image still counts among the
        // three images.
        assertEquals(3, library.images.size());
        assertTrue(options.hasHiddenAlbums());

        // while paused a change only marks the library stale
        manager.setPaused(true);
        options.showHidden = true;
        manager.notifyOptionsChanged();
        assertTrue(manager.isStale());
        // With hidden albums now shown, Beta returns last: first the favourite alpha, then Gamma
        // and Beta in name-descending order.
        manager.setPaused(false);
        assertEquals(Arrays.asList("alpha", "Gamma", "Beta"), names(await(reload).albums));
    }

    @Test
    public void deleteCopyMoveAndDeleteAlbumChangeFilesAndLibrary() throws Exception {
        // Two images go in Src and one in Dst under the colliding name y.png. Month 1 is February,
        // so date order puts Src (1–2 February) before Dst (3 February).
        final File x = image("DCIM/Src", "x.png", Color.RED, 2020, 1, 1, 12);
        final File y = image("DCIM/Src", "y.png", Color.RED, 2020, 1, 2, 12);
        final File z = image("DCIM/Dst", "y.png", Color.RED, 2020, 1, 3, 12);
        MediaLibrary library = await(reload);
        final Album src = library.albums.get(0);
        final Album dst = library.albums.get(1);

        library = await(new Runnable() {
            @Override
            public void run() {
                // src.images is newest first, so index 1 is x.
                manager.delete(Arrays.asList(src.images.get(1)));
            }
        });
        assertFalse(x.exists());
        assertEquals(Arrays.asList("y.png", "y.png"), names(library.images));

        // The remaining Src image, y, is taken from the fresh library rather than from the src
        // album read before the delete.
        final GalleryImage image = library.getAlbum(src.id).images.get(0);
        final List<Integer> progress = new ArrayList<Integer>();
        final List<String> done = new ArrayList<String>();
        final Callback<Integer> onProgress = new Callback<Integer>() {
            @Override
            public void onResult(Integer count) {
                progress.add(count);
            }
        };
        library = await(new Runnable() {
            @Override
            public void run() {
                manager.addToAlbum(Arrays.asList(image), dst, true, onProgress, new Runnable() {
                    @Override
                    public void run() {
                        done.add("copied");
                    }
                });
            }
        });
        // Because y.png already exists in Dst, the copy gets a numbered name, and it keeps the
        // source's modification time.
        File copy = new File(z.getParent(), "1_y.png");
        assertTrue(y.exists());
        assertTrue(copy.exists());
        assertEquals(y.lastModified(), copy.lastModified());
        // Progress is reported as a count before and after the single file, and the done callback
        // runs exactly once.
        assertEquals(Arrays.asList(0, 1), progress);
        assertEquals(Arrays.asList("copied"), done);
        assertEquals(2, library.getAlbum(dst.id).getImageCount());

        library = await(new Runnable() {
            @Override
            public void run() {
                // The same image is now moved with no done callback. The next free numbered name
                // in Dst is 2_y.png.
                manager.addToAlbum(Arrays.asList(image), dst, false, onProgress, null);
            }
        });
        assertFalse(y.exists());
        assertTrue(new File(z.getParent(), "2_y.png").exists());
        // an emptied folder outside Pictures is no album any more
        assertNull(library.getAlbum(src.id));
        assertEquals(3, library.getAlbum(dst.id).getImageCount());
        assertNull(error);

        library = await(new Runnable() {
            @Override
            public void run() {
                // The album is fetched from the current library rather than from the dst object
                // read before the copy and move.
                manager.deleteAlbum(manager.getLibrary().getAlbum(dst.id));
            }
        });
        // Deleting the album removes the Dst folder itself, and with it every image left in the
        // library.
        assertFalse(z.getParentFile().exists());
        assertNull(library.getAlbum(dst.id));
        assertEquals(0, library.images.size());

        // a write that fails is reported
        await(new Runnable() {
            @Override
            public void run() {
                // The image's file was moved away earlier, so this delete fails. await still
                // expects a library to be posted afterwards, otherwise the test would fail there
                // before the error check.
                manager.delete(Arrays.asList(image));
            }
        });
        assertNotNull(error);
    }

    @Test
    public void colourSwatchKeepsOnlyImagesOfItsColour() throws Exception {
        // Four images are written with clearly separated colours, one for each swatch tested.
        image("Pictures/Colours", "red.png", Color.rgb(200, 30, 20), 2021, 0, 1, 12);
        image("Pictures/Colours", "green.png", Color.rgb(20, 180, 40), 2021, 0, 2, 12);
        image("Pictures/Colours", "blue.png", Color.rgb(30, 40, 220), 2021, 0, 3, 12);
        image("Pictures/Colours", "white.png", Color.WHITE, 2021, 0, 4, 12);
        await(reload);
        // The provider serves the manager's current images, and the adapter built on it reflects
        // the provider's filter in both its count and its items.
        ImageProvider source = new ImageProvider(context) {
            @Override
            public List<GalleryImage> loadImages() {
                return manager.getLibrary().images;
            }
        };
        ImageGridAdapter adapter = new ImageGridAdapter(context, source, ThumbnailSize.Mini, null);

        // Swatches are looked up by colour-family ordinal. Each filter lets through only the image
        // of that colour, and null restores all four.
        source.setFilter(ColorSwatch.swatches.get(ColorFamily.Red.ordinal()));
        assertEquals(1, adapter.getCount());
        assertEquals("red.png", new File(adapter.getItem(0).path).getName());
        source.setFilter(ColorSwatch.swatches.get(ColorFamily.Blue.ordinal()));
        assertEquals(Arrays.asList("blue.png"), names(source.getImages()));
        source.setFilter(ColorSwatch.swatches.get(ColorFamily.White.ordinal()));
        assertEquals(Arrays.asList("white.png"), names(source.getImages()));
        source.setFilter(null);
        assertEquals(4, adapter.getCount());
    }
}
