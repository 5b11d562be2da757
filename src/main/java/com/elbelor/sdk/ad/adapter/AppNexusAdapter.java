/*
 * Connects AppNexus banner ads to the SDK's passback chain of ad adapters. Interstitial open and
 * cache requests are moved onto the main thread and then handed straight to the next adapter.
 * Banner requests build a BannerAdView on the main thread and report exactly one outcome, filled
 * or no ad, through the AdFlowListener. The view is wrapped in an AdViewRepresenter that is
 * attached to the returned Ad. The interstitial lookups read interstitialAdMap, which is keyed by
 * original placement and holds AdInfo records.
 */
package com.elbelor.sdk.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.appnexus.opensdk.AdListener;
import com.appnexus.opensdk.AdView;
import com.appnexus.opensdk.BannerAdView;
import com.appnexus.opensdk.InterstitialAdView;
import com.appnexus.opensdk.ResultCode;
import com.appnexus.opensdk.SDKSettings;
import com.elbelor.sdk.VPAdView;
import com.elbelor.sdk.ad.Ad;
import com.elbelor.sdk.ad.AdFlowListener;
import com.elbelor.sdk.ad.AdRequestOptions;
import com.elbelor.sdk.ad.AdViewRepresenter;
import com.elbelor.sdk.util.SdkUtils;
import com.elbelor.sdk.util.StringUtils;
import com.elbelor.sdk.util.VPLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class AppNexusAdapter extends AdAdapter {

    /**
     * Log tag passed to VPLog.cp for this adapter's fill and failure messages.
     */
    private static final String TAG = "AppNexusAdapter";

    /**
     * Keyed by original placement; hasCachedInterstitial only counts an entry whose status is
     * Loaded and whose passback item is still a valid cache.
     */
    private Map<String, AdInfo> interstitialAdMap = new HashMap<String, AdInfo>();

    AppNexusAdapter() {
        super();
        // SDKSettings is static, so this switches HTTPS on for every AppNexus request in the
        // process, not only for this adapter's requests.
        SDKSettings.useHttps(true);
    }

    private void cleanUp(String originalPlacement) {
        interstitialAdMap.remove(originalPlacement) ;
    }

    @Override
    public void openInterstitial(final Activity activity, final PassbackItem currentItem, @NonNull final PassbackController passbackController) {
        // Off the main thread, the same call is posted to the main thread and this invocation
        // returns; the else branch therefore always runs on the main thread.
        if (!SdkUtils.isMainThread()) {
            SdkUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    openInterstitial(activity, currentItem, passbackController);
                }
            });
        } else {
            // The original placement, not the network placement, identifies the request as it
            // moves along the passback chain.
            final String originalPlacement = currentItem.getOriginalPlacement();

            // no cached interstitials - pass on to the next adapter
            openInterstitialNext(activity, originalPlacement, passbackController);

        }
    }

    /**
     * Mirrors openInterstitial: hops to the main thread, then defers caching to the next adapter
     * in the chain.
     */
    @Override
    public void cacheInterstitial(final Context context, final PassbackItem currentItem, @NonNull final PassbackController passbackController) {

        if (!SdkUtils.isMainThread()) {
            SdkUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    cacheInterstitial(context, currentItem, passbackController);
                }
            });
        } else {
            final String originalPlacement = currentItem.getOriginalPlacement();

            // no interstitial cache
            cacheInterstitialNext(context, originalPlacement, passbackController);
        }
    }


    @Override
    public boolean hasCachedInterstitial(String originalPlacement, String contentSeq) {
        // Empty placements and unknown keys fall through to false without touching the map.
        if (StringUtils.isNotEmpty(originalPlacement) && interstitialAdMap.containsKey(originalPlacement)) {
            AdInfo adInfo = interstitialAdMap.get(originalPlacement) ;
            if (adInfo.status == AdStatus.Loaded && adInfo.passbackItem.isValidCache()) {
                return true ;
            }
        }

        return false ;
    }

    @Override
    public PassbackItem getCachedPassbackItem(String originalPlacement, String contentSeq) {
        // Returns null when the placement has no entry.
        AdInfo adInfo = interstitialAdMap.get(originalPlacement) ;
        return (adInfo != null) ? adInfo.passbackItem : null ;
    }

    @Override
    public void removeCachedInterstitial(String originalPlacement, String contentSeq) {
        interstitialAdMap.remove(originalPlacement) ;
    }

    /**
     * Callers may be on a worker thread, but the AppNexus view must be created on the UI thread,
     * so the whole request is posted there.
     */
    @WorkerThread
    @Override
    public void requestAd(@NonNull final AdRequestOptions options, final PassbackItem currentItem, final AdFlowListener adFlowListener) {
        SdkUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                requestAdUiThread(options, currentItem, adFlowListener);
            }
        });
    }

    @UiThread
    private void requestAdUiThread(@NonNull final AdRequestOptions options, @NonNull PassbackItem currentItem, @NonNull final AdFlowListener adFlowListener) {
        // The SDK-side Ad uses the caller's placement and dimension, while the view below is
        // configured with the passback item's network placement and size.
        final BannerAdView bannerAdView = new BannerAdView(options.getContext());
        final Ad appnexusAd = new Ad(options.getPlacement(), options.getDimension());

        bannerAdView.setPlacementID(currentItem.getPlacement());
        bannerAdView.setAdSize(currentItem.getAdDimension().getPlacementWidth(), currentItem.getAdDimension().getPlacementHeight());
        // The interval is in milliseconds, so the banner reloads every 60 seconds.
        bannerAdView.setAutoRefreshInterval(60000);
        // Allows AppNexus to serve a public service ad when no paid ad fills.
        bannerAdView.setShouldServePSAs(true);
        bannerAdView.setResizeAdToFitContainer(true);
        bannerAdView.setOpensNativeBrowser(true);

        bannerAdView.setAdListener(new AdListener() {

            // Auto-refresh can call onAdLoaded again every 60 seconds, so this flag limits the
            // AdFlowListener to the first outcome.
            private boolean filled = false;

            @Override
            public void onAdLoaded(AdView adView) {
                if (!filled) {
                    VPLog.cp(TAG, "App Nexus Request is filled");
                    ArrayList<Ad> adList = new ArrayList<Ad>();
                    adList.add(appnexusAd);
                    adFlowListener.fromUiThread().filled(adList);

                    filled = true;
                }
            }

            @Override
            public void onAdRequestFailed(AdView adView, ResultCode resultCode) {
                if (!filled) {
                    VPLog.cp(TAG, "App Nexus Request is failed : " + resultCode);
                    adFlowListener.fromUiThread().noAd();
                }
                // The flag is set even after a failure. For example, if the first request fails
                // and a refresh 60 s later loads, the caller still sees only noAd.
                filled = true;
            }

            @Override
            public void onAdExpanded(AdView adView) {}

            @Override
            public void onAdCollapsed(AdView adView) {}

            @Override
            public void onAdClicked(AdView adView) {}
        });

        AdViewRepresenter representer = new AdViewRepresenter() {

            // A weak reference keeps the representer from holding the view alive; every accessor
            // checks for a cleared reference, and the size getters then return 0.
            private WeakReference<BannerAdView> viewRef = new WeakReference<BannerAdView>(bannerAdView);
            private VPAdView.Listener listener;

            @Override
            public void addViewToParent(VPAdView parent, VPAdView.Listener listener) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

                // A view with no parent is added; one under another parent moves here; one already
                // under this parent is left where it is.
                if (viewRef.get() != null) {
                    if (viewRef.get().getParent() != null) {
                        if (viewRef.get().getParent() != parent) {
                            ((ViewGroup) viewRef.get().getParent()).removeView(viewRef.get());
                            parent.addView(viewRef.get(), params);
                        }
                    } else {
                        parent.addView(viewRef.get(), params);
                    }
                }

                // Kept so destroy can report onClosed to the same listener that received onLoaded.
                this.listener = listener;
                if (listener != null) listener.onLoaded();
            }

            @Override
            public void resume() {
                // Forwards the host's lifecycle to the AppNexus view so it can pause and resume
                // its refresh and web content.
                if (viewRef.get() != null) viewRef.get().activityOnResume();
            }

            @Override
            public void pause() {
                if (viewRef.get() != null) viewRef.get().activityOnPause();
            }

            @Override
            public void destroy() {
                if (viewRef.get() != null) viewRef.get().activityOnDestroy();
                if (listener != null) listener.onClosed();
            }

            @Override
            public int getWidth() {
                return viewRef.get() != null ? viewRef.get().getAdWidth() : 0;
            }

            @Override
            public int getHeight() {
                return viewRef.get() != null ? viewRef.get().getAdHeight() : 0;
            }

            @Override
            public VPAdView.Listener getAdViewListener() {
                return listener;
            }
        };

        appnexusAd.setAdViewRepresenter(representer);
        // The ad loads before it has a parent; addViewToParent attaches it later, once a VPAdView
        // takes the ad.
        bannerAdView.loadAdOffscreen();
    }

    /**
     * Per-placement interstitial record: the AppNexus view, its load state and the passback item
     * used for cache validity.
     */
    private static class AdInfo {
        InterstitialAdView adView ;
        AdStatus status ;
        PassbackItem passbackItem ;

        AdInfo(InterstitialAdView adView, AdStatus status, PassbackItem passbackItem) {
            this.adView = adView ;
            this.status = status ;
            this.passbackItem = passbackItem ;
        }
    }

    private enum AdStatus {
        Loading,
        Loaded,
        Shown
    }
}
