/*
 * Screen that shows one brand: a banner and title bar, a header with logo, name and an expandable
 * description, and a two-column product grid. onCreate reads the brand id from the intent, builds
 * the views, wires the listeners and asks the presenter to load. The presenter then calls
 * showBrand, which fills the shared products list that backs the adapter. A header scroll listener
 * fades the title and dark mask in once the scroll passes headerHeight. Each time scrolling goes
 * idle, and after each data bind or resume, the fully visible products are passed to
 * ProductListTracker for exposure reporting.
 */
package com.renvozo.makeuptry.brand.detail;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.library.analytics.annotation.TeemoPage;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.bean.Brand;
import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.progress.ProgressBarListener;
import com.renvozo.makeupcore.util.StatusBarUtil;
import com.renvozo.makeupcore.widget.RoundProgressBar;
import com.renvozo.makeupcore.widget.loadmore.HeaderFooterRecyclerView;
import com.renvozo.makeupcore.widget.recyclerview.decoration.DividerGridItemDecoration;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MakeupMainGridLayoutManager;
import com.renvozo.library.util.device.DensityUtil;
import com.renvozo.makeuptry.R;
import com.renvozo.makeuptry.brand.adapter.BrandDetailAdapter;
import com.renvozo.makeuptry.cache.ProductListTracker;
import com.renvozo.makeuptry.mirror.entry.CameraLauncher;
import com.renvozo.makeuptry.stats.TryOnStats;

import java.util.ArrayList;
import java.util.List;

@TeemoPage(pageId = "tryon_brandpage")
public class TryMakeupBrandDetailActivity extends MTBaseActivity implements View.OnClickListener, BrandDetailContract.Callback {
    private HeaderFooterRecyclerView productRecyclerView;
    private ImageView bannerImage;
    private TextView titleText;
    private ImageButton backButton;
    private View blackMask;

    private RoundProgressBar progressBar;

    private ImageView logoImage;
    private TextView nameText;
    private TextView descriptText;
    private RelativeLayout expandLayout;

    private BrandDetailAdapter productAdapter;

    /**
     * Holds the products backing the grid. bindBrand appends to this list and then notifies the
     * adapter that was built over it.
     */
    private List<Product> products = new ArrayList<>();
    /**
     * Starts at 94dp in initViews. applyHeaderLayout reduces it by the status bar height on KitKat
     * and later. HeaderScrollListener copies it when it is constructed.
     */
    private int headerHeight;

    private MakeupMainGridLayoutManager gridLayoutManager;

    private View netErrorView;

    /**
     * Set to -1 when the intent lacks the extra. It stays 0 when there is no intent.
     */
    private long brandId;

    private RequestOptions requestOptions = null;

    private CommonAlertDialog alertDialog;

    /**
     * Lets onResume tell a return from pause apart from the first resume after onCreate.
     */
    public boolean paused = false;

    private ProductListTracker reporter = new ProductListTracker();

    private BrandDetailPresenter presenter = new BrandDetailPresenter(this);
    
    /**
     * Reports the visible products each time the grid stops scrolling. refreshExposure also calls
     * it directly.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                reportVisibleProducts();
            }
        }
    };

    /**
     * Uses the same extra key as createIntent and readBrandId. A mismatch would make the id fall
     * back to -1.
     */
    public static void start(Activity cxt, long brandId) {
        Intent intent = new Intent(cxt, TryMakeupBrandDetailActivity.class);
        intent.putExtra("EXTRA_BRAND_ID", brandId);
        cxt.startActivity(intent);
    }

    private void readBrandId(Intent intent) {
        if (intent != null) {
            brandId = intent.getLongExtra("EXTRA_BRAND_ID", -1L);
        }
    }

    private void applyHeaderLayout(View gradientView, View genderLayout) {
        // Below KitKat no window flags or sizes are changed, and headerHeight keeps the 94dp
        // default set in initViews.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On Lollipop and later the status bar is made transparent and the content is laid out
            // under it. On KitKat the translucent-status flag is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);

            //设置genderLayout的高度
            headerHeight = DensityUtil.dip2px(94f) - statusBarHeight;
            View headerView = genderLayout.findViewById(R.id.try_makeup_detail_header_view);
            ViewGroup.LayoutParams headerParams = headerView.getLayoutParams();
            headerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            headerParams.height = headerHeight;
            headerView.setLayoutParams(headerParams);

            //对gradientView设置顶部的statusBar高度
            int gradientViewHeight = DensityUtil.dip2px(56f) + statusBarHeight;
            ViewGroup.LayoutParams gradientViewParams = gradientView.getLayoutParams();
            gradientViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            gradientViewParams.height = gradientViewHeight;
            gradientView.setLayoutParams(gradientViewParams);

            //对遮罩view设置顶部的statusBar高度
            int blackMaskHeight = statusBarHeight + DensityUtil.dip2px(160f);
            ViewGroup.LayoutParams blackMaskParams = blackMask.getLayoutParams();
            blackMaskParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            blackMaskParams.height = blackMaskHeight;
            blackMask.setLayoutParams(blackMaskParams);
        }
    }

    private void updateTitleAlpha(boolean titleVisible) {
        //如果title或者背景为null，则后续不做任何操作
        if (titleText == null || bannerImage == null) {
            return;
        }
        // The mask animation always runs from a fixed start value (0 to 0.4 or 0.4 to 0) over 250
        // ms. The title alpha is set at once.
        if (titleVisible) {
            ObjectAnimator blackAnim = ObjectAnimator.ofFloat(blackMask, "alpha", 0, 0.4f);
            blackAnim.setDuration(250);
            blackAnim.start();

            titleText.setAlpha(1f);
        } else {
            ObjectAnimator blackAnim = ObjectAnimator.ofFloat(blackMask, "alpha", 0.4f, 0);
            blackAnim.setDuration(250);
            blackAnim.start();

            titleText.setAlpha(0f);
        }
    }

    public static Intent createIntent(Activity cxt, long brandId) {
        Intent intent = new Intent(cxt, TryMakeupBrandDetailActivity.class);
        intent.putExtra("EXTRA_BRAND_ID", brandId);
        return intent;
    }

    private void bindBrand(Brand brand, List<Product> products) {
        nameText.setText(brand.getName());
        descriptText.setText(brand.getDescript());
        titleText.setText(brand.getName());

        // The logo URL is cast to Object so that the load overload without a progress listener is
        // chosen. The banner load reports progress to progressBar.
        GlideLoader.from(logoImage).load((Object) brand.getLogo(), requestOptions);
        GlideLoader.from(bannerImage).load(brand.getBanner(), requestOptions, new ProgressBarListener(progressBar));

        // With null products the list is left unchanged, but the adapter is still notified and
        // exposure still refreshed.
        if (products != null) {
            this.products.addAll(products);
        }
        productAdapter.notifyDataSetChanged();
        refreshExposure();
    }

    private void initViews() {
        productRecyclerView = (HeaderFooterRecyclerView) findViewById(R.id.rv_try_makeup_brand_detail);
        bannerImage = (ImageView) findViewById(R.id.iv_try_makeup_brand_detail_banner);
        titleText = (TextView) findViewById(R.id.tv_try_makeup_brand_detail_title);
        // Hidden at the start to match HeaderScrollListener, which begins with titleVisible false.
        titleText.setAlpha(0f);
        backButton = (ImageButton) findViewById(R.id.iv_try_makeup_brand_detail_back);
        View gradientView = findViewById(R.id.view_try_makeup_brand_detail_gradient);
        blackMask = findViewById(R.id.view_try_makeup_brand_detail_black);

        gridLayoutManager = new MakeupMainGridLayoutManager(this, 2);
        productRecyclerView.setLayoutManager(gridLayoutManager);

        // This cast assumes the grid's default item animator is a DefaultItemAnimator. Turning off
        // change animations makes changed items update without a cross-fade.
        DefaultItemAnimator itemAnimator = (DefaultItemAnimator) productRecyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);

        DividerGridItemDecoration itemDecoration = new DividerGridItemDecoration(getApplicationContext());
        itemDecoration.setDividerDrawable(getResources().getDrawable(R.drawable.try_makeup_product_item_divider));
        itemDecoration.setDividerSize(1);
        productRecyclerView.addItemDecoration(itemDecoration);

        productAdapter = new BrandDetailAdapter(products);
        productRecyclerView.setAdapter(productAdapter);

        // The header is inflated without a parent because the RecyclerView adds it as a header
        // row.
        @SuppressLint("InflateParams")
        View headerView = LayoutInflater.from(this).inflate(R.layout.try_makeup_brand_detail_header, null);
        logoImage = (ImageView) headerView.findViewById(R.id.iv_try_makeup_brand_detail_logo);
        nameText = (TextView) headerView.findViewById(R.id.tv_try_makeup_brand_detail_name);
        descriptText = (TextView) headerView.findViewById(R.id.tv_try_makeup_brand_detail_descript);
        expandLayout = (RelativeLayout) headerView.findViewById(R.id.rl_try_makeup_brand_detail_expand);
        // This view is looked up in the activity layout, not in the header, and it shows the
        // banner's loading progress.
        progressBar = (RoundProgressBar) findViewById(R.id.pb_item_try_makeup_recommend_image);

        // Must be set before applyHeaderLayout, which only overwrites it on KitKat and later. It
        // must also be set before bindListeners, whose HeaderScrollListener reads it.
        headerHeight = DensityUtil.dip2px(94f);//默认headerview的高度为94dp
        applyHeaderLayout(gradientView, headerView);
        productRecyclerView.addHeaderView(headerView);

        netErrorView = findViewById(R.id.net_error_view);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        expandLayout.setOnClickListener(this);

        //添加滚动监听
        productRecyclerView.addOnScrollListener(new HeaderScrollListener() {
            @Override
            void onTitleVisibilityChanged(boolean show) {
                updateTitleAlpha(show);
            }
        });
        productRecyclerView.addOnScrollListener(scrollListener);

        productAdapter.setListener(new BrandDetailAdapter.ProductClickListener() {
            @Override
            public void onProductClick(Product product) {
                // A click opens the camera try-on for the product and tracks the event with the
                // product's category id, the page label and the product id.
                if (product != null) {
                    CameraLauncher.start(TryMakeupBrandDetailActivity.this,product);
                    TryOnStats.TryNowEvent.track(product.getCategory_id(),"品牌详情页",product.getProduct_id());
                }
            }
        });
    }

    /**
     * 检测数据加载获取数据
     */
    private void loadBrand() {
        // The long id is turned into a string for the presenter, so a missing id is sent as "-1".
        presenter.loadBrand(brandId + "");
    }

    /**
     * Shows the full description by removing the ellipsis and the single-line limit. It hides the
     * expand control so it cannot be tapped again, and shows the bottom view.
     */
    private void expandDescription() {
        descriptText.setEllipsize(null);
        descriptText.setSingleLine(false);
        expandLayout.setVisibility(View.GONE);
        View bottomView = findViewById(R.id.view_try_makeup_detail_bottom);
        bottomView.setVisibility(View.VISIBLE);
    }


    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void showBrand(Brand brand, List<Product> products) {
        bindBrand(brand, products);
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    public void reportVisibleProducts() {
        // These are adapter positions, which include header rows. When no item is fully visible,
        // NO_POSITION is returned and nothing is reported.
        int first = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
        int last = gridLayoutManager.findLastCompletelyVisibleItemPosition();
        if (last == RecyclerView.NO_POSITION || first == RecyclerView.NO_POSITION) {
            return;
        }
        // Removing the header count turns positions into indexes into products, clamped to the
        // list. With 1 header, 4 products, first 0 and last 4, this gives first max(-1,0)=0 and
        // last min(3,3)=3, so products 0 to 3 are reported. With no products, last becomes -1 and
        // an empty list is passed.
        last = Math.min(last - productRecyclerView.getHeaderViewsCount(), products.size() - 1);
        first = Math.max(first - productRecyclerView.getHeaderViewsCount(), 0);
        List<Product> visibles = new ArrayList<>();
        for (int i = first; i <= last; i++) {
            visibles.add(products.get(i));
        }
        reporter.replaceAndReportRemoved(visibles, "品牌详情页");
    }

    public void refreshExposure() {
        // Runs after 200 ms, so the positions are read on a later pass rather than right after the
        // data change. It clears the tracker and then replays an idle scroll state, so the current
        // visible set is reported from scratch.
        productRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                reporter.clear();
                scrollListener.onScrollStateChanged(productRecyclerView, RecyclerView.SCROLL_STATE_IDLE);
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, because one listener serves both the back button and the expand
        // control.
        if (v.getId() == R.id.iv_try_makeup_brand_detail_back) {
            finish();
        } else if (v.getId() == R.id.rl_try_makeup_brand_detail_expand) {
            expandDescription();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.try_makeup_brand_detail_activity);
        // The image options must exist before bindBrand loads the logo and banner.
        requestOptions = ImageOptions.defaultOptions();
        readBrandId(getIntent());

        // The order matters: views must exist before listeners are bound, and both must be ready
        // before loading, because showBrand touches the views and the adapter.
        initViews();
        bindListeners();
        loadBrand();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the exposure listener, so idle scroll states no longer trigger a report once the
        // screen is destroyed.
        productRecyclerView.removeOnScrollListener(scrollListener);
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a return from pause refreshes exposure here. The first display is reported from
        // bindBrand.
        if (paused){
            refreshExposure();
        }
        paused = false;
    }

    /**
     * An inner class, so it reads the activity's headerHeight when constructed. Later changes to
     * headerHeight do not move its threshold.
     */
    public abstract class HeaderScrollListener extends RecyclerView.OnScrollListener {
        private final int threshold;
        private boolean titleVisible;
        private int scrolledDistance;

        public HeaderScrollListener() {
            this.threshold = headerHeight;
            this.titleVisible = false;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Accumulates the vertical scroll, and calls back only when the total crosses the
            // threshold. With a threshold of 210, scrolls of 150 then 100 reach 250 and show the
            // title once. A scroll of -60 then drops the total to 190 and hides it. A total
            // exactly equal to the threshold counts as hidden.
            scrolledDistance += dy;
            if (scrolledDistance <= threshold) {
                if (titleVisible) {
                    titleVisible = false;
                    onTitleVisibilityChanged(false);
                }
            } else {
                if (!titleVisible) {
                    titleVisible = true;
                    onTitleVisibilityChanged(true);
                }
            }
        }

        /**
         * Called only on a change of visibility, not on every scroll event.
         */
        abstract void onTitleVisibilityChanged(boolean show);
    }
}
