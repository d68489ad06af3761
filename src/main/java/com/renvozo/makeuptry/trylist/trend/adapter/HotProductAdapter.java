/*
 * Binds each Product in the list to one hot-product row, using one layout for every view type.
 * Name, hot title and brand name fill three text views. The brand logo and product picture load
 * through GlideLoader with options shared by every row, and the picture's load progress drives the
 * round progress bar in the same row.
 */
package com.renvozo.makeuptry.trylist.trend.adapter;

import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.adapter.ViewHolder;
import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeupcore.glide.progress.ProgressBarListener;
import com.renvozo.makeupcore.widget.RoundProgressBar;
import com.renvozo.makeuptry.R;

import java.util.List;

public class HotProductAdapter extends BaseListAdapter<Product> {
    /**
     * Built once in the constructor and reused for both image loads of every row.
     */
    private RequestOptions glideOptions;

    public HotProductAdapter(List<Product> dataList) {
        super(dataList);
        glideOptions = ImageOptions.defaultOptions();
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.try_makeup_hot_item;
    }

    @Override
    public void convert(ViewHolder holder, int position, Product product) {
        // A null entry skips binding entirely, so the row's views keep whatever they held before.
        if (product != null) {
            holder.setText(R.id.tv_item_try_makeup_hot_product_name, product.getName());
            holder.setText(R.id.tv_item_try_makeup_hot_product_detail, product.getHot_title());
            holder.setText(R.id.tv_item_try_makeup_hot_brand_name, product.getBrand_name());
            ImageView brandLogoView = (ImageView) holder.getView(R.id.civ_item_try_makeup_hot_brand_ic);
            ImageView productPicView = (ImageView) holder.getView(R.id.iv_item_try_makeup_hot_image);
            RoundProgressBar progressBar = (RoundProgressBar) holder.getView(R.id.pb_item_try_makeup_recommend_image);

            GlideLoader.from(brandLogoView).load(product.getBrand_logo(), glideOptions);
            // Unlike the logo, the picture goes through loadPath with a ProgressBarListener, so
            // this row's progress bar follows the picture load.
            GlideLoader.from(productPicView).loadPath(product.getDefault_pic(), glideOptions, new ProgressBarListener(progressBar));
        }
    }
}
