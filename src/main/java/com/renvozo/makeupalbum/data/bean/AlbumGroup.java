package com.renvozo.makeupalbum.data.bean;

import com.renvozo.makeupalbum.bean.AlbumBucket;
import com.renvozo.makeupalbum.bean.AlbumImage;
import com.renvozo.makeupcore.bean.ModelAlbumBean;

import java.util.ArrayList;
import java.util.List;

/** What the album list shows under one header: a bucket's pictures, or model pictures. */
public class AlbumGroup {
    private final AlbumBucket bucket;
    private final List<AlbumImage> images;
    private final List<ModelAlbumBean> models;

    public AlbumGroup(AlbumBucket bucket, List<AlbumImage> images) {
        this.bucket = bucket;
        this.images = images == null ? new ArrayList<AlbumImage>() : images;
        this.models = null;
    }

    public AlbumGroup(AlbumBucket bucket, List<ModelAlbumBean> models, boolean model) {
        this.bucket = bucket;
        this.images = null;
        this.models = models;
    }

    public AlbumBucket getBucket() {
        return bucket;
    }

    public boolean isModel() {
        return models != null;
    }

    public List<AlbumImage> getImages() {
        return images;
    }

    public List<ModelAlbumBean> getModels() {
        return models;
    }
}
