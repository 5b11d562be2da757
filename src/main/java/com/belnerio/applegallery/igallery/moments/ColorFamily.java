package com.belnerio.applegallery.igallery.moments;

/**
 * Order matters: Red through Fuchsia are hues 60 degrees apart by ordinal.
 */
public enum ColorFamily {
    All,
    Red,
    Yellow,
    Green,
    Aqua,
    Blue,
    Fuchsia,
    Black,
    Gray,
    White;
}
