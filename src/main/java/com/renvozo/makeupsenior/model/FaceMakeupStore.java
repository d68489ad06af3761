/*
 * Holds the senior editor's makeup choices for the face being edited in one process-wide instance,
 * and keeps a snapshot of them for each face. Per-part material ids live in valueMap, except key
 * 12, which has its own two fields. Side maps hold aux ids, color ids, intensity and flag levels,
 * enabled flags and name-to-id entries. saveFaceMakeups copies the working state into a
 * SeniorMakeupState stored under "face_<id>", and restoreFaceMakeup loads one back or falls back
 * to defaults, so callers save the current face before they switch and then restore the next one.
 * getFaceMakeupList reads the stored faces to report the theme makeup each one carries.
 */
package com.renvozo.makeupsenior.model;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.renvozo.makeupcore.bean.RecentMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.modular.extra.MaterialManageExtra;
import com.renvozo.makeupcore.util.BoxingUtil;
import com.renvozo.makeupeditor.config.EditorConfigManager;
import com.renvozo.makeupeditor.material.thememakeup.manager.ThemeMakeupCategoryManager;
import com.renvozo.makeupsenior.bean.SeniorMakeupState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 妆面存储管理
 */
public class FaceMakeupStore {

    /**
     * Written and read only through setFlagLevel and getFlagLevel. It is not part of a face
     * snapshot and is emptied only by clearAll.
     */
    private SparseIntArray flagLevels;
    /**
     * Key 12 is kept outside valueMap. specialValue is what getValue(12) returns and what
     * setValue(12, v) writes. specialLevel is what setSpecialValue writes and what getSpecialValue
     * and countActiveParts read; setValue(12, v) puts it back to -1.
     */
    private long specialValue = -1;
    private long specialLevel = -1;
    private SparseIntArray intensityLevels;
    private RecentMakeupConcrete primaryRecentMakeup;
    private RecentMakeupConcrete secondaryRecentMakeup;
    private SparseBooleanArray enabledFlags;
    private SparseArray<Long> valueMap;
    private SparseArray<Long> auxValues;
    private HashMap<String, Integer> faceMakeupIds;
    private int selectedFace;
    private ThemeMakeupConcrete currentThemeMakeup;
    private ThemeMakeupConcrete defaultThemeMakeup;
    /**
     * Saved states keyed by "face_" plus the face id, for example "face_0". clearFaceMakeup takes
     * this full key string, not the bare id.
     */
    private HashMap<String, SeniorMakeupState> faceMakeups;//多人脸保存

    private SparseArray<Long> colorValues;
    private SparseIntArray auxLevels;
    private ThemeMakeupCategory themeCategory;
    /**
     * Touched only by incrementUsage and clearUsageCounts. clearAll does not reset it.
     */
    private SparseIntArray usageCounts;//按部位计数

    /**
     * The nested holder class is initialised on the first getInstance call, and class
     * initialisation runs once, so exactly one store is built.
     */
    private static class InstanceHolder {
        private static final FaceMakeupStore INSTANCE = new FaceMakeupStore();
    }

    public static FaceMakeupStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Both theme fields start at the manager's none concrete and both recent makeups at null, the
     * same values restoreFaceMakeup uses for an unsaved face. valueMap starts empty and gets no
     * defaults until resetDefaults runs.
     */
    private FaceMakeupStore() {
        flagLevels = new SparseIntArray();
        intensityLevels = new SparseIntArray();
        themeCategory = null;
        usageCounts = new SparseIntArray();
        currentThemeMakeup = ThemeMakeupCategoryManager.getInstance().getNoneConcrete();
        defaultThemeMakeup = ThemeMakeupCategoryManager.getInstance().getNoneConcrete();
        faceMakeupIds = new HashMap<>(8);
        enabledFlags = new SparseBooleanArray();
        valueMap = new SparseArray<>();
        auxValues = new SparseArray<>();
        auxLevels = new SparseIntArray();
        faceMakeups = new HashMap<>(8);
        colorValues = new SparseArray<>();
        primaryRecentMakeup = null;
        secondaryRecentMakeup = null;
    }

    /**
     * SparseBooleanArray returns false for an id that was never put, so a part that was never set
     * counts as disabled.
     */
    private boolean isEnabled(int partId) {
        return enabledFlags.get(partId);
    }

    /**
     * Returns -1 for a name that was never put.
     */
    public int getFaceMakeupId(String key) {
        if (faceMakeupIds.containsKey(key)) {
            return faceMakeupIds.get(key);
        }
        return -1;
    }

    public long getValue(int flag) {
        return getValueOrDefault(flag, -1);
    }

    /**
     * Key 12 ignores both valueMap and defaultValue and returns specialValue, which is -1 until
     * setValue(12, v) writes it. Any other key falls back to defaultValue when valueMap holds no
     * entry for it.
     */
    public long getValueOrDefault(int flag, long defaultValue) {
        long value = defaultValue;
        if (flag == 12) {
            value = specialValue;
        } else if (valueMap != null) {
            value = valueMap.get(flag, defaultValue);
        }
        return value;
    }

    public void setEnabled(int partId, boolean isEnabled) {
        enabledFlags.put(partId, isEnabled);
    }

    /**
     * Every part key is set to level. Sub keys get fixed starting ids instead: 201 and 402 get 0,
     * 3 gets 3000003, 401 gets 40001, 1001 gets 20000 and 1101 gets 30000. append replaces a key
     * that already exists, so calling this again resets these keys; keys not listed here keep
     * their values. Aux and color ids are cleared, while intensity levels and enabled flags are
     * left as they are.
     */
    public void resetDefaults(long level) {
        if (null == valueMap) {
            valueMap = new SparseArray<>();
        }
        valueMap.append(1, level);
        valueMap.append(2, level);
        valueMap.append(201, 0L);
        valueMap.append(3, 3000003L);
        valueMap.append(6, level);
        valueMap.append(4, level);
        valueMap.append(401, 40001L);
        valueMap.append(402, 0L);
        valueMap.append(5, level);
        valueMap.append(7, level);
        valueMap.append(601, level);
        valueMap.append(8, level);
        valueMap.append(9, level);
        valueMap.append(10, level);
        valueMap.append(1001, 20000L);
        valueMap.append(11, level);
        valueMap.append(1101, 30000L);

        if (null != this.auxValues) {
            this.auxValues.clear();
        }

        if (null != colorValues) {
            colorValues.clear();
        }

    }

    /**
     * The long key is narrowed with an int cast, so only its low 32 bits are used. The same holds
     * for setFlagLevel, setAuxLevel and the level getters.
     */
    public void setIntensityLevel(long key, int value) {
        intensityLevels.put((int) key, value);
    }

    public void setPrimaryRecentMakeup(RecentMakeupConcrete concrete) {
        primaryRecentMakeup = concrete;
    }

    public void setThemeCategory(ThemeMakeupCategory category) {
        themeCategory = category;
    }

    public void setCurrentThemeMakeup(ThemeMakeupConcrete themeConcrete) {
        currentThemeMakeup = themeConcrete;
    }

    public void putFaceMakeupId(String name, int id) {
        faceMakeupIds.put(name, id);
    }

    /**
     * For each face id, reuses the stored state if there is one and otherwise makes a new one,
     * then overwrites all of its fields from the working state. currentThemeMakeup goes into
     * setThemeConcrete and defaultThemeMakeup into setCurrentThemeConcrete; restoreFaceMakeup
     * reads them back the same crossed way. A null array does nothing.
     */
    public void saveFaceMakeups(int[] keys) {
        if (null == faceMakeups || null == keys) {
            return;
        }
        for (int key : keys) {
            SeniorMakeupState state = new SeniorMakeupState();
            if (faceMakeups.containsKey("face_" + key)) {
                state = faceMakeups.get("face_" + key);
            }
            state.setThemeConcrete(currentThemeMakeup);
            state.setCurrentThemeConcrete(defaultThemeMakeup);
            state.setLastRecentConcrete(secondaryRecentMakeup);
            state.setRecentConcrete(primaryRecentMakeup);
            state.setThemeCategory(themeCategory);
            state.mergeMainIds(valueMap);
            state.mergeNameIndexMap(faceMakeupIds);
            state.mergeIdIndexArray(intensityLevels);
            // Only enabled flags 201 and 3 are saved, as the first and second loaded flags.
            state.setFirstLoaded(isEnabled(201));
            state.setSecondLoaded(isEnabled(3));
            state.mergeSubIds(auxValues);
            state.mergeExtraIds(colorValues);

            faceMakeups.put("face_" + key, state);
        }
    }

    public long getAuxValue(int key) {
        return getAuxValueOrDefault(key, -1);
    }

    public ThemeMakeupConcrete getCurrentThemeMakeup() {
        return currentThemeMakeup;
    }

    public void setSpecialValue(long value) {
        specialLevel = value;
    }

    public void setFlagLevel(long key, int value) {
        flagLevels.put((int) key, value);
    }

    public void setSecondaryRecentMakeup(RecentMakeupConcrete concrete) {
        secondaryRecentMakeup = concrete;
    }

    /**
     * Keeps the face's other saved data but removes its theme, so getFaceMakeupList skips this
     * face. An unknown key gets a new state stored with no theme.
     */
    public synchronized void clearFaceMakeup(String key) {
        if (null == faceMakeups) {
            return;
        }
        SeniorMakeupState state = new SeniorMakeupState();
        if (faceMakeups.containsKey(key)) {
            state = faceMakeups.get(key);
        }
        state.setThemeConcrete((ThemeMakeupConcrete) null);
        faceMakeups.put(key, state);
    }

    public void setDefaultThemeMakeup(ThemeMakeupConcrete concrete) {
        defaultThemeMakeup = concrete;
    }

    /**
     * For key 3, -1 means unset and is stored as the default 3000003, the same value resetDefaults
     * uses. So setValue(3, -1) followed by getValue(3) returns 3000003. Every other key except 12
     * is stored as given.
     */
    public void setValue(int key, long value) {
        if (key == 12) {
            specialValue = value;
            specialLevel = -1;
        } else if (key == 3) {
            if (value == -1) {
                valueMap.put(key, 3000003L);
            } else {
                valueMap.put(key, value);
            }
        } else {
            valueMap.put(key, value);
        }
    }

    public int getIntensityLevel(long key) {
        return intensityLevels.get((int) key, -1);
    }

    public RecentMakeupConcrete getPrimaryRecentMakeup() {
        return primaryRecentMakeup;
    }

    /**
     * When the face was saved, every working field comes from the state's getters. When it was
     * not, themes go to none, recent makeups and the category go to null, and the maps are
     * emptied; the 201 and 3 flags are cleared; then resetDefaults(-1) fills in the defaults. For
     * example, restoring "face_2" when it was never saved leaves getValue(1) at -1 and getValue(3)
     * at 3000003. Neither branch touches flagLevels, auxLevels, usageCounts or selectedFace.
     */
    public void restoreFaceMakeup(int key) {
        if (faceMakeups.containsKey("face_" + key)) {
            SeniorMakeupState state = faceMakeups.get("face_" + key);
            intensityLevels = state.getIdIndexArray();
            valueMap = state.getMainIds();
            currentThemeMakeup = state.getThemeConcrete();
            primaryRecentMakeup = state.getRecentConcrete();
            secondaryRecentMakeup = state.getLastRecentConcrete();
            defaultThemeMakeup = state.getCurrentThemeConcrete();
            themeCategory = state.getThemeCategory();
            faceMakeupIds = state.getNameIndexMap();
            setEnabled(201, state.isFirstLoaded());
            setEnabled(3, state.isSecondLoaded());
            auxValues = state.getSubIds();
            colorValues = state.getExtraIds();
        } else {
            currentThemeMakeup = ThemeMakeupCategoryManager.getInstance().getNoneConcrete();
            defaultThemeMakeup = ThemeMakeupCategoryManager.getInstance().getNoneConcrete();
            primaryRecentMakeup = null;
            secondaryRecentMakeup = null;
            themeCategory = null;
            intensityLevels = new SparseIntArray();
            valueMap = new SparseArray<>();
            colorValues = new SparseArray<>();
            faceMakeupIds = new HashMap<>(8);
            setEnabled(201, false);
            setEnabled(3, false);
            // This must run after the new valueMap is created, so the defaults go into the new map
            // and aux and color values are cleared.
            resetDefaults(-1);
        }
    }

    public void setAuxValue(int key, long value) {
        auxValues.put(key, value);
    }

    public void setAuxLevel(long key, int value) {
        auxLevels.put((int) key, value);
    }

    public int getFlagLevel(long key) {
        return flagLevels.get((int) key, -1);
    }

    /**
     * getAuxValue passes -1 here as the default.
     */
    public long getAuxValueOrDefault(int key, long defaultValue) {
        long value = defaultValue;
        if (auxValues != null) {
            value = auxValues.get(key, defaultValue);
        }
        return value;
    }

    public RecentMakeupConcrete getSecondaryRecentMakeup() {
        return secondaryRecentMakeup;
    }

    public void setSelectedFace(int faceId) {
        selectedFace = faceId;
    }

    public ThemeMakeupConcrete getDefaultThemeMakeup() {
        return defaultThemeMakeup;
    }

    /**
     * 按部位累加计数
     */
    public void incrementUsage(int partId) {
        // A part that has no count yet starts from 0, so the first call stores 1.
        int currentUsage = usageCounts.get(partId, 0);
        usageCounts.put(partId, currentUsage + 1);
    }

    public void setColorValue(int key, long value) {
        colorValues.put(key, value);
    }

    public ThemeMakeupCategory getThemeCategory() {
        return themeCategory;
    }

    /**
     * Only puts valueMap back to defaults at level -1 and clears aux and color ids. Themes, recent
     * makeups, intensity levels and enabled flags stay as they are.
     */
    public void resetAll() {
        resetDefaults(-1);
    }

    public long getSpecialValue() {
        return specialLevel;
    }

    /**
     * 统计已选用的部位数量
     */
    public int countActiveParts() {
        // Counts the parts whose id is positive, plus one if specialLevel is positive. The keys
        // skipped below are the sub and color keys, which resetDefaults gives fixed ids. For
        // example, valueMap {1:5, 2:-1, 3:3000003} with specialLevel 7 gives 1 + 1 = 2.
        if (null == valueMap) {
            return 0;
        }
        int count = 0;
        int size = valueMap.size();
        for (int i = 0; i < size; i++) {
            int key = valueMap.keyAt(i);
            //这几个部位不计入结果
            if (key == 201 || key == 1101 || key == 1001
                    || key == 3
                    || key == 401
                    || key == 402) {
                continue;
            }
            long value = BoxingUtil.longOrZero(valueMap.valueAt(i));
            if (value > 0) {
                count++;
            }
        }
        if (specialLevel > 0) {
            count++;
        }
        return count;
    }


    /**
     * The working state is first saved into every face id from the editor config, so the current
     * face is included. Only faces whose saved theme is non-null are listed, and HashMap iteration
     * order decides the order of the list.
     */
    public List<MaterialManageExtra.FaceMakeup> getFaceMakeupList() {
        int[] ids = EditorConfigManager.getInstance().getFaceIds();
        saveFaceMakeups(ids);
        List<MaterialManageExtra.FaceMakeup> list = new ArrayList<>();

        if (null != faceMakeups) {
            Set<Map.Entry<String, SeniorMakeupState>> set = faceMakeups.entrySet();
            for (Map.Entry<String, SeniorMakeupState> entry : set) {
                ThemeMakeupConcrete concrete = entry.getValue().getThemeConcrete();
                if (null == concrete) {
                    continue;
                }
                MaterialManageExtra.FaceMakeup faceMakeup = new MaterialManageExtra.FaceMakeup();
                faceMakeup.mFace = entry.getKey();
                faceMakeup.mMakeupId = concrete.getMakeupId();
                list.add(faceMakeup);
            }
        }
        return list;

    }

    /**
     * Removes every saved face and empties the working maps and flags. valueMap is left empty, not
     * filled with defaults. usageCounts, auxLevels and selectedFace are kept.
     */
    public void clearAll() {
        if (null != faceMakeups) {
            faceMakeups.clear();
        }
        currentThemeMakeup = ThemeMakeupCategoryManager.getInstance().getNoneConcrete();
        primaryRecentMakeup = null;
        secondaryRecentMakeup = null;
        defaultThemeMakeup = ThemeMakeupCategoryManager.getInstance().getNoneConcrete();
        if (null != valueMap) {
            valueMap.clear();
        }

        if (null != intensityLevels) {
            intensityLevels.clear();
        }

        if (null != faceMakeupIds) {
            faceMakeupIds.clear();
        }
        specialValue = -1;
        if (null != flagLevels) {
            flagLevels.clear();
        }

        if (null != auxValues) {
            auxValues.clear();
        }
        specialLevel = -1;
        if (null != colorValues) {
            colorValues.clear();
        }

        if (null != enabledFlags) {
            enabledFlags.clear();
        }

        themeCategory = null;
    }

    /**
     * Returns the store's own map, so changes made by the caller are seen by later saves, restores
     * and getFaceMakeupList.
     */
    public HashMap<String, SeniorMakeupState> getFaceMakeups() {
        if (null == faceMakeups) {
            faceMakeups = new HashMap<>(8);
        }
        return faceMakeups;
    }

    public int getSelectedFace() {
        return selectedFace;
    }

    /**
     * Returns the live counter array, not a copy.
     */
    public SparseIntArray getUsageCounts() {
        return usageCounts;
    }

    /**
     * 清空计数
     */
    public void clearUsageCounts() {
        usageCounts.clear();
    }

}
