// Stand-in for Facebook Audience Network's AdSize (outside code, not served): banner sizes in dp.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50(320, 50),
    RECTANGLE_HEIGHT_250(300, 250);

    private final int width;
    private final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
