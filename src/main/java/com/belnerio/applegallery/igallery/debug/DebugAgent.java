/*
 * Turns on StrictMode when start is called. The thread policy watches the calling thread and the
 * VM policy watches the whole process, and each violation is only logged. A toast confirms that it
 * started.
 */
package com.belnerio.applegallery.igallery.debug;

import android.app.Activity;
import android.content.Context;
import android.os.StrictMode;
import android.widget.Toast;

import com.belnerio.applegallery.igallery.util.ContextSingleton;
import com.belnerio.applegallery.igallery.util.SingletonFactory;

/**
 * The developers' agent: once started, it logs slow work on the main thread and leaked resources.
 */
public class DebugAgent extends ContextSingleton {

    DebugAgent(Context context) {
        super(context);
    }

    public static final SingletonFactory<DebugAgent> factory = new SingletonFactory<DebugAgent>() {
        @Override
        protected DebugAgent create(Context context) {
            return new DebugAgent(context);
        }
    };

    public static DebugAgent getInstance(Context context) {
        return factory.get(context);
    }

    public void start(Activity activity) {
        // A thread policy covers only the thread that sets it, so main-thread checks need start to
        // be called on the main thread.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
        Toast.makeText(activity, "DebugAgent started", Toast.LENGTH_SHORT).show();
    }
}
