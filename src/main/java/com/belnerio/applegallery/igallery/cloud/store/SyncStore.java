/*
 * Keeps the linked cloud accounts in a private shared-preferences file, with one string per
 * account key holding the user's name. CloudSession adds an entry after a successful sign-in, and
 * getAccounts hands out a sorted copy.
 */
package com.belnerio.applegallery.igallery.cloud.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnerio.applegallery.igallery.util.ContextSingleton;
import com.belnerio.applegallery.igallery.util.SingletonFactory;

import java.util.Map;
import java.util.TreeMap;

/**
 * The linked cloud accounts: each account key with the signed-in user's name.
 */
public class SyncStore extends ContextSingleton {
    private final SharedPreferences accounts;

    SyncStore(Context context) {
        super(context);
        accounts = context.getSharedPreferences("SyncStore", Context.MODE_PRIVATE);
    }

    public static final SingletonFactory<SyncStore> factory = new SingletonFactory<SyncStore>() {
        @Override
        protected SyncStore create(Context context) {
            return new SyncStore(context);
        }
    };

    public static SyncStore getInstance(Context context) {
        return factory.get(context);
    }

    public void addAccount(String accountKey, String userName) {
        // apply updates the in-memory values at once and writes to disk in the background; putting
        // an existing key replaces the earlier user name.
        accounts.edit().putString(accountKey, userName).apply();
    }

    public void removeAccount(String accountKey) {
        accounts.edit().remove(accountKey).apply();
    }

    /**
     * Account key to user name, in key order.
     */
    public Map<String, String> getAccounts() {
        // A new TreeMap sorts the entries by key, and changing it does not touch the stored
        // preferences.
        Map<String, String> result = new TreeMap<String, String>();
        for (Map.Entry<String, ?> entry : accounts.getAll().entrySet()) {
            // String.valueOf turns each stored value into text, whatever type it was saved as.
            result.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return result;
    }
}
