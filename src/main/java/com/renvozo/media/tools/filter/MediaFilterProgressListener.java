/*
 * Wraps a native progress-listener handle. dispose deletes it through MediaEditJNI only when
 * owned, then sets the handle to 0, so finalize or later calls do nothing.
 */
package com.renvozo.media.tools.filter;

public class MediaFilterProgressListener {
    protected transient boolean owned;
    private transient long nativeHandle;

    public synchronized void dispose() {
        if (nativeHandle != 0) {
            if (this.owned) {
                this.owned = false;
                MediaEditJNI.delete_MediaFilterProgressListener(this.nativeHandle);
            }
            this.nativeHandle = 0;
        }
    }

    @Override
    protected void finalize() {
        dispose();
    }

}
