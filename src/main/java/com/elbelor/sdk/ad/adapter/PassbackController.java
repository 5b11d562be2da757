package com.elbelor.sdk.ad.adapter;

import android.app.Activity;
import android.content.Context;

import com.elbelor.sdk.AdManager;
import com.elbelor.sdk.Error;
import com.elbelor.sdk.ad.Ad;
import com.elbelor.sdk.ad.AdFlowListener;
import com.elbelor.sdk.ad.AdRequestOptions;

import java.util.List;

/**
 * Walks one request along a passback chain: each call hands it to the next adapter; past the
 * chain's end the request has failed.
 */
public class PassbackController {

    private final List<PassbackItem> items;
    private int next = 0;

    PassbackController(List<PassbackItem> items) {
        this.items = items;
    }

    private PassbackItem nextItem() {
        return next < items.size() ? items.get(next++) : null;
    }

    public void openInterstitialNext(Activity activity, String originalPlacement) {
        PassbackItem item = nextItem();
        if (item != null) {
            item.getAdapter().openInterstitial(activity, item, this);
        } else {
            AdManager.getInstance().executeCallbackFailedToOpenInterstitial(activity, originalPlacement, Error.ErrorCode.VPErrorTypeNoFill);
        }
    }

    public void cacheInterstitialNext(Context context, String originalPlacement) {
        PassbackItem item = nextItem();
        if (item != null) {
            item.getAdapter().cacheInterstitial(context, item, this);
        } else {
            AdManager.getInstance().executeCallbackFailedToCacheInterstitial(originalPlacement, Error.ErrorCode.VPErrorTypeNoFill);
        }
    }

    /**
     * Asks the next adapter for a banner; its noAd passes on to the one after it, and past the
     * chain's end the listener hears noAd.
     */
    public void requestAdNext(final AdRequestOptions options, final AdFlowListener listener) {
        PassbackItem item = nextItem();
        if (item == null) {
            listener.noAd();
            return;
        }
        item.getAdapter().requestAd(options, item, new AdFlowListener() {
            @Override
            public void filled(List<Ad> ads) {
                listener.filled(ads);
            }

            @Override
            public void noAd() {
                requestAdNext(options, listener);
            }
        });
    }
}
