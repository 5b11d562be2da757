package com.elbelor.sdk.ad;

import com.elbelor.sdk.util.SdkUtils;

import java.util.List;

/**
 * Hears how a banner request ended: filled with ads, or no ad.
 */
public abstract class AdFlowListener {

    public abstract void filled(List<Ad> ads);

    public abstract void noAd();

    /**
     * This listener with its calls made on the main thread.
     */
    public AdFlowListener fromUiThread() {
        final AdFlowListener target = this;
        return new AdFlowListener() {
            @Override
            public void filled(final List<Ad> ads) {
                SdkUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        target.filled(ads);
                    }
                });
            }

            @Override
            public void noAd() {
                SdkUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        target.noAd();
                    }
                });
            }
        };
    }
}
