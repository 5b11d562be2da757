// Stand-in for the AppNexus SDK's InterstitialAdView (outside code, not served): only named as a
// type; nothing builds one.
package com.appnexus.opensdk;

import android.content.Context;

public class InterstitialAdView extends AdView {

    public InterstitialAdView(Context context) {
        super(context);
    }
}
