package com.renvozo.makeupeditor.material.manager;

import android.util.SparseArray;

import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupeditor.theme.repo.MaterialRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * The materials the server recommends, grouped by makeup part (native part value).
 */
public class RecommendPositionManager {
    /** Held while recommended materials are written or read. */
    public static final Object positionLock = new Object();

    private static final RecommendPositionManager INSTANCE = new RecommendPositionManager();

    private final SparseArray<List<ThemeMakeupMaterial>> recommended = new SparseArray<>();

    public static RecommendPositionManager getInstance() {
        return INSTANCE;
    }

    /** Reads the recommended materials from the store into memory. */
    public void loadRecommendPositions() {
        synchronized (positionLock) {
            recommended.clear();
            List<ThemeMakeupMaterial> materials = MaterialRepository.findByFlag(true);
            if (materials == null) {
                return;
            }
            for (ThemeMakeupMaterial material : materials) {
                int part = material.getPartPosition();
                List<ThemeMakeupMaterial> list = recommended.get(part);
                if (list == null) {
                    list = new ArrayList<>();
                    recommended.put(part, list);
                }
                list.add(material);
            }
        }
    }
}
