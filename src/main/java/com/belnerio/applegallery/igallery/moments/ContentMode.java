/*
 * Content states: the image grid, or one image shown in detail.
 */
package com.belnerio.applegallery.igallery.moments;

public enum ContentMode implements Mode {
    ImageList, ImageDetail
}
