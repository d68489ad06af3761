/*
 * Describes one animation layer: a bitmap decoded from a drawable resource, a looping flag, and a
 * list of inclusive ranges during which it is visible. AnimFrameBuilder collects ranges and skips
 * invalid ones, and build() copies them into a new AnimFrame. isActiveAt checks a given time
 * against each range.
 */
package com.renvozo.mtmfgj.home.widget.halloween;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.mtmfgj.app.MakeupApplication;

import java.util.ArrayList;
import java.util.List;

public class AnimFrame {
    private List<FrameRange> ranges = new ArrayList<>();
    private boolean looping = false;
    private Bitmap bitmap;
    private int duration; // 动画的播放时长

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * True if any range contains the value. With no ranges, a non-looping layer is never active.
     */
    public boolean isActiveAt(int frame) {
        for (FrameRange range : ranges) {
            if (range.contains(frame)) {
                return true;
            }
        }

        return false;
    }

    public boolean isLooping() {
        return looping;
    }

    public static class AnimFrameBuilder {
        List<FrameRange> ranges = new ArrayList<>();
        boolean looping;
        int duration;

        /**
         * 循环时长，不能小于endFrame
         *
         * @param startFrame 开始帧（含）
         * @param endFrame   结束帧（含）
         */
        public AnimFrameBuilder addRange(int startFrame, int endFrame) {
            // Negative or reversed bounds are logged and dropped, and the builder is still
            // returned so calls keep chaining.
            if (startFrame < 0 || endFrame < 0 || startFrame > endFrame) {
                Debug.w("请输入正确的区间值[ " + startFrame + "," + endFrame + " ]");
            } else {
                // Duration tracks the largest end seen. For example, [0,120] followed by [50,90]
                // leaves 120.
                if (duration < endFrame) {
                    duration = endFrame;
                }

                FrameRange range = new FrameRange(startFrame, endFrame);
                ranges.add(range);
            }
            return this;
        }

        /**
         * 构建一个多帧组合动画
         *
         * @param resId 整图资源id
         */
        public AnimFrame build(@DrawableRes int resId) {
            AnimFrame frame = new AnimFrame();
            frame.looping = looping;
            frame.bitmap = BitmapFactory.decodeResource(MakeupApplication.getApplication().getResources(), resId);
            // The ranges are copied, so later addRange calls on the builder do not change this
            // frame.
            frame.ranges.addAll(ranges);
            frame.duration = duration;
            return frame;
        }
    }

    public static class FrameRange {

        int start;
        int end; // range区间 [start,end]

        private FrameRange(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public boolean contains(int frame) {
            // Both ends are inclusive: [100,200] contains 100 and 200.
            return frame >= start && frame <= end;
        }
    }
}
