/*
 * Turns a selected material and mouth type into a product list for the view. requestMaterial
 * records the material id and mouth type as the latest request, then asks TopSimilarLoader for
 * that material. loadCallback drops any loaded result whose id is not the latest, so a slow answer
 * for an older material cannot replace a newer one. A loaded map is narrowed to the list for the
 * recorded mouth type; a missing or empty map becomes an empty list. A null material or an empty
 * id shows an empty list.
 */
package com.renvozo.makeuptry.trycolor.topsimilar;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvozo.makeupcore.bean.TryColorMaterial;
import com.renvozo.makeupcore.bean.TryColorMaterialProduct;
import com.renvozo.makeupcore.mvp.BasePresenter;
import com.renvozo.makeuptry.trycolor.topsimilar.cache.TopSimilarLoader;
import com.renvozo.makeupeditor.configuration.MouthType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TopPresenter extends BasePresenter<TopContract.View2> {

    private TopSimilarLoader loader;
    private MouthType mouthType;
    /**
     * Id of the latest request. Null makes every loaded result be ignored.
     */
    private String materialId;

    TopPresenter(TopContract.View2 view) {
        super(view);
        loader = new TopSimilarLoader();
    }

    private TopSimilarLoader.Callback loadCallback = new TopSimilarLoader.Callback() {
        @Override
        public void onLoaded(String materialId, @Nullable Map<MouthType, List<TryColorMaterialProduct>> products) {
            TopContract.View2 view = getView();
            if (view != null) {
                if (TopPresenter.this.materialId != null && TopPresenter.this.materialId.equals(materialId)) {
                    List<TryColorMaterialProduct> emptyList = new ArrayList<>();
                    if (products == null || products.size() == 0) {
                        view.showProducts(emptyList);
                    } else {
                        // mouthType is read when the result arrives, so it is the latest request's
                        // type. Map.get returns null when there is no entry for it, and the view
                        // receives that null as it is.
                        List<TryColorMaterialProduct> selectedList = products.get(mouthType);
                        view.showProducts(selectedList);
                    }
                }
            }
        }

        @Override
        public void onEmpty(String message) {
            TopContract.View2 view = getView();
            if (view != null) {
                view.showError(message);
            }
        }
    };

    /**
     * When a view is attached, the id is set to null so results still in flight are dropped by the
     * id checks, and an empty list is shown.
     */
    private void clearResults() {
        TopContract.View2 view = getView();
        if (view != null) {
            materialId = null;
            view.showProducts(new ArrayList<TryColorMaterialProduct>());
        }
    }

    public void requestMaterial(@Nullable TryColorMaterial tryColorMaterial, @NonNull MouthType mouthType) {
        if (tryColorMaterial == null) {
            clearResults();
            return;
        }

        String materialId = tryColorMaterial.getMaterial_id();
        if (TextUtils.isEmpty(materialId)) {
            clearResults();
            return;
        }

        TopPresenter.this.materialId = materialId;
        TopPresenter.this.mouthType = mouthType;
        // Captured because onEmpty receives no id and must compare the id it was started for with
        // the latest one. onLoaded needs no capture, because the loader passes the id back.
        final String requestId = materialId;
        this.loader.loadProducts(materialId, new TopSimilarLoader.Callback() {
            @Override
            public void onLoaded(String materialId, @Nullable Map<MouthType, List<TryColorMaterialProduct>> products) {
                loadCallback.onLoaded(materialId, products);
            }

            @Override
            public void onEmpty(String message) {
                // An empty result is only shown for the latest request.
                if (requestId.equals(TopPresenter.this.materialId)) {
                    loadCallback.onEmpty(message);
                }
            }
        });
    }
}
