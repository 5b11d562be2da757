package com.belnerio.applegallery.igallery.premium;

import android.content.Context;

import com.belnerio.applegallery.igallery.moments.AppPreferences;
import com.belnerio.applegallery.igallery.moments.Theme;

/**
 * What the premium upgrade unlocks: the accent themes and hiding the Sync tab. Only a purchase
 * makes a user premium.
 */
public class PremiumFeatures {

    public static boolean isPremium(Context context) {
        return PremiumManager.getInstance(context).isPurchased();
    }

    /**
     * The plain themes are free; the accent themes need premium.
     */
    public static boolean isThemeAvailable(Context context, Theme theme) {
        return !theme.isAccent() || isPremium(context);
    }

    /**
     * Users who first installed an earlier version are offered the whole upgrade for inviting
     * friends; newer users are offered the themes.
     */
    public static boolean hasFreeUpgrade(Context context) {
        AppPreferences preferences = AppPreferences.getInstance(context);
        return preferences.getInstalledVersion() < preferences.getAppVersionCode();
    }
}
