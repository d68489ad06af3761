/*
 * Drives the selfie camera's real-time makeup panel. initViews finds every view and attaches or
 * reuses a ThemeMakeupFragment, so it must run before the other view methods. The fragment reports
 * choices back through a ThemeMakeupCallback, and each chosen concrete becomes selection state,
 * statistics, alpha-bar and favorite-button updates, and an animated corner ad image.
 * updateLayoutForRatio and onRatioChanged size and restyle the panel for the preview ratio. The
 * current category and concrete, the SelectedMakeup and the MakeupStateHolder are shared by all
 * listeners, and changes go outward through PanelCallback.
 */
package com.renvozo.makeupselfie.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.res.ResourceDirs;
import com.renvozo.makeupcamera.util.CamProperty;
import com.renvozo.makeupcore.analytics.UniversalAnalytics;
import com.renvozo.makeupcore.base.BaseFragment;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeupcore.glide.transformation.CropTransformation;
import com.renvozo.makeupcore.modular.bridge.MaterialCenterBridge;
import com.renvozo.makeupcore.modular.extra.MaterialCenterExtra;
import com.renvozo.makeupcore.modular.extra.MaterialManageExtra;
import com.renvozo.makeupcore.modular.extra.ThemeMakeupExtra;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.widget.IconFontView;
import com.renvozo.makeupeditor.material.thememakeup.manager.ThemeMakeupCategoryManager;
import com.renvozo.makeupeditor.theme.repo.ConcreteStore;
import com.renvozo.makeupselfie.AppResources;
import com.renvozo.makeupselfie.camera.category.ThemeMakeupCallback;
import com.renvozo.makeupselfie.camera.category.ThemeMakeupFragment;
import com.renvozo.makeupselfie.camera.category.selection.SelectedMakeup;
import com.renvozo.makeupselfie.camera.customconcrete.CustomConcreteStatistics;
import com.renvozo.makeupselfie.camera.state.MakeupStateHolder;
import com.renvozo.makeupselfie.camera.statistics.MaterialClickCounter;
import com.renvozo.makeupselfie.camera.statistics.SelectionHolder;
import com.renvozo.makeupselfie.camera.statistics.SelfieEventTracker;
import com.renvozo.makeupselfie.camera.statistics.SelfieViewAdjustHeightHelper;

import java.util.ArrayList;
import java.util.List;

public class RealTimeMakeupPanel {
    private static final String TAG = "Debug_" + RealTimeMakeupPanel.class.getSimpleName();
    private ThemeMakeupFragment makeupFragment;
    private Activity activity;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    private ViewGroup realTimePanel;
    private ViewGroup themeMakeupLayout;
    private SeekBar alphaSeekBar;
    private TextView alphaText;
    private TextView tipText;
    private TextView collectText;
    private IconFontView collectIcon;
    private ImageView adImage;
    private Animator adShowAnimator;
    private Animator adHideAnimator;
    /**
     * Set together with currentConcrete by onConcreteSelected; onCategorySelected may replace it
     * alone.
     */
    private ThemeMakeupCategory currentCategory;
    /**
     * Null until the fragment first reports a selection, so the readers below either check it or
     * run only after a selection exists.
     */
    private ThemeMakeupConcrete currentConcrete;
    private MakeupStateHolder stateStore = new MakeupStateHolder();
    private SelectedMakeup selectionHolder = new SelectedMakeup();
    private RequestOptions adRequestOptions;
    private PanelCallback callback;
    /**
     * Holds per-ratio layout parameters computed in updateLayoutForRatio and read by
     * updateAlphaStyle and updatePanelHeight.
     */
    private SelfieViewAdjustHeightHelper layoutCalculator = new SelfieViewAdjustHeightHelper();

    /**
     * Loads the two slide animations once, for reuse by every show and hide. It also builds the
     * Glide options for the ad corner, with a placeholder color and a crop transformation.
     */
    RealTimeMakeupPanel(@NonNull Activity activity, @NonNull PanelCallback callback) {
        this.activity = activity;
        this.callback = callback;
        slideInAnimation = AnimationUtils.loadAnimation(activity, AppResources.AnimResources.slide_bottom_in);
        slideOutAnimation = AnimationUtils.loadAnimation(activity, AppResources.AnimResources.slide_bottom_out);
        adRequestOptions = ImageOptions.optionsOf(AppResources.ColorResources.transet)
                .transform(new CropTransformation());
    }

    /**
     * Flips the current concrete's favorite flag, pushes it to the fragment, then redraws the
     * button to match.
     */
    private final View.OnClickListener favoriteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignores the click when isQuickRepeat(500) reports a repeat, so a double tap cannot
            // flip the state twice.
            if (BaseFragment.isQuickRepeat(500)) {
                return;
            }
            // Inverted value: a concrete that is a favorite yields false, which removes it.
            boolean favorite = currentConcrete.getIsFavorite() == false;
            makeupFragment.setConcreteState(currentConcrete, favorite);
            updateCollectState(favorite);
            // Only removals are logged; adding a favorite records nothing here.
            if (favorite == false) {
                CustomConcreteStatistics.logCollectDelete(true);
            }
        }
    };

    /**
     * Posted by showMakeupTip to hide the tip after its delay.
     */
    private Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            tipText.setVisibility(View.GONE);
        }
    };

    /**
     * Shows the tip only when the selection has configs, the concrete comes from the AR category
     * and has non-empty tips; otherwise hides it at once.
     */
    void showMakeupTip() {
        if (hasSelectionConfigs() && currentConcrete.getIsFromArCategory() && !TextUtils.isEmpty(currentConcrete.getTips())) {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(currentConcrete.getTips());
            // Drops any pending hide first, so each new tip gets the full 2000 ms rather than
            // being cut short by an earlier post.
            tipText.removeCallbacks(hideTipRunnable);
            tipText.postDelayed(hideTipRunnable, 2000);
        } else {
            tipText.setVisibility(View.GONE);
        }
    }

    /**
     * Records usage statistics, updates the selection state, notifies the callback, then shows or
     * hides the ad image for the concrete.
     */
    private void applyConcrete(final ThemeMakeupConcrete concrete) {
        boolean isNone = ThemeMakeupCategoryManager.isNoneMakeup(concrete);
        // The none makeup counts as a clear click; real ones are counted as AR or theme use.
        if (!isNone) {
            if (!concrete.getIsAR()) {
                SelfieEventTracker.MakeupUseStats.reportThemeMakeupUse(concrete.getMakeupId(),
                        concrete.getIsFavorite(), concrete.getIsRecommend());
                MaterialClickCounter.getInstance().countThemeMakeup();
            } else {
                SelfieEventTracker.MakeupUseStats.reportShapeMakeupUse(concrete.getMakeupId(),
                        concrete.getIsFavorite());
                MaterialClickCounter.getInstance().countArMakeup();
            }
        } else {
            SelfieEventTracker.ZrClearClickStats.reportZrClearClick();
        }
        // Reads currentConcrete, which onConcreteSelected assigns before calling here.
        refreshAlphaBar();
        // The selection and state store are updated before onSelectionChanged, so the callback
        // sees the new concrete.
        selectionHolder.select(concrete);
        stateStore.setThemeMakeup(concrete);
        callback.onSelectionChanged(selectionHolder);
        // An empty ad picture hides any ad still showing from the previous concrete.
        if (TextUtils.isEmpty(concrete.getAdPic())) {
            startAdHideAnimation();
        } else {
            // release nulls the activity, so this stops ad loads after release or while the
            // activity finishes.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            com.bumptech.glide.Glide.with(activity)
                    .load(concrete.getAdPic())
                    .apply(adRequestOptions)
                    .into(new com.bumptech.glide.request.target.DrawableImageViewTarget(adImage) {
                        @Override
                        public void onResourceReady(Drawable resource,
                                      @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> glideAnimation) {
                            super.onResourceReady(resource, glideAnimation);
                            // The ad slides in and its impression is reported only once the image
                            // is actually ready.
                            startAdShowAnimation();
                            SelfieEventTracker.AdCornerImpressionStats.reportAdImpression(concrete.getAdPic(),
                                    concrete.getMakeupId(), concrete.getAdType());
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // A failed load hides the ad instead of leaving the previous image in
                            // place.
                            startAdHideAnimation();
                        }
                    });
        }
    }

    /**
     * Feeds the color and three dimension sizes to layoutCalculator so its per-ratio parameters
     * exist. It then restyles the alpha bar and resizes the panel from them.
     */
    void updateLayoutForRatio(int color, CamProperty.PreviewRatio ratio) {
        layoutCalculator.determineRatioParam2(color,
                ResourceDirs.getResources().getDimensionPixelSize(AppResources.DimenResources
                        .selfie_camera_bottom_panel_height),
                ResourceDirs.getResources().getDimensionPixelSize(AppResources.DimenResources
                        .selfie_camera_bottom_sb_height),
                ResourceDirs.getResources().getDimensionPixelSize(AppResources.DimenResources
                        .selfie_camera_bottom_sb_bottom));
        updateAlphaStyle(ratio);
        updatePanelHeight(ratio);
    }

    /**
     * Inflates the panel's ViewStub, binds views and listeners, and attaches the makeup fragment.
     */
    void initViews(View parentView, FragmentManager fm, ThemeMakeupExtra mExtra) {
        ((ViewStub) parentView.findViewById(AppResources.IdResources.camera_real_time_panel_vs)).setVisibility(View.VISIBLE);
        realTimePanel = (ViewGroup) parentView.findViewById(AppResources.IdResources.camera_real_time_panel_rl);
        themeMakeupLayout = (ViewGroup) parentView.findViewById(AppResources.IdResources.camera_theme_makeup_ll);
        alphaSeekBar = (SeekBar) parentView.findViewById(AppResources.IdResources.camera_theme_makeup_alpha_sb);
        alphaSeekBar.setOnSeekBarChangeListener(createAlphaListener());
        alphaText = (TextView) parentView.findViewById(AppResources.IdResources.camera_theme_makeup_alpha_tv);
        collectText = (TextView) parentView.findViewById(AppResources.IdResources.theme_collect_makeup_tv);
        collectIcon = (IconFontView) parentView.findViewById(AppResources.IdResources.theme_collect_makeup_ifv);
        collectText.setOnClickListener(favoriteClickListener);
        collectIcon.setOnClickListener(favoriteClickListener);
        tipText = (TextView) parentView.findViewById(AppResources.IdResources.camera_makeup_tip_tv);
        adImage = (ImageView) parentView.findViewById(AppResources.IdResources.camera_theme_makeup_ad_civ);
        setupAdView();
        String tag = ThemeMakeupFragment.class.getName();
        // Reuses a fragment already registered under the class-name tag, such as one restored by
        // the FragmentManager, instead of adding a second copy.
        makeupFragment = (ThemeMakeupFragment) fm.findFragmentByTag(tag);
        if (makeupFragment == null) {
            makeupFragment = ThemeMakeupFragment.newInstance(mExtra);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(AppResources.IdResources.camera_real_time_frag_fl, makeupFragment, tag);
            transaction.commitAllowingStateLoss();
        }
        // Runs for both new and reused fragments, so a restored fragment reports to this panel's
        // listener and container.
        makeupFragment.setCameraCallback(createMakeupListener());
        makeupFragment.setContainer((ViewGroup) parentView.findViewById(AppResources.IdResources.camera_root_rl));
        makeupFragment.setTipResId(AppResources.IdResources.camera_crouton_rl);
        // currentConcrete is still null here, so this hides the alpha controls until a makeup is
        // chosen.
        refreshAlphaBar();
    }

    /**
     * Text and bar share one visibility; progress is set only when shown, since hidden controls
     * keep their last value.
     */
    private void updateAlphaControls(boolean enabled, int progress) {
        int visibility = enabled ? View.VISIBLE : View.GONE;
        alphaText.setVisibility(visibility);
        alphaSeekBar.setVisibility(visibility);
        if (enabled) {
            alphaSeekBar.setProgress(progress);
        }
    }

    /**
     * A shifted layout gets the light seek bar with white text; an unshifted one gets the
     * black-style drawables and black text.
     */
    private void updateAlphaStyle(CamProperty.PreviewRatio ratio) {
        boolean shifted = layoutCalculator.getRatioParam(ratio).isShifted();
        if (!shifted) {
            alphaSeekBar.setProgressDrawable(alphaSeekBar.getResources().getDrawable(AppResources
                    .DrawableResources.common_makeup_alpha_sb_black_bg));
            alphaSeekBar.setThumb(alphaSeekBar.getResources().getDrawable(AppResources.DrawableResources
                    .common_makeup_alpha_sb_thumb_black_sel));
            alphaText.setTextColor(Color.BLACK);
        } else {
            alphaSeekBar.setProgressDrawable(alphaSeekBar.getResources().getDrawable(AppResources
                    .DrawableResources.common_makeup_alpha_sb_bg));
            alphaSeekBar.setThumb(alphaSeekBar.getResources().getDrawable(AppResources.DrawableResources
                    .common_makeup_alpha_sb_thumb_sel));
            alphaText.setTextColor(Color.WHITE);
        }
    }

    /**
     * Sets the makeup layout height to the ratio's top value, and reassigns layout params only
     * when the height differs, avoiding a needless relayout.
     */
    private void updatePanelHeight(CamProperty.PreviewRatio ratio) {
        SelfieViewAdjustHeightHelper.RatioParam param = layoutCalculator.getRatioParam(ratio);
        ViewGroup.LayoutParams layoutParams = themeMakeupLayout.getLayoutParams();
        if (layoutParams.height != param.getTop()) {
            layoutParams.height = param.getTop();
            themeMakeupLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Valid means a concrete exists and is not the none makeup.
     */
    private boolean hasValidConcrete() {
        return currentConcrete != null && !ThemeMakeupCategoryManager.isNoneMakeup(currentConcrete);
    }

    private void updateCollectState(boolean isFavorite) {
        if (isFavorite) {
            collectText.setText(ResourceDirs.getString(AppResources.StringResources
                    .selfie_theme_collected_concrete));
            collectIcon.setText(ResourceDirs.getString(AppResources.StringResources.icon_selfie_theme_collect));
            collectIcon.setTextColor(Color.parseColor("#FF2045"));
        } else {
            collectText.setText(ResourceDirs.getString(AppResources.StringResources
                    .selfie_theme_collect_concrete));
            collectIcon.setText(ResourceDirs.getString(AppResources.StringResources.icon_selfie_theme_uncollect));
            collectIcon.setTextColor(Color.WHITE);
        }
    }

    private void setCollectVisible(boolean visible) {
        if (visible) {
            collectText.setVisibility(View.VISIBLE);
            collectIcon.setVisibility(View.VISIBLE);
        } else {
            collectText.setVisibility(View.GONE);
            collectIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The click handler opens the selected concrete's ad URL with ACTION_VIEW and reports the
     * click. It does nothing when there is no selection, no concrete or no URL.
     */
    private void setupAdView() {
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs before the early returns, so a tap clears the shared selection even if
                // nothing opens.
                SelectionHolder.getInstance().clear();
                if (selectionHolder == null) {
                    return;
                }
                ThemeMakeupConcrete concrete = selectionHolder.getConcrete();
                if (concrete == null) {
                    return;
                }
                String adUrl = concrete.getAdUrl();
                if (TextUtils.isEmpty(adUrl)) {
                    return;
                }
                Debug.debug(TAG, "adUrl: " + adUrl);
                Uri uri = Uri.parse(adUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                RealTimeMakeupPanel.this.activity.startActivity(intent);
                SelfieEventTracker.AdCornerClickStats.reportAdClick(concrete.getAdPic(),
                        concrete.getMakeupId(), concrete.getAdType());
            }
        });
        // The animators are rebuilt on each layout change because their slide distance is the
        // image's current width. Until the first layout both are null, so the start methods do
        // nothing.
        adImage.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                PropertyValuesHolder alphaIn = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
                // For example, a 120 px wide image slides from translationX 120 to 0 while fading
                // in over 500 ms.
                PropertyValuesHolder translateXIn = PropertyValuesHolder.ofFloat("translationX",
                        adImage.getWidth(), 0);
                adShowAnimator = ObjectAnimator.ofPropertyValuesHolder(adImage, alphaIn, translateXIn);
                adShowAnimator.setDuration(500);
                adShowAnimator.setInterpolator(new LinearOutSlowInInterpolator());
                adShowAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        super.onAnimationStart(animator);
                        // Made visible at the start, so the image can animate in from the hidden
                        // state.
                        adImage.setVisibility(View.VISIBLE);
                    }
                });
                PropertyValuesHolder alphaOut = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
                PropertyValuesHolder translateXOut = PropertyValuesHolder.ofFloat("translationX",
                        0f, adImage.getWidth());
                adHideAnimator = ObjectAnimator.ofPropertyValuesHolder(adImage, alphaOut, translateXOut);
                adHideAnimator.setDuration(500);
                adHideAnimator.setInterpolator(new LinearOutSlowInInterpolator());
                adHideAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        // INVISIBLE rather than GONE keeps the image laid out, so its width stays
                        // available for the next show.
                        adImage.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
    }

    /**
     * The label always follows the bar. Only touch changes reach onAlphaChanged, so the
     * setProgress call in updateAlphaControls does not echo back as a user change.
     */
    private SeekBar.OnSeekBarChangeListener createAlphaListener() {
        return new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
                alphaText.setText(progress + "");
                if (fromTouch) {
                    callback.onAlphaChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                SelectionHolder.getInstance().clear();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The final value is stored on the concrete and persisted through ConcreteStore
                // when the finger lifts, not on every step.
                currentConcrete.setUserRealTimeAlpha(seekBar.getProgress());
                ConcreteStore.update(currentConcrete);
                SelfieEventTracker.AdjustButtonStats.reportAdjustButtonClick(currentConcrete, null, null);
            }
        };
    }

    private ThemeMakeupCallback createMakeupListener() {
        return new ThemeMakeupCallback() {
            @Override
            public void onConcreteSelected(@NonNull ThemeMakeupCategory category,
                                           @NonNull ThemeMakeupConcrete concrete) {
                // Both fields are set before applyConcrete, which reads currentConcrete through
                // refreshAlphaBar.
                currentCategory = category;
                currentConcrete = concrete;
                applyConcrete(currentConcrete);
                updateCollectState(currentConcrete.getIsFavorite());
                // Favorite controls are shown only for a real concrete, never for the none makeup.
                setCollectVisible(hasValidConcrete());
            }

            @Override
            public void onCategorySelected(@NonNull ThemeMakeupCategory category) {
                // Changes the current category only when the current concrete is the none makeup
                // or appears in the new category's list. Otherwise the category of the active
                // makeup is kept.
                if (ThemeMakeupCategoryManager.isNoneMakeup(currentConcrete) ||
                        category.getConcreteList(true).contains(currentConcrete)) {
                    currentCategory = category;
                }
            }

            @Override
            public void onThemeSelected(@NonNull ThemeMakeupConcrete concrete) {
                // Inverted flag, as in the favorite click listener: true means the concrete is
                // being made a favorite.
                boolean isFavorite = concrete.getIsFavorite() == false;
                // Reference comparison: the button is redrawn only when the toggled concrete is
                // the very object currently selected.
                if (currentConcrete == concrete) {
                    updateCollectState(isFavorite);
                }
                makeupFragment.setConcreteState(concrete, isFavorite);
                if (isFavorite == false) {
                    CustomConcreteStatistics.logCollectDelete(true);
                }
            }

            @Override
            public void onShow() {
                MaterialCenterExtra mcExtra = new MaterialCenterExtra();
                mcExtra.mFrom = 0;
                mcExtra.mOnlySupportReal = true;
                mcExtra.mMaterialManageExtra = buildManageExtra();
                // Started from the fragment with request code 1, so the result goes to the
                // fragment rather than to this panel.
                MaterialCenterBridge.startCenterActivityForResult(makeupFragment, mcExtra,
                        1);
                ActivityTransitions.transitionInBottom(activity);
                UniversalAnalytics.trackGoodiesEnter("实时美妆");
            }

            @Override
            public void onDismiss() {
                UniversalAnalytics.trackMakeupManage("实时美妆");
                MaterialCenterBridge.startManagerActivityForResult(makeupFragment, buildManageExtra(),
                        1);
                ActivityTransitions.transitionInBottom(activity);
            }

            // Marks the request as from theme makeup and real-time only. It adds a one-entry list
            // with the current makeup id when one is selected, and otherwise leaves the list
            // unset.
            private MaterialManageExtra buildManageExtra() {
                MaterialManageExtra manageExtra = new MaterialManageExtra();
                manageExtra.mFromThemeMakeup = true;
                if (currentConcrete != null) {
                    List<MaterialManageExtra.FaceMakeup> faceMakeup = new ArrayList<>();
                    MaterialManageExtra.FaceMakeup makeup = new MaterialManageExtra.FaceMakeup();
                    makeup.mMakeupId = currentConcrete.getMakeupId();
                    faceMakeup.add(makeup);
                    manageExtra.mFaceMakeupList = faceMakeup;
                }
                manageExtra.mOnlySupportReal = true;
                return manageExtra;
            }

            @Override
            public void onConcreteUpdated(ThemeMakeupConcrete concrete) {
                MaterialCenterBridge.logConcreteStartDownloadFromCamera();
            }

            // The fragment's clear event is reported outward as the panel opening.
            @Override
            public void onClear() {
                callback.onPanelOpened();
            }

            // The fragment's hide event is reported outward as the panel closing.
            @Override
            public void onHide() {
                callback.onPanelClosed();
            }
        };
    }

    /**
     * The alpha bar appears only for a valid concrete outside the AR category, starting at that
     * concrete's stored real-time alpha.
     */
    private void refreshAlphaBar() {
        if (hasValidConcrete() && !currentConcrete.getIsFromArCategory()) {
            updateAlphaControls(true, currentConcrete.getAlphaForRealTimeMakeup());
        } else {
            updateAlphaControls(false, 0);
        }
    }


    /**
     * Full screen gets a translucent background and every other ratio a solid gray one. Then the
     * fragment is re-enabled and the alpha style and height are reapplied for the ratio.
     */
    void onRatioChanged(CamProperty.PreviewRatio ratio) {
        switch (ratio) {
            case FULL_SCREEN:
                themeMakeupLayout.setBackgroundResource(AppResources.ColorResources.black50);
                break;
            default:
                themeMakeupLayout.setBackgroundResource(AppResources.ColorResources.color_8c8c8c);
                break;
        }
        makeupFragment.setEnabled(true);
        updateAlphaStyle(ratio);
        updatePanelHeight(ratio);
    }

    void updateExtra(ThemeMakeupExtra mExtra) {
        if (makeupFragment != null) {
            makeupFragment.setMakeupExtra(mExtra);
        }
    }

    /**
     * Visibility is set before the slide-in starts so the animation is seen.
     */
    void showPanel(boolean animated) {
        realTimePanel.setVisibility(View.VISIBLE);
        if (animated == true) {
            realTimePanel.startAnimation(slideInAnimation);
        }
    }

    void resumeFragment() {
        makeupFragment.onCleanMakeupClick();
    }

    void hidePanel(boolean animated) {
        realTimePanel.setVisibility(View.GONE);
        if (animated == true) {
            realTimePanel.startAnimation(slideOutAnimation);
        }
    }

    /**
     * Turns GONE into INVISIBLE and leaves VISIBLE alone, so the panel takes layout space without
     * showing. Categories load only when the fragment has none.
     */
    void refreshPanel() {
        if (realTimePanel.getVisibility() == View.GONE) {
            realTimePanel.setVisibility(View.INVISIBLE);
        }
        if (makeupFragment.isCategoryEmpty()) {
            makeupFragment.loadCategory();
        }
    }

    void pauseFragment() {
        makeupFragment.applyDefaultMakeup();
    }

    /**
     * Reports whether the fragment has makeup applied; false before initViews has created the
     * fragment.
     */
    public boolean isFragmentShown() {
        if (makeupFragment != null) {
            return makeupFragment.isMakeupApplied();
        }
        return false;
    }

    void showPanelAnimated() {
        showPanel(true);
    }

    /**
     * Also clears the shared SelectionHolder each time the panel is hidden with animation.
     */
    void hidePanelAnimated() {
        hidePanel(true);
        SelectionHolder.getInstance().clear();
    }

    void startAdShowAnimation() {
        if (adShowAnimator != null) {
            adShowAnimator.start();
        }
    }

    /**
     * Skips the hide when the image is not visible or the animators are not built yet.
     */
    void startAdHideAnimation() {
        if (adImage.getVisibility() == View.VISIBLE && adHideAnimator != null) {
            adHideAnimator.start();
        }
    }

    boolean isPanelVisible() {
        return realTimePanel.getVisibility() == View.VISIBLE;
    }

    boolean hasSelectionConfigs() {
        return selectionHolder.hasConfigs();
    }

    @NonNull
    SelectedMakeup getSelectionHolder() {
        return selectionHolder;
    }

    MakeupStateHolder getStateStore() {
        return stateStore;
    }

    /**
     * Nulling the activity stops later ad loads in applyConcrete, and removing the runnable drops
     * a pending tip hide.
     */
    public void release() {
        activity = null;
        tipText.removeCallbacks(hideTipRunnable);
    }

    public interface PanelCallback {
        /**
         * 美妆面板被打开
         */
        void onPanelOpened();

        /**
         * 美妆的alpha值被改变
         */
        void onAlphaChanged(int alpha);

        /**
         * 美妆被选中
         */
        void onSelectionChanged(SelectedMakeup selection);

        /**
         * 美妆面板被关闭
         */
        void onPanelClosed();
    }
}
