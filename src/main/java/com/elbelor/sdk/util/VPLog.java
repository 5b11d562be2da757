package com.elbelor.sdk.util;

import android.util.Log;

public class VPLog {

    /**
     * Logs a checkpoint of the SDK's flow at debug level.
     */
    public static void cp(String tag, String msg) {
        Log.d(tag, msg);
    }
}
