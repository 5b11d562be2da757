package com.belnerio.applegallery.igallery.util;

import android.content.Context;

/**
 * Base of the per-application singletons: holds the application context.
 */
public class ContextSingleton {
    protected final Context context;

    protected ContextSingleton(Context context) {
        this.context = context.getApplicationContext();
    }
}
