/*
 * Three fixed ad placement sizes, each a width and height in dp read through the two getters.
 */
package com.elbelor.sdk;

/**
 * Banner sizes in dp.
 */
public enum AdDimension {
    BANNER(320, 50),
    MEDIUM_RECTANGLE(300, 250),
    LEADERBOARD(728, 90);

    private final int width;
    private final int height;

    AdDimension(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getPlacementWidth() {
        return width;
    }

    public int getPlacementHeight() {
        return height;
    }
}
