/*
 * Holds the camera option enums: flash mode, preview ratio and delay timer. Each enum pairs a
 * stored index with icons, text or analytics labels. Every enum has a get(int) lookup that scans
 * values() and falls back to a default when the index is unknown, so indexes read from storage
 * always give a usable constant. PreviewRatio also fixes its target preview sizes by device
 * performance tier once, when the enum is first loaded.
 */
package com.renvozo.makeupcamera.util;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.util.device.DensityUtil;
import com.renvozo.makeupcamera.ResourceIds;
import com.renvozo.makeupcamera.device.PreviewSize;
import com.renvozo.makeupcore.util.DeviceUtil;

/**
 * 相机属性，比如照片尺寸，闪光灯等
 */
public class CamProperty {


    /**
     * 闪光灯模式
     */
    public enum FlashMode {
        /**
         * 关闭闪光灯(CLOSE)
         */
        CLOSE(0, ResourceIds.drawable.camera_flash_off_ibtn_normal, "off"),
        /**
         * 闪光灯常亮(LIGHT)
         */
        LIGHT(3, ResourceIds.drawable.camera_flash_always_ibtn_normal, "torch");
        /** the mode value */
        public int value;
        /** flash icon resource id */
        @DrawableRes
        public int resId;
        /**
         * 相机SDK的闪光灯模式
         */
        public String sdkFlashMode;

        /**
         * value is the lookup index, and sdkFlashMode is the mode string passed to the camera SDK.
         */
        FlashMode(int value, @DrawableRes int resId, String sdkFlashMode) {
            this.value = value;
            this.resId = resId;
            this.sdkFlashMode = sdkFlashMode;
        }

        /**
         * 通过索引值获取闪光灯模式
         *
         * @param value 索引值
         * @return 闪光灯模式
         */
        public static FlashMode get(int value) {
            // Any unknown index, such as 1 or 2, returns CLOSE.
            for (FlashMode mode : values()) {
                if (mode.value == value) {
                    return mode;
                }
            }

            return CLOSE;
        }
    }

    /**
     * 拍照预览分辨率
     */
    public enum PreviewRatio {

        /** 4:3 */
        _4_3(0, new PreviewSize(1920, 1440), getTargetPreviewSize_4_3(),"4:3",MTCamera.AspectRatios.RATIO_4_3),
        /** 1:1 */
        _1_1(1, _4_3.maxCameraSize, _4_3.targetPreviewSize, "1:1", MTCamera.AspectRatios.RATIO_1_1),
        /** 全屏 */
        FULL_SCREEN(2, new PreviewSize(1920, 1080), getTargetPreviewSize_16_9(), "全屏", MTCamera.AspectRatios.FULL_SCREEN);

        /** 索引值 */
        private int value;
        /** 相机最大支持的分辨率*/
        private PreviewSize maxCameraSize;
        /** 目标预览尺寸 */
        private PreviewSize targetPreviewSize;
        /** 宽高比 */
        private float ratio;
        /**
         * 统计用的值
         */
        private String statisticsValue;
        /**
         * 对应的sdk内部ratio
         */
        private MTCamera.AspectRatio sdkAspectRatio;

        PreviewRatio(int value, PreviewSize s, PreviewSize preSize,String statisticsValue, MTCamera.AspectRatio ratio) {
            this.sdkAspectRatio = ratio;
            this.value = value;
            this.maxCameraSize = s;
            this.targetPreviewSize = preSize;
            // The ratio comes from maxCameraSize, so it is 1920/1440 ≈ 1.333 for both _4_3 and
            // _1_1 (they share that size) and 1920/1080 ≈ 1.778 for FULL_SCREEN.
            this.ratio = (s.getWidth() * 1f / s.getHeight());
            this.statisticsValue = statisticsValue;
        }

        public static PreviewRatio get(int value) {
            for (PreviewRatio size : values()) {
                if (size.value == value) {
                    return size;
                }
            }

            // An unknown index falls back to 4:3.
            return _4_3;
        }

        /**
         * 获取 16:9 比例下按设备选择的目标预览尺寸
         * @return Preview size
         */
        @NonNull
        private static PreviewSize getTargetPreviewSize_16_9() {
            // Low-tier devices are checked before mid-tier ones. This runs only once, when the
            // constants are built, so a later change in the tier result does not affect the size.
            if (DeviceUtil.isLowPerformanceDevice()) {
                return new PreviewSize(864, 480);
            } else if (DeviceUtil.isMidPerformanceDevice()) {
                return new PreviewSize(960, 540);
            } else {
                return new PreviewSize(1280, 720);
            }
        }

        /**
         * 获取 4:3 比例下按设备选择的目标预览尺寸
         * @return Preview size
         */
        @NonNull
        private static PreviewSize getTargetPreviewSize_4_3() {
            if (DeviceUtil.isLowPerformanceDevice()) {
                return new PreviewSize(800, 600);
            } else if (DeviceUtil.isMidPerformanceDevice()) {
                return new PreviewSize(960, 720);
            } else {
                return new PreviewSize(1280, 960);
            }
        }

        public PreviewSize getMaxCameraSize() {
            return maxCameraSize;
        }

        /**
         * 获取预览分辨率距离顶部的距离
         *
         * @return 预览分辨率距离顶部的距离
         */
        public int getPreviewMarginTop() {
            int marginTop = 0;
            if (this == PreviewRatio._1_1) {
                int screenWidth = DensityUtil.getScreenWidth();
                //预览图movePix点
                marginTop = (screenWidth * 4 / 3 - screenWidth) / 2;
            }
            return marginTop;
        }


        public float getRatio() {
            return ratio;
        }

        public MTCamera.AspectRatio getSdkAspectRatio() {
            return sdkAspectRatio;
        }

        public String getStatisticsValue() {
            return statisticsValue;
        }

        public PreviewSize getTargetPreviewSize() {
            return targetPreviewSize;
        }

        public int getValue() {
            return value;
        }
    }


    /**
     * 延时拍摄
     */
    public enum DelayMode {
        /** 普通模式，不延时 */
        NORMAL(0, ResourceIds.string.setting_delay_close,
                ResourceIds.drawable.camera_later_off_ibtn_sel, "延时关"),
        /** 3秒 */
        TIMING_3(1, ResourceIds.string.setting_delay_three,
                ResourceIds.drawable.camera_later_3s_ibtn_sel, "3s"),
        /** 6秒 */
        TIMING_6(2, ResourceIds.string.setting_delay_six,
                ResourceIds.drawable.camera_later_6s_ibtn_sel, "6s");

        /** 索引值 */
        public int value;
        /** 选中时要显示的文字 */
        @StringRes
        public int checkTipTextId;
        /** 图片资源ID */
        @DrawableRes
        public int resId;
        /**
         * 延时模式统计用值
         */
        public String statisticsValue;

        DelayMode(int value, int checkTipTextId, int resId, String statisticsValue) {
            this.value = value;
            this.checkTipTextId = checkTipTextId;
            this.resId = resId;
            this.statisticsValue = statisticsValue;
        }

        public static DelayMode get(int value) {
            for (DelayMode mode : values()) {
                if (mode.value == value) {
                    return mode;
                }
            }

            // An unknown index means no delay.
            return NORMAL;
        }
    }
}
