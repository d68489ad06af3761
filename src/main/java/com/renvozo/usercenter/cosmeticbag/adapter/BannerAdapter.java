/*
 * Supplies banner pages to a BannerView pager. Each page inflates a banner layout, loads the
 * banner picture with a round progress bar, and sends clicks and page selections to an
 * OnBannerActionListener. The list passed to the constructor is held rather than copied, and is
 * read by index each time a page is built or selected. instantiateItem folds the pager position
 * onto the list with a modulo, so positions past the list size reuse the same banners in a cycle.
 */
package com.renvozo.usercenter.cosmeticbag.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.bean.Banner;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeupcore.glide.progress.ProgressBarListener;
import com.renvozo.makeupcore.widget.RoundProgressBar;
import com.renvozo.makeupcore.widget.banner.BannerView;
import com.renvozo.usercenter.R;

import java.util.List;

public class BannerAdapter extends BannerView.Adapter {

    private List<Banner> banners;
    private LayoutInflater inflater;
    private RequestOptions requestOptions = null;
    /**
     * May be null; both the click handler and onPageSelected check for that before calling it.
     */
    private OnBannerActionListener listener;

    public BannerAdapter(List<Banner> banners, OnBannerActionListener listener) {
        this.banners = banners;
        this.listener = listener;

        initRequestOptions();
    }

    /**
     * Builds the page for list index pos. The inflater is created from the first parent's context
     * and then reused. Inflating with a null root and attach set to false leaves the view
     * detached, so instantiateItem must add it to the container itself.
     */
    private View createPageView(ViewGroup parent, int pos) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        final Banner banner = this.banners.get(pos);
        View page = inflater.inflate(R.layout.cosmetic_bag_banner_item, null, false);

        ImageView imageView = (ImageView) page.findViewById(R.id.cosmetic_bag_banner_item_iv);
        RoundProgressBar progressBar = (RoundProgressBar) page.findViewById(R.id
                .cosmetic_bag_banner_item_rpb);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that isFastClick(500L) reports as too fast is dropped. A null banner or
                // a missing listener also ends the click silently.
                if (!MTBaseActivity.isFastClick(500L) && null != banner) {
                    if (listener != null) {
                        listener.onBannerClick(banner);
                    }
                }
            }
        });

        GlideLoader.from(imageView)
                .load(banner.getPic(), requestOptions, new ProgressBarListener(progressBar));

        return page;
    }

    private void initRequestOptions() {
        requestOptions = ImageOptions.defaultOptions();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Out-of-range positions are ignored here rather than wrapped with a modulo as in
        // instantiateItem.
        if (position < 0 || position >= banners.size()) {
            return;
        }

        Banner banner = this.banners.get(position);
        if (banner != null && listener != null) {
            listener.onBannerSelected(banner);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return null == banners ? 0 : banners.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // With 3 banners, pager position 7 shows banner 7 % 3 = 1.
        int realPosition = position % getCount();
        final View pageView = createPageView(container, realPosition);
        container.addView(pageView);
        return pageView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key object, so a reference
        // comparison matches a view to its page.
        return (view == object);
    }

    /**
     * Receives banner clicks and page selections; neither method is called with a null banner.
     */
    public interface OnBannerActionListener {
        void onBannerClick(@NonNull Banner banner);

        void onBannerSelected(@NonNull Banner banner);
    }
}
