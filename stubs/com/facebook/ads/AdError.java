// Stand-in for Facebook Audience Network's AdError (outside code, not served). The stand-in
// network fills every request unless a test calls setNoFill(true).
package com.facebook.ads;

public class AdError {

    public static final AdError NO_FILL = new AdError("No fill");

    static boolean noFill = false;

    private final String message;

    private AdError(String message) {
        this.message = message;
    }

    /**
     * For tests only: makes every later load of an interstitial or banner fail with NO_FILL.
     */
    public static void setNoFill(boolean fails) {
        noFill = fails;
    }

    @Override
    public String toString() {
        return message;
    }
}
