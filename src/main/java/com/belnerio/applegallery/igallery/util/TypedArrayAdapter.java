package com.belnerio.applegallery.igallery.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * An adapter over a list, with one layout for the item and one for the dropdown; subclasses take
 * each inflated row as their V and fill it from the item.
 */
public abstract class TypedArrayAdapter<T, V> extends ArrayAdapter<T> {
    private final int itemLayout;
    private final int dropdownLayout;

    public TypedArrayAdapter(Context context, List<T> items, int itemLayout, int dropdownLayout) {
        super(context, itemLayout, items);
        this.itemLayout = itemLayout;
        this.dropdownLayout = dropdownLayout;
    }

    public abstract V castItemView(View view);

    public abstract V castDropdownView(View view);

    public abstract void bindItem(T item, V itemView);

    public abstract void bindDropdownItem(T item, V itemView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(itemLayout, parent, false);
        bindItem(getItem(position), castItemView(view));
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(dropdownLayout, parent, false);
        bindDropdownItem(getItem(position), castDropdownView(view));
        return view;
    }
}
