/*
 * Holds two independent flags, active and visible. Both start false, and neither setter changes
 * the other.
 */
package com.renvozo.makeupeditor.core.edit.ar.segment;

/**
 * AR分割特效的状态：是否生效、是否可见
 */
public class SegmentState {
    private boolean active;
    private boolean visible;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
