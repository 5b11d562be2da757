/*
 * Stores the app's user settings (selected tab, sync visibility, theme and first installed version
 * code) in one preference file, through typed PreferenceEntry objects created in the constructor.
 * Because the constructor is package-private, outside code gets instances through getInstance,
 * which goes through the static factory. Reads repair bad stored values: an unknown tab name falls
 * back to Photos and an out-of-range theme number falls back to the first theme. The version entry
 * uses -1 to mean nothing has been recorded, and both recordFirstInstall and getInstalledVersion
 * rely on that value.
 */
package com.belnerio.applegallery.igallery.moments;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.belnerio.applegallery.igallery.util.ContextSingleton;
import com.belnerio.applegallery.igallery.util.PreferenceEntry;
import com.belnerio.applegallery.igallery.util.PreferenceFile;
import com.belnerio.applegallery.igallery.util.SingletonFactory;

public class AppPreferences extends ContextSingleton {

    private static final String TAG = AppPreferences.class.getSimpleName();
    private final PreferenceEntry<String> tabPref;
    private final PreferenceEntry<Boolean> hideSyncPref;
    private final PreferenceEntry<Integer> themePref;
    /**
     * -1 marks that no first-install version has been saved yet.
     */
    private final PreferenceEntry<Integer> firstVersionPref;

    AppPreferences(Context context) {
        super(context);
        final PreferenceFile file = new PreferenceFile(context, "Preference1");
        tabPref = file.entry("tab", MomentsTab.Photos.name(), String.class);
        hideSyncPref = file.entry("hide_sync", false, Boolean.class);
        themePref = file.entry("theme", 0, Integer.class);
        firstVersionPref = file.entry("first_installed_version", -1, Integer.class);
    }

    public static final SingletonFactory<AppPreferences> factory = new SingletonFactory<AppPreferences>() {

        @Override
        protected AppPreferences create(Context context) {
            return new AppPreferences(context);
        }
    };

    public static AppPreferences getInstance(Context context) {
        return factory.get(context);
    }

    private int storedVersion() {
        return firstVersionPref.get();
    }

    MomentsTab getTab() {
        final String tabValue = tabPref.get();
        MomentsTab tab;
        // valueOf throws for a name that is not a current constant, so a renamed or removed tab
        // reads back as Photos.
        try {
            tab = MomentsTab.valueOf(tabValue);
        } catch (final Exception ex) {
            Log.e(TAG, "", ex);
            tab = MomentsTab.Photos;
        }
        return tab;
    }

    public void setTab(MomentsTab tab) {
        this.tabPref.set(tab.name());
    }

    public void setTheme(Theme theme) {
        // Saved by ordinal, so reordering Theme's constants changes which theme an existing
        // setting selects.
        this.themePref.set(theme.ordinal());
    }

    public void setHideSync(boolean hide) {
        this.hideSyncPref.set(hide);
    }

    public boolean isHideSync() {
        return this.hideSyncPref.get();
    }

    public Theme getTheme() {
        final int index = themePref.get();
        // Values outside the constant range map to index 0. For example, a stored 15 with ten
        // themes yields Light.
        final int i = index < 0 || index >= Theme.values().length ? 0 : index;
        return Theme.values()[i];
    }

    public void recordFirstInstall() {
        // Writes only while the sentinel is still stored, so later calls keep the first recorded
        // version. If getAppVersionCode fails, it stores -1 and a later call tries again.
        if (storedVersion() == -1) {
            firstVersionPref.set(getAppVersionCode());
        }
    }

    public int getInstalledVersion() {
        final int value = storedVersion();
        // Before anything is recorded, the current version code is returned.
        return value == -1 ? getAppVersionCode() : value;
    }

    public int getAppVersionCode() {
        final String packageName = context.getPackageName();
        int versionCode;
        try {
            final PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (final Exception ex) {
            Log.e(TAG, "", ex);
            // -1 on lookup failure, the same value the version entry uses for nothing recorded.
            versionCode = -1;
        }
        return versionCode;
    }
}
