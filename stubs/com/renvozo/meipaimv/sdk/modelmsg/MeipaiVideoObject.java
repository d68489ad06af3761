/*
 * Stand-in for the Meipai share SDK (com.renvozo.meipaimv.sdk), which no package registry serves:
 * it checks whether the Meipai app is installed and hands a share to it by an intent.
 */
package com.renvozo.meipaimv.sdk.modelmsg;

public class MeipaiVideoObject extends MeipaiMessage.MediaObject {
    public String videoPath;

    @Override
    String path() {
        return videoPath;
    }

    @Override
    String mimeType() {
        return "video/*";
    }
}
