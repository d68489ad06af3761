/*
 * Builds the Halloween-themed home screen on top of BaseHomeFragment. initSubViews adds an overlay
 * holding a shared background view and icon view to the activity's content frame, finds the
 * animated components and wires the banner controller. The first time the home becomes visible, a
 * 700 ms fade brings in the labels and top background, then all five component animations start.
 * Each tab click lazily creates an AnimTabHelper that drives the shared overlay views before
 * opening its screen. The guide animation's end callback shows the banner indicator again if
 * showBanners hid it while the guide was still running.
 */
package com.renvozo.mtmfgj.home;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.device.DensityUtil;
import com.renvozo.makeupcore.bean.Banner;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeupcore.util.NotchUtils;
import com.renvozo.makeupcore.widget.banner.BannerView;
import com.renvozo.makeupcore.widget.indicator.MTDrawableNavigator;
import com.renvozo.mtmfgj.R;
import com.renvozo.mtmfgj.home.banner.BannerController;
import com.renvozo.mtmfgj.home.halloween.HomeBgTransform;
import com.renvozo.mtmfgj.home.util.AnimComponentLayouter;
import com.renvozo.mtmfgj.home.util.AnimTabHelper;
import com.renvozo.mtmfgj.home.widget.halloween.AnimComponentView;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class HalloweenHomeFragment extends BaseHomeFragment {
    //首页动画相关...
    private AnimComponentView settingAnimView;
    private AnimComponentView selfieAnimView;
    private AnimComponentView tryonAnimView;
    private AnimComponentView makeupAnimView;
    private AnimComponentView guideAnimView;

    private TextView selfieText;
    private TextView makeupText;
    private TextView tryonText;
    private TextView recommendText;

    //分别持有几个动画辅助类
    private AnimTabHelper selfieTabHelper;
    private AnimTabHelper makeupTabHelper;
    private AnimTabHelper tryonTabHelper;
    private AnimTabHelper guideTabHelper;

    //动画全局属性
    private View halloweenOverlay; //额外添加到ContextView的覆盖层view
    /**
     * The overlay background and icon views are shared by all four tab helpers, so each click
     * handler sets the icon's image and size before starting its helper.
     */
    private View halloweenBgView;
    private ImageView halloweenIconView;

    //此标记避免重复播放动画
    private boolean entranceAnimStarted = false;
    /**
     * False from the guide animation's onStart until its onEnd, then true; showBanners reads it to
     * decide whether the banner indicator must wait for the guide animation.
     */
    private boolean guideAnimating = false;
    /**
     * Read in the guide animation's onEnd to choose between GONE and VISIBLE for the guide view.
     */
    private boolean guideHidden = false;
    private MagicIndicator bannerNavigator;

    /**
     * Set when showBanners hides the indicator; the guide animation's onEnd then makes the
     * indicator visible.
     */
    private boolean navigatorPending = false;

    @Override
    protected int getLayoutId() {
        return R.layout.home_halloween_fragment;
    }

    @Override
    protected void initSubViews(View view) {
        // The overlay goes into the activity's content view, above the whole fragment layout. Each
        // view's overlay is removed again in onDestroyView.
        FrameLayout contentView = (FrameLayout) getActivity().findViewById(android.R.id.content);
        // Inflated with no parent, so the overlay is attached only by the addView into the content
        // frame that follows.
        halloweenOverlay = View.inflate(getActivity(), R.layout.home_halloween_anim_layout, null);
        contentView.addView(halloweenOverlay);
        halloweenBgView = halloweenOverlay.findViewById(R.id.home_halloween_anim_bg_iv);
        halloweenIconView = (ImageView) halloweenOverlay.findViewById(R.id.home_halloween_anim_icon_iv);

        settingAnimView = (AnimComponentView) view.findViewById(R.id.home_setting_rl);
        selfieAnimView = (AnimComponentView) view.findViewById(R.id.home_icon_selfie_container_rl);
        makeupAnimView = (AnimComponentView) view.findViewById(R.id.home_halloween_makeup_acv);
        tryonAnimView = (AnimComponentView) view.findViewById(R.id.home_halloween_tryon_acv);
        guideAnimView = (AnimComponentView) view.findViewById(R.id.home_recommend_guide);

        selfieText = (TextView) view.findViewById(R.id.home_halloween_selfie_tv);
        makeupText = (TextView) view.findViewById(R.id.home_halloween_makeup_tv);
        tryonText = (TextView) view.findViewById(R.id.home_halloween_tryon_tv);
        recommendText = (TextView) view.findViewById(R.id.home_makeup_recommend_tv);

        //把动画组件的布局传入布局管理器
        AnimComponentLayouter animComponentLayouter = new AnimComponentLayouter();
        animComponentLayouter.setSetting(settingAnimView);
        animComponentLayouter.setSelfie(selfieAnimView);
        animComponentLayouter.setMakeup(makeupAnimView);
        animComponentLayouter.setTryon(tryonAnimView);
        animComponentLayouter.setGuide(guideAnimView);

        // The guide animation's start and end callbacks move guideAnimating and settle the
        // visibility of the guide view and the deferred banner indicator.
        guideAnimView.setAnimationListener(new AnimComponentView.AnimationListener() {
            @Override
            public void onStart() {
                guideAnimating = false;
            }

            @Override
            public void onFrame(int index) {
            }

            @Override
            public void onEnd() {
                guideAnimating = true;
                if (guideHidden) {
                    guideAnimView.setVisibility(View.GONE);
                } else {
                    guideAnimView.setVisibility(View.VISIBLE);
                }

                // Shows the indicator that showBanners hid because it ran before the guide
                // animation had ended.
                if (navigatorPending) {
                    bannerNavigator.setVisibility(View.VISIBLE);
                }
            }
        });

        bannerNavigator = (MagicIndicator) view.findViewById(R.id.home_banner_navigator);
        BannerView bannerView = (BannerView) view.findViewById(R.id.home_top_banner);
        // The indicator draws Halloween drawables for the selected and unselected pages, 6 dp
        // apart.
        MTDrawableNavigator navigator = new MTDrawableNavigator.NavigatorBuilder(getContext())
                .selectedDrawable(getContext().getResources().getDrawable(R.drawable.home_halloween_banner_indicator_select))
                .unSelectDrawable(getContext().getResources().getDrawable(R.drawable.home_halloween_banner_indicator_unselect))
                .drawableSpacing(DensityUtil.dipToPx(6))
                .build();
        navigator.setFollowTouch(false);
        // showBanners calls updateBannerLayout, which uses this controller, so initSubViews must
        // run before any banners are shown.
        bannerController = new BannerController(bannerView, bannerNavigator, navigator);
    }

    @Override
    public void showBanners(List<Banner> banners) {
        // The clickable region is recomputed on every banner update, before the base class shows
        // the banners.
        updateBannerLayout();
        super.showBanners(banners);
        // Example: three banners arriving before the guide animation has ended hide the indicator
        // until onEnd; a single banner, or any banners arriving after onEnd, leave it alone.
        if (!guideAnimating && banners != null && banners.size() > 1) {
            bannerNavigator.setVisibility(View.GONE);
            navigatorPending = true;
        }
    }

    @Override
    protected void applyLayoutMode(boolean shortMode) {
        int newPadding;
        int itemSpace;
        // Short mode shows three buttons per row and the normal mode two. Example: with a 1080 px
        // screen and 25 px padding, short mode gives (1080 - 50) / 3 = 343 px per item.
        if (shortMode) {
            newPadding = DensityUtil.dipToPx(8.25f);
            itemSpace = (DensityUtil.getScreenWidth() - 2 * newPadding) / 3;
        } else {
            newPadding = DensityUtil.dipToPx(28);
            itemSpace = (DensityUtil.getScreenWidth() - 2 * newPadding) / 2;
        }
        // The try-on frame and its left spacer exist only in short mode, which is what makes the
        // third item.
        centerContainer.findViewById(R.id.home_makeup_tryon_fl).setVisibility(shortMode ? View.VISIBLE : View.GONE);
        centerContainer.findViewById(R.id.senior_space_left).setVisibility(shortMode ? View.VISIBLE : View.GONE);
        centerContainer.setPadding(newPadding, 0, newPadding, 0);
        // Half of the space an item has left around its button. Example: a 343 px item with a 180
        // px button gives (343 - 180) / 2 = 81 px.
        int fourthSpace = (itemSpace - getResources().getDimensionPixelSize(R.dimen.home_main_btn_size)) / 2;
        for (int i = 0; i < centerContainer.getChildCount(); i++) {
            View space = centerContainer.getChildAt(i);
            if (space instanceof Space) {
                space.getLayoutParams().width = fourthSpace;
                // Spacers with these two ids get one share and every other spacer gets two, since
                // those sit between two buttons.
                if (space.getId() == R.id.home_tryon_space_left || space.getId() == R.id.home_recommend_space_right) {
                    space.getLayoutParams().width = fourthSpace;
                } else {
                    space.getLayoutParams().width = 2 * fourthSpace;
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removed from whatever parent holds it, so the content frame does not keep one overlay
        // per created view.
        if (halloweenOverlay != null && halloweenOverlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) halloweenOverlay.getParent()).removeView(halloweenOverlay);
        }
        // The tab helpers hold this view's overlay; the next view builds its own.
        selfieTabHelper = makeupTabHelper = tryonTabHelper = guideTabHelper = null;
    }

    @Override
    protected boolean isWhiteLogo() {
        return true;
    }

    @Override
    protected void onSelfieClicked() {
        if (selfieTabHelper == null) {
            // The selfie helper alone is given an extra 1.0f argument, and its icon uses a
            // separate size resource.
            selfieTabHelper = new AnimTabHelper(selfieAnimView, halloweenIconView, halloweenBgView, 1.0f);
            selfieTabHelper.setActionListener(new AnimTabHelper.TabActionListener() {
                @Override
                public void onTabSelected() {
                    openSelfie(false);
                }
            });
        }
        // The icon image and size are set on every click, because another tab may have changed the
        // shared icon view since the last one.
        halloweenIconView.setImageResource(R.drawable.home_halloween_selfie_ic_1_2);
        ViewGroup.LayoutParams layoutParams = halloweenIconView.getLayoutParams();
        layoutParams.width = layoutParams.height = getResources().getDimensionPixelSize(R.dimen.home_halloween_tab_selfie_size);
        selfieTabHelper.start();
    }

    @Override
    protected void onSeniorClicked() {
        if (makeupTabHelper == null) {
            makeupTabHelper = new AnimTabHelper(makeupAnimView, halloweenIconView, halloweenBgView);
            makeupTabHelper.setActionListener(new AnimTabHelper.TabActionListener() {
                @Override
                public void onTabSelected() {
                    openSenior();
                }
            });
        }
        halloweenIconView.setImageResource(R.drawable.home_halloween_makeup_ic_1_2);
        ViewGroup.LayoutParams layoutParams = halloweenIconView.getLayoutParams();
        layoutParams.width = layoutParams.height = getResources().getDimensionPixelSize(R.dimen.home_halloween_tab_size);
        makeupTabHelper.start();
    }

    @Override
    protected void onTryonClicked() {
        if (tryonTabHelper == null) {
            tryonTabHelper = new AnimTabHelper(tryonAnimView, halloweenIconView, halloweenBgView);
            tryonTabHelper.setActionListener(new AnimTabHelper.TabActionListener() {
                @Override
                public void onTabSelected() {
                    openTryon();
                }
            });
        }
        halloweenIconView.setImageResource(R.drawable.home_halloween_tryon_ic_1_2);
        ViewGroup.LayoutParams layoutParams = halloweenIconView.getLayoutParams();
        layoutParams.width = layoutParams.height = getResources().getDimensionPixelSize(R.dimen.home_halloween_tab_size);
        tryonTabHelper.start();
    }

    @Override
    protected void onAssistantClicked() {
        //DO NOTHING
    }

    @Override
    protected void onGuideClicked() {
        if (guideTabHelper == null) {
            guideTabHelper = new AnimTabHelper(guideAnimView, halloweenIconView, halloweenBgView);
            guideTabHelper.setActionListener(new AnimTabHelper.TabActionListener() {
                @Override
                public void onTabSelected() {
                    openSelfishActivity();
                }
            });
        }
        halloweenIconView.setImageResource(R.drawable.home_halloween_guide_ic_1_2);
        ViewGroup.LayoutParams layoutParams = halloweenIconView.getLayoutParams();
        layoutParams.width = layoutParams.height = getResources().getDimensionPixelSize(R.dimen.home_halloween_tab_size);
        guideTabHelper.start();
    }

    @Override
    protected void setupAirBubbles() {
        //NO AIR BUBBLE
    }

    /**
     * 首页入场动画
     */
    private void startEntranceAnimation() {
        // Fades the four labels in over 700 ms at a constant rate, and fades and scales the top
        // background when there is no banner.
        ValueAnimator entranceAnim = ValueAnimator.ofFloat(0, 1.0f);
        entranceAnim.setDuration(700);
        entranceAnim.setInterpolator(new LinearInterpolator());
        entranceAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                selfieText.setAlpha(alpha);
                makeupText.setAlpha(alpha);
                tryonText.setAlpha(alpha);
                recommendText.setAlpha(alpha);
                // With a banner, the background stays fully opaque and unscaled on every frame.
                if (hasBanner) {
                    adBgImage.setAlpha(1.0f);
                    adBgImage.setScaleX(1.0f);
                    adBgImage.setScaleY(1.0f);
                } else {
                    adBgImage.setAlpha(alpha);
                    // Scale is the alpha plus 0.8, capped at 1. Example: alpha 0.1 gives 0.9, and
                    // any alpha of 0.2 or more gives 1.0, so the zoom finishes in the first 140
                    // ms.
                    if (alpha + 0.8f > 1.0f) {
                        alpha = 1.0f;
                    } else {
                        alpha = alpha + 0.8f;
                    }
                    adBgImage.setScaleX(alpha);
                    adBgImage.setScaleY(alpha);
                }
            }
        });
        entranceAnim.start();
        // The 700 ms delay matches the fade length, so the component animations start once the
        // labels are fully shown.
        settingAnimView.postDelayed(new Runnable() {
            @Override
            public void run() {
                settingAnimView.start();
                selfieAnimView.start();
                makeupAnimView.start();
                tryonAnimView.start();
                guideAnimView.start();
            }
        }, 700);
    }

    @Override
    public void onHomeVisibilityChanged(boolean visible) {
        super.onHomeVisibilityChanged(visible);
        // The flag is never cleared here, so the entrance animation runs at most once per fragment
        // instance.
        if (!entranceAnimStarted && visible) {
            startEntranceAnimation();
            entranceAnimStarted = true;
        }
    }

    @Override
    protected void stopAnimations() {
        // Helpers exist only for tabs that were clicked since the current view was created, hence
        // the null checks.
        if (selfieTabHelper != null) {
            selfieTabHelper.stop();
        }
        if (makeupTabHelper != null) {
            makeupTabHelper.stop();
        }
        if (tryonTabHelper != null) {
            tryonTabHelper.stop();
        }
        if (guideTabHelper != null) {
            guideTabHelper.stop();
        }
    }

    @Override
    protected void refreshTopBg() {
        int bgRes = getTopBgRes();
        // Glide loads the Halloween background into adBgImage, with options built from a dark
        // color resource and HomeBgTransform applied.
        RequestOptions options = ImageOptions.optionsOf(R.color.color070707).transform(new HomeBgTransform());
        GlideLoader.from(adBgImage).loadResource(bgRes, options);
    }

    @Override
    protected int getTopBgRes() {
        return R.drawable.home_halloween_bg;
    }

    public void updateBannerLayout() {
        Rect rect = new Rect();
        rect.left = 0;
        rect.right = DensityUtil.getScreenWidth();
        int notchHeight = NotchUtils.getNotchHeight(BaseApplication.getAppContext());
        // The region starts 50 dp below the notch and spans the full screen width.
        rect.top = notchHeight + DensityUtil.dipToPx(50);
        // Example: a 1920 px tall screen where 332 dp is 996 px gives a bottom of 1920 - 996 + 20
        // = 944 px.
        rect.bottom = DensityUtil.getScreenHeight() - DensityUtil.dipToPx(332) + 20;
        bannerController.setClickableRegion(rect);
    }

}
