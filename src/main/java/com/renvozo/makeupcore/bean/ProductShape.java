package com.renvozo.makeupcore.bean;

/**
 * A shape of a try-on product.
 */
public class ProductShape {

    private Long id;
    /** The product id. */
    private Long p_id;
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

    public Long getP_id() {
        return p_id;
    }

    public void setP_id(Long p_id) {
        this.p_id = p_id;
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
