package com.renvozo.library.camera.component.video.effect;

import com.renvozo.library.transform.LongFilter;

/**
 * Time stamp effect of a hardware recording, the video side of the audio time stamper: the first
 * second of camera time is retimed along a cubic Bezier curve from (0, 0) to (1, 1) with the control
 * points (x1, y1) and (x2, y2), x the share of camera time and y the share of video time; after it
 * time runs on at normal speed. Of the frames that land in one video frame slot (one frame-rate
 * interval) only the first is kept. Times are nanoseconds from the first frame.
 */
public class CropEffect extends LongFilter {
    private static final long SPAN_NS = 1000000000L;

    private final int frameRate;
    private float x1 = 1f / 3;
    private float y1 = 1f / 3;
    private float x2 = 2f / 3;
    private float y2 = 2f / 3;
    private long lastSlot = -1;

    public CropEffect(int frameRate) {
        this.frameRate = frameRate > 0 ? frameRate : 30;
    }

    public void setControlPoints(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    @Override
    public boolean accept(long key) {
        long slot = apply(key) * frameRate / SPAN_NS;
        if (slot == lastSlot) {
            return false;
        }
        lastSlot = slot;
        return true;
    }

    @Override
    public long apply(long key) {
        if (key <= 0 || key >= SPAN_NS) {
            return key;
        }
        double t = solveCurveX((double) key / SPAN_NS);
        return (long) (bezier(t, y1, y2) * SPAN_NS);
    }

    private static double bezier(double t, double p1, double p2) {
        double u = 1 - t;
        return 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t;
    }

    /** The curve parameter whose x is the given share (bisection, x rises from 0 to 1). */
    private double solveCurveX(double x) {
        double low = 0;
        double high = 1;
        for (int i = 0; i < 40; i++) {
            double mid = (low + high) / 2;
            if (bezier(mid, x1, x2) < x) {
                low = mid;
            } else {
                high = mid;
            }
        }
        return (low + high) / 2;
    }
}
