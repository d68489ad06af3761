/*
 * Shows products in a RecyclerView, at most six, each with a picture, a brand title, a name and a
 * delete icon. setProducts and removeProduct edit the adapter's own list. When that list would end
 * up empty, showDefaultProduct puts in one placeholder bean named "defaultProduct", which
 * bindProduct draws as a no-data image with its text and delete icon hidden. Taps on a row's
 * background or delete icon both reach the listener with the bound position. None of these methods
 * notify the RecyclerView, so redrawing after a change is left to the caller.
 */
package com.renvozo.makeupassistant.report.result.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renvozo.makeupassistant.AppResources;
import com.renvozo.makeupassistant.skindetector.repo.data.SkinProductBean;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.seine.util.Logger;

import java.util.ArrayList;

public class SkinProductAdapter extends RecyclerView.Adapter {
    private Context context;
    private OnProductClickListener listener;
    /**
     * Starts empty, so before setProducts runs getItemCount is 0 and no placeholder appears.
     */
    ArrayList<SkinProductBean> products = new ArrayList<>();
    private RequestOptions requestOptions;

    public SkinProductAdapter(Context context, OnProductClickListener listener) {
        this.context = context;
        this.listener = listener;
        requestOptions = ImageOptions.defaultOptions();
    }

    /**
     * The placeholder is recognised only by this name; a real product with the same name would be
     * treated as a placeholder too.
     */
    private void showDefaultProduct() {
        SkinProductBean productBean = new SkinProductBean();
        productBean.setName("defaultProduct");
        if (products == null) {
            products = new ArrayList<>();
        }
        products.clear();
        products.add(productBean);
    }

    @NonNull
    public ProductViewHolder createProductHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(AppResources.layout.skin_report_suggestion_recommend_product_item, null);
        return new ProductViewHolder(view);
    }

    /**
     * An out-of-range position removes nothing, but a list that becomes empty is always swapped
     * for the placeholder; a list that was already empty is left unchanged.
     */
    public void removeProduct(int position) {
        if (products != null && products.size() > 0) {
            if (position >= 0 && position < products.size()) {
                products.remove(position);
            }
            if (products.size() <= 0) {
                showDefaultProduct();
            }
        }
    }

    public void bindProduct(@NonNull ProductViewHolder holder, final int position) {
        // Matches the cap of six in getItemCount, so positions beyond it are never bound.
        if (products == null || position >= 6) {
            return;
        }
        final SkinProductBean bean = products.get(position);
        if (bean == null) {
            return;
        }
        Logger.log("SkinDetectorTag", " pic=" + bean.getPic());
        // Clearing the Glide target when there is no picture stops an earlier load for this reused
        // holder from filling it with another product's image.
        if (!TextUtils.isEmpty(bean.getPic())) {
            Glide.with(context).load(bean.getPic()).into(holder.imageView);
        } else {
            Glide.with(context).clear(holder.imageView);
            holder.imageView.setImageDrawable(null);
        }
        if (!TextUtils.isEmpty(bean.getBrand_name_en())) {
            holder.titleView.setText(bean.getBrand_name_en());
        } else {
            holder.titleView.setText(bean.getBrand_name());
        }
        // position is captured at bind time; after a removal, rows that were not bound again still
        // report their old index.
        holder.bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("defaultProduct".equals(bean.getName())) {
                    return;
                }
                if (listener != null) {
                    listener.onProductClick(position);
                }
            }
        });
        // For the placeholder this drawable is set after the Glide call above, and its delete
        // icon, name and title are hidden.
        if ("defaultProduct".equals(bean.getName())) {
            holder.deleteView.setVisibility(View.GONE);
            holder.contentView.setVisibility(View.GONE);
            holder.titleView.setVisibility(View.GONE);
            holder.imageView.setImageResource(AppResources.drawable.skin_report_suggestion_product_pic_no_data);
        } else {
            holder.contentView.setText(bean.getName());
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.contentView.setVisibility(View.VISIBLE);
            holder.titleView.setVisibility(View.VISIBLE);
        }
        // Delete sends the same onProductClick as a background tap, so the listener cannot tell
        // the two apart; on the placeholder the delete icon is hidden and the background tap
        // returns early, so neither fires.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onProductClick(position);
                }
            }
        });
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not seen; null or empty input shows the placeholder instead.
     */
    public void setProducts(ArrayList<SkinProductBean> products) {
        if (products == null || products.size() <= 0) {
            showDefaultProduct();
            return;
        }
        if (this.products == null) {
            this.products = new ArrayList<>();
        }
        this.products.clear();
        this.products.addAll(products);
    }

    // 最多展示 6 个商品
    @Override
    public int getItemCount() {
        // Returns min(size, 6): 8 products give 6, 3 give 3, and the placeholder alone gives 1.
        int i = 6;
        if (products == null) {
            return 0;
        }
        if (products.size() <= 6) {
            i = products.size();
        }
        return i;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createProductHolder, so this cast holds.
        bindProduct((ProductViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createProductHolder(parent, viewType);
    }

    public interface OnProductClickListener {
        void onProductClick(int i);
    }

    /**
     * Looks up the five child views once per inflated row, so binding does not search the view
     * tree again.
     */
    static class ProductViewHolder extends RecyclerView.ViewHolder {
        ImageView bgView;
        ImageView deleteView;
        ImageView imageView;
        TextView contentView;
        TextView titleView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            bgView = itemView.findViewById(AppResources.id.skin_report_suggestion_product_item_bg_iv);
            deleteView = itemView.findViewById(AppResources.id.skin_report_suggestion_product_item_delete);
            imageView = itemView.findViewById(AppResources.id.skin_report_suggestion_product_item_iv);
            titleView = itemView.findViewById(AppResources.id.skin_report_suggestion_product_item_title);
            contentView = itemView.findViewById(AppResources.id.skin_report_suggestion_product_item_content);
        }
    }
}
