package com.renvozo.library.camera.component.video.effect;

import com.renvozo.library.camera.component.video.RecordComponent;
import com.renvozo.library.transform.LongFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Skip time effect of a hardware recording, the video side of the audio skip time: frames inside
 * one of the skipped ranges (start to end, in milliseconds of camera time) are dropped and the
 * frames after a range move up by its length, so the video has no gap. Times are nanoseconds from
 * the first frame.
 */
public class WatermarkEffect extends LongFilter {
    private final List<RecordComponent.SkipTimeValue> skipTimes = new ArrayList<>();

    public WatermarkEffect(ArrayList<RecordComponent.SkipTimeValue> skipTimeArray) {
        if (skipTimeArray != null) {
            skipTimes.addAll(skipTimeArray);
        }
    }

    @Override
    public boolean accept(long key) {
        for (RecordComponent.SkipTimeValue skip : skipTimes) {
            if (key >= toNanos(skip.getStartTime()) && key < toNanos(skip.getEndTime())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public long apply(long key) {
        long skipped = 0;
        for (RecordComponent.SkipTimeValue skip : skipTimes) {
            long end = toNanos(skip.getEndTime());
            long start = toNanos(skip.getStartTime());
            if (end <= key && end > start) {
                skipped += end - start;
            }
        }
        return key - skipped;
    }

    private static long toNanos(float ms) {
        return (long) (ms * 1000000L);
    }
}
