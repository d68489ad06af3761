/*
 * Shows the brand list and opens the try-on camera for a tapped brand. onViewCreated registers an
 * event subscriber, builds the presenter, views and listeners, then loads: with no network it
 * shows cached brands or an error view, otherwise the presenter fetches and answers through
 * showBrands, showError and showLoading. The brands list, handed to the adapter, is what the click
 * handler and event subscriber index by position; it is cleared and refilled, never reassigned.
 * Events carrying a brand id remove that brand while the view exists.
 */
package com.renvozo.makeuptry.trylist.brand;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.base.BaseFragment;
import com.renvozo.makeupcore.bean.Brand;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MakeupLinearLayoutManager;
import com.renvozo.makeuptry.R;
import com.renvozo.makeuptry.holder.LongIdHolder;
import com.renvozo.makeuptry.mirror.entry.CameraLauncher;
import com.renvozo.makeuptry.stats.TryOnStats;
import com.renvozo.makeuptry.trylist.brand.adapter.BrandAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 品牌列表
 */
public class BrandListFragment extends BaseFragment implements BrandListContract.View {
    private View errorView;
    private RecyclerView recyclerView;
    private MakeupLinearLayoutManager layoutManager;

    private BrandAdapter adapter;
    private BrandListPresenter presenter;
    private List<Brand> brands = new ArrayList<>();
    // 已展示缓存数据时，不再显示错误视图
    private boolean loadedFromCache = false;

    public static BrandListFragment newInstance() {
        return new BrandListFragment();
    }

    private BrandEventSubscriber eventSubscriber = new BrandEventSubscriber();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.try_makeup_brand_list_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated, so events stop reaching a list whose
        // views are gone.
        EventBus.getDefault().unregister(eventSubscriber);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(eventSubscriber);
        // The presenter must exist before loadData and the retry listener call it; initViews must
        // precede bindListeners, which uses adapter and errorView.
        presenter = new BrandListPresenter(this);
        initViews(view);
        bindListeners();
        loadData();
    }

    private void initViews(View view) {
        errorView = view.findViewById(R.id.net_error_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.try_makeup_ptr_subject);
        layoutManager = new MakeupLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BrandAdapter(brands);
        recyclerView.setAdapter(adapter);
        DefaultItemAnimator animator = (DefaultItemAnimator) recyclerView.getItemAnimator();
        //noinspection ConstantConditions
        animator.setSupportsChangeAnimations(false); // 禁用Notify*后的闪屏现象
    }

    public void scrollToTop() {
        // Called by the hosting activity when its title bar is tapped; scrolls smoothly to row 0.
        layoutManager.smoothScrollToPosition(recyclerView, null, 0);
    }

    private void bindListeners() {
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps that isQuickRepeat(300) flags as repeats are ignored, so a double tap does
                // not launch the camera twice.
                if (!isQuickRepeat(300)) {
                    openBrand(position);
                }
            }
        });
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a connection, the retry starts a fetch and shows the list at once, before
                // results arrive; without one, only a dialog appears and the error view stays.
                if (NetworkUtil.isNetworkAvailable(BaseApplication.getApplication())) {
                    presenter.loadBrands();
                    showContent();
                } else {
                    showNetworkErrorDialog();
                }
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Offline, cached brands are shown if any exist, and loadedFromCache then keeps
        // showErrorView from hiding them; with no cache the error view appears. Online, the result
        // arrives through showBrands or showError.
        if (!NetworkUtil.isNetworkAvailable(BaseApplication.getApplication())) {
            List<Brand> brands = presenter.getCachedBrands();
            if (!ListUtils.isEmpty(brands)) { // 有缓存，先使用缓存展示
                showBrands(brands);
                loadedFromCache = true;
            } else {
                showErrorView();
            }
        } else {
            presenter.loadBrands();
        }
    }

    private void openBrand(int position) {
        Brand brand = brands.get(position);
        // getActivity() is null once the fragment is detached, so a late click does nothing.
        if (brand != null && getActivity() != null) {
            CameraLauncher.start(getActivity(), String.valueOf(brand.getBrand_id()));
            TryOnStats.BrandChooseEvent.track("品牌列表页", String.valueOf(brand.getBrand_id()));
            TryOnStats.TryNowEvent.track("品牌列表页");
        }
    }

    private void showNetworkErrorDialog() { // 无网络时的提示对话框
        //noinspection ConstantConditions
        new CommonAlertDialog.Builder(getActivity())
                .setIconRes(R.drawable.common_no_network_dialog_icon)
                .setTitleRes(R.string.net_error_prompt)
                .setMessageRes(R.string.net_error_content)
                .setPositiveButton(R.string.sure, null)
                .setCanceledOnTouchOutside(false)
                .create()
                .show();
    }

    @Override
    public void showError() {
        // Only a toast: a failed fetch does not swap in the error view, so whatever list is
        // showing stays.
        ToastUtil.show(R.string.error_network);
    }

    @Override
    public void showBrands(@NonNull List<Brand> brandList) {
        // Clearing first means an empty result leaves an empty list, not the previous brands.
        brands.clear();
        if (!ListUtils.isEmpty(brandList)) {
            brands.addAll(brandList);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading(boolean isLoading) {
        if (isLoading) {
            showProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    public void showErrorView() {
        ToastUtil.show(R.string.error_network);
        if (!loadedFromCache) {
            errorView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    public void showContent() {
        errorView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * 收到事件时，从列表中移除对应 id 的品牌
     */
    private class BrandEventSubscriber {
        /**
         * MAIN thread mode makes EventBus deliver on the main thread, where the list and adapter
         * may be changed.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(LongIdHolder longIdHolder) {
            // The size is read once, which holds because the method returns right after removing.
            // The scan stops at the first null entry, so brands after it are never matched, and
            // only the first brand with the id is removed.
            for (int i = 0, size = brands.size(); i < size; i++) {
                Brand brand = brands.get(i);
                if (brand == null) {
                    break;
                }
                if (brand.getBrand_id() == longIdHolder.value) {
                    // The row is animated out, then rows from i on are rebound at their new
                    // positions. For 5 brands with a match at index 2, the list drops to 4 and
                    // rebinding starts at index 2.
                    adapter.notifyItemRemoved(i);
                    brands.remove(i);
                    adapter.notifyItemRangeChanged(i, brands.size());
                    return;
                }
            }
        }
    }
}
