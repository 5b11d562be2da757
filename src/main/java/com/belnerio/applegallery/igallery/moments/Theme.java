/*
 * Lists the selectable themes, each with a label, title string, dark flag, accent flag and accent
 * number. The four base themes all use number 0 and the six accent themes use 1 to 6, so getIndex
 * differs from the ordinal that AppPreferences stores.
 */
package com.belnerio.applegallery.igallery.moments;

import com.belnerio.applegallery.igallery.R;

public enum Theme {

    Light("Light", R.string.theme_light, false, false, 0),
    Dark("Dark", R.string.theme_dark, true, false, 0),
    Sky("Sky", R.string.theme_sky, false, false, 0),
    DeepBlack("DeepBlack", R.string.theme_deepBlack, true, false, 0),

    /**
     * Accent themes start here. countAccent returns 6 for these constants.
     */
    Sea("Sea", R.string.theme_sea, true, true, 1),
    Passion("Passion", R.string.theme_passion, true, true, 2),
    Pink("Pink", R.string.theme_pink, false, true, 3),
    Orange("Orange", R.string.theme_orange, false, true, 4),
    Spring("Spring", R.string.theme_spring, false, true, 5),
    Royal("Royal", R.string.theme_royal, true, true, 6);

    private final boolean dark;
    private final String label;
    private final int titleRes;
    private final boolean accent;
    /**
     * 0 for non-accent themes. Accent themes count up from 1 in declaration order.
     */
    private final int index;

    Theme(String label, int titleRes, boolean dark, boolean accent,
            int index) {
        this.label = label;
        this.titleRes = titleRes;
        this.dark = dark;
        this.accent = accent;
        this.index = index;
    }

    public boolean isDark() {
        return dark;
    }

    public boolean isAccent() {
        return accent;
    }

    public String getLabel() {
        return label;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public static int countAccent() {
        int count = 0;
        for (final Theme theme : Theme.values()) {
            if (theme.isAccent()) {
                count++;
            }
        }
        return count;
    }

    public int getIndex() {
        return index;
    }
}
