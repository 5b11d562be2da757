/*
 * Checks IntentUtils' share and MIME lookup in a Robolectric activity, where share is expected to
 * start a chooser that wraps the send intent.
 */
package com.atomicadd.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IntentUtilsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Takes the next intent the activity started, asserts it is a chooser and returns the intent
     * inside it; each call consumes one started intent.
     */
    private Intent sharedIntent() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareSendsEveryUriUnderTheMimeType() {
        List<Uri> uris = Arrays.asList(Uri.parse("file:///sdcard/a.jpg"), Uri.parse("file:///sdcard/b.jpg"));
        IntentUtils.share(activity, uris, "image/jpeg");
        Intent sent = sharedIntent();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals("image/jpeg", sent.getType());
        assertEquals(uris, sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // A one-item sublist must give ACTION_SEND with the single Uri as EXTRA_STREAM, where two
        // items gave ACTION_SEND_MULTIPLE with the whole list.
        IntentUtils.share(activity, uris.subList(1, 2), "image/png");
        sent = sharedIntent();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/png", sent.getType());
        assertEquals(uris.get(1), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void mimeTypeComesFromTheExtensionInAnyCase() {
        // The dotted folder name my.trip must not sway the result, and upper-case JPG must map
        // like jpg.
        assertEquals("image/jpeg", IntentUtils.getMimeType("/sdcard/DCIM/my.trip/IMG_1.JPG"));
        assertEquals("video/mp4", IntentUtils.getMimeType("/sdcard/DCIM/clip.mp4"));
    }
}
