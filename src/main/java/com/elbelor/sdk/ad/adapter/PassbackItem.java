package com.elbelor.sdk.ad.adapter;

import com.elbelor.sdk.AdDimension;

/**
 * One adapter's turn in a placement's passback chain.
 */
public class PassbackItem {

    /** How long a cached interstitial may be shown after it loaded. */
    static final long CACHE_VALIDITY_MILLIS = 60 * 60 * 1000;

    private final AdAdapter adapter;
    private final String placement;
    private final String originalPlacement;
    private final AdDimension adDimension;
    private long cacheTimestamp;

    PassbackItem(AdAdapter adapter, String placement, String originalPlacement, AdDimension adDimension) {
        this.adapter = adapter;
        this.placement = placement;
        this.originalPlacement = originalPlacement;
        this.adDimension = adDimension;
    }

    AdAdapter getAdapter() {
        return adapter;
    }

    /** The placement ID at the adapter's network. */
    public String getPlacement() {
        return placement;
    }

    /** The app's placement. */
    public String getOriginalPlacement() {
        return originalPlacement;
    }

    /** Null for interstitials. */
    public AdDimension getAdDimension() {
        return adDimension;
    }

    public void setCacheTimestamp(long cacheTimestamp) {
        this.cacheTimestamp = cacheTimestamp;
    }

    /**
     * True when an interstitial was cached less than CACHE_VALIDITY_MILLIS ago.
     */
    public boolean isValidCache() {
        long age = System.currentTimeMillis() - cacheTimestamp;
        return cacheTimestamp > 0 && age < CACHE_VALIDITY_MILLIS;
    }
}
