/*
 * Composes a feedback e-mail to the address held in resources, and lets the user pick the app that
 * sends it.
 */
package com.belnerio.applegallery.igallery;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Feedback goes by e-mail, with the app's name and version in the subject.
 */
public class Feedback {

    public static void send(Activity activity) {
        String version = null;
        try {
            // If the version lookup fails, the error is only logged and version stays null, so the
            // subject's version slot reads "null".
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (Exception ex) {
            Log.e("Feedback", "", ex);
        }
        // ACTION_SENDTO with a mailto URI limits the choice to apps that handle e-mail.
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + activity.getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.feedback_subject,
                activity.getString(R.string.app_name), version));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.feedback)));
    }
}
