/*
 * Declares the view side of the color-material screen: it receives a material list flagged as
 * placeholder or real, or an error message.
 */
package com.renvozo.makeuptry.trycolor.material;

import com.renvozo.makeupcore.bean.TryColorMaterial;

import java.util.List;

public interface TryColorMaterialContract {
    interface ContractView {
        void showMaterials(List<TryColorMaterial> materialList, boolean placeHolder);

        void showError(String message);
    }
}
