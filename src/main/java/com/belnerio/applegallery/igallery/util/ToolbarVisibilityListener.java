/*
 * Told the toolbar's visibility each time ToolbarHider sets it.
 */
package com.belnerio.applegallery.igallery.util;

public interface ToolbarVisibilityListener {
    void onVisibilityChanged(boolean shown);
}
