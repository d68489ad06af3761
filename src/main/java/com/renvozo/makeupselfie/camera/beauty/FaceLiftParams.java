/*
 * Holds one integer per FaceLiftPart, indexed by ordinal, plus a touched flag per part that marks
 * which values should be stored. When a theme makeup is set and is not the none makeup, five parts
 * (SMOOTH, BIG_EYE, THIN_FACE, CHIN, NOSE) can take their value from it, and edits made while such
 * a value applies go into a cache keyed by makeupId instead of the raw values. getValue and
 * getEffectiveValues resolve each part the same way: with a cache for the makeup, a valid cached
 * entry else the raw value; without one, a valid makeup value else the raw value.
 */
package com.renvozo.makeupselfie.camera.beauty;

import android.support.annotation.NonNull;

import com.renvozo.makeupcamera.component.CameraRealTimeMakeupManager;
import com.renvozo.makeupcamera.component.CameraRealTimeMakeupManager.FaceLiftPart;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupeditor.material.thememakeup.manager.ThemeMakeupCategoryManager;

import java.util.HashMap;

import static com.renvozo.makeupcamera.component.CameraRealTimeMakeupManager.FaceLiftPart.SMOOTH;

/**
 * 美型参数管理，支持恢复默认、主题妆容默认值
 */

public class FaceLiftParams {

    /**
     * 当前选中的部位
     */
    private CameraRealTimeMakeupManager.FaceLiftPart selectedPart = SMOOTH;

    /**
     * 各个部位的原始值，不包含主题妆容的影响
     */
    private int[] values = new int[CameraRealTimeMakeupManager.FaceLiftPart.values().length];
    /**
     * 被设置过的项，表示需要存储的
     */
    private boolean[] touched = new boolean[values.length];
    /**
     * 主题妆容
     */
    private ThemeMakeupConcrete concrete;
    /**
     * makeupId - 值缓存
     */
    private HashMap<String, Integer[]> makeupCache = new HashMap<>(8);

    /**
     * 根据参数创建
     *
     * @param values 初始值
     */
    public FaceLiftParams(@NonNull int[] values) {
        // Copies exactly as many entries as there are parts; a shorter array makes arraycopy throw
        // and extra entries are ignored. No part starts touched.
        System.arraycopy(values, 0, this.values, 0, this.values.length);
    }

    /**
     * 找到某一项，如果concrete中对应部分有值，则用concrete中的，如果没有，则用原来的值
     *
     * @param part     FaceLiftPart
     * @param concrete concrete
     * @param origin   原来的值
     * @return int
     */
    private int resolveValue(FaceLiftPart part, ThemeMakeupConcrete concrete, int origin) {
        // Starts from origin and replaces it only with a valid makeup value, e.g. a chin value of
        // -1 keeps origin. Parts outside the five cases return origin unchanged.
        int result = origin;
        Integer value;
        switch (part) {
            case SMOOTH:
                value = concrete.getBeautySkin();
                if (isValid(value)) {
                    result = value;
                }
                break;
            case BIG_EYE:
                value = concrete.getBigEyes();
                if (isValid(value)) {
                    result = value;
                }
                break;
            case THIN_FACE:
                value = concrete.getFaceLift();
                if (isValid(value)) {
                    result = value;
                }
                break;
            case CHIN:
                value = concrete.getChin();
                if (isValid(value)) {
                    result = value;
                }
                break;
            case NOSE:
                value = concrete.getNose();
                if (isValid(value)) {
                    result = value;
                }
                break;
            default:
        }
        return result;
    }

    /**
     * 获取concrete中对应部分的值，没有则返回null
     *
     * @param part     FaceLiftPart
     * @param concrete concrete
     * @return Integer
     */
    private Integer getConcreteValue(FaceLiftPart part, ThemeMakeupConcrete concrete) {
        // Null for every part the makeup does not cover, which makes isValid false for those parts
        // in applyValue.
        Integer value = null;
        switch (part) {
            case SMOOTH:
                value = concrete.getBeautySkin();
                break;
            case BIG_EYE:
                value = concrete.getBigEyes();
                break;
            case THIN_FACE:
                value = concrete.getFaceLift();
                break;
            case CHIN:
                value = concrete.getChin();
                break;
            case NOSE:
                value = concrete.getNose();
                break;
            default:
        }
        return value;
    }

    /**
     * 设置某一项的原始值，并标记为需要存储
     *
     * @param part FaceLiftPart
     * @param v    值
     */
    private void setValue(FaceLiftPart part, int v) {
        // Setting touched is what makes the fragment's saveValues persist this part.
        touched[part.ordinal()] = true;
        values[part.ordinal()] = v;
    }

    private boolean isValid(Integer value) {
        // Null and negative values mean no setting; 0 is a valid setting.
        return value != null && value >= 0;
    }

    private boolean hasConcrete() {
        return concrete != null && !ThemeMakeupCategoryManager.isNoneMakeup(concrete);
    }

    /**
     * 对当前选中项设置一个新值
     *
     * @param v      被设置的值
     * @param useful 是否要使用这个值，表示需要保存到原始值里，不使用妆容默认值
     */
    public void applyValue(int v, boolean useful) {

        // Edits go to the cache only when the active makeup has a valid value for the selected
        // part; then useful is ignored and raw values and touched flags stay unchanged, so such
        // edits are not persisted.
        if (hasConcrete() && isValid(getConcreteValue(selectedPart, concrete))) {
            // 当前有妆容，而且妆容对这一项有值，则记录到该妆容的缓存中
            String makeupId = concrete.getMakeupId();
            Integer[] cache = makeupCache.get(makeupId);
            // The first edit under a makeupId seeds a full cache from the makeup, with null for
            // uncovered parts, so parts not yet edited still read the makeup's values.
            if (cache == null) {
                cache = new Integer[CameraRealTimeMakeupManager.FaceLiftPart.values().length];
                for (int i = 0; i < cache.length; i++) {
                    cache[i] = getConcreteValue(FaceLiftPart.values()[i], concrete);
                }
                makeupCache.put(makeupId, cache);
            }
            // Stores v even when negative; getValue then treats that entry as absent and falls
            // back to the raw value.
            cache[selectedPart.ordinal()] = v;
        } else {
            // 当前没有妆容或妆容对这一项没有默认值，则使用本来的值
            if (useful) {
                // When useful is false the value is dropped in this branch.
                setValue(selectedPart, v);
            }
        }
    }

    public void setSelectedPart(FaceLiftPart part) {
        selectedPart = part;
    }

    /**
     * 获取原始值，不包含当前妆容的参数影响
     *
     * @return 各个原始值数组
     */
    public int[] getValues() {
        // Returns the live array, not a copy; writes to it change this object.
        return values;
    }

    /**
     * 获取某一项的对应值，可能没有设置过该值而使用的是主题妆容的值
     *
     * @param part FaceLiftPart
     * @return 值
     */
    public int getValue(FaceLiftPart part) {
        int value = values[part.ordinal()];
        // With a cache for the current makeupId, a valid cached entry wins and the raw value is
        // the fallback, and the makeup itself is not consulted. Without a cache, resolveValue
        // applies the makeup value when valid.
        if (hasConcrete()) {
            Integer[] cache = makeupCache.get(concrete.getMakeupId());
            if (cache != null) {
                Integer cached = cache[part.ordinal()];
                value = isValid(cached) ? cached : value;
            } else {
                value = resolveValue(part, concrete, value);
            }
        }
        return value;
    }

    public FaceLiftPart getSelectedPart() {
        return selectedPart;
    }

    /**
     * 恢复默认状态
     */
    public void resetToDefaults() {
        FaceLiftPart[] all = FaceLiftPart.values();
        // The cache is dropped first so makeup edits no longer override the defaults.
        makeupCache.clear();
        for (int i = 0; i < touched.length; i++) {
            int value = all[i].getDefaultValue();
            // Every part is marked touched so all defaults get persisted, including parts already
            // at default.
            touched[i] = true;
            values[i] = value;
        }
    }

    /**
     * 判断是否都是默认状态
     *
     * @return true-原始值全部默认值的状态，false-某一个或多个不是默认值
     */
    public boolean isDefault() {
        boolean result = false;
        FaceLiftPart[] all = FaceLiftPart.values();
        // Checks raw values only, so makeup values and cached edits never affect the result;
        // returns false at the first mismatch.
        for (int i = 0; i < values.length; i++) {
            if (values[i] != all[i].getDefaultValue()) {
                return result;
            }
        }
        result = true;
        return result;
    }

    /**
     * 获取真实的值，有妆容时结合妆容的值
     *
     * @return 真实值
     */
    public int[] getEffectiveValues() {
        int[] real;

        // Applies the same per-part rules as getValue and builds a new array in every branch,
        // including the clone when no makeup applies, so callers can modify the result.
        if (hasConcrete()) {
            // concrete不为空，则对每一项遍历，取原始值和concrete中对应的那一项组合
            Integer[] cache = makeupCache.get(concrete.getMakeupId());
            int[] r;
            if (cache == null) {
                r = new int[FaceLiftPart.values().length];
                for (int i = 0; i < r.length; i++) {
                    r[i] = resolveValue(FaceLiftPart.values()[i], concrete, values[i]);
                }
            } else {
                // 有，要加上对应值
                r = new int[FaceLiftPart.values().length];
                for (int i = 0; i < r.length; i++) {
                    Integer value = cache[i];
                    if (isValid(value)) {
                        r[i] = value;
                    } else {
                        r[i] = values[i];
                    }
                }
            }
            real = r;
        } else {
            // concrete为空，直接取整个
            real = values.clone();
        }
        return real;
    }

    public boolean[] getTouched() {
        // Live array read by the fragment's saveValues; nothing here sets an entry back to false,
        // so a part stays touched once marked.
        return touched;
    }

}
