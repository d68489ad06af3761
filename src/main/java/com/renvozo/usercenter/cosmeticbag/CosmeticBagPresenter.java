/*
 * Fetches the cosmetic bag history and banners from CosmeticHistoryRepository and hands the
 * results to the view. History loads show the loading indicator first and hide it on both success
 * and failure, while banner loads show no indicator. Each callback fetches the view again and
 * skips the update when getView() returns null.
 */
package com.renvozo.usercenter.cosmeticbag;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.makeupcore.bean.Banner;
import com.renvozo.makeupcore.mvp.BasePresenter;
import com.renvozo.usercenter.cosmeticbag.bean.CosmeticHistoryDataBean;
import com.renvozo.usercenter.cosmeticbag.repository.CosmeticHistoryRepository;

import java.util.List;

public class CosmeticBagPresenter extends BasePresenter<CosmeticBagContract.CosmeticBagView> {
    private CosmeticHistoryRepository dataSource ;

    CosmeticBagPresenter(CosmeticBagContract.CosmeticBagView view) {
        super(view);
        dataSource = new CosmeticHistoryRepository();
    }

    /**
     * On failure the toast is shown before the loading indicator is hidden; on success the
     * indicator is hidden before the list is set.
     */
    public void loadHistory() {
        getView().showLoading();
        dataSource.loadHistory(new CosmeticHistoryRepository.HistoryLoadCallback() {
            @Override
            public void onFailure(@Nullable String error) {
                CosmeticBagContract.CosmeticBagView view = getView();
                if (view != null) {
                    view.showToast(error);
                    view.hideLoading();
                }
            }

            @Override
            public void onSuccess(@Nullable List<CosmeticHistoryDataBean> datas) {
                CosmeticBagContract.CosmeticBagView view = getView();
                if (view != null) {
                    view.hideLoading();
                    view.showHistoryList(datas);
                }
            }
        });
    }

    public void loadBanners() {
            dataSource.loadBanners(new CosmeticHistoryRepository.BannerLoadCallback() {
                @Override
                public void onBannersLoaded(@NonNull List<Banner> banners) {
                    CosmeticBagContract.CosmeticBagView view = getView();
                    if (view != null) {
                        view.showBanners(banners);
                    }
                }
            });

    }
}
