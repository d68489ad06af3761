package com.renvozo.makeupcore.bean;

/**
 * A filter of the camera and the editor.
 */
public class MakeupFilter {

    private Long id;
    private String filterId;
    private String name;
    private String thumbnail;
    /** The default strength. */
    private int alpha;
    /** The strength the user set (-1 none). */
    private int userAlpha;
    private long insertOrder;

    public MakeupFilter() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFilterId() {
        return filterId;
    }

    public void setFilterId(String filterId) {
        this.filterId = filterId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getUserAlpha() {
        return userAlpha;
    }

    public void setUserAlpha(int userAlpha) {
        this.userAlpha = userAlpha;
    }

    public long getInsertOrder() {
        return insertOrder;
    }

    public void setInsertOrder(long insertOrder) {
        this.insertOrder = insertOrder;
    }
}
