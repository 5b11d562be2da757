package com.belnerio.applegallery.igallery.moments;

import com.b.a.a.e;
import com.belnerio.applegallery.igallery.grouping.GroupLevel;
import com.belnerio.applegallery.igallery.grouping.ImageGroups;

/**
 * Supplies the image groups at one GroupLevel. It reads the fragment's store on every call, so it
 * reflects the current index.
 */
final class SectionLoader implements e<Void, ImageGroups> {

    private final GroupLevel section;

    SectionLoader(PhotosFragment fragment, GroupLevel section) {
        this.imageSource = fragment;
        this.section = section;
    }

    @Override
    public ImageGroups a(Void nil) {
        return imageSource.getStore().getImageIndex().groupBy(section);
    }

    final PhotosFragment imageSource;
}
