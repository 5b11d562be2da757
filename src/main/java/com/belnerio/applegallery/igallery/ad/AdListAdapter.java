package com.belnerio.applegallery.igallery.ad;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.elbelor.sdk.AdDimension;
import com.elbelor.sdk.VPAdView;

/**
 * Shows a list's rows and, after them, one ad row: a banner that the ad SDK fills through its
 * adapters. The ad row's item is its VPAdView, so it is not taken for one of the list's items.
 */
public class AdListAdapter extends BaseAdapter {
    private final ListAdapter adapter;
    private final VPAdView adView;

    public AdListAdapter(ListAdapter adapter, Context context) {
        this.adapter = adapter;
        this.adView = new VPAdView(context, "albums", AdDimension.BANNER);
        adView.loadAd();
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public void release() {
        adView.destroy();
    }

    @Override
    public int getCount() {
        return adapter.getCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position < adapter.getCount() ? adapter.getItem(position) : adView;
    }

    @Override
    public long getItemId(int position) {
        return position < adapter.getCount() ? adapter.getItemId(position) : -1;
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < adapter.getCount() ? adapter.getItemViewType(position) : adapter.getViewTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return position < adapter.getCount() ? adapter.getView(position, convertView, parent) : adView;
    }
}
