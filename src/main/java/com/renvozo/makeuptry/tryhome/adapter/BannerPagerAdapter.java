/*
 * Adapts a list of banners to BannerView. Each page is an image loaded through Glide with a
 * progress bar. Page selections and debounced clicks are forwarded to an optional
 * BannerClickListener with the banner's index in the list.
 */
package com.renvozo.makeuptry.tryhome.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.bean.TryMakeupBanner;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeupcore.glide.progress.ProgressBarListener;
import com.renvozo.makeupcore.widget.RoundProgressBar;
import com.renvozo.makeupcore.widget.banner.BannerView;
import com.renvozo.makeuptry.R;

import java.util.List;

public class BannerPagerAdapter extends BannerView.BaseBannerAdapter {
    private List<TryMakeupBanner> banners;
    private LayoutInflater inflater;
    private RequestOptions glideOptions = null;
    private BannerClickListener listener;

    public BannerPagerAdapter(List<TryMakeupBanner> data,
                              BannerClickListener listener) {
        this.banners = data;
        this.listener = listener;
        initGlide();
    }

    @Override
    public int getCount() {
        // A null list counts as no pages.
        return banners == null ? 0 : banners.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The position is wrapped onto the list, so an index past the end repeats the banners:
        // with 3 banners, position 4 shows banner 1.
        View itemView = createPageView(container, position % getCount());
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onPageScrollStateChanged(int pos) {

    }

    private View createPageView(ViewGroup container, final int position) {
        // Created lazily from the first container's context, because the constructor receives
        // none.
        if (inflater == null) {
            inflater = LayoutInflater.from(container.getContext());
        }
        TryMakeupBanner banner = banners.get(position);
        // Inflated without a parent, because instantiateItem adds the view to the container
        // itself.
        View itemView = inflater.inflate(R.layout.try_makeup_banner_item, null, false);
        ImageView imageView = itemView.findViewById(R.id.iv_item_miji_banner);
        RoundProgressBar progressBar = itemView.findViewById(R.id.pb_item_miji_banner);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks that come within 500 ms of the previous one are dropped, so one tap
                // cannot fire the listener twice.
                if (MTBaseActivity.isFastClick(500L)) {
                    return;
                }
                // position is already the wrapped list index, so the listener receives an index
                // into the banner data.
                onPageClicked(position);
            }
        });
        // The progress bar listener shows the loading progress of this page's picture.
        GlideLoader.from(imageView).load(banner.getPic(), glideOptions, new ProgressBarListener(
                progressBar));
        return itemView;
    }

    private void initGlide() {
        glideOptions = ImageOptions.defaultOptions();
    }

    @Override
    public void onPageScrolled(int position, float offset, int moveCount) {

    }

    @Override
    public void onPageSelected(int position) {
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    private void onPageClicked(int position) {
        if (listener != null) {
            listener.onPageClick(position);
        }
    }

    public interface BannerClickListener {
        void onPageClick(int pos);

        void onPageSelected(int pos);
    }

}
