/*
 * Loads local makeup materials at startup and fetches online material catalogues. preloadMaterials
 * runs on AsyncRunner: it parses local part and theme data, resets the copy state, optionally
 * prepares materials and loads recommended positions. It then sends each online request only if
 * ThemeMakeupPreferences records no earlier success; requestAllMaterials sends all four
 * unconditionally. Results go to MakeupMaterialStore or ThemeMakeupLoader under shared locks,
 * where MaterialUpdateGuard can veto a category sync, and the theme category result also sets
 * SoftwareInfoPrefs.sessionCount and posts a PositionHolder event.
 */
package com.renvozo.mtmfgj.startup.route.loader;

import android.support.annotation.NonNull;
import android.util.TimingLogger;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.makeupcore.bean.ErrorBean;
import com.renvozo.makeupcore.net.APIException;
import com.renvozo.makeupcore.net.ApiResponseHandler;
import com.renvozo.makeupcore.net.BaseResponse;
import com.renvozo.makeupcore.net.DialogRequestCallback;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupeditor.material.local.MaterialCopyUtil;
import com.renvozo.makeupeditor.material.local.part.LocalMaterialParseUtil;
import com.renvozo.makeupeditor.material.manager.MaterialUpdateGuard;
import com.renvozo.makeupeditor.material.manager.RecommendPositionManager;
import com.renvozo.makeupeditor.material.thememakeup.api.MakeupMaterialBean;
import com.renvozo.makeupeditor.material.thememakeup.api.MakeupMaterialStore;
import com.renvozo.makeupeditor.material.thememakeup.api.ThemeMakeupApi;
import com.renvozo.makeupeditor.material.thememakeup.api.ThemeMakeupCategoryApi;
import com.renvozo.makeupeditor.material.thememakeup.api.ThemeMakeupCategoryWrapperBean;
import com.renvozo.makeupeditor.material.thememakeup.api.ThemeMakeupLoader;
import com.renvozo.makeupeditor.material.thememakeup.holder.PositionHolder;
import com.renvozo.makeupeditor.material.thememakeup.helper.LocalThemeMakeupParser;
import com.renvozo.makeupeditor.material.thememakeup.helper.ThemeMakeupAutoDownloader;
import com.renvozo.makeupeditor.material.thememakeup.helper.ThemeMakeupPreferences;
import com.renvozo.makeupselfie.camera.ar.model.ArCategory;
import com.renvozo.mtmfgj.app.MakeupApplication;
import com.renvozo.mtmfgj.util.SoftwareInfoPrefs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MaterialPreloader {
    private static final String debugTag = "Debug_" + MaterialPreloader.class.getSimpleName();

    /**
     * 初始化美妆 ar素材 单品拉取
     */
    private void requestArSingleItem(final int categoryType) {
        // Fetches one AR single-item category and stores the list under categoryType on success;
        // exceptions are only logged. It has no shouldSkipRequest check of its own, so that check
        // depends on the caller.
        new ThemeMakeupApi().fetchArSingleItem(categoryType, new DialogRequestCallback<MakeupMaterialBean>() {

            @Override
            public void onResultListMain(final int rid, @NonNull final ArrayList<MakeupMaterialBean> data) {
                super.onResultListMain(rid, data);
                MakeupMaterialStore.saveArSingle(categoryType, data);
            }

            @Override
            public void onException(APIException e) {
                super.onException(e);
                Debug.b(getDebugTag(), "requestArSingleItem,onException()..." + e);
            }
        });
    }

    /**
     * Static accessor so the anonymous callbacks below can log with the class tag.
     */
    static String getDebugTag() {
        return debugTag;
    }

    /**
     * True means skip. The local-parse check comes first, so when both conditions fail only the
     * parse message is logged.
     */
    private boolean shouldSkipRequest() {
        if (!LocalThemeMakeupParser.isLocalDataParsed()) {
            Debug.e(debugTag, "inner theme makeup is parsing...loadOnlineThemeMakeup wait");
            return true;
        }

        if (!NetworkUtil.isNetworkAvailable(MakeupApplication.getInstance())) {
            Debug.e(debugTag, "loadOnlineThemeMakeup...net connection error");
            return true;
        }
        return false;
    }

    /**
     * 初始化美妆大类请求
     */
    private void requestThemeMakeup() {
        Debug.b("mk_", "requestThemeMakeup");

        if (shouldSkipRequest()) {
            return;
        }

        // On success the category sync runs under listLock. On API error or exception sessionCount
        // becomes 1 and PositionHolder(1) is posted, so 2 marks success and 1 marks failure.
        new ThemeMakeupCategoryApi().fetchCategories(new DialogRequestCallback<ThemeMakeupCategoryWrapperBean>() {

            @Override
            public void onParsed(final int rid, @NonNull final ThemeMakeupCategoryWrapperBean data) {
                super.onParsed(rid, data);
                Debug.b("mk_", "requestThemeMakeupCategory");
                // The guard is checked inside the lock so a blocking update cannot begin between
                // the check and the category sync.
                synchronized (ThemeMakeupLoader.listLock) {
                    if (MaterialUpdateGuard.getInstance().blocksThemeMakeupUpdate()) {
                        // A vetoed update leaves sessionCount unchanged and posts no
                        // PositionHolder event.
                        return;
                    }
                    ThemeMakeupLoader.syncCategoriesWithFlag(data);
                    SoftwareInfoPrefs.sessionCount = 2;
                    // With no clipboard text, concrete materials are downloaded automatically;
                    // otherwise PositionHolder(2) is posted and nothing is downloaded.
                    if (SoftwareInfoPrefs.clipboardText == null) {
                        ThemeMakeupAutoDownloader.autoDownloadConcretes();
                    } else {
                        EventBus.getDefault().post(new PositionHolder(2));
                    }
                    Debug.b("mk_", "requestThemeMakeupCategory success");
                }
            }

            @Override
            public void onApiError(ErrorBean errorBean) {
                super.onApiError(errorBean);
                // Same failure signalling as onException below, so both error kinds look alike to
                // subscribers.
                SoftwareInfoPrefs.sessionCount = 1;
                EventBus.getDefault().post(new PositionHolder(1));
            }

            @Override
            public void onException(APIException e) {
                super.onException(e);
                SoftwareInfoPrefs.sessionCount = 1;
                EventBus.getDefault().post(new PositionHolder(1));
                Debug.b(getDebugTag(), "requestThemeMakeup,onException()..." + e);
            }
        });
    }

    /**
     * 初始化美妆 ar大类请求
     */
    private void requestArThemeMakeup() {
        if (shouldSkipRequest()) {
            return;
        }

        // AR categories sync under wrapperLock, a separate lock from listLock used by the theme
        // sync. Failures are only logged and do not touch sessionCount.
        new ThemeMakeupCategoryApi().fetchArCategories(new DialogRequestCallback<ThemeMakeupCategoryWrapperBean>() {

            @Override
            public void onParsed(final int rid, @NonNull final ThemeMakeupCategoryWrapperBean data) {
                super.onParsed(rid, data);
                synchronized (ThemeMakeupLoader.wrapperLock) {
                    if (MaterialUpdateGuard.getInstance().blocksArThemeMakeupUpdate()) {
                        return;
                    }
                    ThemeMakeupLoader.syncCategoriesFromWrapper(data);
                }
            }

            @Override
            public void onException(APIException e) {
                super.onException(e);
                Debug.b(getDebugTag(), "requestArThemeMakeup,onException()..." + e);
            }
        });
    }

    /**
     * The skip check runs once for the whole batch, then one request goes out per ArCategory whose
     * isSingleType is true.
     */
    private void requestArSingleTypes() {
        if (shouldSkipRequest()) {
            return;
        }

        ArCategory[] arCategories = ArCategory.values();
        for (ArCategory ac : arCategories) {
            if (ac.isSingleType()) {
                requestArSingleItem(ac.getType());
            }
        }
    }

    /**
     * 美妆自拍素材请求
     */
    private void requestSelfieMaterial() {
        if (shouldSkipRequest()) {
            return;
        }

        // The response wrapper's data list is saved under RecommendPositionManager.positionLock;
        // meta errors and exceptions are only logged.
        new ThemeMakeupApi().fetchSelfieMaterials(new ApiResponseHandler<BaseResponse<List<MakeupMaterialBean>>>() {

            @Override
            public void onDataReceived(int id, @NonNull BaseResponse<List<MakeupMaterialBean>> data) {
                super.onDataReceived(id, data);
                synchronized (RecommendPositionManager.positionLock) {
                    MakeupMaterialStore.saveSelfieMaterials(data.getData());
                }
            }

            @Override
            public void onMetaError(int code, String msg) {
                super.onMetaError(code, msg);
                Debug.b(getDebugTag(), "onAPIError()... code = [" + code + "], msg = [" + msg + "]");
            }

            @Override
            public void onErrorReceived(APIException e) {
                super.onErrorReceived(e);
                Debug.b(getDebugTag(), "requestSelfieMaterial,onException()..." + e);
            }
        });
    }

    /**
     * Issues the four requests in this order regardless of earlier success; each one except the
     * per-type AR items checks shouldSkipRequest itself.
     */
    public void requestAllMaterials() {
        requestSelfieMaterial();
        requestArSingleTypes();
        requestThemeMakeup();
        requestArThemeMakeup();
    }

    /**
     * Everything below runs in one Runnable, in order. The online requests only start after local
     * parsing and material preparation on that same thread.
     */
    public void preloadMaterials(final boolean prepareMaterials) {
        AsyncRunner.execute(new Runnable() {
            @Override
            public void run() {
                // TimingLogger records and dumps splits only when the "mk_" tag is loggable at
                // VERBOSE, otherwise these calls do nothing.
                TimingLogger timings = new TimingLogger("mk_", "aaa");
                Debug.b("mk_", "拷贝解压素材。。。。");

                timings.addSplit("开始");
                LocalMaterialParseUtil.parseLocalMaterials();
                timings.addSplit("解析部位end");
                LocalThemeMakeupParser.loadLocalMakeupData();
                timings.addSplit("解析妆容end");
                // Only a copy state of 1 is reset to 0; any other value is left as it is.
                if (MaterialCopyUtil.getCopyState() == 1) {
                    MaterialCopyUtil.setCopyState(0);
                }
                timings.addSplit("V3.0加入的 素材拷贝 请勿删除@By dev end");

                if (prepareMaterials) {
                    MaterialCopyUtil.prepareMaterials();
                }

                timings.addSplit("拷贝素材解压到指定路径end");
                //初始化美妆部位线上推荐的值
                RecommendPositionManager.getInstance().loadRecommendPositions();
                timings.addSplit("获取线上推荐部位end");

                // Each request here is gated on its own stored success flag, unlike
                // requestAllMaterials.
                if (!ThemeMakeupPreferences.isRequestSelfieMaterialSuccess()) {
                    Debug.c(getDebugTag(), "getRequestSelfieMaterialSuccess=false...requestSelfieMaterial");
                    requestSelfieMaterial();
                }
                timings.addSplit("每次启动，检查如果未成功获取过美妆自拍素材数据，拉取end");

                // Only types still lacking a stored success are requested, calling
                // requestArSingleItem directly without shouldSkipRequest.
                ArCategory[] arCategories = ArCategory.values();
                for (ArCategory ac : arCategories) {
                    if (ac.isSingleType()) {
                        int type = ac.getType();
                        if (!ThemeMakeupPreferences.hasArCategorySuccessFor(type)) {
                            requestArSingleItem(type);
                        }
                    }
                }
                timings.addSplit("每次启动，检查如果未成功获取过AR单品数据，拉取end");

                if (!ThemeMakeupPreferences.isRequestCategorySuccess()) {
                    Debug.c(getDebugTag(), "getRequestCategorySuccess=false...requestThemeMakeup");
                    requestThemeMakeup();
                }
                timings.addSplit(" 每次启动，检查如果未成功获取过妆容数据，拉取，拉取end");

                if (!ThemeMakeupPreferences.isRequestArCategorySuccess()) {
                    Debug.c(getDebugTag(), "getRequestArCategorySuccess=false...requestArThemeMakeup");
                    requestArThemeMakeup();
                }
                timings.addSplit(" 每次启动，检查如果未成功获取过AR妆容数据end");
                timings.dumpToLog();
            }
        });
    }
}
