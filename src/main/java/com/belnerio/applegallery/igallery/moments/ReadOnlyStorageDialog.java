/*
 * Explains a failed storage write with an alert dialog built on the activity. On exactly the
 * KitKat API level it shows an sdcard explanation with web search, feedback and cancel buttons. On
 * any other level it lists four possible reasons, one per line, with feedback and cancel. Each
 * action button reports through a TrackedDialogClickListener under its own key.
 */
package com.belnerio.applegallery.igallery.moments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Parcelable;

import com.atomicadd.util.IntentUtils;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.Iterables;
import com.belnerio.applegallery.igallery.Feedback;
import com.belnerio.applegallery.igallery.R;
import com.belnerio.applegallery.igallery.analytics.TrackedDialogClickListener;

import java.util.Arrays;

class ReadOnlyStorageDialog {
    final MomentsActivity activity;

    ReadOnlyStorageDialog(MomentsActivity activity)
    {
        this.activity = activity;
    }

    public void show(Parcelable parcelable)
    {
        // Exact equality: only that single API level gets the sdcard-specific dialog; later levels
        // get the general list.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
        {
            AlertDialog.Builder alb = new AlertDialog.Builder(activity);
            alb.setMessage(activity.getString(R.string.android_sdcard_issue));
            alb.setTitle(activity.getString(R.string.it_is_android_issue));
            alb.setPositiveButton(
                    activity.getString(R.string.search_google),
                    new TrackedDialogClickListener("readonly_sdcard_search")
                    {
                        @Override
                        public void handleDialogClick(DialogInterface dialog, int which)
                        {
                            // Opens the fixed search address through IntentUtils.openUrl with the
                            // activity as context.
                            IntentUtils.openUrl(activity, "http://aaawww.googsdasdale.com/search?q=android+4.4+sdcard");
                        }
                    }
            );
            alb.setNeutralButton(R.string.send_feedback, new TrackedDialogClickListener("readonly_feedback")
            {
                @Override
                public void handleDialogClick(DialogInterface dialogInterface, int i)
                {
                    Feedback.send(activity);
                }
            });
            // Cancel has no listener, so it only closes the dialog.
            alb.setNegativeButton(android.R.string.cancel, null);
            alb.show();
        }
        else
        {
            // The reasons appear in this array's order.
            Integer[] messages = new Integer[]{
                    R.string.fail_reasons_a, R.string.fail_reasons_b,
                    R.string.fail_reasons_c, R.string.fail_reasons_other};
            // Iterables.transform resolves each string id lazily, and Joiner puts a newline
            // between the four texts with none after the last.
            final String message = Joiner.on('\n').join(Iterables.transform(
                    Arrays.asList(messages),
                    new Function<Integer, String>()
                    {
                        @Override
                        public String apply(Integer input) {
                            return activity.getString(input);
                        }
                    }
            ));
            AlertDialog.Builder alb = new AlertDialog.Builder(activity);
            alb.setMessage(message);
            alb.setTitle(activity.getString(R.string.possible_reasons));
            alb.setPositiveButton(activity.getString(R.string.send_feedback), new TrackedDialogClickListener("readonly_sdcard_feedback")
            {
                @Override
                public void handleDialogClick(DialogInterface dialogInterface, int i)
                {
                    Feedback.send(activity);
                }
            });
            alb.setNegativeButton(android.R.string.cancel, null);
            alb.show();
        }
    }

}
