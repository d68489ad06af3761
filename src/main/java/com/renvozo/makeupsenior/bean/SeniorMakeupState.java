/*
 * Accumulates makeup selection state across repeated loads. Three part-to-id sparse arrays (main,
 * sub, extra), an id-to-index array and a name-to-index map are each filled by a merge method. The
 * first merge copies its input, and every later one overlays the stored copy key by key, so newer
 * values win and older keys the input lacks survive. The recent and theme references are plain
 * fields set and read through accessors, and the two loaded flags can only go from false to true.
 * Every collection stays null until its first merge, and the getters hand out the stored objects
 * themselves, so a caller's edits change this state.
 */
package com.renvozo.makeupsenior.bean;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.renvozo.makeupcore.bean.RecentMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;

import java.util.HashMap;
import java.util.Map;

public class SeniorMakeupState {
    /**
     * Part id to item id maps for the main, sub and extra selections. Each is null until its merge
     * method first runs and is afterwards only updated in place, never replaced.
     */
    private SparseArray<Long> mainIds;
    private SparseArray<Long> subIds;
    private SparseArray<Long> extraIds;
    /**
     * Maps an item id to an index; toString looks up each main id here.
     */
    private SparseIntArray idIndexArray;
    private RecentMakeupConcrete recentConcrete;
    private RecentMakeupConcrete lastRecentConcrete;
    private ThemeMakeupCategory themeCategory;
    private ThemeMakeupConcrete themeConcrete;
    private ThemeMakeupConcrete currentThemeConcrete;
    private HashMap<String, Integer> nameIndexMap;
    /**
     * Latches: once set to true through setFirstLoaded or setSecondLoaded, they cannot return to
     * false.
     */
    private boolean firstLoaded = false;
    private boolean secondLoaded = false;

    public SeniorMakeupState() {
    }

    public SparseArray<Long> getMainIds() {
        return mainIds;
    }

    /**
     * A null argument throws on clone or size, so callers must pass an array. On the first call
     * the stored copy is the input with every -2 value turned into -1, e.g. {1=-2, 2=7} is stored
     * as {1=-1, 2=7}. Later calls write each input entry over the stored one, a -2 included, and
     * keep parts the input omits.
     */
    public void mergeMainIds(SparseArray<Long> currentMainIds) {
        if (mainIds == null) {
            mainIds = currentMainIds.clone();
            for (int i = 0; i < mainIds.size(); i++) {
                int partId = mainIds.keyAt(i);
                long id = mainIds.get(partId, -1L);
                if (id == -2) {
                    // append on a key already present only replaces its value, so the size and the
                    // loop index stay valid while iterating.
                    mainIds.append(partId, -1L);
                }
            }
        } else {
            for (int i = 0; i < currentMainIds.size(); i++) {
                int partId = currentMainIds.keyAt(i);
                long id = currentMainIds.get(partId, -1L);
                mainIds.append(partId, id);
            }
        }
    }

    /**
     * Same copy-then-overlay rule as mergeMainIds, but with no value rewriting; a later index for
     * an id replaces the earlier one.
     */
    public void mergeIdIndexArray(SparseIntArray currentIdIndexArray) {
        if (idIndexArray == null) {
            idIndexArray = currentIdIndexArray.clone();
        } else {
            for (int i = 0; i < currentIdIndexArray.size(); i++) {
                int id = currentIdIndexArray.keyAt(i);
                int index = currentIdIndexArray.get(id);
                idIndexArray.append(id, index);
            }
        }
    }

    public void setLastRecentConcrete(RecentMakeupConcrete lastRecentConcrete) {
        this.lastRecentConcrete = lastRecentConcrete;
    }

    public void setThemeCategory(ThemeMakeupCategory themeCategory) {
        this.themeCategory = themeCategory;
    }

    public void setCurrentThemeConcrete(ThemeMakeupConcrete currentThemeConcrete) {
        this.currentThemeConcrete = currentThemeConcrete;
    }

    public ThemeMakeupConcrete getCurrentThemeConcrete() {
        return currentThemeConcrete;
    }

    public ThemeMakeupConcrete getThemeConcrete() {
        return themeConcrete;
    }

    public RecentMakeupConcrete getLastRecentConcrete() {
        return lastRecentConcrete;
    }

    public ThemeMakeupCategory getThemeCategory() {
        return themeCategory;
    }

    public void mergeNameIndexMap(HashMap<String, Integer> currentNameIndexMap) {
        if (nameIndexMap == null) {
            // clone yields a separate HashMap, so later puts into the caller's map do not reach
            // the stored one.
            nameIndexMap = (HashMap<String, Integer>) currentNameIndexMap.clone();
        } else {
            for (Map.Entry<String, Integer> entry : currentNameIndexMap.entrySet()) {
                String key = entry.getKey();
                // Unboxing to int means a null value in the incoming map throws here.
                int value = entry.getValue();
                nameIndexMap.put(key, value);
            }
        }
    }

    public RecentMakeupConcrete getRecentConcrete() {
        return recentConcrete;
    }

    public HashMap<String, Integer> getNameIndexMap() {
        return nameIndexMap;
    }

    public SparseIntArray getIdIndexArray() {
        return idIndexArray;
    }

    public void setFirstLoaded(boolean firstLoaded) {
        // Only the first true sticks: a false call changes nothing, and so does any call made
        // after true.
        if (!this.firstLoaded) {
            this.firstLoaded = firstLoaded;
        }
    }

    public boolean isFirstLoaded() {
        return firstLoaded;
    }

    public SparseArray<Long> getSubIds() {
        return subIds;
    }

    /**
     * Mirrors mergeMainIds for the sub selection, including the first-merge rewrite of -2 to -1.
     */
    public void mergeSubIds(SparseArray<Long> currentSubIds) {
        if (subIds == null) {
            subIds = currentSubIds.clone();
            for (int i = 0; i < subIds.size(); i++) {
                int partId = subIds.keyAt(i);
                long id = subIds.get(partId, -1L);
                if (id == -2) {
                    subIds.append(partId, -1L);
                }
            }
        } else {
            for (int i = 0; i < currentSubIds.size(); i++) {
                int partId = currentSubIds.keyAt(i);
                long id = currentSubIds.get(partId, -1L);
                subIds.append(partId, id);
            }
        }
    }

    public void setRecentConcrete(RecentMakeupConcrete recentConcrete) {
        this.recentConcrete = recentConcrete;
    }

    public void setThemeConcrete(ThemeMakeupConcrete themeConcrete) {
        this.themeConcrete = themeConcrete;
    }

    public void setSecondLoaded(boolean secondLoaded) {
        if (!this.secondLoaded) {
            this.secondLoaded = secondLoaded;
        }
    }

    public boolean isSecondLoaded() {
        return secondLoaded;
    }

    public SparseArray<Long> getExtraIds() {
        return extraIds;
    }

    /**
     * Mirrors mergeMainIds for the extra selection, including the first-merge rewrite of -2 to -1.
     */
    public void mergeExtraIds(SparseArray<Long> currentExtraIds) {
        if (extraIds == null) {
            extraIds = currentExtraIds.clone();
            for (int i = 0; i < extraIds.size(); i++) {
                int partId = extraIds.keyAt(i);
                long id = extraIds.get(partId, -1L);
                if (id == -2) {
                    extraIds.append(partId, -1L);
                }
            }
        } else {
            for (int i = 0; i < currentExtraIds.size(); i++) {
                int partId = currentExtraIds.keyAt(i);
                long id = currentExtraIds.get(partId, -1L);
                extraIds.append(partId, id);
            }
        }
    }

    @Override
    public String toString() {
        // Prints the main map's own text, then, if the index array exists, the index for each main
        // id in key order, or -1 when the id has none, run together with no separators. For
        // example, main ids 5 and -1 with index array {5=3} append "3-1". The long id is cast to
        // int for the lookup.
        StringBuilder sb = new StringBuilder();
        if (mainIds != null) {
            sb.append(mainIds.toString());
            if (idIndexArray != null) {
                for (int i = 0; i < mainIds.size(); i++) {
                    int partId = mainIds.keyAt(i);
                    long id = mainIds.get(partId, -1L);
                    int index = idIndexArray.get((int)id, -1);
                    sb.append(index);
                }
            }

        }
        return sb.toString();

    }
}
