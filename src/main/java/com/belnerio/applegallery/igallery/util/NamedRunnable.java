package com.belnerio.applegallery.igallery.util;

/**
 * An action with the name a menu shows for it.
 */
public abstract class NamedRunnable implements Runnable {
    public final String name;

    public NamedRunnable(String name) {
        this.name = name;
    }
}
