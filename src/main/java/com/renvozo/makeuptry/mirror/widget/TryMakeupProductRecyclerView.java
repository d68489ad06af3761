/*
 * Shows a horizontal strip of product thumbnails with download and selection state for each item.
 * With no data it holds five placeholder rows, all the same emptyProduct instance with id "-1",
 * which show only the image area. setData replaces the rows, setCurrentProduct marks one product,
 * and refreshItem rebinds a single row. While that product is downloading, refreshItem sends an
 * "UPDATE_PROGRESS" payload so only the progress ring changes. Download state is read from
 * DownloadStates on each bind, and row taps go to whatever listener the caller sets through
 * setOnItemClickListener.
 */
package com.renvozo.makeuptry.mirror.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.adapter.ViewHolder;
import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeupcore.widget.CommonRecyclerView;
import com.renvozo.makeupcore.widget.RoundProgressBar;
import com.renvozo.makeupcore.widget.recyclerview.decoration.DividerItemDecoration;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;
import com.renvozo.makeuptry.R;

import java.util.ArrayList;
import java.util.List;

/**
 * TryMakeupProductRecyclerView 彩妆单品列表，支持两种状态：空白状态、单品状态
 */
public class TryMakeupProductRecyclerView extends CommonRecyclerView {
    /**
     * Shared with ProductAdapter; changed in place and never reassigned.
     */
    private List<Product> products = new ArrayList<>();
    /**
     * Selected product. updateItemState matches it to rows by identity, while indexOf finds its
     * scroll position by equals.
     */
    private Product currentProduct;

    private Product emptyProduct = new Product();
    private ProductAdapter adapter;
    private RequestOptions placeholder;

    public TryMakeupProductRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Adds the same object five times, so indexOf on it returns 0 and all five rows draw
     * identically.
     */
    private void addEmptyItem() {
        emptyProduct.setProduct_id("-1");
        for (int i = 0; i < 5; i++) {
            products.add(emptyProduct);
        }
    }

    private void initView(Context context) {
        if (!isInEditMode()) {
            placeholder = ImageOptions.optionsOf(R.color.color_ededed);
        }
        setLayoutManager(new MTLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        addEmptyItem();

        adapter = new ProductAdapter(products);
        setAdapter(adapter);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(
                context, 0);
        itemDecoration.setDrawable(context.getResources().getDrawable(
                R.drawable.try_makeup_product_list_item_divider_shape));
        addItemDecoration(itemDecoration);

        // The cast assumes the default item animator. With change animations off, rows rebound by
        // refreshItem update without cross-fading.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
    }

    /**
     * Bounds-checked lookup that returns null instead of throwing for any position outside
     * 0..size-1, including RecyclerView's NO_POSITION of -1.
     */
    public Product getProduct(int position) {
        if (position >= 0 && position < products.size()) {
            return products.get(position);
        }
        return null;
    }

    /**
     * Does nothing if the product isn't in the list, matched by equals. Example: a downloading
     * product at position 3 gets notifyItemChanged(3, "UPDATE_PROGRESS"), so only its progress
     * views are touched. In any other state no payload is sent.
     */
    public void refreshItem(Product product) {
        int position = products.indexOf(product);
        if (position != -1) {
            Object payloads = null;
            if (DownloadStates.getDownloadState(product) == DownloadState.DOWNLOADING) {
                payloads = "UPDATE_PROGRESS";
            }
            adapter.notifyItemChanged(position, payloads);
        }
    }

    @Nullable
    public Product getCurrentProduct() {
        return this.currentProduct;
    }

    /**
     * Scrolls only when the product is present, but always redraws every row so the old selection
     * mark is cleared. Passing null deselects all rows.
     */
    public void setCurrentProduct(Product product) {
        this.currentProduct = product;
        if (currentProduct != null) {
            int position = products.indexOf(currentProduct);
            if (position != -1) {
                scrollToPosition(position);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A null or empty list falls back to the five placeholders. The current product is kept, and
     * if it is in the new list the strip scrolls to it.
     */
    public void setData(List<Product> products) {
        this.products.clear();

        if (products != null) {
            this.products.addAll(products);
        }

        if (this.products.isEmpty()) {
            addEmptyItem();
        }

        if (currentProduct != null) {
            int position = this.products.indexOf(currentProduct);
            if (position != -1) {
                scrollToPosition(position);
            }
        }

        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(BaseListAdapter.OnItemClickListener l) {
        adapter.setOnItemClickListener(l);
    }

    private class ProductAdapter extends BaseListAdapter<Product> {

        ProductAdapter(List<Product> dataSet) {
            super(dataSet);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.try_makeup_product_list_series_item;
        }

        @Override
        public void convert(ViewHolder vh, int position, Product item) {
            if (null != item) {
                // The tag holds the product id, which is "-1" for placeholders.
                vh.getConvertView().setTag(item.getProduct_id());
                ImageView iv = vh.getImageView(R.id.try_makeup_product_list_series_item_picture_iv);
                // The image is loaded for every row, placeholders included, with the grey
                // placeholder options from initView.
                GlideLoader.from(iv).load(item.getDefault_pic(), placeholder);

                ImageView selectIv = vh.getImageView(R.id.try_makeup_product_list_series_item_select_iv);
                ImageView downLoadIv = vh.getImageView(R.id.try_makeup_product_list_series_item_download_iv);
                RoundProgressBar progressRadialBar = (RoundProgressBar) vh.getView(R.id.try_makeup_product_list_series_item_progress_rpb);
                ImageView progressIv = vh.getImageView(R.id.try_makeup_product_list_series_item_rpb_mask);
                updateItemState(item, selectIv, downLoadIv, progressRadialBar, progressIv);
            }
        }

        @Override
        public void convert(ViewHolder vh, int position, Product item, @NonNull List<Object> payloads) {
            super.convert(vh, position, item, payloads);
            for (Object payload : payloads) {
                if (payload.equals("UPDATE_PROGRESS")) {
                    ImageView selectedIv = vh.getImageView(R.id.try_makeup_product_list_series_item_select_iv);
                    ImageView downLoadIv = (ImageView) vh.getView(R.id.try_makeup_product_list_series_item_download_iv);
                    RoundProgressBar progressRPB = (RoundProgressBar) vh.getView(R.id.try_makeup_product_list_series_item_progress_rpb);
                    selectedIv.setVisibility(GONE);
                    downLoadIv.setVisibility(GONE);
                    progressRPB.setVisibility(VISIBLE);
                    progressRPB.setProgress(DownloadStates.getProgress(item));
                }
            }
        }

        /**
         * Sets the visibility of the four overlay views from the product's download state;
         * placeholders (id "-1") hide all of them.
         */
        private void updateItemState(Product item,
                                     @NonNull ImageView selectedIv,
                                     @NonNull ImageView downLoadIv,
                                     @NonNull RoundProgressBar progressRadialBar,
                                     @NonNull ImageView maskIv) {
            if ("-1".equals(item.getProduct_id())) {
                selectedIv.setVisibility(GONE);
                downLoadIv.setVisibility(GONE);
                progressRadialBar.setVisibility(GONE);
                maskIv.setVisibility(GONE);
            } else {
                DownloadState downloadState = DownloadStates.getDownloadState(item);
                // maskIv shows only in DOWNLOADING; INIT, FINISH and placeholders hide it. Any
                // other state changes nothing.
                switch (downloadState) {
                    case INIT:
                        selectedIv.setVisibility(GONE);
                        downLoadIv.setVisibility(VISIBLE);
                        progressRadialBar.setVisibility(GONE);
                        maskIv.setVisibility(GONE);
                        break;
                    case DOWNLOADING:
                        selectedIv.setVisibility(GONE);
                        downLoadIv.setVisibility(GONE);
                        progressRadialBar.setVisibility(VISIBLE);
                        maskIv.setVisibility(VISIBLE);
                        progressRadialBar.setProgress(DownloadStates.getProgress(item));
                        break;
                    case FINISH:
                        selectedIv.setVisibility(VISIBLE);
                        progressRadialBar.setVisibility(GONE);
                        downLoadIv.setVisibility(GONE);
                        maskIv.setVisibility(GONE);
                        break;
                    default:
                        break;
                }

                // Runs after the switch and overrides its choice for selectedIv. The mark shows
                // only for the identical currentProduct object once its download is FINISH, so a
                // finished but unselected product ends with all overlays hidden.
                if (currentProduct == item && downloadState == DownloadState.FINISH) {
                    // 选中该项，显示覆盖色
                    selectedIv.setVisibility(VISIBLE);
                } else {
                    // 不选中该项，隐藏覆盖色
                    selectedIv.setVisibility(GONE);
                }
            }
        }
    }
}
