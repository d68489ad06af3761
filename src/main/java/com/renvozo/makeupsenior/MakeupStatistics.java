/*
 * Sends analytics events for the advanced makeup editor through EventTracker. Each public static
 * method builds a string-to-string parameter map and logs one named action event, or several in
 * the save path. Most values come from the FaceMakeupStore singleton, read either per part key
 * through getValue or per face through the "face_N" entries of getFaceMakeups. reportMakeupUsage
 * is the save-time entry point: it fans out to the multi-face, photo-save, theme-save, part-save,
 * theme-use and theme-total reports for each face. The only shared state is cachedFaceInfo, a
 * lazily built text form of an empty face that is used when faces are compared.
 */
package com.renvozo.makeupsenior;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.renvozo.library.analytics.EventTracker;
import com.renvozo.library.analytics.EventType;
import com.renvozo.makeupcore.bean.RecentMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupConcreteConfig;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.modular.extra.BeautyMakeupExtra;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupeditor.material.thememakeup.manager.ThemeMakeupCategoryManager;
import com.renvozo.makeupsenior.bean.SeniorMakeupState;
import com.renvozo.makeupsenior.model.BeautyFaceLiftManager;
import com.renvozo.makeupsenior.model.FaceMakeupStore;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 高级美妆数据上报
 */
public class MakeupStatistics {

    /**
     * Static, so once getDefaultFaceInfo fills it with a non-empty string, every later call in the
     * process reuses that string instead of rebuilding the default state.
     */
    private static String cachedFaceInfo;

    /**
     * 唇彩样式点击统计
     */
    public static void reportLipStyleClick() {
        Map<String, String> params = new HashMap<>(2);
        // A stored value of -1 sends no event. Values 0, 1 and 2 get their own texture label, and
        // any other value (3, 5 or 99) falls through to "咬唇".
        long lipStyle = FaceMakeupStore.getInstance().getValue(201);
        if (lipStyle != -1L) {
            String text;
            if (lipStyle == 0) {
                text = "滋润";
            } else if (lipStyle == 1) {
                text = "亮泽";
            } else if (lipStyle == 2) {
                text = "雾面";
            } else {
                text = "咬唇";
            }
            params.put("唇彩样式", text);
            // Marks the click as not coming from a saved look, the opposite of
            // reportRecentMaterialClick, which sends "是" on the same event name.
            params.put("是否来自我的妆容", "否");
            EventTracker.logEvent("editor_editormakeup_material_click", EventType.ACTION, params);
        }
    }

    /**
     * 导入照片入口统计
     * @param entrance 入口，0：美妆自拍，2：五官分析，其它：高级美妆
     */
    public static void reportImportEntrance(int entrance) {
        HashMap<String, String> params = new HashMap<>(1);
        // Only 0 and 2 have their own labels. Any other code, such as 1 or -1, is reported as
        // "高级美妆", matching the parameter doc.
        if (entrance == 0) {
            params.put("位置", "美妆自拍");
        } else if (entrance == 2) {
            params.put("位置", "五官分析");
        } else {
            params.put("位置", "高级美妆");
        }
        EventTracker.logEvent("editor_import_entrance", EventType.ACTION, params);
    }

    /**
     * 妆容从照片里导入/拍摄统计
     * @param isLoadPhotoFromAlbum 是从相册导入源照片，否则是直接拍摄
     * @param isCrowdClipIdentify 相册导入时为true则上报模特图
     * @param facesCount 相册导入，拍摄照片的可识别的人脸个数
     */
    public static void reportPhotoEnter(boolean isLoadPhotoFromAlbum, boolean isCrowdClipIdentify, int facesCount) {
        HashMap<String, String> reportSeniorMakeupMap = new HashMap<>(1);
        String name;
        // For album imports, the model-image flag wins over the face count, so a crowd-clip import
        // with 3 faces is still reported as a model image.
        if (isLoadPhotoFromAlbum) {
            if (isCrowdClipIdentify) {
                name = "相册导入模特图";
            } else {
                if (facesCount == 1) {
                    name = "相册导入单人照";
                } else if (facesCount > 1) {
                    // Builds the label from the count, so an album photo with 3 faces becomes
                    // "导入3人照". Locale.US keeps the digits ASCII whatever the device locale.
                    name = String.format(Locale.US, "导入%d人照", facesCount);
                } else {
                    name = "相册导入识别不到人脸";
                }
            }
        } else {
            if (facesCount == 1) {
                name = "拍摄单人照";
            } else if (facesCount > 1) {
                name = String.format(Locale.US, "拍摄%d人照", facesCount);
            } else {
                // A count of zero or below, after a camera capture, takes the no-face label.
                name = "拍摄识别不到人脸";
            }
        }
        reportSeniorMakeupMap.put("导入照片方式", name);
        EventTracker.logEvent("editor_photoedit_enter", EventType.ACTION, reportSeniorMakeupMap);
    }

    /**
     * 高级美妆保存成功使用的化妆品情况统计
     * @param facesCount 人脸个数
     * @param isLoadPhotoFromAlbum 是从相册导入源照片，否则是直接拍摄
     * @param isCrowdClipIdentify 单人脸时为true则上报手动定位
     * @param beautyMakeupExtra 高级美妆需要上传数据
     */
    public static void reportMakeupUsage(int facesCount, boolean isLoadPhotoFromAlbum,
            boolean isCrowdClipIdentify, BeautyMakeupExtra beautyMakeupExtra) {
        // The multi-face event is sent only when there are at least two faces, so a single face
        // never reports same-or-different makeup.
        if (facesCount > 1) {
            reportMultiUserMakeup(facesCount);
        }
        // The photo-save event needs the extra data. A null extra skips only that event, and the
        // per-face reports below still run.
        if (beautyMakeupExtra != null) {
            reportPhotoSave(isLoadPhotoFromAlbum, isCrowdClipIdentify, facesCount,
                    beautyMakeupExtra);
        }
        // States are keyed "face_0", "face_1" and so on, and the loop reads exactly the indices 0
        // to facesCount-1. A facesCount of 0 or less logs no per-face events.
        HashMap<String, SeniorMakeupState> makeupMap = FaceMakeupStore.getInstance().getFaceMakeups();
        for (int i = 0; i < facesCount; i++) {
            if (makeupMap != null && makeupMap.containsKey("face_" + i)) {
                SeniorMakeupState state = makeupMap.get("face_" + i);
                ThemeMakeupConcrete lastThemeMakeup = state.getCurrentThemeConcrete();
                ThemeMakeupConcrete themeMakeup = state.getThemeConcrete();
                SparseArray<Long> partList = state.getMainIds();
                HashMap<String, Integer> oriAlphaMap = state.getNameIndexMap();
                if (lastThemeMakeup != null) {
                    int oriAlpha = 0;
                    // The original alpha is looked up in the name-index map by the current theme's
                    // makeup id and defaults to 0 when absent. reportThemeMakeupSave compares it
                    // with the theme's present alpha to pick the slider label.
                    if (oriAlphaMap.containsKey(lastThemeMakeup.getMakeupId())) {
                        oriAlpha = oriAlphaMap.get(lastThemeMakeup.getMakeupId());
                    }
                    // The current theme concrete drives the save event, while getThemeConcrete
                    // below drives the theme-total event. The two are read separately from the
                    // state.
                    reportThemeMakeupSave(lastThemeMakeup, facesCount, oriAlpha);
                }
                // Part ids for the save event come from getMainIds, while the theme-use event
                // below reads getSubIds. Each face therefore logs two part-level events from two
                // different arrays.
                reportMakeupSave(partList);
                SparseArray<Long> partAlphaList = state.getSubIds();
                //统计主题妆容使用情况
                reportThemeMakeupUse(FaceMakeupStore.getInstance().getPrimaryRecentMakeup(), partAlphaList,
                        state.isFirstLoaded(), state.isSecondLoaded());
                //主题美妆使用点位打点
                reportThemeMakeupTotal(themeMakeup);
            } else {
                //没有美妆历史记录，上报空妆主题和妆容
                reportThemeMakeupSave(ThemeMakeupCategoryManager.getInstance().getNoneConcrete(), facesCount, -1);
                // A face with no stored state is reported as empty. Filling with -1 makes every
                // part read "无" in reportMakeupSave, but the fixed defaults still show: lip style
                // 0 becomes "滋润" and blush style 3000003 is reported as "3000003".
                SparseArray<Long> partList = new SparseArray<>();
                fillDefaultAlphas(-1L, partList);
                reportMakeupSave(partList);
            }

        }
    }

    /**
     * Appends one entry per part key to the given array. Plain part keys take the alpha argument,
     * while keys 201, 3, 401, 1001 and 1101 always get the fixed values written here. Results land
     * in the caller's array, and both callers pass a fresh non-null one. SparseArray.append falls
     * back to an ordinary put when a key is not larger than every existing key, so the unsorted
     * order still stores correctly.
     */
    private static void fillDefaultAlphas(long alpha, SparseArray<Long> list) {
        if (list == null) {
            list = new SparseArray<>();
        }
        list.append(1, alpha);
        list.append(2, alpha);
        list.append(201, 0L);
        list.append(3, 3000003L);
        list.append(6, alpha);
        list.append(4, alpha);
        list.append(401, 40001L);
        list.append(5, alpha);
        list.append(7, alpha);
        list.append(601, alpha);
        list.append(8, alpha);
        list.append(9, alpha);
        list.append(10, alpha);
        list.append(1001, 20000L);
        list.append(11, alpha);
        list.append(1101, 30000L);
    }

    /**
     * 高级美妆保存成功使用的化妆品ID统计
     * @param partList 化妆品部位ID
     */
    public static void reportMakeupSave(SparseArray<Long> partList) {
        // A null array sends nothing. Otherwise every listed part gets an entry, so the event
        // always carries all thirteen keys, from foundation through hair dye.
        if (partList != null) {
            HashMap<String, String> reportSeniorMakeupMap = new HashMap<>(15);
            // Missing keys read as -1, and only a positive id is reported, as its decimal text.
            // Zero, -1 or a missing part all become "无".
            long value = partList.get(1, -1L);
            if (value > 0) {
                reportSeniorMakeupMap.put("粉底", "" + value);
            } else {
                reportSeniorMakeupMap.put("粉底", "无");
            }

            value = partList.get(2, -1L);
            if (value > 0) {
                reportSeniorMakeupMap.put("唇彩", "" + value);
            } else {
                reportSeniorMakeupMap.put("唇彩", "无");
            }

            // Lip style defaults to 0 rather than -1, so a missing entry is reported as "滋润", not
            // "无". Values above 2 all map to "咬唇".
            value = partList.get(201, 0L);
            if (value == 0) {
                reportSeniorMakeupMap.put("唇彩样式", "滋润");
            } else if (value == 1) {
                reportSeniorMakeupMap.put("唇彩样式", "亮泽");
            } else if (value == 2) {
                reportSeniorMakeupMap.put("唇彩样式", "雾面");
            } else {
                reportSeniorMakeupMap.put("唇彩样式", "咬唇");
            }

            // Blush colour (601) and blush style (3) are reported independently here. In
            // reportThemeMakeupUse, by contrast, the style appears only when a colour is present.
            value = partList.get(601, -1L);
            if (value > 0) {
                reportSeniorMakeupMap.put("腮红颜色", "" + value);
            } else {
                reportSeniorMakeupMap.put("腮红颜色", "无");
            }

            value = partList.get(3, -1L);
            if (value > 0) {
                reportSeniorMakeupMap.put("腮红样式", "" + value);
            } else {
                reportSeniorMakeupMap.put("腮红样式", "无");
            }

            //五官立体
            value = partList.get(6, -1L);
            if (value > 0) {
                reportSeniorMakeupMap.put("五官立体", "" + value);
            } else {
                reportSeniorMakeupMap.put("五官立体", "无");
            }

            //睫毛
            value = partList.get(11, -1L);
            if (value > 0) {
                reportSeniorMakeupMap.put("睫毛", "" + value);
            } else {
                reportSeniorMakeupMap.put("睫毛", "无");
            }

            //眼影
            value = partList.get(5, -1L);
            if (value > 0) {
                reportSeniorMakeupMap.put("眼影", "" + value);
            } else {
                reportSeniorMakeupMap.put("眼影", "无");
            }

            //美瞳
            value = partList.get(7, -1L);
            if (value > 0) {
                reportSeniorMakeupMap.put("美瞳", "" + value);
            } else {
                reportSeniorMakeupMap.put("美瞳", "无");
            }

            //装扮
            value = partList.get(8, -1L);
            if (value > 0) {
                reportSeniorMakeupMap.put("装扮", "" + value);
            } else {
                reportSeniorMakeupMap.put("装扮", "无");
            }

            //双眼皮
            value = partList.get(9, -1L);
            if (value > 0) {
                reportSeniorMakeupMap.put("双眼皮", "" + value);
            } else {
                reportSeniorMakeupMap.put("双眼皮", "无");
            }

            //眼线
            value = partList.get(10, -1L);
            if (value > 0) {
                reportSeniorMakeupMap.put("眼线", "" + value);
            } else {
                reportSeniorMakeupMap.put("眼线", "无");
            }

            //眉毛
            value = partList.get(4, -1L);
            if (value > 0) {
                reportSeniorMakeupMap.put("眉毛", "" + value);
            } else {
                reportSeniorMakeupMap.put("眉毛", "无");
            }

            //染发
            long hairDyeValue = FaceMakeupStore.getInstance().getValue(12);
            if (hairDyeValue > 0) {
                reportSeniorMakeupMap.put("染发", "" + hairDyeValue);
            } else {
                reportSeniorMakeupMap.put("染发", "无");
            }

            if (reportSeniorMakeupMap.size() > 0) {
                EventTracker.logEvent("editor_editormakeup_save", EventType.ACTION, reportSeniorMakeupMap);
            }
        }
    }

    /**
     * 高级美妆使用分类素材列表数量统计
     * @param partList 化妆品部位使用次数的列表
     */
    public static void reportMaterialClickNum(SparseIntArray partList) {
        // A null array sends nothing. Otherwise all fourteen categories are always sent, with
        // missing counts defaulting to 0, so a session that touched only lipstick still reports
        // "0" for the rest.
        if (partList != null) {
            HashMap<String, String> reportSeniorMakeupMap = new HashMap<>(14);
            // Keys 0 and -8 hold the theme and custom look counts. They share the array with the
            // part keys, so these two keys must not be reused for a part.
            int value = partList.get(0, 0);
            reportSeniorMakeupMap.put("主题妆容", "" + value);

            value = partList.get(-8, 0);
            reportSeniorMakeupMap.put("自定义妆容", "" + value);

            value = partList.get(2, 0);
            reportSeniorMakeupMap.put("唇彩", "" + value);

            value = partList.get(601, 0);
            reportSeniorMakeupMap.put("腮红", "" + value);

            value = partList.get(11, 0);
            reportSeniorMakeupMap.put("睫毛", "" + value);

            value = partList.get(4, 0);
            reportSeniorMakeupMap.put("眉毛", "" + value);

            value = partList.get(10, 0);
            reportSeniorMakeupMap.put("眼线", "" + value);

            value = partList.get(6, 0);
            reportSeniorMakeupMap.put("五官立体", "" + value);

            value = partList.get(1, 0);
            reportSeniorMakeupMap.put("粉底", "" + value);

            value = partList.get(7, 0);
            reportSeniorMakeupMap.put("美瞳", "" + value);

            value = partList.get(5, 0);
            reportSeniorMakeupMap.put("眼影", "" + value);

            value = partList.get(9, 0);
            reportSeniorMakeupMap.put("双眼皮", "" + value);

            //染发
            value = partList.get(12, 0);
            reportSeniorMakeupMap.put("染发", "" + value);

            //装扮
            value = partList.get(8, 0);
            reportSeniorMakeupMap.put("装扮", "" + value);

            EventTracker.logEvent("editor_materal_clicknum", EventType.ACTION, reportSeniorMakeupMap);
        }
    }

    /**
     * 高级美妆最近使用妆容中单个素材的tab部位
     * @param recentMakeupConcrete 最近使用的妆容
     */
    public static void reportRecentMaterialClick(RecentMakeupConcrete recentMakeupConcrete) {
        // Sends nothing for a null look or an empty config list.
        if (recentMakeupConcrete != null) {
            List<ThemeMakeupConcreteConfig> configList = recentMakeupConcrete.getConfigList();
            if (!ListUtils.isEmpty(configList)) {
                HashMap<String, String> reportSeniorMakeupMap = new HashMap<>(8);
                // Each config is routed by its native position. Positions not named in the switch
                // (201, for example) are skipped, and when two configs share a position the later
                // one overwrites the earlier.
                for (ThemeMakeupConcreteConfig config : configList) {
                    ThemeMakeupMaterial material = config.getThemeMakeupMaterial();
                    int nativePosition = material.getNativePosition();
                    // The id is concatenated into a string before the empty check, and that string
                    // becomes the reported value.
                    String materialId = "" + material.getMaterialId();
                    if (TextUtils.isEmpty(materialId)) {
                        continue;
                    }
                    switch (nativePosition) {
                        case 1:
                            reportSeniorMakeupMap.put("粉底", materialId);
                            break;
                        case 2:
                            reportSeniorMakeupMap.put("唇彩色号", materialId);
                            break;
                        case 3:
                            reportSeniorMakeupMap.put("腮红样式", materialId);
                            break;
                        case 6:
                            reportSeniorMakeupMap.put("五官立体", materialId);
                            break;
                        case 5:
                            reportSeniorMakeupMap.put("眼影", materialId);
                            break;
                        case 7:
                            reportSeniorMakeupMap.put("美瞳", materialId);
                            break;
                        case 9:
                            reportSeniorMakeupMap.put("双眼皮", materialId);
                            break;
                        case 12:
                            reportSeniorMakeupMap.put("染发", materialId);
                            break;
                        case 8:
                            reportSeniorMakeupMap.put("装扮", materialId);
                            break;
                        case 601:
                            reportSeniorMakeupMap.put("腮红颜色", materialId);
                            break;
                        case 11:
                            reportSeniorMakeupMap.put("睫毛", materialId);
                            break;
                        case 1101:
                            reportSeniorMakeupMap.put("睫毛颜色", materialId);
                            break;
                        case 10:
                            reportSeniorMakeupMap.put("眼线", materialId);
                            break;
                        case 1001:
                            reportSeniorMakeupMap.put("眼线颜色", materialId);
                            break;
                        case 4:
                            reportSeniorMakeupMap.put("眉毛", materialId);
                            break;
                        case 401:
                            reportSeniorMakeupMap.put("眉毛颜色", materialId);
                            break;
                    }
                }
                // The event is logged only if at least one config matched a known position. The
                // "是" flag is added last so it never counts toward that check.
                if (!reportSeniorMakeupMap.isEmpty()) {
                    reportSeniorMakeupMap.put("是否来自我的妆容", "是");
                    EventTracker
                            .logEvent("editor_editormakeup_material_click", EventType.ACTION, reportSeniorMakeupMap);
                }
            }
        }
    }

    /**
     * 高级美妆 主题妆容所对应的子项选择，滑块调节情况
     * @param partAlphaList 化妆品部位ID
     * @param isSetLipStyle 用户是否去设置过唇彩样式
     * @param isSetBlusherStyle 用户是否去设置过腮红样式
     */
    private static void reportThemeMakeupUse(RecentMakeupConcrete recentMakeupConcrete,
            SparseArray<Long> partAlphaList, boolean isSetLipStyle, boolean isSetBlusherStyle) {
        // Unlike reportMakeupSave, this event includes only parts with a positive id. Dependent
        // values such as lip style, blush style and the brow, eyeliner and lash colours appear
        // only when their parent part does. A null array still logs the event, carrying just the
        // "是否来自我的妆容" key.
        Map<String, String> reportSeniorMap = new HashMap<>(19);
        if (partAlphaList != null) {
            //粉底
            long value = partAlphaList.get(1, -1L);
            if (value > 0) {
                reportSeniorMap.put("粉底", "" + value);
            }
            //唇彩
            value = partAlphaList.get(2, -1L);
            if (value > 0) {
                reportSeniorMap.put("唇彩色号", "" + value);
                long lipStyle = partAlphaList.get(201, 0L);
                String text;
                // If the user never set a lip style, "默认" is reported whatever value sits at 201.
                // Otherwise 0, 1 and 2 are named and everything else is "咬唇".
                if (!isSetLipStyle) {
                    text = "默认";
                } else {
                    if (lipStyle == 0) {
                        text = "滋润";
                    } else if (lipStyle == 1) {
                        text = "亮泽";
                    } else if (lipStyle == 2) {
                        text = "雾面";
                    } else {
                        text = "咬唇";
                    }
                }
                reportSeniorMap.put("唇彩样式", text);
            }
            //腮红颜色
            value = partAlphaList.get(601, -1L);
            if (value > 0) {
                reportSeniorMap.put("腮红颜色", "" + value);
                //腮红类型
                long blushStyle = partAlphaList.get(3, 3000003L);
                if (blushStyle > 0) {
                    if (blushStyle == 3000003L && !isSetBlusherStyle) {
                        reportSeniorMap.put("腮红样式", "默认");
                    } else {
                        reportSeniorMap.put("腮红样式", "" + blushStyle);
                    }
                }
            }
            //五官立体
            value = partAlphaList.get(6, -1L);
            if (value > 0) {
                reportSeniorMap.put("五官立体", "" + value);
            }
            //眉毛
            value = partAlphaList.get(4, -1L);
            if (value > 0) {
                reportSeniorMap.put("眉毛", "" + value);
                //眉毛颜色
                value = partAlphaList.get(401, 40000L);
                reportSeniorMap.put("眉毛颜色", "" + value);
            }
            //眼影
            value = partAlphaList.get(5, -1L);
            if (value > 0) {
                reportSeniorMap.put("眼影", "" + value);
            }
            //美瞳
            value = partAlphaList.get(7, -1L);
            if (value > 0) {
                reportSeniorMap.put("美瞳", "" + value);
            }
            //装扮
            value = partAlphaList.get(8, -1L);
            if (value > 0) {
                reportSeniorMap.put("装扮", "" + value);
            }
            //双眼皮
            value = partAlphaList.get(9, -1L);
            if (value > 0) {
                reportSeniorMap.put("双眼皮", "" + value);
            }
            //眼线
            value = partAlphaList.get(10, -1L);
            if (value > 0) {
                reportSeniorMap.put("眼线", "" + value);
                //眼线颜色
                value = partAlphaList.get(1001, 20000L);
                reportSeniorMap.put("眼线颜色", "" + value);
            }
            //睫毛
            value = partAlphaList.get(11, -1L);
            if (value > 0) {
                reportSeniorMap.put("睫毛", "" + value);

                //睫毛颜色
                value = partAlphaList.get(1101, 30000L);
                reportSeniorMap.put("睫毛颜色", "" + value);
            }

            //染发
            value = FaceMakeupStore.getInstance().getSpecialValue();
            if (value > 0) {
                reportSeniorMap.put("染发", "" + value);
            }
        }
        // The flag reflects the store's primary recent makeup, which reportMakeupUsage passes
        // unchanged for every face. All faces in one save therefore get the same "是" or "否".
        if (recentMakeupConcrete != null) {
            reportSeniorMap.put("是否来自我的妆容", "是");
        } else {
            reportSeniorMap.put("是否来自我的妆容", "否");
        }
        EventTracker.logEvent("editor_editor_thememakeup_use", EventType.ACTION, reportSeniorMap);
    }

    /**
     * 统计主题美妆在高级美妆编辑页的使用
     * @param themeMakeup 主题美妆
     */
    private static void reportThemeMakeupTotal(ThemeMakeupConcrete themeMakeup) {
        // Sends nothing when there is no theme or when its id is "-1". Otherwise one event is
        // logged per face that has a theme.
        if (themeMakeup == null || "-1".equals(themeMakeup.getMakeupId())) {
            return;
        }
        HashMap<String, String> param = new HashMap<>(1);
        param.put("位置", "高级美妆编辑页");
        EventTracker.logEvent("universal_thememakeup_total", EventType.ACTION, param);
    }

    /**
     * 高级美妆，用户点击保存时使用的主题妆容统计
     * @param themeMakeup 主题妆容
     * @param faceCount 人脸个数
     * @param oriAlpha 妆容原始浓度
     */
    public static void reportThemeMakeupSave(ThemeMakeupConcrete themeMakeup, int faceCount,
            int oriAlpha) {
        // Returns early for a null theme, a face count of zero or below, or an id of "-1". The
        // none concrete passed for faces without state is therefore reported only if its id
        // differs from "-1".
        if (themeMakeup == null || faceCount <= 0 || "-1".equals(themeMakeup.getMakeupId())) {
            return;
        }
        HashMap<String, String> reportSeniorMakeupMap = new HashMap<>(4);
        String makeupName = "";
        String isCollect = "";
        String use = "";
        final String singleFace = "单人脸";
        final String multiFace = "多人脸";
        // A count of exactly 1 is "单人脸", and any larger count, such as 3, is "多人脸".
        String name = (faceCount == 1) ? singleFace : multiFace;
        if ("-1".equals(themeMakeup.getMakeupId())) {
            makeupName = "原图";
        } else {
            makeupName = themeMakeup.getMakeupId();
            if (themeMakeup.getIsFavorite()) {
                isCollect = "是";
            } else {
                isCollect = "否";
            }
            // The original alpha is compared with the current one. With ori 70 and current 50 the
            // label is "滑竿调低"; equal values give "滑竿不调"; ori 0, the default when the id was not in
            // the index map, against 30 gives "滑竿调高".
            int newAlphaIndex = themeMakeup.getMakeupAlpha();
            if (oriAlpha > newAlphaIndex) {
                use = "滑竿调低";
            } else if (oriAlpha == newAlphaIndex) {
                use = "滑竿不调";
            } else {
                use = "滑竿调高";
            }
        }
        reportSeniorMakeupMap.put("主题妆容", makeupName);
        // Optional keys are added only when a label was set, so the favourite and slider entries
        // are left out when their strings stay empty.
        if (!TextUtils.isEmpty(isCollect)) {
            reportSeniorMakeupMap.put("是否来自我的最爱", isCollect);
        }
        if (!TextUtils.isEmpty(use)) {
            reportSeniorMakeupMap.put("妆容滑竿值", use);
        }
        reportSeniorMakeupMap.put("人脸识别", name);
        EventTracker.logEvent("editor_thememakeup_save", EventType.ACTION, reportSeniorMakeupMap);
    }

    /**
     * 高级美妆，拖动美妆美型拖动条统计
     * @param facePart 调整的哪一项
     */
    public static void reportSlideBarChange(BeautyFaceLiftManager.FaceLiftPart facePart) {
        // facePart is dereferenced for its statistics value, so the caller must pass a non-null
        // part.
        HashMap<String, String> reportSeniorMakeupMap = new HashMap<>(1);
        reportSeniorMakeupMap.put("调整过美颜美型参数", facePart.getStatisticsValue());
        EventTracker
                .logEvent("editor_beauty_slide_bar_change", EventType.ACTION, reportSeniorMakeupMap);
    }

    /**
     * 高级美妆功能页点击统计
     * @param function 功能名称
     */
    public static void reportFunctionPage(String function) {
        // Null or empty names are dropped, and so is the exact name "一键美颜", so that function never
        // produces a click event here.
        if (!TextUtils.isEmpty(function) && !function.equals("一键美颜")) {
            Map<String, String> params = new HashMap<>(1);
            params.put("功能", function);
            EventTracker.logEvent("editor_functionpage_click", EventType.ACTION, params);
        }
    }

    /**
     * 统计高级美妆素材点击情况
     * @param materialId 素材ID
     * @param nativePosition 化妆品部位ID
     */
    public static void reportMaterialClick(String materialId, int nativePosition) {
        // Known part positions report the material id, or "无" when the id is null or empty.
        // Positions outside the switch, such as 201, 401, 1001 or 1101, leave the map empty and
        // nothing is logged.
        Map<String, String> params = new HashMap<>(2);
        switch (nativePosition) {
            case 1:
                if (TextUtils.isEmpty(materialId)) {
                    params.put("粉底", "无");
                } else {
                    params.put("粉底", materialId);
                }
                break;
            case 2:
                if (TextUtils.isEmpty(materialId)) {
                    params.put("唇彩色号", "无");
                } else {
                    params.put("唇彩色号", materialId);
                }
                break;
            case 601:
                if (TextUtils.isEmpty(materialId)) {
                    params.put("腮红颜色", "无");
                } else {
                    params.put("腮红颜色", materialId);
                }
                break;
            case 3:
                if (TextUtils.isEmpty(materialId)) {
                    params.put("腮红样式", "无");
                } else {
                    params.put("腮红样式", materialId);
                }
                break;
            case 6:
                if (TextUtils.isEmpty(materialId)) {
                    params.put("五官立体", "无");
                } else {
                    params.put("五官立体", materialId);
                }
                break;
            case 5:
                if (TextUtils.isEmpty(materialId)) {
                    params.put("眼影", "无");
                } else {
                    params.put("眼影", materialId);
                }
                break;
            case 7:
                if (TextUtils.isEmpty(materialId)) {
                    params.put("美瞳", "无");
                } else {
                    params.put("美瞳", materialId);
                }
                break;

            case 9:
                if (TextUtils.isEmpty(materialId)) {
                    params.put("双眼皮", "无");
                } else {
                    params.put("双眼皮", materialId);
                }
                break;

            case 12:
                if (TextUtils.isEmpty(materialId)) {
                    params.put("染发", "无");
                } else {
                    params.put("染发", materialId);
                }
                break;

            case 8:
                if (TextUtils.isEmpty(materialId)) {
                    params.put("装扮", "无");
                } else {
                    params.put("装扮", materialId);
                }
                break;
            case 11:
                if (TextUtils.isEmpty(materialId)) {
                    params.put("睫毛", "无");
                } else {
                    params.put("睫毛", materialId);
                }
                break;
            case 10:
                if (TextUtils.isEmpty(materialId)) {
                    params.put("眼线", "无");
                } else {
                    params.put("眼线", materialId);
                }
                break;
            case 4:
                if (TextUtils.isEmpty(materialId)) {
                    params.put("眉毛", "无");
                } else {
                    params.put("眉毛", materialId);
                }
                break;
        }
        // The "否" flag is added only after a part key matched, so an unknown position never sends
        // a flag-only event.
        if (!params.isEmpty()) {
            params.put("是否来自我的妆容", "否");
            EventTracker.logEvent("editor_editormakeup_material_click", EventType.ACTION,
                    params);
        }
    }

    /**
     * 广告在应用内出现
     */
    public static void reportAdImpression(String adId, String makeupId, String adType) {
        // The three strings are stored as given, with no empty check, so the caller decides what
        // each ad field holds.
        Map<String, String> act_ad = new HashMap<String, String>(2);
        act_ad.put("广告id", adId);
        act_ad.put("妆容id", makeupId);
        act_ad.put("广告类型", adType);
        EventTracker.logEvent("ad_editorcorner_imp", EventType.ACTION, act_ad);
    }

    /**
     * 统计高级美妆美型、美颜拖动条的拖动情况
     * @param slideBars 美颜美型拖动条集合
     */
    public static void reportSlideBars(HashMap<String, BeautyFaceLiftManager.FaceLiftSnapshot> slideBars) {
        // A null map sends nothing. Each non-null snapshot with a non-null statistics map becomes
        // its own event, passed to the tracker as is. HashMap iteration order is not fixed, so the
        // order of these events is not fixed either.
        if (slideBars == null) {
            return;
        }
        for (Map.Entry<String, BeautyFaceLiftManager.FaceLiftSnapshot> entry : slideBars.entrySet()) {
            BeautyFaceLiftManager.FaceLiftSnapshot snapshot = entry.getValue();
            if (snapshot != null) {
                ConcurrentHashMap<String, String> map = snapshot.getStatistics();
                if (map != null) {
                    EventTracker.logEvent("editor_beauty_slide_bar", EventType.ACTION, map);
                }
            }
        }
    }

    /**
     * 统计高级美妆弹窗
     * @param isConfirm 是否确认返回
     */
    public static void reportWindowClick(boolean isConfirm) {
        HashMap<String, String> reportSeniorMakeupMap = new HashMap<>(1);
        // The dialog choice is a boolean, so exactly one of two labels is always sent.
        if (isConfirm) {
            reportSeniorMakeupMap.put("是否确定返回", "确定");
        } else {
            reportSeniorMakeupMap.put("是否确定返回", "取消");
        }
        EventTracker.logEvent("editor_editor_windowclick", EventType.ACTION, reportSeniorMakeupMap);
    }


    /**
     * 照片保存统计
     * @param isLoadPhotoFromAlbum 是从相册导入源照片，否则是直接拍摄
     * @param isCrowdClipIdentify 单人脸时为true则上报手动定位
     * @param facesCount 相册导入，拍摄照片的可识别的人脸个数
     */
    private static void reportPhotoSave(boolean isLoadPhotoFromAlbum, boolean isCrowdClipIdentify,
            int facesCount, @NonNull BeautyMakeupExtra beautyMakeupExtra) {
        // Entrance code 0 and code 2 each have their own label. For any other code, the label
        // depends on the album flag: "相册" for imports, "拍照" for captures.
        HashMap<String, String> reportSeniorMakeupMap = new HashMap<>(3);
        String entrance = "";
        if (beautyMakeupExtra.mEntrance == 0) {
            entrance = "美妆自拍";
        } else {
            if(beautyMakeupExtra.mEntrance == 2){
                entrance = "五官分析";
            } else {
                if (isLoadPhotoFromAlbum) {
                    entrance = "相册";
                } else {
                    entrance = "拍照";
                }
            }
        }
        String facesText = "";
        // Face labels: 1 face becomes "手动定位" with the crowd-clip flag or "单人脸" without it, 4 faces
        // becomes "4人脸", and 0 or fewer becomes "识别不到人脸".
        if (facesCount == 1) {
            if (isCrowdClipIdentify) {
                facesText = "手动定位";
            } else {
                facesText = "单人脸";
            }
        } else if (facesCount > 1) {
            facesText = String.format(Locale.US, "%d人脸", facesCount);
        } else {
            facesText = "识别不到人脸";
        }
        reportSeniorMakeupMap.put("入口", entrance);
        reportSeniorMakeupMap.put("人脸识别", facesText);
        // Only for entrance 2: the recommended makeup id is compared with the store's current
        // value for its part id, giving "是" on a match. The entrance variable is reused for this
        // answer after its label was already stored, so the "入口" entry is unaffected.
        // mPartMakeupExtra is dereferenced here, so it must be set whenever mEntrance is 2.
        if(beautyMakeupExtra.mEntrance == 2){
            int nativeId = beautyMakeupExtra.mPartMakeupExtra.mNativePartId;
            if(beautyMakeupExtra.mPartMakeupExtra.mMakeupId == FaceMakeupStore.getInstance().getValue(nativeId)){
                entrance = "是";
            } else {
                entrance = "否";
            }
            reportSeniorMakeupMap.put("是否使用五官分析推荐妆容", entrance);
        }
        EventTracker.logEvent("editor_photo_save", EventType.ACTION, reportSeniorMakeupMap);
    }

    /**
     * Builds the text form of an empty face once: none theme, every part filled through
     * fillDefaultAlphas with -1, and an empty id-index array. The result is kept in
     * cachedFaceInfo. Later calls return the cached string as long as it is non-empty.
     * isSameMakeupForAllFaces uses it to stand in for faces that have no state.
     */
    public static String getDefaultFaceInfo() {
        String defaultMakeup;
        if (!TextUtils.isEmpty(cachedFaceInfo)) {
            defaultMakeup = cachedFaceInfo;
        } else {
            SeniorMakeupState state = new SeniorMakeupState();
            state.setThemeConcrete(ThemeMakeupCategoryManager.getInstance().getNoneConcrete());
            SparseArray<Long> partAlphaList = new SparseArray<>();
            fillDefaultAlphas(-1L, partAlphaList);
            state.mergeMainIds(partAlphaList);
            state.mergeIdIndexArray(new SparseIntArray());
            cachedFaceInfo = state.toString();
            defaultMakeup = cachedFaceInfo;
        }
        return defaultMakeup;
    }

    /**
     * 统计高级美妆，颜色编号的点击情况
     * @param type 部位ID
     */
    public static void reportMakeupColorClick(int type) {
        // Only part types 4, 10 and 11 are handled, reading their colour keys 401, 1001 and 1101
        // from the store. A value of -1 is treated as unset, and any other type leaves the map
        // empty so no event is sent.
        Map<String, String> params = new HashMap<>(2);
        long value;
        switch (type) {
            //眉毛颜色
            case 4:
                value = FaceMakeupStore.getInstance().getValue(401);
                if (value != -1) {
                    params.put("眉毛颜色", "" + value);
                }
                break;
            case 10:
                value = FaceMakeupStore.getInstance().getValue(1001);
                if (value != -1) {
                    params.put("眼线颜色", "" + value);
                }
                break;
            case 11:
                value = FaceMakeupStore.getInstance().getValue(1101);
                if (value != -1) {
                    params.put("睫毛颜色", "" + value);
                }
                break;
        }
        if (!params.isEmpty()) {
            params.put("是否来自我的妆容", "否");
            EventTracker.logEvent("editor_editormakeup_material_click", EventType.ACTION,
                    params);
        }
    }

    /**
     * 美颜美型调节项点击情况
     * @param item 调节按钮对应的功能
     */
    public static void reportBeautyAdjustClick(String item) {
        // Null or empty item names are not reported.
        if (!TextUtils.isEmpty(item)) {
            Map<String, String> params = new HashMap<>(1);
            params.put("美型", item);
            EventTracker.logEvent("editor_beauty_adjust_click", EventType.ACTION, params);
        }
    }

    /**
     * 广告点击
     */
    public static void reportAdClick(String adId, String makeupId, String adType) {
        // Same three fields as the impression event, logged under the click event name. The values
        // are again passed through unchecked.
        Map<String, String> act_ad_clk = new HashMap<String, String>(2);
        act_ad_clk.put("广告id", adId);
        act_ad_clk.put("妆容id", makeupId);
        act_ad_clk.put("广告类型", adType);
        EventTracker.logEvent("ad_editorcorner_clk", EventType.ACTION, act_ad_clk);
    }

    /**
     * 美颜美型重置统计
     */
    public static void reportBeautyResetConfirm(boolean isConfirm) {
        Map<String, String> params = new HashMap<>(1);
        // The boolean picks one of two labels, so this event always has exactly one parameter.
        params.put("确认弹窗", isConfirm ? "确定" : "取消");
        EventTracker.logEvent("editor_beautyvalue_reset", EventType.ACTION, params);
    }

    /**
     * 选择人物统计
     */
    public static void reportChoosePeople() {
        EventTracker.logEvent("universal_choosepeople", EventType.ACTION);
    }

    /**
     * 高级美妆，调节项中调节过的选项的统计
     * @param type 部位类型
     */
    public static void reportAdjustButton(int type) {
        // Type 3 (blush style) reads the value stored at 601, so adjusting blush reports the blush
        // colour id under "腮红颜色". Type 601 reaches the same key directly. Only a positive value is
        // reported, and a type outside the switch, such as 201, reads a value but sends nothing.
        long value = -1L;
        if (type == 3) {
            value = FaceMakeupStore.getInstance().getValue(601);
        } else {
            value = FaceMakeupStore.getInstance().getValue(type);
        }
        if (value > 0) {
            String intensity = "" + value;
            Map<String, String> params = new HashMap<>(1);
            switch (type) {
                case 1:
                    params.put("粉底", intensity);
                    break;
                case 2:
                    params.put("唇彩", intensity);
                    break;
                case 3:
                case 601:
                    params.put("腮红颜色", intensity);
                    break;
                case 11:
                    params.put("睫毛", intensity);
                    break;
                case 5:
                    params.put("眼影", intensity);
                    break;
                case 6:
                    params.put("五官立体", intensity);
                    break;
                case 7:
                    params.put("美瞳", intensity);
                    break;
                case 10:
                    params.put("眼线", intensity);
                    break;
                case 4:
                    params.put("眉毛", intensity);
                    break;
                case 9:
                    params.put("双眼皮", intensity);
                    break;
                case 8:
                    params.put("装扮", intensity);
                    break;
                case 12:
                    params.put("染发", intensity);
                    break;
            }
            if (!params.isEmpty()) {
                EventTracker.logEvent("editor_adjust_button", EventType.ACTION, params);
            }
        }
    }

    /**
     * 统计提示的妆品
     */
    public static void reportTipsProduct(String product) {
        Map<String, String> params = new HashMap<>(1);
        // The product string is sent as given, including null or empty values.
        params.put("提示的妆品", product);
        EventTracker.logEvent("editor_zdqh_tips", EventType.ACTION, params);
    }

    /**
     * 手动定位进入 入口的数据上报
     */
    public static void reportHandPositioningEnter() {
        // Fixed payload: the entrance is always reported as the advanced makeup page, and
        // reportHandPositioningConfirm sends the same entry under its own event name.
        HashMap<String, String> reportSeniorMakeupMap = new HashMap<>(1);
        reportSeniorMakeupMap.put("入口", "高级美妆");
        EventTracker
                .logEvent("unvisersal_hand_positioning_enter", EventType.ACTION, reportSeniorMakeupMap);
    }

    /**
     * 收集到我的妆容的位置统计
     * @param place 位置
     */
    public static void reportCollectPlace(int place) {
        HashMap<String, String> reportSeniorMakeupMap = new HashMap<>(1);
        // The place code is sent as its decimal text, so 3 becomes "3", with no mapping to a
        // label.
        reportSeniorMakeupMap.put("位置", "" + place);
        EventTracker.logEvent("editor_collectmakeups_place", EventType.ACTION, reportSeniorMakeupMap);
    }

    /**
     * 手动定位确认的统计
     */
    public static void reportHandPositioningConfirm() {
        HashMap<String, String> reportSeniorMakeupMap = new HashMap<>(1);
        reportSeniorMakeupMap.put("入口", "高级美妆");
        EventTracker
                .logEvent("unvisersal_hand_positioning_confirm", EventType.ACTION, reportSeniorMakeupMap);
    }

    /**
     * 是否多人使用同一妆
     * @param facesCount  人脸个数
     */
    private static void reportMultiUserMakeup(int facesCount) {
        // Collapses the face comparison into one of two labels. The only caller invokes this when
        // there are at least two faces.
        HashMap<String, String> reportSeniorMakeupMap = new HashMap<>(1);
        String name = "";
        if (isSameMakeupForAllFaces(facesCount)) {
            name = "多人使用同一妆容";
        } else {
            name = "多人使用不同妆容";
        }
        reportSeniorMakeupMap.put("多人上妆", name);
        EventTracker.logEvent("editor_multiuser_save", EventType.ACTION, reportSeniorMakeupMap);
    }

    /**
     * 分享展示统计
     */
    public static void reportShareShow() {
        EventTracker.logEvent("editor_share_show", EventType.ACTION);
    }

    /**
     * Faces are compared by the toString text of their states. A face with no entry in the map is
     * replaced by the cached default-face text, so two untouched faces count as the same. The loop
     * returns false at the first face that differs from face_0. A null map gives false, and a
     * count of 1 or less with a non-null map gives true.
     */
    private static boolean isSameMakeupForAllFaces(int facesCount) {
        HashMap<String, SeniorMakeupState> stateMap = FaceMakeupStore.getInstance().getFaceMakeups();
        boolean isSame = false;
        if (stateMap != null) {
            String firstFaceMakeupInfo;
            if (stateMap.containsKey("face_" + 0)) {
                // The baseline is face_0, or the default text when face_0 has no state, so a
                // made-up face_1 next to a missing face_0 compares against the empty look.
                firstFaceMakeupInfo = stateMap.get("face_" + 0).toString();
            } else {
                firstFaceMakeupInfo = getDefaultFaceInfo();
            }
            for (int i = 1; i < facesCount; i++) {
                if (stateMap.containsKey("face_" + i)) {
                    SeniorMakeupState state = stateMap.get("face_" + i);
                    String faceMakeupInfo = state.toString();
                    if (!firstFaceMakeupInfo.equals(faceMakeupInfo)) {
                        return false;
                    }
                } else {
                    String faceMakeupInfo = getDefaultFaceInfo();
                    if (!firstFaceMakeupInfo.equals(faceMakeupInfo)) {
                        return false;
                    }
                }
            }
            isSame = true;
        }
        return isSame;
    }

    /**
     * 统计人脸分析点击了分享按钮
     */
    public static void reportShareFaceAnalysis() {
        EventTracker.logEvent("editor_share_faceanalysis", EventType.ACTION);
    }

    /**
     * 主题妆容调节按钮点击情况
     */
    public static void reportAdjustThemeMakeup() {
        // Sends the current theme's id under the same event name used by reportAdjustButton,
        // distinguished by the "主题妆容" key. A null theme or an empty id sends nothing.
        ThemeMakeupConcrete themeMakeup = FaceMakeupStore.getInstance().getCurrentThemeMakeup();
        if(themeMakeup != null){
            String id = themeMakeup.getMakeupId();
            if(!TextUtils.isEmpty(id)){
                Map<String, String> params = new HashMap<>(1);
                params.put("主题妆容", id);
                EventTracker.logEvent("editor_adjust_button", EventType.ACTION, params);
            }
        }
    }

    /**
     * 统计用户修改的调整项的数值
     */
    public static void reportAdjustNum() {
        // For each part with a positive id, the store converts the id to a level, and only levels
        // of zero or more are added. Blush is read at 601 rather than 3, and parts with no
        // positive id are left out entirely.
        int value;
        HashMap<String, String> params = new HashMap<>(13);
        long id = FaceMakeupStore.getInstance().getValue(1);
        if(id > 0){
            value = FaceMakeupStore.getInstance().getIntensityLevel(id);
            if(value >= 0){
                params.put("粉底", String.valueOf(value));
            }
        }

        id = FaceMakeupStore.getInstance().getValue(2);
        if(id > 0){
            value = FaceMakeupStore.getInstance().getIntensityLevel(id);
            if(value >= 0){
                params.put("唇彩", String.valueOf(value));
            }
        }

        id = FaceMakeupStore.getInstance().getValue(601);
        if(id > 0){
            value = FaceMakeupStore.getInstance().getIntensityLevel(id);
            if(value >= 0){
                params.put("腮红颜色", String.valueOf(value));
            }
        }

        id = FaceMakeupStore.getInstance().getValue(4);
        if(id > 0){
            value = FaceMakeupStore.getInstance().getIntensityLevel(id);
            if(value >= 0){
                params.put("眉毛", String.valueOf(value));
            }
        }

        id = FaceMakeupStore.getInstance().getValue(12);
        if(id > 0){
            // Hair dye is the one part that goes through getFlagLevel instead of
            // getIntensityLevel.
            value = FaceMakeupStore.getInstance().getFlagLevel(id);
            if(value >= 0){
                params.put("染发", String.valueOf(value));
            }
        }

        id = FaceMakeupStore.getInstance().getValue(5);
        if(id > 0){
            value = FaceMakeupStore.getInstance().getIntensityLevel(id);
            if(value >= 0){
                params.put("眼影", String.valueOf(value));
            }
        }

        id = FaceMakeupStore.getInstance().getValue(11);
        if(id > 0){
            value = FaceMakeupStore.getInstance().getIntensityLevel(id);
            if(value >= 0){
                params.put("睫毛", String.valueOf(value));
            }
        }

        id = FaceMakeupStore.getInstance().getValue(10);
        if(id > 0){
            value = FaceMakeupStore.getInstance().getIntensityLevel(id);
            if(value >= 0){
                params.put("眼线", String.valueOf(value));
            }
        }

        id = FaceMakeupStore.getInstance().getValue(7);
        if(id > 0){
            value = FaceMakeupStore.getInstance().getIntensityLevel(id);
            if(value >= 0){
                params.put("美瞳", String.valueOf(value));
            }
        }

        id = FaceMakeupStore.getInstance().getValue(9);
        if(id > 0){
            value = FaceMakeupStore.getInstance().getIntensityLevel(id);
            if(value >= 0){
                params.put("双眼皮", String.valueOf(value));
            }
        }

        id = FaceMakeupStore.getInstance().getValue(6);
        if(id > 0){
            value = FaceMakeupStore.getInstance().getIntensityLevel(id);
            if(value >= 0){
                params.put("五官立体", String.valueOf(value));
            }
        }

        id = FaceMakeupStore.getInstance().getValue(8);
        if(id > 0){
            value = FaceMakeupStore.getInstance().getIntensityLevel(id);
            if(value >= 0){
                params.put("装扮", String.valueOf(value));
            }
        }

        ThemeMakeupConcrete themeMakeup = FaceMakeupStore.getInstance().getCurrentThemeMakeup();
        if(themeMakeup != null){
            String tid = themeMakeup.getMakeupId();
            if(!TextUtils.isEmpty(tid)){
                // The theme's string id is mapped through getFaceMakeupId, and the result is kept
                // only when it is zero or more.
                value = FaceMakeupStore.getInstance().getFaceMakeupId(tid);
                if(value >= 0){
                    params.put("主题妆容", "" + value);
                }
            }
        }
        // When no part is set and there is no usable theme, the map stays empty and no event is
        // logged.
        if(!params.isEmpty()){
            EventTracker.logEvent("editor_adjust_num", EventType.ACTION, params);
        }
    }

    /**
     * 统计美妆自拍妆容使用的素材个数
     */
    public static void reportMaterialUsageNum() {
        Map<String, String> params = new HashMap<>(2);
        ThemeMakeupConcrete themeMakeup = FaceMakeupStore.getInstance().getCurrentThemeMakeup();
        // With no theme, or the none theme, the event counts individually applied parts. Otherwise
        // it asks the store how many sub-parts of the theme are active. The two cases use
        // different keys, so each event carries exactly one of them.
        if(themeMakeup == null || ThemeMakeupCategoryManager.isNoneMakeup(themeMakeup)){
            long id = FaceMakeupStore.getInstance().getValue(1);
            // Twelve part keys are checked and each positive id adds one. For example, only
            // foundation and lipstick set gives "2", and nothing set gives "0".
            int count = 0;
            if(id > 0){
                count++;
            }

            id = FaceMakeupStore.getInstance().getValue(2);
            if(id > 0){
                count++;
            }

            id = FaceMakeupStore.getInstance().getValue(601);
            if(id > 0){
                count++;
            }

            id = FaceMakeupStore.getInstance().getValue(4);
            if(id > 0){
                count++;
            }

            id = FaceMakeupStore.getInstance().getValue(12);
            if(id > 0){
                count++;
            }

            id = FaceMakeupStore.getInstance().getValue(5);
            if(id > 0){
                count++;
            }

            id = FaceMakeupStore.getInstance().getValue(11);
            if(id > 0){
                count++;
            }

            id = FaceMakeupStore.getInstance().getValue(10);
            if(id > 0){
                count++;
            }

            id = FaceMakeupStore.getInstance().getValue(7);
            if(id > 0){
                count++;
            }

            id = FaceMakeupStore.getInstance().getValue(9);
            if(id > 0){
                count++;
            }

            id = FaceMakeupStore.getInstance().getValue(6);
            if(id > 0){
                count++;
            }

            id = FaceMakeupStore.getInstance().getValue(8);
            if(id > 0){
                count++;
            }
            params.put("素材个数", "" + count);
        } else {
            // The theme path delegates the count entirely to countActiveParts.
            int count = FaceMakeupStore.getInstance().countActiveParts();
            params.put("整妆调整子项个数", "" + count);
        }

        EventTracker.logEvent("editor_materal_usenum", EventType.ACTION, params);
    }

    /**
     * 统计唇彩质地点击
     */
    public static void reportLipTexture() {
        // Parameterless events carry only the name. reportEyelashColor, reportEyelinerColor,
        // reportEyebrowColor and reportBlushType below work the same way, unlike
        // reportMakeupColorClick, which sends the chosen colour id.
        EventTracker.logEvent("editor_lip_texture", EventType.ACTION);
    }

    /**
     * 统计睫毛颜色点击
     */
    public static void reportEyelashColor() {
        EventTracker.logEvent("editor_eyelash_color", EventType.ACTION);
    }

    /**
     * 统计眼线颜色点击
     */
    public static void reportEyelinerColor() {
        EventTracker.logEvent("editor_eyeliner_color", EventType.ACTION);
    }

    /**
     * 统计眉毛颜色点击
     */
    public static void reportEyebrowColor() {
        EventTracker.logEvent("editor_eyebrow_color", EventType.ACTION);
    }

    /**
     * 统计腮红样式点击
     */
    public static void reportBlushType() {
        EventTracker.logEvent("editor_blush_type", EventType.ACTION);
    }
}
