/*
 * Drives SettingsActivity through Robolectric as a user would: open starts the gallery, waits
 * until its media has loaded and clicks its settings menu item. Tests then click views, press
 * dialog buttons and check started intents, preferences, toasts and BillingClient logs.
 * BillingClient's test flag stands for the premium purchase and is reset after each test, and back
 * returns to the gallery, taking over the restarted one when it restarts itself.
 */
package com.belnerio.applegallery.igallery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import com.belnerio.applegallery.igallery.mediaview.MediaManager;
import com.belnerio.applegallery.igallery.moments.*;
import com.belnerio.applegallery.igallery.stubs.BillingClient;
import com.belnerio.applegallery.igallery.util.UiUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.*;

/** The settings screen as the user opens it from the gallery's settings item. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    private ActivityController<MomentsActivity> gallery;
    private ActivityController<SettingsActivity> settings;
    private final AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());

    /**
     * Clears the purchase flag so a premium state set by one test does not carry into the next.
     */
    @After
    public void unpaid() {
        BillingClient.setPurchasedForTest(false);
    }

    /**
     * Idles the main looper first so a dialog posted by the last action is shown, then returns the
     * latest alert dialog, which is null when none has been shown.
     */
    public static AlertDialog dialog() {
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Idles again after the click so what it set off, such as a further dialog, has already run
     * when the test checks.
     */
    public static void press(int button) {
        dialog().getButton(button).performClick();
        dialog();
    }

    /**
     * Clicks the gallery's settings item and builds SettingsActivity from the intent the gallery
     * started, so the screen gets whatever extras the gallery puts in it.
     */
    public static ActivityController<SettingsActivity> settings(Activity gallery) {
        shadowOf(gallery).clickMenuItem(R.id.action_settings);
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(gallery).getNextStartedActivity()).setup();
    }

    private void open() throws Exception {
        gallery = Robolectric.buildActivity(MomentsActivity.class).setup();
        MomentsActivityTest.waitFor(() -> MediaManager.getInstance(gallery.get()).isLoaded());
        settings = settings(gallery.get());
    }

    /** Back to the gallery (or the one it restarted as); its tab count. */
    private int back() {
        // Takes the gallery through pause, stop, restart and resume, as when settings close; if
        // that starts a new MomentsActivity, the controller is replaced so the tab count comes
        // from the restarted gallery.
        gallery.pause().stop().restart().resume();
        dialog();
        Intent restart = shadowOf(gallery.get()).getNextStartedActivity();
        if (restart != null) {
            gallery = Robolectric.buildActivity(MomentsActivity.class, restart).setup();
        }
        return ((ViewPager) gallery.get().findViewById(R.id.tabcontent)).getAdapter().getCount();
    }

    private TextView view(int id) {
        return settings.get().findViewById(id);
    }

    private Spinner themes() {
        return settings.get().findViewById(R.id.themeSpinner);
    }

    private Object badge(Theme theme) {
        return ((TextView) themes().getAdapter().getDropDownView(theme.ordinal(), null, themes())).getCompoundDrawables()[0];
    }

    private Intent click(int id) {
        view(id).performClick();
        return started();
    }

    private Intent started() {
        Intent i = shadowOf(settings.get()).getNextStartedActivity();
        // A chooser is swapped for the intent it wraps, so tests check the share or send itself;
        // null when nothing was started.
        return i != null && i.hasExtra(Intent.EXTRA_INTENT) ? (Intent) i.getParcelableExtra(Intent.EXTRA_INTENT) : i;
    }

    @Test
    public void themeSpinnerShowsTheStoredThemeAndAppliesOnlyAvailableOnes() throws Exception {
        // Sea shows a badge and choosing it leaves Dark selected with one BillingClient log, while
        // Sky shows none and applies at once, its primary color 0xFF03A9F4 carrying over to the
        // gallery on return.
        prefs.setTheme(Theme.Dark);
        open();
        assertEquals("iGallery 1.0", view(R.id.name_version).getText().toString());
        assertNotNull(view(R.id.themeLabel).getCompoundDrawables()[0]);
        assertNull(badge(Theme.Sky));
        assertNotNull(badge(Theme.Sea));
        themes().setSelection(Theme.Sea.ordinal());
        dialog();
        assertEquals(Theme.Dark.ordinal(), themes().getSelectedItemPosition());
        assertEquals(1, ShadowLog.getLogsForTag("BillingClient").size());
        themes().setSelection(Theme.Sky.ordinal());
        dialog();
        assertEquals(0xFF03A9F4, UiUtils.resolveColor(R.attr.colorPrimary, settings.get()));
        back();
        assertEquals(0xFF03A9F4, UiUtils.resolveColor(R.attr.colorPrimary, gallery.get()));
    }

    @Test
    public void hideSyncNeedsPremiumThenTheGalleryRestartsWithoutTheTab() throws Exception {
        open();
        // Without premium the switch stays off and a dialog opens: positive leads to one
        // BillingClient log, neutral starts an ACTION_SENDTO and negative closes it with hide sync
        // still off.
        click(R.id.switchHideSync);
        assertFalse(((Checkable) view(R.id.switchHideSync)).isChecked());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, ShadowLog.getLogsForTag("BillingClient").size());
        click(R.id.switchHideSync);
        press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(Intent.ACTION_SENDTO, started().getAction());
        click(R.id.switchHideSync);
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog().isShowing() || prefs.isHideSync());

        // With premium the switch applies and the restarted gallery has 2 tabs; turning it off
        // again brings back 3.
        BillingClient.setPurchasedForTest(true);
        click(R.id.switchHideSync);
        assertEquals(2, back());
        settings = settings(gallery.get());
        assertTrue(((Checkable) view(R.id.switchHideSync)).isChecked());
        click(R.id.switchHideSync);
        assertEquals(3, back());
    }

    @Test
    public void scanHelpFeedbackRateAndShareHandOn() throws Exception {
        settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        // Opened on its own, without the gallery, scan only toasts cannot_scan; after two files
        // are created in DCIM and the gallery opens, scan hands both paths to the media scanner.
        click(R.id.scan);
        assertEquals(settings.get().getString(R.string.cannot_scan), ShadowToast.getTextOfLatestToast());
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.mkdirs();
        new File(dcim, "a.jpg").createNewFile();
        new File(dcim, "b.mp4").createNewFile();
        open();
        click(R.id.scan);
        assertEquals(new HashSet<String>(Arrays.asList(dcim + "/a.jpg", dcim + "/b.mp4")),
                ShadowMediaScannerConnection.getSavedPaths());
        // Help and rate must both open the store page of the app's package, feedback's subject
        // must hold the name and version, and share's text must hold that page.
        String page = "https://play.google.com/store/apps/details?id=" + gallery.get().getPackageName();
        assertEquals(page, click(R.id.help).getDataString());
        assertTrue(click(R.id.feedback).getStringExtra(Intent.EXTRA_SUBJECT).contains("iGallery 1.0"));
        assertEquals(page, click(R.id.rate).getDataString());
        assertTrue(click(R.id.share).getStringExtra(Intent.EXTRA_TEXT).contains(page));
    }

    @Test
    public void freeUpgradeLabelAndUnlockIntentOpenTheInviteOnce() throws Exception {
        open();
        assertEquals("Unlock themes for free", view(R.id.freeUpgrade).getText().toString());
        click(R.id.freeUpgrade);
        assertTrue(dialog().isShowing());
        // With first_installed_version set to 0 the label reads Upgrade for free, and once
        // purchased the item is hidden.
        gallery.get().getSharedPreferences("Preference1", 0).edit().putInt("first_installed_version", 0).apply();
        settings = settings(gallery.get());
        assertEquals("Upgrade for free", view(R.id.freeUpgrade).getText().toString());
        BillingClient.setPurchasedForTest(true);
        settings = settings(gallery.get());
        assertEquals(View.GONE, view(R.id.freeUpgrade).getVisibility());

        // The unlock intent opens its invite dialog on start; after it is dismissed, recreating
        // the activity must not show it again.
        settings = Robolectric.buildActivity(SettingsActivity.class,
                SettingsActivity.createOpenUnlockThemeIntent(gallery.get(), true)).setup();
        dialog().dismiss();
        dialog();
        settings.recreate();
        assertFalse(dialog().isShowing());
    }

    @Test
    public void fiveDebugTapsOfferKeyHashAndDebugAgent() throws Exception {
        open();
        shadowOf(gallery.get().getPackageManager()).getInternalMutablePackageInfo(gallery.get().getPackageName())
                .signatures = new Signature[]{new Signature("0102")};
        // Four taps show no dialog and the fifth opens a list whose first item writes keyhash.txt
        // from the signature set above; a sixth tap reopens it and the second item starts
        // DebugAgent.
        for (int i = 0; i < 4; i++) {
            click(R.id.debug_en);
        }
        assertNull(dialog());
        click(R.id.debug_en);
        shadowOf(dialog()).clickOnItem(0);
        assertEquals("Written", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(gallery.get().getExternalFilesDir(null), "keyhash.txt").exists());
        click(R.id.debug_en);
        shadowOf(dialog()).clickOnItem(1);
        assertEquals("DebugAgent started", ShadowToast.getTextOfLatestToast());
    }
}
