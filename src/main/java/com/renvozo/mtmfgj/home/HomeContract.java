/*
 * Declares the view side of the home banner flow, which receives the version-filtered banner list
 * from HomeBannerPresenter.
 */
package com.renvozo.mtmfgj.home;

import com.renvozo.makeupcore.bean.Banner;

import java.util.List;

public interface HomeContract {
    interface BannerListView {
        void showBanners(List<Banner> banners);
    }
}
