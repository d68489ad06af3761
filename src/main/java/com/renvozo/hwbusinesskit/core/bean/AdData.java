package com.renvozo.hwbusinesskit.core.bean;

/**
 * What a platform manager reports about one ad of a slot: where it stands (slot, platform and
 * its order) and what the loaded ad holds (title, content, button text, action, url). Built by
 * {@link Builder} when a manager is set up; the content setters fill it in once an ad has loaded.
 */
public class AdData {

    private String adSlotId;
    private AdSlot adSlot;
    private String tag;
    private String platform;
    private String subPlatform;
    private int platformOrder;
    private String adType;
    private int showTimeSecond;
    private String adId;
    private String title;
    private String content;
    private String btnText;
    private String action;
    private String url;

    public String getAction() {
        return action;
    }

    public String getAdId() {
        return adId;
    }

    public AdSlot getAdSlot() {
        return adSlot;
    }

    public String getAdSlotId() {
        return adSlotId;
    }

    public String getAdType() {
        return adType;
    }

    public String getBtnText() {
        return btnText;
    }

    public String getContent() {
        return content;
    }

    public String getPlatform() {
        return platform;
    }

    public int getPlatformOrder() {
        return platformOrder;
    }

    public int getShowTimeSecond() {
        return showTimeSecond;
    }

    public String getSubPlatform() {
        return subPlatform;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setShowTimeSecond(int showTimeSecond) {
        this.showTimeSecond = showTimeSecond;
    }

    public void setSubPlatform(String subPlatform) {
        this.subPlatform = subPlatform;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "AdData{adSlotId='" + adSlotId + "', platform='" + platform + "', subPlatform='" + subPlatform
                + "', platformOrder=" + platformOrder + ", adType='" + adType + "'}";
    }

    public static class Builder {
        private final AdData mAdData = new AdData();

        public Builder setAdSlotId(String adSlotId) {
            mAdData.adSlotId = adSlotId;
            return this;
        }

        public Builder setAdSlot(AdSlot adSlot) {
            mAdData.adSlot = adSlot;
            return this;
        }

        public Builder setTag(String tag) {
            mAdData.tag = tag;
            return this;
        }

        public Builder setPlatform(String platform) {
            mAdData.platform = platform;
            return this;
        }

        public Builder setPlatformOrder(int platformOrder) {
            mAdData.platformOrder = platformOrder;
            return this;
        }

        public Builder setAdType(String adType) {
            mAdData.adType = adType;
            return this;
        }

        public Builder setShowTimeSecond(int showTimeSecond) {
            mAdData.showTimeSecond = showTimeSecond;
            return this;
        }

        public AdData build() {
            return mAdData;
        }
    }
}
