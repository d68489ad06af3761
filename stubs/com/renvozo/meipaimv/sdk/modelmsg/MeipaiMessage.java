/*
 * Stand-in for the Meipai share SDK (com.renvozo.meipaimv.sdk), which no package registry serves:
 * it checks whether the Meipai app is installed and hands a share to it by an intent.
 */
package com.renvozo.meipaimv.sdk.modelmsg;

public class MeipaiMessage {

    /** An image or a video file to share. */
    public abstract static class MediaObject {
        abstract String path();

        abstract String mimeType();
    }

    private MediaObject mediaObject;

    public void setMediaObject(MediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public MediaObject getMediaObject() {
        return mediaObject;
    }
}
