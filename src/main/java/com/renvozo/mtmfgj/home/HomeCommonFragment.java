/*
 * Concrete home screen with a horizontally scrollable strip of senior, try-makeup, guide and
 * assistant buttons plus a selfie button, sized according to region and try-makeup visibility.
 * Each click first plays a controller-driven animation on views from an overlay layout added to
 * the activity's content frame, and opens the target screen through the base class only when that
 * animation ends. The controllers are created on first click and reused afterwards, and
 * stopAnimations stops whichever ones exist. Two one-time effects share the handler: a scroll hint
 * on the strip, and a line animation on the assistant tab that waits longer when the hint was
 * scheduled.
 */
package com.renvozo.mtmfgj.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;

import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.makeupcore.config.ChannelInfo;
import com.renvozo.makeupcore.config.MakeupConfig;
import com.renvozo.makeupcore.modular.prefs.ModularPaths;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.util.NotchUtils;
import com.renvozo.makeupcore.widget.banner.BannerView;
import com.renvozo.makeupcore.widget.indicator.MTDrawableNavigator;
import com.renvozo.makeupcore.widget.scroll.ScrollUtil;
import com.renvozo.mobile.emma.ConnectActivity;
import com.renvozo.mtmfgj.R;
import com.renvozo.mtmfgj.app.MakeupApplication;
import com.renvozo.mtmfgj.home.banner.BannerController;
import com.renvozo.mtmfgj.home.util.AirBubblesUtil;
import com.renvozo.mtmfgj.home.util.SelfieAnimController;
import com.renvozo.mtmfgj.home.util.TabAnimController;
import com.renvozo.mtmfgj.home.widget.HomeTabLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class HomeCommonFragment extends BaseHomeFragment {

    /**
     * Overlay inflated into the activity's android.R.id.content frame; every click animation takes
     * its moving views from here.
     */
    private View animLayout;
    /**
     * Click-animation controllers stay null until their button is first clicked.
     */
    private TabAnimController seniorTabAnim;
    private TabAnimController tryonTabAnim;
    private TabAnimController guideTabAnim;
    private TabAnimController assistantTabAnim;
    private SelfieAnimController selfieAnim;

    private HomeTabLayout seniorTab;
    private HomeTabLayout tryonTab;
    private HomeTabLayout guideTab;
    private HomeTabLayout assistantTab;

    private View assistantAnimLine;
    /**
     * Make the assistant line animation and the scroll hint each run at most once per fragment
     * instance; hasScrolled also lengthens the line animation's delay.
     */
    private boolean hasAnimStarted = false;
    private boolean hasScrolled = false;
    //气泡管理器
    private AirBubblesUtil airBubbles;

    /**
     * The first call shows the line after 300 ms, or after 1500 ms when the scroll hint was
     * scheduled, then slides it down 28.5 dp twice, 960 ms per pass, after a 300 ms start delay.
     * With the hint scheduled, movement starts 1800 ms after the call, while the strip scrolls out
     * at 1200 ms and back at 2000 ms.
     */
    private void playAssistantAnim() {
        if (!hasAnimStarted) {
            hasAnimStarted = true;
            int delay = hasScrolled ? 1500 : 300;
            assistantAnimLine.postDelayed(new Runnable() {
                @Override
                public void run() {
                    assistantAnimLine.setVisibility(View.VISIBLE);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(assistantAnimLine, "translationY",
                            0, DensityUtil.dpToPx(28.5f));
                    animator.setDuration(960);
                    animator.setRepeatCount(1);
                    animator.setStartDelay(300);
                    animator.setRepeatMode(ObjectAnimator.RESTART);
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // The container's layout animation is detached while the line is
                            // hidden and then put back, so the visibility change happens with no
                            // layout animation attached.
                            LayoutAnimationController controller = centerContainer.getLayoutAnimation();
                            centerContainer.setLayoutAnimation(null);
                            assistantAnimLine.setVisibility(View.GONE);
                            centerContainer.setLayoutAnimation(controller);
                        }
                    });
                    animator.start();
                }
            }, delay);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_common_fragment;
    }

    @Override
    protected void initSubViews(View rootView) {
        // The banner view, indicator and drawable navigator are joined in one BannerController,
        // which the base class then feeds, pauses and restarts.
        MagicIndicator magicIndicator = rootView.findViewById(R.id.home_banner_navigator);
        BannerView bannerView = rootView.findViewById(R.id.home_top_banner);
        MTDrawableNavigator navigator = new MTDrawableNavigator.NavigatorBuilder(getContext())
                .selectedDrawable(getContext().getResources().getDrawable(R.drawable.home_banner_indicator_shape_select))
                .unSelectDrawable(getContext().getResources().getDrawable(R.drawable.home_banner_indicator_shape_unselect))
                .build();
        bannerController = new BannerController(bannerView, magicIndicator, navigator);

        // The overlay is added on top of the activity's whole content frame, outside this
        // fragment's own view tree.
        final FrameLayout content = getActivity().findViewById(android.R.id.content);
        animLayout = View.inflate(getActivity(), R.layout.home_anim_layout, null);
        content.addView(animLayout);

        seniorTab = rootView.findViewById(R.id.home_makeup_senior_fl);
        tryonTab = rootView.findViewById(R.id.home_makeup_tryon_fl);
        guideTab = rootView.findViewById(R.id.home_recommend_guide);
        assistantTab = rootView.findViewById(R.id.home_assistant_fl);
        assistantAnimLine = rootView.findViewById(R.id.home_assistant_anim_line_view);
        // settingNewIcon is assigned only here, so setSettingNewVisible must not run before
        // initSubViews.
        settingNewIcon = rootView.findViewById(R.id.home_setting_new_iv);

        // The top ad area is made square, with height equal to screen width. Without a notch it is
        // shifted up by offset = width - width*660/750 and the logo is pushed down by the same
        // amount; for a 1080 px screen that is 1080 - 950 = 130 px, and integer division drops the
        // fraction.
        boolean hasNotch = NotchUtils.getNotchHeight(getActivity()) > 0;
        int topImageHeight = DensityUtil.getScreenWidth();
        View topAdContainer = rootView.findViewById(R.id.home_top_ad_container);
        View logoContainer = rootView.findViewById(R.id.home_icon_logo_container);
        ViewGroup.MarginLayoutParams logoParams = (ViewGroup.MarginLayoutParams) logoContainer.getLayoutParams();
        ViewGroup.MarginLayoutParams topAdParams = (ViewGroup.MarginLayoutParams) topAdContainer.getLayoutParams();
        topAdParams.height = topImageHeight;
        if (!hasNotch) {
            int offset = topImageHeight - DensityUtil.getScreenWidth() * 660 / 750;
            topAdParams.topMargin = -offset;
            logoParams.topMargin = offset;
            logoContainer.setLayoutParams(logoParams);
        }
        topAdContainer.setLayoutParams(topAdParams);
    }

    private ImageView settingNewIcon;

    @Override
    public void applyLayoutMode(boolean showTryon) {
        // Reads the region afresh rather than using the inherited field, which only resetHome
        // refreshes.
        boolean isChinaRegion = MakeupConfig.isChinaRegion();
        int padding;
        int btnGap;
        int screenWidth = DensityUtil.getScreenWidth();
        // Three cases set the edge padding and btnGap, the width of one button slot. China with
        // try-makeup divides the width minus one padding by 3.5, so about three and a half slots
        // show and the strip scrolls: for 1080 px at 3x density, (1080 - 24) / 3.5 gives 301 px.
        // Outside China without try-makeup, two slots fill the width; every other case fits three.
        if (showTryon && isChinaRegion) {
            padding = DensityUtil.dpToPx(8f);
            btnGap = (int) ((screenWidth - padding) * 1.0f / 3.5f);
            ScrollUtil.resetScroll(centerScrollView);
            // The hint scrolls by exactly one slot width after the scroll position is reset.
            scrollHint(btnGap);
        } else if (!isChinaRegion && !showTryon) {
            padding = DensityUtil.dpToPx(28f);
            btnGap = (screenWidth - padding * 2) / 2;
        } else {
            padding = DensityUtil.dpToPx(8.25f);
            btnGap = (screenWidth - padding * 2) / 3;
        }
        tryonTab.setVisibility(showTryon ? View.VISIBLE : View.GONE);
        centerContainer.findViewById(R.id.home_tryon_space_right).setVisibility(showTryon ? View.VISIBLE : View.GONE);

        // The assistant tab and its left spacer appear only in the China region.
        assistantTab.setVisibility(isChinaRegion ? View.VISIBLE : View.GONE);
        centerContainer.findViewById(R.id.home_assistant_space_left).setVisibility(isChinaRegion ? View.VISIBLE : View.GONE);
        centerContainer.setPadding(padding, 0, padding, 0);
        // Each Space gets half of a slot's spare width or twice that, so a button plus its spacing
        // fills btnGap. For example, btnGap 301 and a 200 px button give half = 50, so
        // home_tryon_space_left and home_recommend_space_right get 50 px and every other Space
        // gets 100 px.
        int half = (btnGap - getResources().getDimensionPixelSize(R.dimen.home_main_btn_size)) / 2;
        for (int i = 0; i < centerContainer.getChildCount(); i++) {
            View v = centerContainer.getChildAt(i);
            if (v instanceof Space) {
                v.getLayoutParams().width = half;
                if (v.getId() == R.id.home_tryon_space_left || v.getId() == R.id.home_recommend_space_right) {
                    v.getLayoutParams().width = half;
                } else {
                    v.getLayoutParams().width = half * 2;
                }
            }
        } //播放小手动画
        // Outside China the line is hidden; inside China, playAssistantAnim does nothing after its
        // first run.
        if (isChinaRegion) {
            playAssistantAnim();
        } else {
            assistantAnimLine.setVisibility(View.GONE);
        }
    }

    /**
     * Runs once per instance: 1200 ms later the strip smooth-scrolls to hint px, and 800 ms after
     * that it scrolls back to 0. Both steps go through handler, so onDestroy cancels them.
     */
    public void scrollHint(final int hint) {
        if (!hasScrolled) {
            hasScrolled = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    centerScrollView.smoothScrollTo(hint, 0);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            centerScrollView.smoothScrollTo(0, 0);
                        }
                    }, 800);
                }
            }, 1200);
        }
    }

    @Override
    protected boolean isWhiteLogo() {

        // Always false, so updateLogoTheme always picks the black text logo on this screen.
        return false;
    }

    @Override
    public void onSelfieClicked() {
        // Built on first click from the on-screen selfie container and the overlay's copies; later
        // clicks restart the same controller. Its end callback opens the camera with fromAnimation
        // false, so the click statistic is reported.
        if (null == selfieAnim) {
            View bgAnim = rootView.findViewById(R.id.home_icon_selfie_container_rl);
            View container = animLayout.findViewById(R.id.home_selfie_anim_rl);
            ImageView icon = animLayout.findViewById(R.id.home_selfie_icon_anim_iv);
            View iconBg = animLayout.findViewById(R.id.home_selfie_bg_anim_civ);
            View ring = animLayout.findViewById(R.id.home_icon_selfie_bg_anim_iv);

            int ringSize = getResources().getDimensionPixelSize(R.dimen.home_selfie_btn_bg_size);
            int iconSize = getResources().getDimensionPixelSize(R.dimen.home_selfie_btn_size);
            selfieAnim = new SelfieAnimController(container, bgAnim, ring, icon, iconBg, ringSize, iconSize);
            selfieAnim.setListener(new SelfieAnimController.SelfieAnimListener() {
                @Override
                public void onAnimationEnd() {
                    openSelfie(false);
                }
            });
        }
        selfieAnim.start();
    }

    @Override
    public void onSeniorClicked() {
        if (null == seniorTabAnim) {
            HomeTabLayout seniorAnim = animLayout.findViewById(R.id.home_tab_anim_senior);
            seniorTabAnim = new TabAnimController(seniorTab, seniorAnim);
            seniorTabAnim.setListener(new TabAnimController.TabAnimListener() {
                @Override
                public void onAnimationEnd() {

                    // Posting defers openSenior until after the controller's end callback has
                    // returned.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            openSenior();
                        }
                    });
                }
            });
        }
        seniorTabAnim.start();
    }

    @Override
    public void setSettingNewVisible(boolean visible) {
        // Requires initSubViews to have set settingNewIcon.
        settingNewIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTryonClicked() {
        // Scrolls the strip to x = 200 px, then waits 100 ms before creating the controller on
        // first click and starting the try-makeup animation.
        centerScrollView.smoothScrollTo(200, 0);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null == tryonTabAnim) {
                    HomeTabLayout tryonAnim = animLayout.findViewById(R.id.home_tab_anim_trymakeup);
                    tryonTabAnim = new TabAnimController(tryonTab, tryonAnim);
                    tryonTabAnim.setListener(new TabAnimController.TabAnimListener() {
                        @Override
                        public void onAnimationEnd() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    openTryon();
                                }
                            });
                        }
                    });
                }
                tryonTabAnim.start();
            }
        }, 100);
    }

    @Override
    protected void onAssistantClicked() {
        if (null == assistantTabAnim) {
            HomeTabLayout tryonAnim = animLayout.findViewById(R.id.home_tab_anim_assistant);
            assistantTabAnim = new TabAnimController(assistantTab, tryonAnim);
            assistantTabAnim.setListener(new TabAnimController.TabAnimListener() {
                @Override
                public void onAnimationEnd() {
                    // openConnect runs only after the assistant animation has ended and its
                    // callback has returned.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            openConnect();
                        }
                    });
                }
            });
        }
        assistantTabAnim.start();
    }

    @Override
    public void onGuideClicked() {
        if (null == guideTabAnim) {
            HomeTabLayout guideAnim = animLayout.findViewById(R.id.home_tab_anim_guide);
            guideTabAnim = new TabAnimController(guideTab, guideAnim);
            guideTabAnim.setListener(new TabAnimController.TabAnimListener() {
                @Override
                public void onAnimationEnd() {
                    // Not posted here, because openSelfishActivity already posts its work to
                    // handler.
                    openSelfishActivity();
                }
            });
        }
        guideTabAnim.start();
    }

    @Override
    public void setupAirBubbles() {
        //实例化气泡管理器
        if (null == airBubbles) {
            // The bubble manager is created once with the application instance. Each call
            // re-attaches the selfie, senior and try-makeup bubbles to their views and parent
            // layouts.
            airBubbles = new AirBubblesUtil(MakeupApplication.getInstance());
        }
        //获取到布局
        final RelativeLayout centerIconRl = rootView.findViewById(R.id.home_center_icon_rl);
        final RelativeLayout iconRl = rootView.findViewById(R.id.home_icon_selfie_container_rooter_rl);
        //获取到View控件
        final View selfieView = rootView.findViewById(R.id.home_icon_selfie_container_rl);
        final View seniorView = rootView.findViewById(R.id.home_makeup_senior_fl);
        final View tryonView = rootView.findViewById(R.id.home_makeup_tryon_fl);
        //关联气泡和View
        airBubbles.attach(AirBubblesUtil.AirBubble.SELFIE, selfieView, iconRl);
        airBubbles.attach(AirBubblesUtil.AirBubble.V3_SENIOR, seniorView, centerIconRl);
        airBubbles.attach(AirBubblesUtil.AirBubble.V3_TRY, tryonView, centerIconRl);

    }

    /**
     * 停止入场动画
     */
    @Override
    public void stopAnimations() {
        // Each controller is null until its button is first clicked, hence the checks; the base
        // onResume calls this before banners resume.
        if (null != seniorTabAnim) {
            seniorTabAnim.stop();
        }

        if (null != tryonTabAnim) {
            tryonTabAnim.stop();
        }

        if (null != guideTabAnim) {
            guideTabAnim.stop();
        }

        if (null != selfieAnim) {
            selfieAnim.stop();
        }

        if (null != assistantTabAnim) {
            assistantTabAnim.stop();
        }
    }

    @Override
    protected void refreshTopBg() {
        // The same drawable is shown in adBgImage and handed to the banner controller as its
        // placeholder resource.
        int res = getTopBgRes();
        adBgImage.setImageResource(res);
        if (null != bannerController) {
            //设置背景文件id
            bannerController.setPlaceholderResId(res);
        }
    }

    @Override
    protected int getTopBgRes() {
        int res;
        // In the Asia region, the channel's country code is looked up in iconTitles to pick one of
        // the two Asia backgrounds; every other region gets the Europe background.
        if (MakeupConfig.isAsiaRegion()) {
            String currentCountryCode = ChannelInfo.getChannelInfo().getCountry_code();
            if (iconTitles.contains(currentCountryCode)) {
                res = R.drawable.home_bg_top_asia_jp;
            } else {
                res = R.drawable.home_bg_top_asia;
            }
        } else {
            res = R.drawable.home_bg_top_europe;
        }
        return res;
    }

    @Override
    public void onResume() {
        // The settings badge is refreshed after the base resume work each time this screen
        // resumes.
        super.onResume();
        updateSettingNew();
    }

    public void updateSettingNew() {
        // The badge shows when either module has a red dot and the settings entry has not been
        // clicked; it stays hidden while isSettingClicked returns true.
        boolean hasRedDot = ModularPaths.hasTryonRedDot() || ModularPaths.hasSeniorRedDot();
        boolean isClicked = ModularPaths.isSettingClicked();
        setSettingNewVisible(hasRedDot && !isClicked);
    }

    /**
     * Starts ConnectActivity with a fade-in transition and reports no statistic.
     */
    public void openConnect() {
        Intent intent = new Intent(getActivity(), ConnectActivity.class);
        getActivity().startActivity(intent);
        //初始化转场动画
        ActivityTransitions.transitionFadeIn(getActivity());
    }
}
