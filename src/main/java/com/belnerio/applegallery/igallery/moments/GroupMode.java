/*
 * Grouping levels. The first three ordinals match PhotosFragment's flipper children, and Unknown
 * means no view exists.
 */
package com.belnerio.applegallery.igallery.moments;

public enum GroupMode implements Mode {
    Years, Collections, Moments, Unknown
}
