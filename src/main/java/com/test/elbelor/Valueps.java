/*
 * Holds the demo's ElbeLor setup: init configures the SDK with its client id and secret key,
 * installs a listener and registers "start_app" as the interstitial placement. The listener's
 * callbacks do nothing but log under the "Value" tag. The start and stop helpers forward Activity
 * lifecycle calls to the singleton.
 */
package com.test.elbelor;

import android.app.Activity;
import android.util.Log;

import com.elbelor.sdk.VPPurchase;
import com.elbelor.sdk.VPReward;
import com.elbelor.sdk.ElbeLor;

import java.util.ArrayList;

/**
 * Static wrapper around the ElbeLor singleton; every method except init goes through
 * getInstance() and so expects init to have run first.
 */
public class Valueps {
  
    public static void init(Activity context) {
        // ElbeLor.init must run first, because the two calls that follow go through
        // ElbeLor.getInstance.
        ElbeLor.init(context, "YOUR_ELBELOR_CLIENT_ID","YOUR_ELBELOR_SECRET_KEY");
        Valueps.setValueListener();
        // Registers "start_app" as the interstitial placement for this Activity.
        ElbeLor.getInstance().setInterstitialPlacement(context, "start_app");
    }
    /**
     * Registers the same placement again without re-initializing or replacing the listener.
     */
    public static void setInterstitial(Activity context) {
        ElbeLor.getInstance().setInterstitialPlacement(context, "start_app");
    }
    public static void setValueListener(){
        // Installs a new listener object on each call. Every callback only writes a debug log, so
        // no ad event changes app state.
        ElbeLor.getInstance().setListener(new ElbeLor.ElbeLorListener() {
            
            @Override
            public void onFailedToOpenInterstitial(ElbeLor elbeLor, String placement, String errorCode) {
                // The instance, placement and error code each go to a separate log line with the
                // same prefix.
                Log.d("Value", "onFailedToOpenInterstitial" + elbeLor);
                Log.d("Value", "onFailedToOpenInterstitial" + placement);
                Log.d("Value", "onFailedToOpenInterstitial" + errorCode);
            }
            
            @Override
            public void onCompleteConversion(ElbeLor elbeLor, String placement) {
                Log.d("Value", "onCompleteConversion");
            }
            
            @Override
            public void onCachedInterstitial(ElbeLor elbeLor, String placement) {
                Log.d("Value", "onCachedInterstitial");
            }
            
            @Override
            public void onClosedInterstitial(ElbeLor elbeLor, String placement) {
                Log.d("Value", "onClosedInterstitial");
            }
            
            @Override
            public void onFailedToCacheInterstitial(ElbeLor elbeLor, String placement, String errorCode) {
                Log.d("Value", "onFailedToCacheInterstitial");
            }
            
            @Override
            public void onReadyToOpenInterstitial(ElbeLor elbeLor, String placement) {
                Log.d("Value", "onReadyToOpenInterstitial");
            }
            
            @Override
            public void onRequestedOpen(ElbeLor elbeLor, String placement, String url) {
                Log.d("Value", "onRequestedOpen");
            }
            
            @Override
            public void onRequestedPurchase(ElbeLor elbeLor, String placement, VPPurchase purchase) {
                Log.d("Value", "onRequestedPurchase");
            }
            
            @Override
            public void onRequestedReward(ElbeLor elbeLor, String placement, ArrayList<VPReward> rewards) {
                Log.d("Value", "onRequestedReward");
            }
        });
    }
    
    /**
     * Reports the Activity's start to the ElbeLor session; MainActivity calls this from onStart.
     */
    public static void onStart(Activity activity) {
        ElbeLor.getInstance().onStart(activity);
    }

    public static void onStop(Activity activity) {
        ElbeLor.getInstance().onStop(activity);
    }
}
