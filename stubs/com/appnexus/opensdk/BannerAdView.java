// Stand-in for the AppNexus SDK's BannerAdView (outside code, not served): each load is reported
// on the main thread, and loads again every auto-refresh interval until paused or destroyed.
package com.appnexus.opensdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BannerAdView extends AdView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private int adWidth;
    private int adHeight;
    private int refreshMillis;

    private final Runnable load = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                if (SDKSettings.noFill) {
                    listener.onAdRequestFailed(BannerAdView.this, ResultCode.UNABLE_TO_FILL);
                } else {
                    listener.onAdLoaded(BannerAdView.this);
                }
            }
            if (refreshMillis > 0) handler.postDelayed(this, refreshMillis);
        }
    };

    public BannerAdView(Context context) {
        super(context);
    }

    /**
     * The placement ID is ignored in this stub, whereas the AppNexus SDK uses it to choose which
     * ad to request.
     */
    public void setPlacementID(String placementId) {
    }

    public void setAdSize(int width, int height) {
        adWidth = width;
        adHeight = height;
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (width * density));
        setMinimumHeight((int) (height * density));
    }

    public int getAdWidth() {
        return adWidth;
    }

    public int getAdHeight() {
        return adHeight;
    }

    public void setAutoRefreshInterval(int millis) {
        refreshMillis = millis;
    }

    public void setShouldServePSAs(boolean shouldServePSAs) {
    }

    public void setResizeAdToFitContainer(boolean resizeToFit) {
    }

    public void setOpensNativeBrowser(boolean opensNativeBrowser) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * No request goes out in this stub: each load succeeds on the next main-loop turn unless
     * SDKSettings.noFill is set, whereas the AppNexus SDK fetches an ad over the network.
     */
    public boolean loadAdOffscreen() {
        handler.removeCallbacks(load);
        handler.post(load);
        return true;
    }

    public void activityOnPause() {
        handler.removeCallbacks(load);
    }

    public void activityOnResume() {
        if (refreshMillis > 0) {
            handler.removeCallbacks(load);
            handler.postDelayed(load, refreshMillis);
        }
    }

    public void activityOnDestroy() {
        handler.removeCallbacks(load);
        listener = null;
    }
}
