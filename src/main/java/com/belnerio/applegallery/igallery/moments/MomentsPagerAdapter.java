/*
 * Pager adapter whose pages are the given tabs in list order. It builds each page's fragment and
 * title through MomentsPager.
 */
package com.belnerio.applegallery.igallery.moments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MomentsPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    public final FragmentManager fragmentManager;
    /**
     * Held as passed, not copied. List order defines page positions and therefore the ids in
     * fragment tags.
     */
    private final List<MomentsTab> tabs;

    public MomentsPagerAdapter(Context context, FragmentManager fm, List<MomentsTab> tabs) {
        super(fm);
        this.context = context;
        this.tabs = tabs;
        fragmentManager = fm;
    }

    public int tabPosition(MomentsTab tab) {
        return tabs.indexOf(tab);
    }

    @Override
    public Fragment getItem(int i) {
        // FragmentPagerAdapter asks for a new fragment only when none is already filed under this
        // position's tag.
        return MomentsPager.createFragment(getTab(i));
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return MomentsPager.tabTitle(getTab(position), context);
    }

    public MomentsTab getTab(int position) {
        return tabs.get(position);
    }
}
