/*
 * Shows the shapes available for a product as a horizontal strip and tracks one selected shape. It
 * works like the shade strip: a single id -1 placeholder stays until setShapes supplies data,
 * resetToPlaceholder restores it and clear empties the list. Thumbnails load either as a resource
 * id or as an image address, chosen by the category of the product passed to setSelectProduct, so
 * that product should be set before rows bind. A tap selects the shape, redraws all rows, centres
 * the tapped one and reports it through OnShapeClickListener.
 */
package com.renvozo.makeuptry.mirror.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.adapter.ViewHolder;
import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.bean.ProductShape;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupcore.widget.CommonRecyclerView;
import com.renvozo.makeupcore.widget.recyclerview.RecyclerViewScrollUtils;
import com.renvozo.makeupcore.widget.recyclerview.decoration.DividerItemDecoration;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;
import com.renvozo.makeuptry.R;

import java.util.ArrayList;
import java.util.List;

/**
 * TryMakeupShapeRecyclerView 彩妆形状列表
 */
public class TryMakeupShapeRecyclerView extends CommonRecyclerView {
    private List<ProductShape> shapes = new ArrayList<>();

    /**
     * Position of the default selection set by setShapes; the tap handler doesn't change it.
     */
    private int selectedIndex = -1;
    private ProductShape selectedShape;
    private ProductShape emptyShape = new ProductShape();

    private ShapeAdapter adapter;
    private OnShapeClickListener shapeClickListener;
    private RequestOptions placeholder;
    /**
     * Decides how ShapeAdapter loads thumbnails; clear and resetToPlaceholder set it back to null.
     */
    private Product selectedProduct;
    BaseListAdapter.OnItemClickListener itemClickListener = new BaseListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            if (!isDoubleClick(500)) {
                if (shapes != null && shapes.size() > position && position >= 0) {
                    // The field is set from the tapped row before the placeholder check. Only a
                    // real shape triggers the redraw, the centring and the callback.
                    selectedShape = shapes.get(position);
                    if (selectedShape != null && -1 != selectedShape.getId()) {
                        // Redraws every row, since taps don't track the previous position that two
                        // notifyItemChanged calls would need.
                        adapter.notifyDataSetChanged();

                        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
                        RecyclerViewScrollUtils.scrollToCenter(layoutManager, TryMakeupShapeRecyclerView.this, position);

                        if (shapeClickListener != null) {
                            shapeClickListener.onShapeClick(selectedShape);
                        }
                    }
                }
            }
        }
    };

    public TryMakeupShapeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        if (!isInEditMode()) {
            placeholder = ImageOptions.optionsOf(R.color.color_ededed);
        }
        setLayoutManager(new MTLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        addEmptyItem();

        adapter = new ShapeAdapter(shapes);
        adapter.setOnItemClickListener(itemClickListener);
        setAdapter(adapter);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, 0);
        itemDecoration.setDrawable(context.getResources().getDrawable(R.drawable.try_makeup_product_list_item_divider_shape));
        addItemDecoration(itemDecoration);

        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
    }

    private void addEmptyItem() {
        emptyShape.setId(-1);
        shapes.add(emptyShape);
    }

    public void clear() {
        shapes.clear();
        selectedShape = null;
        selectedProduct = null;
        selectedIndex = -1;
        adapter.notifyDataSetChanged();
    }

    /**
     * Uses the same selection rule as the shade strip: null or empty input is ignored, a
     * defaultShape found by equals is selected, and otherwise index 0 is selected. Here the stored
     * selection is the defaultShape argument itself, and convert marks rows by identity.
     */
    public void setShapes(List<ProductShape> shapes, @Nullable ProductShape defaultShape) {
        if (!ListUtils.isEmpty(shapes)) {
            this.shapes.clear();
            selectedShape = null;
            selectedIndex = -1;

            this.shapes.addAll(shapes);

            // 寻找用户选取的形状
            if (defaultShape != null) {
                int defaultIndex = this.shapes.indexOf(defaultShape);
                if (defaultIndex != -1) {
                    selectedShape = defaultShape;
                    selectedIndex = defaultIndex;
                }
            }

            // 找不到用户选取的形状，则默认选取第一个
            if (selectedShape == null && this.shapes.size() > 0) {
                selectedIndex = 0;
                selectedShape = this.shapes.get(selectedIndex);
            }

            // 滚动到选中项所在位置
            scrollToPosition(selectedIndex);

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Linear search that returns the first shape with the id. Negative ids return null at once, so
     * the -1 placeholder can't be found.
     */
    @Nullable
    public ProductShape getShapeById(long id) {
        if (id < 0 || ListUtils.isEmpty(shapes)) {
            return null;
        }

        for (ProductShape shape : shapes) {
            if (shape.getId() == id) {
                return shape;
            }
        }

        return null;
    }

    public void resetToPlaceholder() {
        shapes.clear();
        selectedShape = null;
        selectedProduct = null;
        selectedIndex = -1;

        addEmptyItem();
        adapter.notifyDataSetChanged();
    }

    public ProductShape getCurrentProductShape() {
        return selectedShape;
    }

    /**
     * Only stores the product; rows pick it up on their next bind.
     */
    public void setSelectProduct(Product product) {
        this.selectedProduct = product;
    }

    public void setShapeClickListener(OnShapeClickListener shapeClickListener) {
        this.shapeClickListener = shapeClickListener;
    }

    private class ShapeAdapter extends BaseListAdapter<ProductShape> {
        ShapeAdapter(List<ProductShape> dataSet) {
            super(dataSet);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.try_makeup_product_list_shape_item;
        }

        @Override
        public void convert(ViewHolder vh, int position, ProductShape item) {
            // Placeholder rows only have their thumbnail and selection mark cleared.
            ImageView iv = vh.getImageView(R.id.try_makeup_product_list_color_shape_item_picture_iv);
            ImageView selectedIv = vh.getImageView(R.id.try_makeup_product_list_color_shape_item_select_iv);
            if (item != null && -1 != item.getId()) {
                // 设置形状的图片
                vh.getConvertView().setTag(item.getId());
                // 分类 "1" 的缩略图为本地资源 id
                if ("1".equals(selectedProduct != null ? selectedProduct.getCategory_id() : "")) {
                    // Integer.valueOf throws NumberFormatException if the thumbnail isn't a
                    // decimal integer string.
                    int res = Integer.valueOf(item.getThumbnail());
                    GlideLoader.from(iv).loadResource(res,placeholder);
                } else {
                    GlideLoader.from(iv).load(item.getThumbnail(), placeholder);
                }

                if (selectedShape == item) {
                    selectedIv.setVisibility(View.VISIBLE);
                } else {
                    selectedIv.setVisibility(View.GONE);
                }
            } else {
                // Cancels any pending Glide load and clears the image, so a recycled view doesn't
                // keep another shape's picture.
                Glide.with(iv).clear(iv);
                selectedIv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Receives the tapped shape; unlike the shade listener, no position is passed.
     */
    public interface OnShapeClickListener {
        void onShapeClick(ProductShape shape);
    }
}
