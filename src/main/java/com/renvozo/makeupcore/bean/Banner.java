package com.renvozo.makeupcore.bean;

/**
 * A banner of the home screen or the cosmetic bag: a picture and the link it opens.
 */
public class Banner {

    private Long id;
    /** The home screen slot that shows the banner. */
    private int adSpot;
    private String pic;
    private String url;
    private int minversion;
    private int maxversion;
    private int sort;

    public Banner() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getAdSpot() {
        return adSpot;
    }

    public void setAdSpot(int adSpot) {
        this.adSpot = adSpot;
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

    public int getMinversion() {
        return minversion;
    }

    public void setMinversion(int minversion) {
        this.minversion = minversion;
    }

    public int getMaxversion() {
        return maxversion;
    }

    public void setMaxversion(int maxversion) {
        this.maxversion = maxversion;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
