/*
 * App-level actions: feedback is handed to Feedback, and sharing sends a plain-text message that
 * names the app and its store page.
 */
package com.belnerio.applegallery.igallery;

import android.app.Activity;
import android.content.Intent;

public class AppActions {

    public static void sendFeedback(Activity activity) {
        Feedback.send(activity);
    }

    /**
     * Shares a text with the link to the app's store page.
     */
    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The format string takes two arguments: the app's name, then the store URL from
        // AppRating.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text,
                activity.getString(R.string.app_name), AppRating.storeUrl(activity)));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.settings_share)));
    }
}
