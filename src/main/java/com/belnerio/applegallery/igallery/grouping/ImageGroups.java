package com.belnerio.applegallery.igallery.grouping;

import com.belnerio.applegallery.igallery.mediaview.GalleryImage;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Images split into consecutive groups of one year, month or day, each with its header title.
 * The images come newest first, so each group's images are contiguous.
 */
public class ImageGroups {
    private final Map<GalleryImage, Group> groupOfImage = new HashMap<GalleryImage, Group>();

    ImageGroups(List<GalleryImage> images, GroupLevel level) {
        DateFormat format = level == GroupLevel.Year ? new SimpleDateFormat("yyyy")
                : level == GroupLevel.Collection ? new SimpleDateFormat("MMMM yyyy")
                : DateFormat.getDateInstance(DateFormat.LONG);
        Calendar calendar = Calendar.getInstance();
        Group group = null;
        for (GalleryImage image : images) {
            calendar.setTimeInMillis(image.date);
            // year, year * 100 + month or year * 10000 + month * 100 + day
            long id = calendar.get(Calendar.YEAR);
            if (level != GroupLevel.Year) {
                id = id * 100 + calendar.get(Calendar.MONTH);
                if (level == GroupLevel.Moment) {
                    id = id * 100 + calendar.get(Calendar.DAY_OF_MONTH);
                }
            }
            if (group == null || group.id != id) {
                group = new Group(id, format.format(calendar.getTime()));
            }
            groupOfImage.put(image, group);
        }
    }

    /** Null for an image that is not in the grouped library. */
    public Group groupOf(GalleryImage image) {
        return groupOfImage.get(image);
    }

    public static class Group {
        public final long id;
        public final String title;

        Group(long id, String title) {
            this.id = id;
            this.title = title;
        }
    }
}
