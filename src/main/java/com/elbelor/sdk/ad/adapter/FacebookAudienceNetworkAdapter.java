/*
 * Connects Facebook Audience Network interstitials and banners to the SDK's passback chain.
 * Interstitials are tracked in interstitialAdMap by original placement. openInterstitial either
 * shows a loaded entry or creates, loads and then shows a new one; cacheInterstitial creates and
 * loads one to be shown later. In both paths an error hands off to the next adapter, and an error
 * or a dismissal removes the entry. Banner requests run on the main thread, and each Context may
 * hold only one banner at a time, tracked in a weak-reference list that is released on error, on
 * an unsupported size or on destroy.
 */
package com.elbelor.sdk.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.elbelor.sdk.AdDimension;
import com.elbelor.sdk.AdManager;
import com.elbelor.sdk.VPAdView;
import com.elbelor.sdk.ElbeLor;
import com.elbelor.sdk.ElbeLorCore;
import com.elbelor.sdk.ad.AdFlowListener;
import com.elbelor.sdk.ad.AdRequestOptions;
import com.elbelor.sdk.ad.AdViewRepresenter;
import com.elbelor.sdk.util.SdkUtils;
import com.elbelor.sdk.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FacebookAudienceNetworkAdapter extends AdAdapter {

    /**
     * One entry per original placement. It is added before loading starts and removed by cleanUp
     * on error or dismissal, so a present entry means a load is pending or an ad is held.
     */
    private Map<String, AdInfo> interstitialAdMap = new HashMap<String, AdInfo>() ;
    /**
     * Weak references, so that holding a banner slot does not keep an Activity or other Context
     * from being collected.
     */
    private List<WeakReference<Context>> bannerContextList = new ArrayList<WeakReference<Context>>() ;

    private void cleanUp(String originalPlacement) {
        interstitialAdMap.remove(originalPlacement) ;
    }

    @Override
    public void openInterstitial(final Activity activity, final PassbackItem currentItem, @NonNull final PassbackController passbackController) {

        Looper myLooper = Looper.myLooper() ;
        // myLooper is null on threads without a looper; both that case and any non-main looper
        // repost the call to the main thread.
        if (myLooper == null || !myLooper.equals(Looper.getMainLooper())) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    openInterstitial(activity, currentItem, passbackController);
                }
            });
        } else {
            final ElbeLor vp = ElbeLor.getInstance();
            final ElbeLor.ElbeLorListener vpListener = vp.getListener();

            final String originalPlacement = currentItem.getOriginalPlacement();

            // An existing entry is never reloaded. If it is loaded it is shown; otherwise its load
            // is still pending, so the caller gets VPErrorTypeRequestedTooSoon. Either way the
            // method returns here.
            if (StringUtils.isNotEmpty(originalPlacement) && interstitialAdMap.containsKey(originalPlacement)) {
                AdInfo adInfo = interstitialAdMap.get(originalPlacement);
                if (adInfo != null) {
                    if (adInfo.interstitialAd.isAdLoaded()) {
                        ElbeLorCore.resetEndingInterstitialBlocking(originalPlacement);
                        adInfo.interstitialAd.show();
                    } else {
                        AdManager.getInstance().executeCallbackFailedToOpenInterstitial(activity, originalPlacement, com.elbelor.sdk.Error.ErrorCode.VPErrorTypeRequestedTooSoon);
                    }

                    return;
                }
            }

            final String placement = currentItem.getPlacement();
            final InterstitialAd interstitialAd = new InterstitialAd(activity, placement);
            // Storing the entry before loading means a second open for the same placement during
            // the load takes the RequestedTooSoon branch above.
            interstitialAdMap.put(originalPlacement, new AdInfo(interstitialAd, currentItem));

            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    // A placement registered to cancel while the ad was loading is not shown; the
                    // caller gets VPErrorTypeCanceledByHandler instead.
                    if (AdAdapterSelector.getInstance().isPlacementRegisteredToCancel(originalPlacement)) {
                        AdManager.getInstance().executeCallbackFailedToOpenInterstitial(activity, originalPlacement, com.elbelor.sdk.Error.ErrorCode.VPErrorTypeCanceledByHandler);
                    } else {
                        if (vpListener != null) {
                            // Exceptions from the app's listener are swallowed, so a failing
                            // callback cannot stop the show that follows.
                            try {vpListener.onReadyToOpenInterstitial(vp, originalPlacement);} catch(Exception e){}
                        }

                        ElbeLorCore.resetEndingInterstitialBlocking(originalPlacement);

                        interstitialAd.show();
                    }
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // The next adapter in the chain gets the open request first, and then this
                    // adapter drops its entry so a later open can start fresh.
                    openInterstitialNext(activity, originalPlacement, passbackController);
                    cleanUp(originalPlacement);
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {}

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    if (vpListener != null) {
                        try {vpListener.onClosedInterstitial(vp, originalPlacement);} catch(Exception e){}
                    }

                    // Removing the entry on dismissal lets the next open for this placement create
                    // a new ad instead of reusing a consumed one.
                    cleanUp(originalPlacement);
                }

                @Override
                public void onAdClicked(Ad ad) {}
            });

            interstitialAd.loadAd();
        }
    }

    @Override
    public void cacheInterstitial(final Context context, final PassbackItem currentItem, @NonNull final PassbackController passbackController) {

        Looper myLooper = Looper.myLooper() ;
        if (myLooper == null || !myLooper.equals(Looper.getMainLooper())) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    cacheInterstitial(context, currentItem, passbackController);
                }
            });
        } else {
            final ElbeLor vp = ElbeLor.getInstance();
            final ElbeLor.ElbeLorListener vpListener = vp.getListener();

            final String placement = currentItem.getPlacement();
            final String originalPlacement = currentItem.getOriginalPlacement();

            // A new ad is created only when the placement is empty or has no entry. An empty
            // placement still takes this path and is stored under that key. Otherwise the caller
            // gets VPErrorTypeCachedInterstitialExists.
            if (!StringUtils.isNotEmpty(originalPlacement) || !interstitialAdMap.containsKey(originalPlacement)) {

                final InterstitialAd interstitialAd = new InterstitialAd(context, placement);
                interstitialAdMap.put(originalPlacement, new AdInfo(interstitialAd, currentItem));

                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // In the caching path, ready-to-open is reported when the ad is displayed
                        // rather than when it loads.
                        if (vpListener != null) {
                            try {vpListener.onReadyToOpenInterstitial(vp, originalPlacement);} catch(Exception e){}
                        }
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        if (vpListener != null) {
                            try {vpListener.onClosedInterstitial(vp, originalPlacement);} catch(Exception e){}
                        }

                        cleanUp(originalPlacement);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        cacheInterstitialNext(context, originalPlacement, passbackController);
                        cleanUp(originalPlacement);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Stamps the passback item with the load time, then registers this adapter
                        // with the selector as the holder of this placement's cached interstitial
                        // before telling AdManager the cache succeeded.
                        currentItem.setCacheTimestamp(System.currentTimeMillis());
                        AdAdapterSelector.getInstance().pushCachedInterstitialAdapter(originalPlacement, FacebookAudienceNetworkAdapter.this);
                        AdManager.getInstance().executeCallbackToCachedInterstitial(originalPlacement);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {}
                });

                interstitialAd.loadAd();
            } else {
                AdManager.getInstance().executeCallbackFailedToCacheInterstitial(originalPlacement, com.elbelor.sdk.Error.ErrorCode.VPErrorTypeCachedInterstitialExists);
            }
        }
    }

    @Override
    public boolean hasCachedInterstitial(String originalPlacement, String contentSeq) {
        if (StringUtils.isNotEmpty(originalPlacement) && interstitialAdMap.containsKey(originalPlacement)) {
            AdInfo adInfo = interstitialAdMap.get(originalPlacement) ;

            // True only when Facebook reports the ad as loaded and the passback item still counts
            // as a valid cache.
            if (adInfo.interstitialAd.isAdLoaded() && adInfo.passbackItem.isValidCache()) {
                return true ;
            }
        }

        return false ;
    }

    @Override
    public PassbackItem getCachedPassbackItem(String originalPlacement, String contentSeq) {
        AdInfo adInfo = interstitialAdMap.get(originalPlacement) ;
        return (adInfo != null ? adInfo.passbackItem : null) ;
    }

    @Override
    public void removeCachedInterstitial(String originalPlacement, String contentSeq) {
        interstitialAdMap.remove(originalPlacement) ;
    }

    private void addHoldedBannerContext(Context context) {
        bannerContextList.add(new WeakReference<Context>(context));
    }

    /**
     * Matches by identity (==), not equals, so only the same Context object counts.
     */
    private boolean existsHoldedBannerContext(Context context) {
        boolean exists = false;
        for (WeakReference<Context> ref : bannerContextList) {
            if (ref.get() == context) {
                exists = true;
                break;
            }
        }

        return exists;
    }

    private void removeHoldedBannerContext(Context context) {
        for (WeakReference<Context> ref : bannerContextList) {
            if (ref.get() == context) {
                // Removing during the for-each is followed at once by break, so the iterator is
                // never advanced after the list changes.
                bannerContextList.remove(ref);
                break;
            }
        }
    }

    @WorkerThread
    @Override
    public void requestAd(@NonNull final AdRequestOptions options, final PassbackItem currentItem, @NonNull final AdFlowListener adFlowListener) {
        // Posted to the main thread because the Facebook AdView must be created there.
        SdkUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                requestAdUiThread(options, currentItem, adFlowListener);
            }
        });
    }

    @UiThread
    private void requestAdUiThread(@NonNull final AdRequestOptions options, final PassbackItem currentItem, @NonNull final AdFlowListener adFlowListener) {
        // A Context that already holds a banner gets noAd straight away, which keeps each Context
        // to at most one Facebook banner.
        if (existsHoldedBannerContext(options.getContext())) {
            adFlowListener.fromUiThread().noAd();
        } else {
            addHoldedBannerContext(options.getContext());

            AdSize adSize;
            // Only two dimensions map to a Facebook size: BANNER to a 50-high banner and
            // MEDIUM_RECTANGLE to a 250-high rectangle. Any other dimension gives back the slot
            // just taken and reports noAd.
            if (options.getDimension().equals(AdDimension.BANNER)) {
                adSize = AdSize.BANNER_HEIGHT_50;
            } else if (options.getDimension().equals(AdDimension.MEDIUM_RECTANGLE)) {
                adSize = AdSize.RECTANGLE_HEIGHT_250;
            } else {
                removeHoldedBannerContext(options.getContext());
                adFlowListener.fromUiThread().noAd();
                return ;
            }

            final com.elbelor.sdk.ad.Ad facebookAd = new com.elbelor.sdk.ad.Ad(options.getPlacement(), options.getDimension());

            final String placement = currentItem.getPlacement();

            final AdView adView = new AdView(options.getContext(), placement, adSize);
            adView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Freeing the Context on error lets a later request from the same Context try
                    // again.
                    removeHoldedBannerContext(options.getContext());
                    adFlowListener.fromUiThread().noAd();
                }

                // The Context stays held after a fill; only destroy in the representer releases
                // it.
                @Override
                public void onAdLoaded(Ad ad) {
                    ArrayList<com.elbelor.sdk.ad.Ad> adList = new ArrayList<com.elbelor.sdk.ad.Ad>();
                    adList.add(facebookAd);
                    adFlowListener.fromUiThread().filled(adList);
                }

                @Override
                public void onAdClicked(Ad ad) {}
            });

            // Copied into a final variable so the anonymous representer can read it.
            final AdSize size = adSize;
            AdViewRepresenter representer = new AdViewRepresenter() {

                private WeakReference<AdView> viewRef = new WeakReference<AdView>(adView);
                private VPAdView.Listener listener;

                @Override
                public void addViewToParent(VPAdView parent, VPAdView.Listener listener) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

                    if (viewRef.get() != null) {
                        parent.addView(viewRef.get(), params);
                    }

                    this.listener = listener;
                    if (listener != null) listener.onLoaded();
                }

                // The Facebook view gets no pause or resume forwarding here; the lifecycle methods
                // are empty.
                @Override
                public void resume() {}

                @Override
                public void pause() {}

                @Override
                public void destroy() {
                    if (viewRef.get() != null) {
                        // The view was built with the request's Context, so its getContext returns
                        // the same object and frees the slot taken for this banner before the view
                        // is destroyed.
                        removeHoldedBannerContext(viewRef.get().getContext());
                        viewRef.get().destroy();
                    }

                    if (listener != null) listener.onClosed();
                }

                @Override
                public int getWidth() {
                    // Sizes come from the AdSize rather than the view, so they stay available even
                    // after the weak reference clears.
                    return size.getWidth();
                }

                @Override
                public int getHeight() {
                    return size.getHeight();
                }

                @Override
                public VPAdView.Listener getAdViewListener() {
                    return listener;
                }
            };

            facebookAd.setAdViewRepresenter(representer);
            adView.loadAd();
        }
    }

    /**
     * Per-placement interstitial record pairing the Facebook ad with the passback item used for
     * cache validity.
     */
    private static class AdInfo {
        InterstitialAd interstitialAd ;
        PassbackItem passbackItem ;

        AdInfo(InterstitialAd interstitialAd, PassbackItem passbackItem) {
            this.interstitialAd = interstitialAd ;
            this.passbackItem = passbackItem ;
        }
    }
}
