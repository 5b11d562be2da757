/*
 * The two keys albums can be sorted by: date or name.
 */
package com.belnerio.applegallery.igallery.mediaview.options;

public enum SortType {
    Date, Name
}
