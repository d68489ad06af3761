package com.renvozo.makeupselfie.camera.statistics;

import android.text.TextUtils;

import com.renvozo.library.analytics.EventTracker;
import com.renvozo.library.analytics.EventType;
import com.renvozo.makeupcamera.component.CameraRealTimeMakeupManager;
import com.renvozo.makeupcore.bean.CustomMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupConcreteConfig;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupeditor.configuration.MouthType;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.material.thememakeup.manager.ThemeMakeupCategoryManager;
import com.renvozo.makeupselfie.camera.SelfieCameraBottomFragment;
import com.renvozo.makeupselfie.camera.material.model.SelfiePart;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reporting helpers for the selfie camera, grouped as nested classes of an interface, which makes
 * each one public and static with no instance or shared state. Each method builds a small map of
 * string labels to string values, or no map at all, and sends one named ACTION event through
 * EventTracker. Callers invoke the static methods directly, in any order. Several helpers
 * translate modes, part positions, makeup beans and beauty arrays into those labels. Some, such as
 * the full material-use report, write "无" where a value is absent, so the key is still present.
 */
public interface SelfieEventTracker {

    class ResetBeautyValueStats {
        /**
         * True records the confirm label and false the cancel label, both under the single dialog
         * key.
         */
        public static void reportResetDialog(boolean buttonConfirmed) {
            Map<String, String> stringHashMap = new HashMap<>(1);
            stringHashMap.put("确认弹窗", buttonConfirmed ? "确定" : "取消");
            EventTracker.logEvent("selfie_beautyvalue_reset", EventType.ACTION, stringHashMap);
        }
    }

    class AdCornerClickStats {

        /**
         * The click and impression events carry the same three keys (ad id, makeup id, ad type)
         * and differ only in event name. Values are put exactly as passed, null included.
         */
        public static void reportAdClick(String adId, String makeupId, String adType) {
            Map<String, String> stringHashMap = new HashMap<>(2);
            stringHashMap.put("广告id", adId);
            stringHashMap.put("妆容id", makeupId);
            stringHashMap.put("广告类型", adType);
            EventTracker.logEvent("ad_selfiecorner_clk", EventType.ACTION, stringHashMap);
        }
    }

    class AdCornerImpressionStats {

        public static void reportAdImpression(String adId, String makeupId, String adType) {
            Map<String, String> stringHashMap = new HashMap<>(2);
            stringHashMap.put("广告id", adId);
            stringHashMap.put("妆容id", makeupId);
            stringHashMap.put("广告类型", adType);
            EventTracker.logEvent("ad_selfiecorner_imp", EventType.ACTION, stringHashMap);
        }
    }

    /**
     * This report and the other parameterless reports in this interface send only the event name,
     * with no map.
     */
    class PartClearClickStats {
        public static void reportPartClearClick() {
            EventTracker.logEvent("selfie_dzzr_partclearclk", EventType.ACTION);
        }
    }

    class ClearAllClickStats {
        public static void reportClearAllClick() {
            EventTracker.logEvent("selfie_dzzr_clearclk", EventType.ACTION);
        }
    }

    class ArClickStats {
        public static void reportArClick() {
            EventTracker.logEvent("selfie_zr_arclk", EventType.ACTION);
        }
    }

    class ZrClearClickStats {
        public static void reportZrClearClick() {
            EventTracker.logEvent("selfie_zr_clearclk", EventType.ACTION);
        }
    }

    class ZrMoreClickStats {
        public static void reportZrMoreClick() {
            EventTracker.logEvent("selfie_zr_moreclk", EventType.ACTION);
        }
    }

    class DzzrMakeupClickStats {
        public static void reportDzzrMakeupClick() {
            EventTracker.logEvent("selfie_dzzr_makeupclk", EventType.ACTION);
        }
    }

    class ThemeButtonClickStats {
        public static void reportThemeButtonClick() {
            EventTracker.logEvent("selfie_zhuticlk", EventType.ACTION);
        }
    }

    class MakeupClickStats {
        public static void reportMakeupClick() {
            EventTracker.logEvent("selfie_makeup", EventType.ACTION);
        }
    }

    class ModelingClickStats {
        public static void reportModelingClick() {
            EventTracker.logEvent("selfie_modeling", EventType.ACTION);
        }
    }

    class BeautyEntryStats {

        /**
         * Only THEME and CUSTOM_MAKEUP get an entry label. Any other mode, including null since
         * the checks use ==, still logs the event, but with an empty map.
         */
        public static void reportBeautyEntryClick(SelfieCameraBottomFragment.Mode mode) {
            Map<String, String> stringHashMap = new HashMap<>(1);
            if (mode == SelfieCameraBottomFragment.Mode.THEME) {
                stringHashMap.put("入口", "主题");
            } else if (mode == SelfieCameraBottomFragment.Mode.CUSTOM_MAKEUP) {
                stringHashMap.put("入口", "定制美妆");
            }
            EventTracker.logEvent("selfie_meiyanclk", EventType.ACTION, stringHashMap);
        }
    }

    class ShootModeStats {

        /**
         * Uses the same mode mapping as the beauty-entry report, under the shooting-mode key.
         * Unmatched modes log the event with an empty map.
         */
        public static void reportShootModeClick(SelfieCameraBottomFragment.Mode mode) {
            Map<String, String> stringHashMap = new HashMap<>(1);
            if (mode == SelfieCameraBottomFragment.Mode.THEME) {
                stringHashMap.put("自拍模式", "主题");
            } else if (mode == SelfieCameraBottomFragment.Mode.CUSTOM_MAKEUP) {
                stringHashMap.put("自拍模式", "定制美妆");
            }

            EventTracker.logEvent("selfie_type", EventType.ACTION, stringHashMap);
        }
    }

    class AdjustButtonStats {

        /**
         * When a real theme makeup is applied, its id is reported under the theme key and the part
         * and material are ignored. Otherwise the part position selects a category label and the
         * material id is stored under it; positions without a label log an empty map. In that
         * branch partPosition must not be null, since a switch on a null enum throws
         * NullPointerException. themeMakeupMaterial must not be null whenever a label is found.
         */
        public static void reportAdjustButtonClick(ThemeMakeupConcrete themeMakeupConcrete, PartPosition partPosition, ThemeMakeupMaterial themeMakeupMaterial) {
            Map<String, String> stringHashMap = new HashMap<>(8);
            // A missing concrete and the none-makeup placeholder both count as no theme makeup.
            boolean makeupDefaultMaterial = themeMakeupConcrete == null || ThemeMakeupCategoryManager.isNoneMakeup(themeMakeupConcrete);
            if (!makeupDefaultMaterial) {
                stringHashMap.put("主题妆容", String.valueOf(themeMakeupConcrete.getMakeupId()));
            } else {
                String category = null;
                switch (partPosition) {
                    case HAIR:
                        category = "染发";
                        break;
                    case EYE_LINER:
                        category = "眼线";
                        break;
                    case EYE_SHADOW:
                        category = "眼影";
                        break;
                    // BLUSHER and BLUSHER_COLOR share one label, so either position reports under
                    // the same key.
                    case BLUSHER_COLOR:
                    case BLUSHER:
                        category = "腮红颜色";
                        break;
                    case EYE_BROW:
                        category = "眉毛";
                        break;
                    case EYE_PUPIL:
                        category = "美瞳";
                        break;
                    case EYE_LASH:
                        category = "睫毛";
                        break;
                    case MOUTH:
                        category = "唇彩";
                        break;
                    default:
                        break;
                }
                if (category != null) {
                    stringHashMap.put(category, String.valueOf(themeMakeupMaterial.getMaterialId()));
                }
            }

            EventTracker.logEvent("selfie_adjust_button", EventType.ACTION, stringHashMap);
        }
    }

    class VideoTakenStats {

        /**
         * Combines the face-lift values, camera side, an auto-complete flag and the duration. For
         * example, 12 gives "是" and "12s", while 9 gives "否" and "9s". When isReView is false,
         * only the "原图" marker is written. When it is true, the makeup id is added only if it is
         * non-empty and not "-1", so a review without makeup adds neither key.
         */
        public static void reportVideoTaken(int videoDuration, int[] beautyValue, boolean isReView, String makeupId, boolean isBackCamera) {
            HashMap<String, String> argMap = new HashMap<>(8);
            fillFaceLiftParams(beautyValue, argMap);

            if (isBackCamera) {
                argMap.put("摄像头", "后置");
            } else {
                argMap.put("摄像头", "前置");
            }
            //10s,自动完成
            if (videoDuration >= 10) {
                argMap.put("是否自动完成", "是");
            } else {
                argMap.put("是否自动完成", "否");
            }
            argMap.put("视频时长", videoDuration + "s");
            boolean isHasMakeup = !TextUtils.isEmpty(makeupId) && !makeupId.equals("-1");
            if (!isReView) {
                argMap.put("原图", "原图");
            } else if (isHasMakeup) {
                argMap.put("主题妆容", makeupId);
            }

            EventTracker.logEvent("cameraAR_videotaken", EventType.ACTION, argMap);
        }

        /**
         * Adds the eleven beauty keys only when the array length equals the number of FaceLiftPart
         * constants. A null or differently sized array adds none, and the rest of the event is
         * still sent. Each value is read at its part's ordinal, so the array must follow
         * FaceLiftPart declaration order.
         */
        private static void fillFaceLiftParams(int[] beautyValue, HashMap<String, String> argMap) {
            if (beautyValue == null || beautyValue.length != CameraRealTimeMakeupManager.FaceLiftPart.values().length) {
                return;
            }
            argMap.put("美颜设置瘦脸", beautyValue[CameraRealTimeMakeupManager.FaceLiftPart.THIN_FACE.ordinal()] + "");
            argMap.put("美颜设置磨皮", beautyValue[CameraRealTimeMakeupManager.FaceLiftPart.SMOOTH.ordinal()] + "");
            argMap.put("美颜设置美白", beautyValue[CameraRealTimeMakeupManager.FaceLiftPart.WHITEN.ordinal()] + "");
            argMap.put("美颜设置大眼", beautyValue[CameraRealTimeMakeupManager.FaceLiftPart.BIG_EYE.ordinal()] + "");
            argMap.put("美颜设置下巴", beautyValue[CameraRealTimeMakeupManager.FaceLiftPart.CHIN.ordinal()] + "");
            argMap.put("美颜设置鼻翼", beautyValue[CameraRealTimeMakeupManager.FaceLiftPart.NOSE.ordinal()] + "");
            argMap.put("美颜设置唇形", beautyValue[CameraRealTimeMakeupManager.FaceLiftPart.MOUTH.ordinal()] + "");
            argMap.put("美颜设置眼距", beautyValue[CameraRealTimeMakeupManager.FaceLiftPart.EYE_DISTANCE.ordinal()] + "");
            argMap.put("美颜设置小脸", beautyValue[CameraRealTimeMakeupManager.FaceLiftPart.SMALL_FACE.ordinal()] + "");
            argMap.put("美颜设置窄脸", beautyValue[CameraRealTimeMakeupManager.FaceLiftPart.NARROW_FACE.ordinal()] + "");
            argMap.put("美颜设置发际线", beautyValue[CameraRealTimeMakeupManager.FaceLiftPart.HAIR_LINE.ordinal()] + "");
        }
    }

    class TowardBackClickStats {
        public static void reportTowardBackClick() {
            EventTracker.logEvent("selfie_towardback_click", EventType.ACTION);
        }
    }

    class SetClickStats {
        public static void reportSetClick() {
            EventTracker.logEvent("selfie_set_click", EventType.ACTION);
        }
    }

    class AlbumClickStats {
        public static void reportAlbumClick() {
            EventTracker.logEvent("selfie_album_click", EventType.ACTION);
        }
    }

    class MaterialUseStats {

        /**
         * Builds a snapshot of the applied look: theme section, AR section, scene, sixteen
         * per-part keys and the my-makeup flag, all sent as one event.
         */
        public static void reportAllMaterialUse(ThemeMakeupConcrete themeMakeupConcrete, MouthType mouthType, HashMap<PartPosition, Long> partPositionId, boolean isCameraCapture, boolean isMyMakeup) {
            HashMap<String, String> materialUseMap = new HashMap<>(8);
            // AR makeup counts as no theme makeup here, so it is reported under "造型" below rather
            // than under the theme key. In that case, as for null or the placeholder, only the
            // theme key is written, as "无", with no HOT or slider keys.
            boolean makeupDefaultMaterial = themeMakeupConcrete == null || ThemeMakeupCategoryManager.isNoneMakeup(themeMakeupConcrete) || themeMakeupConcrete.getIsAR();
            if (!makeupDefaultMaterial) {
                //主题妆容
                materialUseMap.put("主题妆容", themeMakeupConcrete.getMakeupId());
                // 是否来自HOT
                boolean isFromHot = themeMakeupConcrete.getIsRecommend();
                materialUseMap.put("是否来自HOT", isFromHot ? "是" : "否");
                // 妆容滑竿
                int oldAlpha = themeMakeupConcrete.getRealTimeAlpha();
                int newAlpha = themeMakeupConcrete.getAlphaForRealTimeMakeup();
                String blusherText;
                if (newAlpha > oldAlpha) {
                    blusherText = "滑竿调高";
                } else if (newAlpha == oldAlpha) {
                    blusherText = "滑竿不调";
                } else {
                    blusherText = "滑竿调低";
                }
                materialUseMap.put("妆容滑竿值", blusherText);
            } else {
                materialUseMap.put("主题妆容", "无");
            }
            //AR妆容
            boolean isARMakeupUse = themeMakeupConcrete != null && !ThemeMakeupCategoryManager.isNoneMakeup(themeMakeupConcrete) && themeMakeupConcrete.getIsAR();
            materialUseMap.put("造型", isARMakeupUse ? themeMakeupConcrete.getMakeupId() : "无");
            //场景
            materialUseMap.put("场景", isCameraCapture ? "拍摄" : "拍照");

            // With a null or empty map, every part key, including the lip style, is set to "无"
            // even when mouthType is given. With a non-empty map, each position missing from it
            // gets "无". Both branches write the same sixteen keys.
            if (partPositionId != null && partPositionId.size() != 0) {
                Long fuId = partPositionId.get(PartPosition.EYE_DECORATE);
                materialUseMap.put("眼镜", fuId != null ? String.valueOf(fuId) : "无");

                fuId = partPositionId.get(PartPosition.EARDROP);
                materialUseMap.put("耳环", fuId != null ? String.valueOf(fuId) : "无");

                fuId = partPositionId.get(PartPosition.HEADWEAR);
                materialUseMap.put("头饰", fuId != null ? String.valueOf(fuId) : "无");

                fuId = partPositionId.get(PartPosition.MOUTH);
                materialUseMap.put("唇彩色号", fuId != null ? String.valueOf(fuId) : "无");
                // The lip style comes from mouthType rather than from the map, so it can carry a
                // name while the lip colour id is "无".
                if (mouthType == null) {
                    materialUseMap.put("唇彩样式", "无");
                } else {
                    materialUseMap.put("唇彩样式", mouthType.getStaticsName());
                }

                // Here BLUSHER_COLOR and BLUSHER report under separate keys, unlike the
                // adjust-button and collect reports, which merge them.
                fuId = partPositionId.get(PartPosition.BLUSHER_COLOR);
                materialUseMap.put("腮红", fuId != null ? String.valueOf(fuId) : "无");

                fuId = partPositionId.get(PartPosition.BLUSHER);
                materialUseMap.put("腮红样式", fuId != null ? String.valueOf(fuId) : "无");

                fuId = partPositionId.get(PartPosition.EYE_BROW);
                materialUseMap.put("眉毛", fuId != null ? String.valueOf(fuId) : "无");

                fuId = partPositionId.get(PartPosition.EYE_BROW_COLOR);
                materialUseMap.put("眉毛颜色", fuId != null ? String.valueOf(fuId) : "无");

                fuId = partPositionId.get(PartPosition.EYE_LASH);
                materialUseMap.put("睫毛", fuId != null ? String.valueOf(fuId) : "无");

                fuId = partPositionId.get(PartPosition.EYE_LASH_COLOR);
                materialUseMap.put("睫毛颜色", fuId != null ? String.valueOf(fuId) : "无");

                fuId = partPositionId.get(PartPosition.EYE_LINER);
                materialUseMap.put("眼线", fuId != null ? String.valueOf(fuId) : "无");

                fuId = partPositionId.get(PartPosition.EYE_LINER_COLOR);
                materialUseMap.put("眼线颜色", fuId != null ? String.valueOf(fuId) : "无");

                fuId = partPositionId.get(PartPosition.HAIR);
                materialUseMap.put("染发", fuId != null ? String.valueOf(fuId) : "无");

                fuId = partPositionId.get(PartPosition.EYE_SHADOW);
                materialUseMap.put("眼影", fuId != null ? String.valueOf(fuId) : "无");

                fuId = partPositionId.get(PartPosition.EYE_PUPIL);
                materialUseMap.put("美瞳", fuId != null ? String.valueOf(fuId) : "无");

            } else {
                materialUseMap.put("眼镜", "无");
                materialUseMap.put("耳环", "无");
                materialUseMap.put("头饰", "无");
                materialUseMap.put("唇彩色号", "无");
                materialUseMap.put("唇彩样式", "无");
                materialUseMap.put("腮红", "无");
                materialUseMap.put("腮红样式", "无");
                materialUseMap.put("眉毛", "无");
                materialUseMap.put("眉毛颜色", "无");
                materialUseMap.put("睫毛", "无");
                materialUseMap.put("睫毛颜色", "无");
                materialUseMap.put("眼线", "无");
                materialUseMap.put("眼线颜色", "无");
                materialUseMap.put("染发", "无");
                materialUseMap.put("眼影", "无");
                materialUseMap.put("美瞳", "无");
            }

            materialUseMap.put("是否来自我的妆容", isMyMakeup ? "是" : "否");
            EventTracker.logEvent("selfie_use_materal_all", EventType.ACTION, materialUseMap);
        }
    }

    class MakeupUseStats {

        /**
         * makeupConcrete, its config list and each config's material must be non-null. Each
         * material's position is resolved from its native value first, falling back to its stored
         * part position when that gives UNKNOWN. Parts still UNKNOWN, or without a label, are
         * skipped. Labels are map keys, so a later config overwrites an earlier one with the same
         * label. A BLUSHER and a BLUSHER_COLOR material, for instance, both land on the blush key,
         * and the last one in the list wins.
         */
        public static void reportCollectMakeups(CustomMakeupConcrete makeupConcrete) {
            HashMap<String, String> map = new HashMap<>(8);
            List<ThemeMakeupConcreteConfig> configList = makeupConcrete.getConfigList();

            for (ThemeMakeupConcreteConfig config : configList) {
                ThemeMakeupMaterial material = config.getThemeMakeupMaterial();

                PartPosition part = PartPosition.getByNativeValue(material.getNativePosition());
                if (part == PartPosition.UNKNOWN) {
                    part = PartPosition.get(material.getPartPosition());
                }

                if (part != PartPosition.UNKNOWN) {
                    String name = partLabel(part);
                    if (!TextUtils.isEmpty(name)) {
                        map.put(name, String.valueOf(material.getMaterialId()));
                    }
                }
            }

            EventTracker.logEvent("selfie_collectmakeups_click", EventType.ACTION, map);
        }

        /**
         * An empty name or the "-1" marker means no makeup, and nothing is logged. Otherwise the
         * category label comes from the part's statistics name, so part must be non-null.
         */
        public static void reportMakeupUse(SelfiePart part, String makeupName) {
            if (TextUtils.isEmpty(makeupName) || "-1".equals(makeupName)) {
                return;
            }
            HashMap<String, String> map = new HashMap<>(2);
            map.put("素材", makeupName);
            map.put("妆容类别", part.getStatisticsName());
            EventTracker.logEvent("selfie_makeups_click", EventType.ACTION, map);
        }

        /**
         * Applies the same guard and event name as reportMakeupUse, but with a fixed shape
         * category plus the my-makeup flag.
         */
        public static void reportShapeMakeupUse(String id, boolean isFromMyMakeup) {
            if (TextUtils.isEmpty(id) || "-1".equals(id)) {
                return;
            }
            HashMap<String, String> map = new HashMap<>(3);
            map.put("素材", id);
            map.put("妆容类别", "造型");
            map.put("是否来自我的妆容", isFromMyMakeup ? "是" : "否");
            EventTracker.logEvent("selfie_makeups_click", EventType.ACTION, map);
        }

        /**
         * Matches the shape report, but with the theme category and an extra HOT flag. All three
         * makeup-use reports share the selfie_makeups_click event and are told apart by the
         * category value.
         */
        public static void reportThemeMakeupUse(String id, boolean isFromMyMakeup, boolean isFromHot) {
            if (TextUtils.isEmpty(id) || "-1".equals(id)) {
                return;
            }
            HashMap<String, String> map = new HashMap<>(3);
            map.put("素材", id);
            map.put("妆容类别", "主题妆容");
            map.put("是否来自我的妆容", isFromMyMakeup ? "是" : "否");
            map.put("是否来自HOT", isFromHot ? "是" : "否");
            EventTracker.logEvent("selfie_makeups_click", EventType.ACTION, map);
        }

        /**
         * The switch has no default, so any position not listed, UNKNOWN included, returns the
         * initial empty string. The caller treats that empty string as a signal to skip the part.
         */
        private static String partLabel(PartPosition partPosition) {
            String name = "";
            switch (partPosition) {
                case FOUNDATION:
                    name = "粉底";
                    break;
                case EYE_SHADOW:
                    name = "眼影";
                    break;
                case HAIR:
                    name = "染发";
                    break;
                case EYE_LINER:
                    name = "眼线";
                    break;
                case BLUSHER:
                case BLUSHER_COLOR:
                    name = "腮红";
                    break;
                case EYE_BROW:
                    name = "眉毛";
                    break;
                case MOUTH:
                    name = "唇彩";
                    break;
                case EYE_PUPIL:
                    name = "美瞳";
                    break;
                case EYE_LASH:
                    name = "睫毛";
                    break;
                case HEADWEAR:
                    name = "头饰";
                    break;
                case EARDROP:
                    name = "耳环";
                    break;
                case EYE_DECORATE:
                    name = "眼镜";
                    break;
            }
            return name;
        }
    }

    class CollectionCountDzStats {
        /**
         * Takes the count already formatted as a string. This dz variant and the zt variant below
         * differ only in event name.
         */
        public static void reportCollectionCountDz(String collectionCount) {
            Map<String, String> stringHashMap = new HashMap<>(1);
            stringHashMap.put("收藏妆容个数", collectionCount);
            EventTracker.logEvent("selfie_collectionnum_dz", EventType.ACTION, stringHashMap);
        }
    }

    class CollectionCountZtStats {
        public static void reportCollectionCountZt(String collectionCount) {
            Map<String, String> stringHashMap = new HashMap<>(1);
            stringHashMap.put("收藏妆容个数", collectionCount);
            EventTracker.logEvent("selfie_collectionnum_zt", EventType.ACTION, stringHashMap);
        }
    }

    class CameraEnterStats {
        /**
         * A null or empty entrance logs nothing. The value "MAIN_TO_SELFIE" is reported as the
         * home-page label "首页". Any other entrance string is passed through unchanged as the
         * label.
         */
        public static void reportCameraEnter(String entrance) {
            if (!TextUtils.isEmpty(entrance)) {
                Map<String, String> stringHashMap = new HashMap<>(1);

                if (entrance.equals("MAIN_TO_SELFIE")) {
                    stringHashMap.put("入口", "首页");
                } else {
                    stringHashMap.put("入口", entrance);
                }

                EventTracker.logEvent("camera_enter", EventType.ACTION, stringHashMap);
            }
        }
    }

    class FilterUseStats {
        /**
         * The filter tag is sent exactly as given under a single key, null included.
         */
        public static void reportFilterUse(String filterTag) {
            Map<String, String> stringHashMap = new HashMap<>(1);
            stringHashMap.put("滤镜", filterTag);
            EventTracker.logEvent("camera_filter_use", EventType.ACTION, stringHashMap);
        }
    }

    class BeautyUseStats {
        /**
         * The label comes from the part's getStatisticsValue, so part must be non-null.
         */
        public static void reportBeautyUse(CameraRealTimeMakeupManager.FaceLiftPart part) {
            Map<String, String> stringHashMap = new HashMap<>(1);
            stringHashMap.put("美颜", part.getStatisticsValue());
            EventTracker.logEvent("camera_in_beauty_use", EventType.ACTION, stringHashMap);
        }
    }

    class FilterClickStats {
        public static void reportFilterClick() {
            EventTracker.logEvent("camera_in_filter_click", EventType.ACTION);
        }
    }

    class BeautyClickStats {
        public static void reportBeautyClick() {
            EventTracker.logEvent("camera_in_beauty_click", EventType.ACTION);
        }
    }
}
