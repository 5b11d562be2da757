/*
 * Drives the test app's three interstitial buttons and checks which ElbeLor listener callbacks
 * fire, through the log lines under the tag "Value". click and closeAd return only the lines
 * logged during one step, one per line, so each assertion covers a single step. The stubs' no-fill
 * switches force failures, and tearDown resets them after each test.
 */
package com.test.elbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;

import com.appnexus.opensdk.SDKSettings;
import com.elbelor.sdk.ElbeLor;
import com.facebook.ads.AdError;
import com.ilauncher.i10oslauncher.ios10s.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The controller is kept, not just the activity, so a test can drive pause, stop and restart.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

    @After
    public void tearDown() {
        AdError.setNoFill(false);
        SDKSettings.setNoFill(false);
    }

    /** Clicks a button, runs what it posted and returns what Valueps' listener logged meanwhile. */
    private String click(int id) {
        // Cleared before the click, so lines logged during setup or earlier steps don't show up.
        ShadowLog.reset();
        controller.get().findViewById(id).performClick();
        return idleLogs();
    }

    private static String idleLogs() {
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder logs = new StringBuilder();
        // Only lines under "Value" are kept; other tags are ignored.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Value")) logs.append(item.msg).append('\n');
        // Cleared again, so the next step starts from an empty log.
        ShadowLog.reset();
        return logs.toString();
    }

    /** The ad dialog on screen, closed as the user would; returns what the listener logged. */
    private static String closeAd() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Ad", shadowOf(dialog).getMessage().toString());
        // The positive button closes the ad as the user would, which should log
        // onClosedInterstitial.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return idleLogs();
    }

    @Test
    public void opensWithLabelledButtonsAndValuepsListener() {
        MainActivity activity = controller.get();
        assertEquals("Cache the start_app interstitial", ((Button) activity.findViewById(R.id.button)).getText().toString());
        assertEquals("Show the cached start_app interstitial", ((Button) activity.findViewById(R.id.button2)).getText().toString());
        assertEquals("Load and show the main interstitial", ((Button) activity.findViewById(R.id.button3)).getText().toString());
        // The listener's enclosing class is Valueps, so it is a nested or anonymous class declared
        // in Valueps.
        assertEquals(Valueps.class, ElbeLor.getInstance().getListener().getClass().getEnclosingClass());
    }

    @Test
    public void stopCancelsLoadingOpenAndStartLiftsIt() {
        controller.get().findViewById(R.id.button3).performClick();
        // Stopping while button3's request is pending cancels the open with CanceledByHandler.
        controller.pause().stop();
        assertTrue(idleLogs().contains("onFailedToOpenInterstitialVPErrorTypeCanceledByHandler"));

        controller.restart().resume();
        // The canceled ad stayed loaded: it is what the next open shows.
        assertEquals("", click(R.id.button3));
        assertEquals("onClosedInterstitial\n", closeAd());
        // Later opens go through the whole flow again and log onReadyToOpenInterstitial.
        assertEquals("onReadyToOpenInterstitial\n", click(R.id.button3));
        assertEquals("onClosedInterstitial\n", closeAd());
    }

    @Test
    public void cacheThenShowStartApp() {
        // Showing before anything is cached fails with NoCachedInterstitial.
        assertTrue(click(R.id.button2).contains("onFailedToOpenInterstitialVPErrorTypeNoCachedInterstitial"));

        AdError.setNoFill(true);
        assertEquals("onFailedToCacheInterstitial\n", click(R.id.button));
        AdError.setNoFill(false);

        assertEquals("onCachedInterstitial\n", click(R.id.button));
        // Caching again while an ad is already cached fails.
        assertEquals("onFailedToCacheInterstitial\n", click(R.id.button));
        assertEquals("onReadyToOpenInterstitial\n", click(R.id.button2));
        assertEquals("onClosedInterstitial\n", closeAd());
        // Showing used up the cached ad, so the next show fails again.
        assertTrue(click(R.id.button2).contains("VPErrorTypeNoCachedInterstitial"));
    }

    @Test
    public void loadAndShowMainPassesOnToTheChainsEnd() {
        assertEquals("onReadyToOpenInterstitial\n", click(R.id.button3));
        assertEquals("onClosedInterstitial\n", closeAd());

        AdError.setNoFill(true);
        String logs = click(R.id.button3);
        // With Facebook failing, the main placement fails first, and then the chain's end reports
        // NoFill, in that order.
        assertTrue(logs, logs.contains("onFailedToOpenInterstitialmain\nonFailedToOpenInterstitialVPErrorTypeNoFill"));
        assertNotNull(ShadowAlertDialog.getLatestDialog());
        // The latest dialog is not showing, so the failed request put no ad on screen.
        assertTrue(!ShadowAlertDialog.getLatestDialog().isShowing());
    }
}
