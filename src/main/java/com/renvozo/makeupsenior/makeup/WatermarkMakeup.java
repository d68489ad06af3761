/*
 * Loads the watermark layer for the material in the aux slot under key 17 and returns it in the
 * category. apply makes no controller call and always returns true, so the layer reaches callers
 * only through the category from getCategory.
 */
package com.renvozo.makeupsenior.makeup;

import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.core.edit.ar.ArHairController;
import com.renvozo.makeupeditor.core.edit.ar.ArTypeController;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataType;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.WatermarkLayer;
import com.renvozo.makeupeditor.effect.ARPlistDataLoader;
import com.renvozo.makeupeditor.effect.base.ArEffect;
import com.renvozo.makeupeditor.category.MakeupCategory;
import com.renvozo.makeupeditor.util.MakeupPathUtil;
import com.renvozo.makeupsenior.model.FaceMakeupStore;

public class WatermarkMakeup extends ArEffect {

    public WatermarkMakeup() {
        super(17);
    }

    @Override
    public boolean apply(ArTypeController typeController,
                         ArHairController hairController) {
        return true;
    }

    @Override
    public MakeupCategory getCategory() {
        MakeupCategory category = new MakeupCategory();
        materialId = FaceMakeupStore.getInstance().getAuxValue(17);
        // The folder path is built from the watermark position and the material id, and the plist
        // is loaded from it as the WATERMARK type.
        String folderPath = MakeupPathUtil.getMakeupPartPath(PartPosition.WATERMARK, materialId);
        WatermarkLayer layer = (WatermarkLayer) ARPlistDataLoader.loadPlist(ARPlistDataType
                .WATERMARK, folderPath);
        category.setPlistData(layer);
        // Success depends only on whether a layer was loaded; a null layer is still set on the
        // category.
        category.setSuccess(null != layer);
        return category;
    }
}
