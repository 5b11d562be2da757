/*
 * Runs one flow across MomentsActivity and SettingsActivity: an Amazon account is linked from the
 * Sync tab and then logged out in settings. The same SyncStore instance is read after each step on
 * both screens. After the logout, the Sync tab's list is checked again once the gallery has paused
 * and resumed.
 */
package com.belnerio.applegallery.igallery.sync;

import static com.belnerio.applegallery.igallery.SettingsScreenTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.*;
import android.widget.*;

import com.belnerio.applegallery.igallery.*;
import com.belnerio.applegallery.igallery.cloud.amazon.AmazonSession;
import com.belnerio.applegallery.igallery.cloud.store.SyncStore;
import com.belnerio.applegallery.igallery.moments.MomentsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SyncTabTest {

    /** Links an account on the Sync tab, then logs it out in the settings. */
    @Test
    public void addLinkageListsTheAccountAndLogoutInSettingsDropsIt() {
        ActivityController<MomentsActivity> gallery = Robolectric.buildActivity(MomentsActivity.class).setup();
        SyncStore store = SyncStore.getInstance(gallery.get());
        MenuItem add = ((Toolbar) gallery.get().findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_add_linkage);
        // The add-linkage action is hidden on the first tab and shows once page 1, the Sync tab,
        // is current.
        assertFalse(add.isVisible());
        ((ViewPager) gallery.get().findViewById(R.id.tabcontent)).setCurrentItem(1);
        ListView accounts = gallery.get().findViewById(R.id.accounts);
        // With no accounts linked, the list shows its empty view.
        assertEquals(View.VISIBLE, accounts.getEmptyView().getVisibility());
        assertTrue(add.isVisible());
        shadowOf(gallery.get()).clickMenuItem(R.id.action_add_linkage);
        // Item 1 of the provider list stores its account under the key "Amazon", and the dialog's
        // EditText takes the account name.
        shadowOf(dialog()).clickOnItem(1);
        ((EditText) shadowOf(dialog()).getView()).setText("bob");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("bob", store.getAccounts().get("Amazon"));
        // The list shows each account as provider, colon and name.
        assertEquals("Amazon: bob", accounts.getAdapter().getItem(0));

        SettingsActivity screen = settings(gallery.get()).get();
        // The Facebook button is gone while only an Amazon account is linked.
        assertEquals(View.GONE, screen.findViewById(R.id.buttonFacebook).getVisibility());
        screen.findViewById(R.id.buttonAmazon).performClick();
        // The negative button keeps the account and leaves settings open.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(store.getAccounts().isEmpty() || screen.isFinishing());
        screen.findViewById(R.id.buttonAmazon).performClick();
        // The positive button logs out, shows a toast, finishes settings, empties the store and
        // leaves a new AmazonSession signed out.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Logged out", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing() && store.getAccounts().isEmpty());
        assertFalse(new AmazonSession(screen, store).isSignedIn());
        // The accounts list is checked after a pause and resume, the point at which the tab
        // reflects the store change.
        gallery.pause().resume();
        assertEquals(0, accounts.getCount());
    }
}
