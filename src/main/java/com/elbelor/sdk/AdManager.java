/*
 * One shared instance forwards three interstitial events to the listener of the ElbeLor instance
 * and skips the call when no listener is set.
 */
package com.elbelor.sdk;

import android.app.Activity;

/**
 * Delivers the SDK's callbacks to the app's listener; exceptions the listener throws are
 * swallowed, as the adapters do.
 */
public class AdManager {

    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    public void executeCallbackFailedToOpenInterstitial(Activity activity, String placement, Error.ErrorCode errorCode) {
        // The placement's ending-interstitial blocking is reset before the listener hears of the
        // failure; of the three callbacks, only this one does so.
        ElbeLorCore.resetEndingInterstitialBlocking(placement);
        ElbeLor vp = ElbeLor.getInstance();
        if (vp.getListener() != null) {
            // The listener gets the error code as its enum constant name.
            try {vp.getListener().onFailedToOpenInterstitial(vp, placement, errorCode.name());} catch(Exception e){}
        }
    }

    public void executeCallbackToCachedInterstitial(String placement) {
        ElbeLor vp = ElbeLor.getInstance();
        if (vp.getListener() != null) {
            try {vp.getListener().onCachedInterstitial(vp, placement);} catch(Exception e){}
        }
    }

    public void executeCallbackFailedToCacheInterstitial(String placement, Error.ErrorCode errorCode) {
        ElbeLor vp = ElbeLor.getInstance();
        if (vp.getListener() != null) {
            try {vp.getListener().onFailedToCacheInterstitial(vp, placement, errorCode.name());} catch(Exception e){}
        }
    }
}
