/*
 * Drives the horizontal RecyclerView of theme concretes: it owns the list the adapter renders,
 * tracks the single selected concrete and turns taps into downloads or selections. setConcretes
 * replaces the data and auto-selects the keyword match or the first item, downloading it first
 * when needed. A download started that way selects the item on finish only while dataLoaded is
 * still true, and a manual pick clears it. Selection changes are posted to the view's thread,
 * rebind the old and new rows and then notify the listener.
 */
package com.renvozo.makeupselfie.operating.theme;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.adapter.ViewHolder;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.modular.bridge.AppModuleBridge;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupcore.util.VersionUtil;
import com.renvozo.makeupcore.widget.RoundProgressBar;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupcore.widget.recyclerview.RecyclerViewScrollUtils;
import com.renvozo.makeupcore.widget.recyclerview.decoration.DividerItemDecoration;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;
import com.renvozo.makeupeditor.material.download.ConcreteDownloadTask;
import com.renvozo.makeupeditor.material.thememakeup.manager.ThemeMakeupCategoryManager;
import com.renvozo.makeupeditor.material.thememakeup.helper.ThemeMakeupImageLoader;
import com.renvozo.makeupselfie.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ThemeConcreteListController {

    private Context context;

    private RecyclerView recyclerView;

    private MTLinearLayoutManager layoutManager;

    private ThemeConcreteAdapter adapter;

    private OnConcreteSelectedListener listener;

    /**
     * Compared by reference throughout, so a different instance with equal data counts as another
     * item.
     */
    private ThemeMakeupConcrete selectedConcrete;

    /**
     * The same instance is given to the adapter, so setConcretes changes what the adapter shows by
     * mutating it in place; it must not be reassigned.
     */
    private List<ThemeMakeupConcrete> concretes = new ArrayList<>();

    /**
     * Makeup id that the next setConcretes prefers when choosing what to auto-select.
     */
    private String keyword;

    /**
     * True after setConcretes. A tap on an already downloaded item clears it, which stops a
     * pending auto-select download from overriding that pick.
     */
    private boolean dataLoaded = false;

    ThemeConcreteListController(RecyclerView recyclerView, OnConcreteSelectedListener listener) {
        this.recyclerView = recyclerView;
        this.listener = listener;

        context = this.recyclerView.getContext();

        layoutManager = new MTLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setScrollSpeed(200.0F);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setHasFixedSize(true);

        DividerItemDecoration divider = new DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL);
        divider.setDrawable(this.recyclerView.getResources().getDrawable(R.drawable.theme_makeup_concrete_item_divider));
        this.recyclerView.addItemDecoration(divider);

        // The cast assumes the RecyclerView still has its default animator. With change animations
        // off, notifyItemChanged rebinds rows in place instead of cross-fading them during
        // frequent progress updates.
        DefaultItemAnimator animator = (DefaultItemAnimator) this.recyclerView.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        animator.setMoveDuration(360);

        adapter = new ThemeConcreteAdapter(concretes);
        this.recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps that isQuickRepeat(300) flags are ignored, as are taps on the item already
                // selected.
                if (!MTBaseActivity.isQuickRepeat(300)) {
                    ThemeMakeupConcrete concrete = concretes.get(position);
                    if (concrete != null && concrete != selectedConcrete) {
                        DownloadState state = DownloadStates.getDownloadState(concrete);
                        switch (state) {
                            // Not yet downloaded: the download starts with no callback, so this
                            // tap does not select the item when it completes. States not listed,
                            // such as downloading, are ignored.
                            case INIT: {
                                downloadConcrete(concrete, null);
                                break;
                            }
                            case FINISH: {
                                // Clearing dataLoaded here keeps a still-running auto-select
                                // download from replacing this manual choice when it finishes.
                                dataLoaded = false;
                                centerItem(position);
                                notifySelected(concrete);
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    private void centerItem(int position) {
        RecyclerViewScrollUtils.scrollToCenter(layoutManager, recyclerView, position);
    }

    /**
     * Checks the network first, then the concrete's supported version range. When either check
     * fails it shows a toast or an update dialog and starts nothing. The dialog path casts the
     * RecyclerView's context to Activity, so the list must sit in an Activity context.
     */
    private void downloadConcrete(ThemeMakeupConcrete concrete, ConcreteDownloadTask.DownloadListener downloadCallback) {
        if (!NetworkUtil.isNetworkAvailable(BaseApplication.getApplication())) {
            ToastUtil.show(R.string.net_error_content);
        } else if (!VersionUtil.isVersionInRange(concrete.getMaxVersion(), concrete.getMinVersion())) {
            AppModuleBridge.showUpdateDialog((Activity) context, context.getString(R.string.ar_theme_makeup_update_dialog_message));
        } else {
            ConcreteDownloadTask task = new ConcreteDownloadTask(concrete, true);
            task.setListener(downloadCallback);
            task.start();
        }
    }

    /**
     * Requires a non-empty makeup id and an item that indexOf finds in the current list. It
     * scrolls to the item and centers it. A finished download is selected at once, a not-started
     * one is downloaded with a callback that selects it on finish, and any other state does
     * nothing.
     */
    private void selectConcrete(ThemeMakeupConcrete concrete) {
        if (concrete != null && !TextUtils.isEmpty(concrete.getMakeupId())) {
            int index = concretes.indexOf(concrete);
            if (index != -1) {
                recyclerView.scrollToPosition(index);
                centerItem(index);

                DownloadState state = DownloadStates.getDownloadState(concrete);
                if (state == DownloadState.FINISH) {
                    notifySelected(concrete);
                } else if (state == DownloadState.INIT) {
                    downloadConcrete(concrete, new ConcreteDownloadCallback(this, concrete));
                }
            }
        }
    }

    /**
     * Only rows found in the list are rebound, so a change from or to an item outside the current
     * data updates just the other row, and a null concrete only clears the old highlight.
     */
    private void updateSelection(ThemeMakeupConcrete concrete) {
        if (concrete != selectedConcrete) {
            int oldIndex = concretes.indexOf(selectedConcrete);
            selectedConcrete = concrete;
            int newIndex = concretes.indexOf(selectedConcrete);
            if (oldIndex != -1) {
                adapter.notifyItemChanged(oldIndex);
            }
            if (newIndex != -1) {
                adapter.notifyItemChanged(newIndex);
            }
        }
    }

    void notifySelected(final ThemeMakeupConcrete concrete) {
        // View.post queues the change on the UI thread, so callers on other threads can use this,
        // and the update runs after any layout pass already pending from setConcretes or a scroll.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                updateSelection(concrete);
                // A null concrete clears the highlight without telling the listener.
                if (listener != null && concrete != null) {
                    listener.onSelected(concrete);
                }
            }
        });
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Example: with keyword m2 and data [m1, m2], m2 is auto-selected; with no match or a null
     * keyword, m1 is. An empty or null list leaves the view empty and selects nothing, and
     * selectedConcrete still holds the previous item.
     */
    public void setConcretes(List<ThemeMakeupConcrete> list) {
        concretes.clear();

        if (!ListUtils.isEmpty(list)) {
            concretes.addAll(list);
        }

        adapter.notifyDataSetChanged();

        // Set before auto-selection so a download started by selectConcrete can select its item on
        // finish.
        dataLoaded = true;

        if (!ListUtils.isEmpty(concretes)) {
            ThemeMakeupConcrete matched = null;
            for (ThemeMakeupConcrete concrete : concretes) {
                if (concrete.getMakeupId().equals(keyword)) {
                    matched = concrete;
                    break;
                }
            }
            if (matched == null) {
                matched = concretes.get(0);
            }
            selectConcrete(matched);
        }
    }

    public void refreshItem(ThemeMakeupConcrete concrete) {
        int index = concretes.indexOf(concrete);
        if (index != -1) {
            // A DOWNLOADING row gets the UPDATE_PROGRESS payload and has only its progress views
            // rebound. Any other state triggers a full rebind, which swaps the progress ring for
            // the download icon or for no icon.
            String payload = DownloadStates.getDownloadState(concrete) == DownloadState.DOWNLOADING ? "UPDATE_PROGRESS" : null;
            //更新下载进度
            adapter.notifyItemChanged(index, payload);
        }
    }

    public interface OnConcreteSelectedListener {
        void onSelected(ThemeMakeupConcrete concrete);
    }

    private class ThemeConcreteAdapter extends BaseListAdapter<ThemeMakeupConcrete> {

        ThemeConcreteAdapter(List<ThemeMakeupConcrete> data) {
            super(data);
        }

        private void bindThumbnail(ThemeMakeupConcrete concrete, ImageView imageView, boolean checked) {
            // Reset first because rows are recycled and an earlier bind may have set a white
            // background.
            imageView.setBackgroundColor(Color.TRANSPARENT);

            if (ThemeMakeupCategoryManager.isNoneMakeup(concrete)) {
                // Cancels any image load still pending on this recycled view so it cannot
                // overwrite the placeholder set below.
                GlideLoader.clear(imageView);
                if (checked) {
                    imageView.setImageResource(R.color.white);
                } else {
                    imageView.setImageResource(R.drawable.selfie_part_material_none_shape);
                }
            } else {
                if (concrete.getIsFromArCategory()) {
                    imageView.setBackgroundColor(Color.WHITE);
                }
                ThemeMakeupImageLoader.loadConcreteThumbnail(concrete, imageView);
            }
        }

        @Override
        public int getItemLayout(int viewType) {
            return R.layout.operating_camera_theme_item;
        }

        @Override
        public void convert(ViewHolder holder, int position, ThemeMakeupConcrete data) {
            // Reference equality with selectedConcrete decides the checked look of the indicator,
            // thumbnail and name.
            boolean checked = data == selectedConcrete;

            holder.getRootView().setVisibility(View.VISIBLE);
            holder.getView(R.id.operating_camera_theme_item_selected_iv).setVisibility(checked ? View.VISIBLE : View.GONE);
            bindThumbnail(data, (ImageView) holder.getView(R.id.operating_camera_theme_item_thumb_iv), checked);

            TextView nameTV = holder.getTextView(R.id.operating_camera_theme_item_name_tv);
            nameTV.setSelected(checked);
            nameTV.setText(data.getName());

            RoundProgressBar progressBar = (RoundProgressBar) holder.getView(R.id.operating_camera_theme_item_download_pb);
            ImageView downloadIV = (ImageView) holder.getView(R.id.operating_camera_theme_item_state_iv);

            DownloadState state = DownloadStates.getDownloadState(data);
            switch (state) {
                case DOWNLOADING:
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(DownloadStates.getProgress(data));
                    downloadIV.setImageBitmap(null);
                    break;
                // INIT shows the download icon; finished and other non-downloading states show no
                // state icon.
                default: {
                    progressBar.setVisibility(View.GONE);
                    if (state == DownloadState.INIT) {
                        downloadIV.setImageResource(R.drawable.theme_makeup_download_ic);
                    } else {
                        downloadIV.setImageBitmap(null);
                    }
                    break;
                }
            }
        }

        @Override
        public void convert(ViewHolder holder, int position, ThemeMakeupConcrete data, @NonNull List<Object> payloads) {
            // Only the progress views change, and the selected indicator is hidden while a
            // download is shown. Payloads other than UPDATE_PROGRESS change nothing here.
            for (Object payload : payloads) {
                if (payload.equals("UPDATE_PROGRESS")) {
                    RoundProgressBar progressBar = (RoundProgressBar) holder.getView(R.id.operating_camera_theme_item_download_pb);
                    ImageView downloadIV = (ImageView) holder.getView(R.id.operating_camera_theme_item_state_iv);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(DownloadStates.getProgress(data));
                    downloadIV.setImageBitmap(null);
                    holder.getView(R.id.operating_camera_theme_item_selected_iv).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Holds the controller weakly so a running download does not keep it, its RecyclerView and its
     * context alive. If the controller is gone, or a manual pick has cleared dataLoaded, finishing
     * selects nothing.
     */
    private static class ConcreteDownloadCallback implements ConcreteDownloadTask.DownloadListener {

        private WeakReference<ThemeConcreteListController> ownerRef;

        private ThemeMakeupConcrete concrete;

        ConcreteDownloadCallback(ThemeConcreteListController themeList, ThemeMakeupConcrete concrete) {
            ownerRef = new WeakReference<>(themeList);
            this.concrete = concrete;
        }

        @Override
        public void onStart(ConcreteDownloadTask task) {

        }

        @Override
        public void onProgress(ConcreteDownloadTask task, double progress) {

        }

        @Override
        public void onFinish(ConcreteDownloadTask task) {
            ThemeConcreteListController owner = ownerRef.get();
            if (owner != null && owner.dataLoaded) {
                owner.notifySelected(concrete);
            }
        }
    }
}
