package com.belnerio.applegallery.igallery.moments;

public class NavigationState {

    public MomentsTab tab;
    public GroupMode groupMode;
    public ContentMode contentMode;
    public AlbumMode albumMode;

    /**
     * Image detail wins over any tab. Photos reports its group mode, Sync reports itself, and any
     * other tab reports its album mode.
     */
    public Mode currentContent() {
        if (contentMode == ContentMode.ImageDetail) {
            return ContentMode.ImageDetail;
        } else if (tab == MomentsTab.Photos) {
            return groupMode;
        } else if (tab == MomentsTab.Sync) {
            return MomentsTab.Sync;
        } else {
            return albumMode;
        }
    }
}
