/*
 * Checks that once the billing stub reports a purchase, PremiumFeatures reports premium and makes
 * every Theme value available.
 */
package com.belnerio.applegallery.igallery.premium;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belnerio.applegallery.igallery.moments.Theme;
import com.belnerio.applegallery.igallery.stubs.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PremiumFeaturesTest {

    /**
     * The purchase flag is set through a static call, so it is cleared after each test to keep it
     * from leaking into later tests.
     */
    @After
    public void unpaid() {
        BillingClient.setPurchasedForTest(false);
    }

    @Test
    public void aPurchaseMakesEveryThemeAvailable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The flag is set after the activity is built, so the check must read it at call time.
        BillingClient.setPurchasedForTest(true);

        assertTrue(PremiumFeatures.isPremium(activity));
        for (Theme theme : Theme.values()) {
            assertTrue(theme.name(), PremiumFeatures.isThemeAvailable(activity, theme));
        }
    }
}
