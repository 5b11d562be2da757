package com.atomicadd.util;

import android.graphics.Point;
import android.view.View;
import android.widget.AdapterView;

public class ViewUtils {

    /**
     * The view's centre in its parent.
     */
    public static Point getPosition(View view) {
        return new Point(view.getLeft() + view.getWidth() / 2, view.getTop() + view.getHeight() / 2);
    }

    /**
     * The view's centre in its window.
     */
    public static Point getCenter(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new Point(location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2);
    }

    /**
     * The shown child whose item has the id, or null when it is not on screen.
     */
    public static View findChildFor(AdapterView<?> parent, long id) {
        int first = parent.getFirstVisiblePosition();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getItemIdAtPosition(first + i) == id) {
                return parent.getChildAt(i);
            }
        }
        return null;
    }
}
