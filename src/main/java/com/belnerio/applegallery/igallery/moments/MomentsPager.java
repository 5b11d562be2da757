/*
 * Static helpers that tie each MomentsTab to its pager position, fragment class, title string and
 * the tag its page fragment is filed under. MomentsPagerAdapter calls createFragment and tabTitle
 * when the pager needs a page. currentTab, selectTab and findFragment let callers move between
 * tabs and reach the live page fragments.
 */
package com.belnerio.applegallery.igallery.moments;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.belnerio.applegallery.igallery.R;
import com.belnerio.applegallery.igallery.sync.SyncFragment;

import java.util.List;

public class MomentsPager {

    private static final String logTag = MomentsPager.class.getSimpleName();

    static MomentsPagerAdapter createAdapter(Context context, FragmentManager fm, List<MomentsTab> tabs) {
        return new MomentsPagerAdapter(context, fm, tabs);
    }

    /**
     * Obtains current tab based on ViewPager.
     */
    static MomentsTab currentTab(ViewPager viewPager, MomentsPagerAdapter adapter) {
        int index = viewPager.getCurrentItem();
        return adapter.getTab(index);
    }

    /**
     * Finds fragment associated with the tab.
     */
    public static <T extends BaseFragment> T findFragment(MomentsTab tab, MomentsPagerAdapter adapter, ViewPager viewPager) {

        // A tab missing from the adapter's list gives -1, which builds a tag no fragment carries,
        // so the lookup returns null.
        final int position = adapter.tabPosition(tab);
        final int resourceId = viewPager.getId();
        final String tag = switcherTag(resourceId, position);
        // Unchecked cast: the caller's T must match the class that fragmentClass gives for this
        // tab.
        final T fragment = (T) adapter.fragmentManager.findFragmentByTag(tag);
        return fragment;
    }

    static Class<? extends BaseFragment> fragmentClass(MomentsTab tab) {
        Class<? extends BaseFragment> fragmentClass;
        switch (tab) {
            case Photos:
                fragmentClass = PhotosFragment.class;
                break;
            case Sync:
                fragmentClass = SyncFragment.class;
                break;
            case Albums:
                fragmentClass = AlbumsFragment.class;
                break;
        default:
            fragmentClass = null;
            break;
        }
        return fragmentClass;
    }

    static BaseFragment createFragment(MomentsTab tab) {
        BaseFragment fragment;
        try {
            // A tab with no class makes this call throw. That, or any failed instantiation, is
            // logged and yields null.
            fragment = fragmentClass(tab).newInstance();
        } catch (Exception ex) {
            Log.e(logTag, "", ex);
            fragment = null;
        }
        return fragment;
    }

    static String tabTitle(MomentsTab tab, Context context) {
        String title;
        switch (tab) {
            case Photos:
                title = context.getString(R.string.photos);
                break;
            case Sync:
                title = context.getString(R.string.sync);
                break;
            case Albums:
                title = context.getString(R.string.albums);
                break;
            default:
                title = null;
                break;
        }
        return title;
    }

    private static String switcherTag(int resourceId, long id) {
        // Same format FragmentPagerAdapter uses when it adds page fragments. The adapter does not
        // override getItemId, so the id part is the tab's position.
        return "android:switcher:" + resourceId + ":" + id;
    }

    static boolean selectTab(ViewPager viewPager, MomentsPagerAdapter adapter, MomentsTab tab) {
        boolean changed = false;
        // Returns true whenever the tab is present, even if it was already the current page.
        // Returns false and leaves the pager untouched when the tab is absent.
        for (int i=0; i<adapter.getCount(); i++) {
            MomentsTab t = adapter.getTab(i);
            if (t.equals(tab)) {
                viewPager.setCurrentItem(i);
                changed = true;
                break;
            }
        }
        return changed;
    }
}
