package com.elbelor.sdk;

import java.util.HashSet;
import java.util.Set;

public class ElbeLorCore {

    /**
     * Placements whose interstitial open is under way: set when ElbeLor starts an open, reset when
     * an adapter is about to show the interstitial or the open fails. ElbeLor.onStop cancels what
     * is still blocked.
     */
    static final Set<String> endingInterstitialBlocking = new HashSet<String>();

    public static void resetEndingInterstitialBlocking(String placement) {
        endingInterstitialBlocking.remove(placement);
    }
}
