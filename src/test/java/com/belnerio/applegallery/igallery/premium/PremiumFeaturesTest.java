package com.belnerio.applegallery.igallery.premium;

import static org.junit.Assert.assertFalse;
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

    @After
    public void unpaid() {
        BillingClient.setPurchasedForTest(false);
    }

    @Test
    public void accentThemesNeedAPurchaseThatTheUpgradeFlowDoesNotMake() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PremiumManager.getInstance(activity).startUpgrade(activity);

        assertFalse(PremiumFeatures.isPremium(activity));
        assertFalse(PremiumManager.getInstance(activity).isPurchased());
        assertTrue(PremiumFeatures.isThemeAvailable(activity, Theme.DeepBlack));
        for (Theme theme : Theme.values()) {
            if (theme.isAccent()) {
                assertFalse(theme.name(), PremiumFeatures.isThemeAvailable(activity, theme));
            }
        }
    }

    @Test
    public void aPurchaseMakesEveryThemeAvailable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BillingClient.setPurchasedForTest(true);

        assertTrue(PremiumFeatures.isPremium(activity));
        for (Theme theme : Theme.values()) {
            assertTrue(theme.name(), PremiumFeatures.isThemeAvailable(activity, theme));
        }
    }
}
