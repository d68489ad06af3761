/*
 * Shows the products recommended for a makeup look in a vertical list and reports which of them
 * the user has seen or opened. onAttach reads the SaveAndShareExtra from the arguments, then
 * onViewCreated builds the list and starts the network load. A successful load replaces the
 * contents of the products list the adapter shares, and a host that implements ProductListener
 * hears success or failure. Show events come from reportVisibleProducts, run when scrolling stops
 * or once through reportProductsOnce, and lastReportedIndex stops a product being reported twice.
 */
package com.renvozo.makeupsenior.saveshare.ecommerce;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renvozo.library.util.display.DisplayUtils;
import com.renvozo.library.util.net.NetUtils;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.base.BaseFragment;
import com.renvozo.makeupcore.net.APIException;
import com.renvozo.makeupcore.net.DialogRequestCallback;
import com.renvozo.makeupcore.widget.LinearDividerDecoration;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MakeupLinearLayoutManager;
import com.renvozo.makeupsenior.ResourceIds;
import com.renvozo.makeupsenior.saveshare.SaveAndShareExtra;
import com.renvozo.makeupsenior.saveshare.ecommerce.bean.RecommendProductBean;
import com.renvozo.makeupsenior.saveshare.ecommerce.bean.RecommendProductData;

import java.util.ArrayList;
import java.util.List;

public class RecommendProductFragment extends BaseFragment {
    private RecyclerView recyclerView;
    /**
     * This same instance is given to ProductAdapter, so loadProducts changes it in place with
     * clear and addAll instead of replacing it.
     */
    private List<RecommendProductBean> products = new ArrayList<>();
    private ProductRequest productRequest;
    private ProductAdapter adapter;
    private ProductListener listener;
    private SaveAndShareExtra saveShareExtra;
    private MakeupLinearLayoutManager layoutManager;
    /**
     * headerHeight, scrollRange and scrollOffset are read by reportVisibleProducts but never
     * assigned within this class.
     */
    public int headerHeight;
    public int scrollRange;
    public int scrollOffset;
    /**
     * Pixel amount subtracted from scrollRange when estimating the visible rows. initViews sets it
     * from 102 dp.
     */
    private int bottomOffset;
    private boolean reported = false;
    /**
     * Number of products already reported as shown, which is also the index the next report starts
     * from. It only ever grows.
     */
    private int lastReportedIndex;
    private LinearLayout emptyContainer;

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Reports only once scrolling settles, so a scroll gesture yields one batch of show
            // events.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                reportVisibleProducts();
            }
        }
    };

    public interface ProductListener {
        void onLoadResult(boolean success);
    }

    public static RecommendProductFragment newInstance(SaveAndShareExtra saveShareExtra) {
        RecommendProductFragment recommendProductFragment = new RecommendProductFragment();
        Bundle args = new Bundle();
        args.putParcelable(SaveAndShareExtra.class.getSimpleName(), saveShareExtra);
        recommendProductFragment.setArguments(args);
        return recommendProductFragment;
    }

    private void initViews(View view) {
        emptyContainer = (LinearLayout) view.findViewById(ResourceIds.ViewIds.save_and_share_ecom_root);
        recyclerView = (RecyclerView) view.findViewById(ResourceIds.ViewIds.save_and_share_product_list);
        layoutManager = new MakeupLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        LinearDividerDecoration decoration = new LinearDividerDecoration(getContext(), LinearLayoutManager.VERTICAL);
        decoration.setDividerSize(1);
        decoration.setDividerColor(ContextCompat.getColor(getContext(), ResourceIds.ColorRes2.coloreeeeee));
        recyclerView.addItemDecoration(decoration);
        adapter = new ProductAdapter(products);
        recyclerView.setAdapter(adapter);
        // Both the look button and the whole row open the product page and report a click, with
        // the position shifted to 1-based.
        adapter.setOnProductClickListener(new ProductAdapter.OnProductClickListener() {
            @Override
            public void onProductClick(RecommendProductBean productBean, int positon) {
                ShowProductActivity.start(getActivity(), productBean.getUrl());
                ProductAnalytics.reportProductClick(positon + 1, productBean.getProduct_id(), saveShareExtra.makeupId, productBean.getCategory_id());
            }
        });
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ShowProductActivity.start(getActivity(), products.get(position).getUrl());
                ProductAnalytics.reportProductClick(position + 1, products.get(position).getProduct_id(), saveShareExtra.makeupId, products.get(position).getCategory_id());
            }
        });
        productRequest = new ProductRequest();
        // 102 dp in pixels depends on screen density, so it is computed at runtime.
        bottomOffset = DisplayUtils.dipToPx(102.0F);
    }

    private void reportVisibleProducts() {
        if (products.size() == 0) {
            return;
        }
        // 根据滚动位置估算已露出的商品数，只上报尚未上报过的商品
        int perHeight = layoutManager.getHeight() / products.size();
        // Example: a height of 800 and 4 products give a perHeight of 200. With scrollOffset 300,
        // headerHeight 200, scrollRange 1500 and bottomOffset 300, the subtracted part is
        // 1500-300-800=400. That gives (300+200-400)/200=0.5, which rounds up to 1 row shown. A
        // zero or negative numerator gives no rows.
        double maxItemShow = Math.ceil((scrollOffset + headerHeight - (scrollRange - bottomOffset - layoutManager.getHeight())) / (double) perHeight);
        // Capped so the loop never indexes past the end of the list.
        if (maxItemShow > products.size()) {
            maxItemShow = products.size();
        }
        // Starting at lastReportedIndex skips products that an earlier call already sent.
        for (int i = lastReportedIndex; i < maxItemShow; i++) {
            ProductAnalytics.reportProductShow(i + 1, products.get(i).getProduct_id(),
                    saveShareExtra.makeupId,
                    products.get(i).getCategory_id());
        }
        // The guard keeps the mark from moving backwards when the user scrolls back up.
        if (lastReportedIndex < maxItemShow) {
            lastReportedIndex = (int) maxItemShow;
        }
    }

    private void loadProducts() {
        // With no network the request is skipped, and the listener is told of failure straight
        // away.
        boolean isNetworkConnected = NetUtils.isNetworkAvailable(getActivity());
        if (isNetworkConnected) {
            String makeupId = saveShareExtra.makeupId;
            productRequest.requestProducts(makeupId, new DialogRequestCallback<RecommendProductData>() {
                private void onLoaded(int statusCode, @NonNull RecommendProductData data) {
                    super.onResultMain(statusCode, data);
                    // Only code 0 counts as success. Any other code reports failure and leaves the
                    // current list untouched.
                    if (data.getCode() == 0) {
                        emptyContainer.setVisibility(View.VISIBLE);
                        // Cleared before adding, so a reload replaces the rows instead of
                        // appending to them.
                        products.clear();
                        products.addAll(data.getData());
                        adapter.notifyDataSetChanged();
                        if (listener != null) {
                            listener.onLoadResult(true);
                        }
                    } else {
                        if (listener != null) {
                            listener.onLoadResult(false);
                        }
                    }
                }

                @Override
                public void onExceptionMain(APIException e) {
                    super.onExceptionMain(e);
                    if (listener != null) {
                        listener.onLoadResult(false);
                    }
                }

                // 主线程上的结果，转交给 onLoaded 处理
                @Override
                public void onResultMain(int statusCode, @NonNull RecommendProductData result) {
                    onLoaded(statusCode, result);
                }
            });
        } else {
            if (listener != null) {
                listener.onLoadResult(false);
            }
        }
    }

    /**
     * Reports the visible products the first time it is called with a non-empty list; later calls
     * do nothing. A call made before products load returns early without setting reported, so a
     * later call can still report.
     */
    public void reportProductsOnce() {
        if (products.size() == 0) {
            return;
        }
        if (!reported) {
            reportVisibleProducts();
            reported = true;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Read back from the arguments, which a fragment recreated by the system keeps.
        saveShareExtra = getArguments().getParcelable(SaveAndShareExtra.class.getSimpleName());
        // The listener is the host context only when that context implements ProductListener.
        // Otherwise load results are not passed on.
        if (context instanceof ProductListener) {
            listener = (ProductListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.LayoutIds.save_and_share_ecommerce_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views and adapter must exist before loadProducts runs, because its callback touches
        // emptyContainer, products and adapter.
        initViews(view);
        loadProducts();
    }
}
