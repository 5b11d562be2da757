/*
 * Checks ToolbarHider: toggle hides the toolbar and sets the BARS system UI flags, and a second
 * toggle clears them and shows it again. A system UI change that clears those flags also shows the
 * toolbar. A listener records each reported change in changes, so the tests also check that each
 * change is reported once and in order.
 */
package com.belnerio.applegallery.igallery.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolbarHiderTest {
    /**
     * The assertions mask with BARS, so any other system UI flags on the view don't matter.
     */
    private static final int BARS = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final View view = new View(activity);
    /**
     * Holds the shown value of each reported change, e.g. hide then show gives [false, true].
     */
    private final List<Boolean> changes = new ArrayList<Boolean>();

    private ToolbarHider hider() {
        ToolbarHider hider = ToolbarHider.create(activity, view, BARS);
        hider.init();
        hider.setListener(new ToolbarVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean shown) {
                changes.add(shown);
            }
        });
        return hider;
    }

    @Test
    public void toggleHidesToolbarAndSystemBarsThenShowsThem() {
        ToolbarHider hider = hider();
        hider.toggle();
        assertFalse(hider.isShown());
        // Both bar flags are set on the view while the toolbar is hidden.
        assertEquals(BARS, view.getSystemUiVisibility() & BARS);
        hider.toggle();
        assertTrue(hider.isShown());
        assertEquals(0, view.getSystemUiVisibility() & BARS);
        assertEquals("[false, true]", changes.toString());
    }

    @Test
    public void systemBarsComingBackShowTheToolbar() {
        ToolbarHider hider = hider();
        hider.toggle();
        // Imitates the system showing its bars again, all flags clear, without a toggle; the hider
        // follows by showing the toolbar and reporting true.
        view.dispatchSystemUiVisibilityChanged(0);
        assertTrue(hider.isShown());
        assertEquals("[false, true]", changes.toString());
    }
}
