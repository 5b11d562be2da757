/*
 * Sets what each network adapter in a passback chain must do: open or cache an interstitial,
 * answer for its cached one by placement and content sequence, and request banners. Each open or
 * cache call gets the PassbackController walking its chain, so an adapter that can't fill hands
 * the request on to the next item.
 */
package com.elbelor.sdk.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.elbelor.sdk.ad.AdFlowListener;
import com.elbelor.sdk.ad.AdRequestOptions;

/**
 * One ad network in a passback chain. What an adapter can't serve it hands to the next adapter
 * through openInterstitialNext / cacheInterstitialNext.
 */
public abstract class AdAdapter {

    public abstract void openInterstitial(Activity activity, PassbackItem currentItem, @NonNull PassbackController passbackController);

    public abstract void cacheInterstitial(Context context, PassbackItem currentItem, @NonNull PassbackController passbackController);

    public abstract boolean hasCachedInterstitial(String originalPlacement, String contentSeq);

    public abstract PassbackItem getCachedPassbackItem(String originalPlacement, String contentSeq);

    public abstract void removeCachedInterstitial(String originalPlacement, String contentSeq);

    public abstract void requestAd(@NonNull AdRequestOptions options, PassbackItem currentItem, AdFlowListener adFlowListener);

    /**
     * The controller takes its next item or, past the chain's end, reports VPErrorTypeNoFill for
     * the app's original placement; cacheInterstitialNext does the same for caching.
     */
    public void openInterstitialNext(Activity activity, String originalPlacement, PassbackController passbackController) {
        passbackController.openInterstitialNext(activity, originalPlacement);
    }

    public void cacheInterstitialNext(Context context, String originalPlacement, PassbackController passbackController) {
        passbackController.cacheInterstitialNext(context, originalPlacement);
    }
}
