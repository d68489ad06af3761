/*
 * Loads try-color materials and reports them to a LoadCallback, from the local repository when
 * offline or from the server API when online. Offline, the stored list is delivered and then the
 * network error is reported, so a caller receives both calls. Online, the parsed response is
 * filtered by version range and merged with stored records, and the stored table is replaced with
 * the result. The main-thread result callback then delivers the merged list. API errors and
 * exceptions only report the error message. createPlaceholderMaterials supplies eight empty
 * TryColorMaterial objects.
 */
package com.renvozo.makeuptry.trycolor.material.config;

import android.support.annotation.NonNull;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.makeupcore.AppResources;
import com.renvozo.makeupcore.bean.ErrorBean;
import com.renvozo.makeupcore.bean.TryColorMaterial;
import com.renvozo.makeupcore.net.APIException;
import com.renvozo.makeupcore.net.DialogRequestCallback;
import com.renvozo.makeupcore.util.VersionUtil;
import com.renvozo.makeuptry.trycolor.api.TryColorMaterialApi;
import com.renvozo.makeuptry.trycolor.bean.TryColorMaterialBean;
import com.renvozo.makeuptry.trycolor.bean.repository.TryColorMaterialRepository;
import com.renvozo.makeuptry.trycolor.download.MaterialDownloadManager;

import java.util.ArrayList;
import java.util.List;

public class TryColorMaterialLoader {

    /**
     * Resolved once when the loader is created and used for every error report, whatever the
     * failure was.
     */
    private String errorMessage = BaseApplication.getApplication().getString(AppResources.string.error_network);

    public List<TryColorMaterial> createPlaceholderMaterials() {
        List<TryColorMaterial> materials = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            materials.add(new TryColorMaterial());
        }

        return materials;
    }

    public void loadMaterials(@NonNull LoadCallback callback) {

        // Offline path: onMaterialsLoaded runs first with stored data and onError follows, so
        // callbacks must cope with getting both for one load.
        if (!NetworkUtil.isNetworkAvailable(BaseApplication.getApplication())) {
            callback.onMaterialsLoaded(TryColorMaterialRepository.loadAll());
            callback.onError(errorMessage);
            return;
        }
        TryColorMaterialApi api = new TryColorMaterialApi();
        api.fetchMaterials(-1, new DialogRequestCallback<TryColorMaterialBean>() {
            // Shared between callbacks: onParsed assigns it and onResultMain reads it.
            List<TryColorMaterial> materials = new ArrayList<>();
            @Override
            public void onParsed(int requestCode, @NonNull TryColorMaterialBean bean) {
                super.onParsed(requestCode, bean);
                List<TryColorMaterial> list = TryColorMaterialRepository.loadAll();
                // When the response carries no data, the stored list is kept and the repository is
                // left untouched.
                if (bean.getData() == null) {
                    materials = list;

                } else {
                    materials = bean.getData();
                    materials = filterMaterials(materials);
                    // The stored table is cleared and rewritten with the filtered, merged list, so
                    // items the server dropped or that fall outside the version range disappear
                    // locally too.
                    TryColorMaterialRepository.deleteAll();
                    TryColorMaterialRepository.saveAll(materials);
                }
            }

            @Override
            public void onResultMain(int requestCode, @NonNull TryColorMaterialBean bean) {
                super.onResultMain(requestCode, bean);
                // If the merged list is empty, for example because every item was filtered out,
                // the raw response data is delivered instead, unfiltered and possibly null.
                if (materials == null || materials.size() <= 0) {
                    materials = bean.getData();
                }
                callback.onMaterialsLoaded(materials);
            }

            @Override
            public void onApiErrorMain(ErrorBean error) {
                super.onApiErrorMain(error);
                callback.onError(errorMessage);
            }

            @Override
            public void onExceptionMain(APIException e) {
                super.onExceptionMain(e);
                callback.onError(errorMessage);
            }

            // Keeps only materials whose version range, passed as max then min, covers the running
            // app, and numbers the kept items 0, 1, 2… in server order through insertOrder. For an
            // item already stored, the stored object is reused and synced with server data. If the
            // server update_version is higher, for example local 3 and server 4, the pending
            // download for the old URL is cancelled and the item is marked as not downloaded.
            private List<TryColorMaterial> filterMaterials(List<TryColorMaterial> materials) {
                List<TryColorMaterial> list = new ArrayList<>();
                TryColorMaterial local;
                int position = 0;
                for (TryColorMaterial material : materials) {
                    if (VersionUtil.isVersionInRange(material.getShow_maxversion(), material.getShow_minversion())) {
                        material.setInsertOrder(position++);
                        local = TryColorMaterialRepository.findByMaterialId(material.getMaterial_id());
                        if (local != null) {
                            if (local.getUpdate_version() < material.getUpdate_version()) {
                                MaterialDownloadManager.getInstance().cancelByUrl(local.getDown_url());
                                local.setDownloaded(false);
                            }
                            local.syncServiceData(material);
                            list.add(local);
                        } else {
                            list.add(material);
                        }
                    }
                }
                return list;
            }
        });

    }

    public interface LoadCallback {

        void onError(String message);

        void onMaterialsLoaded(List<TryColorMaterial> materials);
    }
}
