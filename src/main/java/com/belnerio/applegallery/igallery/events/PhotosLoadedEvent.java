package com.belnerio.applegallery.igallery.events;

/**
 * The gallery has shown a newly loaded library.
 */
public class PhotosLoadedEvent {
}
