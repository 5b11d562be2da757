package com.elbelor.sdk.ad;

import com.elbelor.sdk.AdDimension;

/**
 * A filled banner of a placement; its representer holds the network's view.
 */
public class Ad {

    private final String placement;
    private final AdDimension dimension;
    private AdViewRepresenter adViewRepresenter;

    public Ad(String placement, AdDimension dimension) {
        this.placement = placement;
        this.dimension = dimension;
    }

    public void setAdViewRepresenter(AdViewRepresenter adViewRepresenter) {
        this.adViewRepresenter = adViewRepresenter;
    }

    public AdViewRepresenter getAdViewRepresenter() {
        return adViewRepresenter;
    }
}
