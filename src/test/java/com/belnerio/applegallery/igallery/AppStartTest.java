package com.belnerio.applegallery.igallery;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.belnerio.applegallery.igallery.moments.AppPreferences;
import com.belnerio.applegallery.igallery.util.SingletonFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void freshPreferences() throws Exception {
        // The singleton outlives a test's application; let it bind to this one.
        Field instance = SingletonFactory.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(AppPreferences.factory, null);
    }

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
        AppStart.init(activity, new Bundle());
        assertEquals(-1, recordedVersion());
    }
}
