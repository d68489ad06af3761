/*
 * Java owner of a native tools handle. dispose frees the handle through MediaEditJNI only when
 * this object owns it, then zeroes it, so later dispose calls (including the one from finalize) do
 * nothing.
 */
package com.renvozo.media.tools.filter;

import com.renvozo.media.tools.NativeLibraryLoader;

public class MTVideoTools {
    protected transient boolean owned;
    private transient long nativeHandle;

    static {
        try {
            NativeLibraryLoader.load();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void dispose() {
        if (this.nativeHandle != 0) {
            if (this.owned) {
                this.owned = false;
                MediaEditJNI.delete_MTVideoTools(this.nativeHandle);
            }
            this.nativeHandle = 0;
        }
    }

    @Override
    protected void finalize() {
        dispose();
    }

}
