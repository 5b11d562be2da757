/*
 * Keeps one ImageGroups for each GroupLevel over a fixed image list, and builds each one the first
 * time groupBy asks for it.
 */
package com.belnerio.applegallery.igallery.grouping;

import com.belnerio.applegallery.igallery.mediaview.GalleryImage;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * A library's images, grouped at each level on first use.
 */
public class ImageIndex {
    private final List<GalleryImage> images;
    private final Map<GroupLevel, ImageGroups> groups = new EnumMap<GroupLevel, ImageGroups>(GroupLevel.class);

    public ImageIndex(List<GalleryImage> images) {
        // The list is kept, not copied: groupings built later see the list as it is then, while
        // groupings already built stay as they were.
        this.images = images;
    }

    /**
     * Synchronized, so two threads asking for the same level at once cannot both build it or race
     * on the map.
     */
    public synchronized ImageGroups groupBy(GroupLevel level) {
        ImageGroups result = groups.get(level);
        if (result == null) {
            result = new ImageGroups(images, level);
            groups.put(level, result);
        }
        return result;
    }
}
