/*
 * Ties CloudSession to one fixed service name, and that name is also the account's key in
 * SyncStore.
 */
package com.belnerio.applegallery.igallery.cloud.amazon;

import android.content.Context;

import com.belnerio.applegallery.igallery.cloud.CloudSession;
import com.belnerio.applegallery.igallery.cloud.store.SyncStore;

public class AmazonSession extends CloudSession {

    public AmazonSession(Context context, SyncStore store) {
        super(context, store, "Amazon");
    }
}
