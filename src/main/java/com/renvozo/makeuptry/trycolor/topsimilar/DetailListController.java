/*
 * Shows products as a vertical list of rows with picture, brand, name, shade and price, plus a
 * detail link that opens a product detail screen. The controller owns one list that its adapter
 * was built around. setProducts therefore refills that list in place and notifies the adapter,
 * instead of handing over a new list. Each refill also resizes the RecyclerView: with four or more
 * products it is capped at three and a half row heights, and with fewer it wraps its rows.
 */
package com.renvozo.makeuptry.trycolor.topsimilar;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.adapter.ViewHolder;
import com.renvozo.makeupcore.bean.TryColorMaterialProduct;
import com.renvozo.makeupcore.bean.trymakeup.TryMakeupDetailExtra;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupcore.widget.recyclerview.decoration.DividerItemDecoration;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;
import com.renvozo.makeuptry.R;
import com.renvozo.makeuptry.stats.TryOnStats;
import com.renvozo.makeuptry.trylist.subject.activity.TryMakeupProductDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class DetailListController {

    /**
     * Passed by reference to DetailAdapter in the constructor, so whatever this list holds is what
     * the adapter renders once it is notified.
     */
    private List<TryColorMaterialProduct> products = new ArrayList<>();
    private Context context;
    private RecyclerView recyclerView;
    private DetailAdapter adapter;
    private RequestOptions glideOptions = ImageOptions.optionsOf(R.color.color_ededed);

    /**
     * Sets up the given RecyclerView once. It gets a vertical linear layout, an adapter over the
     * shared list and a divider drawn from a drawable resource. Change animations are turned off
     * so notifyDataSetChanged redraws rows in place; the cast relies on the RecyclerView still
     * having a SimpleItemAnimator.
     */
    DetailListController(@NonNull RecyclerView recyclerView) {
        context = recyclerView.getContext();
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(new MTLinearLayoutManager(context, OrientationHelper.VERTICAL, false));
        adapter = new DetailAdapter(products);
        recyclerView.setAdapter(adapter);
        // The 1 here goes with the vertical layout above, while the thumbnail strip passes 0 with
        // its horizontal layout.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, 1);
        itemDecoration.setDrawable(context.getResources().getDrawable(R.drawable.try_makeup_color_top_detail_divider));
        recyclerView.addItemDecoration(itemDecoration);
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Returns the live backing list, not a copy, so callers see later refills, and any change they
     * make reaches the adapter's data.
     */
    @Nullable
    public List<TryColorMaterialProduct> getProducts() {
        return products;
    }

    /**
     * The list is always cleared first, so nothing from the previous call remains. Null or empty
     * input, as judged by ListUtils.isEmpty, leaves it empty.
     */
    public void setProducts(List<TryColorMaterialProduct> products) {
        this.products.clear();
        if (!ListUtils.isEmpty(products)) {
            this.products.addAll(products);
        }

        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        // Example: a 100px row dimension with 5 products gives (int)(100 * 3.5) = 350px, showing
        // three rows and half of a fourth; 3 products wrap to their rows.
        // TopPanelAnimator.computeExpandedHeight uses the same threshold of 4 and factor 3.5, so
        // the expand animation ends at this height; change both together.
        int countTh = 4;
        if (this.products.size() >= countTh) {
            int elemeHeight = context.getResources().getDimensionPixelOffset(R.dimen.try_makeup_color_top_detail_item_height);
            params.height = (int)(elemeHeight * 3.5f);
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Setting the params again is what makes the view request a new layout; changing
        // params.height alone would not.
        recyclerView.setLayoutParams(params);

        // A full refresh is used because the new list may differ in length and in every entry.
        adapter.notifyDataSetChanged();
    }

    private class DetailAdapter extends BaseListAdapter<TryColorMaterialProduct> {

        DetailAdapter(List<TryColorMaterialProduct> data) {
            super(data);
        }

        @Override
        public int getItemLayout(int viewType) {
            return R.layout.try_makeup_color_top_detail_item;
        }

        @Override
        public void convert(ViewHolder holder, int position, final TryColorMaterialProduct product) {
            // Null entries are skipped entirely, so a recycled row keeps whatever it showed when
            // last bound.
            if (product != null) {
                ImageView productIv = holder.getImageView(R.id.try_makeup_color_top_detail_product_iv);
                TextView brandTv = holder.getTextView(R.id.try_makeup_color_top_detail_brand_tv);
                TextView productTv = holder.getTextView(R.id.try_makeup_color_top_detail_product_tv);
                TextView colorTv = holder.getTextView(R.id.try_makeup_color_top_detail_color_tv);
                TextView priceTv = holder.getTextView(R.id.try_makeup_color_top_detail_price_tv);
                TextView detailTv = holder.getTextView(R.id.try_makeup_color_top_detail_detail_tv);

                // The cast to Object selects the generic load overload for whatever type getPic
                // returns.
                GlideLoader.from(productIv).load((Object) product.getPic(), glideOptions);

                brandTv.setText(product.getBrand_name());
                productTv.setText(product.getName());
                colorTv.setText(product.getColor_name());

                // Starts empty so that any exception while reading or converting the coin text
                // leaves the price blank. Html.fromHtml turns markup or entities into plain text,
                // which is joined to the price with a space; for example, a coin of "&yen;" and a
                // price of 99 give "¥ 99".
                String coinAndPrice = "";
                try {
                    String cs = product.getCoin();
                    String coinAndUnit = Html.fromHtml(cs).toString();
                    coinAndPrice = coinAndUnit + " " + product.getPrice();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                priceTv.setText(coinAndPrice);

                // The listener is replaced on every bind of a non-null product and captures that
                // product, so a recycled row opens the product it currently shows.
                detailTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The extra carries the product, color and category ids plus two flags. It
                        // is attached under TryMakeupDetailExtra.TAG for the detail activity to
                        // read.
                        TryMakeupDetailExtra extra = new TryMakeupDetailExtra();
                        extra.productId = product.getPro_uuid();
                        extra.colorId = product.getColor_uuid();
                        extra.categoryId = product.getCategory_id();
                        extra.hideButton = 1;
                        extra.isFromTryMakeup = true;

                        if (context != null) {
                            Intent intent = new Intent(context, TryMakeupProductDetailActivity.class);
                            intent.putExtra(TryMakeupDetailExtra.TAG, extra);
                            context.startActivity(intent);

                            // The click is reported only after the activity is started. It sends
                            // the category id, product id and color id with a fixed page label
                            // string.
                            TryOnStats.ProductClickEvent.track(product.getCategory_id(), "\u7acb\u5373\u8bd5\u8272\u9875",
                                    product.getProduct_id(), product.getColor_uuid());
                        }
                    }
                });
            }
        }
    }
}
