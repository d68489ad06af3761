package com.renvozo.makeupeditor.material.thememakeup.api;

import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupConcreteConfig;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupeditor.theme.repo.MaterialRepository;
import com.renvozo.makeupeditor.theme.repo.ThemeMakeupConfigRepo;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the material list the server sends for one theme makeup into stored materials and the
 * concrete's part configs.
 */
public class MakeupConfigParser {

    /**
     * Stores each material (updating one already stored, so its download state stays) and
     * replaces the concrete's configs by one config per material. Returns the configs in the
     * order of the list.
     */
    public static List<ThemeMakeupConcreteConfig> parse(ThemeMakeupConcrete concrete, List<MakeupMaterialBean> beans) {
        List<ThemeMakeupConcreteConfig> configs = new ArrayList<>();
        if (concrete == null || beans == null) {
            return configs;
        }
        String concreteId = concrete.getMakeupId();
        for (MakeupMaterialBean bean : beans) {
            ThemeMakeupMaterial material = MaterialRepository.findById(bean.getMaterial_id());
            if (material == null) {
                material = bean.convertDBEntity();
            } else {
                bean.updateDBEntity(material);
            }
            MaterialRepository.save(material);

            ThemeMakeupConcreteConfig config = new ThemeMakeupConcreteConfig();
            config.setConcreteId(concreteId);
            config.setPartMaterialId(bean.getMaterial_id());
            config.setFilter(bean.getFilter());
            config.setRealFilter(bean.getReal_filter());
            config.setSupportReal(bean.getSupport_real() == 1);
            config.setMouthType(bean.getMouthType());
            config.setRemoveEyebrow(bean.getRemoveEyebrow() != 0);
            configs.add(config);
        }
        ThemeMakeupConfigRepo.saveConfigs(concreteId, configs);
        return configs;
    }
}
