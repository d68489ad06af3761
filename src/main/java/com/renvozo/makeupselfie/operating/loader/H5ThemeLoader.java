/*
 * Loads the concretes of one H5-requested makeup bag and reports them to a listener. With no
 * network it fails at once. Otherwise it fetches the bag, merges the response into the local
 * stores through ThemeCategoryConverter inside onDataReceived, narrows the result to the requested
 * material ids, and hands that list over in onSuccess. Every HTTP or API failure is reported with
 * the same network error text.
 */
package com.renvozo.makeupselfie.operating.loader;

import android.support.annotation.NonNull;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.makeupcore.bean.H5Param;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.net.APIException;
import com.renvozo.makeupcore.net.ApiResponseHandler;
import com.renvozo.makeupcore.net.BaseResponse;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupeditor.material.thememakeup.api.ThemeMakeupCategoryBean;
import com.renvozo.makeupselfie.operating.api.ThemeBagApi;
import com.renvozo.makeupselfie.operating.api.ThemeCategoryConverter;

import java.util.ArrayList;
import java.util.List;

public class H5ThemeLoader {

    private LoadListener listener;
    /**
     * Read once at construction from the application resources, so each failure path shows this
     * message rather than anything from the server.
     */
    private String errorText = BaseApplication.getApplication().getString(com.renvozo.makeupcore.R.string.error_network);

    public H5ThemeLoader(LoadListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the order of materialIDs, not of source: ids [b, a] over source [a, b, c] give [b, a].
     * A null id array keeps the whole source, an empty or null source yields an empty list, and an
     * id that matches nothing adds nothing.
     */
    private List<ThemeMakeupConcrete> filterByMaterialIds(List<ThemeMakeupConcrete> source, String[] materialIDs) {
        List<ThemeMakeupConcrete> result = new ArrayList<>();

        if (!ListUtils.isEmpty(source)) {
            if (materialIDs == null) {
                result.addAll(source);
            } else {
                String id;
                for (String materialID : materialIDs) {
                    for (ThemeMakeupConcrete concrete : source) {
                        id = concrete.getMakeupId();
                        if (materialID.equals(id)) {
                            result.add(concrete);
                        }
                    }
                }
            }
        }
        return result;
    }

    public void loadParams(H5Param param) {
        // Offline calls never start a request; the listener gets the error synchronously from this
        // call.
        if (!NetworkUtil.isNetworkAvailable(BaseApplication.getApplication())) {
            if (listener != null) {
                listener.onError(errorText);
            }
        } else {
            new ThemeBagApi().fetchBag(param.getBagId(), new ApiResponseHandler<BaseResponse<ThemeMakeupCategoryBean>>() {

                // Filled by onDataReceived and read by onSuccess; if it was never set, onSuccess
                // passes null to the listener.
                private List<ThemeMakeupConcrete> loadedConcretes;

                @Override
                public void onSuccess(int httpCode, @NonNull BaseResponse<ThemeMakeupCategoryBean> data) {
                    super.onSuccess(httpCode, data);
                    if (listener != null) {
                        listener.onLoaded(loadedConcretes);
                    }
                }

                @Override
                public void onError(int httpCode, String responseString) {
                    super.onError(httpCode, responseString);
                    if (listener != null) {
                        listener.onError(errorText);
                    }
                }

                @Override
                public void onApiError(APIException error) {
                    super.onApiError(error);
                    if (listener != null) {
                        listener.onError(errorText);
                    }
                }

                @Override
                public void onDataReceived(int statusCode, @NonNull BaseResponse<ThemeMakeupCategoryBean> data) {
                    super.onDataReceived(statusCode, data);
                    // The merge writes to the category and concrete stores, so they are updated
                    // even when no listener is set.
                    List<ThemeMakeupConcrete> concretes = ThemeCategoryConverter.toConcreteList(data.getData());
                    loadedConcretes = filterByMaterialIds(concretes, param.getMaterialIDs());
                }
            });
        }
    }

    public interface LoadListener {

        void onLoaded(List<ThemeMakeupConcrete> list);

        void onError(String errorMessage);
    }
}
