package com.elbelor.sdk;

public class Error {

    /**
     * Why an interstitial was not cached or opened; the listener gets its name.
     */
    public enum ErrorCode {
        /** An open came while the placement's interstitial was still loading. */
        VPErrorTypeRequestedTooSoon,
        /** The session stopped while the open was loading. */
        VPErrorTypeCanceledByHandler,
        /** The placement already has a cached interstitial. */
        VPErrorTypeCachedInterstitialExists,
        /** No adapter in the placement's passback chain filled the request. */
        VPErrorTypeNoFill,
        /** An open of the cached interstitial found none cached. */
        VPErrorTypeNoCachedInterstitial
    }
}
