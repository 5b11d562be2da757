/*
 * Makes a long press start selection mode when it is not already active, then applies the same
 * toggle-or-return logic as a tap on the same cell.
 */
package com.belnerio.applegallery.igallery.moments;

import android.view.View;
import android.widget.AdapterView;

import com.belnerio.applegallery.igallery.mediaview.ImageGridAdapter;

class ImageLongClickListener extends ImageClickListener {

    public ImageLongClickListener(MomentsActivity activity, ImageGridAdapter adapter) {
        super(activity, adapter);
    }

    @Override
    public boolean handleItem(AdapterView<?> parent, View view, int position, long id) {
        if (!activity.selecting) {
            activity.enterSelectionMode(true);
        }
        return super.handleItem(parent, view, position, id);
    }
}
