/*
 * Wraps the billing client in one per-application instance and asks it about a single product, the
 * premium upgrade: getInstance goes through the shared factory, startUpgrade starts a purchase of
 * that product from an activity, and isPurchased asks the same client whether the product is
 * owned.
 */
package com.belnerio.applegallery.igallery.premium;

import android.app.Activity;
import android.content.Context;

import com.belnerio.applegallery.igallery.stubs.BillingClient;
import com.belnerio.applegallery.igallery.util.ContextSingleton;
import com.belnerio.applegallery.igallery.util.SingletonFactory;

/**
 * The premium upgrade, bought once through the billing service.
 */
public class PremiumManager extends ContextSingleton {
    private static final String SKU_PREMIUM = "premium";

    private final BillingClient billing = new BillingClient();

    PremiumManager(Context context) {
        super(context);
    }

    /**
     * A call to get with a different application context rebuilds the instance, and with it a new
     * billing client.
     */
    public static final SingletonFactory<PremiumManager> factory = new SingletonFactory<PremiumManager>() {
        @Override
        protected PremiumManager create(Context context) {
            return new PremiumManager(context);
        }
    };

    public static PremiumManager getInstance(Context context) {
        return factory.get(context);
    }

    public void startUpgrade(Activity activity) {
        billing.launchPurchaseFlow(activity, SKU_PREMIUM);
    }

    public boolean isPurchased() {
        return billing.isPurchased(SKU_PREMIUM);
    }
}
