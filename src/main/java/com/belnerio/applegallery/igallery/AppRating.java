/*
 * Builds the app's store-page URL from its package name and opens it for rating; AppActions reuses
 * the URL when sharing.
 */
package com.belnerio.applegallery.igallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppRating {

    static String storeUrl(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    /**
     * Opens the app's store page, where the user rates it.
     */
    public static void rate(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl(activity))));
    }
}
