package com.belnerio.applegallery.igallery.util;

import android.content.Context;

/**
 * Creates its instance on the first get and returns that same instance afterwards.
 */
public abstract class SingletonFactory<T> {
    private T instance;

    protected abstract T create(Context context);

    public synchronized T get(Context context) {
        if (instance == null) {
            instance = create(context.getApplicationContext());
        }
        return instance;
    }
}
