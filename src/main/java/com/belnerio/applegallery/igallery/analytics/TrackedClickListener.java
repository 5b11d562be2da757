package com.belnerio.applegallery.igallery.analytics;

import android.view.View;

import com.belnerio.applegallery.igallery.FotosApp;

/**
 * A click listener that logs its name as an event before handling the click.
 */
public abstract class TrackedClickListener implements View.OnClickListener {
    private final String name;

    public TrackedClickListener(String name) {
        this.name = name;
    }

    protected abstract void handleClick(View view);

    @Override
    public void onClick(View view) {
        FotosApp.getTracker().logEvent(name);
        handleClick(view);
    }
}
