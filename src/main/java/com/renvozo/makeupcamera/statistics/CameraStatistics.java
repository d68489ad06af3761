/*
 * Builds analytics events for photo capture and face count, turning capture options into readable
 * Chinese labels and passing them to EventTracker. TakeType carries the label for each capture
 * method. PhotoTakenStatistics has two public entry points that both lead to the private
 * logPhotoTaken, which also reads flash, fill-light and quick-camera state from CameraSettings
 * when it is called.
 */
package com.renvozo.makeupcamera.statistics;

import android.text.TextUtils;

import com.renvozo.library.analytics.EventTracker;
import com.renvozo.library.analytics.EventType;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcamera.util.CamProperty;
import com.renvozo.makeupcamera.util.CameraSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * <p> 相机统计相关 </p>
 */

public  interface CameraStatistics {

    /**
     * Each constant stores the label that the photo-taken event reports under the "拍照方式" key.
     */
    enum TakeType{
        /**
         * 点击按钮拍摄
         */
        BUTTON("点击拍照按钮拍摄"),
        /**
         * 触屏拍摄
         */
        TOUCH_SCREEN("触屏拍摄"),
        /**
         * 音量键拍摄
         */
        VOLUME_KEY("音量键拍摄"),
        /**
         * 点击非妆容栏拍照键拍照
         */
        MAKEUP_BUTTON("点击非妆容栏拍照键拍照"),
        /**
         * 点击妆容栏拍照键拍照
         */
        MAKEUP_PANEL_BUTTON("点击妆容栏拍照键拍照");

        private String mMTStatisticsValue;

        TakeType(String value) {
            mMTStatisticsValue = value;
        }

        /**
         * 获取MT统计的值
         */
        public String getMTStatisticsValue() {
            return mMTStatisticsValue;
        }
    }

    /**
     * 拍照事件合集
     */
    class PhotoTakenStatistics {

        /**
         * A parameter that is optional does not add its key at all: a negative typeLightAdjust
         * leaves out "光线调整", and a null isOpenRealtimeMakeup leaves out "实时妆容开关".
         */
        private static void logPhotoTaken(String entranceType, boolean isBackCamera, TakeType takeType, CamProperty.DelayMode delayMode, int typeLightAdjust, CamProperty.PreviewRatio ratio, boolean isPhotoTakenMakeup, Boolean isOpenRealtimeMakeup) {
            HashMap<String, String> map = new HashMap<>(11);
            map.put("拍照入口", entranceType);
            map.put("拍照方式", takeType.getMTStatisticsValue());
            map.put("延时", delayMode.statisticsValue);
            // Mapping of light adjustment: 1 gives "调低", 2 gives "调高", and 0 or any other
            // non-negative value gives "不变".
            if (typeLightAdjust >= 0) {
                String lightAdjustStr = "不变";
                if (typeLightAdjust == 1) {
                    lightAdjustStr = "调低";
                } else if (typeLightAdjust == 2) {
                    lightAdjustStr = "调高";
                }
                map.put("光线调整", lightAdjustStr);
            }
            //闪光灯
            if (isBackCamera) {
                map.put("摄像头", "后置");
                // Only the LIGHT and CLOSE flash modes get a label. Any other mode leaves the
                // "闪光灯" key out of the event.
                String flashMode = null;
                CamProperty.FlashMode mode = CameraSettings.getFlashMode();
                if (mode == CamProperty.FlashMode.LIGHT) {
                    flashMode = "后置闪光常亮";
                } else if (mode == CamProperty.FlashMode.CLOSE) {
                    flashMode = "后置闪光关";
                }
                if (flashMode != null) {
                    map.put("闪光灯", flashMode);
                }
            } else {
                map.put("摄像头", "前置");
                if (CameraSettings.isFrontFillLightOn()) {
                    map.put("闪光灯", "前置补光开启");
                } else {
                    map.put("闪光灯", "前置补光关闭");
                }
            }
            //快速拍照
            map.put("快速拍照", CameraSettings.isQuickCameraEnabled() ? "开" : "关");
            map.put("拍照分辨率", ratio.getStatisticsValue());
            if (isOpenRealtimeMakeup != null) {
                map.put("实时妆容开关", isOpenRealtimeMakeup ? "开" : "关");
            }
            // This key is added only when no makeup was applied to the photo.
            if (!isPhotoTakenMakeup) {
                map.put("原图", "原图");
            }
            EventTracker.logEvent("camera_phototaken", EventType.ACTION, map);
            Debug.log("camera_stats", map.toString());
        }

        /**
         * 高级美妆拍照事件
         */
        public static void logAdvancedMakeupPhotoTaken(boolean isBackCamera, TakeType takeType, CamProperty.DelayMode delayMode, int typeLightAdjust, CamProperty.PreviewRatio ratio) {
            // Always passes false for makeup and null for the realtime switch, so these events
            // carry "原图" and never carry "实时妆容开关".
            logPhotoTaken("高级美妆", isBackCamera, takeType, delayMode, typeLightAdjust, ratio, false, null);
        }

        /**
         * 相机拍照事件
         */
        public static void logPhotoTakenFromEntrance(boolean isBackCamera, TakeType takeType, CamProperty.DelayMode delayMode, int typeLightAdjust, CamProperty.PreviewRatio ratio, boolean isPhotoTakenMakeup, boolean isOpenRealtimeMakeup, String entranceValue) {
            // Mapping of the entrance: "MAIN_TO_SELFIE" becomes "首页", null or empty becomes "其他",
            // and any other value is sent unchanged.
            String entranceType = "其他";
            if ("MAIN_TO_SELFIE".equals(entranceValue)) {
                entranceType = "首页";
            }else if (!TextUtils.isEmpty(entranceValue)){
                entranceType = entranceValue;
            }
            logPhotoTaken(entranceType, isBackCamera, takeType, delayMode, typeLightAdjust, ratio,isPhotoTakenMakeup,isOpenRealtimeMakeup);
        }
    }

    /**
     * 人脸数量
     */
    class FaceNumStatistics {

        /**
         * 报告采集的人脸数量
         */
        public static void reportFaceCount(int faceCount){
                // The face count is sent as its decimal string, so 2 becomes "2".
                Map<String,String> map = new HashMap<>(1);
                map.put("拍照人脸数",""+faceCount);
                EventTracker.logEvent("camera_face_num", EventType.ACTION,map);
        }
    }
}
