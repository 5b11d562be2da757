package com.belnerio.applegallery.igallery.scan;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.util.ArrayList;
import java.util.List;

public class ScanHelper {

    /**
     * Hands every image and video path to the media scanner, which refreshes their entries.
     */
    public static void scan(Context context, List<String> images, List<String> videos) {
        List<String> paths = new ArrayList<String>(images);
        paths.addAll(videos);
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                paths.toArray(new String[paths.size()]), null, null);
    }
}
