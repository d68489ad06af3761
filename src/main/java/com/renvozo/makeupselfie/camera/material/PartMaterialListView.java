/*
 * Drives a horizontal RecyclerView that shows the materials of one selfie part and tracks which of
 * them is selected. setMaterials clears and refills the adapter's backing list in place.
 * selectMaterial and selectPosition move the selection and refresh the old and new rows.
 * notifyMaterialChanged refreshes one row as its download advances. The inner adapter reads
 * selectedMaterial and currentPart from the outer instance when it binds a row, so a selection
 * change only shows in the rows that get notified. A row shows as selected only once its material
 * has finished downloading.
 */
package com.renvozo.makeupselfie.camera.material;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.library.util.res.ResourceDirs;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.adapter.ViewHolder;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeupcore.widget.RoundProgressBar;
import com.renvozo.makeupcore.widget.recyclerview.RecyclerViewScrollUtils;
import com.renvozo.makeupcore.widget.recyclerview.decoration.DividerItemDecoration;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;
import com.renvozo.makeupselfie.AppResources;
import com.renvozo.makeupselfie.camera.material.model.SelfiePart;

import java.util.ArrayList;
import java.util.List;

/**
 * 部位素材列表
 *
 */
public class PartMaterialListView {
    private static final String logTag = "Debug_" + PartMaterialListView.class.getSimpleName();

    private Context context;
    private RecyclerView recyclerView;
    private MTLinearLayoutManager layoutManager;

    /**
     * Starts as the shared none material, so the none entry counts as selected before any
     * selection call. selectPosition(-1) or an out-of-range position sets it to null.
     */
    private ThemeMakeupMaterial selectedMaterial;
    /**
     * Handed to the adapter once and afterwards only cleared and refilled, never replaced, so the
     * adapter keeps reading this same list.
     */
    private List<ThemeMakeupMaterial> materials;
    private MaterialAdapter adapter;

    //要显示是哪个部位的素材
    private SelfiePart selectedPart;

    /**
     * Copied from selectedPart only inside selectPosition. After setMaterials, rows are styled for
     * the old part and getSelectedPart reports it until a selection is made.
     */
    private SelfiePart currentPart;

    PartMaterialListView(@NonNull RecyclerView recyclerView) {
        this.selectedMaterial = MaterialManager.getInstance().getNoneMaterial();
        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();
        this.layoutManager = new MTLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,
                false);
        //适当调小滚动速度
        layoutManager.setScrollSpeed(200);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setHasFixedSize(true);
        DividerItemDecoration itemDecoration =
                new DividerItemDecoration(context, 0);
        itemDecoration.setDrawable(recyclerView.getResources()
                .getDrawable(AppResources.DrawableResources.theme_makeup_concrete_item_divider));
        this.recyclerView.addItemDecoration(itemDecoration);
        //适配器
        materials = new ArrayList<>();
        adapter = new MaterialAdapter(materials);
        recyclerView.setAdapter(adapter);
        ((DefaultItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        ((DefaultItemAnimator)recyclerView.getItemAnimator()).setMoveDuration(360);
    }

    public ThemeMakeupMaterial getSelectedMaterial() {
        return selectedMaterial;
    }

    public void setItemListener(BaseListAdapter.OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    /**
     * Only the first list entry equal to the material is refreshed. While it is downloading, the
     * payload lets convert update just the progress. In any other state the null payload
     * rebinds the whole item.
     */
    public void notifyMaterialChanged(ThemeMakeupMaterial material) {
        // indexOf compares with equals, so a material that is not in the current list, such as one
        // from another part, is ignored.
        int index = materials.indexOf(material);
        if (index != -1) {
            String payload = DownloadStates.getDownloadState(material) ==
                             DownloadState.DOWNLOADING? "UPDATE_PROGRESS" :null;
            adapter.notifyItemChanged(index,payload);
        }
    }

    /**
     * A null list leaves the view empty. Neither the selection nor currentPart is touched here, so
     * the caller must select afterwards to style rows for the new part.
     */
    public void setMaterials(SelfiePart part, final List<ThemeMakeupMaterial> newMaterials) {
        this.selectedPart = part;
        materials.clear();
        if (newMaterials != null) {
            materials.addAll(newMaterials);
        }
        adapter.notifyDataSetChanged();
    }
    /**
     * 得到当前选中的部位.
     */
    public SelfiePart getSelectedPart () {
        return currentPart;
    }

    /**
     * Returns null for any index outside 0..size-1, including -1.
     */
    public ThemeMakeupMaterial getMaterialAt(int position) {
        return isValidIndex(position) ? materials.get(position) : null;
    }

    /**
     * First refreshes the previously selected row. When the material is in the list, its index
     * goes to selectPosition, which refreshes the new row, stores the list entry equal to the
     * argument and updates currentPart. If the material is not in the list, it is still stored as
     * selected, but no row changes and currentPart keeps its old value.
     */
    public void selectMaterial(ThemeMakeupMaterial material) {
        if (selectedMaterial != null) {
            int index = materials.indexOf(selectedMaterial);
            if (index != -1) {
                adapter.notifyItemChanged(index);
            }
        }
        this.selectedMaterial = material;
        int index = materials.indexOf(material);
        if (index != -1) {
            selectPosition(index);
        }
    }
    /**
     * The old row is notified before selectedMaterial changes, so it rebinds without its mark. -1
     * clears the selection. Any other out-of-range index also clears it, because getMaterialAt
     * returns null, but then no new row is refreshed. For example, with five materials,
     * selectPosition(2) selects materials.get(2) and refreshes the old row and row 2, while
     * selectPosition(7) leaves nothing selected.
     */
    public void selectPosition(int selectedPosition) {
        if (this.selectedMaterial != null) {
            int index = materials.indexOf(this.selectedMaterial);
            if (index != -1) {
                adapter.notifyItemChanged(index);
            }
        }
        if (selectedPosition == -1) {
            this.selectedMaterial = null;
            this.currentPart = this.selectedPart;
        } else {
            this.selectedMaterial = getMaterialAt(selectedPosition);
            this.currentPart = this.selectedPart;
            if (selectedMaterial != null) {
                adapter.notifyItemChanged(selectedPosition);
            }
        }
    }
    /**
     * 滚动到选中项.
     */
    public void scrollToSelected() {
        // Does nothing when the selection is null or the selected material is not in the current
        // list.
        int position = materials.indexOf(selectedMaterial);
        if (position != -1) {
            recyclerView.scrollToPosition(position);
        }
    }
    private boolean isValidIndex(int index) {
        return index >= 0 && index < materials.size();
    }

    public void smoothScrollToPosition(int position) {
        RecyclerViewScrollUtils.smoothScrollToPosition(layoutManager, recyclerView, position);
    }

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    private class MaterialAdapter extends BaseListAdapter<ThemeMakeupMaterial> {

        private RequestOptions placeholderOptions = ImageOptions.optionsOf(AppResources.ColorResources.color_f7f7f7);
        private int black60Color;
        MaterialAdapter(List<ThemeMakeupMaterial> dataList) {
            super(dataList);
            black60Color = context.getResources().getColor(AppResources.ColorResources.black60);
        }

        @Override
        public int getLayoutId(int viewType) {
            return AppResources.LayoutResources.selfie_part_material_item;
        }

        /**
         * The background is reset first because a recycled row may still carry the white
         * background of a concrete row. For the none entry, any pending Glide load is cleared so
         * it cannot later overwrite the local resource; it shows white when selected and the none
         * shape otherwise. Concrete materials (single type above zero) load getThumbnail on white,
         * and all others load getRealThumbnail with the light placeholder.
         */
        private void loadThumbnail(ThemeMakeupMaterial material,
                                   ImageView imageView,
                                   boolean isSelected) {
            imageView.setBackgroundColor(Color.TRANSPARENT);
            if (MaterialManager.isNoneMaterial(material)) {
                GlideLoader.clear(imageView);
                if (isSelected) {
                    imageView.setImageResource(
                            AppResources.ColorResources.white);
                } else {
                    imageView.setImageResource(AppResources.DrawableResources
                            .selfie_part_material_none_shape);
                }
            } else {
                boolean isConcrete = material.getSingleType() > 0;
                String path = isConcrete ? material.getThumbnail() : material.getRealThumbnail();
                if (isConcrete) {
                    //如果是定制妆容，背景就设置为白色
                    imageView.setBackgroundColor(Color.WHITE);
                }
                GlideLoader.from(imageView).load(path, placeholderOptions);
            }
        }
        /**
         * Compares by identity, not equals, and also requires a FINISH download state. A material
         * that is still downloading or not yet fetched therefore never shows the selection mark,
         * even right after it is chosen.
         */
        private boolean isSelected(ThemeMakeupMaterial material) {
            return material == selectedMaterial
                && DownloadStates.getDownloadState(material) == DownloadState.FINISH;
        }

        /**
         * The black60 color is used for eyebrow, eyelash and eye line parts, for concrete
         * materials and for the none entry. Other materials use their own color string. Any
         * exception while reading or parsing that string, such as a malformed value, also falls
         * back to black60.
         */
        private Drawable createBackground(ThemeMakeupMaterial material) {
            int color;
            try {
                color = (currentPart == SelfiePart.EYEBROW || currentPart == SelfiePart.EYELASH
                        || currentPart == SelfiePart.EYE_LINE ||
                        (material.getSingleType() >0)
                        || MaterialManager.isNoneMaterial(material))
                    ? black60Color
                    :Color.parseColor(material.getColor());
            } catch (Exception e) {
                e.printStackTrace();
                color = black60Color;
            }
            return new ColorDrawable(color);
        }

        @Override
        public void bindItem(ViewHolder holder, int position, ThemeMakeupMaterial material) {

            holder.getItemView().setTag(material.getMaterialId());

            boolean isSelected = isSelected(material);
            ImageView selectedIV = (ImageView) holder.findView(AppResources.IdResources.selected_iv);
            ImageView selectedColorIV = holder.findImageView(AppResources.IdResources.selected_color_iv);
            selectedColorIV.setImageDrawable(createBackground(material));
            selectedIV.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            //显示选中角标
            if (isSelected) {
                // The additional-part badge replaces the plain check only for a real material in a
                // part that has an additional part, so the none entry always gets the plain check.
                selectedIV.setImageResource(
                        !MaterialManager.isNoneMaterial(material)
                                && currentPart != null && currentPart.containsAdditionalPart() ?
                                AppResources.DrawableResources.selfie_part_material_additional_ic :
                                AppResources.DrawableResources.theme_makeup_select_ic);
            }
            selectedColorIV.setVisibility(isSelected?View.VISIBLE :View.GONE);
            loadThumbnail(material, (ImageView) holder.findView(AppResources.IdResources.thumb_iv), isSelected);

            if (MaterialManager.isNoneMaterial(material)) {
                holder.setText(AppResources.IdResources.material_name_tv, ResourceDirs.getString(
                        AppResources.StringResources.makeup_none));
            } else {
                holder.setText(AppResources.IdResources.material_name_tv, material.getTitle());
            }
            RoundProgressBar progressBar = (RoundProgressBar) holder.findView(AppResources.IdResources.download_pb);
            ImageView downloadIV = (ImageView) holder.findView(AppResources.IdResources.download_iv);
            //全部隐藏
            downloadIV.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            // Both indicators were just hidden so a recycled row loses stale state. Only
            // DOWNLOADING shows the progress ring and only INIT shows the download icon; FINISH
            // and any other state show neither.
            switch (DownloadStates.getDownloadState(material)) {
                case DOWNLOADING:
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(DownloadStates.getProgress(material));
                    break;
                case INIT:
                    downloadIV.setVisibility(View.VISIBLE);
                    break;
            }

        }

        /**
         * 只更新下载进度，不重新绑定整个ViewHolder.
         */
        @Override
        public void convert(ViewHolder holder, int position, ThemeMakeupMaterial item,
                @NonNull List<Object> payloads) {

            // Handles the UPDATE_PROGRESS payload sent by notifyMaterialChanged. It shows the ring
            // with the current progress and hides the download icon. It also hides both selection
            // views, since isSelected cannot be true while the material is downloading. Any other
            // payload value is ignored here.
            for (Object payload : payloads) {
                if (payload.equals("UPDATE_PROGRESS")) {
                    ImageView downloadIV = (ImageView) holder.findView(AppResources.IdResources.download_iv);
                    downloadIV.setVisibility(View.GONE);
                    RoundProgressBar progressBar = (RoundProgressBar) holder.findView(AppResources.IdResources.download_pb);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(DownloadStates.getProgress(item));

                    holder.findView(AppResources.IdResources.selected_iv).setVisibility(View.GONE);
                    holder.findView(AppResources.IdResources.selected_color_iv).setVisibility(View.GONE);
                }
            }
        }
    }
}
