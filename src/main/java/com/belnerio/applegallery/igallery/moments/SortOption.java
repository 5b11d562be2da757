/*
 * Pairs a sort type and direction with its menu item, so onPrepareOptionsMenu can check the item
 * that matches the saved display options.
 */
package com.belnerio.applegallery.igallery.moments;

import android.view.MenuItem;

import com.belnerio.applegallery.igallery.mediaview.options.SortType;

/**
 * The wrapper for a sort option
 */
class SortOption {
    final MomentsActivity activity;
    SortType sortType;
    boolean ascending;
    MenuItem menuItem;

    SortOption(MomentsActivity activity, SortType sortType, boolean ascending, MenuItem menuItem) {
        this.activity = activity;
        this.sortType = sortType;
        this.ascending = ascending;
        this.menuItem = menuItem;
    }
}
