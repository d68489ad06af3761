/*
 * Owns one native filter created in the public constructor, and remuxStripMedia forwards to
 * MediaEditJNI with that handle. dispose frees the handle once when owned and zeroes it, so
 * finalize and repeat calls do nothing. A wrapper built with owned set to false never frees its
 * handle.
 */
package com.renvozo.media.tools.filter;

public class MediaFilter {
    protected transient boolean owned;
    private transient long nativeHandle;

    public MediaFilter() {
        this(MediaEditJNI.new_MediaFilter(), true);
    }

    protected MediaFilter(long nativeHandle, boolean owned) {
        this.owned = owned;
        this.nativeHandle = nativeHandle;
    }

    public int remuxStripMedia(String strInputFilePath, String strOutputFilePath, int stripType, long lpProgressListener) {
        return MediaEditJNI.MediaFilter_remuxStripMedia(this.nativeHandle, this, strInputFilePath, strOutputFilePath, stripType, lpProgressListener);
    }

    public synchronized void dispose() {
        if (nativeHandle != 0) {
            if (this.owned) {
                this.owned = false;
                MediaEditJNI.delete_MediaFilter(this.nativeHandle);
            }
            this.nativeHandle = 0;
        }
    }

    @Override
    protected void finalize() {
        dispose();
    }

}
