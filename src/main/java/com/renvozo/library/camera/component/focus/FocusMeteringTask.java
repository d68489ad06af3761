/*
 * Runnable that meters at the center of area with priority 3 when the manager's meteringMode
 * includes metering, then records area and time on the manager.
 */
package com.renvozo.library.camera.component.focus;

import android.graphics.RectF;

class FocusMeteringTask implements Runnable {
    RectF area;
    long time;
    FocusManager manager;

    @Override
    public void run() {
        if ("METERING_ONLY".equals(manager.meteringMode) || "FOCUS_AND_METERING".equals(manager.meteringMode)) {
            int viewX = (int) area.centerX();
            int viewY = (int) area.centerY();
            // The result is ignored, so the rectangle and time are recorded even if the request is
            // refused.
            manager.autoMetering(3, viewX, viewY, manager.viewWidth, manager.viewHeight);
            manager.pendingMeteringRect.set((int) area.left, (int) area.top, (int) area.right, (int) area.bottom);
            manager.meteringTime = time;
        }
    }
}
