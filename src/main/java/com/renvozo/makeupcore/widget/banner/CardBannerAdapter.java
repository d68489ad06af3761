package com.renvozo.makeupcore.widget.banner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Cards of a {@link CardBannerView}: each page shows the picture of an item and takes
 * widthRatio of the banner's width, so the next card peeks in. A subclass says where the
 * pictures come from and what a tap does ({@link ItemCallback}).
 */
public abstract class CardBannerAdapter<T> extends PagerAdapter implements ViewPager.OnPageChangeListener {

    /** Picture and tap of a card. */
    public interface ItemCallback {
        String getImageUrl(int position);

        void onItemClick(int position);
    }

    protected final CardBannerView bannerView;
    protected final Context context;
    protected List<T> dataList;
    private final float widthRatio;
    private ItemCallback itemCallback;

    public CardBannerAdapter(CardBannerView bannerView, List<T> dataList, float widthRatio) {
        this.bannerView = bannerView;
        this.context = bannerView.getContext();
        this.dataList = dataList;
        this.widthRatio = widthRatio;
    }

    public abstract ItemCallback createItemCallback();

    private ItemCallback callback() {
        if (itemCallback == null) {
            itemCallback = createItemCallback();
        }
        return itemCallback;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public float getPageWidth(int position) {
        return widthRatio;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String url = callback().getImageUrl(position);
        Glide.with(context).load(url).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback().onItemClick(position);
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
