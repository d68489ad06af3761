package com.renvozo.makeupcore.bean;

import java.io.Serializable;

/**
 * A model picture of the album.
 */
public class ModelAlbumBean implements Serializable {

    private String path;

    public ModelAlbumBean() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
