/*
 * Lists the linked cloud accounts, one text row each, and adds new ones through a sign-in.
 * onCreateView builds the adapter, and refresh fills it from the shared SyncStore's account map.
 * onResume refreshes so the rows match the store, and addLinkage refreshes again after a sign-in
 * succeeds. refresh needs onCreateView to have run first, because it uses the adapter.
 */
package com.belnerio.applegallery.igallery.sync;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belnerio.applegallery.igallery.R;
import com.belnerio.applegallery.igallery.cloud.CloudSession;
import com.belnerio.applegallery.igallery.cloud.amazon.AmazonSession;
import com.belnerio.applegallery.igallery.cloud.core.FacebookSession;
import com.belnerio.applegallery.igallery.cloud.store.SyncStore;
import com.belnerio.applegallery.igallery.moments.BaseFragment;

import java.util.Map;

import bolts.Continuation;
import bolts.Task;

/**
 * The Sync tab: the linked cloud accounts.
 */
public class SyncFragment extends BaseFragment {
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sync, container, false);
        ListView accounts = (ListView) view.findViewById(R.id.accounts);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        accounts.setAdapter(adapter);
        // The no_accounts view shows in place of the list while the adapter has no rows.
        accounts.setEmptyView(view.findViewById(R.id.no_accounts));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Accounts may have been logged out in the settings meanwhile.
        refresh();
    }

    void refresh() {
        // Clearing first keeps each refresh from repeating rows; each row reads as key, colon,
        // value.
        adapter.clear();
        for (Map.Entry<String, String> account : SyncStore.getInstance(getActivity()).getAccounts().entrySet()) {
            adapter.add(account.getKey() + ": " + account.getValue());
        }
    }

    /**
     * Lets the user pick a service, signs in to it and lists the account.
     */
    public void addLinkage() {
        SyncStore store = SyncStore.getInstance(getActivity());
        final CloudSession[] sessions = {
                new FacebookSession(getActivity(), store), new AmazonSession(getActivity(), store)};
        // The names are in the same order as sessions, so the index the dialog reports picks the
        // matching session.
        String[] names = {sessions[0].getName(), sessions[1].getName()};
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.sync_pick_service)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // onSuccess runs the continuation only when the sign-in succeeds, so a
                        // failed or cancelled sign-in leaves the list unchanged.
                        // UI_THREAD_EXECUTOR runs it on the main thread, where the adapter may be
                        // touched.
                        sessions[which].signIn(getActivity()).onSuccess(new Continuation<String, Void>() {
                            @Override
                            public Void then(Task<String> task) {
                                // The sign-in can finish after the fragment has left its activity;
                                // getActivity would then return null inside refresh.
                                if (isAdded()) {
                                    refresh();
                                }
                                return null;
                            }
                        }, Task.UI_THREAD_EXECUTOR);
                    }
                })
                .show();
    }
}
