package com.belnerio.applegallery.igallery;

import android.app.Activity;
import android.os.Bundle;

import com.belnerio.applegallery.igallery.moments.AppPreferences;

/**
 * What the gallery does once per start.
 */
public class AppStart {

    public static void init(Activity activity, Bundle savedInstanceState) {
        // A recreated screen is not a new start.
        if (savedInstanceState == null) {
            AppPreferences.getInstance(activity).recordFirstInstall();
        }
    }
}
