package com.elbelor.sdk.ad.adapter;

import com.elbelor.sdk.AdDimension;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the ad adapters: the passback chain of a placement, which adapter holds a placement's
 * cached interstitial, and the placements whose opens are to be canceled.
 */
public class AdAdapterSelector {

    private static final AdAdapterSelector instance = new AdAdapterSelector();

    /**
     * The passback chain of every placement, with the app's placement as each network's placement
     * ID. The real SDK got the chain from its ad server; that server is not rebuilt, so this is the
     * SDK's own setting.
     */
    private final List<AdAdapter> chain = Arrays.asList(new FacebookAudienceNetworkAdapter(), new AppNexusAdapter());

    private final Map<String, AdAdapter> cachedInterstitialAdapters = new HashMap<String, AdAdapter>();
    private final Set<String> placementsToCancel = new HashSet<String>();

    public static AdAdapterSelector getInstance() {
        return instance;
    }

    /**
     * Dimension is null for interstitials.
     */
    public PassbackController createPassbackController(String placement, AdDimension dimension) {
        List<PassbackItem> items = new ArrayList<PassbackItem>();
        for (AdAdapter adapter : chain) {
            items.add(new PassbackItem(adapter, placement, placement, dimension));
        }
        return new PassbackController(items);
    }

    /**
     * A chain of just the adapter holding the placement's cached interstitial; null when none
     * does. An adapter whose cache is no longer valid drops it.
     */
    public PassbackController createCachedPassbackController(String placement) {
        AdAdapter adapter = cachedInterstitialAdapters.remove(placement);
        if (adapter == null) return null;
        if (!adapter.hasCachedInterstitial(placement, null)) {
            adapter.removeCachedInterstitial(placement, null);
            return null;
        }
        return new PassbackController(Collections.singletonList(adapter.getCachedPassbackItem(placement, null)));
    }

    public void pushCachedInterstitialAdapter(String placement, AdAdapter adapter) {
        cachedInterstitialAdapters.put(placement, adapter);
    }

    public void registerPlacementToCancel(String placement) {
        placementsToCancel.add(placement);
    }

    public boolean isPlacementRegisteredToCancel(String placement) {
        return placementsToCancel.contains(placement);
    }

    public void clearPlacementsToCancel() {
        placementsToCancel.clear();
    }
}
