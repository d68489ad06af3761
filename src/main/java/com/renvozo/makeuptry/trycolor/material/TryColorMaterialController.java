/*
 * Drives a horizontal RecyclerView of color materials: it fills the list, restores the saved
 * selection, starts downloads and reports picks to a MaterialSelectListener. setMaterials refills
 * the shared materials list and then calls selectSavedMaterial, which picks the saved id or the
 * first item. That item is either applied at once or downloaded with a DownloadWatcher that
 * applies it on completion while pendingSelect is still set. User clicks go through
 * itemClickListener, which clears pendingSelect so a finished startup download cannot override a
 * manual pick. selectedMaterial is the one shared selection, and each change is followed by
 * notifyItemChanged calls so MaterialAdapter redraws the affected rows.
 */
package com.renvozo.makeuptry.trycolor.material;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.adapter.ViewHolder;
import com.renvozo.makeupcore.bean.TryColorMaterial;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupcore.download.DownloadTaskListener;
import com.renvozo.makeupcore.download.DownloadTask;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeupcore.modular.bridge.AppModuleBridge;
import com.renvozo.makeupcore.util.VersionUtil;
import com.renvozo.makeupcore.widget.RoundProgressBar;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupcore.widget.recyclerview.RecyclerViewScrollUtils;
import com.renvozo.makeupcore.widget.recyclerview.decoration.DividerItemDecoration;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;
import com.renvozo.makeuptry.R;
import com.renvozo.makeuptry.trycolor.bean.repository.TryColorMaterialRepository;
import com.renvozo.makeuptry.trycolor.download.MaterialDownloadTask;
import com.renvozo.makeuptry.trycolor.prefs.TryColorPrefs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TryColorMaterialController {
    private MaterialAdapter adapter;
    private Context context;
    private RecyclerView recyclerView;
    /**
     * Compared by reference in bindView, so it must be the same object held in materials for its
     * row to show as selected.
     */
    private TryColorMaterial selectedMaterial;
    private Animation showAnimation;
    private Animation hideAnimation;

    private MaterialSelectListener selectListener;
    private MTLinearLayoutManager layoutManager;

    /**
     * The same list object is handed to MaterialAdapter; setMaterials clears and refills it in
     * place, and every index lookup goes through indexOf, which matches by equals.
     */
    private List<TryColorMaterial> materials;
    // 记录是否处于等待选择模式，当下载结束后，需要尝试选择该素材
    private boolean pendingSelect = false;

    public interface MaterialSelectListener {
        void onMaterialSelected(TryColorMaterial material);
    }

    /**
     * Configures the RecyclerView once: a horizontal MTLinearLayoutManager with scroll speed 200,
     * fixed size, a divider drawable and the adapter. The context is taken from the RecyclerView
     * and is later cast to Activity in downloadMaterial.
     */
    TryColorMaterialController(RecyclerView recyclerView, MaterialSelectListener listener) {
        this.recyclerView = recyclerView;
        this.selectListener = listener;
        this.context = recyclerView.getContext();
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.trycolor_material_show_anim);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.trycolor_material_hide_anim);
        layoutManager = new MTLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setScrollSpeed(200.0F);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, 0);
        itemDecoration.setDivider(recyclerView.getResources().getDrawable(R.drawable.try_makeup_color_material_item_divider));
        recyclerView.addItemDecoration(itemDecoration);

        materials = new ArrayList<>();
        adapter = new MaterialAdapter(materials);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);
    }

    private void centerItem(int pos) {
        RecyclerViewScrollUtils.scrollToCenter(layoutManager, recyclerView, pos);
    }

    /**
     * Returns a material to the not-downloaded state with zero progress, persists that through
     * TryColorMaterialRepository, and clears the current selection whichever material it was.
     */
    void resetMaterial(TryColorMaterial material) {
        DownloadStates.setDownloadState(material, DownloadState.INIT); // 设置成未下载 重新显示下载标识
        DownloadStates.setProgress(material, 0);
        TryColorMaterialRepository.save(material);
        updateSelection(null);
    }

    /**
     * Starts a MaterialDownloadTask only when the network is available and the material's version
     * bounds pass; otherwise it shows a network toast or the update dialog and the listener is
     * never called. listener may be null, as for click-started downloads.
     */
    private void downloadMaterial(final TryColorMaterial material, final DownloadTaskListener listener) {
        if (!NetworkUtil.isNetworkAvailable(BaseApplication.getApplication())) {
            ToastUtil.show(R.string.net_error_content);
        } else if (!VersionUtil.isVersionInRange(material.getMaxversion(), material.getMinversion())) {
            // Requires the RecyclerView's context to be an Activity because of this cast.
            AppModuleBridge.showUpdateDialog((Activity) context, context.getString(R.string.try_makeup_update_message));
        } else {
            MaterialDownloadTask task = new MaterialDownloadTask(material);
            task.start(listener);
        }
    }

    /**
     * Acts only on materials with a non-empty id: a downloaded one becomes the selection, is
     * centered and reported to the listener; a not-downloaded one starts a download with no
     * watcher, so it is not selected when done; one already downloading is ignored.
     */
    private BaseListAdapter.OnItemClickListener itemClickListener = new BaseListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (!MTBaseActivity.isFastDoubleClick(300)) {
                TryColorMaterial material = materials.get(position);
                if (material != null && !TextUtils.isEmpty(material.getMaterial_id())) {
                    DownloadState state = DownloadStates.getDownloadState(material);
                    if (state == DownloadState.FINISH) {
                        // Clearing pendingSelect makes any DownloadWatcher started by
                        // selectSavedMaterial ignore its completion, keeping the user's choice.
                        pendingSelect = false;
                        updateSelection(material);
                        centerItem(position);
                        if (selectListener != null) {
                            selectListener.onMaterialSelected(material);
                        }
                    } else if (state == DownloadState.INIT) {
                        downloadMaterial(material, null);
                    }
                }
            }
        }
    };

    /**
     * Binds each material row; rows are fully rebound on selection changes and partially, through
     * the UPDATE_PROGRESS payload, while a download runs.
     */
    private class MaterialAdapter extends BaseListAdapter<TryColorMaterial> {
        private RequestOptions placeholderOptions;

        MaterialAdapter(List<TryColorMaterial> list) {
            super(list);
            // Built once and passed to every thumbnail load in bindView.
            placeholderOptions = ImageOptions.optionsOf(R.color.color_ededed);
        }

        @Override
        public int getLayoutId(int position) {
            return R.layout.try_makeup_color_material_item;
        }

        @Override
        public void bindView(ViewHolder holder, int position, TryColorMaterial item) {
            ImageView imageView = holder.getImageView(R.id.try_makeup_color_item_thumb_iv);
            GlideLoader.from(imageView).load((Object) item.getThumbnail(), placeholderOptions);

            ImageView selectImage = holder.getImageView(R.id.try_makeup_color_item_select_iv);
            // Rows without a material id only get their thumbnail loaded; tag, swatch and download
            // overlay are not touched.
            if (!TextUtils.isEmpty(item.getMaterial_id())) {
                holder.getItemView().setTag(item.getMaterial_id());
                if (DownloadStates.getDownloadState(item) == DownloadState.FINISH) {
                    // If the color string does not parse, -1 is kept, which as an ARGB int is
                    // opaque white.
                    int c = -1;
                    try {
                        c = Color.parseColor(item.getColor());
                    } catch (Exception ignore) {
                    }
                    selectImage.setBackgroundColor(c);
                    // A downloaded, selected row swaps its thumbnail for the color swatch; every
                    // other downloaded row shows the thumbnail instead.
                    if (item == selectedMaterial) {
                        selectImage.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.GONE);
                    } else {
                        selectImage.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                    }
                } else {
                    selectImage.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                }
                updateDownloadState(holder, item);
            }
        }

        @Override
        public void convert(ViewHolder holder, int position, TryColorMaterial item, @NonNull List<Object> payloads) {
            super.convert(holder, position, item, payloads);
            for (Object payload : payloads) {
                // This string must match the payload sent by updateProgress.
                if (payload.equals("UPDATE_PROGRESS")) {
                    updateDownloadState(holder, item);
                }
            }
        }

        /**
         * Maps the download state to the overlay: INIT shows the download icon and resets the
         * ring, DOWNLOADING shows the mask and the ring with the stored progress, FINISH hides all
         * three; a state with no case leaves the views unchanged.
         */
        private void updateDownloadState(ViewHolder holder, TryColorMaterial item) {
            if (item == null) {
                return;
            }
            View downloadIV = holder.getView(R.id.try_makeup_color_item_download_iv);
            View maskIV = holder.getView(R.id.try_makeup_color_item_download_mask_iv);
            RoundProgressBar roundProgressBar = (RoundProgressBar) holder.getView(R.id.try_makeup_color_item_download_rpb);
            DownloadState state = DownloadStates.getDownloadState(item);
            switch (state) {
                case INIT:
                    downloadIV.setVisibility(View.VISIBLE);
                    maskIV.setVisibility(View.GONE);
                    roundProgressBar.setVisibility(View.GONE);
                    roundProgressBar.setProgress(0);
                    break;
                case DOWNLOADING:
                    downloadIV.setVisibility(View.GONE);
                    maskIV.setVisibility(View.VISIBLE);
                    roundProgressBar.setVisibility(View.VISIBLE);
                    roundProgressBar.setProgress(DownloadStates.getProgress(item));
                    break;
                case FINISH:
                    downloadIV.setVisibility(View.GONE);
                    maskIV.setVisibility(View.GONE);
                    roundProgressBar.setVisibility(View.GONE);
                    break;
            }
        }
    }

    void show() {
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.startAnimation(showAnimation);
    }

    void hide() {
        recyclerView.setVisibility(View.GONE);
        recyclerView.startAnimation(hideAnimation);
    }

    /**
     * Replaces the contents in place, redraws every row, then restores the saved selection; an
     * empty list skips the selection step.
     */
    public void setMaterials(List<TryColorMaterial> list) {
        materials.clear();
        materials.addAll(list);
        adapter.notifyDataSetChanged();
        selectSavedMaterial();
    }

    /**
     * Items not in the list are ignored. While downloading, the UPDATE_PROGRESS payload makes
     * convert refresh only the overlay; in any other state the null payload causes a full
     * bindView, so a finished item drops its mask and can show its swatch.
     */
    public void updateProgress(TryColorMaterial item) {
        int idx = materials.indexOf(item);
        if (idx != -1) {
            String payload = null;
            if (item.getDownloadingState().isDownloading()) {
                payload = "UPDATE_PROGRESS";
            }
            adapter.notifyItemChanged(idx, payload);
        }
    }

    /**
     * Sets the selection immediately but defers the redraw and listener call with post, so they
     * run on the main thread after work already queued, such as the layout from
     * notifyDataSetChanged. The listener fires only if the material is still in the list when the
     * runnable runs.
     */
    void applyMaterial(TryColorMaterial material) {
        selectedMaterial = material;
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int idx = materials.indexOf(selectedMaterial);
                if (idx != -1) {
                    adapter.notifyItemChanged(idx);
                    if (selectListener != null) {
                        selectListener.onMaterialSelected(material);
                    }
                }
            }
        });

    }

    /**
     * Looks up the id saved in TryColorPrefs; if it is empty or not in the list, the first
     * material is used, so a saved id missing from a refreshed list falls back to index 0.
     * pendingSelect is set so a download started by selectMaterial applies the material when it
     * completes.
     */
    private void selectSavedMaterial() {
        if (materials.size() == 0) {
            return;
        }
        String material_id = TryColorPrefs.getMaterialId();
        TryColorMaterial selectMaterial = null;
        if (!TextUtils.isEmpty(material_id)) {
            for (TryColorMaterial material : materials) {
                if (material_id.equals(material.getMaterial_id())) {
                    selectMaterial = material;
                    break;
                }
            }
        }
        if (selectMaterial == null) {
            selectMaterial = materials.get(0);
        }
        pendingSelect = true;
        selectMaterial(selectMaterial);
    }

    /**
     * Scrolls to and centers the material, then applies it if downloaded or downloads it with a
     * DownloadWatcher if not; one already downloading is only scrolled to. Materials with an empty
     * id or absent from the list are ignored.
     */
    private void selectMaterial(TryColorMaterial material) {
        if (material == null || TextUtils.isEmpty(material.getMaterial_id())) {
            return;
        }
        int idx = materials.indexOf(material);
        if (idx != -1) {
            recyclerView.scrollToPosition(idx);
            centerItem(idx);
            DownloadState state = DownloadStates.getDownloadState(material);
            if (state == DownloadState.FINISH) {
                applyMaterial(material);
            } else if (state == DownloadState.INIT) {
                downloadMaterial(material, new DownloadWatcher(this, material));
            }
        }
    }

    /**
     * Moves the selection and redraws both old and new rows so one loses and the other gains its
     * swatch; passing the current selection does nothing and null only clears it. The listener is
     * not called here.
     */
    private void updateSelection(TryColorMaterial material) {
        if (material != selectedMaterial) {
            int idxUnSelected = materials.indexOf(selectedMaterial);
            if (idxUnSelected != -1) {
                adapter.notifyItemChanged(idxUnSelected);
            }
            selectedMaterial = material;
            int idxSelected = materials.indexOf(selectedMaterial);
            if (idxSelected != -1) {
                adapter.notifyItemChanged(idxSelected);
            }
        }
    }

    /**
     * Holds the controller through a WeakReference so a pending download does not keep it
     * reachable; if it has been collected, completion is dropped. Of the four callbacks, only
     * completion is acted on.
     */
    private static class DownloadWatcher implements DownloadTaskListener {
        private WeakReference<TryColorMaterialController> ownerRef;
        private TryColorMaterial material;

        DownloadWatcher(TryColorMaterialController controller, TryColorMaterial material) {
            this.ownerRef = new WeakReference<>(controller);
            this.material = material;
        }

        @Override
        public void onCancel(DownloadTask task) {

        }

        @Override
        public void onProgress(DownloadTask task, double progress) {

        }

        @Override
        public void onError(DownloadTask task) {

        }

        @Override
        public void onComplete(DownloadTask task) {
            TryColorMaterialController controller = ownerRef.get();
            // Applies only while pendingSelect is true, that is, no click has picked a downloaded
            // material since selectSavedMaterial started this download.
            if (controller != null && controller.pendingSelect) {
                controller.applyMaterial(material);
            }
        }
    }
}
