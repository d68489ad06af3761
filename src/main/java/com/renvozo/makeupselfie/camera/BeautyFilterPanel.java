/*
 * Runs the selfie camera's beauty/filter panel, where two tabs share one seek bar and its value
 * label. init inflates the stub, binds views, adds or reuses the beauty and filter-list fragments,
 * then restores the saved tab and shows the matching fragment. In beauty mode the seek bar drives
 * the beauty fragment, and its callbacks go on to PanelCallback. In filter mode the bar sets and
 * saves the selected filter's alpha, and filter selection renders through FilterComponent unless
 * the host reports the filter as locked. isBeautyMode and currentFilter are the state the
 * listeners and switchFragment share; view-touching methods need init to have run.
 */
package com.renvozo.makeupselfie.camera;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.res.ResourceDirs;
import com.renvozo.makeupcamera.component.CameraRealTimeMakeupManager.FaceLiftPart;
import com.renvozo.makeupcamera.component.FilterComponent;
import com.renvozo.makeupcamera.util.CamProperty;
import com.renvozo.makeupcamera.util.CameraSettings;
import com.renvozo.makeupcore.base.BaseFragment;
import com.renvozo.makeupcore.bean.MakeupFilter;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupcore.widget.seekbar.MTSeekBar;
import com.renvozo.makeupcore.widget.text.MagicTextView;
import com.renvozo.makeupeditor.filter.FilterManager;
import com.renvozo.makeupeditor.material.local.MaterialCopyUtil;
import com.renvozo.makeupeditor.theme.repo.FilterRepository;
import com.renvozo.makeupselfie.AppResources;
import com.renvozo.makeupselfie.camera.filter.FilterListFragment;
import com.renvozo.makeupselfie.camera.filter.FilterView;
import com.renvozo.makeupselfie.camera.beauty.BeautyFragment;
import com.renvozo.makeupselfie.camera.statistics.SelfieEventTracker;
import com.renvozo.makeupselfie.camera.statistics.SelfieViewAdjustHeightHelper;

/**
 * 美颜滤镜面板。
 */
public class BeautyFilterPanel {

    /**
     * Tag for this class's Debug.c log lines.
     */
    private static final String TAG = "Debug_" + BeautyFilterPanel.class.getSimpleName();

    /**
     * Host hooks: beauty and face-lift values as floats, whether the chosen filter is the
     * original, show/hide pairs used as loading indicators, and a lock query that stops filter
     * rendering.
     */
    public interface PanelCallback {
        void onFaceLiftChanged(FaceLiftPart part, float value);

        void onAlphaChanged(float value);

        void onIntensityChanged(float v);

        void onFilterStateChanged(boolean state);

        void onPanelShow();

        void onPanelHide();

        boolean isFilterLocked();
    }

    private PanelCallback panelCallback;

    private FilterComponent makeupController;

    private FragmentManager fragmentManager;
    private ViewGroup bottomPanel;
    private ViewGroup beautyPanelRoot;

    private TextView alphaText;
    private MTSeekBar alphaSeekBar;
    private FrameLayout beautyTab;
    private FrameLayout filterTab;
    private MagicTextView beautyTabText;
    private MagicTextView filterTabText;

    /**
     * Picks which fragment is shown and where seek bar changes go; saved through CameraSettings on
     * every tab click and reloaded in init.
     */
    private boolean isBeautyMode;
    private BeautyFragment beautyFragment;
    private FilterListFragment filterFragment;

    /**
     * Last filter reported by the filter list; null until then, and switchFragment treats null
     * like the original filter by hiding the bar.
     */
    private MakeupFilter currentFilter;


    /**
     * Holds the ratio params computed in updateLayout, which updateAlphaBarStyle and
     * updatePanelHeight read back per preview ratio.
     */
    private SelfieViewAdjustHeightHelper layoutHelper = new SelfieViewAdjustHeightHelper();

    private Animation showAnimation, hideAnimation;

    /**
     * Stores collaborators and loads the slide animations only; no views exist until init is
     * called.
     */
    BeautyFilterPanel(@NonNull Activity activity, @NonNull FilterComponent makeupController, @NonNull PanelCallback callback) {
        panelCallback = callback;
        this.makeupController = makeupController;

        showAnimation = AnimationUtils.loadAnimation(activity, AppResources.AnimResources.slide_bottom_in);
        hideAnimation = AnimationUtils.loadAnimation(activity, AppResources.AnimResources.slide_bottom_out);
    }

    /**
     * The mode flag is set first, because updateTabState, the saved setting and switchFragment all
     * read it.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == AppResources.IdResources.camera_beauty_fl) {
                isBeautyMode = true;
                SelfieEventTracker.BeautyClickStats.reportBeautyClick();
            } else if (id == AppResources.IdResources.camera_filter_fl) {
                isBeautyMode = false;
                SelfieEventTracker.FilterClickStats.reportFilterClick();
            }
            updateTabState();

            CameraSettings.saveBeautyMode(isBeautyMode);

            switchFragment();
        }
    };

    /**
     * One bar serves both tabs, so each change is routed by the current mode.
     */
    private SeekBar.OnSeekBarChangeListener alphaChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // 更新滤镜
            if (isBeautyMode()) {
                // Beauty mode passes the raw progress and the from-user flag; the fragment answers
                // through onCurrentValueChanged.
                beautyFragment.onValueChanged(seekBar.getProgress(), b);
            } else {
                // The label refreshes on every change, but only user drags (b true) set the alpha
                // on the controller and persist it, so programmatic setProgress calls from
                // updateProgress never write to the repository.
                updateProgress(i);
                if (b) {
                    makeupController.setFilterAlpha(i);
                    currentFilter.setUserAlpha(i);
                    FilterRepository.saveFilter(currentFilter);
                }
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Forwards only the float value of each beauty change; the int value is dropped except in
     * onCurrentValueChanged.
     */
    private BeautyFragment.BeautyListener beautyCallback = new BeautyFragment.BeautyListener() {
        @Override
        public void onSmoothChanged(int value, float v1) {
            panelCallback.onAlphaChanged(v1);
        }

        @Override
        public void onWhitenChanged(int value, float v1) {
            panelCallback.onIntensityChanged(v1);
        }

        @Override
        public void onPartChanged(FaceLiftPart p, int v0, float v1) {
            panelCallback.onFaceLiftChanged(p, v1);
        }

        @Override
        public void onCurrentValueChanged(int value) {
            // Ignored in filter mode, where the bar shows the filter alpha instead.
            if (isBeautyMode()) {
                updateProgress(value);
            }
        }
    };

    /**
     * Receives selections and loading state from the filter list fragment.
     */
    private FilterView filterCallback = new FilterView() {
        @Override
        public void onFilterSelected(@NonNull MakeupFilter filter) {
            currentFilter = filter;
            // The original filter has no effect to blend, so the host is told and, in filter mode,
            // the alpha bar is hidden; any other filter shows the bar with its stored alpha.
            final boolean ori = FilterManager.isOriginal(filter);
            panelCallback.onFilterStateChanged(ori);
            if (!isBeautyMode()) {
                setAlphaBarVisible(!ori);
                if (!ori) {
                    updateProgress(makeupController.getFilterAlpha(filter));
                }
            }

            // While locked, the selection is still recorded in currentFilter but not rendered;
            // applyCurrentFilter can render it later.
            if (!panelCallback.isFilterLocked()) {
                makeupController.renderFilter(filter);
            }
        }

        // Loading start and end are reported as panel show and hide.
        @Override
        public void showLoading() {
            panelCallback.onPanelShow();
        }

        @Override
        public void hideLoading() {
            panelCallback.onPanelHide();
        }
    };

    /**
     * Layouts that are not shifted get black drawables, a black center-start colour and black
     * text; shifted layouts get the light drawables and white text.
     */
    private void updateAlphaBarStyle(CamProperty.PreviewRatio ratio) {
        if (!layoutHelper.getRatioParam(ratio).isShifted()) {
            alphaSeekBar.setProgressDrawable(alphaSeekBar.getResources().getDrawable(AppResources.DrawableResources.common_makeup_alpha_sb_black_with_tick_mark_bg));
            alphaSeekBar.setThumb(alphaSeekBar.getResources().getDrawable(AppResources.DrawableResources.common_makeup_alpha_sb_thumb_black_sel));
            alphaSeekBar.setCenterStartProgressDrawable(AppResources.ColorResources.black);
            alphaText.setTextColor(0xff000000);
        } else {
            alphaSeekBar.setProgressDrawable(alphaSeekBar.getResources().getDrawable(AppResources.DrawableResources.common_makeup_alpha_sb_with_tick_mark_bg));
            alphaSeekBar.setThumb(alphaSeekBar.getResources().getDrawable(AppResources.DrawableResources.common_makeup_alpha_sb_thumb_sel));
            alphaSeekBar.setCenterStartProgressDrawable(AppResources.DrawableResources.common_makeup_alpha_sb_progress_shape);
            alphaText.setTextColor(0xffffffff);
        }
    }

    /**
     * The bottom panel height comes from the ratio's top value and is reassigned only when it
     * differs, avoiding a needless layout pass.
     */
    private void updatePanelHeight(CamProperty.PreviewRatio ratio) {
        SelfieViewAdjustHeightHelper.RatioParam param = layoutHelper.getRatioParam(ratio);

        ViewGroup.LayoutParams params = bottomPanel.getLayoutParams();
        if (params.height != param.getTop()) {
            params.height = param.getTop();
            bottomPanel.setLayoutParams(params);
        }
    }

    private void setAlphaBarVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the bar's space, so the layout does not shift when a
        // filter is toggled.
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        alphaSeekBar.setVisibility(visibility);
        alphaText.setVisibility(visibility);
    }

    /**
     * Each fragment is looked up by its class-name tag first and created and added only if absent,
     * so a restored FragmentManager does not get duplicates; listeners are set on found and new
     * instances alike.
     */
    private void addFragments() {
        FragmentTransaction ft = fragmentManager.beginTransaction();

        String beautyTag = BeautyFragment.class.getName();
        beautyFragment = (BeautyFragment) fragmentManager.findFragmentByTag(beautyTag);
        if (beautyFragment == null) {
            beautyFragment = BeautyFragment.newInstance();
            ft.add(AppResources.IdResources.camera_beauty_filter_frag_fl, beautyFragment, beautyTag);
        }
        beautyFragment.setListener(beautyCallback);

        String filterTag = FilterListFragment.class.getName();
        filterFragment = (FilterListFragment) fragmentManager.findFragmentByTag(filterTag);
        if (filterFragment == null) {
            filterFragment = FilterListFragment.newInstance();
            ft.add(AppResources.IdResources.camera_beauty_filter_frag_fl, filterFragment, filterTag);
        }
        filterFragment.setFilterView(filterCallback);
        // commitAllowingStateLoss does not throw if the activity state was already saved, at the
        // cost of the transaction possibly being lost.
        ft.commitAllowingStateLoss();
    }


    private void switchFragment() {

        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The two fragments share one container, so one is shown and the other hidden rather than
        // replaced.
        BaseFragment toShow = isBeautyMode() ? beautyFragment : filterFragment;
        BaseFragment toHide = isBeautyMode() ? filterFragment : beautyFragment;

        if (toHide != null) {
            ft.hide(toHide);
        }

        if (toShow != null) {
            ft.show(toShow);
        }

        ft.commitAllowingStateLoss();

        // After the swap the bar is refreshed for the new mode: beauty mode shows it only when the
        // fragment has params.
        if (isBeautyMode()) {
            if (beautyFragment.hasParams()) {
                setAlphaBarVisible(true);
                updateProgress(beautyFragment.getSelectedValue());
            }
        } else {
            // Filter mode hides the bar for no filter or the original filter, otherwise loads that
            // filter's alpha from the controller.
            if (currentFilter == null || FilterManager.isOriginal(currentFilter)) {
                setAlphaBarVisible(false);
            } else {
                updateProgress(makeupController.getFilterAlpha(currentFilter));
            }
        }

        // Statistics are reported only when the panel is currently visible.
        if (beautyPanelRoot.getVisibility() == View.VISIBLE) {
            notifyPanelShown();
        }
    }

    private boolean isBeautyMode() {
        return isBeautyMode;
    }

    /**
     * Reports a modeling click in beauty mode and a makeup click in filter mode.
     */
    public void notifyPanelShown() {
        if (isBeautyMode()) {
            SelfieEventTracker.ModelingClickStats.reportModelingClick();
        } else {
            SelfieEventTracker.MakeupClickStats.reportMakeupClick();
        }
    }

    /**
     * Sets the bar and its label together. For CHIN, HAIR_LINE, EYE_DISTANCE and MOUTH in beauty
     * mode the label is offset by 50 and the bar draws from its center, e.g. progress 30 shows
     * "-20" and 70 shows "20"; all other cases show the progress as is.
     */
    public void updateProgress(int progress) {
        alphaSeekBar.setProgress(progress);
        String progressText = "" + progress;
        Debug.c("hsl_", "updateUIWithProgressChanged selectIrem = " + beautyFragment.getSelectedPart().getStatisticsValue() + ",progress:" + progress);
        if (isBeautyMode() && (beautyFragment.getSelectedPart() == FaceLiftPart.CHIN ||
                beautyFragment.getSelectedPart() == FaceLiftPart.HAIR_LINE ||
                beautyFragment.getSelectedPart() == FaceLiftPart.EYE_DISTANCE ||
                beautyFragment.getSelectedPart() == FaceLiftPart.MOUTH)) {
            // these parts adjust in both directions around the middle value
            progressText = String.valueOf(progress - 50);
            alphaSeekBar.setCenterStartProgress(true);
        } else {
            alphaSeekBar.setCenterStartProgress(false);
        }
        alphaText.setText(progressText);
    }

    /**
     * Computes ratio params from the available height and three dimension resources, then applies
     * style and height, which read those params.
     */
    void updateLayout(int height, CamProperty.PreviewRatio ratio) {
        layoutHelper.determineRatioParam2(height,
                ResourceDirs.getResources().getDimensionPixelSize(AppResources.DimenResources.selfie_camera_bottom_panel_height),
                ResourceDirs.getResources().getDimensionPixelSize(AppResources.DimenResources.selfie_camera_bottom_sb_height),
                ResourceDirs.getResources().getDimensionPixelSize(AppResources.DimenResources.selfie_camera_bottom_sb_bottom));

        updateAlphaBarStyle(ratio);
        updatePanelHeight(ratio);
    }

    /**
     * The ViewStub is inflated first so the panel views exist for findViewById; fragments are
     * added before switchFragment shows or hides them, and the saved mode is loaded before tab
     * state and fragment are updated.
     */
    public void init(View root, FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;

        ((ViewStub) root.findViewById(AppResources.IdResources.camera_beauty_panel_vs)).setVisibility(View.VISIBLE);

        beautyPanelRoot = (ViewGroup) root.findViewById(AppResources.IdResources.camera_beauty_filter_panel_cl);
        bottomPanel = (ViewGroup) root.findViewById(AppResources.IdResources.camera_beauty_filter_bottom_panel_ll);

        alphaSeekBar = (MTSeekBar) root.findViewById(AppResources.IdResources.camera_beauty_alpha_sb);
        alphaSeekBar.setOnSeekBarChangeListener(alphaChangeListener);
        alphaText = (TextView) root.findViewById(AppResources.IdResources.camera_beauty_alpha_tv);

        beautyTab = (FrameLayout) root.findViewById(AppResources.IdResources.camera_beauty_fl);
        beautyTabText = (MagicTextView) root.findViewById(AppResources.IdResources.camera_beauty_tv);
        filterTab = (FrameLayout) root.findViewById(AppResources.IdResources.camera_filter_fl);
        filterTabText = (MagicTextView) root.findViewById(AppResources.IdResources.camera_filter_tv);

        beautyTab.setOnClickListener(tabClickListener);
        filterTab.setOnClickListener(tabClickListener);


        addFragments();

        isBeautyMode = CameraSettings.loadBeautyMode();
        updateTabState();
        switchFragment();
    }

    /**
     * Full screen gets a half-transparent black background, every other ratio a grey one; the bar
     * style and height are reapplied for the ratio too.
     */
    void updateBackground(CamProperty.PreviewRatio ratio) {
        switch (ratio) {
            case FULL_SCREEN:
                bottomPanel.setBackgroundResource(AppResources.ColorResources.black50);
                break;
            default:
                bottomPanel.setBackgroundResource(AppResources.ColorResources.color_8c8c8c);
                break;
        }

        updateAlphaBarStyle(ratio);
        updatePanelHeight(ratio);
    }

    /**
     * Acts only when the failing id matches the current filter; other ids or no current filter
     * return at once.
     */
    void onFilterMaterialError(String id) {
        Debug.c(TAG, "onFilterMaterialError()...filterId=" + id);

        if (currentFilter == null || id == null || !id.equals(currentFilter.getFilterId())) {
            return;
        }

        Debug.c(TAG, "onFilterMaterialError()...current filter material lost,waiting copy.");

        // Materials are copied on the shared AsyncRunner executor with the loading show/hide
        // around it, after which the user is told via toast and the filter list selection is
        // reset.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                MaterialCopyUtil.copyMaterials();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Debug.c(TAG, "onFilterMaterialError()...copy finish.");
                panelCallback.onPanelHide();

                ToastUtil.show(AppResources.StringResources.v3_beauty_data_lost);
                filterFragment.resetSelection();
            }

            @Override
            protected void onPreExecute() {
                panelCallback.onPanelShow();
            }

        }.executeOnExecutor(AsyncRunner.getExecutor());
    }

    /**
     * Animation is optional; visibility is set first so the animation plays on a visible view.
     */
    void showPanel(boolean animation) {
        beautyPanelRoot.setVisibility(View.VISIBLE);

        if (animation) {
            beautyPanelRoot.startAnimation(showAnimation);
        }
    }

    void updateTabState() {
        filterTabText.setFakeBoldText(!isBeautyMode());
        filterTabText.setSelected(!isBeautyMode());
        beautyTabText.setFakeBoldText(isBeautyMode());
        beautyTabText.setSelected(isBeautyMode());
    }

    /**
     * The hide animation is started before visibility becomes GONE.
     */
    void hidePanel(boolean animation) {
        if (animation) {
            beautyPanelRoot.startAnimation(hideAnimation);
        }
        beautyPanelRoot.setVisibility(View.GONE);
    }

    /**
     * Shows with animation and reports the shown-panel statistic for the current tab.
     */
    void showAndNotify() {
        showPanel(true);
        notifyPanelShown();
    }

    /**
     * 需要动画效果的时候使用这个方法。
     */
    void hidePanelAnimated() {
        hidePanel(true);
    }

    /**
     * Visibility of the panel root is the only showing state.
     */
    boolean isPanelShowing() {
        return beautyPanelRoot.getVisibility() == View.VISIBLE;
    }

    int[] getBeautyValues() {
        return beautyFragment.getValues();
    }

    /**
     * Returns the beauty fragment's isSpotsEnabled result.
     */
    boolean isFaceLiftEnabled() {
        return beautyFragment.isSpotsEnabled();
    }

    /**
     * Renders currentFilter directly, without checking the lock.
     */
    void applyCurrentFilter() {
        makeupController.renderFilter(currentFilter);
    }

    public MakeupFilter getCurrentFilter() {
        return currentFilter;
    }

}
