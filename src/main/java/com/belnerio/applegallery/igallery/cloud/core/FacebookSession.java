/*
 * Ties CloudSession to one fixed service name, and that name also keys the linked account in
 * SyncStore.
 */
package com.belnerio.applegallery.igallery.cloud.core;

import android.content.Context;

import com.belnerio.applegallery.igallery.cloud.CloudSession;
import com.belnerio.applegallery.igallery.cloud.store.SyncStore;

public class FacebookSession extends CloudSession {

    public FacebookSession(Context context, SyncStore store) {
        super(context, store, "Facebook");
    }
}
