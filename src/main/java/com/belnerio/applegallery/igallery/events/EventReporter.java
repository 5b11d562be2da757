package com.belnerio.applegallery.igallery.events;

import android.content.Context;

import com.belnerio.applegallery.igallery.FotosApp;

/**
 * Reports an event to the tracker under its class name.
 */
public class EventReporter {

    public static void post(Context context, Object event) {
        FotosApp.getTracker().logEvent(event.getClass().getSimpleName());
    }
}
