/*
 * Coordinates two hints on the mirror screen. The first is a brand-logo guide overlay, which runs
 * while a stored count is above zero. The second is a "more colors" popup anchored to the given
 * image view, shown only when the TryMakeupPrefs check passes. show() starts the overlay at most
 * once per helper. onPageReady() marks the popup as wanted and shows it at once if no overlay is
 * up or coming; otherwise the overlay's dismiss listener shows it. useCenterLayout() must be
 * called before the popup appears for it to pick the centered layout.
 */
package com.renvozo.makeuptry.mirror.tryon;

import android.app.Activity;
import android.widget.ImageView;

import com.renvozo.makeupcore.dialog.AnimatedPopupWindow;
import com.renvozo.makeupcore.userguide.core.Guide;
import com.renvozo.makeupcore.userguide.core.GuideComponent;
import com.renvozo.makeupcore.userguide.core.OnGuideDismissListener;
import com.renvozo.makeupcore.userguide.ui.GuideOverlay;
import com.renvozo.makeuptry.R;
import com.renvozo.makeuptry.brand.guide.BrandGuide;
import com.renvozo.makeuptry.mirror.entry.TryMakeupPrefs;

/**
 * 美妆镜用户引导提示辅助类
 */
public class MirrorGuideHelper {
    /**
     * Non-null only while the brand overlay is on screen; the dismiss listener clears it, and
     * onPageReady reads it to decide whether to wait.
     */
    private Guide guide;
    private AnimatedPopupWindow dialog;
    private Activity activity;
    private ImageView imageView;
    /**
     * Set on the first show() that passes the activity check, even when no overlay was needed, so
     * later calls do nothing.
     */
    private boolean guideShown;

    //标记，是否需要显示引导对话框
    private boolean pendingShow;
    /**
     * Chooses the centered layout shown above the image view instead of the left layout dropped
     * below it.
     */
    private boolean centerLayout;

    public MirrorGuideHelper(Activity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    /**
     * 显示引导弹框操作
     */
    private void showGuideDialog() {
        // Nothing is shown unless the prefs check passes, and hideMoreColor is called before the
        // popup is built.
        if (TryMakeupPrefs.isMoreColorShown()) {
            TryMakeupPrefs.hideMoreColor();
            dialog = new AnimatedPopupWindow.Builder(activity)
                    .setLayoutRes(R.layout.try_makeup_product_for_more_guide_left_layout)
                    .setRepeatCount(3).build();
            // The centered layout is placed above the anchor with showAbove, and the left layout
            // below it with showAsDropDown.
            if (centerLayout) {
                dialog = new AnimatedPopupWindow.Builder(activity)
                        .setLayoutRes(R.layout.try_makeup_product_for_more_guide_center_layout)
                        .setRepeatCount(3).build();
                dialog.showAbove(imageView);
            } else {
                dialog = new AnimatedPopupWindow.Builder(activity)
                        .setLayoutRes(R.layout.try_makeup_product_for_more_guide_left_layout)
                        .setRepeatCount(3).build();
                dialog.showAsDropDown(imageView);
            }

        }
    }

    public void show() {
        // A missing or finishing activity returns before guideShown is set, so a later call can
        // still start the overlay.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!guideShown) {
            guideShown = true;
            boolean showBrandGuide = TryMakeupPrefs.getBrandGuideShowCount() > 0;
            if (showBrandGuide) {
                //启动品牌标记指引
                TryMakeupPrefs.decrementBrandGuideCount();
                GuideOverlay.Builder guideBuilder = new GuideOverlay.Builder(activity)
                        .setTargetViewId(android.R.id.content)
                        .setAutoDismiss(true)
                        .setOutsideTouchable(false);
                // If the page became ready while the overlay was up, the popup follows it here. If
                // not, onPageReady later finds guide null and guideShown true, and shows the popup
                // itself.
                guideBuilder.setOnDismissListener(new OnGuideDismissListener() {
                    @Override
                    public void onDismiss() {
                        guide = null;
                        if (pendingShow) {
                            showGuideDialog();
                        }
                    }
                });
                // The brand guide points at the series logo view inside the content root that was
                // set as the overlay target.
                guideBuilder
                        .addComponents(new GuideComponent[]{new BrandGuide(R.id.try_makeup_product_list_series_logo_civ)});
                guide = guideBuilder.createGuide();
                guide.show();
            }
        }
    }

    public void useCenterLayout() {
        centerLayout = true;
    }

    /**
     * 标记可显示引导弹框，品牌引导次数用完时直接显示
     */
    public void onPageReady() {
        // pendingShow is never reset, so an overlay dismissed at any later time still brings up
        // the popup.
        pendingShow = true;
        // When no brand guide is showing or left to show, nothing will dismiss one, so the popup
        // is shown straight away.
        if (guide == null && (guideShown || TryMakeupPrefs.getBrandGuideShowCount() <= 0)) {
            showGuideDialog();
        }
    }
}
