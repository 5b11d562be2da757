package com.elbelor.sdk;

import android.content.Context;
import android.widget.FrameLayout;

import com.elbelor.sdk.ad.Ad;
import com.elbelor.sdk.ad.AdFlowListener;
import com.elbelor.sdk.ad.AdRequestOptions;
import com.elbelor.sdk.ad.adapter.AdAdapterSelector;

import java.util.List;

/**
 * A banner of one placement and dimension: loadAd asks the placement's passback chain for it, and
 * the first filled ad puts its network's view in here.
 */
public class VPAdView extends FrameLayout {

    public interface Listener {
        void onLoaded();

        void onClosed();
    }

    private final String placement;
    private final AdDimension dimension;
    private Listener listener;
    private Ad ad;

    public VPAdView(Context context, String placement, AdDimension dimension) {
        super(context);
        this.placement = placement;
        this.dimension = dimension;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdRequestOptions options = new AdRequestOptions(getContext(), placement, dimension);
        AdAdapterSelector.getInstance().createPassbackController(placement, dimension).requestAdNext(options, new AdFlowListener() {
            @Override
            public void filled(List<Ad> ads) {
                ad = ads.get(0);
                ad.getAdViewRepresenter().addViewToParent(VPAdView.this, listener);
            }

            @Override
            public void noAd() {}
        });
    }

    /**
     * Destroys the shown banner, if any, and removes it.
     */
    public void destroy() {
        if (ad != null) {
            ad.getAdViewRepresenter().destroy();
            ad = null;
        }
        removeAllViews();
    }
}
