/*
 * Runs the material center screen: a row of tab titles bound to a ViewPager with one fragment per
 * tab, under a swipe-to-refresh that asks the server for fresh category data. onCreate reads the
 * launch extra, builds the views, registers an EventBus receiver and shows a dialog manager, and
 * onDestroy undoes the last two. The extra's mFrom value decides where a choice goes: 1 opens the
 * selfie camera, and any other value returns the choice to the caller and closes the screen. Tab
 * fragments are saved and restored under keys built from the tab id, so they survive the activity
 * being recreated.
 */
package com.renvozo.makeupmaterialcenter.center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.bean.ErrorBean;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.modular.bridge.SelfieBridge;
import com.renvozo.makeupcore.modular.util.ClassFilter;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.modular.extra.MaterialCenterExtra;
import com.renvozo.makeupcore.modular.extra.MaterialDetailExtra;
import com.renvozo.makeupcore.modular.extra.ThemeMakeupExtra;
import com.renvozo.makeupcore.net.APIException;
import com.renvozo.makeupcore.net.DialogRequestCallback;
import com.renvozo.makeupcore.util.IntWrapper;
import com.renvozo.makeupcore.widget.MTSwipeRefreshLayout;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.makeupcore.widget.bar.NetWorkToastBarLayout;
import com.renvozo.makeupcore.widget.indicator.MTCommonNavigator;
import com.renvozo.makeupcore.widget.indicator.MTCommonPagerIndicator;
import com.renvozo.makeupeditor.material.state.MaterialSyncState;
import com.renvozo.makeupeditor.material.thememakeup.api.ThemeMakeupCategoryApi;
import com.renvozo.makeupeditor.material.thememakeup.api.ThemeMakeupCategoryWrapperBean;
import com.renvozo.makeupeditor.material.thememakeup.api.ThemeMakeupLoader;
import com.renvozo.makeupeditor.material.thememakeup.helper.ThemeMakeupAutoDownloader;
import com.renvozo.makeupeditor.material.thememakeup.helper.ThemeMakeupLocalParser;
import com.renvozo.makeupmaterialcenter.R;
import com.renvozo.makeupmaterialcenter.center.detail.MaterialDetailActivity;
import com.renvozo.makeupmaterialcenter.manager.MaterialManagerActivity;
import com.renvozo.operate.OperateDialogManager;
import com.renvozo.makeupcore.analytics.UniversalAnalytics;
import com.renvozo.makeupcore.util.ActivityTransitions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 素材中心
 */
@com.renvozo.library.analytics.annotation.TeemoPage(pageId = "camera_zrcenterpage")
public class MaterialCenterActivity extends MTBaseActivity {

    private static final String               logTag   = "Debug_" + MaterialCenterActivity.class.getSimpleName();
    /**
     * One fragment per tab, in the same order as MaterialCenterTab.locationValues(). It is filled
     * once in initTabs and read by TabPagerAdapter and onSaveInstanceState, which both rely on
     * that order.
     */
    private              List<Fragment>       fragments         = new ArrayList<>();
    private              EventReceiver        eventReceiver     = new EventReceiver();
    private              MTSwipeRefreshLayout refreshLayout;
    private              NetWorkToastBarLayout netToastBar;
    private              OperateDialogManager  pageAnalytics;
    /**
     * Never null after readExtras, which puts in a default when the intent carries none.
     */
    private MaterialCenterExtra extra;
    private              ViewPager             viewPager;

    /**
     * Measures all tab titles in bold and shares the leftover screen width equally between the
     * tabs, half on each side of each title. For example, a 1080 px screen, 480 px of text and 5
     * tabs give (1080 - 480) / 5 / 2 = 60 px per side. If the result is not larger than
     * minPadding, or the titles are already wider than the screen, 10 dp is used instead.
     */
    private int computeTabPadding(int textSize, int minPadding) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        float totalTextWidth = 0;
        MaterialCenterTab[] tabs = MaterialCenterTab.locationValues();
        for (MaterialCenterTab tab : tabs) {
            String title = getString(tab.getTitle());
            totalTextWidth += paint.measureText(title);
        }
        int screenWidth = DensityUtil.getScreenWidth();
        int padding;
        if (totalTextWidth < screenWidth) {
            padding = (int) ((screenWidth - totalTextWidth) / MaterialCenterTab.locationValues().length / 2f);
            padding = padding > minPadding ? padding : DensityUtil.dpToPx(10f);
        } else {
            padding = DensityUtil.dpToPx(10f);
        }
        return padding;
    }

    /**
     * The extra is stored under the simple class name, which is the same key readExtras reads
     * back.
     */
    @NonNull
    public static Intent newIntent(Activity activity, MaterialCenterExtra extra) {
        Intent intent = new Intent(activity, MaterialCenterActivity.class);
        intent.putExtra(MaterialCenterExtra.class.getSimpleName(), extra);
        return intent;
    }

    /**
     * Sends RESULT_OK with the chosen category and makeup ids in a ThemeMakeupExtra, then closes
     * the given activity.
     */
    public static void returnMakeupResult(Activity activity, long categoryId, String makeupId) {
        Intent intent = new Intent();
        ThemeMakeupExtra extra = new ThemeMakeupExtra();
        extra.mCategoryId = categoryId;
        extra.mMakeupId = makeupId;
        intent.putExtra(ThemeMakeupExtra.class.getSimpleName(), extra);
        activity.setResult(RESULT_OK, intent);
        activity.finish();
    }

    public static void startForResult(Activity activity, MaterialCenterExtra extra, int requestCode) {
        activity.startActivityForResult(newIntent(activity, extra), requestCode);
    }

    /**
     * Must run after readExtras, because the top bar listeners read the extra field. If there is
     * no network at start-up, the toast bar is shown and the spinner is stopped at once.
     */
    private void initViews(Bundle savedInstanceState) {
        initTopBar();
        initTabs(savedInstanceState);
        refreshLayout = findViewById(R.id.material_center_srl);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        netToastBar = findViewById(R.id.material_center_net_toast_bar);

        if (!NetworkUtil.isNetworkAvailable(this)) {
            showNetToast();
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * The result is delivered to the fragment's onActivityResult, not to the activity's.
     */
    public static void startForResultFromFragment(Fragment fragment, MaterialCenterExtra extra, int requestCode) {
        fragment.startActivityForResult(newIntent(fragment.getActivity(), extra), requestCode);
    }

    static String getLogTag() {
        return logTag;
    }

    /**
     * Builds the title row and the pager, then binds them together with ViewPagerHelper. Tab
     * count, titles and order all come from MaterialCenterTab.locationValues(), so the indicator
     * and the fragment list stay in step.
     */
    private void initTabs(Bundle savedInstanceState) {
        MagicIndicator indicator = findViewById(R.id.material_center_indicator);
        MTCommonNavigator commonNavigator = new MTCommonNavigator(this);
        commonNavigator.setFollowTouch(false);
        commonNavigator.setPreviewAdjacentTitle(true);
        final int textSize = DensityUtil.dpToPx(14f);
        // Padding is computed once here and captured by every title view the adapter creates.
        final int padding = computeTabPadding(textSize, DensityUtil.dpToPx(5f));
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return MaterialCenterTab.locationValues().length;
            }

            @NonNull
            private SimplePagerTitleView createTitleView(Context context, final int index) {
                // Both colors are white, so the selected tab stands out only by its bold typeface.
                SimplePagerTitleView colorTransitionPagerTitleView = new SimplePagerTitleView(context) {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        super.onSelected(index, totalCount);
                        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        super.onDeselected(index, totalCount);
                        setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                };
                colorTransitionPagerTitleView.setPadding(padding, 0, padding, 0);
                colorTransitionPagerTitleView.setText(MaterialCenterTab.locationValues()[index].getTitle());
                colorTransitionPagerTitleView.setNormalColor(Color.WHITE);
                colorTransitionPagerTitleView.setSelectedColor(Color.WHITE);
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // viewPager is assigned later in this method, but it is already set by the
                        // time a user can tap a title.
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                MTCommonPagerIndicator indicator = new MTCommonPagerIndicator(context);
                indicator.setMode(3);
                indicator.setXOffset(-DensityUtil.dpToPx(2f));
                indicator.setIndicatorHeight(DensityUtil.dpToPxFloat(2f));
                indicator.setAdjacentGap(MaterialCenterTab.locationValues().length);
                indicator.setIndicatorColor(Color.WHITE);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                return createTitleView(context, index);
            }
        });
        indicator.setNavigator(commonNavigator);
        // Tries to restore each fragment from saved state under the key "tabId:" plus the tab id,
        // the same key onSaveInstanceState writes. If none is found, it creates RecommendFragment
        // for RECOMMEND and MaterialCenterTabFragment for every other tab.
        for (MaterialCenterTab tab : MaterialCenterTab.locationValues()) {
            Fragment tabFragment = null;
            if (savedInstanceState != null) {
                tabFragment = getSupportFragmentManager().getFragment(savedInstanceState, "tabId:" + tab.getId());
            }

            if (tab == MaterialCenterTab.RECOMMEND) {
                if (tabFragment == null) {
                    tabFragment = RecommendFragment.newInstance();
                }
                fragments.add(tabFragment);
            } else {
                if (tabFragment == null) {
                    tabFragment = MaterialCenterTabFragment.newInstance(tab);
                }
                fragments.add(tabFragment);
            }
        }

        viewPager = findViewById(R.id.material_center_vp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Logs the tab id, not the pager position. When BRAND is left out, position 3 maps
                // to STAR, whose id is 4.
                MaterialCenterAnalytics.TabChooseEvents.trackTabChoose(MaterialCenterTab.locationValues()[position].getId());
            }
        });
        // A limit of tab count minus one keeps every page alive; with 5 tabs the limit is 4.
        viewPager.setOffscreenPageLimit(MaterialCenterTab.locationValues().length - 1);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        ViewPagerHelper.bind(indicator, viewPager);

        // onPageSelected does not fire for the first page, so a start on position 0 is logged here
        // by hand. The saved position is used here only to decide whether to log.
        int currentPosition = savedInstanceState != null ? savedInstanceState.getInt("SAVE_STATE_KEY_LAST_SELECTED_ITEM") : 0;
        if (currentPosition == 0) {//回到第一个tab
            MaterialCenterAnalytics.TabChooseEvents.trackTabChoose(MaterialCenterTab.RECOMMEND.getId());
        }
    }

    /**
     * The default extra lets later reads such as extra.mFrom work even when the caller passed
     * nothing.
     */
    private void readExtras() {
        extra = getIntent().getParcelableExtra(MaterialCenterExtra.class.getSimpleName());
        if (extra == null) {
            extra = new MaterialCenterExtra();
        }
    }

    /**
     * On Lollipop and later the bar's shadow is removed by setting elevation to 0; on older
     * versions its divider line is hidden instead. The right button just closes the screen when
     * mFrom is 2. Otherwise it logs the event and opens the manager with mFromThemeMakeup set to
     * false on the shared manage extra.
     */
    private void initTopBar() {
        MDTopBarView topBarView = findViewById(R.id.header);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            topBarView.setElevation(0);
        } else {
            topBarView.setLineVisible(false);
        }
        topBarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (extra.mFrom == 2) {
                    finish();
                } else {
                    UniversalAnalytics.trackMakeupManage("素材中心");
                    extra.mMaterialManageExtra.mFromThemeMakeup = false;
                    MaterialManagerActivity.start(MaterialCenterActivity.this, extra.mMaterialManageExtra);
                }
            }
        });

        topBarView.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setupTopBar(topBarView, false, true);
    }

    /**
     * There are three outcomes. With no network, it shows the toast and stops the spinner. If
     * local data is not parsed yet, it stops the spinner without a request. Otherwise it sends a
     * request, and the callback stops the spinner when that request ends.
     */
    private void refreshData() {
        if (!NetworkUtil.isNetworkAvailable(BaseApplication.getApplication())) {
            showNetToast();
            refreshLayout.setRefreshing(false);
        } else {
            hideNetToast();
            if (!ThemeMakeupLocalParser.isLocalDataParsed()) {
                refreshLayout.setRefreshing(false);
            } else {
                Debug.log(logTag, "requestServerData()...");
                new ThemeMakeupCategoryApi().requestCategories(new CategoryRequestCallback(this));
            }
        }
    }

    private void finishRefresh() {
        Debug.log(logTag, "onRequestFinished()...");
        refreshLayout.setRefreshing(false);
    }

    private void hideNetToast() {
        netToastBar.hide();
    }

    /**
     * Only calls show when the bar is not already fully shown.
     */
    private void showNetToast() {
        if (!netToastBar.isFullyShown()) {
            netToastBar.show();
        }
    }

    /**
     * startWithFutureResult must be worked out first, because from the next local declaration on,
     * extra names the new MaterialDetailExtra and no longer the field. It is true for mFrom 0 or
     * 2. Grid style is used only when the category's tab is STYLE; unknown tab ids map to
     * RECOMMEND and so give false. Request code 1 matches the check in onActivityResult.
     */
    protected void openCategoryDetail(ThemeMakeupCategory category, int tabId) {
        boolean startWithFutureResult = extra.mFrom == 0
                || extra.mFrom == 2;
        final long categoryId = category.getCategoryId();
        MaterialDetailExtra extra = new MaterialDetailExtra();
        extra.mPackageId = categoryId;
        extra.mGridStyle = MaterialCenterTab.getTab(category.getTabId()) == MaterialCenterTab.STYLE;
        extra.mFromTabId = tabId;
        extra.mStartWithFutureResult = startWithFutureResult;
        extra.mOnlySupportReal = isOnlySupportReal();
        MaterialDetailActivity.startForResult(this, extra, 1);
        MaterialCenterAnalytics.DownloadAnalytics.MakeupDetailsEvents.trackMakeupDetails(tabId, categoryId);
    }

    /**
     * With mFrom 1, it opens the selfie camera with the ids in a CameraExtra. Otherwise it returns
     * the ids as this activity's result and closes it.
     */
    protected void applyConcrete(ThemeMakeupConcrete concrete) {
        long categoryId = concrete.getCategoryId();
        String makeupId = concrete.getMakeupId();

        if (extra.mFrom == 1) {
            CameraExtra cameraExtra = new CameraExtra();
            cameraExtra.mWhat = 7;
            cameraExtra.mThemeMakeupExtra.mCategoryId = categoryId;
            cameraExtra.mThemeMakeupExtra.mMakeupId = makeupId;
            SelfieBridge.startSelfieCamera(this, cameraExtra);
            MaterialCenterAnalytics.CameraEnterEvents.trackCameraEnter();
        } else {
            returnMakeupResult(MaterialCenterActivity.this, categoryId, makeupId);
        }
    }

    /**
     * Uses the enum ordinal as the pager index, and does nothing before initTabs has set
     * viewPager.
     */
    protected void selectTab(MaterialCenterTab tab) {
        if (viewPager != null) {
            viewPager.setCurrentItem(tab.ordinal());
        }
    }

    protected boolean isOnlySupportReal() {
        return extra.mOnlySupportReal;
    }

    /**
     * The slide-out-to-bottom transition runs for every launch mode except mFrom 1.
     */
    @Override
    public void finish() {
        super.finish();
        if (extra.mFrom != 1) {
            ActivityTransitions.transitionOutBottom(this);
        }
    }

    /**
     * Only results from the detail screen (request code 1) that succeeded are forwarded. Their
     * data becomes this activity's result and the screen closes, so the original caller receives
     * the detail's choice.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * The order matters: the layout must be set before views are looked up, the extras must be
     * read before initViews uses them, and the receiver is registered only after refreshLayout
     * exists, since its handlers use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.material_center_activity);
        readExtras();
        initViews(savedInstanceState);
        EventBus.getDefault().register(eventReceiver);

        pageAnalytics = new OperateDialogManager(this, "MaterialCenterActivity");
        pageAnalytics.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching a destroyed activity and keeps the bus from
        // holding it.
        EventBus.getDefault().unregister(eventReceiver);
        if (pageAnalytics != null) {
            pageAnalytics.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pageAnalytics != null) {
            pageAnalytics.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pageAnalytics != null) {
            pageAnalytics.onResume();
        }
    }

    /**
     * Only fragments currently added are saved, since putFragment needs the fragment to be in the
     * manager. Keys match the ones initTabs reads, and the current page is saved under
     * SAVE_STATE_KEY_LAST_SELECTED_ITEM.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (int i = 0; i < MaterialCenterTab.locationValues().length; i++) {
            MaterialCenterTab tab = MaterialCenterTab.locationValues()[i];
            if (fragments.get(i).isAdded()) {
                getSupportFragmentManager().putFragment(outState, "tabId:" + tab.getId(), fragments.get(i));
            }
        }
        outState.putInt("SAVE_STATE_KEY_LAST_SELECTED_ITEM", viewPager.getCurrentItem());
    }

    private class EventReceiver {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(ClassFilter event) {
            finish();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onNetWorkChanged(IntWrapper what) {
            Debug.log(getLogTag(), "onNetWorkChanged()..." + what.value);
            // TYPE_FIRST shows the spinner and refreshes, TYPE_SECOND shows the offline toast, and
            // any other value is ignored.
            if (what.value == IntWrapper.TYPE_FIRST) {
                refreshLayout.setRefreshing(true);
                refreshData();
            } else if (what.value == IntWrapper.TYPE_SECOND) {
                showNetToast();
            }
        }
    }

    /**
     * A static class with a weak reference, so a pending request does not keep a closed activity
     * in memory.
     */
    private static class CategoryRequestCallback extends DialogRequestCallback<ThemeMakeupCategoryWrapperBean> {

        private WeakReference<MaterialCenterActivity> activityRef;

        CategoryRequestCallback(MaterialCenterActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * Stops the spinner only if the activity still exists and is not finishing.
         */
        private void getRequest() {
            MaterialCenterActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.finishRefresh();
        }

        @Override
        public void onParsed(int accessTimeMs, @NonNull ThemeMakeupCategoryWrapperBean bean) {
            super.onParsed(accessTimeMs, bean);
            synchronized (ThemeMakeupLoader.LOCK) {
                if (!MaterialSyncState.getInstance().isBusy()) {
                    ThemeMakeupLoader.syncCategoriesWithFlag(bean);
                    ThemeMakeupAutoDownloader.autoDownloadConcretes();
                }
            }
        }

        @Override
        public void onApiErrorMain(ErrorBean errorBean) {
            getRequest();
        }

        @Override
        public void onExceptionMain(APIException e) {
            getRequest();
        }

        /**
         * The spinner is stopped on a result, on an API error and on an exception, so every ending
         * of the request clears it.
         */
        @Override
        public void onResultMain(int statusCode, @NonNull ThemeMakeupCategoryWrapperBean status) {
            super.onResultMain(statusCode, status);
            getRequest();
        }
    }

    /**
     * Serves pages straight from the fragments list built in initTabs.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed whenever the adapter
            // reports a data change, so it rebuilds its pages.
            return POSITION_NONE;
        }
    }
}
