package com.belnerio.applegallery.igallery.util;

import android.view.View;
import android.widget.AdapterView;

/**
 * One handler for an item's click and long click; a long click is consumed when handleItem
 * returns true.
 */
public abstract class ItemClickHandler implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    public abstract boolean handleItem(AdapterView<?> parent, View view, int position, long id);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        handleItem(parent, view, position, id);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return handleItem(parent, view, position, id);
    }
}
