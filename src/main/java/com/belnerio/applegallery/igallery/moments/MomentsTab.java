/*
 * The pager's three tabs. AppPreferences saves the selected one by name.
 */
package com.belnerio.applegallery.igallery.moments;

public enum MomentsTab implements Mode {
    Photos,
    Sync,
    Albums
}
