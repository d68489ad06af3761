package com.renvozo.puff;

/**
 * The kind of file uploaded ("photo", "video", ...), with the server callback its uploads go to, if
 * any. The tag keys tokens and statistics.
 */
public class PuffFileType {

    public static final PuffFileType PHOTO = new PuffFileType("photo", "");
    public static final PuffFileType VIDEO = new PuffFileType("video", "");
    public static final PuffFileType AUDIO = new PuffFileType("audio", "");
    public static final PuffFileType FILE = new PuffFileType("file", "");

    private final String tag;
    private final String callback;

    public PuffFileType(String tag, String callback) {
        this.tag = tag;
        this.callback = callback == null ? "" : callback;
    }

    public String getTag() {
        return tag;
    }

    public String getCallback() {
        return callback;
    }

    @Override
    public String toString() {
        return tag;
    }
}
