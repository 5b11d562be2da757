package com.belnerio.applegallery.igallery.util;

import android.os.Build;

/**
 * What the device allows the screens to do.
 */
public class Flags {
    /**
     * The screens lay out under the system bars, which then hide together with the toolbar
     * (immersive mode, API 19).
     */
    public static final boolean hasToolbarOffset = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
}
