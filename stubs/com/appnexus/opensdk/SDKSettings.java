// Stand-in for the AppNexus SDK's SDKSettings (outside code, not served). The stand-in network
// fills every request unless a test calls setNoFill(true).
package com.appnexus.opensdk;

public class SDKSettings {

    static boolean noFill = false;

    public static void useHttps(boolean enabled) {
    }

    /**
     * For tests only: makes every later banner load fail with UNABLE_TO_FILL.
     */
    public static void setNoFill(boolean fails) {
        noFill = fails;
    }
}
