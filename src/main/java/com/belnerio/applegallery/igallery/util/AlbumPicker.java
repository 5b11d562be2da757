package com.belnerio.applegallery.igallery.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.belnerio.applegallery.igallery.R;
import com.belnerio.applegallery.igallery.mediaview.Album;
import com.belnerio.applegallery.igallery.mediaview.MediaManager;

import java.util.List;

import bolts.Task;
import bolts.TaskCompletionSource;

/**
 * Lets the user pick one of the library's albums. The task completes with the album, or is
 * cancelled when the dialog is closed without a pick.
 */
public class AlbumPicker {

    public static Task<Album> show(Activity activity) {
        final TaskCompletionSource<Album> result = new TaskCompletionSource<Album>();
        final List<Album> albums = MediaManager.getInstance(activity).getLibrary().albums;
        CharSequence[] names = new CharSequence[albums.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = albums.get(i).name;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.choose_album)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.trySetResult(albums.get(which));
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // does nothing once an album is picked
                        result.trySetCancelled();
                    }
                })
                .show();
        return result.getTask();
    }
}
