/*
 * Holds one process-wide set of face-shaping strengths, one integer per part id, in three maps:
 * live current values, a saved copy and per-device defaults. Strengths start from
 * FaceLiftSettings, or from fixed numbers on low-end devices. Edits made through setValue are
 * written back to FaceLiftSettings only when the device is not low-end and the manager is enabled.
 * Per-face snapshots, keyed "face_" plus the face index, let selectFaceSet swap in another face's
 * map while carrying smooth and whiten across. FaceLiftPart ties each part to its id, AR part,
 * strings and whether it adjusts both ways.
 */
package com.renvozo.makeupsenior.model;

import android.support.annotation.StringRes;

import com.renvozo.makeupcore.config.MakeupConfig;
import com.renvozo.makeupcore.device.DeviceHelper;
import com.renvozo.makeupcore.util.BoxingUtil;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.subtype.ARFaceLiftPart;
import com.renvozo.makeupsenior.R;
import com.renvozo.makeupsenior.settings.FaceLiftSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 脸型管理器
 */
public class BeautyFaceLiftManager {

    //==============================================================================================
    //
    //                                     中心对象引用及实现
    //
    //==============================================================================================

    public static BeautyFaceLiftManager getInstance() {
        // The holder class is initialized on the first call, so the single instance is built
        // lazily and only once.
        return InstanceHolder.INSTANCE;
    }

    /**
     * Field initializers, including both device flags and currentPart, run before this body, so
     * initValues and initDefaults see the final low-end and high-end flags.
     */
    private BeautyFaceLiftManager() {
        initValues();
        initDefaults();
    }

    private static class InstanceHolder {
        private static final BeautyFaceLiftManager INSTANCE = new BeautyFaceLiftManager();
    }

    //==============================================================================================
    //
    //                                        数据容器
    //
    //==============================================================================================

    /**
     * 当前值
     */
    private ConcurrentHashMap<Integer, Integer> currentValues = new ConcurrentHashMap<>();
    /**
     * 当前保存的值
     */
    private ConcurrentHashMap<Integer, Integer> savedValues = new ConcurrentHashMap<>();

    /**
     * Filled once by initDefaults and kept by reset; it backs getDefaultValue, matchesValues and
     * restoreDefaults.
     */
    private ConcurrentHashMap<Integer, Integer> defaultValues = new ConcurrentHashMap<>();
    /**
     * Filled by initFaceSets and read by selectFaceSet, with keys built as "face_" plus the face
     * index.
     */
    private HashMap<String, FaceLiftSnapshot> faceSets = new HashMap<>(16);
    /**
     * Both flags are read once, when the instance is built. If both are true, every default getter
     * takes the low-end branch, because lowEndDevice is tested first.
     */
    private boolean highEndDevice = checkHighEnd();
    private boolean lowEndDevice = DeviceHelper.isLowEndDevice();
    /**
     * When false, applyPart and setCurrentPart stop writing to FaceLiftSettings, while the
     * in-memory maps still change. reset turns it back on.
     */
    private boolean enabled = true;

    /**
     * Built lazily by getParts.
     */
    private List<FaceLiftPart> parts;

    /**
     * 当前控制的项目的种类
     */
    private FaceLiftPart currentPart = FaceLiftPart.getFaceLiftPart(FaceLiftSettings.getCurrentPartId());

    //==============================================================================================
    //
    //                                         初始化函数
    //                                     Init Related Functions
    //
    //==============================================================================================

    private void initValues() {
        // Puts the same number into currentValues and savedValues for every part. On a low-end
        // device, settings are not read: the six two-way parts get 50 and the rest get 0, which
        // equals each low-end default getter. Otherwise the stored setting is read, with the
        // device-tier default passed as the fallback argument, e.g. getBigEyeDefault() gives 30 on
        // a high-end device.
        FaceLiftPart[] values = FaceLiftPart.values();
        for (FaceLiftPart part : values) {
            int id = part.getFaceLiftId();
            int value = 0;
            switch (part) {
                case SMOOTH: {
                    if (lowEndDevice) {
                        value = 0;
                    } else {
                        value = FaceLiftSettings.getSmooth(getSmoothDefault());
                    }
                    break;
                }
                case WHITEN: {
                    if (lowEndDevice) {
                        value = 0;
                    } else {
                        value = FaceLiftSettings.getWhiten(getWhitenDefault());
                    }
                    break;
                }
                case BIG_EYE: {
                    if (lowEndDevice) {
                        value = 0;
                    } else {
                        value = FaceLiftSettings.getBigEye(getBigEyeDefault());
                    }
                    break;
                }
                case THIN_FACE: {
                    if (lowEndDevice) {
                        value = 0;
                    } else {
                        value = FaceLiftSettings.getThinFace(getThinFaceDefault());
                    }
                    break;
                }
                case CHIN: {
                    if (lowEndDevice) {
                        value = 50;
                    } else {
                        value = FaceLiftSettings.getChin(getChinDefault());
                    }
                    break;
                }
                case NOSE: {
                    if (lowEndDevice) {
                        value = 0;
                    } else {
                        value = FaceLiftSettings.getNose(getNoseDefault());
                    }
                    break;
                }
                case NOSE_BRIDGE: {
                    if (lowEndDevice) {
                        value = 50;
                    } else {
                        value = FaceLiftSettings.getNoseBridge(getNoseBridgeDefault());
                    }
                    break;
                }
                case NOSE_TIP: {
                    if (lowEndDevice) {
                        value = 50;
                    } else {
                        value = FaceLiftSettings.getNoseTip(getNoseTipDefault());
                    }
                    break;
                }
                case MOUTH: {
                    if (lowEndDevice) {
                        value = 50;
                    } else {
                        value = FaceLiftSettings.getMouth(getMouthDefault());
                    }
                    break;
                }
                case MOUTH_HEIGHT: {
                    if (lowEndDevice) {
                        value = 50;
                    } else {
                        value = FaceLiftSettings.getMouthHeight(getMouthHeightDefault());
                    }
                    break;
                }
                case FOREHEAD: {
                    if (lowEndDevice) {
                        value = 50;
                    } else {
                        value = FaceLiftSettings.getForehead(getForeheadDefault());
                    }
                    break;
                }
                // Every constant has its own case, so this branch is not reached; a part with no
                // case here would be stored as 0.
                default:
                    break;
            }
            currentValues.put(id, value);
            savedValues.put(id, value);
        }
    }

    /**
     * 初始化各部位的默认值
     */
    private void initDefaults() {
        // All eleven parts are covered, so getDefaultValue returns -1 only for a null part.
        defaultValues.put(FaceLiftPart.SMOOTH.getFaceLiftId(), getSmoothDefault());
        defaultValues.put(FaceLiftPart.WHITEN.getFaceLiftId(), getWhitenDefault());
        defaultValues.put(FaceLiftPart.BIG_EYE.getFaceLiftId(), getBigEyeDefault());
        defaultValues.put(FaceLiftPart.THIN_FACE.getFaceLiftId(), getThinFaceDefault());
        defaultValues.put(FaceLiftPart.CHIN.getFaceLiftId(), getChinDefault());
        defaultValues.put(FaceLiftPart.NOSE.getFaceLiftId(), getNoseDefault());
        defaultValues.put(FaceLiftPart.NOSE_BRIDGE.getFaceLiftId(), getNoseBridgeDefault());
        defaultValues.put(FaceLiftPart.NOSE_TIP.getFaceLiftId(), getNoseTipDefault());
        defaultValues.put(FaceLiftPart.MOUTH.getFaceLiftId(), getMouthDefault());
        defaultValues.put(FaceLiftPart.MOUTH_HEIGHT.getFaceLiftId(), getMouthHeightDefault());
        defaultValues.put(FaceLiftPart.FOREHEAD.getFaceLiftId(), getForeheadDefault());
    }

    /**
     * 检测是否为高端机
     */
    private boolean checkHighEnd() {
        return MakeupConfig.isHighEnd();
    }

    /**
     * 获取当前面部美型的数值
     *
     * @param part 部位
     * @return 美型数值(如果已经调整过，则返回已经调整过的参数值，
     * 如果该部位未曾调整过，则找用户自己是否已经保存，如果用户自己已经保存，则返回用户保存的参数值，
     * 如果用户自己未曾保存过参数，则返回默认参数值）
     */
    public int getValue(FaceLiftPart part) {
        // A null part yields 0. Because initValues and selectFaceSet fill every id, the settings
        // fallback below runs only for an id missing from the live map, e.g. one removed by a
        // caller through getValues.
        int value = 0;
        // 首先判断入参是否正确
        if (part != null) {
            int key = part.getFaceLiftId();
            // 首先判断是否已经调整过
            if (currentValues.containsKey(key)) {
                value = currentValues.get(key);
            } else {
                switch (part) {
                    case SMOOTH: {
                        if (lowEndDevice) {
                            value = 0;
                        } else {
                            value = FaceLiftSettings.getSmooth(getSmoothDefault());
                        }
                        break;
                    }
                    case WHITEN: {
                        if (lowEndDevice) {
                            value = 0;
                        } else {
                            value = FaceLiftSettings.getWhiten(getWhitenDefault());
                        }
                        break;
                    }
                    case BIG_EYE: {
                        if (lowEndDevice) {
                            value = 0;
                        } else {
                            value = FaceLiftSettings.getBigEye(getBigEyeDefault());
                        }
                        break;
                    }
                    case THIN_FACE: {
                        if (lowEndDevice) {
                            value = 0;
                        } else {
                            value = FaceLiftSettings.getThinFace(getThinFaceDefault());
                        }
                        break;
                    }
                    case CHIN: {
                        if (lowEndDevice) {
                            value = 50;
                        } else {
                            value = FaceLiftSettings.getChin(getChinDefault());
                        }
                        break;
                    }
                    case NOSE: {
                        if (lowEndDevice) {
                            value = 0;
                        } else {
                            value = FaceLiftSettings.getNose(getNoseDefault());
                        }
                        break;
                    }
                    case NOSE_BRIDGE: {
                        if (lowEndDevice) {
                            value = 50;
                        } else {
                            value = FaceLiftSettings.getNoseBridge(getNoseBridgeDefault());
                        }
                        break;
                    }
                    case NOSE_TIP: {
                        if (lowEndDevice) {
                            value = 50;
                        } else {
                            value = FaceLiftSettings.getNoseTip(getNoseTipDefault());
                        }
                        break;
                    }
                    case MOUTH: {
                        if (lowEndDevice) {
                            value = 50;
                        } else {
                            value = FaceLiftSettings.getMouth(getMouthDefault());
                        }
                        break;
                    }
                    case MOUTH_HEIGHT: {
                        if (lowEndDevice) {
                            value = 50;
                        } else {
                            value = FaceLiftSettings.getMouthHeight(getMouthHeightDefault());
                        }
                        break;
                    }
                    case FOREHEAD: {
                        if (lowEndDevice) {
                            value = 50;
                        } else {
                            value = FaceLiftSettings.getForehead(getForeheadDefault());
                        }
                        break;
                    }
                    default:
                        break;
                }
                // The fallback result is cached in both maps, so the next call takes the first
                // branch and saved equals current for this part.
                currentValues.put(key, value);
                savedValues.put(key, value);
            }
        }
        return value;
    }

    /**
     * 设置当前部位的美型参数
     *
     * @param value 美型数值
     */
    public void setCurrentPartValue(int value) {
        // Targets whichever part currentPart holds at call time, which setCurrentPart,
        // selectFaceSet and reset can change.
        setValue(currentPart, value);
    }

    /**
     * 设置人脸的美型参数
     *
     * @param part  美型种类
     * @param value 美型数值
     */
    public void setValue(FaceLiftPart part, int value) {
        // Only currentValues changes here. savedValues keeps its old number until setSavedValue,
        // selectFaceSet or restoreDefaults writes it.
        if (part != null) {
            int key = part.getFaceLiftId();
            currentValues.put(key, value);
            applyPart(part, value);
        }
    }

    private void applyPart(FaceLiftPart part, int value) {
        // When this is skipped, the stored setting keeps its old number, and on a device that is
        // not low-end, initValues reads that number back after reset.
        if (!lowEndDevice && enabled) {
            switch (part) {
                case SMOOTH: {
                    FaceLiftSettings.setSmooth(value);
                    break;
                }
                case WHITEN: {
                    FaceLiftSettings.setWhiten(value);
                    break;
                }
                case BIG_EYE: {
                    FaceLiftSettings.setBigEye(value);
                    break;
                }
                case THIN_FACE: {
                    FaceLiftSettings.setThinFace(value);
                    break;
                }
                case CHIN: {
                    FaceLiftSettings.setChin(value);
                    break;
                }
                case NOSE: {
                    FaceLiftSettings.setNose(value);
                    break;
                }
                case NOSE_BRIDGE: {
                    FaceLiftSettings.setNoseBridge(value);
                    break;
                }
                case NOSE_TIP: {
                    FaceLiftSettings.setNoseTip(value);
                    break;
                }
                case MOUTH: {
                    FaceLiftSettings.setMouth(value);
                    break;
                }
                case MOUTH_HEIGHT: {
                    FaceLiftSettings.setMouthHeight(value);
                    break;
                }
                case FOREHEAD: {
                    FaceLiftSettings.setForehead(value);
                    break;
                }
                default:
                    break;
            }
        }
    }

    //==============================================================================================
    //
    //                                         保存
    //
    //==============================================================================================

    /**
     * 设置功能enabled状态
     */
    public void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Builds one snapshot per index from the current part and a copy of currentValues, so every
     * listed face starts with identical values. A repeated index overwrites the earlier snapshot
     * under the same key, snapshots for unlisted indexes are kept, and a null array does nothing.
     */
    public void initFaceSets(int[] supportFaceIndexes) {
        if (faceSets != null && supportFaceIndexes != null) {

            int length = supportFaceIndexes.length;

            /* 创建面板 */
            for (int i = 0; i < length; i++) {
                int faceIndex = supportFaceIndexes[i];
                FaceLiftSnapshot snapshot = new FaceLiftSnapshot();
                snapshot.setPart(currentPart); // 设置之前选中的项目
                snapshot.load(currentValues);
                faceSets.put("face_" + faceIndex, snapshot);
            }
        }
    }

    /**
     * 判断入参的美型数值集合中是否所有的的数值都是默认数值
     *
     * @param ccmBeauty 美型数值集合
     * @return true:所有程度均为默认值 false:存在非默认值
     */
    public boolean matchesValues(ConcurrentHashMap<Integer, Integer> ccmBeauty) {
        // A null map gives false. Each part's entry goes through BoxingUtil.intOrZero and is
        // compared with its default; the first mismatch returns false, and extra keys are ignored.
        // E.g. on a high-end device, a map holding 20, 5, 30, 20, 65, 55, 50, 50, 50, 50, 50 under
        // the parts' ids, in declaration order, gives true.
        if (ccmBeauty != null) {

            FaceLiftPart[] values = FaceLiftPart.values();
            for (FaceLiftPart part : values) {
                int integer = BoxingUtil.intOrZero(ccmBeauty.get(part.getFaceLiftId()));
                if (integer != getDefaultValue(part)) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取保存的美型值
     *
     * @param key 美型种类
     * @return 没有保存过，则返回-1
     */
    public int getSavedValue(FaceLiftPart key) {
        // initValues saves every id, so outside reset, -1 comes back only for null or for an id
        // removed through getSavedValues.
        if (key != null && savedValues.containsKey(key.getFaceLiftId())) {
            return savedValues.get(key.getFaceLiftId());
        } else {
            return -1;
        }
    }

    /**
     * 获取当前的美型值集合
     */
    public ConcurrentHashMap<Integer, Integer> getValues() {
        // Returns the live map, not a copy. Writes through it skip applyPart, and once
        // selectFaceSet swaps the map, a reference held earlier no longer follows the manager.
        return currentValues;
    }

    /**
     * Writes only the saved value of whichever part currentPart holds; currentValues and settings
     * are left as they are.
     */
    public void setCurrentSavedValue(int value) {
        setSavedValue(currentPart, value);
    }

    /**
     * 手动设置微调的保存值
     *
     * @param ribType 美型种类
     * @param value   美型数值
     */
    public void setSavedValue(FaceLiftPart ribType, int value) {
        if (ribType != null) {
            savedValues.put(ribType.getFaceLiftId(), value);
        }
    }

    /**
     * 获取默认值
     *
     * @param ribType 美型种类
     * @return 默认值，没有则返回-1
     */
    public int getDefaultValue(FaceLiftPart ribType) {
        // 首先判断ribType是否合法
        if (ribType != null && defaultValues.containsKey(ribType.getFaceLiftId())) {
            return defaultValues.get(ribType.getFaceLiftId());
        }

        return -1;
    }

    public ConcurrentHashMap<Integer, Integer> getSavedValues() {
        // The live saved map, not a copy.
        return savedValues;
    }

    /**
     * Smooth and whiten are read before the map is swapped, so they carry over from the face being
     * left. E.g. with smooth at 20 on face 0, selecting face 1 keeps 20 even if face 1's snapshot
     * held 15.
     */
    public void selectFaceSet(int faceIndex) {
        // 需要保留的值
        int smoothValue = getValue(FaceLiftPart.SMOOTH);
        int whitenValue = getValue(FaceLiftPart.WHITEN);

        String key = "face_" + faceIndex;

        if (faceSets != null && faceSets.containsKey(key)) {
            FaceLiftSnapshot snapshot = faceSets.get(key);
            // The snapshot's own map becomes the live map, so later setValue calls write into this
            // face's snapshot and reappear when the face is selected again. Its statistics strings
            // stay as load built them.
            currentPart = snapshot.getPart();
            currentValues = snapshot.getValues();
        } else {
            // 如果未曾创建过当前面,则创建新的数值集合，重置面部美型为初始参数
            currentPart = FaceLiftPart.getFaceLiftPart(FaceLiftSettings.getCurrentPartId());
            currentValues = new ConcurrentHashMap<>();

            FaceLiftPart[] values = FaceLiftPart.values();
            int id;
            int value;
            for (FaceLiftPart part : values) {
                // 初始化美型参数值
                value = part.isTwoWayAdjust() ? 50 : 0;
                id = part.getFaceLiftId();
                currentValues.put(id, value);
            }
        }

        // 保留磨皮和美白的数值
        currentValues.put(FaceLiftPart.SMOOTH.getFaceLiftId(), smoothValue);
        currentValues.put(FaceLiftPart.WHITEN.getFaceLiftId(), whitenValue);
        // Copies every live entry into savedValues, so after a switch, saved matches current for
        // every part.
        savedValues.putAll(currentValues);
    }

    public FaceLiftPart getCurrentPart() {
        return currentPart;
    }

    public void setCurrentPart(FaceLiftPart currentPart) {
        // The field is updated in every case, but when persisting, the argument's id is read, so
        // it must be non-null unless the device is low-end or the manager is disabled.
        this.currentPart = currentPart;
        if (!lowEndDevice && enabled) {
            FaceLiftSettings.setCurrentPartId(currentPart.getFaceLiftId());
        }
    }

    public void reset() {
        // Drops all edits and snapshots, re-reads the selected part from settings, then rebuilds
        // both value maps the way the constructor does. defaultValues and the device flags are
        // kept.
        if (currentValues != null) {
            currentValues.clear();
        }
        if (savedValues != null) {
            savedValues.clear();
        }
        if (faceSets != null) {
            faceSets.clear();
        }

        currentPart = FaceLiftPart.getFaceLiftPart(FaceLiftSettings.getCurrentPartId());

        initValues();

        // Persistence is switched back on even if setEnabled(false) was called earlier.
        enabled = true;
    }

    public List<FaceLiftPart> getParts() {
        // Built once, in enum declaration order, and the same list instance is returned each time.
        // A caller that empties it gets a refill on the next call, while other changes to it
        // persist.
        if (parts == null) {
            parts = new ArrayList<>();
        }

        if (parts.isEmpty()) {
            parts.add(FaceLiftPart.SMOOTH);
            parts.add(FaceLiftPart.WHITEN);
            parts.add(FaceLiftPart.BIG_EYE);
            parts.add(FaceLiftPart.THIN_FACE);
            parts.add(FaceLiftPart.CHIN);
            parts.add(FaceLiftPart.NOSE);
            parts.add(FaceLiftPart.NOSE_BRIDGE);
            parts.add(FaceLiftPart.NOSE_TIP);
            parts.add(FaceLiftPart.MOUTH);
            parts.add(FaceLiftPart.MOUTH_HEIGHT);
            parts.add(FaceLiftPart.FOREHEAD);
        }

        return parts;
    }

    public HashMap<String, FaceLiftSnapshot> getFaceSets() {
        // The live snapshot map, not a copy.
        return faceSets;
    }

    public void restoreDefaults() {
        // Saved values are overwritten first; then setValue writes each default into the live map
        // and, when allowed, into FaceLiftSettings. E.g. on a device that is neither low-end nor
        // high-end, NOSE becomes 25 in both maps.
        savedValues.putAll(defaultValues);
        FaceLiftPart[] values = FaceLiftPart.values();
        for (FaceLiftPart part : values) {
            setValue(part, getDefaultValue(part));
        }
    }

    //==============================================================================================
    //
    //                                      内嵌类
    //                                    Inner Classes
    //
    //==============================================================================================

    public enum FaceLiftPart {
        /**
         * Constructor arguments in order: AR part, label string, statistics value, id, statistics
         * progress key, two-way flag, icon string. SMOOTH and WHITEN carry a null AR part. The ids
         * run 0 to 9 in order, except WHITEN, which is 10. The two-way parts are exactly those
         * given 50 on a low-end device or a new face.
         */
        SMOOTH(null, R.string.camera_beauty_setting_smooth, "磨皮", 0, "磨皮", false, R.string.icon_selfie_beauty_smooth),
        WHITEN(null, R.string.camera_beauty_setting_whiten, "美白", 10, "美白", false, R.string.icon_selfie_beauty_whiten),
        BIG_EYE(ARFaceLiftPart.BIG_EYE, R.string.camera_beauty_setting_eyes, "大眼", 1, "大眼", false, R.string.face_lift_big_eye),
        THIN_FACE(ARFaceLiftPart.THIN_FACE, R.string.camera_beauty_setting_face, "瘦脸", 2, "瘦脸", false, R.string.face_lift_thin_face),
        CHIN(ARFaceLiftPart.CHIN, R.string.ar_camera_beauty_chin, "下巴", 3, "下巴", true, R.string.face_lift_chin),
        NOSE(ARFaceLiftPart.NOSE, R.string.ar_camera_beauty_nose, "鼻翼", 4, "鼻翼", false, R.string.face_lift_nose),
        NOSE_BRIDGE(ARFaceLiftPart.NOSE_BRIDGE, R.string.ar_camera_beauty_nose_bridge, "鼻梁", 5, "鼻梁", true, R.string.face_lift_nose_bridge),
        NOSE_TIP(ARFaceLiftPart.NOSE_TIP, R.string.ar_camera_beauty_nose_tip, "鼻尖", 6, "鼻尖", true, R.string.face_lift_nose_tip),
        MOUTH(ARFaceLiftPart.MOUTH, R.string.ar_camera_beauty_mouth, "唇形", 7, "唇形", true, R.string.face_lift_mouth),
        MOUTH_HEIGHT(ARFaceLiftPart.MOUTH_HEIGHT, R.string.ar_camera_beauty_mouth_height, "唇高", 8, "唇高", true, R.string.face_lift_mouth_height),
        FOREHEAD(ARFaceLiftPart.FOREHEAD, R.string.ar_camera_beauty_forehead, "发际线", 9, "发际线", true, R.string.face_lift_forehead);

        /**
         * Key for the current, saved and default maps and for snapshot maps.
         */
        private int mFaceLiftId;
        private ARFaceLiftPart mARFaceLiftPart;
        @StringRes
        private int mStrId;
        private int mIconStringId;
        private String mStatisticsValue;
        private String mStatisticsProgressKey;

        private boolean mTwoWayAdjust;

        FaceLiftPart(ARFaceLiftPart arFaceLiftPart, @StringRes int mStrRes,
                     String statisticsValue, int faceLiftId, String mStatisticsProgressKey,
                     boolean twoWay, int iconString) {

            mARFaceLiftPart = arFaceLiftPart;
            mStrId = mStrRes;

            mStatisticsValue = statisticsValue;
            mFaceLiftId = faceLiftId;

            this.mStatisticsProgressKey = mStatisticsProgressKey;

            mTwoWayAdjust = twoWay;

            mIconStringId = iconString;
        }

        /**
         * Linear search over the constants. An unknown id such as 42 returns SMOOTH rather than
         * null, so a miss cannot be told apart from SMOOTH's id 0.
         */
        public static FaceLiftPart getFaceLiftPart(int faceLiftId) {
            FaceLiftPart[] values = FaceLiftPart.values();
            for (FaceLiftPart part : values) {
                if (part.getFaceLiftId() == faceLiftId) {
                    return part;
                }
            }
            //如果未找到，就返回默认值 磨皮
            return SMOOTH;
        }

        public ARFaceLiftPart getARFaceLiftPart() {
            return mARFaceLiftPart;
        }

        @StringRes
        public int getStrId() {
            return mStrId;
        }

        public int getFaceLiftId() {
            return mFaceLiftId;
        }

        public int getIconStringId() {
            return mIconStringId;
        }

        public String getStatisticsProgressKey() {
            return mStatisticsProgressKey;
        }

        public String getStatisticsValue() {
            return mStatisticsValue;
        }

        public boolean isTwoWayAdjust() {
            return mTwoWayAdjust;
        }
    }

    /**
     * 脸型面板的信息
     */
    public class FaceLiftSnapshot {
        /**
         * After selectFaceSet picks this snapshot, this map is the manager's live currentValues
         * and changes with later edits.
         */
        private ConcurrentHashMap<Integer, Integer> values;
        /**
         * Maps progress key to value text and is written only in load, so it holds the values as
         * of loading.
         */
        private ConcurrentHashMap<String, String> statistics;
        private FaceLiftPart part;

        private void setPart(FaceLiftPart part) {
            this.part = part;
        }

        /**
         * Merges entries into the existing maps instead of replacing them. An id with no matching
         * part is recorded under SMOOTH's progress key, because getFaceLiftPart falls back to
         * SMOOTH.
         */
        private void load(ConcurrentHashMap<Integer, Integer> value) {
            if (values == null) {
                values = new ConcurrentHashMap<>();
            }

            if (statistics == null) {
                statistics = new ConcurrentHashMap<>();
            }

            Set<Map.Entry<Integer, Integer>> entrySet = value.entrySet();
            for (Map.Entry<Integer, Integer> entry : entrySet) {
                values.put(entry.getKey(), entry.getValue());
                statistics.put(FaceLiftPart.getFaceLiftPart(entry.getKey()).getStatisticsProgressKey(),
                        String.valueOf(entry.getValue()));
            }
        }

        private ConcurrentHashMap<Integer, Integer> getValues() {
            return values;
        }

        private FaceLiftPart getPart() {
            return part;
        }

        public ConcurrentHashMap<String, String> getStatistics() {
            return statistics;
        }
    }

    //==============================================================================================
    //
    //                                初始化默认值
    //
    //==============================================================================================
    public int getSmoothDefault() {
        // Each getter checks low-end first, then high-end, else a middle tier; e.g. smooth is 0,
        // 20 or 15.
        return lowEndDevice ? 0 : highEndDevice ? 20 : 15;
    }

    public int getWhitenDefault() {
        return lowEndDevice ? 0 : highEndDevice ? 5 : 0;
    }

    public int getBigEyeDefault() {
        return lowEndDevice ? 0 : highEndDevice ? 30 : 15;
    }

    public int getThinFaceDefault() {
        return lowEndDevice ? 0 : 20;
    }

    /**
     * Chin has no high-end branch: 50 on low-end devices, 65 otherwise.
     */
    public int getChinDefault() {
        return lowEndDevice ? 50 : 65;
    }

    public int getNoseDefault() {
        return lowEndDevice ? 0 : highEndDevice ? 55 : 25;
    }

    public int getNoseBridgeDefault() {
        // 50 on every tier, as also for nose tip, mouth, mouth height and forehead.
        return lowEndDevice ? 50 : 50;
    }

    public int getNoseTipDefault() {
        return lowEndDevice ? 50 : 50;
    }

    public int getMouthDefault() {
        return lowEndDevice ? 50 : 50;
    }

    public int getMouthHeightDefault(){
        return lowEndDevice?50:50;
    }

    public int getForeheadDefault() {
        return lowEndDevice ? 50 : 50;
    }

}
