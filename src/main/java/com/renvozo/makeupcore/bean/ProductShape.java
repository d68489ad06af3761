package com.renvozo.makeupcore.bean;

/**
 * A shape of a try-on product.
 */
public class ProductShape {

    private Long id;
    /** The product id. */
    private String pid;
    private String thumbnail;
    private int downloadState;

    public ProductShape() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setId(int id) {
        this.id = (long) id;
    }
}
