package com.belnerio.applegallery.igallery.analytics;

import android.content.DialogInterface;

import com.belnerio.applegallery.igallery.FotosApp;

/**
 * A dialog button listener that logs its name as an event before handling the click.
 */
public abstract class TrackedDialogClickListener implements DialogInterface.OnClickListener {
    private final String name;

    public TrackedDialogClickListener(String name) {
        this.name = name;
    }

    public abstract void handleDialogClick(DialogInterface dialog, int which);

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FotosApp.getTracker().logEvent(name);
        handleDialogClick(dialog, which);
    }
}
