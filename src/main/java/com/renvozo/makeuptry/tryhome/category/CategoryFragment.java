/*
 * Shows one category's products in a two-column load-more grid. When the view is built, the list
 * is filled with placeholder products and load-more is switched off. loadData then asks the
 * presenter for products. The first delivery removes the placeholders, turns load-more on and
 * appends the real items; later pages come from onLoadMore through fetchRemote and are appended.
 * The products list is read by the adapter, the click listener, exposure reporting and the event
 * subscriber, and every change to it is followed by an adapter notify. When scrolling stops, fully
 * visible products go to the exposure tracker, and an IdHolder event on the EventBus removes the
 * product with that id.
 */
package com.renvozo.makeuptry.tryhome.category;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.res.ResourceDirs;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.adapter.ViewHolder;
import com.renvozo.makeupcore.base.LazyFragment;
import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupcore.widget.loadmore.LoadMoreListener;
import com.renvozo.makeupcore.widget.loadmore.LoadMoreRecyclerView;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MakeupMainGridLayoutManager;
import com.renvozo.makeuptry.R;
import com.renvozo.makeuptry.cache.ProductListTracker;
import com.renvozo.makeuptry.holder.IdHolder;
import com.renvozo.makeuptry.mirror.entry.CameraLauncher;
import com.renvozo.makeuptry.stats.TryOnStats;
import com.renvozo.makeuptry.tryhome.category.filter.PlaceholderProduct;
import com.renvozo.makeuptry.tryhome.category.widget.GridItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CategoryFragment extends LazyFragment implements CategoryContract.CategoryView {

    /**
     * One module name is used both for exposure reports and for try-now click stats, so the two
     * can be matched.
     */
    private static final String EXPOSE_STATS_MODULE_NAME = "首页全部产品";
    /**
     * Set through newInstance or setCategoryId before use; loadData and onLoadMore pass it to the
     * presenter, which ignores an empty id.
     */
    public String categoryId;
    private RequestOptions imageOptions = ImageOptions.defaultOptions();
    /**
     * Handed to ProductAdapter at construction and changed in place; each change is paired with a
     * notify call so adapter positions stay equal to list indexes.
     */
    private List<Product> products = new ArrayList<>();
    private LoadMoreRecyclerView recyclerView;
    private MakeupMainGridLayoutManager layoutManager;
    private ProductAdapter productAdapter;
    private CategoryPresenter presenter = new CategoryPresenter(this);
    private ProductEventSubscriber eventSubscriber = new ProductEventSubscriber();
    /**
     * Stays true until the first onProductsLoaded; while it holds, the list contains only
     * placeholders and load-more is off.
     */
    private boolean firstLoad = true;
    private ProductListTracker exposureTracker = new ProductListTracker();

    public static CategoryFragment newInstance(String id) {
        CategoryFragment fragment = new CategoryFragment();
        fragment.setCategoryId(id);
        return fragment;
    }

    @Override
    protected void initView(View rootView) {
        recyclerView = (LoadMoreRecyclerView) rootView.findViewById(R.id.try_makeup_home_category_rv);
        layoutManager = new MakeupMainGridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        GridItemDecoration itemDecoration = new GridItemDecoration(BaseApplication.getApplication());
        itemDecoration.setDivider(getResources().getDrawable(R.drawable.try_makeup_product_item_divider));
        itemDecoration.setHeaderCount(2);
        recyclerView.addItemDecoration(itemDecoration);
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        // Turning off change animations stops rows from flashing when notifyDataSetChanged rebinds
        // them.
        itemAnimator.setSupportsChangeAnimations(false);
        recyclerView.setLoadMoreListener(loadMoreListener);
        recyclerView.addOnScrollListener(scrollListener);
        productAdapter = new ProductAdapter(products);
        recyclerView.setAdapter(productAdapter);
        productAdapter.setOnItemClickListener(clickListener);
        // Placeholders fill the grid until real data arrives; onProductsLoaded later removes them
        // by counting this list's size.
        products.addAll(presenter.getCachedProducts());
        // Kept off so scrolling over placeholders cannot start a remote fetch; it is enabled on
        // the first delivery.
        recyclerView.setCanLoadMore(false);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Reporting only when scrolling goes idle gives one exposure report per scroll stop
            // instead of one per scroll frame.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                reportVisibleProducts();
            }
        }
    };

    // 统计当前完全可见的产品
    public void reportVisibleProducts() {
        if (recyclerView!= null && !ListUtils.isEmpty(products)) {
            int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
            // Either position is -1 when no item is fully visible, and then nothing is reported.
            if (lastCompletelyVisibleItemPosition != -1 && firstCompletelyVisibleItemPosition != -1) {
                List<Product> exposeList = new ArrayList<>();
                // The end is clamped to the last list index; e.g. if the layout reports 11 while
                // products holds 10 items, the loop stops at 9.
                int endPosition = Math.min(lastCompletelyVisibleItemPosition, products.size() - 1);
                for (int i = firstCompletelyVisibleItemPosition; i <= endPosition; i++) {
                    exposeList.add(products.get(i));
                }
                // Passes the current fully visible set to the tracker, tagged with this screen's
                // module name.
                exposureTracker.replaceAndReportRemoved(exposeList, EXPOSE_STATS_MODULE_NAME);
            }
        }
    }

    private LoadMoreListener loadMoreListener = new LoadMoreListener() {
        @Override
        public void onLoadMore() {
            // When offline, the load-more spinner is stopped and the error footer is shown without
            // sending a request.
            if(!NetworkUtil.isNetworkAvailable(BaseApplication.getApplication())) {
                ToastUtil.show(R.string.error_network);
                recyclerView.finishLoadMore();
                recyclerView.showLoadError();
                return;
            }
            // The result comes back asynchronously through onProductsLoaded or onLoadFailed.
            presenter.fetchRemote(categoryId);
        }
    };

    private BaseListAdapter.OnItemClickListener clickListener = new BaseListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // A detached fragment has no activity to start the camera from.
            if (getActivity() == null) {
                return;
            }
            Product product = products.get(position);
            // Placeholder rows are shown but do nothing when clicked.
            if (product == null || PlaceholderProduct.getInstance().isPlaceholder(product)) {
                return;
            }
            CameraLauncher.start(getActivity(),product.getBrand_id(),product.getId(),product.getCategory_id(),-1L);
            TryOnStats.TryNowEvent.track(product.getCategory_id(), EXPOSE_STATS_MODULE_NAME,product.getProduct_id());
        }
    };

    @Override
    public void onProductsLoaded(@NonNull List<Product> products, boolean next) {
        if (firstLoad) {
            firstLoad = false;
            recyclerView.setCanLoadMore(true);
            // The count is read before clear() so that the removal notice covers exactly the
            // placeholder rows; e.g. 6 placeholders removes positions 0 to 5.
            int placeholderCount = this.products.size();
            this.products.clear();
            productAdapter.notifyItemRangeRemoved(0, placeholderCount);
        }
        // New items are appended after the old ones; e.g. 20 shown plus 10 loaded inserts
        // positions 20 to 29.
        int positionStart = this.products.size();
        this.products.addAll(products);
        productAdapter.notifyItemRangeInserted(Math.max(positionStart, 0), products.size());
        recyclerView.finishLoadMore();
        // When next is false, every row is rebound and the refresh state is ended.
        if (!next) {
            productAdapter.notifyDataSetChanged();
            recyclerView.finishRefresh();
        }
    }

    @Override
    protected void loadData(boolean isSwitch) {
        // Loads on the first visit, or again whenever isSwitch is true; the loading indicator
        // appears only on the first load, while placeholders are showing.
        if (isSwitch || firstLoad) {
            if (firstLoad) {
                recyclerView.showLoading();
            }
            presenter.loadProducts(categoryId);
        }
    }

    @Override
    public void onLoadFailed(boolean next, @Nullable String errorMsg) {
        // The toast appears only when a message is present; the load-more state is ended either
        // way.
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtil.show(errorMsg);
        }
        recyclerView.finishLoadMore();
        if (!next) {
            productAdapter.notifyDataSetChanged();
            recyclerView.finishRefresh();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.try_makeup_home_vp_layout;
    }

    public void setCategoryId(String id) {
        this.categoryId = id;
    }

    // 回到列表顶部
    public void lazyLoad() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register call in onViewCreated, so events reach the subscriber only
        // while the view and adapter exist. EventBus rejects a second register of the same
        // subscriber, so the two calls must stay balanced.
        EventBus.getDefault().unregister(eventSubscriber);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(eventSubscriber);
    }

    /**
     * Binds every row to one layout and draws placeholder products as grey blocks instead of real
     * content.
     */
    private class ProductAdapter extends BaseListAdapter<Product> {

        ProductAdapter(List<Product> products) {
            super(products);
        }

        @Override
        public int getItemLayout(int position) {
            return R.layout.try_makeup_all_item;
        }

        @Override
        public void bindItem(ViewHolder viewHolder, int i, Product product) {
            if (product != null) {
                ImageView img = (ImageView) viewHolder.getView(R.id.iv_item_try_makeup_all_icon);
                TextView hotView = viewHolder.getTextView(R.id.tv_item_try_makeup_all_hot);
                TextView name = viewHolder.getTextView(R.id.tv_item_try_makeup_all_product_name);
                TextView brand = viewHolder.getTextView(R.id.tv_item_try_makeup_all_brand_name);
                TextView tryNow = viewHolder.getTextView(R.id.tv_item_try_makeup_all_try);
                if (PlaceholderProduct.getInstance().isPlaceholder(product)) {
                    // 占位项显示为灰色色块
                    GlideLoader.from(img).loadResource(ResourceDirs.getColor(R.color.colorf5f5f5), imageOptions);
                    // Text made only of spaces gives the view a width, so its grey background
                    // shows as a bar where text will later appear.
                    name.setText("         ");
                    name.setBackgroundColor(ResourceDirs.getColor(R.color.colorf5f5f5));
                    brand.setText("       ");
                    brand.setBackgroundColor(ResourceDirs.getColor(R.color.colorf5f5f5));
                    hotView.setVisibility(View.GONE);
                } else {
                    GlideLoader.from(img).load(product.getDefault_pic(), imageOptions);
                    // An empty is_hot value counts as 0; only a parsed value of 1 shows the hot
                    // badge.
                    int isHot = !TextUtils.isEmpty(product.getIs_hot()) ?
                            Integer.parseInt(product.getIs_hot()) : 0;
                    hotView.setVisibility(isHot == 1 ? View.VISIBLE : View.GONE);
                    name.setText(product.getName());
                    // Views are recycled, so the placeholder grey must be cleared when a real
                    // product binds into a view that showed a placeholder.
                    name.setBackgroundColor(Color.TRANSPARENT);
                    brand.setText(product.getBrand_name());
                    brand.setBackgroundColor(Color.TRANSPARENT);
                    tryNow.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private class ProductEventSubscriber {

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(IdHolder holder) {
            long id = holder.getId();
            // A negative id or an empty list ends the handler at once.
            if (id < 0 || ListUtils.isEmpty(products)) {
                return;
            }
            // 从列表中移除对应id的产品
            for (int i = 0; i < products.size(); i++) {
                Product product = products.get(i);
                if (product.getId() == id) {
                    // Only the first matching product is removed, and the loop stops so the index
                    // shift after remove() is never stepped over.
                    products.remove(product);
                    productAdapter.notifyItemRemoved(i);
                    break;
                }
            }
        }
    }
}
