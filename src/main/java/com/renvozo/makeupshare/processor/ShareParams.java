/*
 * Holds the inputs that the share targets read: a local image path, title, content, link, remote
 * image URL, a picture size and a video path. The constructor is private, so instances come only
 * from the ShareParamsFactory methods. Each factory method fills one combination of fields and
 * leaves the others null. After creation only the content can change, through setShareContent.
 */
package com.renvozo.makeupshare.processor;

public class ShareParams {
    private String localImagePath;
    private String shareTitle;
    private String shareContent;
    private String linkUrl;
    private String imageUrl;
    /**
     * No setter or factory method changes this, so it is 1280 in every instance; WeiboShareTarget
     * passes it as both size arguments when decoding the image.
     */
    private int sharePicSize = 1280;
    private String videoPath;

    private ShareParams() {
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    /**
     * The only mutator. WeiboShareTarget uses it to rewrite the content for one request and then
     * puts the original back.
     */
    public void setShareContent(String mShareContent) {
        this.shareContent = mShareContent;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getSharePicSize() {
        return sharePicSize;
    }

    public String getVideoPath() {
        return videoPath;
    }

    @Override
    public String toString() {
        // videoPath is left out of this text.
        return "ShareParams{" +
                "mLocalImagePath='" + localImagePath + '\'' +
                ", mShareTitle='" + shareTitle + '\'' +
                ", mShareContent='" + shareContent + '\'' +
                ", mLinkUrl='" + linkUrl + '\'' +
                ", mImageUrl='" + imageUrl + '\'' +
                ", mSharePicSize=" + sharePicSize +
                '}';
    }

    /**
     * Each method builds a new instance and stores its arguments as given, with no null or empty
     * checks.
     */
    public static class ShareParamsFactory {
        /**
         * Only the video path is set; MeipaiShareTarget and TencentQzoneDirectShareTarget read
         * this field.
         */
        public static ShareParams ofVideoPath(String videoPath) {
            ShareParams shareParams = new ShareParams();
            shareParams.videoPath = videoPath;
            return shareParams;
        }

        public static ShareParams ofContentAndPath(String content, String localImagePath) {
            ShareParams shareParams = new ShareParams();
            shareParams.shareContent = content;
            shareParams.localImagePath = localImagePath;
            return shareParams;
        }

        public static ShareParams ofContentLinkPath(String content, String linkUrl, String localImagePath) {
            ShareParams shareParams = new ShareParams();
            shareParams.shareContent = content;
            shareParams.linkUrl = linkUrl;
            shareParams.localImagePath = localImagePath;
            return shareParams;
        }

        public static ShareParams ofTitleContentPath(String title, String content, String localImagePath) {
            ShareParams shareParams = new ShareParams();
            shareParams.shareTitle = title;
            shareParams.shareContent = content;
            shareParams.localImagePath = localImagePath;
            return shareParams;
        }

        public static ShareParams ofTitleContentLinkPath(String title, String content, String linkUrl, String localImagePath) {
            ShareParams shareParams = new ShareParams();
            shareParams.shareTitle = title;
            shareParams.shareContent = content;
            shareParams.linkUrl = linkUrl;
            shareParams.localImagePath = localImagePath;
            return shareParams;
        }

        /**
         * Leaves localImagePath and imageUrl null.
         */
        public static ShareParams ofContentAndLink(String content, String link) {
            ShareParams shareParams = new ShareParams();
            shareParams.shareContent = content;
            shareParams.linkUrl = link;
            return shareParams;
        }

        /**
         * A link plus a remote image URL, the pair the link branches of TencentQqShareTarget read;
         * localImagePath stays null.
         */
        public static ShareParams ofContentLinkImage(String content, String link, String imageUrl) {
            ShareParams shareParams = new ShareParams();
            shareParams.shareContent = content;
            shareParams.linkUrl = link;
            shareParams.imageUrl = imageUrl;
            return shareParams;
        }

        /**
         * Sets every field used by the link branches of TencentQqShareTarget, including the title
         * they otherwise replace with a default.
         */
        public static ShareParams ofFullLinkParams(String title, String content, String link, String imageUrl) {
            ShareParams shareParams = new ShareParams();
            shareParams.shareTitle = title;
            shareParams.shareContent = content;
            shareParams.linkUrl = link;
            shareParams.imageUrl = imageUrl;
            return shareParams;
        }
    }
}
