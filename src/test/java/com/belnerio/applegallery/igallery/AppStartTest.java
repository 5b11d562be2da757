/*
 * Checks that AppStart.init writes the first installed version to the Preference1 preferences on a
 * start with no saved state, and writes nothing when a saved Bundle is given.
 */
package com.belnerio.applegallery.igallery;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Reads first_installed_version, giving -1 when it was never written.
     */
    private int recordedVersion() {
        return activity.getSharedPreferences("Preference1", Context.MODE_PRIVATE)
                .getInt("first_installed_version", -1);
    }

    @Test
    public void aFreshStartRecordsTheFirstInstall() {
        AppStart.init(activity, null);
        assertEquals(1, recordedVersion());
    }

    @Test
    public void aRecreatedScreenIsNoStart() {
        // A non-null Bundle is how a recreated activity starts, so the version must stay
        // unwritten.
        AppStart.init(activity, new Bundle());
        assertEquals(-1, recordedVersion());
    }
}
