package com.renvozo.makeupselfie.camera.material;

import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupeditor.configuration.MouthType;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.theme.repo.MaterialRepository;
import com.renvozo.makeupselfie.camera.material.model.MaterialSelection;
import com.renvozo.makeupselfie.camera.material.model.SelfieAdditionalPart;

import java.util.ArrayList;
import java.util.List;

/**
 * The materials the selfie camera offers per makeup part, and the two special entries of each
 * list: "none" (id -1, takes the part's makeup off) and the empty placeholder (id -2, a slot shown
 * while the part has no materials yet).
 */
public class MaterialManager {
    public static final long NONE_ID = -1L;
    public static final long EMPTY_ID = -2L;

    private static final MaterialManager INSTANCE = new MaterialManager();

    private ThemeMakeupMaterial noneMaterial;
    private ThemeMakeupMaterial emptyMaterial;

    public static MaterialManager getInstance() {
        return INSTANCE;
    }

    private static ThemeMakeupMaterial special(long id) {
        ThemeMakeupMaterial material = new ThemeMakeupMaterial();
        material.setMaterialId(id);
        DownloadStates.setDownloadState(material, DownloadState.FINISH);
        return material;
    }

    public synchronized ThemeMakeupMaterial getNoneMaterial() {
        if (noneMaterial == null) {
            noneMaterial = special(NONE_ID);
        }
        return noneMaterial;
    }

    /** A part starts with no makeup: its default is the "none" entry. */
    public ThemeMakeupMaterial getDefaultMaterial() {
        return getNoneMaterial();
    }

    public synchronized ThemeMakeupMaterial getEmptyMaterial() {
        if (emptyMaterial == null) {
            emptyMaterial = special(EMPTY_ID);
        }
        return emptyMaterial;
    }

    public ThemeMakeupMaterial getPlaceholderMaterial() {
        return getEmptyMaterial();
    }

    public MaterialSelection getPlaceholderAdditionalMaterial() {
        return MaterialSelection.createFromMaterial(getEmptyMaterial());
    }

    public static boolean isNoneMaterial(ThemeMakeupMaterial material) {
        return material != null && material.getMaterialId() == NONE_ID;
    }

    public static boolean isEmptyMaterial(ThemeMakeupMaterial material) {
        return material == null || material.getMaterialId() == EMPTY_ID;
    }

    /** True for entries that put no makeup on: none, the placeholder, or nothing at all. */
    public static boolean isNoEffect(ThemeMakeupMaterial material) {
        return isEmptyMaterial(material) || isNoneMaterial(material);
    }

    public boolean isEmptyWrapper(MaterialSelection selection) {
        return selection == null || (!selection.isMouth() && isEmptyMaterial(selection.getMaterial()));
    }

    /** The selfie materials of a part, as a list the caller may change. */
    public List<ThemeMakeupMaterial> getMaterials(PartPosition position) {
        List<ThemeMakeupMaterial> result = new ArrayList<>();
        List<ThemeMakeupMaterial> selfie = MaterialRepository.findVisible();
        if (selfie != null) {
            for (ThemeMakeupMaterial material : selfie) {
                if (material.getPartPosition() == position.getValue()) {
                    result.add(material);
                }
            }
        }
        return result;
    }

    /**
     * The choices of a sub-part: the mouth types for the lips, otherwise the materials of the
     * sub-part's own position.
     */
    public List<MaterialSelection> getAdditionalMaterials(SelfieAdditionalPart additionalPart) {
        List<MaterialSelection> result = new ArrayList<>();
        if (additionalPart == SelfieAdditionalPart.MOUTH_TYPE) {
            for (MouthType mouthType : MouthType.values()) {
                result.add(MaterialSelection.createFromMouthType(mouthType));
            }
        } else {
            for (ThemeMakeupMaterial material : getMaterials(additionalPart.getPartPosition())) {
                result.add(MaterialSelection.createFromMaterial(material));
            }
        }
        return result;
    }
}
