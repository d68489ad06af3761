/*
 * Describes one stored image item: data, etag, size, MIME type, storage and type, all kept as
 * Strings with plain accessors.
 */
package com.renvozo.makeupassistant.skindetector.repo.data;

import com.renvozo.makeupcore.bean.BaseBean;

public class SkinImageItemBean extends BaseBean {
    private String data;
    private String etag;
    /**
     * fsize is a String, not a number, so sizes must be parsed before any comparison or sum; for
     * example, "1024" must become 1024 before arithmetic.
     */
    private String fsize;
    private String mimeType;
    private String storage;
    private String type;

    public String getData() {
        return data;
    }

    public String getEtag() {
        return etag;
    }

    public String getFsize() {
        return fsize;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getStorage() {
        return storage;
    }

    public String getType() {
        return type;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public void setFsize(String fsize) {
        this.fsize = fsize;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    public void setType(String type) {
        this.type = type;
    }
}
