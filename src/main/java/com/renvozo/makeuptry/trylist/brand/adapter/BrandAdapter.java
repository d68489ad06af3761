/*
 * Binds each Brand to a single row layout, showing its name and loading its logo through
 * GlideLoader.
 */
package com.renvozo.makeuptry.trylist.brand.adapter;

import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.adapter.ViewHolder;
import com.renvozo.makeupcore.bean.Brand;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeuptry.R;

import java.util.List;

public class BrandAdapter extends BaseListAdapter<Brand> {

    /**
     * Built once per adapter and reused for every row's logo load.
     */
    private RequestOptions imageOptions = ImageOptions.defaultOptions();

    public BrandAdapter(List<Brand> brands) {
        super(brands);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.try_makeup_brand_list_item;
    }

    @Override
    public void convert(ViewHolder holder, int position, Brand brand) {
        holder.setText(R.id.tv_item_try_makeup_brand_name, brand.getName());
        // Loads into the row's own ImageView, so a recycled row requests the logo of the brand now
        // bound to it.
        GlideLoader.from((ImageView) holder.getView(R.id.civ_item_try_makeup_brand_logo)).load((Object) brand.getLogo(), imageOptions);
    }
}
