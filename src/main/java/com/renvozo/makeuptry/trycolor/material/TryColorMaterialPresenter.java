/*
 * Feeds a ContractView for the material strip: loadMaterials shows placeholder materials at once
 * with the placeholder flag set, and registerListener asks TryColorMaterialLoader for the real
 * list. The real list arrives through modelCallback and is shown with the flag cleared, while load
 * errors reach showError as text.
 */
package com.renvozo.makeuptry.trycolor.material;

import com.renvozo.makeupcore.bean.TryColorMaterial;
import com.renvozo.makeupcore.mvp.BasePresenter;
import com.renvozo.makeuptry.trycolor.material.config.TryColorMaterialLoader;

import java.util.List;

public class TryColorMaterialPresenter extends BasePresenter<TryColorMaterialContract.ContractView> {

    /**
     * Each callback re-reads getView and skips the call when it is null, so results arriving after
     * the view is gone are dropped.
     */
    private TryColorMaterialLoader.LoadCallback modelCallback = new TryColorMaterialLoader.LoadCallback() {
        @Override
        public void onError(String cause) {
            TryColorMaterialContract.ContractView view = getView();
            if (view != null) {
                view.showError(cause);
            }
        }

        @Override
        public void onMaterialsLoaded(List<TryColorMaterial> data) {
            TryColorMaterialContract.ContractView view = getView();
            if (view != null) {
                view.showMaterials(data, false);
            }
        }
    };

    private TryColorMaterialLoader model;

    TryColorMaterialPresenter(TryColorMaterialContract.ContractView contractView) {
        super(contractView);
        model = new TryColorMaterialLoader();
    }

    public void loadMaterials() {
        TryColorMaterialContract.ContractView view = getView();
        if (view != null) {
            view.showMaterials(model.createPlaceholderMaterials(), true);
        }
    }

    public void registerListener() {
        model.loadMaterials(modelCallback);
    }
}
