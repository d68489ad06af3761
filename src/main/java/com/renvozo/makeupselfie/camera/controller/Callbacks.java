/*
 * Declares the listener contract that the load presenter uses to report back to its view: the
 * start and end of a background load, then the parsed result of either a makeup material or a
 * theme material.
 */
package com.renvozo.makeupselfie.camera.controller;

import com.renvozo.makeupselfie.camera.category.selection.SelectedMakeup;
import com.renvozo.makeupselfie.camera.material.model.SelfieMaterialManager;

public interface Callbacks {

    /**
     * 素材加载监听器
     */
    interface Listener {
        void onLoadStart();

        void onLoadFinish();

        /**
         * 作品素材解析结果可用时回调
         *
         * @param material 美妆素材对象
         */
        void onMaterialLost(SelectedMakeup material);

        /**
         * 主题素材解析结果可用时回调
         *
         * @param materialManager 主题素材管理对象
         */
        void onThemeMaterialLost(SelfieMaterialManager materialManager);

    }
}
