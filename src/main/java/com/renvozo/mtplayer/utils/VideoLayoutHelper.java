/*
 * Computes the pixel size a video view should take inside a window for a layout mode, from the
 * video's dimensions, sample aspect ratio and rotation. When the window size is negative, the
 * screen resolution is used, read through the platform API or, on older releases, by reflection.
 * Only a width and height are returned; placing the view is left to the caller.
 */
package com.renvozo.mtplayer.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class VideoLayoutHelper {
    private static final String TAG = VideoLayoutHelper.class.getSimpleName();

    public static final int VIDEO_LAYOUT_ORIGIN = 0;
    public static final int VIDEO_LAYOUT_SCALE = 1;
    public static final int VIDEO_LAYOUT_STRETCH = 2;
    public static final int VIDEO_LAYOUT_ZOOM = 3;
    public static final int VIDEO_LAYOUT_SPECIFIC = 4;

    /**
     * Reads the full physical display size through getRealMetrics, which does not subtract system
     * decorations the way ordinary metrics can; requires API 17.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static Pair<Integer, Integer> getRealResolution(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getRealMetrics(displayMetrics);
        return new Pair<Integer, Integer>(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    private static Pair<Integer, Integer> getRealResolutionOnOldDevice(Context context) {
        try {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();

            // Below API 17 the raw size is reached through Display methods looked up by
            // reflection; any failure falls back to the resource display metrics.
            Method getRawWidthMethod = Display.class.getMethod("getRawWidth");
            Method getRawHeightMethod = Display.class.getMethod("getRawHeight");
            int realWidth = (Integer) getRawWidthMethod.invoke(display);
            int realHeight = (Integer) getRawHeightMethod.invoke(display);
            return new Pair<Integer, Integer>(realWidth, realHeight);
        } catch (Exception ex) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            return new Pair<Integer, Integer>(displayMetrics.widthPixels, displayMetrics.heightPixels);
        }
    }

    public static Pair<Integer, Integer> getResolution(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return getRealResolution(context);
        } else {
            return getRealResolutionOnOldDevice(context);
        }
    }

    /**
     * @return {lpWidth, lpHeight}, or null when the video size is unknown
     */
    public static int[] getVideoLayoutSize(Context context, int videoLayout, int windowWidth, int windowHeight,
                                           int videoWidth, int videoHeight, int videoSarNum, int videoSarDen,
                                           int videoRotation) {
        int tmpWidth, tmpHeight;
        int tmpSarDen, tmpSarNum;

        // Quarter-turn rotations swap width and height and invert the sample aspect ratio, so
        // 1920x1080 rotated 90 lays out as 1080x1920.
        if (Math.abs(videoRotation) == 90 || Math.abs(videoRotation) == 270) {
            tmpWidth = videoHeight;
            tmpHeight = videoWidth;

            tmpSarNum = videoSarDen;
            tmpSarDen = videoSarNum;
        } else {
            tmpWidth = videoWidth;
            tmpHeight = videoHeight;

            tmpSarNum = videoSarNum;
            tmpSarDen = videoSarDen;
        }

        // A negative window dimension means its size is not known, so the whole screen resolution
        // is used.
        if (windowWidth < 0 || windowHeight < 0) {
            Pair<Integer, Integer> resolution = getResolution(context);
            windowWidth = resolution.first;
            windowHeight = resolution.second;
        }

        float wRatio = windowWidth / (float) windowHeight;
        int[] lpSize = null;
        float displayRatio;
        // Without a positive video size there is nothing to fit and null is returned.
        if (tmpWidth > 0 && tmpHeight > 0) {
            int lpWidth;
            int lpHeight;

            float displayAspectRatio = tmpWidth / (float) tmpHeight;// 显示宽高比
            // The sample aspect ratio corrects for non-square pixels: 720x576 with SAR 16:15 gives
            // 1.25*16/15 = 1.333; a zero or negative term keeps the ratio from pixel counts.
            if (tmpSarNum > 0 && tmpSarDen > 0) {
                displayRatio = displayAspectRatio * tmpSarNum / tmpSarDen;
            } else {
                displayRatio = displayAspectRatio;
            }

            // ORIGIN keeps native height and SAR-corrected width only when the video fits within
            // the window on both axes; a larger video falls to the fitting branch below.
            if (videoLayout == VIDEO_LAYOUT_ORIGIN && tmpWidth < windowWidth && tmpHeight < windowHeight) {
                lpWidth = (int) (tmpHeight * displayRatio);
                lpHeight = tmpHeight;
                Log.d(TAG, "setVideoLayout to VIDEO_LAYOUT_ORIGIN");
            } else if (videoLayout == VIDEO_LAYOUT_ZOOM) {
                // ZOOM fills the window and lets one side overflow: a 1920x1080 video (1.778) in a
                // 1080x1920 window (0.5625) gets height 1920 and width (int)(1920*1.778) = 3413.
                lpWidth = wRatio > displayRatio ? windowWidth : (int) (windowHeight * displayRatio);
                lpHeight = wRatio < displayRatio ? windowHeight : (int) (windowWidth / displayRatio);
                Log.d(TAG, "setVideoLayout to VIDEO_LAYOUT_ZOOM");
            } else {
                // Other modes fit inside the window keeping the ratio, except STRETCH, which takes
                // both window sides; the same video and window give 1080 by (int)(1080/1.778) =
                // 607.
                boolean isStretch = videoLayout == VIDEO_LAYOUT_STRETCH;
                lpWidth = (isStretch || (wRatio < displayRatio)) ? windowWidth : (int) (windowHeight * displayRatio);
                lpHeight = (isStretch || (wRatio > displayRatio)) ? windowHeight : (int) (windowWidth / displayRatio);
                Log.d(TAG, "setVideoLayout to VIDEO_LAYOUT_STRETCH");
            }

            DebugLog.dfmt(TAG, "VIDEO: %dx%dx%f[SAR:%d:%d], LP: %dx%d, Window: %dx%dx%f, Rotation:%d",
                    tmpWidth, tmpHeight, displayRatio, tmpSarNum, tmpSarDen,
                    lpWidth, lpHeight, windowWidth, windowHeight, wRatio, videoRotation);

            lpSize = new int[]{lpWidth, lpHeight};
        }
        return lpSize;
    }
}
