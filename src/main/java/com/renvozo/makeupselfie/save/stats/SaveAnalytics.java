/*
 * Builds analytics payloads for the selfie camera's face-analysis prompt, editor, photo save and
 * video save, and sends each one to EventTracker as an ACTION event. Each static method creates a
 * fresh HashMap of string labels to string values and fills it from its arguments, the
 * SelfieSession singleton or CameraSettings. It then logs the map once, and no state is kept
 * between calls. The save-time methods read whatever SelfieSession holds when they are called, so
 * they must run after the session has been filled for the item being saved. Missing inputs are
 * written as "无" in some events and left out entirely in others, as noted per method.
 */
package com.renvozo.makeupselfie.save.stats;

import android.text.TextUtils;

import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.analytics.EventTracker;
import com.renvozo.library.analytics.EventType;
import com.renvozo.makeupcamera.component.CameraRealTimeMakeupManager;
import com.renvozo.makeupcamera.util.CameraSettings;
import com.renvozo.makeupcore.bean.MakeupFilter;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupeditor.configuration.MouthType;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.filter.FilterManager;
import com.renvozo.makeupeditor.material.thememakeup.manager.ThemeMakeupCategoryManager;
import com.renvozo.makeupselfie.save.SelfieSession;

import java.util.HashMap;
import java.util.Locale;

/**
 * 统计类
 */

public interface SaveAnalytics {
    /**
     * Events for the face-analysis prompt: one for when it is shown and one per button. Neither
     * button event carries state.
     */
    class FaceAnalysisEvents {
        public static void onShow() {
            EventTracker.logEvent("camera_editor_face_analysis", EventType.ACTION);
        }

        public static void onGoDetectClick() {
            // Capacity 1 because exactly one entry is added.
            HashMap<String, String> map = new HashMap<>(1);
            map.put("按键点击", "前往检测");
            // Both button handlers log under the same event name and differ only in the value of
            // the single click key.
            EventTracker.logEvent("camera_editor_face_analysis_click", EventType.ACTION, map);
        }

        public static void onLaterClick() {
            HashMap<String, String> map = new HashMap<>(1);
            map.put("按键点击", "稍后");
            EventTracker.logEvent("camera_editor_face_analysis_click", EventType.ACTION, map);
        }
    }

    /**
     * 拍摄页统计事件
     */
    class MakeupSaveEvents {
        // 显示拍摄页时，回传事件
        public static void onEditorShow() {
            EventTracker.logEvent("camera_editor_show", EventType.ACTION);
        }
        // 点击拍摄页返回键
        public static void onEditorBack() {
            EventTracker.logEvent("camera_editor_back", EventType.ACTION);
        }

        /**
         * 拍摄页返回或拍摄成功时，回传素材使用情况事件
         * @param concrete 主题妆容
         * @param mouthType 口红样式
         * @param navListOpenedMap 素材信息 key：素材类别， value 素材集合
         */
        public static void onSaveMaterials(final ThemeMakeupConcrete concrete,
                             final MouthType mouthType,
                             final HashMap<PartPosition, Long> navListOpenedMap,
                             final boolean isTakePhoto,
                             final boolean isTryMake) {
            // Capacity 32 with the default 0.75 load factor allows 24 entries before a resize.
            // This call adds at most 22: the three theme keys, style, scene, sixteen material keys
            // and the my-makeup flag.
            HashMap<String, String> map = new HashMap<>(32);

            //主题妆容
            if (concrete != null && !ThemeMakeupCategoryManager.isNoneMakeup(concrete) && !concrete.getIsAR()) {
                //妆容名称
                map.put("主题妆容", concrete.getMakeupId());
                //是否来自HOT
                map.put("是否来自HOT", concrete.getIsRecommend() ? "是" : "否");
                //滑竿值
                int originAlpha = concrete.getRealTimeAlpha();
                // The slider direction comes from comparing the alpha now applied with the
                // concrete's real-time alpha. For example, origin 70 and final 85 gives "滑竿调高",
                // equal values give "滑竿不调", and final 50 gives "滑竿调低".
                int finalAlpha = concrete.getAlphaForRealTimeMakeup();
                map.put("妆容滑竿值", finalAlpha > originAlpha ? "滑竿调高"
                        : (finalAlpha == originAlpha ? "滑竿不调" : "滑竿调低"));
            } else {
                // This branch handles a null concrete, a none-makeup concrete and an AR concrete.
                // An AR concrete's id is written under the style key on the next statement
                // instead, so theme and style never both hold an id.
                map.put("主题妆容", "无");
            }

            //造型
            map.put("造型", concrete != null && !ThemeMakeupCategoryManager.isNoneMakeup(concrete)
                    && concrete.getIsAR() ? concrete.getMakeupId() : "无");

            //相机场景
            map.put("场景", isTakePhoto ? "拍摄" : "拍照");

            // The material map is keyed by part and holds material ids. When it is null or empty,
            // the else branch writes "无" for the same sixteen keys, so this event always carries
            // the same key set. A part missing from a non-empty map is also written as "无".
            if (navListOpenedMap != null && navListOpenedMap.size() != 0) {
                //眼镜
                Long glassMaterialId = navListOpenedMap.get(PartPosition.EYE_DECORATE);
                // String.valueOf on a Long gives its decimal digits, so an id of 1203 is sent as
                // "1203".
                map.put("眼镜", glassMaterialId != null ? String.valueOf(glassMaterialId) : "无");
                //耳环
                Long eardropMaterialId = navListOpenedMap.get(PartPosition.EARDROP);
                map.put("耳环", eardropMaterialId != null ? String.valueOf(eardropMaterialId) : "无");
                //头饰
                Long headwearMaterialId = navListOpenedMap.get(PartPosition.HEADWEAR);
                map.put("头饰", headwearMaterialId != null ? String.valueOf(headwearMaterialId) : "无");
                //唇彩色号
                Long mouthMaterialId = navListOpenedMap.get(PartPosition.MOUTH);
                // The lip style key below comes from mouthType, not the map, but it is only
                // written in this non-empty branch.
                map.put("唇彩色号", mouthMaterialId != null ? String.valueOf(mouthMaterialId) : "无");
                //唇彩样式
                map.put("唇彩样式", mouthType == null ? "无" : mouthType.getStaticsName());
                //腮红颜色
                Long blusherColorMaterialId = navListOpenedMap.get(PartPosition.BLUSHER_COLOR);
                map.put("腮红", blusherColorMaterialId != null ? String.valueOf(blusherColorMaterialId) : "无");
                //腮红样式
                Long blusherMaterialId = navListOpenedMap.get(PartPosition.BLUSHER);
                map.put("腮红样式", blusherMaterialId != null ? String.valueOf(blusherMaterialId) : "无");
                //眉毛
                Long eyeBrowMaterialId = navListOpenedMap.get(PartPosition.EYE_BROW);
                map.put("眉毛", eyeBrowMaterialId != null ? String.valueOf(eyeBrowMaterialId) : "无");
                //眉毛颜色
                Long eyeBrowColorMaterialId = navListOpenedMap.get(PartPosition.EYE_BROW_COLOR);
                map.put("眉毛颜色", eyeBrowColorMaterialId != null ? String.valueOf(eyeBrowColorMaterialId) : "无");
                //睫毛
                Long eyeLashMaterialId = navListOpenedMap.get(PartPosition.EYE_LASH);
                map.put("睫毛", eyeLashMaterialId != null ? String.valueOf(eyeLashMaterialId) : "无");
                //睫毛颜色
                Long eyeLashColorMaterialId = navListOpenedMap.get(PartPosition.EYE_LASH_COLOR);
                map.put("睫毛颜色", eyeLashColorMaterialId != null ? String.valueOf(eyeLashColorMaterialId) : "无");
                //眼线
                Long eyeLinerMaterialId = navListOpenedMap.get(PartPosition.EYE_LINER);
                map.put("眼线", eyeLinerMaterialId != null ? String.valueOf(eyeLinerMaterialId) : "无");
                //眼线颜色
                Long eyeLinerColorMaterialId = navListOpenedMap.get(PartPosition.EYE_LINER_COLOR);
                map.put("眼线颜色", eyeLinerColorMaterialId != null ? String.valueOf(eyeLinerColorMaterialId) : "无");
                //染发
                Long hairMaterialId = navListOpenedMap.get(PartPosition.HAIR);
                map.put("染发", hairMaterialId != null ? String.valueOf(hairMaterialId) : "无");
                //眼影
                Long eyeShadowMaterialId = navListOpenedMap.get(PartPosition.EYE_SHADOW);
                map.put("眼影", eyeShadowMaterialId != null ? String.valueOf(eyeShadowMaterialId) : "无");
                //美瞳
                Long eyePutilMaterialId = navListOpenedMap.get(PartPosition.EYE_PUPIL);
                map.put("美瞳", eyePutilMaterialId != null ? String.valueOf(eyePutilMaterialId) : "无");

            } else {
                // Lip style is written as "无" here even when mouthType is non-null, because an
                // empty material map skips the whole detail block.
                map.put("眼镜", "无");
                map.put("耳环", "无");
                map.put("头饰", "无");
                map.put("唇彩色号", "无");
                map.put("唇彩样式", "无");
                map.put("腮红", "无");
                map.put("腮红样式", "无");
                map.put("眉毛", "无");
                map.put("眉毛颜色", "无");
                map.put("睫毛", "无");
                map.put("睫毛颜色", "无");
                map.put("眼线", "无");
                map.put("眼线颜色", "无");
                map.put("染发", "无");
                map.put("眼影", "无");
                map.put("美瞳", "无");
            }
            // Added after both branches, so the my-makeup flag is present whatever the map held.
            map.put("是否来自我的妆容", isTryMake ? "是" : "否");
            // Exactly one event is sent per call, however many materials were set.
            EventTracker.logEvent("selfie_save_material_all", EventType.ACTION, map);

        }

        /**
         * 统计各素材的选择个数
         *
         * @param navListOpenedMap
         */
        public static void onMaterialUseCount(final HashMap<PartPosition, Long> navListOpenedMap) {
            // Unlike onSaveMaterials, a null or empty map sends no event at all.
            if (navListOpenedMap != null && navListOpenedMap.size() != 0) {
                // size counts keys, so a part whose stored id is null still adds one to the count.
                int size = navListOpenedMap.size();
                HashMap<String, String> map = new HashMap<>(1);
                map.put("素材个数", String.valueOf(size));
                EventTracker.logEvent("selfie_materal_usenum", EventType.ACTION, map);
            }
        }

        // 各细节素材调节次数
        public static void onAdjustCount(final ThemeMakeupConcrete concrete, final HashMap<PartPosition, Integer> adjustCountMap) {
            // Holds at most nine entries: the theme alpha plus eight parts.
            HashMap<String, String> map = new HashMap<>(8);
            //主题妆容滑竿
            if (concrete != null && !ThemeMakeupCategoryManager.isNoneMakeup(concrete) && !concrete.getIsAR()) {
                // This records the raw real-time alpha number rather than the up, down or
                // unchanged direction used in onSaveMaterials.
                map.put("主题妆容", String.valueOf(concrete.getAlphaForRealTimeMakeup()));
            }
            // Only these eight parts are checked, and each is written only if its key is present.
            // Absent parts are left out instead of being written as "无", and any other
            // PartPosition in the map is ignored.
            if (adjustCountMap != null && adjustCountMap.size() != 0) {

                //唇彩
                if (adjustCountMap.containsKey(PartPosition.MOUTH)) {
                    // If the key is present with a null value, String.valueOf(Object) produces the
                    // text "null".
                    map.put("唇彩", String.valueOf(adjustCountMap.get(PartPosition.MOUTH)));
                }
                //腮红颜色
                if (adjustCountMap.containsKey(PartPosition.BLUSHER_COLOR)) {
                    map.put("腮红颜色", String.valueOf(adjustCountMap.get(PartPosition.BLUSHER_COLOR)));
                }
                //眉毛
                if (adjustCountMap.containsKey(PartPosition.EYE_BROW)) {
                    map.put("眉毛", String.valueOf(adjustCountMap.get(PartPosition.EYE_BROW)));
                }
                //染发
                if (adjustCountMap.containsKey(PartPosition.HAIR)) {
                    map.put("染发", String.valueOf(adjustCountMap.get(PartPosition.HAIR)));
                }
                //眼影
                if (adjustCountMap.containsKey(PartPosition.EYE_SHADOW)) {
                    map.put("眼影", String.valueOf(adjustCountMap.get(PartPosition.EYE_SHADOW)));
                }
                //睫毛
                if (adjustCountMap.containsKey(PartPosition.EYE_LASH)) {
                    map.put("睫毛", String.valueOf(adjustCountMap.get(PartPosition.EYE_LASH)));
                }
                //眼线
                if (adjustCountMap.containsKey(PartPosition.EYE_LINER)) {
                    map.put("眼线", String.valueOf(adjustCountMap.get(PartPosition.EYE_LINER)));
                }
                //美瞳
                if (adjustCountMap.containsKey(PartPosition.EYE_PUPIL)) {
                    map.put("美瞳", String.valueOf(adjustCountMap.get(PartPosition.EYE_PUPIL)));
                }
            }
            // No event is sent when nothing was added, for example with a null concrete and an
            // empty count map.
            if (map.size() > 0) {
                EventTracker.logEvent("selfie_adjust_num", EventType.ACTION, map);
            }
        }


    /**
     * 拍摄页点击关闭时回传事件
     * 统计用户拍摄页点击关闭的按钮位置
     */

        public static void onBackClick(boolean isGifPreview) {
            // The single location entry depends only on the flag: true means the video confirm
            // page, false means the photo confirm page.
            HashMap<String, String> map = new HashMap<>(1);
            if (isGifPreview) {
                map.put("位置", "视频保存确认页");
            } else {
                map.put("位置", "拍照保存确认页");
            }
            EventTracker.logEvent("selfie_back_click", EventType.ACTION, map);
        }

    }

    /**
     * 统计拍照保存事件
     */
    class PhotoSaveEvents {
        /**
         * 拍照保存时回传参数
         * - 脸型检测
         * - 原图
         * - 实时美妆
         * - 快速拍照
         * - 水印开关
         */
        public static void onPhotoSave() {
            // Reads face data, makeup state and camera settings from the singletons at the moment
            // of the call, so the session must already describe the photo being saved.
            HashMap<String, String> map = new HashMap<>(8);
            //脸型检测
            MTFaceData mtFaceData = SelfieSession.getInstance().getFaceData();
            // Null face data is reported the same way as a detected count of zero.
            if (mtFaceData != null) {
                int faceNum = mtFaceData.getFaceCounts();
                if (faceNum == 1) {
                    map.put("人脸识别", "单人脸");
                } else if (faceNum == 0) {
                    map.put("人脸识别", "识别不到人脸");
                } else {
                    // Counts other than 0 and 1 are formatted with the number, so 3 becomes "3人脸".
                    // Locale.US keeps the digits ASCII.
                    map.put("人脸识别", String.format(Locale.US, "%d人脸", faceNum));
                }
            } else {
                map.put("人脸识别", "识别不到人脸");
            }


            // The original-image key is present only when no makeup is applied. Otherwise the key
            // is absent rather than holding a negative value.
            if (!SelfieSession.getInstance().isMakeupApplied()) {
                map.put("原图", "原图");
            }

            //实时美妆
            if (SelfieSession.getInstance().isRealTimeMakeupOpen()) {
                map.put("实时妆容开关", "开");
            } else {
                map.put("实时妆容开关", "关");
            }
            //快速拍照
            map.put("快速拍照", CameraSettings.isQuickCameraEnabled() ? "开" : "关");
            //水印开关
            map.put("水印开关", CameraSettings.isWatermarkEnabled() ? "水印开关开" : "水印开关关");
            // Sent once per call whether or not a face was found.
            EventTracker.logEvent("camera_photo_save", EventType.ACTION, map);
        }

        /**
         * 回传保存时各美型部位的滑竿值：瘦脸、磨皮、美白、
         * 大眼、下巴、鼻翼、唇形、眼距、小脸、窄脸、发际线
         * <p/>
         * 数组按 {@link CameraRealTimeMakeupManager.FaceLiftPart} 的序号取值
         */
        public static void onFaceLiftValues() {

            // The array is indexed by FaceLiftPart ordinals, so it must hold at least
            // HAIR_LINE.ordinal()+1 values, or indexing throws ArrayIndexOutOfBoundsException.
            int[] faceliftValues = SelfieSession.getInstance().getFaceLiftValues();
            // A null array sends no event at all.
            if (faceliftValues != null) {
                HashMap<String, String> hashMapList = new HashMap<>(11);
                hashMapList.put("瘦脸", String.valueOf(faceliftValues[CameraRealTimeMakeupManager.FaceLiftPart.THIN_FACE.ordinal()]));
                hashMapList.put("磨皮", String.valueOf(faceliftValues[CameraRealTimeMakeupManager.FaceLiftPart.SMOOTH.ordinal()]));
                hashMapList.put("美白", String.valueOf(faceliftValues[CameraRealTimeMakeupManager.FaceLiftPart.WHITEN.ordinal()]));
                hashMapList.put("大眼", String.valueOf(faceliftValues[CameraRealTimeMakeupManager.FaceLiftPart.BIG_EYE.ordinal()]));
                hashMapList.put("下巴", String.valueOf(faceliftValues[CameraRealTimeMakeupManager.FaceLiftPart.CHIN.ordinal()]));
                hashMapList.put("鼻翼", String.valueOf(faceliftValues[CameraRealTimeMakeupManager.FaceLiftPart.NOSE.ordinal()]));
                // Concatenating with "" gives the same decimal text as String.valueOf for an int.
                hashMapList.put("唇形", faceliftValues[CameraRealTimeMakeupManager.FaceLiftPart.MOUTH.ordinal()] + "");
                hashMapList.put("眼距", faceliftValues[CameraRealTimeMakeupManager.FaceLiftPart.EYE_DISTANCE.ordinal()] + "");
                hashMapList.put("小脸", faceliftValues[CameraRealTimeMakeupManager.FaceLiftPart.SMALL_FACE.ordinal()] + "");
                hashMapList.put("窄脸", faceliftValues[CameraRealTimeMakeupManager.FaceLiftPart.NARROW_FACE.ordinal()] + "");
                hashMapList.put("发际线", faceliftValues[CameraRealTimeMakeupManager.FaceLiftPart.HAIR_LINE.ordinal()] + "");
                EventTracker.logEvent("camera_save_slide_bar_value", EventType.ACTION, hashMapList);
            }
        }


        /**
         * 回传保存时滤镜选择的值
         */
        public static void onFilterValue() {
            // A null filter sends no event.
            MakeupFilter filter = SelfieSession.getInstance().getFilter();
            if (filter != null) {
                HashMap<String, String> map = new HashMap<>(2);
                // An original filter is logged by name only, with no slider value. A non-original
                // filter sends both its id and its alpha.
                if (FilterManager.isOriginal(filter)) {
                    map.put("滤镜", "原图");
                } else {
                    map.put("滤镜", filter.getFilterId());
                    map.put("滤镜滑竿值", FilterManager.getAlpha(filter) + "");
                }
                EventTracker.logEvent("camera_save_filter_slide_bar_value", EventType.ACTION, map);
            }
        }
    }

    /**
     * 统计动态保存事件
     */
    class VideoSaveEvents {
        /**
         * Collects camera side, duration, audio, save mode, makeup, face-lift values and watermark
         * for one video save from SelfieSession and CameraSettings.
         */
        public static void onVideoSave(boolean isBgAudioEnable, boolean isAutoSave) {
            HashMap<String, String> map = new HashMap<>(8);
            //1. 摄像头
            if (SelfieSession.getInstance().isBackCamera()) {
                map.put("摄像头", "后置");
            } else {
                map.put("摄像头", "前置");
            }

            //2. 是否自动完成
            int time = SelfieSession.getInstance().getVideoDuration();
            // A duration of 10 or more counts as auto-completed. For example, 10 gives "是" and 9
            // gives "否". The same number is sent below with an "s" suffix.
            if (time >= 10) {
                map.put("是否自动完成", "是");
            } else {
                map.put("是否自动完成", "否");
            }

            //3. 视频时长
            map.put("视频时长", time + "s");

            //4. 视频背景音
            if (isBgAudioEnable) {
                map.put("视频背景音", "开启");
            } else {
                map.put("视频背景音", "关闭");
            }

            //5. 保存方式
            if (isAutoSave) {
                // isAutoSave true is recorded as "点击保存" and false as "分享保存".
                map.put("保存方式", "点击保存");
            } else {
                map.put("保存方式", "分享保存");
            }

            //6 美妆
            String makeupName = SelfieSession.getInstance().getMakeupName();
            // With no makeup applied, only the original-image key is written. With makeup applied
            // but an empty or null name, neither this key nor the theme key appears.
            if (!SelfieSession.getInstance().isMakeupApplied()) {
                map.put("原图", "原图");
            } else if (!TextUtils.isEmpty(makeupName)) {
                map.put("主题妆容", makeupName);
            }

            //7 美型
            int[] faceliftValues = SelfieSession.getInstance().getFaceLiftValues();

            // Uses the same ordinal indexing as onFaceLiftValues, with each label prefixed. A null
            // array just omits these eleven keys, and the event is still sent.
            if (faceliftValues != null) {

                map.put("美颜设置瘦脸", "" + faceliftValues[CameraRealTimeMakeupManager.FaceLiftPart.THIN_FACE.ordinal()]);
                map.put("美颜设置磨皮", "" + faceliftValues[CameraRealTimeMakeupManager.FaceLiftPart.SMOOTH.ordinal()]);
                map.put("美颜设置美白", "" + faceliftValues[CameraRealTimeMakeupManager.FaceLiftPart.WHITEN.ordinal()]);

                map.put("美颜设置大眼", "" + faceliftValues[CameraRealTimeMakeupManager.FaceLiftPart.BIG_EYE.ordinal()]);
                map.put("美颜设置下巴", "" + faceliftValues[CameraRealTimeMakeupManager.FaceLiftPart.CHIN.ordinal()]);
                map.put("美颜设置鼻翼", "" + faceliftValues[CameraRealTimeMakeupManager.FaceLiftPart.NOSE.ordinal()]);

                map.put("美颜设置唇形", "" + faceliftValues[CameraRealTimeMakeupManager.FaceLiftPart.MOUTH.ordinal()]);
                map.put("美颜设置眼距", "" + faceliftValues[CameraRealTimeMakeupManager.FaceLiftPart.EYE_DISTANCE.ordinal()]);
                map.put("美颜设置小脸", "" + faceliftValues[CameraRealTimeMakeupManager.FaceLiftPart.SMALL_FACE.ordinal()]);
                map.put("美颜设置窄脸", "" + faceliftValues[CameraRealTimeMakeupManager.FaceLiftPart.NARROW_FACE.ordinal()]);
                map.put("美颜设置发际线", "" + faceliftValues[CameraRealTimeMakeupManager.FaceLiftPart.HAIR_LINE.ordinal()]);
            }

            //8. 水印
            map.put("水印开关", CameraSettings.isWatermarkEnabled() ? "水印开关开" : "水印开关关");

            // Always sent, so every call produces exactly one video-save event.
            EventTracker.logEvent("cameraAR_videosave", EventType.ACTION, map);
        }
    }

}
