package com.renvozo.makeupeditor.material.thememakeup.api;

import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupeditor.theme.repo.MaterialRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the single materials fetched by {@link ThemeMakeupApi}, keeping the local state (download
 * state) of materials already stored.
 */
public class MakeupMaterialStore {

    /** Stores the materials of one AR category type. */
    public static void saveArSingle(int categoryType, List<MakeupMaterialBean> beans) {
        save(beans, false);
    }

    /** Stores the materials of the selfie camera. */
    public static void saveSelfieMaterials(List<MakeupMaterialBean> beans) {
        save(beans, true);
    }

    private static void save(List<MakeupMaterialBean> beans, boolean selfie) {
        if (beans == null || beans.isEmpty()) {
            return;
        }
        List<ThemeMakeupMaterial> materials = new ArrayList<>();
        for (MakeupMaterialBean bean : beans) {
            ThemeMakeupMaterial material = MaterialRepository.findById(bean.getMaterial_id());
            if (material == null) {
                material = selfie ? bean.convertDBEntityForSelfie() : bean.convertDBEntity();
            } else if (selfie) {
                bean.updateDBEntityForSelfie(material);
            } else {
                bean.updateDBEntity(material);
            }
            materials.add(material);
        }
        MaterialRepository.saveAll(materials);
    }
}
