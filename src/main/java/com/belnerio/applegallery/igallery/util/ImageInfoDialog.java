/*
 * Gathers facts about one image file and shows them in a dialog with a single OK button.
 */
package com.belnerio.applegallery.igallery.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.text.format.DateFormat;
import android.text.format.Formatter;

import com.belnerio.applegallery.igallery.R;

import java.io.File;
import java.util.Date;

/**
 * Shows an image file's path, size, date and dimensions.
 */
public class ImageInfoDialog {

    public static void show(Activity activity, String path) {
        File file = new File(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile reads only the image header and fills outWidth
        // and outHeight without allocating pixels; if the file cannot be decoded, both are -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // lastModified returns 0 for a missing file, so the date shown is then the epoch start;
        // length likewise gives 0.
        Date date = new Date(file.lastModified());
        String message = activity.getString(R.string.image_info, path,
                Formatter.formatFileSize(activity, file.length()),
                DateFormat.getDateFormat(activity).format(date) + " "
                        + DateFormat.getTimeFormat(activity).format(date),
                options.outWidth, options.outHeight);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.image_info_title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
