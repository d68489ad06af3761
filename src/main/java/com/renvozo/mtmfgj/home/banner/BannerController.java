/*
 * Shows a list of Banner items in an auto-playing BannerView that changes page every 3500 ms, with
 * a MagicIndicator bound to it. setBanners copies the list, resizes the indicator and installs a
 * new BannerPagerAdapter. The adapter inflates one page per banner and loads its picture through
 * GlideLoader. It reports an impression whenever a page is selected and sends clicks either to
 * SchemeRegistry or to a system view intent. Page 0 reuses the drawable preloaded by BannerCache
 * when one is there. The Halloween config switches the background color and adds HomeBgTransform
 * to the image options.
 */
package com.renvozo.mtmfgj.home.banner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupbusiness.AdAnalytics;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.bean.Banner;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeupcore.widget.banner.BannerView;
import com.renvozo.makeupcore.widget.banner.LoopViewPager;
import com.renvozo.makeupcore.widget.indicator.MTDrawableNavigator;
import com.renvozo.makeupcore.widget.indicator.MagicIndicatorBinder;
import com.renvozo.mtmfgj.R;
import com.renvozo.mtmfgj.home.halloween.HalloweenConfig;
import com.renvozo.mtmfgj.home.halloween.HomeBgTransform;
import com.renvozo.mtmfgj.home.widget.halloween.RegionClickableImageView;
import com.renvozo.schemetransfer.SchemeRegistry;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class BannerController {
    private static final String TAG = BannerController.class.getSimpleName();
    private BannerView bannerView;
    private List<Banner> banners = new ArrayList<>();
    private OnBannerSelectedListener selectedListener;
    private MagicIndicator indicator;
    private MTDrawableNavigator navigator;
    private RequestOptions options;
    /**
     * Reset to true by setBanners and cleared the first time page 0 falls back to
     * placeholderResId. Later page 0 loads then use backgroundColorRes as the placeholder.
     */
    private boolean usePlaceholder = true;
    private int placeholderResId;
    private Rect clickableRegion;
    /**
     * Chosen once, when the object is created: color070707 with the Halloween config on,
     * colorf0f0f0 otherwise. The same id later serves as the fallback placeholder.
     */
    private int backgroundColorRes = HalloweenConfig.getInstance().isEnabled()? R.color.color070707 : R.color.colorf0f0f0 ;

    public BannerController(BannerView bannerView, MagicIndicator indicator, MTDrawableNavigator navigator) {
        this.bannerView = bannerView;
        this.indicator = indicator;
        this.navigator = navigator;
        this.bannerView.setAutoChange(true);
        this.bannerView.setDuration(3500);
        bannerView.setPageTransformer(true, new BannerPageTransformer());
        options = ImageOptions.optionsOf(backgroundColorRes);

        if(HalloweenConfig.getInstance().isEnabled()){
            options = options.transform(new HomeBgTransform());
        }
        this.indicator.setNavigator(this.navigator);
        MagicIndicatorBinder.bind(this.indicator, this.bannerView);
        // The indicator starts hidden, with zero drawables, until setBanners supplies a count.
        updateIndicatorVisibility(0);
    }

    private void reportImpression(Banner banner) {
        AdAnalytics.trackAdEvent("ad_homepage_imp", String.valueOf(banner.getId()));
    }

    /**
     * With 0 or 1 banners the indicator is hidden; with 2 or more it is shown. The navigator's
     * drawable count is updated in every case, so 3 banners give a visible indicator with 3
     * drawables.
     */
    private void updateIndicatorVisibility(int bannerCount) {

        if (indicator != null) {
            if (bannerCount == 0 || bannerCount == 1) {
                indicator.setVisibility(View.GONE);
                if (navigator != null) {
                    navigator.setDrawableCount(bannerCount);
                    navigator.notifyDataSetChanged();
                }
            } else {
                indicator.setVisibility(View.VISIBLE);
                if (navigator != null) {
                    navigator.setDrawableCount(bannerCount);
                    navigator.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * The current position from bannerView is used as an index into banners. Nothing is reported
     * when the list is empty.
     */
    public void reportCurrentImpression() {
        if (banners.size() > 0) {
            int index = bannerView.getCurrentPosition();
            reportImpression(banners.get(index));
        }
    }

    /**
     * Only a positive resource id is applied to the options. A zero or negative id is stored but
     * no placeholder is set.
     */
    public void setPlaceholderResId(int placeholder) {
        this.placeholderResId = placeholder;
        if (placeholderResId > 0) {
            options.placeholder(placeholderResId);
        }
    }

    public void setClickableRegion(Rect region) {
        clickableRegion = region;
    }

    /**
     * The caller's list is copied, and the adapter makes its own copy as well, so later changes to
     * either list do not change the pages. A null or empty list gives zero pages and a hidden
     * indicator.
     */
    public void setBanners(List<Banner> list) {
        banners.clear();
        usePlaceholder = true;
        if (list != null && list.size() != 0) {
            banners.addAll(list);
            updateIndicatorVisibility(list.size());
        } else {
            updateIndicatorVisibility(0);
        }
        BannerPagerAdapter pagerAdapter = new BannerPagerAdapter(banners);
        bannerView.setAdapter(pagerAdapter);
    }

    public void startAutoPlay() {
        bannerView.startAutoPlay();
    }

    public void pauseAutoPlay() {
        bannerView.pauseAutoPlay();
    }

    public void resumeAutoPlay() {
        bannerView.resumeAutoPlay();
    }

    private class BannerPageTransformer implements LoopViewPager.PageTransformer {

        @Override
        public void transformPage(@NonNull View page, float position) {
        }
    }

    private class BannerPagerAdapter extends BannerView.BannerAdapter {

        private LayoutInflater inflater;
        private List<Banner> items = new ArrayList<>();

        BannerPagerAdapter(List<Banner> list) {
            if (list != null && list.size() > 0) {
                items.addAll(list);
            }
            inflater = LayoutInflater.from(bannerView.getContext());
        }

        /**
         * Every selection of a page reports that banner's impression. The banner is also passed to
         * selectedListener when one is set.
         */
        @Override
        public void onPageSelected(int position) {
            reportImpression(items.get(position));
            if (selectedListener != null) {
                selectedListener.onBannerSelected(items.get(position));
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by the view itself, matching the view returned by
            // instantiateItem.
            return view == object;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @NonNull
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            boolean needRefreshView = false;
            // A fresh view is inflated for every instantiation. Setting the clickable region
            // narrows where the image view accepts touches only when a region has been set.
            View view = inflater.inflate(R.layout.home_banner_item_layout, container, false);
            final RegionClickableImageView imageView = view.findViewById(R.id.home_banner_iv);
            if (clickableRegion != null) {
                imageView.setClickableRegion(clickableRegion);
            }
            // 防重复点击500ms
            final Banner banner = items.get(position);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MTBaseActivity.isFastClick(500)) {
                        return;
                    }

                    // The click is tracked before the URL is checked, so a banner with an empty
                    // URL is still counted but opens nothing. A URL starting with "mtec" goes to
                    // SchemeRegistry with the image view's context cast to Activity. Any other URL
                    // opens through an ACTION_VIEW intent. Any exception, including a failed cast,
                    // is logged together with the URL.
                    AdAnalytics.trackAdEvent("ad_homepage_clk", String.valueOf(banner.getId()));
                    String url = banner.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        Uri uri = Uri.parse(url);
                        try {
                            if (url.startsWith("mtec")) {
                                //如果跳转过程中出现异常，打印一下url
                                SchemeRegistry.getInstance().dispatch((Activity) imageView.getContext(), uri);
                            } else {
                                //非mtec的链接采用原生方式
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                imageView.getContext().startActivity(intent);
                            }
                        } catch (Exception e) {
                            Debug.error(TAG, "--url:" + url + "--ex:" + e.getMessage());
                        }
                    }
                }
            });
            // Only page 0 looks in BannerCache. A hit sets the drawable directly and skips Glide
            // entirely; a miss picks a placeholder and falls through to a normal load.
            if (position == 0) {
                // 使用内存缓存的图片首次进入时渲染
                Drawable drawable = BannerCache.getInstance().getDrawable(banner.getPic());
                if (drawable != null) {
                    imageView.setImageDrawable(drawable);
                } else {
                    // 首次使用设定的placeholder，之后使用背景色
                    if (usePlaceholder && placeholderResId > 0) {
                        options.placeholder(placeholderResId);
                        usePlaceholder = false;
                    } else {
                        options.placeholder(backgroundColorRes);
                    }
                    needRefreshView = true;
                }
            } else {
                needRefreshView = true;
            }
            // Every page except a page 0 served from the cache is loaded through GlideLoader,
            // using the shared options and whatever placeholder they currently hold.
            if (needRefreshView) {
                GlideLoader.from(imageView).loadPath(banner.getPic(), options, null);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added and returned for this position.
            container.removeView((View) object);
        }
    }

    public interface OnBannerSelectedListener {
        void onBannerSelected(Banner banner);
    }

}
