/*
 * Holds what a banner request needs (the context, the app's placement and the dimension) as
 * VPAdView.loadAd hands it unchanged along the passback chain to each adapter's requestAd.
 */
package com.elbelor.sdk.ad;

import android.content.Context;

import com.elbelor.sdk.AdDimension;

public class AdRequestOptions {

    private final Context context;
    private final String placement;
    private final AdDimension dimension;

    public AdRequestOptions(Context context, String placement, AdDimension dimension) {
        this.context = context;
        this.placement = placement;
        this.dimension = dimension;
    }

    public Context getContext() {
        return context;
    }

    public String getPlacement() {
        return placement;
    }

    public AdDimension getDimension() {
        return dimension;
    }
}
