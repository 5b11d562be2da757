package com.git.with;

import android.app.Activity;

import com.elbelor.sdk.ElbeLor;
import com.test.elbelor.Valueps;

/**
 * The app's ad calls: an interstitial per placement, through the ElbeLor SDK.
 */
public class Beha {

    /**
     * Sets the SDK up with Valueps' listener; call before the others.
     */
    public static void init(Activity activity) {
        Valueps.init(activity);
    }

    /**
     * Caches the placement's interstitial.
     */
    public static void loadAds(String placement, Activity activity) {
        ElbeLor.getInstance().cacheInterstitial(activity, placement);
    }

    /**
     * Shows the placement's cached interstitial.
     */
    public static void showAds(String placement, Activity activity) {
        ElbeLor.getInstance().openCachedInterstitial(activity, placement);
    }

    /**
     * Loads the placement's interstitial and shows it at once.
     */
    public static void loadAndShowAds(String placement, Activity activity) {
        ElbeLor.getInstance().openInterstitial(activity, placement);
    }
}
