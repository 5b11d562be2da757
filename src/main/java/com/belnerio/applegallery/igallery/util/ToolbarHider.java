package com.belnerio.applegallery.igallery.util;

import android.app.Activity;
import android.view.View;

/**
 * Shows and hides the toolbar, telling its listener, and hides the system bars with it when given
 * their flags (View.SYSTEM_UI_FLAG_*, 0 for none).
 */
public class ToolbarHider {
    private static final int LAYOUT_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

    private final View view;
    private final int systemUiFlags;
    private boolean shown = true;
    private ToolbarVisibilityListener listener;

    private ToolbarHider(View view, int systemUiFlags) {
        this.view = view;
        this.systemUiFlags = systemUiFlags;
    }

    public static ToolbarHider create(Activity activity, View view, int systemUiFlags) {
        return new ToolbarHider(view, systemUiFlags);
    }

    /**
     * Lays the content out under the system bars, and shows the toolbar again when the system
     * brings its bars back (a touch while they are hidden).
     */
    public void init() {
        if (systemUiFlags != 0) {
            view.setSystemUiVisibility(LAYOUT_FLAGS);
            view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if (!shown && (visibility & systemUiFlags) == 0) {
                        show();
                    }
                }
            });
        }
    }

    public boolean isShown() {
        return shown;
    }

    public void toggle() {
        setShown(!shown);
    }

    public void show() {
        setShown(true);
    }

    public void setListener(ToolbarVisibilityListener listener) {
        this.listener = listener;
    }

    private void setShown(boolean shown) {
        this.shown = shown;
        if (systemUiFlags != 0) {
            view.setSystemUiVisibility(LAYOUT_FLAGS | (shown ? 0 : systemUiFlags));
        }
        if (listener != null) {
            listener.onVisibilityChanged(shown);
        }
    }
}
