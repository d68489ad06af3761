/*
 * Stand-in for the Meipai share SDK (com.renvozo.meipaimv.sdk), which no package registry serves:
 * it checks whether the Meipai app is installed and hands a share to it by an intent.
 */
package com.renvozo.meipaimv.sdk.modelmsg;

public class MeipaiImageObject extends MeipaiMessage.MediaObject {
    public String imagePath;

    @Override
    String path() {
        return imagePath;
    }

    @Override
    String mimeType() {
        return "image/*";
    }
}
