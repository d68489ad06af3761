package com.renvozo.makeupcore.bean;

/**
 * A makeup course shown with a material in the editor.
 */
public class MaterialCourseAd {

    private Long id;
    private String makeupId;
    private String pic;
    private String url;

    public MaterialCourseAd() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMakeupId() {
        return makeupId;
    }

    public void setMakeupId(String makeupId) {
        this.makeupId = makeupId;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
