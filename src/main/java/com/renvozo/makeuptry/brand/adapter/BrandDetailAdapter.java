/*
 * Binds a list of Product entries to either a product row or an empty placeholder row, choosing
 * the row from the product id. getItemViewType decides the type, getLayoutId maps that type to a
 * layout, and bindItem fills only product rows. Clicks on a product row or on its button both go
 * to the single ProductClickListener set through setListener.
 */
package com.renvozo.makeuptry.brand.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.adapter.ViewHolder;
import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeuptry.R;

import java.util.List;

/**
 * <p>
 * 品牌详情适配器
 * <br>
 *
 */
public class BrandDetailAdapter extends BaseListAdapter<Product> {

    /**
     * May stay null; each click handler checks it when the click happens, so a listener set after
     * binding still takes effect.
     */
    private ProductClickListener listener;

    /**
     * One set of Glide options shared by every icon load in this adapter.
     */
    private RequestOptions glideOptions = ImageOptions.defaultOptions();

    public BrandDetailAdapter(List<Product> data) {
        super(data);
    }

    // 视图类型: 1 为产品, 2 为空布局
    @Override
    public int getLayoutId(int viewType) {
        return viewType == 2 ? R.layout.try_makeup_all_empty_item : R.layout.try_makeup_brand_detail_item;
    }

    @Override
    public void bindItem(ViewHolder viewHolder, final int position, Product product) {
        // Rows of type 2 use the empty layout and get nothing bound.
        final int viewType = getItemViewType(position);
        if (viewType == 1) {
            boolean isHot;
            // is_hot arrives as a string: null or empty hides the hot tag, and otherwise only a
            // value that parses to 1 shows it, e.g. 0 hides and 1 shows.
            if (TextUtils.isEmpty(product.getIs_hot())) {
                isHot = false;
            } else {
                isHot = Integer.parseInt(product.getIs_hot()) == 1;
            }
            viewHolder.getView(R.id.tv_item_try_makeup_brand_detail_hot).setVisibility(isHot ? View.VISIBLE : View.GONE);


            GlideLoader.from((ImageView) viewHolder.getView(R.id.iv_item_try_makeup_brand_detail_icon)).load((Object) product.getDefault_pic(), glideOptions);

            viewHolder.setText(R.id.tv_item_try_makeup_brand_detail_name, product.getName());

            viewHolder.getView(R.id.btn_item_try_makeup_brand_detail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // position is captured when the row is bound, so at click time the product
                        // is read from dataList at that same index.
                        listener.onProductClick(dataList.get(position));
                    }
                }
            });

            viewHolder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onProductClick(dataList.get(position));
                    }
                }
            });

        }

    }


    public void setListener(ProductClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        Product product = dataList.get(position);
        long longId = product.getId();
        // Any positive id marks a real product row; an id of 0 or below selects the empty layout.
        if (longId > 0) {
            return 1;
        }
        return 2;
    }

    public interface ProductClickListener {
        void onProductClick(Product product);
    }
}
