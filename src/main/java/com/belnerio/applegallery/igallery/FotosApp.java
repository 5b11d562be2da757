package com.belnerio.applegallery.igallery;

import android.app.Application;
import android.util.Log;

/**
 * The application. Its tracker writes events to the log: analytics is a service that is not
 * rebuilt here.
 */
public class FotosApp extends Application {
    private static final Tracker tracker = new Tracker();

    public static Tracker getTracker() {
        return tracker;
    }

    public static class Tracker {
        public void logEvent(String name) {
            Log.i("Tracker", name);
        }

        public void logEvent(String name, String key, Object value) {
            Log.i("Tracker", name + " " + key + "=" + value);
        }
    }
}
