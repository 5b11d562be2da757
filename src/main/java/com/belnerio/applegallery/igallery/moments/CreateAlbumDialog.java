package com.belnerio.applegallery.igallery.moments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belnerio.applegallery.igallery.R;
import com.belnerio.applegallery.igallery.mediaview.MediaManager;

import java.io.File;

import bolts.Task;
import bolts.TaskCompletionSource;

/**
 * Asks for a new album's name and makes its folder in the pictures folder. The task completes
 * with the folder once it is made and is cancelled when the user backs out.
 */
class CreateAlbumDialog {

    static Task<File> show(final Activity activity) {
        final TaskCompletionSource<File> result = new TaskCompletionSource<File>();
        final EditText nameInput = new EditText(activity);
        nameInput.setSingleLine();
        nameInput.setHint(R.string.album_name);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.new_album)
                .setView(nameInput)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Does nothing when the album was already made.
                result.trySetCancelled();
            }
        });
        dialog.show();
        // Set after show, so an empty name keeps the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameInput.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    nameInput.setError(activity.getString(R.string.album_name_empty));
                    return;
                }
                File folder = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), name);
                if (!folder.mkdirs() && !folder.isDirectory()) {
                    Toast.makeText(activity, R.string.cannot_create_album, Toast.LENGTH_SHORT).show();
                    return;
                }
                result.trySetResult(folder);
                MediaManager.getInstance(activity).refresh();
                dialog.dismiss();
            }
        });
        return result.getTask();
    }
}
