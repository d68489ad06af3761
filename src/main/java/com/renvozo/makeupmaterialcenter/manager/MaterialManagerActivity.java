/*
 * Shows downloaded makeup materials grouped by category in a sectioned four-column grid and clears
 * the download state of the ones the user selects. onCreate reads the MaterialManageExtra, builds
 * views, seeds FaceMakeupManager with the extra's face makeup list and starts LoadMaterialsTask.
 * That task calls MaterialCategoryManager.buildGroups in the background, then fills materialGroups
 * and one adapter section per group. Every selection change, from the check-all box or the section
 * adapters, ends in refreshUi, which redraws the grid and recomputes the delete button and
 * check-all box from the groups. Deleting saves the changed concretes and categories, and EventBus
 * events reload the groups while keeping selections.
 */
package com.renvozo.makeupmaterialcenter.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.analytics.UniversalAnalytics;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.modular.util.FaceMakeupDeleteEvent;
import com.renvozo.makeupcore.modular.extra.MaterialCenterExtra;
import com.renvozo.makeupcore.modular.extra.MaterialManageExtra;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.util.WeakAsyncTask;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.makeupeditor.material.thememakeup.holder.ConcreteHolder;
import com.renvozo.makeupeditor.material.thememakeup.holder.FlagHolder;
import com.renvozo.makeupeditor.material.thememakeup.manager.ThemeMakeupDownloadHelper;
import com.renvozo.makeupeditor.theme.repo.ConcreteStore;
import com.renvozo.makeupmaterialcenter.R;
import com.renvozo.makeupmaterialcenter.center.MaterialCenterActivity;

import java.util.ArrayList;
import java.util.List;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MaterialManagerActivity extends MTBaseActivity {

    /**
     * Request code for opening the material center from the empty view; an OK result for it is
     * forwarded to this screen's caller and the screen closes.
     */
    private static final int REQUEST_CODE_FOR_START_DOWNLOAD = 1;

    /**
     * Registered with EventBus in onCreate and unregistered in onDestroy.
     */
    private MaterialEventReceiver eventReceiver;
    private LinearLayout         deleteButton;
    private TextView             deleteText;
    private CheckBox             checkAllBox;
    private MaterialManageExtra  extra;
    private RelativeLayout       bottomWrapper;
    private RecyclerView         recyclerView;
    private View                 emptyView;

    /**
     * Filled only by LoadMaterialsTask.populate; the groups are the ones cached in
     * MaterialCategoryManager, so their selections survive reloads without refresh.
     */
    private List<CategoryGroup>   materialGroups;
    /**
     * Outer adapter holding one MaterialManageAdapter section per group, in materialGroups order.
     */
    private SectionedRecyclerViewAdapter adapter;

    /**
     * Applies the box's state to every group and, through applyCheckedToItems, to each of its
     * items, then redraws.
     */
    private CompoundButton.OnCheckedChangeListener checkAllListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            for (CategoryGroup group : materialGroups) {
                group.setChecked(checkAllBox.isChecked());
                group.applyCheckedToItems();
            }
            refreshUi();
        }
    };

    /**
     * Both callbacks only redraw; refreshUi reads the new counts and flags from the groups.
     */
    private MaterialManageAdapter.SelectionListener selectionListener = new MaterialManageAdapter.SelectionListener() {
        @Override
        public void onItemChecked(boolean checked) {
            refreshUi();
        }

        @Override
        public void onCategoryChecked(boolean checked) {
            refreshUi();
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Returns early when isFastClick(300L) reports a fast repeat, so a quick double tap
            // can't start two deletes.
            if (MTBaseActivity.isFastClick(300L)) {
                return;
            }

            int id = v.getId();
            if (id == R.id.material_manage_del_rl) {
                // Disabled before anything else; it comes back when the in-use dialog is cancelled
                // or when a later refreshUi counts selected items.
                setDeleteEnabled(false);
                // Every item is passed to FaceMakeupManager first, so hasPendingDelete reflects
                // the current selection.
                clearSelection();
                if (FaceMakeupManager.getInstance().hasPendingDelete()) {
                    showDeleteInUseDialog();
                } else {
                    deleteSelected();
                }
            } else if (id == R.id.btn_tip_empty) {
                // When opened from theme makeup, the empty button launches the material center for
                // a result with the same real-only setting; otherwise it just closes this screen.
                if (extra.mFromThemeMakeup) {
                    MaterialCenterExtra centerExtra = new MaterialCenterExtra();
                    centerExtra.mFrom = 2;
                    centerExtra.mOnlySupportReal = extra.mOnlySupportReal;
                    MaterialCenterActivity.startForResult(MaterialManagerActivity.this, centerExtra, REQUEST_CODE_FOR_START_DOWNLOAD);
                } else {
                    finish();
                }
            }
        }
    };

    public static void start(Activity activity, MaterialManageExtra extra) {
        // A request code of -1 is negative, so Android delivers no result to the caller.
        start(activity, extra, -1);
    }

    public static void start(Activity activity, MaterialManageExtra extra, int reqCode) {
        Intent intent = new Intent(activity, MaterialManagerActivity.class);
        // Keyed by the extra's simple class name, the same key readExtras uses.
        intent.putExtra(MaterialManageExtra.class.getSimpleName(), extra);
        activity.startActivityForResult(intent, reqCode);
    }


    public static void start(Fragment fragment, MaterialManageExtra extra, int reqCode) {
        Intent intent = new Intent(fragment.getActivity(), MaterialManagerActivity.class);
        intent.putExtra(MaterialManageExtra.class.getSimpleName(), extra);
        fragment.startActivityForResult(intent, reqCode);
    }


    private void initViews() {
       // Created before any listener is attached, since the check-all listener and refreshUi
       // iterate it.
       materialGroups = new ArrayList<>();
        bottomWrapper = (RelativeLayout) findViewById(R.id.bottom_wrapper);

        MDTopBarView topBar = (MDTopBarView) findViewById(R.id.header);
        setupTopBar(topBar, false, true);
        topBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialManagerActivity.this.finish();
            }
        });

        deleteButton = (LinearLayout) findViewById(R.id.material_manage_del_rl);
        deleteButton.setEnabled(false);
        deleteButton.setOnClickListener(clickListener);

        deleteText = (TextView) findViewById(R.id.opt_del);
        checkAllBox = (CheckBox) findViewById(R.id.check_all_cb);
        checkAllBox.setOnCheckedChangeListener(checkAllListener);

        recyclerView = (RecyclerView) findViewById(R.id.manager_rv);
        adapter = new SectionedRecyclerViewAdapter();

        // Four columns: a section header spans all 4 and every item takes 1, so each category
        // starts a full row and its items fill four per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (adapter.getSectionItemViewType(position)) {
                    case SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER:
                        return 4;
                    default:
                        return 1;
                }
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

    }
    
    /**
     * isInit true makes buildGroups clear its caches and all selections; false keeps them.
     */
    private void loadMaterials(boolean isInit) {
        LoadMaterialsTask task = new LoadMaterialsTask(this, isInit, extra.mOnlySupportReal);
        task.executeOnExecutor(AsyncRunner.getExecutor());
    }

    private void readExtras() {
        Intent intent = getIntent();
        extra = intent.getParcelableExtra(MaterialManageExtra.class.getSimpleName());
        // Falls back to a default extra when none was passed, so later reads of its fields don't
        // meet null.
        if (extra == null) {
            extra = new MaterialManageExtra();
        }
    }

    private void setDeleteEnabled(boolean enabled) {
        deleteButton.setEnabled(enabled);
    }

    /**
     * Order: redraw the grid, then the delete button from the group counts, then the check-all box
     * from the group flags.
     */
    private void refreshUi() {
        adapter.notifyDataSetChanged();
        updateDeleteButton();
        syncCheckAll();
    }

    /**
     * True only when every group is checked; an empty list also yields true.
     */
    private void syncCheckAll() {
        boolean allChecked = true;
        for (CategoryGroup group : materialGroups) {
            if (!group.isChecked()) {
                allChecked = false;
                break;
            }
        }

        if (allChecked != checkAllBox.isChecked()) {
            // The listener is detached while the box is set, so the change doesn't push the state
            // back onto every group.
            checkAllBox.setOnCheckedChangeListener(null);
            checkAllBox.setChecked(allChecked);
            checkAllBox.setOnCheckedChangeListener(checkAllListener);
        }
    }
    

    /**
     * OK deletes the selection and posts the removeDeleted result in a FaceMakeupDeleteEvent;
     * cancelling re-enables the delete button that the click handler disabled.
     */
    private void showDeleteInUseDialog() {
        CommonAlertDialog dialog = new CommonAlertDialog.Builder(this)
                .setMessage(R.string.material_manage_del_multi_using_tip)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteSelected();
                        EventBus.getDefault().post(new FaceMakeupDeleteEvent(FaceMakeupManager.getInstance().removeDeleted()));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                setDeleteEnabled(true);
            }
        });
        dialog.show();
    }

    /**
     * For each group, unchecks it and, for every selected item, deselects it, resets its download
     * state, collects its concrete and records the delete with UniversalAnalytics. A checked group
     * also queues its category for deletion, marked not downloaded, unless real-only mode finds a
     * finished concrete in the category.
     */
    private void deleteSelected() {
        List<ThemeMakeupCategory> deleteList = new ArrayList<>();
        List<ThemeMakeupConcrete> concreteList = new ArrayList<>();
        for (CategoryGroup group : materialGroups) {
            boolean categoryChecked = group.isChecked();
            if (categoryChecked) {
                group.setChecked(false);
            }
            for (MaterialItem item : group.getItems()) {
                if (item.isSelected()) {
                    item.setSelected(false);
                    item.resetDownloadState();

                    ThemeMakeupConcrete concrete = item.getConcrete();
                    concreteList.add(concrete);

                    UniversalAnalytics.trackManageDelete(concrete.getMakeupId(), concrete.getIsFavorite());
                }
            }


            ThemeMakeupCategory category = group.getCategory();
            if (categoryChecked) {
                // 仅实时模式下，类别中仍有已下载的素材时保留该类别
                boolean hasDownloadedConcrete = false;
                // Example: in real-only mode the full category list is scanned, so a finished
                // concrete that doesn't support real mode, and so was never shown here, keeps the
                // category downloaded.
                if (extra.mOnlySupportReal) {
                    for (ThemeMakeupConcrete concrete : category.getConcreteList()) {
                        if (DownloadStates.getDownloadState(concrete) == DownloadState.FINISH) {
                            hasDownloadedConcrete = true;
                            break;
                        }
                    }
                }

                if (!hasDownloadedConcrete) {
                    category.setIsDownloaded(false);
                    deleteList.add(category);
                }
            }

            // A group with selected items is no longer complete, so its category returns to INIT
            // with the finish animation reset, unless it is still downloading.
            if (group.getCount() > 0 && category.getDownloadState() != DownloadState.DOWNLOADING) {
                category.setDownloadState(DownloadState.INIT);
                category.setFinishAnimState(0);
            }
        }

        // 更新删除状态
        ConcreteStore.saveConcretes(concreteList);
        // When saveCategories returns false a FlagHolder is posted, which MaterialEventReceiver
        // turns into a reload without refresh.
        final boolean delete = ThemeMakeupDownloadHelper.saveCategories(deleteList);
        if (!delete) {
            EventBus.getDefault().post(new FlagHolder());
        }
    }

    /**
     * Passes every item of every group to FaceMakeupManager.updateDeleteState.
     */
    private void clearSelection() {
        for (CategoryGroup group : materialGroups) {
            List<MaterialItem> items = group.getItems();
            for (MaterialItem item : items) {
                FaceMakeupManager.getInstance().updateDeleteState(item);
            }
        }
    }

    /**
     * Sums the groups' selected counts; e.g. counts 2 and 3 enable the button and format its label
     * with 5, while a total of 0 shows the normal label and disables it.
     */
    public void updateDeleteButton() {
        int totalCount = 0;
        for (CategoryGroup group : materialGroups) {
            totalCount = totalCount + group.getCount();
        }

        if (totalCount == 0) {
            deleteText.setText(getString(R.string.material_manage_del_normal));
            setDeleteEnabled(false);
        } else {
            setDeleteEnabled(true);
            deleteText.setText(String.format(getResources().getString(R.string.material_manage_del), totalCount));
        }
    }

    /**
     * Swaps the grid and bottom bar for the empty view; the empty view is looked up and wired only
     * on the first call.
     */
    public void showEmptyState(boolean show) {
        recyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
        bottomWrapper.setVisibility(show ? View.GONE : View.VISIBLE);
        if (emptyView == null) {
            emptyView = findViewById(R.id.empty_view);
            Button run = (Button) emptyView.findViewById(R.id.btn_tip_empty);
            run.setOnClickListener(clickListener);
            TextView tvTipEmpty = (TextView) emptyView.findViewById(R.id.tv_tip_empty);
            tvTipEmpty.setText(getString(R.string.material_manage_empty_tip));
        }
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The bottom exit transition applies only when the screen was opened from theme makeup, and
     * runs after super.finish.
     */
    @Override
    public void finish() {
        super.finish();
        if (extra.mFromThemeMakeup) {
            ActivityTransitions.transitionOutBottom(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the material center is forwarded; other results leave this screen
        // open.
        if (resultCode == RESULT_OK) {

            if (requestCode == REQUEST_CODE_FOR_START_DOWNLOAD) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.material_manager_activity);
        EventBus.getDefault().register(eventReceiver = new MaterialEventReceiver());
        // readExtras must run before loadMaterials, which reads extra.mOnlySupportReal.
        readExtras();
        initViews();
        
        // FaceMakeupManager is reset and given the makeups from the extra before the first load.
        FaceMakeupManager.getInstance().clear();
        FaceMakeupManager.getInstance().setMakeups(extra.mFaceMakeupList);

        loadMaterials(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(eventReceiver);
    }

    private class MaterialEventReceiver {
        /**
         * Both events reload without refresh, keeping current selections; a concrete event reloads
         * only once that concrete's state is FINISH.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(FlagHolder flag) {
            loadMaterials(false);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(ConcreteHolder concreteHolder) {
            ThemeMakeupConcrete concrete = concreteHolder.getConcrete();
            if (concrete != null) {
                DownloadState state = DownloadStates.getDownloadState(concrete);
                if (state == DownloadState.FINISH) {
                    loadMaterials(false);
                }
            }
        }
    }

    /**
     * Static nested class, so it holds no implicit reference to the activity; the activity goes to
     * the WeakAsyncTask constructor and comes back in onTargetPostExecute.
     */
    private static class LoadMaterialsTask extends WeakAsyncTask<MaterialManagerActivity, Void, Void, List<CategoryGroup>> {
        private boolean refresh;
        private boolean onlySupportReal;
        
        public LoadMaterialsTask(MaterialManagerActivity activity, boolean refresh, boolean onlySupportReal) {
            super(activity);
            this.refresh = refresh;
            this.onlySupportReal = onlySupportReal;
        }

        @Override
        protected List<CategoryGroup> doInBackground(Void... params) {
            return queryGroups(params);
        }


        protected List<CategoryGroup> queryGroups(Void... params) {
            // Runs buildGroups on AsyncRunner's executor, off the main thread, with the flags
            // captured at creation.
            return MaterialCategoryManager.getInstance().buildGroups(refresh, onlySupportReal);
        }

        @Override
        protected void onTargetPostExecute(@NonNull MaterialManagerActivity activity, List<CategoryGroup> result) {
            populate(activity, result);
        }

        protected void populate(@NonNull MaterialManagerActivity activity, List<CategoryGroup> result) {
            // Replaces the activity's groups in place, then rebuilds every section from the new
            // list.
            activity.materialGroups.clear();
            activity.materialGroups.addAll(result);

            activity.adapter.removeAllSections();
            for (CategoryGroup group : activity.materialGroups) {
                MaterialManageAdapter adapter = new MaterialManageAdapter(group);
                adapter.setSelectionListener(activity.selectionListener);
                activity.adapter.addSection(adapter);
            }

            // The empty state shows when no group has items, then refreshUi syncs the grid, delete
            // button and check-all box.
            activity.showEmptyState(activity.materialGroups.isEmpty());
            activity.refreshUi();
        }

    }

}
