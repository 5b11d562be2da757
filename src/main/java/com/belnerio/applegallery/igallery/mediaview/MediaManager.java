/*
 * Scans external storage for image and video files and turns each scan into a MediaLibrary posted
 * on bus. Every scan, and any file work before it (deleting, copying or moving into an album,
 * deleting an album), runs as one task on a single background thread, so writes and reloads never
 * overlap and each write is followed by a fresh scan. The scan result is handed to the main
 * thread, where hidden albums are dropped, the rest are ordered by display options and album
 * settings, and the library is stored and posted. Storage changes reported by the media store call
 * refresh, which reloads at once or, while paused, only marks the library stale.
 */
package com.belnerio.applegallery.igallery.mediaview;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import com.belnerio.applegallery.igallery.mediaview.options.DisplayOptions;
import com.belnerio.applegallery.igallery.mediaview.options.DisplayOptionsStore;
import com.belnerio.applegallery.igallery.mediaview.options.SortType;
import com.belnerio.applegallery.igallery.mediaview.settings.AlbumSettings;
import com.belnerio.applegallery.igallery.mediaview.settings.AlbumSettingsManager;
import com.belnerio.applegallery.igallery.util.Callback;
import com.belnerio.applegallery.igallery.util.ContextSingleton;
import com.belnerio.applegallery.igallery.util.SingletonFactory;
import com.google.common.collect.ComparisonChain;
import com.google.common.eventbus.EventBus;
import com.google.common.io.Files;
import com.google.common.primitives.Longs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Reads the photos and videos in external storage and posts each new MediaLibrary on bus. An album
 * is a folder that holds images (or any folder right under Pictures, where albums are made); an
 * image is a file and its date. Loads and writes run one at a time on a background thread; the
 * library is posted, and callbacks run, on the main thread.
 */
public class MediaManager extends ContextSingleton {
    private static final String TAG = "MediaManager";
    /**
     * Matched against the lower-cased file name and must match the whole name, so "a.JPG" counts
     * and "a.jpg.tmp" does not.
     */
    private static final Pattern IMAGE = Pattern.compile(".*\\.(jpe?g|png|gif|bmp|webp)");
    private static final Pattern VIDEO = Pattern.compile(".*\\.(mp4|3gp|mkv|webm)");
    /**
     * Sorts by date descending, then by path ascending, so images with equal dates still get a
     * fixed order.
     */
    private static final Comparator<GalleryImage> NEWEST_FIRST = new Comparator<GalleryImage>() {
        @Override
        public int compare(GalleryImage a, GalleryImage b) {
            return ComparisonChain.start().compare(b.date, a.date).compare(a.path, b.path).result();
        }
    };
    private static final SingletonFactory<MediaManager> factory = new SingletonFactory<MediaManager>() {
        @Override
        protected MediaManager create(Context context) {
            return new MediaManager(context);
        }
    };
    public final EventBus bus = new EventBus();
    /**
     * One thread runs every write and scan in the order they were asked for.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private MediaLibrary library = MediaLibrary.EMPTY;
    /**
     * Starts true, so callers see a need to load before the first scan.
     */
    private boolean stale = true;
    private boolean paused;

    private MediaManager(Context context) {
        super(context);
        // Storage changed by other apps
        context.getContentResolver().registerContentObserver(MediaStore.Files.getContentUri("external"), true,
                new ContentObserver(main) {
                    @Override
                    public void onChange(boolean selfChange) {
                        refresh();
                    }
                });
    }

    public static MediaManager getInstance(Context context) {
        return factory.get(context);
    }

    /** The last library posted, or an empty one before the first load. */
    public MediaLibrary getLibrary() {
        return library;
    }

    public boolean isLoaded() {
        // Compares by identity: any posted library, even one with no images, counts as loaded.
        return library != MediaLibrary.EMPTY;
    }

    /** True until the first load, and whenever storage or options changed since the last. */
    public boolean isStale() {
        return stale;
    }

    /** While paused, changes only mark the library stale; the caller reloads on resume. */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void refresh() {
        stale = true;
        if (!paused) {
            // While paused, the flag stays true and nothing runs until a caller reloads.
            reload();
        }
    }

    public void notifyOptionsChanged() {
        refresh();
    }

    public void reload() {
        // Cleared when the load is queued, not when it finishes.
        stale = false;
        load(null, null);
    }

    public void delete(Collection<GalleryImage> items) {
        // Copied so that later changes to the caller's collection cannot affect the background
        // task.
        final List<GalleryImage> images = new ArrayList<GalleryImage>(items);
        load(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return deleteFiles(images);
            }
        }, null);
    }

    /**
     * Copies or moves the images into the album's folder, keeping their dates. progress gets the
     * number of images done, from 0 to all of them; done runs once the new library is posted.
     */
    public void addToAlbum(Collection<GalleryImage> items, final Album album, final boolean copy,
            final Callback<Integer> progress, Runnable done) {
        final List<GalleryImage> images = new ArrayList<GalleryImage>(items);
        load(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // An album's id is its folder path, as set by scan.
                File folder = new File(album.id);
                for (int i = 0; i < images.size(); i++) {
                    // Progress is posted before each image, giving 0 to size-1, and the loop's
                    // final post gives size.
                    post(progress, i);
                    File source = new File(images.get(i).path);
                    // An image already in the target folder is skipped.
                    if (folder.equals(source.getParentFile())) {
                        continue;
                    }
                    File target = new File(folder, source.getName());
                    // Finds a free name: if a.jpg exists it tries 1_a.jpg, then 2_a.jpg, and so
                    // on.
                    for (int n = 1; target.exists(); n++) {
                        target = new File(folder, n + "_" + source.getName());
                    }
                    // A move tries a rename first; a copy, or a move whose rename failed, copies
                    // the bytes.
                    if (copy || !source.renameTo(target)) {
                        Files.copy(source, target);
                        // Keeps the file time because an image's date, and so its place in the
                        // newest-first order, is its last-modified time.
                        target.setLastModified(source.lastModified());
                        if (!copy && !source.delete()) {
                            // A failed delete after copying stops the loop, leaving the remaining
                            // images where they were, and reports failure.
                            return false;
                        }
                    }
                }
                post(progress, images.size());
                return true;
            }
        }, done);
    }

    /** Deletes the album's images, and its folder if nothing else is left in it. */
    public void deleteAlbum(final Album album) {
        load(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                boolean deleted = deleteFiles(album.images);
                // File.delete removes only an empty directory, so the folder stays if anything
                // else is left in it.
                new File(album.id).delete();
                return deleted;
            }
        }, null);
    }

    private static boolean deleteFiles(List<GalleryImage> images) {
        boolean deleted = true;
        for (GalleryImage image : images) {
            // Uses &= so every file is still tried after one delete fails; the result is false if
            // any failed.
            deleted &= new File(image.path).delete();
        }
        return deleted;
    }

    private void post(final Callback<Integer> progress, final int done) {
        main.post(new Runnable() {
            @Override
            public void run() {
                progress.onResult(done);
            }
        });
    }

    /** Runs work (if any) in the background, then loads and posts the library. */
    private void load(final Callable<Boolean> work, final Runnable done) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean written = true;
                if (work != null) {
                    try {
                        // Any exception from the work is logged and treated as a failed write; the
                        // scan and post still happen.
                        written = work.call();
                    } catch (Exception e) {
                        Log.e(TAG, "write failed", e);
                        written = false;
                    }
                }
                final boolean failed = !written;
                // Each load fills a new library, so a posted one is never changed by a later scan.
                final MediaLibrary found = new MediaLibrary();
                File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                File root = Environment.getExternalStorageDirectory();
                scan(root, pictures, found);
                // where the public Pictures folder is not inside the storage root (as on test hosts)
                if (!pictures.getPath().startsWith(root.getPath() + File.separator)) {
                    // Scans Pictures separately when its path is not under the storage root, since
                    // the root scan would not reach it.
                    scan(pictures, pictures, found);
                }
                // Each album's images are sorted during the scan; this sort merges all of them
                // into one newest-first list.
                Collections.sort(found.images, NEWEST_FIRST);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failed) {
                            // The error is posted before the library, so listeners hear of the
                            // failure first.
                            bus.post(new GalleryError());
                        }
                        publish(found);
                        if (done != null) {
                            done.run();
                        }
                    }
                });
            }
        });
    }

    private static void scan(File folder, File pictures, MediaLibrary found) {
        File[] files = folder.listFiles();
        // A folder with a .nomedia file is skipped along with all of its subfolders, as is one
        // that cannot be listed.
        if (files == null || new File(folder, ".nomedia").exists()) {
            return;
        }
        List<GalleryImage> images = new ArrayList<GalleryImage>();
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.US);
            // Names starting with a dot are skipped, whether they are files or folders.
            if (name.startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                scan(file, pictures, found);
            } else if (IMAGE.matcher(name).matches()) {
                images.add(new GalleryImage(file.getPath(), file.lastModified()));
            } else if (VIDEO.matcher(name).matches()) {
                found.videos.add(new GalleryVideo(file.getPath()));
            }
        }
        // A folder becomes an album if it holds images or sits directly under Pictures, so an
        // album just made there shows up while still empty.
        if (!images.isEmpty() || folder.getParentFile().equals(pictures)) {
            Collections.sort(images, NEWEST_FIRST);
            // An album's date is its newest image's date, or the folder's own time when it is
            // empty.
            long date = images.isEmpty() ? folder.lastModified() : images.get(0).date;
            found.albums.add(new Album(folder.getPath(), folder.getName(), images, date));
            found.images.addAll(images);
        }
    }

    /** Leaves out hidden albums unless shown, orders the rest and posts the library. */
    private void publish(MediaLibrary found) {
        final DisplayOptions options = DisplayOptionsStore.getInstance(context).get();
        final Map<String, AlbumSettings> settings = AlbumSettingsManager.getInstance(context).getSettings();
        List<Album> albums = new ArrayList<Album>();
        for (Album album : found.albums) {
            // settings.get never gives null, because AlbumSettingsManager creates an entry for any
            // id not seen before.
            if (options.showHidden || !settings.get(album.id).hidden) {
                albums.add(album);
            }
        }
        Collections.sort(albums, new Comparator<Album>() {
            @Override
            public int compare(Album a, Album b) {
                // By name, case is ignored; otherwise albums are ordered by date.
                int order = options.sortType == SortType.Name ? a.name.compareToIgnoreCase(b.name)
                        : Longs.compare(a.date, b.date);
                // favourites first, whatever the direction
                return ComparisonChain.start()
                        .compareTrueFirst(settings.get(a.id).favorite, settings.get(b.id).favorite)
                        .compare(options.ascending ? order : -order, 0)
                        .result();
            }
        });
        // Hidden albums are left out of albums, but their images stay in the images list.
        library = new MediaLibrary(found.images, found.videos, albums);
        bus.post(library);
    }
}
