/*
 * Marker interface letting the tab, group and content enums be returned as one type.
 */
package com.belnerio.applegallery.igallery.moments;

public interface Mode {
}
