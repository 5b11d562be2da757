/*
 * Guava Function that ignores its input and, on each call, groups the fragment's current image
 * index at one fixed level. PhotosFragment gives one to each grid adapter.
 */
package com.belnerio.applegallery.igallery.moments;

import com.google.common.base.Function;
import com.belnerio.applegallery.igallery.grouping.GroupLevel;
import com.belnerio.applegallery.igallery.grouping.ImageGroups;

final class SectionLoader implements Function<Void, ImageGroups> {

    private final GroupLevel section;

    SectionLoader(PhotosFragment fragment, GroupLevel section) {
        this.fragment = fragment;
        this.section = section;
    }

    @Override
    public ImageGroups apply(Void nil) {
        return fragment.getStore().getImageIndex().groupBy(section);
    }

    final PhotosFragment fragment;
}
