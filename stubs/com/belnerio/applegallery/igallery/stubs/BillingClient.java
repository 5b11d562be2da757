package com.belnerio.applegallery.igallery.stubs;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the store's billing service, which is not rebuilt here. It answers unpaid: a
 * purchase flow it starts buys nothing. Only a test's own call to setPurchasedForTest records a
 * purchase.
 */
public class BillingClient {
    private static boolean purchased;

    public boolean isPurchased(String sku) {
        return purchased;
    }

    public void launchPurchaseFlow(Activity activity, String sku) {
        Log.i("BillingClient", "no billing service: " + sku + " stays unpaid");
    }

    public static void setPurchasedForTest(boolean paid) {
        purchased = paid;
    }
}
