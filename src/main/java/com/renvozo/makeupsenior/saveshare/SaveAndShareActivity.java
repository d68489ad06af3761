/*
 * Screen shown after editing. It starts saving the result through SaveSharePresenter as soon as it
 * is created and shows before/after bitmaps taken from PreviewBitmapHolder. It also lists share
 * platforms and puts either a product-recommendation fragment or an ad fragment into one business
 * container. onCreate runs initViews, releaseCompareCache, initShareList and setupSave in that
 * order. The presenter gets this activity as its callback, and onResult unlocks the compare
 * button, hides the loading view and may show a rating dialog. shareInProgress is set and cleared
 * by the share progress callbacks and reset in onResume, and it blocks new share taps while it is
 * set. Any ClassFilter event on the EventBus closes the screen.
 */
package com.renvozo.makeupsenior.saveshare;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.library.analytics.annotation.TeemoPage;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.bitmap.BitmapUtil;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.libmtsns.framwork.SnsManager;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.adapter.ViewHolder;
import com.renvozo.makeupcore.config.ChannelInfo;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.modular.bridge.AlbumModuleBridge;
import com.renvozo.makeupcore.modular.bridge.AppModuleBridge;
import com.renvozo.makeupcore.modular.bridge.SelfieBridge;
import com.renvozo.makeupcore.modular.bridge.TempModuleBridge;
import com.renvozo.makeupcore.modular.extra.AlbumExtra;
import com.renvozo.makeupcore.modular.prefs.ModularPaths;
import com.renvozo.makeupcore.modular.util.ActivityCloseEvent;
import com.renvozo.makeupcore.modular.util.ClassFilter;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.util.AppRatingUtil;
import com.renvozo.makeupcore.util.NotchUtils;
import com.renvozo.makeupcore.util.SdCardPaths;
import com.renvozo.makeupcore.widget.CustomScrollView;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupeditor.widget.BitmapRecycledImageView;
import com.renvozo.makeupsenior.MakeupStatistics;
import com.renvozo.makeupsenior.R;
import com.renvozo.makeupsenior.model.PreviewBitmapHolder;
import com.renvozo.makeupsenior.saveshare.analytics.ShareAnalytics;
import com.renvozo.makeupsenior.saveshare.compare.ShareCompareActivity;
import com.renvozo.makeupsenior.saveshare.compare.pic.CompareOriginalCache;
import com.renvozo.makeupsenior.saveshare.compare.pic.CompareResultCache;
import com.renvozo.makeupsenior.saveshare.ecommerce.RecommendProductFragment;
import com.renvozo.makeupsenior.saveshare.util.SaveShareLinks;
import com.renvozo.makeupsenior.saveshare.util.SaveSharePaths;
import com.renvozo.makeupsenior.saveshare.util.SaveShareUtil;
import com.renvozo.makeupsenior.settings.EcommerceSettings;
import com.renvozo.makeupshare.ShareFragment;
import com.renvozo.makeupshare.platform.SharePlatform;
import com.renvozo.makeupshare.platform.SharePlatformManager;
import com.renvozo.makeupshare.processor.ShareParams;
import com.renvozo.makeupshare.share.ShareRecord;
import com.renvozo.makeupshare.share.ShareUrlBuilder;
import com.renvozo.makeupshare.statistics.SharePlatformStatistics;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@TeemoPage(pageId = "editor_save page")
public class SaveAndShareActivity extends MTBaseActivity
        implements View.OnClickListener, SaveShareCallbacks.Callback, RecommendProductFragment.ProductListener,
                   ShareFragment.ProgressListener {

    /**
     * Makeup ids, compared as strings with extra.makeupId, for which the product-recommendation
     * fragment may be chosen.
     */
    private static String[] specialMakeupIds = {"2", "1053", "589", "4", "5", "590", "9"};
    private SaveAndShareExtra extra;
    private RecyclerView shareRecyclerView;
    private SharePlatformAdapter platformAdapter;
    private List<SharePlatform> sharePlatforms;
    /**
     * While true, taps on share platforms are ignored.
     */
    private boolean shareInProgress = false;
    private ShareFragment shareFragment = null;
    private CustomScrollView contentScrollView;
    private SaveShareAdFragment classicBusinessFragment;
    private RecommendProductFragment ecommerceFragment;

    private RelativeLayout compareLayout;
    private TextView compareText;
    private BitmapRecycledImageView originalImageView;
    private BitmapRecycledImageView resultImageView;
    /**
     * A separate object is registered on the EventBus instead of the activity itself, and it is
     * unregistered in onDestroy.
     */
    private FinishEventHandler eventHandler = new FinishEventHandler();
    private SaveSharePresenter saveController;
    /**
     * Replaced by the value in the intent extra before the save starts.
     */
    private boolean saveImage = true;
    private Bitmap originalBitmap = null;
    private Bitmap resultBitmap = null;

    /**
     * Finishes on every ClassFilter, whatever classes it carries. That includes the ones this
     * activity posts itself in returnHome and openAlbumForEdit.
     */
    public class FinishEventHandler {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(ClassFilter e) {
            finish();
        }
    }

    /**
     * Measures the view at its natural width with an UNSPECIFIED spec, then pins its layout width
     * to that value, so later changes to the params fix an exact width.
     */
    private int measureWidth(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        p.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, widthMeasureSpec);
        final int minWidth = view.getMeasuredWidth();
        p.width = minWidth;
        return minWidth;
    }

    /**
     * A linear scan. extra is never null here because onCreate supplies a default, and a null
     * makeupId simply gives false.
     */
    private boolean isSpecialMakeup() {
        boolean result = false;
        for (String specialId : specialMakeupIds) {
            if (specialId.equals(extra.makeupId)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 分享效果统计
     */
    private void reportShareStatistics(SharePlatform platform) {
        SharePlatformStatistics.report(SharePlatformStatistics.Module.SENIOR, platform);
    }

    private void initViews() {
        contentScrollView = (CustomScrollView) findViewById(R.id.save_share_sv);
        contentScrollView.setOnScrollListener(new CustomScrollView.OnScrollListener() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                // Adds each vertical scroll step to the fragment's header offset: scrolling down
                // 30px raises headerHeight by 30.
                if (ecommerceFragment != null) {
                    ecommerceFragment.headerHeight += t - oldt;
                }
            }
        });

        compareLayout = (RelativeLayout) findViewById(R.id.save_and_share_compare_rl);
        compareLayout.setOnClickListener(this);
        compareText = (TextView) findViewById(R.id.save_and_share_compare_tv);
        originalImageView = (BitmapRecycledImageView) findViewById(R.id.save_and_share_makeup_ori_iv);
        resultImageView = (BitmapRecycledImageView) findViewById(R.id.save_and_share_makeup_result_iv);
        originalBitmap = PreviewBitmapHolder.getInstance().getOriginalBitmap();
        resultBitmap = PreviewBitmapHolder.getInstance().getResultBitmap();
        // Only valid bitmaps are shown; otherwise the image views stay empty.
        if (BitmapUtil.isBitmapValid(originalBitmap)) {
            originalImageView.setImageBitmap(originalBitmap);
        }
        if (BitmapUtil.isBitmapValid(resultBitmap)) {
            resultImageView.setImageBitmap(resultBitmap);
        }
        // Compare stays disabled until onResult reports a successful save.
        compareLayout.setEnabled(false);

        LinearLayout gomeiyanLayout;
        LinearLayout continueLayout = (LinearLayout) findViewById(R.id.save_and_share_continue_ll);
        gomeiyanLayout = (LinearLayout) findViewById(R.id.save_and_share_gomeiyan_ll);
        ImageView ivContinue = (ImageView) findViewById(R.id.save_and_share_continue_iv);
        TextView tvContinue = (TextView) findViewById(R.id.save_and_share_continue_tv);
        // Entrance 2 turns the continue button into a back button; onClick applies the same check.
        if (extra.mEntrance == 2) {
            ivContinue.setImageDrawable(getResources().getDrawable(R.drawable.save_and_share_facial_back));
            tvContinue.setText(R.string.facial_save_and_share_back);
        } else {
            ivContinue.setImageDrawable(getResources().getDrawable(R.drawable.share_save_go_edit_ic));
            tvContinue.setText(R.string.continue_edit);
        }
        continueLayout.setOnClickListener(this);
        gomeiyanLayout.setOnClickListener(this);
        // 两个按钮取相同宽度
        final int continueWidth = measureWidth(continueLayout);
        final int gomeiyanWidth = measureWidth(gomeiyanLayout);
        if (continueWidth != gomeiyanWidth) {
            LinearLayout.LayoutParams continueParams = (LinearLayout.LayoutParams) continueLayout.getLayoutParams();
            LinearLayout.LayoutParams gomeiyanParams =
                    (LinearLayout.LayoutParams) gomeiyanLayout.getLayoutParams();
            if (gomeiyanWidth > continueWidth) {
                continueParams.width = gomeiyanWidth;
            } else {
                gomeiyanParams.width = continueWidth;
            }
        }

        MDTopBarView topBarView = (MDTopBarView) findViewById(R.id.bottom_bar);
        topBarView.setOnRightClickListener(this);
        topBarView.setOnLeftClickListener(this);
        //topbar
        NotchUtils.applyNotchPadding(topBarView);

        //分享列表
        shareRecyclerView = (RecyclerView) findViewById(R.id.save_and_share_share_platform_rlv);
        shareRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        shareRecyclerView.addItemDecoration(new SpaceItemDecoration(
                getResources().getDimensionPixelOffset(R.dimen.save_item_margin),
                getResources().getDimensionPixelOffset(R.dimen.save_item_space)));
        MTLinearLayoutManager shareLayoutManager = new MTLinearLayoutManager(SaveAndShareActivity.this);
        shareLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        shareRecyclerView.setLayoutManager(shareLayoutManager);

        // On every layout pass, the fragment receives the content height and the visible height
        // before reportProductsOnce runs.
        contentScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                    int oldRight, int oldBottom) {
                if (ecommerceFragment != null) {
                    // 设置初始范围 scrollRange scrollOffset
                    ecommerceFragment.scrollRange = contentScrollView.getChildAt(0).getHeight();
                    ecommerceFragment.scrollOffset = contentScrollView.getHeight();
                    ecommerceFragment.reportProductsOnce();
                }
            }
        });
    }

    /**
     * Runs in onCreate to drop compare data left over from an earlier screen, and again in
     * onDestroy.
     */
    private void releaseCompareCache() {
        CompareResultCache.getInstance().clearCache();
        CompareResultCache.getInstance().recycleBitmaps();

        CompareOriginalCache.getInstance().clearCache();
        CompareOriginalCache.getInstance().recycleBitmaps();
        CompareOriginalCache.getInstance().resetState();
    }

    private void initShareList() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        SharePlatformStatistics.Module module = SharePlatformStatistics.Module.SENIOR;
        // Reuses a ShareFragment already attached under the module name, such as after recreation,
        // so only one UI-less share fragment exists.
        shareFragment = (ShareFragment) getSupportFragmentManager().findFragmentByTag(module.name());
        if (shareFragment == null) {
            shareFragment = ShareFragment.newInstance(module);
            transaction.add(shareFragment, module.name());
        }
        transaction.commit();

        sharePlatforms = SharePlatformManager.getInstance().getPlatforms(true);
        platformAdapter = new SharePlatformAdapter(sharePlatforms);
        platformAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int adapterPosition) {
                // Debounces taps within 500 ms and ignores them while a share is running.
                if (isQuickRepeat(500) || platformAdapter == null || shareInProgress) {
                    return;
                }
                // The adapter was built from this same list, so the adapter position indexes it
                // directly.
                SharePlatform platform = sharePlatforms.get(adapterPosition);
                if (platform != null) {
                    /* 获取分享用的url */
                    String url = ShareUrlBuilder.build(BaseApplication.getApplication(), platform);
                    if (shareFragment != null) {
                        shareFragment.shareByProcessor(platform,
                                ShareParams.ShareParamsFactory.ofContentLinkPath(url, SaveShareLinks.SHARE_LINK, SaveSharePaths.savePath));
                    }
                    reportShareStatistics(platform);
                }
            }
        });
        shareRecyclerView.setAdapter(platformAdapter);

        // Runs after the share list is set up. It needs extra, which onCreate has already filled.
        initBusinessFragment();
    }

    private void initBusinessFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        boolean isSpecialMakeup = isSpecialMakeup();

        // The product fragment is used only for the CN country code with e-commerce enabled and a
        // special makeup id; every other case gets the ad fragment.
        if ("CN".equalsIgnoreCase(ChannelInfo.getCountryCode())
                && EcommerceSettings.isEcommerceEnabled()
                && isSpecialMakeup) {
            ecommerceFragment = RecommendProductFragment.newInstance(extra);
            transaction.replace(R.id.save_and_share_business_container, ecommerceFragment);
        } else {
            classicBusinessFragment = SaveShareAdFragment.newInstance(extra);
            transaction.replace(R.id.save_and_share_business_container, classicBusinessFragment);
        }
        // Allows the commit even if the activity state has already been saved.
        transaction.commitAllowingStateLoss();
    }

    private void setupSave() {
        // The loading view is hidden in onResult.
        showLoading();
        saveController.saveAndShare(saveImage);
    }

    /**
     * Shows the rating dialog at most once per pending request. It does nothing without a network,
     * with the switch off, or with no request pending.
     */
    private void showPraiseDialog() {
        if (isFinishing()
                || !NetworkUtil.isNetworkAvailable(this)
                || !ModularPaths.isPraiseSwitchOn()
                || !ModularPaths.isPraisePending()) {
            return;
        }

        // 距记录时间已过去的分钟数
        long diff = (System.currentTimeMillis() - ModularPaths.getPraiseTimestamp()) / 1000 / 60;
        boolean isShowed = diff < (AppConfig.isDebug() ? AppConfig.getPraiseDelayMinutes() : 3);

        // Inside the delay window and with no share yet, the dialog is skipped and the request
        // stays pending for a later visit.
        if (!ShareRecord.hasShared() && isShowed) {
            return;
        }

        // Cleared before showing so a later result cannot show the dialog again.
        ModularPaths.setPraisePending(false);
        new CommonAlertDialog.Builder(this).setIconRes(R.drawable.save_share_praise_like_dialog_icon)
                .setTitleRes(R.string.praise_title)
                .setMessageRes(R.string.praise_content)
                .setNeutralTextColor(getResources().getColor(R.color.color9782ff))
                .setNeutralButton(R.string.share_praise_feedback, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TempModuleBridge.gotoFeedback(SaveAndShareActivity.this, "保存分享页");
                    }
                })
                .setNegativeTextColor(getResources().getColor(R.color.color717171))
                .setNegativeButton(R.string.praise_cancel, null)
                .setPositiveButton(R.string.praise_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppRatingUtil.openRating(SaveAndShareActivity.this);
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    private void returnHome() {
        // Posting first makes this screen and any other ClassFilter subscriber finish before the
        // main screen opens.
        EventBus.getDefault().post(new ClassFilter());
        AppModuleBridge.startMainActivity(this);
        ActivityTransitions.transitionFadeInToRight(this);
    }

    private void openCompare() {
        startActivity(new Intent(this, ShareCompareActivity.class));
        ActivityTransitions.transitionInBottom(this);
        ShareAnalytics.reportCompareShow();
    }

    private void openAlbumForEdit() {
        // Does nothing when storage space is not enough, and the screen stays open.
        if (!SdCardPaths.checkSpaceEnough()) {
            return;
        }
        Class ablum = AlbumModuleBridge.getAlbumClass();
        Class cameraClass = SelfieBridge.getSelfCameraActCls();
        // This screen's handler ignores the classes passed and finishes anyway; the finish() below
        // also closes it.
        EventBus.getDefault().post(new ClassFilter(ablum, cameraClass));
        AlbumModuleBridge.startAlbumWithExtra(SaveAndShareActivity.this, new AlbumExtra(), -1);
        ActivityTransitions.transitionFadeInToRight(SaveAndShareActivity.this);
        finish();
    }

    @Override
    public void onShowProgress() {
        // Set while the share fragment reports progress; cleared in onHideProgress and onResume.
        shareInProgress = true;
    }

    @Override
    public void onLoadResult(boolean isCommerceCancel) {
        //初始化广告
        if (!isCommerceCancel) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (classicBusinessFragment == null) {
                classicBusinessFragment = SaveShareAdFragment.newInstance(extra);
            }
            transaction.replace(R.id.save_and_share_business_container, classicBusinessFragment);
            transaction.commitAllowingStateLoss();
            findViewById(R.id.save_and_share_platform_line).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.save_and_share_platform_line).setVisibility(View.GONE);
        }
    }

    @Override
    public void onHideProgress() {
        shareInProgress = false;
    }

    @Override
    public void onResult(boolean success) {
        // Compare is unlocked only on success, but loading is hidden and the rating dialog is
        // tried either way.
        if (success) {
            compareText.setVisibility(View.VISIBLE);
            compareLayout.setEnabled(true);
        }
        hideLoading();
        showPraiseDialog();

        if (classicBusinessFragment != null) {
            classicBusinessFragment.onAdReady();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the share fragment when present, otherwise straight to SnsManager, and in
        // both cases on to super.
        if (shareFragment != null) {
            shareFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            SnsManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // The same 500 ms debounce as the share list, so a double tap cannot trigger two actions.
        if (isQuickRepeat(500)) {
            return;
        }
        if (v.getId() == MDTopBarView.leftViewId) {
            finish();
        } else if (v.getId() == MDTopBarView.rightViewId) {
            ShareAnalytics.sendEditorShareHome();
            returnHome();
        } else if (v.getId() == R.id.save_and_share_continue_ll) {
            // Entrance 2 posts ActivityCloseEvent and closes this screen instead of opening the
            // album.
            if (extra.mEntrance == 2) {
                MakeupStatistics.reportShareFaceAnalysis();
                EventBus.getDefault().post(new ActivityCloseEvent());
                finish();
            } else {
                ShareAnalytics.sendEditorShareNext();
                openAlbumForEdit();
            }
        } else if (v.getId() == R.id.save_and_share_gomeiyan_ll) {
            ShareAnalytics.sendGomeiyanClick();
            SaveShareUtil.getInstance().openGomeiyan(this, SaveShareLinks.GOMEIYAN_LINK);
        } else if (v.getId() == R.id.save_and_share_compare_rl) {
            openCompare();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_share_activity);
        // Registered first so that a ClassFilter posted during setup still closes the screen.
        EventBus.getDefault().register(eventHandler);

        saveController = new SaveSharePresenter(this);
        // The extra is keyed by its class's simple name; a missing extra falls back to defaults.
        extra = getIntent().getParcelableExtra(SaveAndShareExtra.class.getSimpleName());
        if (extra == null) {
            extra = new SaveAndShareExtra();
        }
        saveImage = extra.saveImage;

        // On recreation after saved state, a data-lost toast is shown and the main screen is
        // started, yet setup below still runs.
        if (savedInstanceState != null) {
            ToastUtil.showToast(R.string.data_lost);
            AppModuleBridge.startMainActivity(this);
        }
        // initViews must run before initShareList, which uses shareRecyclerView. Caches are
        // cleared before the save starts.
        initViews();
        releaseCompareCache();
        initShareList();
        setupSave();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCompareCache();
        // The image views are cleared before the holder recycles the shared bitmaps, so no view
        // keeps drawing a recycled bitmap.
        resultImageView.setImageBitmap(null);
        originalImageView.setImageBitmap(null);
        originalBitmap = null;
        resultBitmap = null;
        PreviewBitmapHolder.getInstance().recycle();
        SaveShareUtil.getInstance().release();
        EventBus.getDefault().unregister(eventHandler);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // SSO results that arrive as a new intent are handed to the share fragment.
        if (shareFragment != null) {
            shareFragment.handleSsoIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        // Reset on return, for example from a share app, so share taps are not left blocked.
        shareInProgress = false;
        super.onResume();
    }

    /**
     * Binds only each platform's icon; clicks are handled by the listener set in initShareList.
     */
    class SharePlatformAdapter extends BaseListAdapter<SharePlatform> {

        public SharePlatformAdapter(List<SharePlatform> list) {
            super(list);
        }

        @Override
        public int getItemLayoutId(int type) {
            return R.layout.save_and_share_share_item;
        }

        @Override
        public void bindItem(ViewHolder holder, int position, SharePlatform data) {
            holder.setImage(R.id.imgView_share_icon, data.getShareIcon());
        }
    }

    /**
     * The first item gets firstItemMargin on the left, and every item gets half the spacing on
     * each inner side. With margin 30 and space 20, the first item has 30 left and 10 right, and
     * neighbours end up 20 apart.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int firstItemMargin;
        private int itemSpace;

        public SpaceItemDecoration(int firstItemMargin, int itemSpace) {
            this.firstItemMargin = firstItemMargin;
            this.itemSpace = itemSpace;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int adapterPosition = parent.getChildAdapterPosition(view);
            if (adapterPosition == 0) {
                outRect.left = firstItemMargin;
            } else {
                outRect.left = itemSpace / 2;
            }
            outRect.right = itemSpace / 2;
        }
    }
}
