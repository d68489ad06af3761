package com.renvozo.hwbusinesskit.core.s2s.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One ad from the s2s server: its texts and images, the links to call when it is shown or
 * clicked, and its expiry time (seconds from the server, kept in ms once read; 0 = none).
 */
public class S2sAd implements Serializable {

    private String ad_id;
    private String ad_type;
    private String platform;
    private String title;
    private String body;
    private String call_title;
    private String call_url;
    private String logo_url;
    private String image_url;
    private String video_url;
    private ArrayList<String> impression_urls;
    private ArrayList<String> click_urls;
    private long expiration_time;
    private boolean isShowed;

    public String getAd_id() {
        return ad_id;
    }

    public String getAd_type() {
        return ad_type;
    }

    public String getBody() {
        return body;
    }

    public String getCall_title() {
        return call_title;
    }

    public String getCall_url() {
        return call_url;
    }

    public ArrayList<String> getClick_urls() {
        return click_urls;
    }

    public long getExpiration_time() {
        return expiration_time;
    }

    public String getImage_url() {
        return image_url;
    }

    public ArrayList<String> getImpression_urls() {
        return impression_urls;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public String getPlatform() {
        return platform;
    }

    public String getTitle() {
        return title;
    }

    public String getVideo_url() {
        return video_url;
    }

    public boolean isShowed() {
        return isShowed;
    }

    public void setExpiration_time(long expiration_time) {
        this.expiration_time = expiration_time;
    }

    public void setShowed(boolean showed) {
        isShowed = showed;
    }
}
