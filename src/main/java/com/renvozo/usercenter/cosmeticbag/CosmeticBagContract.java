/*
 * Defines the view side of the cosmetic bag screen. The presenter uses it to show and hide
 * loading, show toasts, and pass in the history list and banners, either of which may be null.
 */
package com.renvozo.usercenter.cosmeticbag;

import android.support.annotation.Nullable;

import com.renvozo.makeupcore.bean.Banner;
import com.renvozo.usercenter.cosmeticbag.bean.CosmeticHistoryDataBean;

import java.util.List;

 public class CosmeticBagContract {
    public interface CosmeticBagView {
        void showLoading();

        void showToast(@Nullable String error);

        void showHistoryList(@Nullable List<CosmeticHistoryDataBean> datas);

        void hideLoading();

        void showBanners(@Nullable List<Banner> banners);
    }

}
