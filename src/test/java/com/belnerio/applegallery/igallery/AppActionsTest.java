package com.belnerio.applegallery.igallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActionsTest {
    private static final String STORE_PAGE =
            "https://play.google.com/store/apps/details?id=com.belnerio.applegallery.igallery";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** The intent a chooser offers, or the intent itself. */
    private Intent started() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Intent.ACTION_CHOOSER.equals(intent.getAction())
                ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    @Test
    public void feedbackIsAnEmailNamingTheAppAndVersion() {
        AppActions.sendFeedback(activity);
        Intent mail = started();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("iGallery 1.0"));
    }

    @Test
    public void sharingTheAppSendsATextWithItsLink() {
        AppActions.shareApp(activity);
        Intent share = started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(STORE_PAGE));
    }

    @Test
    public void ratingOpensTheStorePage() {
        AppRating.rate(activity);
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(STORE_PAGE, view.getDataString());
    }
}
