package com.belnerio.applegallery.igallery.moments;

public class NavigationState {

    public MomentsTab tab;
    public GroupMode group;
    public ContentMode contentMode;
    public AlbumMode fallback;

    /**
     * Image detail wins over any tab. Photos reports its group mode, Sync reports itself, and any
     * other tab reports the fallback.
     */
    public Mode currentContent() {
        if (contentMode == ContentMode.ImageDetail) {
            return ContentMode.ImageDetail;
        } else if (tab == MomentsTab.Photos) {
            return group;
        } else if (tab == MomentsTab.Sync) {
            return MomentsTab.Sync;
        } else {
            return fallback;
        }
    }
}
