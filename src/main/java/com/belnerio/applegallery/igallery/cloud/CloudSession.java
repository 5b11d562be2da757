package com.belnerio.applegallery.igallery.cloud;

import android.app.Activity;
import android.content.Context;

import com.belnerio.applegallery.igallery.cloud.store.SyncStore;
import com.belnerio.applegallery.igallery.stubs.SignInService;

import bolts.Continuation;
import bolts.Task;

/**
 * A cloud service's sign-in. One account per service: the service's name is the account's key
 * in SyncStore.
 */
public abstract class CloudSession {
    private final SyncStore store;
    private final String name;
    private final SignInService service;

    protected CloudSession(Context context, SyncStore store, String name) {
        this.store = store;
        this.name = name;
        this.service = new SignInService(context, name);
    }

    public String getName() {
        return name;
    }

    /**
     * Signs in through the service and stores the account; completes with the user's name.
     */
    public Task<String> signIn(Activity activity) {
        return service.signIn(activity).onSuccess(new Continuation<String, String>() {
            @Override
            public String then(Task<String> task) {
                store.addAccount(getAccountKey(), task.getResult());
                return task.getResult();
            }
        });
    }

    public boolean isSignedIn() {
        return service.getUser() != null;
    }

    public String getAccountKey() {
        return name;
    }

    public Task<Void> signOut() {
        service.signOut();
        return Task.forResult(null);
    }
}
