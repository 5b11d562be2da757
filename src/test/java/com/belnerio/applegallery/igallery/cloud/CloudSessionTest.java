/*
 * Checks that backing out of an account sign-in leaves nothing behind. It starts a sign-in on an
 * AmazonSession built over the SyncStore, answers the dialog with the negative button, and then
 * asserts three things: the returned task is cancelled, the session is not signed in, and the
 * store holds no account under the session's key.
 */
package com.belnerio.applegallery.igallery.cloud;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.belnerio.applegallery.igallery.cloud.amazon.AmazonSession;
import com.belnerio.applegallery.igallery.cloud.store.SyncStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import bolts.Task;

@RunWith(RobolectricTestRunner.class)
public class CloudSessionTest {
    /**
     * The activity is fully set up so the sign-in dialog has a context to show in. The same store
     * instance is handed to the session, so the last assertion reads the store the session was
     * given.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final SyncStore store = SyncStore.getInstance(activity);

    /** Answers the stand-in's sign-in screen. */
    private void answer(String name, int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(button).performClick();
        // Draining the main looper runs the work the click posted, so the task's outcome is
        // settled before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cancelledSignInStoresNothing() {
        CloudSession session = new AmazonSession(activity, store);
        Task<String> signedIn = session.signIn(activity);
        answer("bob", DialogInterface.BUTTON_NEGATIVE);

        assertTrue(signedIn.isCancelled());
        assertFalse(session.isSignedIn());
        assertFalse(store.getAccounts().containsKey(session.getAccountKey()));
    }
}
