package com.renvozo.makeupalbum.bean;

/** One picture of the media store, or the camera entry (which has no file). */
public class AlbumImage {
    private final String path;
    private final long dateModified;

    public AlbumImage(String path, long dateModified) {
        this.path = path;
        this.dateModified = dateModified;
    }

    public String getPath() {
        return path;
    }

    public long getDateModified() {
        return dateModified;
    }
}
