package com.renvozo.makeupcore.bean;

/**
 * A share platform that the server turns on, with its share text.
 */
public class SharePlatformBean {

    private Long id;
    private String plat;
    private String content;

    public SharePlatformBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPlat() {
        return plat;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
