package com.renvozo.makeupalbum.bean;

/** A folder of pictures in the media store, with its newest picture as cover. */
public class AlbumBucket {
    private final String id;
    private final String name;
    private final String coverPath;
    private final int count;
    private String parent;
    private long lastModified;

    public AlbumBucket(String id, String name, String coverPath, int count) {
        this.id = id;
        this.name = name;
        this.coverPath = coverPath;
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public int getCount() {
        return count;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }
}
