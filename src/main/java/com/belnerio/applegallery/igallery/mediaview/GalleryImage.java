package com.belnerio.applegallery.igallery.mediaview;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Charsets;
import com.google.common.hash.Hashing;

import java.io.File;

/**
 * An image file and its date. Two images are equal when they name the same file, so a selection
 * survives a reload. The id is a non-negative hash of the path: grids read negative ids as
 * headers.
 */
public class GalleryImage implements Parcelable {
    public final long id;
    public final String path;
    public final long date;

    public GalleryImage(String path, long date) {
        this.id = Hashing.sipHash24().hashString(path, Charsets.UTF_8).asLong() & Long.MAX_VALUE;
        this.path = path;
        this.date = date;
    }

    public Uri getUri() {
        return Uri.fromFile(new File(path));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GalleryImage && path.equals(((GalleryImage) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(date);
    }

    public static final Creator<GalleryImage> CREATOR = new Creator<GalleryImage>() {
        @Override
        public GalleryImage createFromParcel(Parcel source) {
            return new GalleryImage(source.readString(), source.readLong());
        }

        @Override
        public GalleryImage[] newArray(int size) {
            return new GalleryImage[size];
        }
    };
}
