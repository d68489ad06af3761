/*
 * Keeps one AR controller per face index. On the first request for an index, it loads a face-lift
 * effect into that controller and sets each shaping part's strength from the shared
 * BeautyFaceLiftManager.
 */
package com.renvozo.makeupsenior.makeup.facelift;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.renvozo.makeupeditor.core.edit.ar.ArManager;
import com.renvozo.makeupeditor.core.edit.ar.ArTypeController;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.FaceLiftPlistData;
import com.renvozo.makeupeditor.effect.base.EffectResult;
import com.renvozo.makeupeditor.arplist.FaceliftResolver;
import com.renvozo.makeupsenior.model.BeautyFaceLiftManager;
import com.renvozo.makeupsenior.model.BeautyFaceLiftManager.FaceLiftPart;

/**
 * 按人脸索引缓存美型控制器
 */
public class FaceLiftCache {
    private ArManager arSource;
    /**
     * 按人脸索引保存的控制器
     */
    private SparseArray<ArTypeController> lifts = new SparseArray<>();

    public FaceLiftCache(@NonNull ArManager source) {
        arSource = source;
    }

    /**
     * Later calls for the same index return the cached controller unchanged, so strengths changed
     * in the manager after creation are not pushed from here.
     */
    @NonNull
    public ArTypeController getOrCreate(int index) {
        ArTypeController controller = lifts.get(index);
        if (controller == null) {
            controller = new ArTypeController(arSource, index);
            // The controller is cached before the effect is resolved, so a null result still
            // leaves a cached controller with no face-lift, and that controller is not retried.
            lifts.put(index, controller);
            FaceliftResolver resolver = new FaceliftResolver();
            EffectResult result = resolver.resolve(null);
            if (result != null) {
                controller.applyFaceLift((FaceLiftPlistData) result.getItems().get(0));

                FaceLiftPart[] values = FaceLiftPart.values();
                for (FaceLiftPart part : values) {
                    // Smooth and whiten are built with a null AR part, so they are skipped. Each
                    // other value is divided by 100 as a float, e.g. 65 becomes 0.65.
                    if (part != FaceLiftPart.SMOOTH && part != FaceLiftPart.WHITEN) {
                        float value = BeautyFaceLiftManager.getInstance().getValue(part);
                        controller.adjustFaceLiftAlpha(part.getARFaceLiftPart(), value / 100);
                    }
                }
            }
        }
        return controller;
    }
}
