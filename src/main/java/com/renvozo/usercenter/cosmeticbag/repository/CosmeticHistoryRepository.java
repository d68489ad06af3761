/*
 * Loads the user's history through CosmeticHistoryRequest and reads banners from the local
 * BannerDao, and reports each result through its own callback interface. For history, the
 * anonymous request callback stores the parsed data in onParsed. The main-thread result, API-error
 * and exception hooks then pass that stored state to notifyResult. Whether onParsed ran, not which
 * hook fires, decides between onSuccess and onFailure.
 */
package com.renvozo.usercenter.cosmeticbag.repository;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.renvozo.library.util.res.ResourceDirs;
import com.renvozo.makeupcore.bean.Banner;
import com.renvozo.makeupcore.bean.ErrorBean;
import com.renvozo.makeupcore.bean.dao.BannerDao;
import com.renvozo.makeupcore.net.APIException;
import com.renvozo.makeupcore.net.DialogRequestCallback;
import com.renvozo.usercenter.R;
import com.renvozo.usercenter.cosmeticbag.api.CosmeticHistoryRequest;
import com.renvozo.usercenter.cosmeticbag.bean.CosmeticHistoryBean;
import com.renvozo.usercenter.cosmeticbag.bean.CosmeticHistoryDataBean;

import java.util.List;

public class CosmeticHistoryRepository {

    public void loadHistory(@NonNull final HistoryLoadCallback callback) {
        CosmeticHistoryRequest request = new CosmeticHistoryRequest();
        request.requestHistory(new DialogRequestCallback<CosmeticHistoryBean>() {

            // These are set only by onParsed and read by the later hooks. Until parsing succeeds,
            // success stays false and history stays null.
            private boolean success;
            private List<CosmeticHistoryDataBean> history;

            @Override
            public void onParsed(int responseCode, @NonNull CosmeticHistoryBean cosmeticHistoryBean) {
                super.onParsed(responseCode, cosmeticHistoryBean);
                success = true;
                history = cosmeticHistoryBean.getData();
            }

            @Override
            public void onApiErrorMain(ErrorBean errorBean) {
                super.onApiErrorMain(errorBean);
                // The failure text is the generic network error string. If onParsed had already
                // set success, this hook still reports onSuccess.
                notifyResult(history, success, callback, ResourceDirs.getString(R.string.error_network));
            }

            @Override
            public void onExceptionMain(APIException apiException) {
                super.onExceptionMain(apiException);
                // The exception's error type string becomes the failure message.
                notifyResult(history, success, callback, apiException.getErrorType());
            }

            @Override
            public void onResultMain(int responseCode, @NonNull CosmeticHistoryBean model) {
                super.onResultMain(responseCode, model);
                // Normally reports success with the parsed list. If onParsed never ran, this
                // reports a failure with an empty message.
                notifyResult(history, success, callback, "");
            }
        });
    }

    @UiThread
    private void notifyResult(@Nullable List<CosmeticHistoryDataBean> history, boolean success,
                              @NonNull HistoryLoadCallback callback, String errorMessage) {
        // Success passes history, which may be null when the response has no data.
        if (success) {
            callback.onSuccess(history);
        } else {
            callback.onFailure(errorMessage);
        }
    }

    @UiThread
    public void loadBanners(@NonNull BannerLoadCallback callback) {
        // Reads synchronously from BannerDao with the argument 5 and hands the list to the
        // callback on the calling thread.
        List<Banner> banners = BannerDao.getBanners(5);
        callback.onBannersLoaded(banners);
    }

    public interface HistoryLoadCallback {
        void onSuccess(@Nullable List<CosmeticHistoryDataBean> history);

        void onFailure(@Nullable String errorMessage);
    }

    public interface BannerLoadCallback {
        void onBannersLoaded(@NonNull List<Banner> banners);
    }
}
