/*
 * Binds each RecommendProductBean in the adapter's list to one product row. Each row gets the
 * product name, a fixed currency sign, the price text and a thumbnail loaded through GlideLoader,
 * with a round progress bar tracking the download. A look button hands the tapped item and its
 * position to an optional OnProductClickListener. The list passed to the constructor goes to the
 * base adapter and is read back as dataList, so the owner changes rows by editing that list and
 * notifying the adapter.
 */
package com.renvozo.makeupsenior.saveshare.ecommerce;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.adapter.ViewHolder;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeupcore.glide.progress.ProgressBarListener;
import com.renvozo.makeupcore.widget.RoundProgressBar;
import com.renvozo.makeupsenior.ResourceIds;
import com.renvozo.makeupsenior.saveshare.ecommerce.bean.RecommendProductBean;

import java.util.List;

public class ProductAdapter extends BaseListAdapter<RecommendProductBean> {
    private OnProductClickListener clickListener;
    /**
     * Built once in the constructor and reused for every row's image load, rather than being
     * created on each bind.
     */
    private RequestOptions requestOptions=null;


    public ProductAdapter(List<RecommendProductBean> dataList) {
        super(dataList);
        requestOptions=ImageOptions.defaultOptions();
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return ResourceIds.LayoutIds.save_share_product;
    }


    @Override
    public void convert(ViewHolder holder, final int position, final RecommendProductBean item) {
        holder.setText(ResourceIds.ViewIds.save_share_product_description_tv, item.getProduct_name());
        // The unit is always the escaped yen sign; it does not come from the item.
        holder.setText(ResourceIds.ViewIds.save_share_product_price_unit_tv, "\u00a5");
        holder.setText(ResourceIds.ViewIds.save_share_product_price_tv, item.getPrice());
        holder.getView(ResourceIds.ViewIds.save_share_product_look_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Reads the row from dataList at the position captured when the row was bound.
                    // With no listener set, the tap is ignored.
                    clickListener.onProductClick(dataList.get(position), position);
                }
            }
        });
        ImageView imageView = (ImageView) holder.getView(ResourceIds.ViewIds.save_share_product_iv);
        RoundProgressBar roundProgressBar = (RoundProgressBar) holder.getView(ResourceIds.ViewIds.save_share_recommend_item_pb);
        // The progress listener drives the row's RoundProgressBar while item.getImage() downloads.
        GlideLoader.from(imageView).load(item.getImage(),requestOptions,new ProgressBarListener(roundProgressBar));
    }

    public void setOnProductClickListener(OnProductClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnProductClickListener {
        void onProductClick(RecommendProductBean productBean, int position);
    }
}
