/*
 * Builds two kinds of alert dialog: confirm turns a yes/no question into a Bolts task, and
 * showActions lists NamedRunnables and runs the picked one through UiUtils.showChoiceDialog.
 */
package com.belnerio.applegallery.igallery.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import bolts.Task;
import bolts.TaskCompletionSource;

public class DialogUtils {

    /**
     * Asks the question; the task completes when the user confirms and is cancelled when the user
     * declines or backs out.
     */
    public static Task<Void> confirm(Context context, String message, String title) {
        // The try-setters keep the task's first outcome, so any later click or cancel after
        // completion is ignored.
        final TaskCompletionSource<Void> result = new TaskCompletionSource<Void>();
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.trySetResult(null);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.trySetCancelled();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Backing out of the dialog lands here; without this listener the task
                        // would stay pending for good.
                        result.trySetCancelled();
                    }
                })
                .show();
        return result.getTask();
    }

    /**
     * Lists the actions by name and runs the one the user picks.
     */
    public static void showActions(Context context, final NamedRunnable... actions) {
        // Names are read in argument order, so row i of the dialog maps back to actions[i].
        CharSequence[] names = new CharSequence[actions.length];
        for (int i = 0; i < actions.length; i++) {
            names[i] = actions[i].name;
        }
        UiUtils.showChoiceDialog(context, new Callback<Integer>() {
            @Override
            public void onResult(Integer which) {
                // which is the tapped row's index, unboxed here to index the array.
                actions[which].run();
            }
        }, names);
    }
}
