/*
 * Pairs each ColorFamily with a display color and decides whether an HSV color belongs to a
 * family. Chromatic families Red through Fuchsia get hue 60 times their offset from Red at
 * saturation and value 0.75. Black, Gray and White become grays of value 0, 0.5 and 1. All maps to
 * color 0 and matches every color. matches checks chromatic families by wrap-around hue distance
 * and the others by saturation and value thresholds.
 */
package com.belnerio.applegallery.igallery.moments;

import android.graphics.Color;

import com.google.common.base.Function;
import com.google.common.base.MoreObjects;
import com.google.common.base.MoreObjects.ToStringHelper;
import com.google.common.base.Objects;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

public class ColorSwatch {
    public static final List<ColorSwatch> swatches;
    private final ColorFamily colorFamily;
    private final int color;

    static {
        // Guava's Lists.transform gives a lazy view, so each get builds a new ColorSwatch;
        // comparisons must use equals, not identity.
        swatches = Lists.transform(Arrays.asList(ColorFamily.values()), new Function<ColorFamily, ColorSwatch>() {
            @Override
            public ColorSwatch apply(final ColorFamily colorFamily) {
                return new ColorSwatch(colorFamily, toColor(colorFamily));
            }
        });
    }

    public ColorSwatch(final ColorFamily colorFamily, final int color) {
        this.colorFamily = colorFamily;
        this.color = color;
    }

    /**
     * Shortest angular distance on the hue circle, e.g. hues 350 and 10 differ by 340, so the
     * result is 360 - 340 = 20.
     */
    public static float hueDistance(final float hue1, final float hue2) {
        final float abs = Math.abs(hue1 - hue2);
        float distance;
        if (abs < 180.0f) {
            distance = abs;
        }
        else {
            distance = 360.0f - abs;
        }
        return distance;
    }

    public static boolean isChromatic(final ColorFamily colorFamily) {
        // True for the six families from Red through Fuchsia by ordinal, so inserting a constant
        // inside that range changes the result.
        return colorFamily.ordinal() >= ColorFamily.Red.ordinal() && colorFamily.ordinal() <= ColorFamily.Fuchsia.ordinal();
    }

    public static int hueOf(final ColorFamily colorFamily) {
        int hue;
        if (!isChromatic(colorFamily)) {
            hue = -1;
        }
        else {
            // E.g. Green has ordinal 3, Red ordinal 1, so its hue is 60 * (3 - 1) = 120; Fuchsia
            // gets 300.
            hue = 60 * (colorFamily.ordinal() - ColorFamily.Red.ordinal());
        }
        return hue;
    }

    public static int toColor(final ColorFamily colorFamily) {
        int color;
        if (Objects.equal(colorFamily, ColorFamily.All)) {
            color = 0;
        }
        else {
            float[] array;
            if (isChromatic(colorFamily)) {
                array = new float[] { hueOf(colorFamily), 0.75f, 0.75f };
            }
            else {
                // Zero hue and saturation give a gray whose brightness is set by the value slot
                // below.
                array = new float[] { 0.0f, 0.0f, 0.0f };
                if (colorFamily != null) {
                    switch (colorFamily) {
                        case Gray: {
                            array[2] = 0.5f;
                            break;
                        }
                        case Black: {
                            array[2] = 0.0f;
                            break;
                        }
                        case White: {
                            array[2] = 1.0f;
                            break;
                        }
                    }
                }
            }
            color = Color.HSVToColor(array);
        }
        return color;
    }

    public ColorFamily getColorFamily() {
        return this.colorFamily;
    }

    /** Tests an HSV triple against this swatch's color family. */
    public boolean matches(final float[] array) {
        boolean result = true;
        if (!Objects.equal(this.colorFamily, ColorFamily.All)) {
            if (isChromatic(this.colorFamily)) {
                // Near-zero saturation carries no meaningful hue, so such colors never match a
                // chromatic family.
                if (array[1] < 0.03) {
                    result = false;
                }
                else {
                    int tolerance;
                    // Red, Green and Blue accept hues within 45 degrees; Yellow, Aqua and Fuchsia
                    // only within 30, e.g. hue 350 is 10 from Red and matches it.
                    if (Arrays.asList(ColorFamily.Red, ColorFamily.Green, ColorFamily.Blue).contains(this.colorFamily)) {
                        tolerance = 45;
                    }
                    else {
                        tolerance = 30;
                    }
                    if (hueDistance(array[0], hueOf(this.colorFamily)) < tolerance) {
                        result = true;
                    }
                    else {
                        result = false;
                    }
                }
            }
            else if (array[1] > 0.07) {
                result = false;
            }
            else if (this.colorFamily != null) {
                switch (this.colorFamily) {
                    default: {
                        result = false;
                        break;
                    }
                    case Black: {
                        result = (array[2] < 0.36);
                        break;
                    }
                    case Gray: {
                        // The value ranges overlap, so a color with value 0.3 matches both Black
                        // and Gray, and 0.9 matches both Gray and White.
                        result = (array[2] > 0.24 && array[2] < 0.96);
                        break;
                    }
                    case White: {
                        result = (array[2] > 0.8);
                        break;
                    }
                }
            }
            else {
                result = false;
            }
        }
        return result;
    }

    public int getColor() {
        return this.color;
    }

    @Override
    public boolean equals(final Object o) {
        boolean result;
        if (this == o) {
            result = true;
        }
        else {
            if (o == null) {
                result = false;
            }
            else if (this.getClass() != o.getClass()) {
                result = false;
            }
            else {
                final ColorSwatch colorSwatch = (ColorSwatch)o;
                if (this.colorFamily == null) {
                    if (colorSwatch.colorFamily != null) {
                        return false;
                    }
                }
                else if (!this.colorFamily.equals(colorSwatch.colorFamily)) {
                    return false;
                }
                if (colorSwatch.color != this.color) {
                    result = false;
                }
                else {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        int hashCode;
        if (this.colorFamily == null) {
            hashCode = 0;
        }
        else {
            hashCode = this.colorFamily.hashCode();
        }
        // Combines the family hash and color with the factor 31, using 0 for a null family,
        // consistent with equals.
        return 31 * (hashCode + 31) + this.color;
    }

    @Override
    public String toString() {
        final ToStringHelper helper = MoreObjects.toStringHelper(this.getClass());
        helper.add("colorDef", this.colorFamily);
        helper.add("color", this.color);
        return helper.toString();
    }
}
