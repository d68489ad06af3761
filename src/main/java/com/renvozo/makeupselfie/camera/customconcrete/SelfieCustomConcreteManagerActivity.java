/*
 * Lets the user check custom makeup concretes in a four-column grid and delete them in bulk.
 * onCreate builds the views and starts LoadConcretesTask, which reads concretes newest first off
 * the main thread and hands ConcreteItem wrappers to setItems and updateDeleteState. Item taps,
 * the check-all button and the delete confirmation all change checked flags in the shared items
 * list, then refresh the adapter and recompute the delete bar. If anything was deleted, onDestroy
 * posts an EmptyHolder event on the default EventBus.
 */
package com.renvozo.makeupselfie.camera.customconcrete;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.adapter.ViewHolder;
import com.renvozo.makeupcore.bean.CustomMakeupConcrete;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupcore.util.WeakAsyncTask;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.makeupeditor.material.thememakeup.holder.EmptyHolder;
import com.renvozo.makeupselfie.R;
import com.renvozo.makeupselfie.custommakeup.CustomMakeupRepository;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 自定义造型管理Activity, 可以批量删除自定义造型
 */
public class SelfieCustomConcreteManagerActivity extends MTBaseActivity {
    private RecyclerView recyclerView;

    private LinearLayout deleteLayout;
    private TextView deleteCountText;
    private LinearLayout checkAllLayout;

    private Button checkAllButton;

    private View emptyView;
    private CommonAlertDialog deleteDialog;

    private LoadConcretesTask loadTask;

    private ConcreteAdapter adapter;
    /**
     * The adapter is built over this same list instance, so each change to it must be followed by
     * an adapter notify call.
     */
    private List<ConcreteItem> items = new ArrayList<>();

    // 是否改变数据了
    private boolean dataChanged;

    /**
     * Read from the "from" intent extra, defaulting to 0; within this class it is only stored.
     */
    private int fromSource;

    {
        // Instance initializers run before onCreate, so the adapter already exists when initViews
        // attaches it.
        this.adapter = new ConcreteAdapter(items);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selfie_custom_concrete_manager_activity);
        if (getIntent() != null) {
            fromSource = getIntent().getIntExtra("from", 0);
        }
        initViews();
        loadTask = new LoadConcretesTask(this);
        // Runs on AsyncRunner's executor; onDestroy cancels it if it has not been cancelled.
        loadTask.executeOnExecutor(AsyncRunner.getExecutor());
    }

    private void initViews() {
        MDTopBarView topBar = (MDTopBarView) findViewById(R.id.top_bar);
        setupTopBar(topBar, false, true);
        topBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        deleteLayout = (LinearLayout) findViewById(R.id.manager_delete_ll);
        deleteLayout.setOnClickListener(clickListener);
        deleteCountText = (TextView) findViewById(R.id.manager_delete_count_tv);
        checkAllLayout = (LinearLayout) findViewById(R.id.manager_check_all_ll);
        checkAllButton = (Button) findViewById(R.id.manager_check_all_btn);
        checkAllButton.setOnClickListener(clickListener);

        emptyView = findViewById(R.id.empty_tv);

        recyclerView = (RecyclerView) findViewById(R.id.manager_rv);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(createItemClickListener());
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    private void setItems(List<ConcreteItem> items) {
        // When given the activity's own list, as deleteChecked does, the copy is skipped, because
        // clearing and then adding the same list would leave it empty; only the visibility is
        // refreshed.
        if (this.items != items) {
            this.items.clear();
            if (!ListUtils.isEmpty(items)) {
                this.items.addAll(items);
            }
        }
        // An empty list shows only the empty view; otherwise the grid, the delete bar and the
        // check-all bar are shown.
        if (this.items.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.GONE);
            checkAllLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.VISIBLE);
            checkAllLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts checked items to drive the bottom bar. With 3 of 5 checked, the delete text shows 3,
     * deleting is enabled and check-all is unselected; 5 of 5 selects check-all; 0 shows the
     * normal text and disables deleting.
     */
    private void updateDeleteState() {
        int count = 0;
        for (ConcreteItem item : items) {
            if (item.isChecked()) {
                count++;
            }
        }

        String text;
        boolean deleteEnable;
        boolean selectAll;
        if (count > 0) {
            text = getString(R.string.material_manage_del, count);
            deleteEnable = true;
            selectAll = count == items.size();
        } else {
            text = getString(R.string.material_manage_del_normal);
            deleteEnable = false;
            selectAll = false;
        }
        checkAllButton.setSelected(selectAll);
        deleteCountText.setText(text);
        deleteLayout.setEnabled(deleteEnable);
    }

    private void toggleCheckAll() {
        // The button's selected state, set by updateDeleteState, picks the direction: if selected,
        // every item is unchecked, otherwise every item is checked.
        if (checkAllButton.isSelected()) {
            for (ConcreteItem item : items) {
                item.setChecked(false);
            }
        } else {
            for (ConcreteItem item : items) {
                item.setChecked(true);
            }
        }
        adapter.notifyDataSetChanged();
        updateDeleteState();
    }

    private void showDeleteDialog() {
        // Built once and reused on later delete taps.
        if (deleteDialog == null) {
            deleteDialog = new CommonAlertDialog.Builder(SelfieCustomConcreteManagerActivity.this)
                    .setCanceledOnTouchOutside(false)
                    .setMessageRes(R.string.selfie_custom_concrete_manager_delete_tip)
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteChecked();
                        }
                    }).setNegativeButton(R.string.cancel, null)
                    .create();
        }
        deleteDialog.show();
    }

    /**
     * Removes checked items through the iterator, so the list can change during the loop without a
     * ConcurrentModificationException, and gathers their concretes for a single deleteAll call.
     */
    private void deleteChecked() {
        List<CustomMakeupConcrete> checkedConcretes = new ArrayList<>();
        Iterator<ConcreteItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            ConcreteItem item = iterator.next();
            if (item.isChecked()) {
                iterator.remove();
                checkedConcretes.add(item.getConcrete());
            }
        }
        CustomMakeupRepository.deleteAll(checkedConcretes);
        adapter.notifyDataSetChanged();
        // Passing the same list only refreshes the empty or non-empty visibility;
        // updateDeleteState then resets the bar, since no remaining item is checked.
        setItems(items);
        updateDeleteState();
        // Makes onDestroy post the change event.
        dataChanged = true;
    }

    private BaseListAdapter.OnItemClickListener createItemClickListener() {
        return new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Taps that isQuickRepeat(300L) flags as repeats are dropped.
                if (isQuickRepeat(300L)) {
                    return;
                }
                ConcreteItem item = items.get(position);
                item.setChecked(!item.isChecked());
                // Only the tapped cell is rebound; change animations are turned off in initViews,
                // so the checkmark toggles without a cross-fade.
                adapter.notifyItemChanged(position);
                updateDeleteState();
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a load that is still running, passing true so the background thread may be
        // interrupted.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
        if (deleteDialog != null) {
            // Dismisses the reused dialog so its window does not outlive the activity.
            deleteDialog.dismiss();
        }
        if (dataChanged) {
            // Posted only after a deletion; a new EmptyHolder instance serves as the event object.
            EventBus.getDefault().post(new EmptyHolder());
        }
    }

    /**
     * Holds the activity through WeakAsyncTask, which passes it to onTargetPostExecute as a
     * non-null argument.
     */
    private static class LoadConcretesTask extends WeakAsyncTask<SelfieCustomConcreteManagerActivity, Void, Void, List<ConcreteItem>> {

        LoadConcretesTask(SelfieCustomConcreteManagerActivity activity) {
            super(activity);
        }

        @Override
        protected List<ConcreteItem> doInBackground(Void... params) {
            List<ConcreteItem> result = new ArrayList<>();
            // Items keep the repository's newest-first order in the grid.
            List<CustomMakeupConcrete> concretes = CustomMakeupRepository.listNewestFirst();
            for (CustomMakeupConcrete concrete : concretes) {
                result.add(new ConcreteItem(concrete));
            }
            return result;
        }

        @Override
        protected void onTargetPostExecute(@NonNull SelfieCustomConcreteManagerActivity activity, List<ConcreteItem> items) {
            activity.setItems(items);
            activity.updateDeleteState();
        }
    }

    /**
     * Shared by the check-all button and the delete bar; it applies the same repeat-tap filter,
     * then dispatches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isQuickRepeat(300L)) {
                return;
            }
            int id = v.getId();
            if (id == R.id.manager_check_all_btn) {
                toggleCheckAll();
            } else if (id == R.id.manager_delete_ll) {
                showDeleteDialog();
            }
        }
    };

    private class ConcreteAdapter extends BaseListAdapter<ConcreteItem> {

        ConcreteAdapter(List<ConcreteItem> data) {
            super(data);
        }

        @Override
        public int getItemLayoutId(int position) {
            return R.layout.selfie_custom_concrete_manager_item;
        }

        @Override
        public void onBindItem(ViewHolder holder, int position, ConcreteItem item) {
            // Tags each cell view with its concrete id; the selected image shows only on checked
            // items.
            holder.getConvertView().setTag(item.getConcrete().getConcreteId());
            ((ImageView) holder.getView(R.id.selected_iv)).setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);
            holder.setText(R.id.name_tv, item.getConcrete().getName());
        }
    }
}
