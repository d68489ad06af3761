/*
 * Mutable holder for one share request: image, link, text, title and type strings plus a
 * ShareCallback from MTCommandScriptListener. Each field is read and written through a plain
 * getter and setter with no checks or defaults, so every field stays null until its setter is
 * called.
 */
package com.renvozo.business.ads.core.bean;

import com.renvozo.webview.listener.MTCommandScriptListener;

/**
 * 描述：分享信息实体类
 */
public final class ShareInfo extends BaseBean{
    // 类的版本号
    private static final long serialVersionUID = 7911629946853766275L;
    /**
     * The callback is only stored and returned here; no method in this class invokes it.
     */
    private MTCommandScriptListener.ShareCallback shareCallback;
    private String shareImage;
    private String shareLink;
    private String shareText;
    private String shareTitle;
    private String type;

    public MTCommandScriptListener.ShareCallback getShareCallback() {
        return shareCallback;
    }

    public String getShareImage() {
        return shareImage;
    }

    public String getShareLink() {
        return shareLink;
    }

    public String getShareText() {
        return shareText;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getType() {
        return type;
    }

    public void setShareCallback(MTCommandScriptListener.ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setType(String type) {
        this.type = type;
    }
}
