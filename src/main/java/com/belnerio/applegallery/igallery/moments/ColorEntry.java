/*
 * Pairs a colour's ImageView with its label TextView as a value object whose equality, hash and
 * string form all come from the two views.
 */
package com.belnerio.applegallery.igallery.moments;

import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.MoreObjects;
import com.google.common.base.MoreObjects.ToStringHelper;

class ColorEntry {
    public final ImageView color;
    public final TextView colorName;

    public ColorEntry(ImageView color, TextView colorName) {
        this.color = color;
        this.colorName = colorName;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ColorEntry other = (ColorEntry) obj;
        // A null field matches only a null field. Non-null fields compare with the views' own
        // equals.
        if (color == null) {
            if (other.color != null) {
                return false;
            }
        } else if (!color.equals(other.color)) {
            return false;
        }
        if (colorName == null) {
            if (other.colorName != null) {
                return false;
            }
        } else if (!colorName.equals(other.colorName)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Both fields null gives 31 * (31 * 1 + 0) + 0 = 961.
        result = prime * result + ((color == null) ? 0 : color.hashCode());
        result = prime * result + ((colorName == null) ? 0 : colorName.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Guava prints the simple class name with both fields, as ColorEntry{color=...,
        // colorName=...}.
        ToStringHelper helper = MoreObjects.toStringHelper(getClass());
        helper.add("color", color);
        helper.add("colorName", colorName);
        return helper.toString();
    }
}
