package com.elbelor.sdk.ad;

import com.elbelor.sdk.VPAdView;

/**
 * A network's banner view as the SDK handles it.
 */
public interface AdViewRepresenter {
    void addViewToParent(VPAdView parent, VPAdView.Listener listener);

    void resume();

    void pause();

    void destroy();

    int getWidth();

    int getHeight();

    VPAdView.Listener getAdViewListener();
}
