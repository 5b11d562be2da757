/*
 * Handles a tap on an image grid cell. In multi-select it toggles the image in the activity's
 * selection and locks tab navigation while anything is selected. Otherwise it hands the tapped
 * image back as the activity's result.
 */
package com.belnerio.applegallery.igallery.moments;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.belnerio.applegallery.igallery.mediaview.GalleryImage;
import com.belnerio.applegallery.igallery.mediaview.ImageGridAdapter;
import com.belnerio.applegallery.igallery.util.ItemClickHandler;

import java.util.Arrays;

class ImageClickListener extends ItemClickHandler {

    final MomentsActivity activity;
    ImageGridAdapter adapter;

    public ImageClickListener(MomentsActivity activity, ImageGridAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public boolean handleItem(AdapterView<?> parent, View view, int position, long id) {
        final GalleryImage image;
        try {
            // A position the adapter cannot resolve is logged and reported as unhandled.
            image = adapter.getItem(position);
        } catch (Exception e) {
            Log.e("Moments", "", e);
            return false;
        }
        if (activity.allowMultiple) {
            if (activity.selectedImages.contains(image)) {
                activity.selectedImages.remove(image);
            } else {
                activity.selectedImages.add(image);
            }
            adapter.setSelectedImages(activity.selectedImages);
            boolean hasSelection = activity.hasSelection();
            // Tab switching is disabled whenever the selection is non-empty and enabled again once
            // the last image is removed.
            activity.tabStrip.setEnabled(!hasSelection);
            activity.tabPager.setLocked(hasSelection);
            activity.updateToolbar();
        } else {
            // Single-pick mode ends with a one-element result list.
            activity.returnResult(Arrays.asList(image));
        }
        return true;
    }
}
