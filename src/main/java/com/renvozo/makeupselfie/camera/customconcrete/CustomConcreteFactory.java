/*
 * Builds and saves a user-defined makeup combination from the materials that the selfie material
 * manager currently holds. createConcrete makes a random id and turns each entry of the manager's
 * material map into a config that carries that id. It then saves the new concrete and its config
 * list through two repositories, both keyed by the same id. If there is no manager, or it reports
 * no materials, nothing is saved and null is returned.
 */
package com.renvozo.makeupselfie.camera.customconcrete;

import android.support.annotation.Nullable;

import com.renvozo.makeupcore.bean.CustomMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupConcreteConfig;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.theme.repo.ThemeMakeupConfigRepo;
import com.renvozo.makeupselfie.camera.material.model.SelfieMaterialManager;
import com.renvozo.makeupselfie.custommakeup.CustomMakeupRepository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CustomConcreteFactory {

    /**
     * May be null; buildConfigList checks for that before fillConfigs reads it, so fillConfigs
     * must only be reached through buildConfigList.
     */
    private SelfieMaterialManager materialModel;

    public CustomConcreteFactory(SelfieMaterialManager materialModel) {
        this.materialModel = materialModel;
    }

    /**
     * Every config is marked as supporting real-time use, and realFilter receives the material's
     * alpha for real-time makeup, not a filter id.
     */
    private ThemeMakeupConcreteConfig createConfig(String concreteId, long materialId, int realFilter) {
        ThemeMakeupConcreteConfig config = new ThemeMakeupConcreteConfig();
        config.setConcreteId(concreteId);
        config.setSupportReal(true);
        config.setPartMaterialId(materialId);
        config.setRealFilter(realFilter);
        return config;
    }

    /**
     * Appends one config per map entry, so the list follows the map's iteration order, and only
     * the MOUTH entry also gets the current mouth type's native value.
     */
    private void fillConfigs(String concreteId, List<ThemeMakeupConcreteConfig> configs) {
        Iterator<Map.Entry<PartPosition, ThemeMakeupMaterial>> iterator = materialModel.getMaterialMap()
                .entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<PartPosition, ThemeMakeupMaterial> entry = iterator.next();
            ThemeMakeupMaterial material = entry.getValue();

            ThemeMakeupConcreteConfig config = createConfig(concreteId,
                    material.getMaterialId(), material.getAlphaForRealTimeMakeup());
            if (entry.getKey() == PartPosition.MOUTH) {
                config.setMouthType(materialModel.getMouthType().getNativeType());
            }

            configs.add(config);
        }
    }

    /**
     * Returns null, not an empty list, when there is nothing to save; createConcrete treats that
     * as failure and persists nothing.
     */
    private List<ThemeMakeupConcreteConfig> buildConfigList(String concreteId) {
        boolean hasMaterials = (materialModel != null && materialModel.hasMaterials());
        if (!hasMaterials) {
            return null;
        }
        List<ThemeMakeupConcreteConfig> configList = new ArrayList<>();

        fillConfigs(concreteId, configList);

        return configList;
    }

    @Nullable
    public CustomMakeupConcrete createConcrete(String concreteName) {
        // The id is made before the configs so that the concrete and every config share it; the
        // config repository is later keyed by it.
        String concreteId = UUID.randomUUID().toString();
        List<ThemeMakeupConcreteConfig> configList = buildConfigList(concreteId);

        if (configList == null) {
            return null;
        }

        CustomMakeupConcrete item = new CustomMakeupConcrete();
        item.setConcreteId(concreteId);

        // The concrete is recorded as already finished, so the list shows neither a download icon
        // nor a progress ring for it.
        DownloadStates.setDownloadState(item, DownloadState.FINISH);
        // The current time in milliseconds is the insert order, so a concrete created later gets a
        // larger value.
        item.setInsertOrder(System.currentTimeMillis());
        item.setName(concreteName);
        CustomMakeupRepository.save(item);

        ThemeMakeupConfigRepo.saveConfigs(concreteId, configList);

        return item;
    }
}
