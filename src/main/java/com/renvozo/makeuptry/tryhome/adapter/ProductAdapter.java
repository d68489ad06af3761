/*
 * Binds products to the home screen's recommendation items. Each item shows the product's name,
 * brand name and default picture, and gets a fixed width of the screen width divided by 2.5, so
 * about two and a half items fit across the screen.
 */
package com.renvozo.makeuptry.tryhome.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.adapter.ViewHolder;
import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeuptry.R;

import java.util.List;

public class ProductAdapter extends BaseListAdapter<Product> {

    private int itemWidth;

    private RequestOptions glideOptions = ImageOptions.defaultOptions();

    public ProductAdapter(List<Product> products) {
        super(products);
        // Worked through: a 1080 px wide screen gives 1080 / 2.5 = 432 px per item, truncated to
        // an int.
        itemWidth = (int) (DensityUtil.getScreenWidth() / 2.5f);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.try_makeup_home_recommend_item;
    }

    @Override
    public void bindItem(ViewHolder holder, int position, Product item) {
        // Null entries leave the recycled view as it was bound before.
        if (item == null) {
            return;
        }
        LinearLayout root = (LinearLayout) holder.getView(R.id.try_home_header_recommend_root);
        // The width is set again on every bind, because item views are recycled.
        root.getLayoutParams().width = itemWidth;
        holder.setText(R.id.try_home_header_recommend_name_tv, item.getName());
        holder.setText(R.id.try_home_header_recommend_brand_tv, item.getBrand_name());
        GlideLoader.from((ImageView) holder.getView(R.id.try_home_header_recommend_picture_iv)).load((Object) item.getDefault_pic(),
                glideOptions);
    }

}
