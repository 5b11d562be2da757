package com.elbelor.sdk;

import android.app.Activity;
import android.content.Context;

import com.elbelor.sdk.ad.adapter.AdAdapterSelector;
import com.elbelor.sdk.ad.adapter.PassbackController;

import java.util.ArrayList;

/**
 * The SDK's entry point: one instance, made by init. Interstitials are cached and opened through
 * the placement's passback chain of ad adapters (AdAdapterSelector).
 */
public class ElbeLor {

    public interface ElbeLorListener {
        void onFailedToOpenInterstitial(ElbeLor elbeLor, String placement, String errorCode);

        void onCompleteConversion(ElbeLor elbeLor, String placement);

        void onCachedInterstitial(ElbeLor elbeLor, String placement);

        void onClosedInterstitial(ElbeLor elbeLor, String placement);

        void onFailedToCacheInterstitial(ElbeLor elbeLor, String placement, String errorCode);

        void onReadyToOpenInterstitial(ElbeLor elbeLor, String placement);

        void onRequestedOpen(ElbeLor elbeLor, String placement, String url);

        void onRequestedPurchase(ElbeLor elbeLor, String placement, VPPurchase purchase);

        void onRequestedReward(ElbeLor elbeLor, String placement, ArrayList<VPReward> rewards);
    }

    private static ElbeLor instance;

    private ElbeLorListener listener;

    /**
     * Makes the instance on the first call; later calls keep it, with its listener and caches.
     */
    public static void init(Activity activity, String clientId, String secretKey) {
        if (instance == null) {
            instance = new ElbeLor();
        }
    }

    public static ElbeLor getInstance() {
        return instance;
    }

    public void setListener(ElbeLorListener listener) {
        this.listener = listener;
    }

    public ElbeLorListener getListener() {
        return listener;
    }

    /**
     * The real SDK reported the app's interstitial placements to its ad server with the client ID
     * and secret key; that server is not rebuilt, so nothing is kept.
     */
    public void setInterstitialPlacement(Activity activity, String placement) {
    }

    /**
     * A session starts: opens canceled by an earlier stop no longer are.
     */
    public void onStart(Activity activity) {
        AdAdapterSelector.getInstance().clearPlacementsToCancel();
    }

    /**
     * A session stops: opens still loading are canceled when their ad arrives.
     */
    public void onStop(Activity activity) {
        for (String placement : ElbeLorCore.endingInterstitialBlocking) {
            AdAdapterSelector.getInstance().registerPlacementToCancel(placement);
        }
    }

    /**
     * Caches the placement's interstitial with the first adapter of its chain that fills it.
     */
    public void cacheInterstitial(Context context, String placement) {
        AdAdapterSelector.getInstance().createPassbackController(placement, null).cacheInterstitialNext(context, placement);
    }

    /**
     * Loads the placement's interstitial through its chain and shows it at once.
     */
    public void openInterstitial(Activity activity, String placement) {
        open(activity, placement, AdAdapterSelector.getInstance().createPassbackController(placement, null));
    }

    /**
     * Shows the placement's cached interstitial; fails when none is cached.
     */
    public void openCachedInterstitial(Activity activity, String placement) {
        PassbackController controller = AdAdapterSelector.getInstance().createCachedPassbackController(placement);
        if (controller == null) {
            AdManager.getInstance().executeCallbackFailedToOpenInterstitial(activity, placement, Error.ErrorCode.VPErrorTypeNoCachedInterstitial);
        } else {
            open(activity, placement, controller);
        }
    }

    private void open(Activity activity, String placement, PassbackController controller) {
        ElbeLorCore.endingInterstitialBlocking.add(placement);
        controller.openInterstitialNext(activity, placement);
    }
}
