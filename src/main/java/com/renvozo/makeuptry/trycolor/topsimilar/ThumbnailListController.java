/*
 * Shows the same products as a horizontal strip of pictures with no per-row controls. It keeps one
 * list that its adapter was built on, refills it in place in setProducts and then redraws the
 * whole strip. Taps are not handled here: whoever calls setOnItemClickListener decides what a tap
 * does, and TopPanelAnimator uses it to toggle the panel.
 */
package com.renvozo.makeuptry.trycolor.topsimilar;

import android.content.Context;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.adapter.ViewHolder;
import com.renvozo.makeupcore.bean.TryColorMaterialProduct;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupcore.widget.recyclerview.decoration.DividerItemDecoration;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;
import com.renvozo.makeuptry.R;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailListController {

    private List<TryColorMaterialProduct> products = new ArrayList<>();
    private ThumbnailAdapter adapter;
    private RequestOptions glideOptions = ImageOptions.optionsOf(R.color.color_ededed);

    /**
     * Same setup as the detail list but horizontal, with a divider built with 0 and its own
     * drawable. Change animations are turned off so refreshes redraw pictures in place.
     */
    ThumbnailListController(RecyclerView recyclerView) {
        Context context = recyclerView.getContext();
        recyclerView.setLayoutManager(new MTLinearLayoutManager(context, OrientationHelper.HORIZONTAL, false));
        adapter = new ThumbnailAdapter(products);
        recyclerView.setAdapter(adapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, 0);
        itemDecoration.setDrawable(context.getResources().getDrawable(R.drawable.try_makeup_color_top_thumbnail_divider));
        recyclerView.addItemDecoration(itemDecoration);
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Hands the listener to the adapter, which reports the tapped view and its position.
     */
    public void setOnItemClickListener(BaseListAdapter.OnItemClickListener clickListener) {
        adapter.setOnItemClickListener(clickListener);
    }

    /**
     * The list is cleared first, so nothing from a previous material remains, and null or empty
     * input leaves the strip empty. Unlike DetailListController, this does not change the view's
     * height.
     */
    public void setProducts(List<TryColorMaterialProduct> products) {
        this.products.clear();
        if (!ListUtils.isEmpty(products)) {
            this.products.addAll(products);
        }
        adapter.notifyDataSetChanged();
    }

    private class ThumbnailAdapter extends BaseListAdapter<TryColorMaterialProduct> {

        ThumbnailAdapter(List<TryColorMaterialProduct> data) {
            super(data);
        }

        @Override
        public int getItemLayout(int viewType) {
            return R.layout.try_makeup_color_top_thumbnail_item;
        }

        @Override
        public void convert(ViewHolder holder, int position, TryColorMaterialProduct product) {
            // Rows for null entries are not rebound and keep the picture they showed before.
            if (product != null) {
                ImageView iv = holder.getImageView(R.id.try_makeup_color_top_thumb_item_iv);
                GlideLoader.from(iv).load((Object) product.getPic(), glideOptions);
            }
        }
    }
}
