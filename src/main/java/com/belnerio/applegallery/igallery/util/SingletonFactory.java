package com.belnerio.applegallery.igallery.util;

import android.content.Context;

/**
 * Keeps one instance per application context: creates it on the first get and returns that same
 * instance afterwards.
 */
public abstract class SingletonFactory<T> {
    private Context owner;
    private T instance;

    protected abstract T create(Context context);

    public synchronized T get(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || owner != application) {
            owner = application;
            instance = create(application);
        }
        return instance;
    }
}
