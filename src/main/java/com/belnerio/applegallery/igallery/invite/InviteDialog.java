/*
 * A dialog fragment whose positive button shares the app through AppActions and whose negative
 * button only closes it. Its title depends on whether PremiumFeatures reports a free upgrade.
 */
package com.belnerio.applegallery.igallery.invite;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.belnerio.applegallery.igallery.AppActions;
import com.belnerio.applegallery.igallery.R;
import com.belnerio.applegallery.igallery.premium.PremiumFeatures;

/**
 * Invites the user to share the app with friends.
 */
public class InviteDialog extends DialogFragment {

    /**
     * InviteManager calls this too, so its notification carries the same title as the dialog.
     */
    static int titleRes(Context context) {
        return PremiumFeatures.hasFreeUpgrade(context) ?
                R.string.upgrade_for_free :
                R.string.ad_title_unlock_themes_for_free;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built anew each time the fragment creates it, which includes recreation
        // after a configuration change.
        return new AlertDialog.Builder(getActivity())
                .setTitle(titleRes(getActivity()))
                .setMessage(R.string.invite_message)
                .setPositiveButton(R.string.invite_friends, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getActivity is read when the button is clicked, so the share starts from
                        // whichever activity shows the fragment then.
                        AppActions.shareApp(getActivity());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
