/*
 * Base for the moments fragments, giving them the hosting MomentsActivity and its media library.
 * storeProvider wraps getStore as a Guava Function so adapters can re-read the library on each
 * access instead of holding a copy. When the fragment has no activity, getStore falls back to one
 * empty MediaLibrary shared by every instance. Creating a fragment view triggers a full refresh of
 * the activity.
 */
package com.belnerio.applegallery.igallery.moments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.google.common.base.Function;
import com.belnerio.applegallery.igallery.mediaview.MediaLibrary;

public class BaseFragment extends Fragment {
    private static final MediaLibrary emptyStore;
    /**
     * Calls getStore on every apply, so callers always see the library of the currently attached
     * activity.
     */
    protected final Function<Void, MediaLibrary> storeProvider;

    static {
        emptyStore = new MediaLibrary();
    }

    public BaseFragment() {
        this.storeProvider = new Function<Void, MediaLibrary>() {
            @Override
            public MediaLibrary apply(final Void unused) {
                return BaseFragment.this.getStore();
            }
        };
    }

    /**
     * Casts the host; fragments built on this class must live in a MomentsActivity.
     */
    protected MomentsActivity getMomentsActivity() {
        return (MomentsActivity)this.getActivity();
    }

    protected void refreshActivity() {
        this.getMomentsActivity().updateToolbar();
    }

    /**
     * Returns the activity's photos, or the shared empty library while detached so callers still
     * get a non-null store.
     */
    protected MediaLibrary getStore() {
        final MomentsActivity momentsActivity = this.getMomentsActivity();
        MediaLibrary store;
        if (momentsActivity == null) {
            Log.e("BaseFragment", "Hell!");
            store = BaseFragment.emptyStore;
        }
        else {
            store = momentsActivity.getPhotos();
        }
        return store;
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Asks the activity to refresh everything once this fragment's view exists.
        this.getMomentsActivity().refreshAll();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.i("BaseFragment", this.getClass().getSimpleName() + ".setUserVisibleHint: " + isVisibleToUser);
    }
}
