/*
 * Prepares a custom makeup concrete for download: it marks the concrete INIT, resets the materials
 * of its configs through MakeupMaterialUtil.resetMaterial, and saves it with
 * CustomMakeupRepository.update3. downloadConcrete resets every config's material.
 * downloadConcreteMaterials resets only the materials in a given list, and delegates to
 * downloadConcrete when that list is null.
 */
package com.renvozo.makeupselfie.camera.customconcrete;

import com.renvozo.makeupcore.bean.CustomMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupConcreteConfig;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupeditor.util.MakeupMaterialUtil;
import com.renvozo.makeupselfie.custommakeup.CustomMakeupRepository;

import java.util.List;

/**
 * 自定义造型下载器
 */
public class ConcreteDownloader {

    /**
     * 下载整个造型
     *
     * @param concrete {@link CustomMakeupConcrete}
     */
    public static void downloadConcrete(CustomMakeupConcrete concrete) {
        if (concrete == null) {
            return;
        }
        // The state is set before the materials are reset and before update3 persists the
        // concrete, so the saved record carries INIT.
        DownloadStates.setDownloadState(concrete, DownloadState.INIT);
        List<ThemeMakeupConcreteConfig> configs = concrete.getConfigList();
        if (configs != null) {
            ThemeMakeupMaterial material;
            for (ThemeMakeupConcreteConfig config : configs) {
                material = config.getThemeMakeupMaterial();
                // Local materials without a download URL are left as they are; a local material
                // that does have a URL is still reset.
                if (material.getIsLocal() && material.getDownUrl() == null) {
                    continue;
                }
                MakeupMaterialUtil.resetMaterial(material);
            }
        }
        CustomMakeupRepository.update3(concrete);
    }

    /**
     * 下载造型部分素材
     *
     * @param concrete  {@link CustomMakeupConcrete}
     * @param materials need to download material list
     */
    public static void downloadConcreteMaterials(CustomMakeupConcrete concrete, List<ThemeMakeupMaterial> materials) {
        if (concrete == null) {
            return;
        }
        // A null list stands for all materials, so the whole-concrete path is used.
        if (materials == null) {
            downloadConcrete(concrete);
        } else {
            DownloadStates.setDownloadState(concrete, DownloadState.INIT);
            List<ThemeMakeupConcreteConfig> configs = concrete.getConfigList();
            if (configs != null) {
                ThemeMakeupMaterial material;
                for (ThemeMakeupConcreteConfig config : configs) {
                    material = config.getThemeMakeupMaterial();
                    // Matching uses List.contains, so ThemeMakeupMaterial's equals decides which
                    // configs are reset.
                    if (!materials.contains(material)) {
                        continue;
                    }
                    if (material.getIsLocal() && material.getDownUrl() == null) {
                        continue;
                    }
                    MakeupMaterialUtil.resetMaterial(material);
                }
            }
            CustomMakeupRepository.update3(concrete);
        }
    }
}
