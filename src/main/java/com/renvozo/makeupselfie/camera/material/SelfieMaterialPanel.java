/*
 * Shows the materials of one SelfieAdditionalPart in a horizontal RecyclerView and keeps one of
 * them marked as selected. setPart swaps in the list and the selection, and setSelectedMaterial
 * rebinds only the old and new selected rows. Download updates arrive through an EventBus
 * subscriber registered in the constructor. It rebinds the matching row, using a light
 * "UPDATE_PROGRESS" payload while the material is downloading, and re-reports the row to the
 * listener when SelectionHolder marks the material as selected. release must be called to
 * unregister the subscriber; until then the bus keeps this panel reachable through it.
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
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.adapter.ViewHolder;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeupcore.widget.RoundProgressBar;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;
import com.renvozo.makeupeditor.material.download.MaterialUpdateEvent;
import com.renvozo.makeupselfie.AppResources;
import com.renvozo.makeupselfie.camera.material.model.MaterialSelection;
import com.renvozo.makeupselfie.camera.material.model.SelfieAdditionalPart;
import com.renvozo.makeupselfie.camera.statistics.SelectionHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelfieMaterialPanel {

    private RecyclerView recyclerView;
    private MTLinearLayoutManager layoutManager;
    private MaterialAdapter adapter;

    private SelfieAdditionalPart part;
    /**
     * Passed to the adapter in the constructor and changed only in place, with each change
     * followed by a notify call.
     */
    private List<MaterialSelection> materials = new ArrayList<>();
    /**
     * The adapter compares rows with equals, so a row counts as selected when it equals this
     * object, not only when it is the same instance.
     */
    private MaterialSelection selectedMaterial;

    private MaterialUpdateSubscriber subscriber = new MaterialUpdateSubscriber();

    private OnMaterialSelectedListener listener;

    public SelfieMaterialPanel(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        Context context = this.recyclerView.getContext();
        layoutManager = new MTLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setSmoothScrollSpeed(200f);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setHasFixedSize(true);
        ((DefaultItemAnimator) this.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new MaterialAdapter(materials);
        this.recyclerView.setAdapter(adapter);

        EventBus.getDefault().register(subscriber);
    }

    private boolean isValidIndex(int index) {
        return index >= 0 && index < materials.size();
    }

    public MaterialSelection getSelectedMaterial() {
        return selectedMaterial;
    }

    public MaterialSelection getMaterial(int index) {
        return isValidIndex(index) ? materials.get(index) : null;
    }

    public void setItemListener(BaseListAdapter.OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    /**
     * Returns early when no part is set or the part is MOUTH_TYPE. Otherwise it finds the first
     * row whose material equals the given one. In the DOWNLOADING state it sends the
     * "UPDATE_PROGRESS" payload, so only the progress views are touched. In any other state it
     * sends no payload and the whole row is rebound, which for example shows the selection mark
     * once the download is FINISH.
     */
    public void refreshDownloadProgress(ThemeMakeupMaterial material) {
        if (part == null || part == SelfieAdditionalPart.MOUTH_TYPE) {
            return;
        }

        int position = -1;
        for (int i = 0, size = materials.size(); i < size; i++) {
            MaterialSelection materialSelection = materials.get(i);
            if (materialSelection.getMaterial().equals(material)) {
                position = i;
                break;
            }
        }

        if (position != -1) {
            Object payload = null;
            if (DownloadStates.getDownloadState(material) == DownloadState.DOWNLOADING) {
                payload = "UPDATE_PROGRESS";
            }
            adapter.notifyItemChanged(position, payload);
        }
    }

    public void setListener(OnMaterialSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * part must be non-null. The list is replaced and fully rebound before the selection is
     * applied, so the selection's index is looked up in the new list.
     */
    public void setPart(SelfieAdditionalPart part) {
        this.part = part;

        materials.clear();
        materials.addAll(part.getAdditionalMaterialWrappers());
        adapter.notifyDataSetChanged();

        setSelectedMaterial(part.getSelectedMaterialWrapper());
    }

    public void setSelectedMaterial(MaterialSelection material) {
        // The previous row is rebound first so its mark disappears; if that row is no longer in
        // the current list, as after setPart, nothing is done for it.
        if (selectedMaterial != null) {
            int position = materials.indexOf(selectedMaterial);
            if (position != -1) {
                adapter.notifyItemChanged(position);
            }
        }
        this.selectedMaterial = material;
        // A null or unlisted material gives -1, and no row is marked.
        int position = materials.indexOf(selectedMaterial);
        if (position != -1) {
            adapter.notifyItemChanged(position);
        }
    }

    public void release() {
        EventBus.getDefault().unregister(subscriber);
    }

    private class MaterialUpdateSubscriber {

        /**
         * Delivered on the main thread, so the adapter notifications and listener calls here
         * happen on the UI thread.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMaterialUpdate(MaterialUpdateEvent event) {
            ThemeMakeupMaterial material = event.getMaterial();
            refreshDownloadProgress(material);

            // Progress is refreshed for every event, but the listener hears only about materials
            // that SelectionHolder marks as selected, and it is called on each such event, not
            // just once.
            if (!SelectionHolder.getInstance().isMaterialSelected(material)) {
                return;
            }

            if (listener != null) {
                int position = -1;
                for (int i = 0, size = materials.size(); i < size; i++) {
                    MaterialSelection materialSelection = materials.get(i);
                    // getMaterial is null-checked because rows without a material, which
                    // isSelectedMaterial allows for, would otherwise throw on equals.
                    if (materialSelection.getMaterial() != null && materialSelection.getMaterial().equals(material)) {
                        position = i;
                        break;
                    }
                }
                if (position != -1) {
                    listener.onMaterialSelected(materials.get(position));
                }
            }
        }
    }

    private class MaterialAdapter extends BaseListAdapter<MaterialSelection> {

        private RequestOptions placeholderOptions;
        private int unselectedColor;

        MaterialAdapter(List<MaterialSelection> data) {
            super(data);
            placeholderOptions = ImageOptions.optionsOf(AppResources.ColorResources.color_f7f7f7);
            unselectedColor = recyclerView.getResources().getColor(AppResources.ColorResources.black60);
        }

        @Override
        public int getItemLayout(int viewType) {
            return AppResources.LayoutResources.selfie_camera_additional_material_item;
        }

        @Override
        public void convert(ViewHolder holder, int position, MaterialSelection item) {
            ThemeMakeupMaterial material = item.getMaterial();

            // Mouth rows are tagged with the mouth type's native type and other rows with the
            // material id, so the tags of the two kinds of row come from different sources.
            long tagId;
            if (item.isMouth()) {
                tagId = item.getMouthType().getNativeType();
            } else {
                tagId = material.getMaterialId();
            }
            holder.getItemView().setTag(tagId);

            ImageView thumbIv = (ImageView) holder.getView(AppResources.IdResources.thumb_iv);
            bindThumbnail(item, thumbIv);

            // A row is marked only when it equals selectedMaterial and either has no material or
            // its download is FINISH; a selected material that is still downloading shows no mark.
            boolean isSelected = isSelectedMaterial(item);
            ImageView selectedIv = (ImageView) holder.getView(AppResources.IdResources.selected_iv);
            ImageView selectedColorIv = holder.getImageView(AppResources.IdResources.selected_color_iv);
            selectedColorIv.setImageDrawable(createBackground(item));
            selectedIv.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            selectedColorIv.setVisibility(isSelected ? View.VISIBLE : View.GONE);

            RoundProgressBar progressBar =
                    (RoundProgressBar) holder.getView(AppResources.IdResources.download_pb);
            ImageView downloadIv = (ImageView) holder.getView(AppResources.IdResources.download_iv);

            // Both download views are hidden before the switch because rows are recycled. INIT
            // then shows the download icon, DOWNLOADING shows the progress bar, and every other
            // state shows neither. Mouth rows never show them.
            downloadIv.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            if (!item.isMouth()) {
                DownloadState state = DownloadStates.getDownloadState(material);
                switch (state) {
                    case INIT:
                        downloadIv.setVisibility(View.VISIBLE);
                        break;
                    case DOWNLOADING:
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(DownloadStates.getProgress(material));
                        break;
                }
            }
        }

        @Override
        public void convert(ViewHolder holder, int position, MaterialSelection item,
                                     @NonNull List<Object> payloads) {
            // Only "UPDATE_PROGRESS" payloads are handled. Each one shows the progress bar with
            // the current progress and hides the download icon and both selection marks. Mouth
            // rows stop at the first such payload without any change.
            for (Object payload : payloads) {
                if (!payload.equals("UPDATE_PROGRESS")) {
                    continue;
                }
                if (item.isMouth()) {
                    break;
                }

                holder.getView(AppResources.IdResources.download_iv).setVisibility(View.GONE);
                RoundProgressBar progressBar =
                        (RoundProgressBar) holder.getView(AppResources.IdResources.download_pb);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(DownloadStates.getProgress(item.getMaterial()));
                holder.getView(AppResources.IdResources.selected_iv).setVisibility(View.GONE);
                holder.getView(AppResources.IdResources.selected_color_iv).setVisibility(View.GONE);
            }
        }

        private void bindThumbnail(MaterialSelection materialSelection, ImageView thumbIv) {
            if (materialSelection.isMouth()) {
                // Clearing Glide first stops an earlier load for this recycled view from replacing
                // the mouth icon when that load completes.
                GlideLoader.clear(thumbIv);
                thumbIv.setImageResource(materialSelection.getMouthType().getIconRes());
            } else {
                ThemeMakeupMaterial material = materialSelection.getMaterial();
                String thumb = material.getRealThumbnail();
                GlideLoader.from(thumbIv)
                        .load((Object) thumb, placeholderOptions);
            }
        }

        private Drawable createBackground(MaterialSelection materialSelection) {
            int color;
            try {
                // Mouth rows and every row of the BLUSHER part use the black60 colour; other rows
                // parse the material's colour string.
                if (materialSelection.isMouth() || SelfieAdditionalPart.BLUSHER == part) {
                    color = unselectedColor;
                } else {
                    color = Color.parseColor(materialSelection.getMaterial().getColor());
                }
            } catch (Exception e) {
                e.printStackTrace();
                color = unselectedColor;
            }
            return new ColorDrawable(color);
        }

        private boolean isSelectedMaterial(MaterialSelection material) {
            return material.equals(selectedMaterial)
                    && (material.getMaterial() == null || DownloadStates.getDownloadState(material.getMaterial()) == DownloadState.FINISH);
        }
    }

    public interface OnMaterialSelectedListener {
        void onMaterialSelected(MaterialSelection material);
    }
}
