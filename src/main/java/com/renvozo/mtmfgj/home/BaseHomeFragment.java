/*
 * Abstract home-screen fragment that inflates a layout chosen by the subclass, sends the shared
 * buttons to one click handler, and drives the banner carousel and the crossfading text logo.
 * onViewCreated sets things up in a fixed order: the subclass's initSubViews (which may create
 * bannerController), then initViews, then the top background, the logo and the button layout. Each
 * click passes a repeat check, a storage-permission check and a free-space check before it reaches
 * an abstract onXxxClicked hook. Subclasses call back into openSelfie, openTryon, openSenior or
 * openSelfishActivity to start the target screen. Delayed work goes through the shared handler,
 * which is emptied in onDestroy.
 */
package com.renvozo.mtmfgj.home;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.base.BaseFragment;
import com.renvozo.makeupcore.bean.Banner;
import com.renvozo.makeupcore.config.MakeupConfig;
import com.renvozo.makeupcore.modular.bridge.AlbumModuleBridge;
import com.renvozo.makeupcore.modular.bridge.SelfieBridge;
import com.renvozo.makeupcore.modular.bridge.TryMakeupBridge;
import com.renvozo.makeupcore.modular.bridge.UserCenterBridge;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.modular.prefs.ModularPaths;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupcore.util.NotchUtils;
import com.renvozo.makeupcore.util.SdCardPaths;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.mtmfgj.R;
import com.renvozo.mtmfgj.common.webview.MakeupCommonWebViewActivity;
import com.renvozo.mtmfgj.home.banner.BannerController;
import com.renvozo.mtmfgj.home.statistics.HomeStatistics;
import com.renvozo.mtmfgj.util.SoftwareInfoPrefs;

import java.util.Arrays;
import java.util.List;

/**
 * 首页基类，其他的UI Fragment只需要复用该类
 * 功能项的点击事件通过{@link #openSelfie(boolean)}，{@link #openTryon()},{@link
 * #openSelfishActivity()} 处理
 */
public abstract class BaseHomeFragment extends BaseFragment implements View.OnClickListener,
        HomeContract.BannerListView {

    /**
     * HomeCommonFragment.getTopBgRes looks up the channel's country code in this list to choose
     * between its two Asia backgrounds.
     */
    protected List<String> iconTitles = Arrays.asList("", "", "", "", "", "", "");
    //根View
    protected View rootView;
    protected ImageView adBgImage;
    protected HorizontalScrollView centerScrollView;
    protected ViewGroup centerContainer;
    protected BannerController bannerController;
    protected HomeBannerPresenter layoutHelper;
    private ImageView logoTextImage1;
    private ImageView logoTextImage2;
    /**
     * Bound to the looper of the thread that constructs the fragment; every runnable posted here
     * is dropped in onDestroy.
     */
    protected Handler handler = new Handler();
    /**
     * Read once when the fragment is constructed and read again only in resetHome; updateLogoTheme
     * reads this copy, not the live config.
     */
    protected boolean isChinaRegion = MakeupConfig.isChinaRegion();
    /**
     * Last resource passed to crossfadeLogo; -1 means no logo has been shown yet, so the first
     * call sets the image without animating.
     */
    private int currentLogoRes = -1;
    /**
     * True when the last showBanners call got a non-empty list; resetHome clears the banners
     * through the controller directly, so it leaves this flag unchanged.
     */
    protected boolean hasBanner = false;

    /**
     * Caches the shared views and routes every main button to this fragment's onClick; it must run
     * after inflation and before refreshTopBg, because HomeCommonFragment.refreshTopBg writes to
     * adBgImage.
     */
    private void initViews(View rootView) {
        adBgImage = rootView.findViewById(R.id.home_top_ad_bg_iv);
        //刘海屏适配
        NotchUtils.applyNotchTopMargin(rootView.findViewById(R.id.home_icon_logo_container));
        NotchUtils.applyNotchTopMargin(rootView.findViewById(R.id.home_setting_rl));
        logoTextImage1 = rootView.findViewById(R.id.home_icon_logo_text_iv1);
        logoTextImage2 = rootView.findViewById(R.id.home_icon_logo_text_iv2);
        centerScrollView = rootView.findViewById(R.id.home_center_icon_hsl);
        // Over-scroll feedback is allowed even when the strip's content fits on screen and cannot
        // scroll.
        centerScrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        centerContainer = rootView.findViewById(R.id.home_center_icon_rl);

        rootView.findViewById(R.id.home_setting_rl).setOnClickListener(this);
        rootView.findViewById(R.id.home_icon_selfie_container_rl).setOnClickListener(this);
        rootView.findViewById(R.id.home_makeup_senior_fl).setOnClickListener(this);
        rootView.findViewById(R.id.home_makeup_tryon_fl).setOnClickListener(this);
        rootView.findViewById(R.id.home_recommend_guide).setOnClickListener(this);
        rootView.findViewById(R.id.home_assistant_fl).setOnClickListener(this);
    }

    protected abstract int getLayoutId();

    /**
     * 根据标识符设置logo
     */
    public void crossfadeLogo(@DrawableRes final int resId) {
        // Passing the same resource twice does nothing, so repeated theme updates do not restart
        // the fade.
        if (currentLogoRes != resId) {
            // On the first call only image1 gets the logo directly; the animators built below are
            // not started because currentLogoRes is still -1 when the start check runs.
            if (currentLogoRes == -1) {
                logoTextImage1.setImageResource(resId);
            }
            ObjectAnimator alphaAnimator1 = ObjectAnimator
                    .ofFloat(logoTextImage1, "alpha", 1.0f, 0.0f);
            alphaAnimator1.setDuration(500);
            alphaAnimator1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    logoTextImage1.setImageResource(resId);
                }
            });
            // On later changes image2 shows the new logo and fades from 0 to 1 while image1 fades
            // from 1 to 0, both over 500 ms.
            logoTextImage2.setImageResource(resId);
            ObjectAnimator alphaAnimator2 = ObjectAnimator
                    .ofFloat(logoTextImage2, "alpha", 0.0f, 1.0f);
            alphaAnimator2.setDuration(500);
            alphaAnimator2.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Swaps the alphas back so image1, which now holds the new logo, is the
                    // visible one and image2 is hidden again for the next fade.
                    logoTextImage2.setAlpha(0.0f);
                    logoTextImage1.setAlpha(1.0f);
                }
            });

            //两个Alpha动画同时进行
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(alphaAnimator1).with(alphaAnimator2);
            if (currentLogoRes != -1) {
                animatorSet.start();
            }
            // Recorded even when no animation ran, so the first call only primes the state for
            // later crossfades.
            currentLogoRes = resId;
        }
    }

    protected abstract void initSubViews(View rootView);

    @Override
    public void showBanners(final List<Banner> data) {
        //是否存在banner图
        hasBanner = !ListUtils.isEmpty(data);
        // bannerController is created by the subclass in initSubViews; when none was created, the
        // list is only used for hasBanner.
        if (null != bannerController) {
            bannerController.setBanners(data);
        }
    }

    /**
     * 设置中间按钮的空隙
     *
     * @param showTryon 是否显示试妆菜单
     */
    protected abstract void applyLayoutMode(boolean showTryon);

    /**
     * Picks the white or the black text logo and crossfades to it; both region branches select the
     * same pair of drawables.
     */
    public void updateLogoTheme(boolean isWhiteTheme) {
        int logoId;
        if (isChinaRegion) {
            logoId =
                    isWhiteTheme ? R.drawable.home_icon_logo_text_white
                            : R.drawable.home_icon_logo_text_black;
        } else {
            logoId = isWhiteTheme ? R.drawable.home_icon_logo_text_white
                    : R.drawable.home_icon_logo_text_black;
        }
        crossfadeLogo(logoId);
    }

    protected abstract boolean isWhiteLogo();

    protected abstract void onSelfieClicked();

    public void onHomeVisibilityChanged(boolean visible) {
    }

    /**
     * Starts the selfie camera with a CameraExtra marked with the MAIN_TO_SELFIE statistic source.
     * When fromAnimation is true the selfie click statistic is skipped; when it is false the click
     * is reported.
     */
    public void openSelfie(boolean fromAnimation) {
        CameraExtra extra = new CameraExtra();
        extra.mWhat = 7;
        extra.mStatisticFrom = "MAIN_TO_SELFIE";
        SelfieBridge.startSelfieCamera(getActivity(), extra);
        //清除掉前一个Activity的跳转动画
        ActivityTransitions.clearTransition(getActivity());
        if (!fromAnimation) {
            HomeStatistics.reportSelfieClick();
        }
    }

    protected abstract void onSeniorClicked();

    protected void setSettingNewVisible(boolean show) {
    }

    protected abstract void onTryonClicked();

    protected abstract void onAssistantClicked();

    protected abstract void onGuideClicked();

    protected abstract void setupAirBubbles();

    protected abstract void stopAnimations();

    protected abstract void refreshTopBg();

    /**
     * Only reports the banner currently in view as an impression; it does not reload or change the
     * banners.
     */
    public void refreshBanner() {
        if (null != bannerController) {
            bannerController.reportCurrentImpression();
        }
    }

    protected abstract int getTopBgRes();

    /**
     * Opens the try-makeup home with a fade-in and records the click through two separate
     * statistics calls.
     */
    public void openTryon() {
        TryMakeupBridge.startTryMakeupHomeActivity(getActivity());
        ActivityTransitions.transitionFadeIn(getActivity());
        TryMakeupBridge.gotoTryMakeupStatistics("");
        HomeStatistics.reportTryonClick();
    }

    protected void openSenior() {
        AlbumModuleBridge.startAlbum(getActivity());
        ActivityTransitions.transitionFadeIn(getActivity());
        HomeStatistics.reportSeniorClick();
    }

    @Override
    public void onClick(View v) {
        // Returns early when isQuickRepeat(500) reports a repeated click.
        if (isQuickRepeat(500)) {
            return;
        }
        // On every click, the static SoftwareInfoPrefs.clipboardChecked flag is refreshed with the
        // current WRITE_EXTERNAL_STORAGE grant. When the grant is missing, the host activity,
        // which must be a MakeupMainActivity for the cast to succeed, gets dismissDialogs and the
        // click is dropped.
        SoftwareInfoPrefs.clipboardChecked = (ContextCompat.checkSelfPermission(BaseApplication.getApplication(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        //没有存储权限时交给主页处理
        if (!SoftwareInfoPrefs.clipboardChecked) {
            ((MakeupMainActivity) getActivity()).dismissDialogs();
            return;
        }
        // If the free-space check fails, the click is dropped and this method shows no message.
        if (!SdCardPaths.checkSpaceEnough()) {
            return;
        }
        switch (v.getId()) {
            case R.id.home_icon_selfie_container_rl:
                onSelfieClicked();
                break;
            case R.id.home_makeup_senior_fl:
                onSeniorClicked();
                break;
            case R.id.home_makeup_tryon_fl:
                onTryonClicked();
                break;
            case R.id.home_assistant_fl:
                onAssistantClicked();
                break;
            case R.id.home_recommend_guide:
                // Only the guide button needs the network; without it a network-error toast is
                // shown and onGuideClicked is not called.
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    ToastUtil.show(R.string.error_network);
                    return;
                }
                onGuideClicked();
                break;
            case R.id.home_setting_rl:
                onSettingClicked();
                break;
            default:
                break;
        }
    }

    //定义好主页的布局，初始化view
    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // A negative id is rejected before inflating. attachToRoot is false because the fragment
        // manager adds the returned view to the container itself.
        int layoutId = getLayoutId();
        if (layoutId < 0) {
            throw new IllegalArgumentException("please set a correct layoutId");
        }

        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every pending runnable and message posted through handler, such as delayed
        // scrolls and queued screen launches, so none of them runs after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        //暂停banner的自动播放
        if (null != bannerController) {
            bannerController.pauseAutoPlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Animations left over from before the pause are stopped first; then layoutHelper is asked
        // to load banners if needed and autoplay restarts.
        stopAnimations();
        resumeController();
        if (null != bannerController) {
            bannerController.startAutoPlay();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != bannerController) {
            bannerController.resumeAutoPlay();
        }
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView and layoutHelper are set before the subclass hooks run, since later click,
        // resume and reset paths read both.
        rootView = view;
        layoutHelper = new HomeBannerPresenter(this);
        //子类初始化需要操作的view
        initSubViews(view);
        initViews(view);

        // Needs adBgImage from initViews and, when present, bannerController from initSubViews, so
        // it must follow both.
        refreshTopBg();
        updateLogoTheme(isWhiteLogo());
        // Called first with true and then with the real try-makeup flag. In HomeCommonFragment,
        // the first call schedules the one-time scroll hint in the China region even when
        // try-makeup ends up hidden.
        applyLayoutMode(true);
        applyLayoutMode(TryMakeupBridge.isShowTryMakeup());

    }

    /**
     * Stores that settings was clicked and hides its new badge, so
     * HomeCommonFragment.updateSettingNew keeps the badge hidden while that stored flag is set.
     */
    public void onSettingClicked() {
        UserCenterBridge.startSettingMainActivity(getActivity());
        ModularPaths.setSettingClicked(true);
        ModularPaths.setSettingNewShown(false);
        setSettingNewVisible(false);
        HomeStatistics.reportSettingClick();
    }

    protected void openSelfishActivity() {
        // Posted rather than run inline, so the statistic and the web page start after the current
        // callback returns. The page uses the beta host when AppConfig.isForTester() is true and
        // the production host otherwise.
        handler.post(new Runnable() {
            @Override
            public void run() {
                HomeStatistics.reportSelfishClick();
                getActivity().startActivity(MakeupCommonWebViewActivity.createIntent(getActivity(),
                        AppConfig.isForTester() ? "https://beta.host.example/makeup/selfish2017/"
                                : "https://api.host.example/makeup/selfish2017/"));
                ActivityTransitions.transitionFadeIn(getActivity());
            }
        });
    }

    /**
     * Rebuilds the home state: try-makeup is hidden, the top background is shown, and the banners
     * are cleared and loaded again from scratch; the region flag is then re-read before the logo
     * is reapplied.
     */
    public void resetHome() {
        //设置顶部的背景图
        refreshTopBg();
        //设置试妆菜单是否显示
        applyLayoutMode(false);
        //通知试妆数据更新
        TryMakeupBridge.reLoadTryMakeupData();
        //显示顶部的背景图
        adBgImage.setVisibility(View.VISIBLE);
        //清空当前banner
        if (null != bannerController) {
            // The cast fixes the null argument to the List<Banner> parameter type.
            bannerController.setBanners((List<Banner>) null);
        }
        //刷新banner
        layoutHelper.reset();
        //重新加载数据
        layoutHelper.loadBanners(true);
        // Re-read before updateLogoTheme so that the logo uses the current region setting.
        isChinaRegion = MakeupConfig.isChinaRegion();
        updateLogoTheme(isWhiteLogo());
    }

    public void resumeController() {
        //检查banner时候需要轮询
        layoutHelper.loadBannersIfNeeded();
    }
}
