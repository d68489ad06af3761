/*
 * Shows a product's shades as a horizontal strip of swatches and tracks one selected shade. The
 * list starts with a single placeholder entry (id -1) that draws nothing and ignores taps.
 * setColors replaces the placeholder with real shades and picks a default, resetToPlaceholder
 * restores it, and clear empties the list entirely. Taps go through itemClickListener, which moves
 * the selection, rebinds the old and new rows, centres the tapped row and reports it to
 * OnColorClickListener. ColorAdapter draws each row from the shared colors list and marks the row
 * whose object is selectedColor.
 */
package com.renvozo.makeuptry.mirror.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.library.util.res.ResourceDirs;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.adapter.ViewHolder;
import com.renvozo.makeupcore.bean.ProductColor;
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
 * TryMakeupColorRecyclerView 彩妆色号列表
 */
public class TryMakeupColorRecyclerView extends CommonRecyclerView {
    /**
     * Backing list handed to ColorAdapter at construction. It is changed in place and never
     * replaced, so every change must be followed by an adapter notify call.
     */
    private List<ProductColor> colors = new ArrayList<>();

    /**
     * Position of selectedColor in colors, or -1 when nothing is selected; a tap uses it to rebind
     * the previously selected row.
     */
    private int selectedIndex = -1;
    private ProductColor selectedColor;

    /**
     * Single placeholder instance. Its id is set to -1 before it is added, which makes both the
     * click handler and convert skip it.
     */
    private ProductColor emptyColor = new ProductColor();

    private ColorAdapter adapter;

    private OnColorClickListener colorClickListener;
    private RequestOptions placeholder;

    public TryMakeupColorRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // isInEditMode is true in the layout editor, where no Glide options are built and
        // placeholder stays null.
        if (!isInEditMode()) {
            placeholder = ImageOptions.optionsOf(R.color.color_ededed);
        }
        setLayoutManager(new MTLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        addEmptyItem();

        adapter = new ColorAdapter(colors);
        adapter.setOnItemClickListener(itemClickListener);
        setAdapter(adapter);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, 0);
        itemDecoration.setDrawable(context.getResources().getDrawable(R.drawable.try_makeup_product_list_item_divider_shape));
        addItemDecoration(itemDecoration);

        // The cast assumes the default item animator. Turning off change animations stops a swatch
        // from cross-fading each time notifyItemChanged rebinds it.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
    }

    private void addEmptyItem() {
        emptyColor.setId(-1);
        colors.add(emptyColor);
    }

    /**
     * Unlike resetToPlaceholder, this leaves the list with no rows at all, not even the
     * placeholder.
     */
    public void clear() {
        colors.clear();
        selectedIndex = -1;
        selectedColor = null;
        adapter.notifyDataSetChanged();
    }

    /**
     * A null or empty list is ignored, and the current rows and selection stay. Example: shades
     * [A, B, C] with defaultColor equal to B select index 1; with defaultColor null or not in the
     * list, index 0 (A) is selected. indexOf uses equals, but the stored selection is the list's
     * own element, so the identity check in convert marks that row.
     */
    public void setColors(List<ProductColor> colors, @Nullable ProductColor defaultColor) {
        if (!ListUtils.isEmpty(colors)) {
            this.colors.clear();
            selectedIndex = -1;
            selectedColor = null;

            this.colors.addAll(colors);

            // 寻找用户选取的色号
            if (defaultColor != null) {
                int defaultIndex = this.colors.indexOf(defaultColor);
                if (defaultIndex != -1) {
                    selectedColor = this.colors.get(defaultIndex);
                    selectedIndex = defaultIndex;
                }
            }

            // 找不到用户选取的色号，则默认选取第一个
            if (selectedColor == null && this.colors.size() > 0) {
                selectedIndex = 0;
                selectedColor = this.colors.get(selectedIndex);
            }

            // 滚动到选中项所在位置
            scrollToPosition(selectedIndex);

            adapter.notifyDataSetChanged();
        }
    }

    public void resetToPlaceholder() {
        colors.clear();
        selectedIndex = -1;
        selectedColor = null;

        addEmptyItem();
        adapter.notifyDataSetChanged();
    }

    public ProductColor getCurrentProductColor() {
        return selectedColor;
    }

    public void setColoClickListener(OnColorClickListener coloClickListener) {
        this.colorClickListener = coloClickListener;
    }

    BaseListAdapter.OnItemClickListener itemClickListener = new BaseListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            // Taps are handled only when the base class's isDoubleClick(500) returns false. The
            // bounds and id checks then drop out-of-range positions and the placeholder row.
            if (!isDoubleClick(500)) {
                if (colors != null && colors.size() > position && position >= 0) {
                    ProductColor clickedColor = colors.get(position);
                    if (clickedColor != null && -1 != clickedColor.getId()) {
                        selectedColor = clickedColor;
                        // Rebinds the previously selected row first so its mark is hidden, then
                        // rebinds the new row after selectedIndex moves.
                        adapter.notifyItemChanged(selectedIndex);

                        selectedIndex = position;

                        adapter.notifyItemChanged(selectedIndex);

                        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
                        // The cast holds because initView installs an MTLinearLayoutManager, which
                        // is used here as a LinearLayoutManager.
                        RecyclerViewScrollUtils.scrollToCenter(layoutManager, TryMakeupColorRecyclerView.this, position);

                        if (colorClickListener != null) {
                            colorClickListener.onColorClick(selectedColor, position);
                        }
                    }
                }
            }
        }
    };

    private class ColorAdapter extends BaseListAdapter<ProductColor> {
        ColorAdapter(List<ProductColor> dataSet) {
            super(dataSet);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.try_makeup_product_list_color_item;
        }

        @Override
        public void convert(ViewHolder vh, int position, ProductColor item) {
            // No view is touched for the placeholder row (id -1).
            if (item != null && -1 != item.getId()) {
                // 设置颜色值的图片
                vh.getConvertView().setTag(item.getColor_id());
                ImageView iv = vh.getImageView(R.id.try_makeup_product_list_color_shape_item_picture_iv);
                ImageView selectedIv = vh.getImageView(R.id.try_makeup_product_list_color_shape_item_select_iv);
                String thumbnail = item.getThumbnail();
                // A thumbnail image takes priority over the colour string, and the selection frame
                // background is set only when an image is shown.
                if (!TextUtils.isEmpty(thumbnail)) {
                    GlideLoader.from(iv).load(thumbnail, placeholder);
                    selectedIv.setBackgroundDrawable(ResourceDirs.getDrawable(R.drawable.try_makeup_product_list_series_item_select_bg));
                } else {
                    // The fallback -1 is 0xFFFFFFFF, opaque white, kept whenever parseColor
                    // throws, for instance on an unknown colour name.
                    int color = -1;
                    try {
                        color = Color.parseColor(item.getColor());
                    } catch (Exception e) {
                    }
                    iv.setImageDrawable(new ColorDrawable(color));
                    selectedIv.setBackgroundDrawable(null);
                }

                // Compared by identity, not equals, so only the exact object stored in
                // selectedColor gets the mark.
                if (selectedColor == item) {
                    // 选中该项，显示覆盖色
                    selectedIv.setVisibility(View.VISIBLE);
                } else {
                    // 不选中该项，隐藏覆盖色
                    selectedIv.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Receives the tapped shade and its position in the list after the selection has moved.
     */
    public interface OnColorClickListener {
        void onColorClick(ProductColor color, int index);
    }

}
