/*
 * Nested vertical list of the products tried for one history entry. Each row shows a picture, a
 * name and a price, with optional buy and try buttons. setData refills the list held by SkuAdapter
 * and rebinds every row. The buy button opens the product URL in the common web view. The try
 * button passes pid and cid to TryMakeupBridge, with the view's context cast to Activity.
 */
package com.renvozo.usercenter.cosmeticbag.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.library.util.res.ResourceDirs;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeupcore.modular.bridge.AppModuleBridge;
import com.renvozo.makeupcore.modular.bridge.TryMakeupBridge;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;
import com.renvozo.usercenter.R;
import com.renvozo.usercenter.cosmeticbag.bean.CosmeticHistorySkuBean;

import java.util.ArrayList;
import java.util.List;

public class CosmeticBagProductItemRecyclerView extends RecyclerView {

    private SkuAdapter skuAdapter;
    /**
     * Shared with SkuAdapter. setData changes its contents but never replaces the list, so the
     * adapter always sees the current products.
     */
    private List<CosmeticHistorySkuBean> skus;

    private RequestOptions glideOptions;

    public CosmeticBagProductItemRecyclerView(Context context) {
        super(context);
        skus = new ArrayList<>();
        initView(context);
    }

    public CosmeticBagProductItemRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        skus = new ArrayList<>();
        initView(context);
    }

    private void initView(Context context) {
        // The picture load options are built once and reused for every row.
        glideOptions = ImageOptions.optionsOf(0);
        MTLinearLayoutManager linearLayoutManager = new MTLinearLayoutManager(context);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        setLayoutManager(linearLayoutManager);

        skuAdapter = new SkuAdapter(skus);
        setAdapter(skuAdapter);

        ((SimpleItemAnimator) getItemAnimator())
                .setSupportsChangeAnimations(false);
    }

    /**
     * A null list clears all rows.
     */
    public void setData(List<CosmeticHistorySkuBean> skuBeans) {
        skus.clear();
        if (skuBeans != null) {
            skus.addAll(skuBeans);
        }
        skuAdapter.notifyDataSetChanged();
    }

    private class SkuAdapter extends BaseListAdapter<CosmeticHistorySkuBean> {

        SkuAdapter(List<CosmeticHistorySkuBean> data) {
            super(data);
        }

        @Override
        public int getLayoutId(int pos) {
            return R.layout.cosmetic_bag_product_item_layout;
        }

        @Override
        public void bindView(ViewHolder holder, int pos, final CosmeticHistorySkuBean sku) {
            // A null item returns before any view is touched, so a recycled holder keeps whatever
            // the previous row left in it.
            if (sku == null) {
                return;
            }
            View line = holder.getView(R.id.cosmetic_bag_product_item_line);
            // Only the first row hides its divider, so a line shows only between two products.
            if (pos == 0) {
                line.setVisibility(GONE);
            } else {
                line.setVisibility(VISIBLE);
            }

            ImageView productPicIv = holder.getImageView(R.id.cosmetic_bag_product_item_pic_iv);
            TextView productNameTv = holder.getTextView(R.id.cosmetic_bag_product_item_name_tv);
            TextView productPriceTv = holder.getTextView(R.id.cosmetic_bag_product_item_price_tv);
            TextView productPurchaseTv = holder.getTextView(R.id.cosmetic_bag_product_item_purchase_tv);
            TextView productTryTv = holder.getTextView(R.id.cosmetic_bag_product_item_try_tv);

            // The buy button shows only when the product has a URL, and the try button only when
            // it has a pid. Either one hidden here stays clickable code but cannot be tapped.
            if (!TextUtils.isEmpty(sku.getUrl())) {
                productPurchaseTv.setVisibility(VISIBLE);
            } else {
                productPurchaseTv.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(sku.getPid())) {
                productTryTv.setVisibility(VISIBLE);
            } else {
                productTryTv.setVisibility(GONE);
            }

            // Brand, name and colour fill the name string resource, in that order.
            final String productName = String.format(ResourceDirs.getString(R.string.cosmetic_bag_try_item_product_name),
                    sku.getBrandName(), sku.getName(), sku.getColorName());

            String productPrice = "";
            // Html.fromHtml turns entities in the coin text into characters, e.g. coin "&#165;"
            // and price "99" give "¥ 99". Any exception leaves the price empty.
            try {
                productPrice = Html.fromHtml(sku.getCoin()).toString()
                        + " " + sku.getPrice();
            } catch (Exception e) {
                e.printStackTrace();
            }

            GlideLoader.from(productPicIv)
                    .load((Object) sku.getPicture(), glideOptions);

            productNameTv.setText(productName);
            productPriceTv.setText(productPrice);

            // Each click listener is set again on every bind and captures this row's sku, so a
            // recycled row acts on the product it now shows.
            productPurchaseTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() != null) {
                        final CommonWebViewExtra extra = new CommonWebViewExtra();
                        extra.mUrl = sku.getUrl();
                        final Intent intent = AppModuleBridge.getCommonWebIntent(getContext(), extra);
                        getContext().startActivity(intent);
                    }
                }
            });

            productTryTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() != null) {
                        // The view's context must be an Activity, or this cast throws
                        // ClassCastException.
                        TryMakeupBridge.cosmeticProductTry((Activity) getContext(),
                                sku.getPid(), sku.getCid());
                    }
                }
            });
        }
    }
}
