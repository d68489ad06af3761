/*
 * Shows a paged, pull-to-refresh list of hot products driven by TrendPresenter, which calls back
 * into showProducts, appendProducts or showError. The fragment owns the products list that the
 * adapter draws, so each change edits that list in place and is followed by the matching adapter
 * notification. Network availability is checked before each refresh or page load; without it a
 * full-screen error view replaces the list unless cached products were shown at an offline start.
 * Visible rows go to a ProductListTracker when scrolling stops, 200 ms after a new list, and on
 * resume after a pause, while a ProductDeleteSubscriber on the default EventBus removes rows whose
 * id arrives in an IdHolder.
 */
package com.renvozo.makeuptry.trylist.trend;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.library.util.res.ResourceDirs;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.base.BaseFragment;
import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupcore.widget.LinearDividerDecoration;
import com.renvozo.makeupcore.widget.MTSwipeRefreshLayout;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupcore.widget.loadmore.LoadMoreListener;
import com.renvozo.makeupcore.widget.loadmore.LoadMoreRecyclerView;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MakeupLinearLayoutManager;
import com.renvozo.makeuptry.R;
import com.renvozo.makeuptry.cache.ProductListTracker;
import com.renvozo.makeuptry.holder.IdHolder;
import com.renvozo.makeuptry.mirror.entry.CameraLauncher;
import com.renvozo.makeuptry.stats.TryOnStats;
import com.renvozo.makeuptry.trylist.trend.adapter.HotProductAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrendFragment extends BaseFragment implements TrendContract.TrendView {

    private MTSwipeRefreshLayout refreshLayout;
    private LoadMoreRecyclerView recyclerView;
    private View netErrorView;
    private MakeupLinearLayoutManager layoutManager;

    /**
     * Shared with HotProductAdapter, which draws this same list; it is only ever mutated in place,
     * never reassigned, so the adapter keeps seeing it.
     */
    private ArrayList<Product> products = new ArrayList<>();
    private HotProductAdapter adapter;
    private TrendPresenter presenter;
    /**
     * Set only when an offline start showed cached products and never reset; while true, network
     * errors keep the list visible instead of swapping in the error view.
     */
    private boolean hasCache = false;
    private ProductListTracker exposureTracker = new ProductListTracker();
    private ProductDeleteSubscriber eventSubscriber = new ProductDeleteSubscriber();
    /**
     * Lets onResume re-report exposure only when coming back from a pause, not on the first
     * resume.
     */
    public boolean wasPaused = false;

    private BaseListAdapter.OnItemClickListener itemClickListener = new BaseListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // The position comes from the adapter and indexes this same list; a null entry ignores
            // the click.
            Product product = products.get(position);
            if (product != null) {
                TryOnStats.TryNowEvent.track(product.getCategory_id(), "热门推荐页", product.getProduct_id());
                CameraLauncher.start(getActivity(), product);
            }
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Exposure is reported only once scrolling settles, not for every intermediate scroll
            // state.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                reportExposure();
            }
        }
    };

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Without network, showNetworkError stops the spinner; otherwise the spinner is turned
            // on before the presenter resets paging and reloads the first page.
            if (!NetworkUtil.isNetworkAvailable(BaseApplication.getApplication())) {
                showNetworkError();
            } else {
                hideNetworkError();
                refreshLayout.setRefreshing(true);
                presenter.refresh();
            }
        }
    };

    private LoadMoreListener loadMoreListener = new LoadMoreListener() {
        @Override
        public void onLoadMore() {
            // The same network check as refresh, but the presenter continues from its current page
            // and the result is appended.
            if (!NetworkUtil.isNetworkAvailable(BaseApplication.getApplication())) {
                showNetworkError();
            } else {
                hideNetworkError();
                presenter.loadMore();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.try_makeup_subject_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the listener added in bindListeners and the registration made in onViewCreated.
        recyclerView.removeOnScrollListener(scrollListener);
        EventBus.getDefault().unregister(eventSubscriber);
    }

    @Override
    public void onPause() {
        super.onPause();
        wasPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (wasPaused) {
            reportExposureDelayed();
        }
        wasPaused = false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The isRegistered check stops a second onViewCreated on the same fragment from
        // registering the subscriber twice; unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(eventSubscriber)) {
            EventBus.getDefault().register(eventSubscriber);
        }

        // Order matters: loadData uses the presenter and may call appendProducts or
        // showNetworkError, which need the views and adapter that initViews sets up.
        presenter = new TrendPresenter(this);
        initViews(view);
        bindListeners();
        loadData();
    }


    private void initViews(View view) {
        refreshLayout = (MTSwipeRefreshLayout) view.findViewById(R.id.try_makeup_list_srl);
        recyclerView = (LoadMoreRecyclerView) view.findViewById(R.id.try_makeup_list_lmrl);
        netErrorView = view.findViewById(R.id.net_error_view);

        layoutManager = new MakeupLinearLayoutManager(BaseApplication.getApplication());
        recyclerView.setLayoutManager(layoutManager);
        LinearDividerDecoration dividerItemDecoration = new LinearDividerDecoration(BaseApplication.getApplication(), LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDividerSize(2);
        dividerItemDecoration.setDividerColor(ResourceDirs.getColor(R.color.colorf7f7f7));
        recyclerView.addItemDecoration(dividerItemDecoration);
        adapter = new HotProductAdapter(products);
        recyclerView.setAdapter(adapter);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    public static TrendFragment newInstance() {
        return new TrendFragment();
    }

    private void bindListeners() {
        recyclerView.addOnScrollListener(scrollListener);

        refreshLayout.setOnRefreshListener(refreshListener);

        recyclerView.setLoadMoreListener(loadMoreListener);

        adapter.setOnItemClickListener(itemClickListener);

        netErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the pull refresh, a tap without network opens a dialog rather than a
                // toast, and the error view stays shown.
                if (NetworkUtil.isNetworkAvailable(BaseApplication.getApplication())) {
                    refreshLayout.setRefreshing(true);
                    presenter.refresh();
                    hideNetworkError();
                } else {
                    showNoNetworkDialog();
                }
            }
        });
    }


    private void loadData() {
        // Offline, the presenter's cached products are shown as an appended page with hasMore
        // true, so load-more stays available; with no cache the error view is shown. Online, the
        // first page is fetched through loadMore.
        if (!NetworkUtil.isNetworkAvailable(BaseApplication.getApplication())) {
            List<Product> products = presenter.getProducts();
            if (!ListUtils.isEmpty(products)) {
                appendProducts(products, true);
                hasCache = true;
            } else {
                showNetworkError();
            }
        } else {
            presenter.loadMore();
        }
    }

    /**
     * Stops both the refresh spinner and the load-more footer and puts the footer into its error
     * state; the full-screen error view hides the list only when no cache was shown.
     */
    private void showNetworkError() {
        ToastUtil.show(R.string.error_network);
        refreshLayout.setRefreshing(false);
        recyclerView.finishLoadMore();
        recyclerView.showLoadMoreError();
        if (!hasCache) {
            netErrorView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
    }

    private void hideNetworkError() {
        netErrorView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
    }

    private void showNoNetworkDialog() {
        new CommonAlertDialog.Builder(getActivity())
                .setIconRes(R.drawable.common_no_network_dialog_icon)
                .setTitleRes(R.string.net_error_prompt)
                .setMessageRes(R.string.net_error_content)
                .setPositiveButton(R.string.sure, null)
                .setCanceledOnTouchOutside(false)
                .create()
                .show();
    }

    /**
     * Called when a load reports empty; unlike showNetworkError it leaves the current rows and the
     * error view untouched.
     */
    @Override
    public void showError() {
        ToastUtil.show(R.string.error_network);
        refreshLayout.setRefreshing(false);
        recyclerView.finishLoadMore();
    }

    @Override
    public void showProducts(@NonNull List<Product> products, boolean hasMore) {
        // Replaces the whole list for a refresh: load-more is reset, the view jumps to the top,
        // and exposure is measured again after 200 ms.
        this.products.clear();
        if (!ListUtils.isEmpty(products)) {
            this.products.addAll(products);
        }
        refreshLayout.setRefreshing(false);
        adapter.notifyDataSetChanged();
        recyclerView.resetLoadMore();
        recyclerView.scrollToPosition(0);
        if (!hasMore) {
            recyclerView.showNoMoreData();
        }
        reportExposureDelayed();
    }

    @Override
    public void appendProducts(@Nullable List<Product> products, boolean hasMore) {
        // Rows from originSize onward are signalled as inserted. When no more pages remain, the whole list is
        // redrawn before the end marker shows.
        int originSize = this.products.size();
        // A null or empty page adds nothing, so the inserted range has a count of zero.
        if (!ListUtils.isEmpty(products)) {
            this.products.addAll(products);
        }
        adapter.notifyItemRangeInserted(originSize, this.products.size() - originSize);
        recyclerView.finishLoadMore();
        if (!hasMore) {
            adapter.notifyDataSetChanged();
            recyclerView.showNoMoreData();
        }
    }

    public void scrollToTop() {
        layoutManager.smoothScrollToPosition(recyclerView, null, 0);
    }

    public void reportExposure() {
        // The layout manager returns -1 when no row is visible, in which case nothing is reported.
        // last is capped at size - 1: with first 3, last 9 and 8 products, rows 3 to 7 are
        // reported.
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        if (last != -1 && first != -1) {
            List<Product> exposureProducts = new ArrayList<>();
            last = Math.min(last, products.size() - 1);
            for (int i = first; i <= last; i++) {
                exposureProducts.add(products.get(i));
            }
            // The visible rows replace the tracker's set, tagged with this page's label string.
            exposureTracker.replaceAndReportRemoved(exposureProducts, "热门推荐页");
        }
    }

    public void reportExposureDelayed() {
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The tracker is cleared first so the report starts from an empty set, then the
                // idle-scroll path runs reportExposure on the rows visible after the 200 ms delay.
                exposureTracker.clear();
                scrollListener.onScrollStateChanged(recyclerView, RecyclerView.SCROLL_STATE_IDLE);
            }
        }, 200);
    }

    private class ProductDeleteSubscriber {

        /**
         * ThreadMode.MAIN delivers the event on the main thread, which the list and adapter edits
         * need even when the IdHolder is posted from a background thread.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(IdHolder idHolder) {
            long productId = idHolder.getId();
            // Ids of zero or less are ignored; only the first matching row is removed before the
            // loop breaks.
            if (productId > 0 && !products.isEmpty()) {
                int size = products.size();
                for (int i = 0; i < size; i++) {
                    if (products.get(i).getId() == productId) {
                        products.remove(i);
                        adapter.notifyItemRemoved(i);
                        // Rows after the removed one shift up. With size 5 and i 1, the refresh
                        // starts at 1 with count 3. Removing the last row needs no refresh.
                        if (i != size - 1) {
                            adapter.notifyItemRangeChanged(i, size - i - 1);
                        }
                        break;
                    }
                }
            }
        }
    }
}
