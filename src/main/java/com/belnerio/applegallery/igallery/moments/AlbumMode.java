package com.belnerio.applegallery.igallery.moments;

/**
 * The albums tab's screens. AlbumList and AlbumDetail are ordered as AlbumsFragment's flipper
 * children; Unkown is reported while the fragment has no view.
 */
public enum AlbumMode implements Mode {
    AlbumList, AlbumDetail, Unkown
}
