/*
 * Binds brands to list items, showing each brand's name and its logo loaded through Glide with the
 * shared default image options.
 */
package com.renvozo.makeuptry.tryhome.adapter;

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
    private RequestOptions glideOptions = null;

    public BrandAdapter(List<Brand> brands) {
        super(brands);
        // Built once here and reused for every bound item.
        this.glideOptions = ImageOptions.defaultOptions();
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.try_makeup_brand_item;
    }

    @Override
    public void bindItem(ViewHolder holder, int position, Brand brand) {
        holder.setText(R.id.tv_item_trymakeup_brand_name, brand.getName());
        // The logo is cast to Object to select the load overload that takes only a source and
        // options.
        GlideLoader.from(
                (ImageView) holder.getView(R.id.civ_item_trymakeup_brand_logo)).load((Object) brand.getLogo(),
                glideOptions);
    }

}
