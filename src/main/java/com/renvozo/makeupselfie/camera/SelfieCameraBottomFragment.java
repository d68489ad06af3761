/*
 * Runs the selfie camera's bottom bar fragment: a beauty toggle, a theme/custom-makeup toggle and
 * a center tab that picks between those two modes. Tab selection sets mode, which decides the
 * toggle's icon and text and which listener method its clicks call. setPreviewRatio switches
 * between the full-screen light style and the dark style, while onPanelHeightChanged tracks
 * whether the bar is compact, and only a compact bar gets a non-transparent background. Views
 * exist only after onViewCreated, so a height reported earlier is stored and applied there.
 */
package com.renvozo.makeupselfie.camera;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.renvozo.library.util.res.ResourceDirs;
import com.renvozo.makeupcamera.util.CamProperty.PreviewRatio;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.base.BaseFragment;
import com.renvozo.makeupcore.widget.CenterTabLayout;
import com.renvozo.makeupcore.widget.text.MagicTextView;
import com.renvozo.makeupselfie.AppResources;
import com.renvozo.makeupselfie.camera.statistics.SelfieEventTracker;

public class SelfieCameraBottomFragment extends BaseFragment {

    /**
     * Last reported height; kept so onViewCreated can apply a value that arrived before the view
     * existed.
     */
    private int panelHeight;
    /**
     * True when the height is below the selfie_camera_bottom_height dimension; starts false.
     */
    private boolean compact;

    private PanelListener listener;
    /**
     * Clicks are dropped if they come within 300 ms of the previous one, if no listener is set, or
     * while the listener reports processing; icon and label of each toggle act alike.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (MTBaseActivity.isFastClick(300L) || listener == null || listener.isProcessing()) {
                return;
            }
            int i = v.getId();
            if (i == AppResources.IdResources.camera_beauty_toggle_iv || i == AppResources.IdResources.camera_beauty_toggle_tv) {
                listener.onBeautyClicked();
            } else if (i == AppResources.IdResources.camera_theme_toggle_iv || i == AppResources.IdResources.camera_theme_toggle_tv) {
                // The same toggle opens the theme or the custom-makeup flow depending on the tab
                // chosen.
                switch (mode) {
                    case THEME:
                        listener.onThemeClicked();
                        break;
                    case CUSTOM_MAKEUP:
                        listener.onCustomMakeupClicked();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private ImageView beautyToggleIv, themeToggleIv;
    private MagicTextView beautyToggleTv, themeToggleTv;

    private CenterTabLayout modeTabLayout;

    private MagicTextView customMakeupModeTv, themeModeTv;
    private View modeDotView;

    private View panelView;

    private Animation showAnimation, hideAnimation;

    public interface PanelListener {

        void onThemeClicked();

        void onCustomMakeupClicked();

        void onBeautyClicked();

        void onModeChanged(Mode mode);

        boolean isProcessing();

    }

    /**
     * Non-full-screen style: black text without stroke, the regular beauty icon, and level 1 on
     * the mode dot's background.
     */
    private void applyDarkStyle() {
        beautyToggleIv.setImageResource(AppResources.DrawableResources.selfie_camera_beauty_ibtn_sel);
        beautyToggleTv.setTextColor(0xff000000);
        beautyToggleTv.setShowStroke(false);

        themeToggleTv.setTextColor(0xff000000);
        themeToggleTv.setShowStroke(false);

        updateModeUi(mode, previewRatio);

        themeModeTv.setTextColor(0xff000000);
        themeModeTv.setShowStroke(false);

        customMakeupModeTv.setTextColor(0xff000000);
        customMakeupModeTv.setShowStroke(false);

        modeDotView.getBackground().setLevel(1);
    }

    /**
     * Full-screen style: white stroked text over the preview, the full-screen beauty icon, and
     * level 0 on the mode dot's background.
     */
    private void applyLightStyle() {
        beautyToggleIv.setImageResource(AppResources.DrawableResources.selfie_camera_fullscreen_beauty_ibtn_sel);
        beautyToggleTv.setTextColor(0xffffffff);
        beautyToggleTv.setShowStroke(true);

        themeToggleTv.setTextColor(0xffffffff);
        themeToggleTv.setShowStroke(true);

        updateModeUi(mode, previewRatio);

        themeModeTv.setTextColor(0xffffffff);
        themeModeTv.setShowStroke(true);

        customMakeupModeTv.setTextColor(0xffffffff);
        customMakeupModeTv.setShowStroke(true);

        modeDotView.getBackground().setLevel(0);
    }

    /**
     * The icon picks its full-screen variant only when the ratio is FULL_SCREEN; the text depends
     * on mode alone.
     */
    private void updateModeUi(Mode mode, PreviewRatio ratio) {
        final int iconId;
        final int textId;
        boolean fullscreen = ratio == PreviewRatio.FULL_SCREEN;
        switch (mode) {
            case THEME:
                iconId = fullscreen ? AppResources.DrawableResources.selfie_camera_fullscreen_theme_ibtn_sel : AppResources.DrawableResources.selfie_camera_theme_ibtn_sel;
                textId = AppResources.StringResources.camera_makeup_toggle_text;
                break;
            case CUSTOM_MAKEUP:
                iconId = fullscreen ? AppResources.DrawableResources.selfie_camera_fullscreen_part_ibtn_sel : AppResources.DrawableResources.selfie_camera_part_ibtn_sel;
                textId = AppResources.StringResources.theme_makeup_part_toggle_text;
                break;
            default:
                return;
        }

        themeToggleIv.setImageResource(iconId);
        themeToggleTv.setText(textId);
    }

    /**
     * Null until setPreviewRatio runs; updateModeUi then treats it as not full screen.
     */
    private PreviewRatio previewRatio;

    /**
     * Compact bars are transparent in full screen and white otherwise; non-compact bars are always
     * transparent.
     */
    private void updateBackground() {
        if (compact) {
            panelView.setBackgroundColor(previewRatio == PreviewRatio.FULL_SCREEN ? 0 : Color.WHITE);
        } else {
            panelView.setBackgroundColor(0);
        }
    }

    void show() {
        showPanel(true);
    }

    /**
     * For example, with a gate of 120 px a height of 100 makes the bar compact; the background is
     * repainted only when compactness flips.
     */
    public void onPanelHeightChanged(int height) {
        panelHeight = height;
        // Before the view exists the height is only stored.
        if (panelView != null) {
            float gate = ResourceDirs.getDimension(AppResources.DimenResources.selfie_camera_bottom_height);
            boolean wasCompact = compact;
            compact = panelHeight < gate;

            if (wasCompact != compact) {
                updateBackground();
            }
        }
    }

    /**
     * Touches views, so it must be called after onViewCreated; a background refresh is only needed
     * when compact, since the non-compact background does not depend on the ratio.
     */
    public void setPreviewRatio(PreviewRatio ratio) {
        previewRatio = ratio;
        switch (ratio) {
            case FULL_SCREEN:
                applyLightStyle();
                break;
            default:
                applyDarkStyle();
                break;
        }

        if (compact) {
            updateBackground();
        }
    }

    public void setListener(@NonNull PanelListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing if already visible, so the fade-in is not replayed.
     */
    void showPanel(boolean animation) {
        if (!isShowing()) {
            panelView.setVisibility(View.VISIBLE);

            if (animation) {
                panelView.startAnimation(showAnimation);
            }
        }
    }

    /**
     * 需要动画效果的时候使用这个方法。
     */
    void hide() {
        hidePanel(true);
    }

    /**
     * INVISIBLE keeps the bar's layout space while hidden; nothing happens if it is already
     * hidden.
     */
    void hidePanel(boolean animation) {
        if (isShowing()) {
            panelView.setVisibility(View.INVISIBLE);

            if (animation) {
                panelView.startAnimation(hideAnimation);
            }
        }
    }

    void setTabEnabled(boolean enabled) {
        modeTabLayout.setEnabled(enabled);
    }

    boolean isShowing() {
        return panelView.getVisibility() == View.VISIBLE;
    }

    void showTab() {
        modeTabLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The tab index is taken as the enum ordinal, so CUSTOM_MAKEUP selects position 1 and THEME
     * position 0.
     */
    void selectCustomMakeup(boolean smooth) {
        modeTabLayout.selectItem(Mode.CUSTOM_MAKEUP.ordinal(), smooth);
    }

    void hideTab() {
        modeTabLayout.setVisibility(View.INVISIBLE);
    }

    void selectTheme(boolean smooth) {
        modeTabLayout.selectItem(Mode.THEME.ordinal(), smooth);
    }

    private CenterTabLayout.TabSelectionListener tabSelectListener = new CenterTabLayout.TabSelectionListener() {

        @Override
        public void onScrollStart() {

        }

        @Override
        public void onItemSelected(View selectItemView, boolean isInitializing) {
            // Any selected view other than the theme tab is treated as custom makeup.
            mode = selectItemView.getId() == AppResources.IdResources.theme_mode_tv ? Mode.THEME : Mode.CUSTOM_MAKEUP;

            themeModeTv.setFakeBoldText(mode == Mode.THEME);
            customMakeupModeTv.setFakeBoldText(mode == Mode.CUSTOM_MAKEUP);

            updateModeUi(mode, previewRatio);

            if (listener != null) {
                listener.onModeChanged(mode);
            }
        }

        @Override
        public void onScrollEnd() {
        }
    };

    public enum Mode {
        THEME,
        CUSTOM_MAKEUP
    }

    Mode getMode() {
        return mode;
    }

    /**
     * Starts as THEME until a tab selection changes it.
     */
    private Mode mode = Mode.THEME;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports the mode held at creation, before any tab has been selected.
        SelfieEventTracker.ShootModeStats.reportShootModeClick(mode);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(AppResources.LayoutResources.selfie_camera_bottom_panel, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The inflated root is the panel itself, so showing and hiding act on the whole fragment
        // view.
        panelView = view;

        beautyToggleIv = (ImageView) view.findViewById(AppResources.IdResources.camera_beauty_toggle_iv);
        beautyToggleIv.setVisibility(View.VISIBLE);
        beautyToggleIv.setOnClickListener(clickListener);

        beautyToggleTv = (MagicTextView) view.findViewById(AppResources.IdResources.camera_beauty_toggle_tv);
        beautyToggleTv.setVisibility(View.VISIBLE);
        beautyToggleTv.setOnClickListener(clickListener);

        themeToggleIv = (ImageView) view.findViewById(AppResources.IdResources.camera_theme_toggle_iv);
        themeToggleIv.setVisibility(View.VISIBLE);
        themeToggleIv.setOnClickListener(clickListener);

        themeToggleTv = (MagicTextView) view.findViewById(AppResources.IdResources.camera_theme_toggle_tv);
        themeToggleTv.setVisibility(View.VISIBLE);
        themeToggleTv.setOnClickListener(clickListener);

        modeTabLayout = (CenterTabLayout) view.findViewById(AppResources.IdResources.selfie_model_ctl);
        modeTabLayout.setOnItemSelectedListener(tabSelectListener);

        themeModeTv = (MagicTextView) view.findViewById(AppResources.IdResources.theme_mode_tv);
        customMakeupModeTv = (MagicTextView) view.findViewById(AppResources.IdResources.custom_makeup_mode_tv);
        modeDotView = view.findViewById(AppResources.IdResources.selfie_mode_dot_view);

        showAnimation = AnimationUtils.loadAnimation(getContext(), AppResources.AnimResources.fade_in_300);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), AppResources.AnimResources.fade_out_300);

        // Applies any height stored before the view existed; since compact starts false, the
        // background changes only if that height makes the bar compact.
        onPanelHeightChanged(panelHeight);
    }

}
