package com.renvozo.makeupselfie.camera.material;

import com.renvozo.makeupselfie.camera.material.model.SelfiePart;

import java.util.List;

/**
 * Pairs the part material panel with PartMaterialPresenter.
 */
public interface PartMaterialContract {

    interface View {
        void showLoading();

        void hideLoading();

        /** The makeup parts with their materials, loaded. */
        void showParts(List<SelfiePart> parts);
    }
}
