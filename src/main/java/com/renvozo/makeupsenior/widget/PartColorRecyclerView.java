/*
 * Horizontal picker of makeup materials shown as color swatches or thumbnails. The `materials`
 * list is shared with the adapter. selectedMaterial decides, by material id, which row shows the
 * selection mark, while selectedPosition and previousPosition only choose which rows to rebind.
 * setMaterialsAndSelect loads data and preselects a material without notifying anyone. A user
 * click changes the selection, rebinds both rows, recenters the list and notifies
 * OnColorSelectListener.
 */
package com.renvozo.makeupsenior.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.adapter.ViewHolder;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeupcore.util.BoxingUtil;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupcore.widget.CircleImageView;
import com.renvozo.makeupcore.widget.CommonRecyclerView;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;
import com.renvozo.makeupcore.widget.recyclerview.RecyclerViewScrollUtils;
import com.renvozo.makeupsenior.R;
import com.renvozo.makeupsenior.util.ColorDrawableFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 部位颜色选择列表
 */
public class PartColorRecyclerView extends CommonRecyclerView {

    /**
     * Built only outside edit mode, so it stays null in a layout preview.
     */
    private RequestOptions placeholderOptions;
    /**
     * Same list instance as the adapter's data, so setMaterialsAndSelect refills it in place.
     */
    private List<ThemeMakeupMaterial> materials = new ArrayList<>();
    private MTLinearLayoutManager layoutManager;
    private OnColorSelectListener colorSelectListener;
    private int selectedPosition = -1;
    private int previousPosition = -1;
    private ThemeMakeupMaterial selectedMaterial;
    private ColorAdapter adapter;

    public PartColorRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        if (!isInEditMode()) {
            placeholderOptions = ImageOptions.optionsOf(R.drawable.beauty_color_default_shape);
        }
        layoutManager = new MTLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayout.HORIZONTAL);
        setLayoutManager(layoutManager);
        adapter = new ColorAdapter(materials);
        adapter.setOnItemClickListener(itemClickListener);
        setAdapter(adapter);
        addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelOffset(R.dimen.beauty_part_color_space),
                getResources().getDimensionPixelOffset(R.dimen.beauty_part_color_space_top)));
        ((SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
    }

    public void scrollToCenter(int position) {
        if (layoutManager != null) {
            RecyclerViewScrollUtils.smoothScrollToCenter(layoutManager, this, position);
        }
    }

    BaseListAdapter.OnItemClickListener itemClickListener = new BaseListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            // Clicks rejected by isDoubleClick(500) are dropped before any state changes.
            if (isDoubleClick(500)) {
                return;
            }
            if (materials == null || materials.size() <= position || position < 0) {
                return;
            }
            ThemeMakeupMaterial material = materials.get(position);
            if (material != null) {
                // Clicking the material that is already selected only recenters it, without
                // notifying the listener.
                if (selectedMaterial != null && material.getMaterialId() == selectedMaterial.getMaterialId()) {
                    scrollToCenter(position);
                    return;
                }
                selectedMaterial = material;
                previousPosition = selectedPosition;
                selectedPosition = position;
                adapter.notifyItemChanged(previousPosition);
                adapter.notifyItemChanged(selectedPosition);
                scrollToCenter(position);
                if (colorSelectListener != null) {
                    colorSelectListener.onColorSelected(material);
                }
            }
        }
    };


    /**
     * An empty list leaves the current data and selection untouched. Otherwise the first material
     * whose id equals selectedId is selected, falling back to position 0. For example, ids 5, 8
     * and 9 with selectedId 8 select position 1, while selectedId 7 selects position 0. The
     * listener is not called, previousPosition is not updated, and scrollToPosition jumps without
     * animating.
     */
    public void setMaterialsAndSelect(List<ThemeMakeupMaterial> materials, long selectedId) {
        if (ListUtils.isEmpty(materials)) {
            return;
        }
        this.materials.clear();
        this.materials.addAll(materials);
        int defSelectPosition = 0;
        int size = this.materials.size();
        selectedMaterial = this.materials.get(0);
        for (int i = 0; i < size; i++) {
            ThemeMakeupMaterial material = this.materials.get(i);
            if (BoxingUtil.longOrZero(material.getMaterialId()) == selectedId) {
                defSelectPosition = i;
                selectedMaterial = material;
                break;
            }
        }
        adapter.notifyDataSetChanged();
        selectedPosition = defSelectPosition;
        scrollToPosition(defSelectPosition);
    }


    public void setOnColorSelectListener(OnColorSelectListener colorSelectListener) {
        this.colorSelectListener = colorSelectListener;
    }

    private class ColorAdapter extends BaseListAdapter<ThemeMakeupMaterial> {

        private ColorAdapter(List<ThemeMakeupMaterial> datas) {
            super(datas);
        }

        /**
         * An empty thumbnail shows the material's color. Valid URLs are loaded as remote images;
         * any other value is loaded from the senior_materials asset folder.
         */
        private void loadThumbnail(final ImageView imageView, final ThemeMakeupMaterial material) {
            final String thumb = material.getThumbnail();
            if (TextUtils.isEmpty(thumb)) {
                // The image load tied to this recycled view is cleared before the color drawable
                // is set, so the earlier image does not replace the swatch.
                GlideLoader.clear(imageView);
                imageView.setImageDrawable(ColorDrawableFactory.create(material.getColor()));
            } else {
                if (URLUtil.isValidUrl(thumb)) {
                    GlideLoader.from(imageView).load(thumb, placeholderOptions);
                } else {
                    // A relative asset path is prefixed with the senior_materials folder.
                    GlideLoader.from(imageView).loadAsset("senior_materials/" + thumb, placeholderOptions);
                }
            }
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.beauty_color_item_layout;
        }

        @Override
        public void bindView(ViewHolder holder, int position, ThemeMakeupMaterial data) {

            if (data != null) {
                CircleImageView showCiv = (CircleImageView) holder.getView(R.id.beauty_color_show_civ);
                loadThumbnail(showCiv, data);
                ImageView selectIv = holder.getImageView(R.id.beauty_color_select_iv);
                // The selected row shows the selection image and removes the swatch with GONE,
                // rather than showing both.
                if (selectedMaterial != null && selectedMaterial.getMaterialId() == data.getMaterialId()) {
                    selectIv.setVisibility(View.VISIBLE);
                    showCiv.setVisibility(View.GONE);
                } else {
                    selectIv.setVisibility(View.GONE);
                    showCiv.setVisibility(View.VISIBLE);
                }
                TextView shadowTv = holder.getTextView(R.id.beauty_color_name_tv);
                // The title is set for every row, whether or not it is selected.
                shadowTv.setText(data.getTitle());
            }
        }

    }

    public interface OnColorSelectListener {
        void onColorSelected(@NonNull ThemeMakeupMaterial material);
    }
}
