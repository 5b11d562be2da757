package com.belnerio.applegallery.igallery.ui;

import android.content.Context;
import android.view.View;

import com.belnerio.applegallery.igallery.util.TypedArrayAdapter;

import java.util.List;

/**
 * A TypedArrayAdapter whose rows are read through holders of their views: toHolder and bindItem
 * for the item, findViews and bindColor for the dropdown.
 */
public abstract class SpinnerHolderAdapter<T, H> extends TypedArrayAdapter<T, H> {

    public SpinnerHolderAdapter(Context context, List<T> items, int itemLayout, int dropdownLayout) {
        super(context, items, itemLayout, dropdownLayout);
    }

    public abstract H toHolder(View view);

    public abstract H findViews(View view);

    public abstract void bindColor(T item, H holder);

    @Override
    public H castItemView(View view) {
        return toHolder(view);
    }

    @Override
    public H castDropdownView(View view) {
        return findViews(view);
    }

    @Override
    public void bindDropdownItem(T item, H holder) {
        bindColor(item, holder);
    }
}
