package com.renvozo.makeupeditor.category;

import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataBase;

/**
 * What one makeup effect produced for the editor: the plist layer it loaded (if any) and how the
 * editor is to treat the effect. A category that is not enabled is applied once and then dropped
 * from the pending effects.
 */
public class MakeupCategory {
    private ARPlistDataBase plistData;
    private boolean success;
    private boolean enabled;
    private boolean clearable;
    private boolean removed;

    public ARPlistDataBase getPlistData() {
        return plistData;
    }

    public void setPlistData(ARPlistDataBase plistData) {
        this.plistData = plistData;
    }

    /** Whether the effect got what it needed (for most effects: its plist layer loaded). */
    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setActive(boolean active) {
        setSuccess(active);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Marks an effect that clears its part. */
    public void setClearable(boolean clearable) {
        this.clearable = clearable;
    }

    /** Marks an effect that took its layer away; that still counts as success. */
    public void setRemoved(boolean removed) {
        this.removed = removed;
        if (removed) {
            this.success = true;
        }
    }

    /** A failed effect: nothing is applied for it. */
    public boolean isNone() {
        return !success;
    }

    /** The clearing effect of the watermark (the only enabled clearing effect). */
    public boolean isWatermarkCleared() {
        return clearable && enabled;
    }

    /** An effect that put a new layer on the face. */
    public boolean isNewMakeup() {
        return success && !removed && plistData != null;
    }
}
