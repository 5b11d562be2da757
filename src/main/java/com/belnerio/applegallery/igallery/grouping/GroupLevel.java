package com.belnerio.applegallery.igallery.grouping;

/**
 * How finely the photos grids group images: by year, by month (a collection) or by day (a
 * moment).
 */
public enum GroupLevel {
    Year, Collection, Moment
}
