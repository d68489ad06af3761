/*
 * Shows one tab of the material center as a vertical list or a two-column grid of categories. The
 * presenter loads data on a background task and calls back onCategoriesLoaded, which refills the
 * categories list in place and refreshes the adapter. Empty results fall back to placeholder
 * entries and set needReload. loadData, driven by LazyFragment, loads when its flag is true and
 * otherwise reloads only when needReload is set. An EventBus subscriber, registered in
 * onViewCreated and unregistered in onDestroyView, refreshes single rows on download events and
 * reloads on FlagHolder events. The host must be a MaterialCenterActivity, captured in onAttach
 * and used when the view is built and when data loads.
 */
package com.renvozo.makeupmaterialcenter.center;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.base.BaseFragment;
import com.renvozo.makeupcore.base.LazyFragment;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.modular.bridge.AppModuleBridge;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupcore.widget.loadmore.LoadMoreRecyclerView;
import com.renvozo.makeupcore.widget.recyclerview.decoration.DividerItemDecoration;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;
import com.renvozo.makeupeditor.material.download.CategoryDownloadEvent;
import com.renvozo.makeupeditor.material.thememakeup.holder.FlagHolder;
import com.renvozo.makeupmaterialcenter.R;
import com.renvozo.makeupmaterialcenter.center.CategoryDataSource.CategoryBuckets;
import com.renvozo.makeupmaterialcenter.center.CategoryDataSource.CategoryCallback;
import com.renvozo.makeupmaterialcenter.manager.MaterialCategoryManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 素材中心某个 tab 页面
 */

public class MaterialCenterTabFragment extends LazyFragment implements CategoryCallback {
    /**
     * Prefix for the log tag that lazyLoad() builds for every Debug.log call in this class.
     */
    private static final String logPrefix = "Debug_" + MaterialCenterTabFragment.class.getSimpleName();

    private LoadMoreRecyclerView recyclerView;
    private MaterialPackageAdapter adapter;
    /**
     * Handed to the adapter in initView and only ever cleared and refilled, never reassigned, so
     * the reference passed in stays the same list.
     */
    private List<ThemeMakeupCategory> categories = new ArrayList<>();
    private MaterialCenterTab tab;
    /**
     * Set when a load returns no first-bucket categories or when a FlagHolder event arrives. It is
     * cleared only in loadData, just before a reload is started.
     */
    private boolean needReload;
    private TabCategoryPresenter presenter = new TabCategoryPresenter(this);
    private MaterialCenterActivity activity;
    private EventSubscriber eventSubscriber = new EventSubscriber();

    /**
     * The tab is kept in a field, not in the Bundle, which stays empty. After recreation it is
     * restored from the "tabId" entry that onSaveInstanceState writes.
     */
    public static MaterialCenterTabFragment newInstance(@NonNull MaterialCenterTab tab) {
        Bundle args = new Bundle();
        MaterialCenterTabFragment fragment = new MaterialCenterTabFragment();
        fragment.setTab(tab);
        fragment.setArguments(args);
        return fragment;
    }

    void setTab(MaterialCenterTab tab) {
        this.tab = tab;
    }

    /**
     * Returns the log tag, which is the class prefix plus the tab; it does no loading.
     */
    private String lazyLoad() {
        return logPrefix + "_" + tab;
    }

    /**
     * Used as the placeholder count, not as a layout span. The grid has two columns, so 6
     * placeholders fill three rows; the list gets 3 placeholder rows.
     */
    private int getSpanCount() {
        return tab.getLayoutStyle() == MaterialCenterTab.LayoutStyle.LINEAR ? 3 : 6;
    }

    @Override
    protected void initView(View view) {
        recyclerView = (LoadMoreRecyclerView)view.findViewById(R.id.package_rv);

        //强制不支持changeAnimation
        ((DefaultItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The list style gets a divider between rows but none after the last one. The grid style
        // gets two columns, whose left and right sides match the even and odd parity that
        // GridSpacingDecoration uses.
        if (tab.getLayoutStyle() == MaterialCenterTab.LayoutStyle.LINEAR) {
            MTLinearLayoutManager layoutManager = new MTLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager
                    .VERTICAL);
            dividerItemDecoration.setDrawLastDivider(false);
            dividerItemDecoration
                    .setDrawable(getResources().getDrawable(R.drawable.material_center_package_item_linear_divider));
            recyclerView.addItemDecoration(dividerItemDecoration);
        } else {
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
            recyclerView.addItemDecoration(new GridSpacingDecoration());
            recyclerView.setLayoutManager(layoutManager);
        }

        // activity is non-null here only because onAttach ran first. Its isOnlySupportReal() also
        // controls which concretes the adapter counts and offers.
        adapter = new MaterialPackageAdapter(categories, activity.isOnlySupportReal());
        adapter.setLayoutStyle(tab.getLayoutStyle());
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setListener(adapterListener);
        recyclerView.setAdapter(adapter);
        //加载更多布局抵消列表的左右内边距
        ViewGroup.MarginLayoutParams mlp = ((ViewGroup.MarginLayoutParams)recyclerView.getLoadMoreLayout().getLayout()
                                                                  .getLayoutParams());
        // Negative margins equal to the list's horizontal padding let the load-more footer span
        // the full width.
        mlp.setMargins(-recyclerView.getPaddingLeft(), 0, -recyclerView.getPaddingRight(), 0);

        //加载空白占位项
        if (categories.isEmpty()) {
            // Placeholders are added only when nothing is loaded yet, so a recreated view keeps
            // categories that were already loaded.
            categories.addAll(presenter.createPlaceholders(getSpanCount()));
        }
        recyclerView.finishLoadMore();

    }

    private MaterialPackageAdapter.PackageActionListener adapterListener = new MaterialPackageAdapter.PackageActionListener() {
        @Override
        public void onUpdateRequired() {
            // Fired by the adapter when a category holds a concrete outside the supported version
            // range.
            AppModuleBridge.showUpdateDialog(getActivity(), getString(R.string.app_update_msg));
        }

        @Override
        public void onCategoryClick(ThemeMakeupCategory category) {
            MaterialCenterAnalytics.OutsideDownloadEvents
                    .trackOutsideDownload(tab.getId(), category.getCategoryId());
        }

        @Override
        public void onConcreteClick(ThemeMakeupConcrete concrete) {
            activity.applyConcrete(concrete);
            MaterialCenterAnalytics.UseNowEvents.trackUseNow(concrete.getMakeupId());
        }
    };

    /**
     * Positions index straight into categories, so they must match the adapter's rows one to one.
     */
    private BaseListAdapter.OnItemClickListener itemClickListener = new BaseListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            //点击太快处理
            if (BaseFragment.isQuickRepeat(300)) {
                return;
            }
            ThemeMakeupCategory category = categories.get(position);
            //空白占位的商家不处理点击
            if (MaterialCategoryManager.getInstance().isPlaceholder(category)) {
                return;
            }
            activity.openCategoryDetail(category, tab.getId());
        }
    };

    /**
     * Only the first bucket is shown. The presenter fills that bucket only for tabs other than
     * RECOMMEND.
     */
    @Override
    public void onCategoriesLoaded(@NonNull CategoryBuckets categories) {
        Debug.log(lazyLoad(), "onLoadTabCategoryResult()...");
        // The list is cleared before the emptiness check, so old entries are replaced even when
        // placeholders are the result.
        this.categories.clear();
        List<ThemeMakeupCategory> firstCategories = categories.getFirstCategories();

        if (ListUtils.isEmpty(firstCategories)) {
            //如果接口返回数据不正确，则标记为需要重新加载
            needReload = true;
            //当没有从服务器成功获取数据时，继续使用占位
            int spanCount = getSpanCount();
            firstCategories = presenter.createPlaceholders(spanCount);
        }

        this.categories.addAll(firstCategories);
        adapter.notifyDataSetChanged();
        recyclerView.finishLoadMore();
    }

    @Override
    protected void loadData(boolean isVisibleToUser) {
        Debug.log(lazyLoad(), "lazyLoadData()... isFirstLoad = [" + isVisibleToUser + "]");

        if (isVisibleToUser) {
            //第一次加载页面
            presenter.loadTab(tab, activity.isOnlySupportReal());
        } else {
            //非首次加载时，仅在需要时重新加载
            if (needReload && !presenter.isLoading()) {
                Debug.log(lazyLoad(), "lazyLoadData()...mNeedReload=true");
                needReload = false;
                presenter.loadTab(tab, activity.isOnlySupportReal());
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.material_center_tab_common_fragment;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is not a MaterialCenterActivity.
        this.activity = (MaterialCenterActivity)activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The tab arrives through setTab rather than through arguments, so it must be rebuilt from
        // the saved id after the process or fragment is recreated.
        if (savedInstanceState != null) {
            tab = MaterialCenterTab.getTab(savedInstanceState.getInt("tabId"));
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register call in onViewCreated, so each view instance registers exactly
        // once.
        EventBus.getDefault().unregister(eventSubscriber);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tabId", tab.getId());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(eventSubscriber);
    }

    /**
     * A separate subscriber object keeps the EventBus registration limited to these two handlers,
     * which both run on the main thread.
     */
    private class EventSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(CategoryDownloadEvent event) {
            // adapter is still null until initView has run.
            if (adapter == null || event == null) {
                return;
            }
            ThemeMakeupCategory category = event.getCategory();
            // The adapter locates the category itself, and categories not in this tab are ignored.
            adapter.refreshItem(category);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(FlagHolder event) {
            // Set first, so an invisible tab picks it up on its next loadData(false). A visible
            // tab consumes it at once through loadData(false).
            needReload = true;
            if (!isVisibleToUser) {
                Debug.log(lazyLoad(), "onEventMainThread(ThemeMakeupDataUpdateEvent)...mIsVisibleToUser=false，" +
                        "mark mNeedReload true");
            } else {
                loadData(false);
            }
        }
    }

}
