package com.belnerio.applegallery.igallery.mediaview;

/**
 * Posted on MediaManager's bus when a delete, copy or move could not be written.
 */
public class GalleryError {
}
