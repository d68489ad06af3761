/*
 * Runs the try-on home screen, which shows a banner, an entrance row, subject cards, a brand grid,
 * a horizontal hot-product list and paged category fragments inside one nested scrolling layout
 * under a swipe-to-refresh wrapper. onCreate registers an EventBus handler, builds the presenter,
 * looks up the views with every section hidden, wires the listeners, then loadData renders any
 * bean the presenter already holds and may ask it for fresh data. The presenter answers through
 * onLoaded or onFailed, and renderData passes each list of the bean to its own setter, which shows
 * the section only when there is data. Exposure reporting reads visibility flags from the nested
 * layout in refreshExposure; the hotExposed and bannerExposed flags it sets decide whether later
 * list scrolls and banner page changes report again. Events posted on the bus remove single hot
 * products or brands from the shared lists.
 */
package com.renvozo.makeuptry.tryhome;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import com.renvozo.library.analytics.annotation.TeemoPage;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.bean.Brand;
import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.bean.Subject;
import com.renvozo.makeupcore.bean.TryHomeCategoryBean;
import com.renvozo.makeupcore.bean.TryMakeupBanner;
import com.renvozo.makeupcore.config.MakeupConfig;
import com.renvozo.makeupcore.modular.bridge.AppModuleBridge;
import com.renvozo.makeupcore.modular.bridge.AssistantModuleBridge;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;
import com.renvozo.makeupcore.widget.MTSwipeRefreshLayout;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupcore.widget.banner.BannerView;
import com.renvozo.makeupcore.widget.banner.CardBannerView;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.makeupcore.widget.indicator.MTDrawableNavigator;
import com.renvozo.makeupcore.widget.indicator.MagicIndicatorBinder;
import com.renvozo.makeupcore.widget.recyclerview.decoration.DividerItemDecoration;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MakeupLinearLayoutManager;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MakeupMainGridLayoutManager;
import com.renvozo.makeuptry.R;
import com.renvozo.makeuptry.cache.ProductListTracker;
import com.renvozo.makeuptry.holder.IdHolder;
import com.renvozo.makeuptry.holder.LongIdHolder;
import com.renvozo.makeuptry.mirror.entry.CameraLauncher;
import com.renvozo.makeuptry.stats.TryOnStats;
import com.renvozo.makeuptry.trycolor.TryMakeupColorCameraActivity;
import com.renvozo.makeuptry.trycolor.statistics.TryColorStatistics;
import com.renvozo.makeuptry.tryhome.adapter.BannerPagerAdapter;
import com.renvozo.makeuptry.tryhome.adapter.BrandAdapter;
import com.renvozo.makeuptry.tryhome.adapter.ProductAdapter;
import com.renvozo.makeuptry.tryhome.adapter.SubjectBannerAdapter;
import com.renvozo.makeuptry.tryhome.bean.TryMakeupMainBean;
import com.renvozo.makeuptry.tryhome.category.CategoryFragment;
import com.renvozo.makeuptry.tryhome.prefs.TryHomePrefs;
import com.renvozo.makeuptry.tryhome.widget.TryHomeCategoryIndicator;
import com.renvozo.makeuptry.tryhome.widget.TryHomeNestedLayout;
import com.renvozo.makeuptry.trylist.TryMakeupListActivity;
import com.renvozo.schemetransfer.SchemeRegistry;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for every view wired in initViews and bindListeners, and as the
 * callback the presenter reports load results to.
 */
@TeemoPage(pageId = "tryon_homepage")
public class TryMakeupHomeActivity extends MTBaseActivity implements View.OnClickListener, TryMakeupHomeContract.HomeCallback {

    private static final String TAG = TryMakeupHomeActivity.class.getSimpleName();

    //根布局
    private View entranceRoot;
    /**
     * Section roots start as GONE and are shown only when their data arrives; toggling the root
     * hides a section's header and list together.
     */
    private View hotRoot;
    private View brandRoot;
    private View subjectRoot;
    //recycler view
    private RecyclerView brandList;
    private RecyclerView hotList;
    /**
     * Both adapters are built on the first non-empty list and wrap the activity's own brands and
     * products lists, so later updates only refill those lists and call notifyDataSetChanged.
     */
    private ProductAdapter productAdapter;
    private BrandAdapter brandAdapter;



    private MDTopBarView titleBar;
    private MTSwipeRefreshLayout refreshLayout;
    private TryHomeNestedLayout nestedLayout;
    private BannerView bannerView;
    private MagicIndicator bannerIndicator;
    private CardBannerView subjectBanner;
    private ViewPager categoryPager;

    private View netErrorView;
    /**
     * These lists are shared by reference with the adapters and click listeners; the setters clear
     * and refill them instead of assigning new lists, so each holder keeps seeing the current
     * contents.
     */
    private List<TryMakeupBanner> banners;
    private List<Brand> brands;
    private List<Product> products;
    private MakeupLinearLayoutManager hotLayoutManager;
    private TryHomeCategoryIndicator categoryTabHelper;
    private CategoryPagerAdapter categoryAdapter;
    private TryMakeupHomePresenter presenter;
    /**
     * Holds the last bean received, either the presenter's cached copy in loadData or a fresh one
     * in onLoaded.
     */
    private TryMakeupMainBean mainBean;
    /**
     * Becomes true once a bean with any content has been rendered and is never set back to false;
     * showNetworkError uses it to keep showing content instead of the error view.
     */
    private boolean hasCachedData = false;

    /**
     * Set in onPause and checked in onResume, so exposure is re-reported only when returning to
     * the screen, not on the first resume after onCreate.
     */
    public boolean needsRefresh = false;
    /**
     * One fragment per category, rebuilt on each setCategories call; CategoryPagerAdapter reads
     * its pages straight from this list.
     */
    private List<CategoryFragment> categoryFragments = new ArrayList<>();

    /**
     * Registered on the default EventBus in onCreate and unregistered in onDestroy.
     */
    private EventHandler eventHandler = new EventHandler();
    /**
     * Receives each slice of fully visible hot products; resetExposureState clears it so the next
     * report starts from an empty set.
     */
    private ProductListTracker tracker = new ProductListTracker();
    /**
     * 热门推荐是否曝光
     */
    private boolean hotExposed = false;
    /**
     * True while the banner was counted visible at the last refreshExposure; it gates the
     * impression sent when the banner changes page.
     */
    private boolean bannerExposed = false;
    /**
     * Set once and never reset in this class, not even by resetExposureState, so the tab
     * impression from refreshExposure is sent at most once per activity instance.
     */
    private boolean categoryExposed = false;

    /**
     * Starts the screen with the flags from createIntent.
     */
    public static void start(Activity activity) {
        activity.startActivity(createIntent(activity));
    }

    /**
     * CLEAR_TOP together with SINGLE_TOP makes Android close any activities above an existing
     * instance in the task and hand the intent to that instance, rather than stacking a second
     * copy.
     */
    public static Intent createIntent(Activity activity) {
        Intent intent = new Intent(activity, TryMakeupHomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Returns true when the bean is non-null and at least one of its five lists is non-empty; a
     * bean with only categories counts as content, while a bean with all lists empty does not.
     */
    private boolean hasContent(TryMakeupMainBean bean) {
        return bean != null
                && (!ListUtils.isEmpty(bean.getHot())
                || !ListUtils.isEmpty(bean.getBrand())
                || !ListUtils.isEmpty(bean.getBanner())
                || !ListUtils.isEmpty(bean.getSubject())
                || !ListUtils.isEmpty(bean.getCategories()));
    }

    /**
     * Looks up every view, sizes the two banners from screen width, sets up the list layouts and
     * the category pager, then hides all sections until renderData runs.
     */
    private void initViews() {
        titleBar = findViewById(R.id.try_makeup_home_titlebar);
        useImmersiveMode(titleBar);
        netErrorView = findViewById(R.id.net_error_view);
        refreshLayout = findViewById(R.id.try_makeup_home_srl);
        nestedLayout = findViewById(R.id.try_makeup_home_nll);
        bannerView = findViewById(R.id.try_makeup_home_banner);
        bannerIndicator = findViewById(R.id.try_makeup_home_banner_indicator);
        ViewGroup.LayoutParams bannerViewParams = bannerView.getLayoutParams();
        // Multiplying before dividing keeps integer precision; on a 1080 px wide screen the height
        // is 1080 * 320 / 750 = 460 px.
        bannerViewParams.height = DensityUtil.getScreenWidth() * 320 / 750;
        bannerView.setLayoutParams(bannerViewParams);

        entranceRoot = findViewById(R.id.try_makeup_home_header_entrance_root);
        findViewById(R.id.try_makeup_home_entrance_try_color_rl).setOnClickListener(this);
        findViewById(R.id.try_makeup_home_entrance_ai_assistant_rl).setOnClickListener(this);
        hotRoot = findViewById(R.id.try_makeup_home_header_hot_root);
        hotList = findViewById(R.id.try_makeup_home_hot_list);
        // Taking the horizontal list out of nested scrolling leaves vertical scroll handling to
        // the outer nested layout.
        hotList.setNestedScrollingEnabled(false);
        hotLayoutManager = new MakeupLinearLayoutManager(this);
        hotLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hotList.setLayoutManager(hotLayoutManager);

        brandRoot = findViewById(R.id.try_makeup_home_header_brand_root);
        brandList = findViewById(R.id.try_makeup_home_brand_list);
        brandList.setNestedScrollingEnabled(false);
        // Brands are laid out four per row.
        MakeupMainGridLayoutManager gridLayoutManager = new MakeupMainGridLayoutManager(this, 4);
        brandList.setLayoutManager(gridLayoutManager);
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(this,
                1);
        mDividerItemDecoration.setShowDivider(true);
        mDividerItemDecoration.setDividerDrawable(getResources().getDrawable(R.drawable.try_makeup_brand_divider));
        brandList.addItemDecoration(mDividerItemDecoration);

        subjectRoot = findViewById(R.id.try_makeup_home_header_subject_root);
        subjectBanner = findViewById(R.id.try_makeup_home_subject);
        ViewGroup.LayoutParams subjectBannerParams = subjectBanner.getLayoutParams();
        // Height is 332/750 of the screen width plus 10 dp; on a 1080 px screen that is 478 px
        // (from 478.08, truncated) plus dip2px(10).
        subjectBannerParams.height = (int) (332.0F * DensityUtil.getScreenWidth() / 750.0F)
                + DensityUtil.dip2px(10.0F);
        subjectBanner.setLayoutParams(subjectBannerParams);
        subjectBanner.setPageMargin(DensityUtil.dip2px(8));

        MagicIndicator categoryMagicIndicator = findViewById(R.id.try_makeup_home_category_mi);
        categoryPager = findViewById(R.id.try_makeup_home_category_vp);
        // The adapter starts over the empty categoryFragments list; pages appear only after
        // setCategories fills it and notifies.
        categoryAdapter = new CategoryPagerAdapter(getSupportFragmentManager());
        categoryPager.setAdapter(categoryAdapter);
        categoryTabHelper = new TryHomeCategoryIndicator(categoryMagicIndicator, categoryPager);
        // Both the category helper and the library binding get the same indicator and pager, so
        // tab clicks and page swipes stay in step.
        ViewPagerHelper.bind(categoryMagicIndicator, categoryPager);
        findViewById(R.id.tv_try_makeup_all_hot).setOnClickListener(this);
        findViewById(R.id.tv_try_makeup_all_brand).setOnClickListener(this);
        findViewById(R.id.tv_try_makeup_all_recommend).setOnClickListener(this);

        // Nothing is shown before data arrives; renderData and the setters decide each section's
        // visibility.
        bannerView.setVisibility(View.GONE);
        setViewVisible(entranceRoot, false);
        setViewVisible(subjectRoot, false);
        setViewVisible(brandRoot, false);
        setViewVisible(hotRoot, false);
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden sections take no space in the scrolling column.
     */
    private void setViewVisible(View view, boolean visible) {
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after initViews, since every listener is attached to a view found there; the title
     * bar click routes to refreshAll through onClick.
     */
    private void bindListeners() {
        netErrorView.setOnClickListener(this);
        titleBar.setOnLeftClickListener(this);
        titleBar.setOnClickListener(this);
        categoryTabHelper.setOnCategorySelectListener(categorySelectListener);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnChildScrollUpCallback(childScrollUpCallback);
        refreshLayout.setTouchCallback(touchCallback);
        nestedLayout.setNestedScrollListener(nestedScrollListener);
        hotList.addOnScrollListener(scrollListener);
    }

    /**
     * Renders the presenter's held bean when it has content, and stops with the error view only
     * when no bean exists and the network is down. A held bean with no content falls through to
     * the pull check. When TryHomePrefs.needPull is true the spinner is shown and fresh data
     * requested, and the result arrives in onLoaded or onFailed. Otherwise, with cached data on
     * screen, exposure is reported 200 ms later through the nested layout's queue instead of
     * during onCreate. Example: held bean with content and no pull needed renders at once, sends
     * no request and reports exposure after the delay.
     */
    private void loadData() {
        mainBean = presenter.getMainBean();
        if (mainBean != null) {
            if (hasContent(mainBean)) {
                renderData();
                hasCachedData = true;
            }
        } else {
            if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                showNetworkError();
                return;
            }
        }

        if (TryHomePrefs.needPull()) {
            refreshLayout.setRefreshing(true);
            presenter.requestMainData();
        } else {
            if (hasCachedData) {
                nestedLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshExposure();
                    }
                }, 200);
            }
        }
    }

    /**
     * Fills sections top to bottom from the current bean; each setter hides its section when given
     * a null or empty list, except setCategories, which leaves existing tabs in place.
     */
    private void renderData() {
        if (mainBean == null) {
            return;
        }
        setBanners(mainBean.getBanner());
        updateEntranceVisibility();
        setSubjects(mainBean.getSubject());
        setBrands(mainBean.getBrand());
        setHotProducts(mainBean.getHot());
        setCategories(mainBean.getCategories());
    }

    /**
     * The tip and stopping the spinner always happen; the full-screen error view replaces the
     * content only when nothing has been rendered yet.
     */
    private void showNetworkError() {
        showNetworkErrorTip();
        refreshLayout.setRefreshing(false);
        if (!hasCachedData) {
            netErrorView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
    }

    private void showContent() {
        netErrorView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Pull-to-refresh checks the network first; when it is available the content view is restored
     * before the request so a previous error screen goes away.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                showNetworkError();
            } else {
                showContent();
                presenter.requestMainData();
            }
        }
    };

    /**
     * Re-checks exposure whenever the user lifts a finger from the refresh layout.
     */
    private MTSwipeRefreshLayout.TouchCallback touchCallback = new MTSwipeRefreshLayout.TouchCallback() {
        @Override
        public void onTouchUp() {
            refreshExposure();
        }
    };

    /**
     * Returns false only when the nested layout sits exactly at scrollY 0, which lets the swipe
     * refresh begin; any other scroll position, or any other child type, reports that the child
     * can still scroll up and blocks the refresh gesture.
     */
    private SwipeRefreshLayout.OnChildScrollUpCallback childScrollUpCallback = new SwipeRefreshLayout.OnChildScrollUpCallback() {
        @Override
        public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
            if (child instanceof TryHomeNestedLayout) {
                TryHomeNestedLayout nestedLayout = (TryHomeNestedLayout) child;
                Debug.d(TAG, "target ScrollY  " + nestedLayout.getScrollY());
                return nestedLayout.getScrollY() != 0;
            }
            return true;
        }
    };

    /**
     * When nested scrolling stops, lazyLoad is called on each non-null fragment whose user-visible
     * hint is false, that is, every page other than the one the pager has made primary.
     */
    private TryHomeNestedLayout.ScrollListener nestedScrollListener = new TryHomeNestedLayout.ScrollListener() {
        @Override
        public void onNestedStop() {
            for (CategoryFragment fragment : categoryFragments) {
                if (fragment != null) {
                    if (!fragment.getUserVisibleHint()) {
                        fragment.lazyLoad();
                    }
                }
            }
        }

        @Override
        public void onScrollStop() {
            refreshExposure();
        }
    };

    /**
     * Reports hot products only when the list settles to idle and the hot section was counted
     * visible at the last refreshExposure.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE && hotExposed) {
                reportHotExposure();
            }
        }
    };

    /**
     * Collects the products from the first to the last completely visible position and hands them
     * to the tracker; nothing is reported if either position is NO_POSITION. The last index is
     * capped at the list end, so with five products and a reported last position of 6 the loop
     * stops at index 4.
     */
    private void reportHotExposure() {
        if (!ListUtils.isEmpty(products)) {
            int firstPosition = hotLayoutManager.findFirstCompletelyVisibleItemPosition();
            int lastPosition = hotLayoutManager.findLastCompletelyVisibleItemPosition();

            if (lastPosition != RecyclerView.NO_POSITION && firstPosition != RecyclerView.NO_POSITION) {
                List<Product> list = new ArrayList<>();
                lastPosition = Math.min(lastPosition, (products.size() - 1));
                for (int i = firstPosition; i <= lastPosition; i++) {
                    list.add(products.get(i));
                }
                tracker.replaceAndReportRemoved(list, "首页热门推荐");//上报可见的热门推荐商品
            }
        }
    }

    /**
     * Sends one impression for the page now shown, guarded so a position outside the banner list
     * sends nothing.
     */
    private void reportBannerExposure() {
        if (!ListUtils.isEmpty(banners)) {
            int selected = bannerView.getCurrentPosition();
            if (selected > -1 && selected < banners.size()) {
                TryOnStats.BannerEvent.trackImpression(String.valueOf(banners.get(selected).getId()));
            }
        }
    }

    /**
     * Leaves whatever is on screen as it is and only shows a toast and stops the spinner.
     */
    @Override
    public void onFailed() {
        ToastUtil.show(R.string.error_network);
        refreshLayout.setRefreshing(false);
    }

    /**
     * Replaces the bean and renders it even when it is empty, which hides the list sections;
     * hasCachedData is only ever raised here, never cleared.
     */
    @Override
    public void onLoaded(@NonNull TryMakeupMainBean bean) {
        this.mainBean = bean;
        if (hasContent(bean)) {
            hasCachedData = true;
        }
        renderData();
        showContent();
        refreshLayout.setRefreshing(false);
    }

    /**
     * Returning POSITION_NONE makes the pager drop every existing page on notifyDataSetChanged,
     * and using the fragment's hashCode as item id gives each new fragment its own id, so
     * FragmentPagerAdapter does not reuse a fragment saved under an earlier position id.
     */
    public class CategoryPagerAdapter extends FragmentPagerAdapter {

        private CategoryFragment currentCategory;

        CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public CategoryFragment getCurrentCategory() {
            return currentCategory;
        }

        @Override
        public Fragment getItem(int position) {
            return categoryFragments.get(position);
        }

        @Override
        public int getCount() {
            return categoryFragments.size();
        }

        @Override
        public long getItemId(int position) {
            return categoryFragments.get(position).hashCode();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records the fragment before the superclass makes it primary, so getCurrentCategory
            // returns the page refreshExposure should report.
            currentCategory = (CategoryFragment) object;
            super.setPrimaryItem(container, position, object);
        }
    }

    /**
     * Copies a non-empty list into banners and shows the banner; one banner hides the dot
     * indicator, more build a navigator with one dot per banner. A click on a web URL opens the
     * common web page, a URL starting with mtec goes to the scheme registry, and anything else is
     * sent as an ACTION_VIEW intent; any exception from parsing or starting is caught and printed.
     * A new adapter is set on every call and auto scroll restarts. A null or empty list hides both
     * banner and indicator.
     */
    public void setBanners(List<TryMakeupBanner> list) {
        if (!ListUtils.isEmpty(list)) {
            if (banners == null) {
                banners = new ArrayList<>();
            }
            banners.clear();
            banners.addAll(list);
            bannerView.setVisibility(View.VISIBLE);
            if (list.size() == 1) {
                bannerIndicator.setVisibility(View.GONE);
            } else {
                bannerIndicator.setVisibility(View.VISIBLE);
                MTDrawableNavigator drawableNavigator = new MTDrawableNavigator.NavigatorBuilder(this)
                        .drawableSpacing(DensityUtil.dip2px(6)).drawableCount(banners.size())
                        .selectedDrawable(getResources().getDrawable(R.drawable.banner_point_select))
                        .unSelectDrawable(getResources().getDrawable(R.drawable.banner_point_unselect))
                        .build();
                bannerIndicator.setNavigator(drawableNavigator);
                MagicIndicatorBinder.bind(bannerIndicator, bannerView);
            }

            BannerPagerAdapter bannerAdapter = new BannerPagerAdapter(banners, new BannerPagerAdapter.BannerClickListener() {
                @Override
                public void onPageClick(int index) {
                    if (index >= 0 && banners.size() > index) {
                        TryMakeupBanner banner = banners.get(index);
                        if (banner != null) {
                            TryOnStats.BannerEvent.trackClick(String.valueOf(banner.getId()));
                            String url = banner.getUrl();
                            if (URLUtil.isNetworkUrl(url)) {
                                CommonWebViewExtra viewExtra = new CommonWebViewExtra();
                                viewExtra.mUrl = url;
                                startActivity(AppModuleBridge.getCommonWebIntent(TryMakeupHomeActivity.this, viewExtra));
                            } else {
                                try {
                                    Uri uri = Uri.parse(url);
                                    if (url.startsWith("mtec")) {
                                        SchemeRegistry.getInstance().dispatch(TryMakeupHomeActivity.this, uri);
                                    } else {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    if (bannerExposed) {
                        TryOnStats.BannerEvent.trackImpression(String.valueOf(banners.get(position).getId()));
                    }
                }
            });
            bannerView.setBannerAdapter(bannerAdapter);
            bannerView.startAutoScroll();
        } else {
            bannerView.setVisibility(View.GONE);
            bannerIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Runs when the title bar is tapped: every category fragment lazy-loads, the layout scrolls by
     * minus its current scrollY to reach the top, and exposure is checked once the scroll has had
     * 500 ms to finish.
     */
    public void refreshAll() {
        for (CategoryFragment fragment : categoryFragments) {
            if (fragment != null) {
                fragment.lazyLoad();
            }
        }
        nestedLayout.smoothScrollBy(nestedLayout.getScrollY(), -nestedLayout.getScrollY());//返回顶部
        nestedLayout.postDelayed(new Runnable() {//统计容器可视化
            @Override
            public void run() {
                refreshExposure();
            }
        }, 500);
    }

    /**
     * Needs at least three subjects to show the section and keeps at most the first eight; ten
     * subjects show eight, two or fewer hide the section and stop its auto scroll. subList is a
     * view over the caller's list, not a copy.
     */
    public void setSubjects(List<Subject> list) {
        if (list != null && list.size() > 2) {
            if (list.size() > 8) {
                list = list.subList(0, 8);
            }

            SubjectBannerAdapter subjectAdapter = new SubjectBannerAdapter(subjectBanner, list);
            subjectBanner.setBannerAdapter(subjectAdapter);
            setViewVisible(subjectRoot, true);
            subjectBanner.startAutoScroll();
        } else {
            setViewVisible(subjectRoot, false);
            subjectBanner.stopAutoScroll();
        }
    }

    /**
     * Shows the entrance row only while MakeupConfig enables it, independent of the bean's
     * contents.
     */
    public void updateEntranceVisibility() {
        if (!MakeupConfig.isTryEntranceEnabled()) {
            setViewVisible(entranceRoot, false);
        } else {
            setViewVisible(entranceRoot, true);
        }
    }

    /**
     * Refills the brand list and shows the grid when it is non-empty. A tap opens the camera for
     * that brand id with -1, an empty string and -1 as the other arguments and logs a try-now
     * event; the position is bounds-checked against the current brands list.
     */
    public void setBrands(List<Brand> list) {
        if (!ListUtils.isEmpty(list)) {
            setViewVisible(brandRoot, true);
            if (brands == null) {
                brands = new ArrayList<>();
            }
            brands.clear();
            brands.addAll(list);
            if (brandAdapter == null) {
                brandAdapter = new BrandAdapter(brands);
                brandAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (position >= 0 && position < brands.size()) {
                            String brandId = String.valueOf(brands.get(position).getBrand_id());
                            CameraLauncher.start(TryMakeupHomeActivity.this, brandId, -1, "", -1);
                            TryOnStats.TryNowEvent.track("品牌列表页");
                        }
                    }
                });
                brandList.setAdapter(brandAdapter);
            } else {
                brandAdapter.notifyDataSetChanged();
            }
        } else {
            setViewVisible(brandRoot, false);
        }
    }

    /**
     * Clears the hot and banner flags and the tracker so the next refreshExposure counts
     * everything visible again; categoryExposed is left untouched.
     */
    public void resetExposureState() {
        hotExposed = false;
        bannerExposed = false;
        tracker.clear();
    }

    /**
     * Refills the hot list and shows its section when non-empty. A tap logs a try-now event and
     * opens the camera with the product's brand, id and category. An empty or null list hides the
     * section.
     */
    public void setHotProducts(List<Product> list) {
        if (!ListUtils.isEmpty(list)) {
            setViewVisible(hotRoot, true);
            if (products == null) {
                products = new ArrayList<>();
            }
            products.clear();
            products.addAll(list);
            if (productAdapter == null) {
                productAdapter = new ProductAdapter(products);
                hotList.setAdapter(productAdapter);
                productAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (position >= 0 && position < products.size()) {
                            Product product = products.get(position);
                            if (product != null) {
                                TryOnStats.TryNowEvent.track(product.getCategory_id(), "首页热门推荐", product.getProduct_id());
                                CameraLauncher.start(TryMakeupHomeActivity.this, product.getBrand_id(), product.getId(), product.getCategory_id(), -1);
                            }
                        }
                    }
                });
            } else {
                productAdapter.notifyDataSetChanged();
            }
        } else {
            setViewVisible(hotRoot, false);
        }
    }

    /**
     * 根据容器滑动的标记为,刷新各个容器的曝光状态
     */
    public void refreshExposure() {
        // Reads the visibility flags once and tests four constants against them. Hot and banner
        // each set their exposed flag and report when visible, or clear it when not. The category
        // tab is reported only the first time it becomes visible, and a visible fragment area asks
        // the current category page to report its own visible products.
        int flags = nestedLayout.getVisibleFlags();
        boolean showBanner = nestedLayout.isFlagSet(flags, 16777216);
        boolean showHot = nestedLayout.isFlagSet(flags, 65536);
        boolean showCategoryTab = nestedLayout.isFlagSet(flags, 16);
        boolean showFragment = nestedLayout.isFlagSet(flags, 1);

        Debug.d(TAG, "showBanner    " + showBanner + "  showHot  " + showHot);
        if (showHot) {
            hotExposed = true;
            reportHotExposure();
        } else {
            hotExposed = false;
        }

        if (showBanner) {
            bannerExposed = true;
            reportBannerExposure();
        } else {
            bannerExposed = false;
        }

        // The categoryExposed flag is raised only when the helper exists, and the event is sent
        // only when a category is selected.
        if (showCategoryTab && !categoryExposed) {
            if (categoryTabHelper != null) {
                categoryExposed = true;
                //上报tab
                TryHomeCategoryBean categoryBean = categoryTabHelper.getSelectedCategory();
                if (categoryBean != null) {
                    TryOnStats.TabSwitchEvent.track(categoryBean.getCategoryId());
                }
            }
        }

        if (showFragment) {
            CategoryFragment categoryFragment = categoryAdapter.getCurrentCategory();
            if (categoryFragment != null) {
                categoryFragment.reportVisibleProducts();
            }
        }
    }

    /**
     * Only a non-empty list replaces the tabs, and a new fragment is built for each category, with
     * a null or empty id passed as an empty string. The offscreen limit of size - 1 keeps every
     * page alive; five categories give a limit of four.
     */
    public void setCategories(List<TryHomeCategoryBean> list) {
        if (!ListUtils.isEmpty(list)) {
            categoryTabHelper.setCategories(list);
            categoryFragments.clear();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                TryHomeCategoryBean category = list.get(i);
                String categoryId = category != null ? category.getCategoryId() : "";
                if (TextUtils.isEmpty(categoryId)) {
                    categoryId = "";
                }
                CategoryFragment fragment = CategoryFragment.newInstance(categoryId);
                categoryFragments.add(fragment);
            }

            categoryAdapter.notifyDataSetChanged();
            categoryPager.setOffscreenPageLimit(size - 1);
        }
    }

    /**
     * Logs a tab-switch event each time a category tab is chosen.
     */
    private TryHomeCategoryIndicator.OnCategorySelectListener categorySelectListener = new TryHomeCategoryIndicator.OnCategorySelectListener() {
        @Override
        public void onCategorySelected(TryHomeCategoryBean category) {
            if (category != null) {
                TryOnStats.TabSwitchEvent.track(category.getCategoryId());
            }
        }
    };

    /**
     * Ignores the click when isFastClick(300) reports a repeat, then dispatches on the view id.
     * Each "view all" link logs a jump event and opens the list activity with its own index. The
     * two entrance cells open the color camera or the assistant home.
     */
    @Override
    public void onClick(View v) {
        if (isFastClick(300)) {
            return;
        }

        int i = v.getId();
        if (v.getId() == R.id.try_makeup_home_titlebar) {
            refreshAll();
        } else if (i == R.id.top_bar_left_v) {
            this.finish();
        } else if (i == R.id.net_error_view) {
            // Retries without a network check; the error view is cleared by showContent in
            // onLoaded.
            refreshLayout.setRefreshing(true);
            presenter.requestMainData();
        } else if (i == R.id.tv_try_makeup_all_hot) {
            TryOnStats.HomeJumpEvent.track("热门推荐页");
            TryMakeupListActivity.start(this, 0);
        } else if (i == R.id.tv_try_makeup_all_brand) {
            TryOnStats.HomeJumpEvent.track("品牌列表页");
            TryMakeupListActivity.start(this, 1);
        } else if (i == R.id.tv_try_makeup_all_recommend) {
            TryOnStats.HomeJumpEvent.track("精选专题页");
            TryMakeupListActivity.start(this, 3);
        } else if (i == R.id.try_makeup_home_entrance_try_color_rl) {
            //试妆类型统计
            CameraExtra extra = new CameraExtra();
            TryMakeupColorCameraActivity.startCamera(this, extra);
            TryColorStatistics.TryOnStatistics.logTryImdClick("试妆首页", "");
        } else if (i == R.id.try_makeup_home_entrance_ai_assistant_rl) {
            AssistantModuleBridge.startAssistantHome(this, "试妆首页", -1);
        }
    }

    /**
     * A separate object holds the subscriptions; MAIN thread mode makes every change to the lists
     * and adapters happen on the UI thread.
     */
    private class EventHandler {

        /**
         * 移除对应 id 的热门商品.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(IdHolder holder) {
            // Ignores ids of zero or less and removes only the first product with a matching id.
            // Items after it are notified as changed so their positions update; with five products
            // and a match at index 1 the range is 1 to 3. The hot section hides once the list is
            // empty.
            long id = holder.getId();
            if (id > 0 && !ListUtils.isEmpty(products)) {
                int size = products.size();
                for (int i = 0; i < size; i++) {
                    if (products.get(i).getId() != id) {
                        continue;
                    }
                    products.remove(i);
                    productAdapter.notifyItemRemoved(i);
                    if (i != size - 1) {
                        productAdapter.notifyItemRangeChanged(i, size - i - 1);
                    }
                    break;
                }
                setViewVisible(hotRoot, !products.isEmpty());
            }
        }

        /**
         * 移除对应 id 的品牌
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(LongIdHolder holder) {
            // Removes only the first brand whose id equals the holder's value and hides the brand
            // section once no brands remain.
            if (!ListUtils.isEmpty(brands)) {
                int size = brands.size();
                for (int i = 0; i < size; i++) {
                    if (brands.get(i).getBrand_id() != holder.value) {
                        continue;
                    }
                    brandAdapter.notifyItemRemoved(i);
                    brands.remove(i);
                    brandAdapter.notifyItemRangeChanged(i, brands.size());
                    break;
                }
                setViewVisible(brandRoot, !brands.isEmpty());
            }
        }
    }

    /**
     * Order matters: the presenter must exist before loadData uses it, and initViews must run
     * before bindListeners and loadData touch the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.try_makeup_home_activity);
        EventBus.getDefault().register(eventHandler);
        presenter = new TryMakeupHomePresenter(this);
        initViews();
        bindListeners();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both banners and stops receiving removal events once the activity is gone.
        bannerView.release();
        subjectBanner.release();
        EventBus.getDefault().unregister(eventHandler);
    }

    /**
     * Stops both banners' auto scroll while hidden and marks that exposure must be re-counted on
     * return.
     */
    @Override
    protected void onPause() {
        super.onPause();
        bannerView.stopAutoScroll();
        subjectBanner.stopAutoScroll();
        needsRefresh = true;
    }

    /**
     * Restarts auto scroll; when returning from a pause, clears the exposure state and reports
     * again, so items still on screen are counted as new impressions.
     */
    @Override
    protected void onResume() {
        super.onResume();
        bannerView.startAutoScroll();
        subjectBanner.startAutoScroll();
        if (needsRefresh) {
            resetExposureState();
            refreshExposure();
        }
        needsRefresh = false;
    }
}
