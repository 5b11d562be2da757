/*
 * Checks two DialogUtils helpers on a plain Activity. confirm's bolts Task ends completed on the
 * positive button, and cancelled on the negative button or when the dialog is cancelled.
 * showActions lists NamedRunnables by name and runs only the one picked.
 */
package com.belnerio.applegallery.igallery.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import bolts.Task;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * button 0 stands for cancelling the dialog, as back would; it can't clash with the real
     * buttons, since BUTTON_POSITIVE is -1 and BUTTON_NEGATIVE is -2.
     */
    private Task<Void> confirmThen(int button) {
        Task<Void> task = DialogUtils.confirm(activity, "Delete?", "Sure");
        // A new dialog is made on each call, so the latest dialog belongs to this confirm.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (button == 0) {
            dialog.cancel();
        } else {
            dialog.getButton(button).performClick();
        }
        // Idling runs posted work, so the task's state is settled before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return task;
    }

    @Test
    public void confirmCompletesOnYesAndIsCancelledOnNoOrBack() {
        Task<Void> yes = confirmThen(DialogInterface.BUTTON_POSITIVE);
        assertTrue(yes.isCompleted());
        // Completed alone isn't enough, because a cancelled bolts Task also reports completed.
        assertFalse(yes.isCancelled());
        assertTrue(confirmThen(DialogInterface.BUTTON_NEGATIVE).isCancelled());
        assertTrue(confirmThen(0).isCancelled());
    }

    @Test
    public void showActionsRunsThePickedAction() {
        final List<String> ran = new ArrayList<String>();
        DialogUtils.showActions(activity,
                new NamedRunnable("Hide") {
                    @Override
                    public void run() {
                        // name comes from the NamedRunnable constructor, so the list records which
                        // action ran.
                        ran.add(name);
                    }
                },
                new NamedRunnable("Delete") {
                    @Override
                    public void run() {
                        ran.add(name);
                    }
                });
        ShadowAlertDialog dialog = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
        // Items appear in argument order, so index 1 is "Delete".
        assertEquals("Delete", dialog.getItems()[1].toString());
        dialog.clickOnItem(1);
        // Only the picked action ran; "Hide" never did.
        assertEquals("[Delete]", ran.toString());
    }
}
