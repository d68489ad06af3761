/*
 * Runs the per-part makeup editing panel: a list of materials for the current part, a menu bar
 * whose buttons switch sub-modes, a container that shows one child fragment at a time (face lift,
 * color or mouth type), and an alpha seek bar. Part changes go to
 * BeautySeniorPresenter.applyScheme. The presenter answers through applyPartItem, which fills the
 * list, updates the bar, the buttons and the menu, and can replay a selection through the item
 * click listener. A selected material's effect from PartMakeupProcessor is handed to the host
 * activity. State is shared through the FaceMakeupStore singleton and the host reference. Calls
 * that arrive before onCreateView are stored in defaultPartId and replayed there.
 */
package com.renvozo.makeupsenior;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.file.FileUtil2;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.makeupcore.base.BaseFragment;
import com.renvozo.makeupcore.bean.RecentMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupcore.dialog.AnimatedPopupWindow;
import com.renvozo.makeupcore.modular.bridge.AppModuleBridge;
import com.renvozo.makeupcore.util.AnimationUtil;
import com.renvozo.makeupcore.util.DeviceUtil;
import com.renvozo.makeupcore.util.DeviceUtils;
import com.renvozo.makeupcore.util.VersionUtil;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupcore.widget.seekbar.MTSeekBar;
import com.renvozo.makeupeditor.configuration.PartTypeUtil;
import com.renvozo.makeupeditor.effect.base.ArEffect;
import com.renvozo.makeupsenior.util.MakeupSeniorLog;
import com.renvozo.makeupsenior.util.HelpTipPrefs;
import com.renvozo.makeupsenior.util.MakeupConfig;
import com.renvozo.makeupsenior.bean.PartItemBean;
import com.renvozo.makeupsenior.configuration.PartEntity;
import com.renvozo.makeupsenior.makeup.PartAlphaMakeup;
import com.renvozo.makeupsenior.makeup.PartMakeupProcessor;
import com.renvozo.makeupsenior.model.BeautyFaceLiftManager;
import com.renvozo.makeupsenior.model.FaceMakeupStore;
import com.renvozo.makeupsenior.widget.PartMakeupMenuLayout;
import com.renvozo.makeupsenior.widget.PartMakeupRecyclerView;

import java.util.List;

public class PartMakeupFragment extends BaseFragment
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        BeautySeniorContract.PartItemCallback {

    /**
     * Set by showAdjustButton. In onMaterialSelected for part 12 with a positive material id, it
     * decides, together with the resource path existing, whether the adjust button and guide
     * appear or the host panel is refreshed instead.
     */
    private boolean isSetBlusherSign = false;
    //是否需要引导显示的标记
    protected boolean isNeedGuide = false;

    /**
     * Stays null until onCreateView, so getCurrentPartId returns 0 before the view exists.
     */
    private PartMakeupRecyclerView mPartMakeupList;
    /**
     * Created in onCreateView. selectPart and selectPartById check it for null and defer the part
     * id instead of applying it.
     */
    private BeautySeniorPresenter mPresenter;

    /**
     * Shared by the list's taps and by applyPartItem, which calls it directly with isForce true to
     * replay a selection restored by the presenter.
     */
    protected PartMakeupRecyclerView.PartMakeupItemClickListener mPartMakeupItemClickListener = new PartMakeupRecyclerView.PartMakeupItemClickListener() {

        @Override
        public void onVersionUnsupported() {
            AppModuleBridge.showUpdateDialog(getActivity(), getResources().getString(R.string.app_update_msg));
        }

        @Override
        public void onMaterialNeedsDownload(ThemeMakeupMaterial material) {
            // A missing network shows a toast and stops before any download is started.
            if (!NetworkUtil.isNetworkAvailable(BaseApplication.getApplication())) {
                ToastUtil.show(R.string.error_network);
                return;
            }

            // A download is only started for a non-empty URL. An empty URL does nothing, with no
            // message.
            if (!TextUtils.isEmpty(material.getDownUrl())) {
                new com.renvozo.makeupeditor.material.download.MaterialDownloader(material).start();
            }
        }

        @Override
        public void onMaterialSelected(ThemeMakeupMaterial material, int position, boolean isForce) {
            // Each selection clears the primary recent makeup in the shared store before the
            // presenter records the material for the current part.
            FaceMakeupStore.getInstance().setPrimaryRecentMakeup((RecentMakeupConcrete) null);
            mPresenter.selectMaterial(material, getCurrentPartId());

            // Forced replays skip both the click statistics and the usage count, so only real taps
            // are counted.
            if (!isForce) {
                // The statistics id is the material's statics id when present, otherwise its
                // numeric material id as a string.
                if (!TextUtils.isEmpty(material.getStaticsId())) {
                    MakeupStatistics.reportMaterialClick(material.getStaticsId(), getCurrentPartId());

                } else {
                    MakeupStatistics.reportMaterialClick(String.valueOf(material.getMaterialId()), getCurrentPartId());
                }


                // Usage is counted only for positive ids. Zero and negative entries are not
                // counted.
                if (material.getMaterialId() > 0) {
                    FaceMakeupStore.getInstance().incrementUsage(getCurrentPartId());
                }
            }

            if (mHost != null) {
                // A negative material id selects processor -1. Part 601 is folded into 3 so both
                // share one processor. Example: current part 601 with material id 7 gives 601,
                // then 3. Material id -1 gives -1 whatever the part.
                int partId = material.getMaterialId() < 0 ? -1 : getCurrentPartId();
                if (601 == partId) {
                    partId = 3;
                }

                // The mode toggle for the part is enabled only when a material with a positive id
                // is chosen. Part 2 is checked first, then isSpecialPart, then isSpecialColorPart,
                // so only one toggle changes.
                if (getCurrentPartId() == 2) {
                    mMenuLayout.setMouthModeEnable(material.getMaterialId() > 0);
                } else if (PartTypeUtil.isSpecialPart(getCurrentPartId())) {
                    mMenuLayout.setColorModeEnable(material.getMaterialId() > 0);
                } else if (PartTypeUtil.isSpecialColorPart(getCurrentPartId())) {
                    mMenuLayout.setBlusherModeEnable(material.getMaterialId() > 0);
                }

                PartMakeupProcessor partMakeup = PartMakeupProcessor.getPartMakeup(partId);
                if (partMakeup != null) {
                    ArEffect sel = partMakeup.getSchemeProcessor();
                    if (sel != null) {
                        sel.setMaterial(material);

                        // The effect's intensity call is given the current part id, not a level.
                        sel.setIntensity(getCurrentPartId());

                        String message = material.getTitle();
                        mHost.showMessage(true, message, true);
                        mHost.dismissDialog();
                        mHost.setEditorListener(sel);

                        // For part 12, a negative id hides both buttons and resets the theme id. A
                        // positive id shows the adjust button and guide only when isSetBlusherSign
                        // is set and the resource file exists. Otherwise the host view is
                        // refreshed.
                        if (getCurrentPartId() == 12) {
                            if (material.getMaterialId() < 0) {
                                mAdjustButton.setVisibility(View.INVISIBLE);
                                if (mEnableFaceButton) {
                                    mFaceButton.setVisibility(View.INVISIBLE);
                                }
                                mHost.setThemeId(0L);
                            } else if (isSetBlusherSign && FileUtil2.isFileExist(MakeupConfig.getResourcePath())) {
                                mAdjustButton.setVisibility(View.VISIBLE);
                                showHairGuide();
                                if (mEnableFaceButton) {
                                    mFaceButton.setBackgroundResource(R.drawable.v3_beauty_face_press);
                                    mFaceButton.setVisibility(View.VISIBLE);
                                }
                                mHost.setThemeId(0L);
                            } else {
                                dismissHostPanel();
                            }
                        } else {
                            // Every other part gets theme id 500 when canShowAdjust is true, else
                            // 0.
                            mHost.setThemeId(canShowAdjust() ? 500L : 0L);
                        }
                    }
                }
            }
        }
    };

    /**
     * Assigns mMenuLayout, so the menu stays null until onCreateView calls this. Each menu button
     * then works on the part id the list reports at click time.
     */
    private void bindMenuListeners(View view) {
        mMenuLayout = (PartMakeupMenuLayout) view.findViewById(R.id.v3_beauty_senior_part_menu_v);
        mMenuLayout.setOnMakeupBeanClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // For parts 3 and 601, a stored value other than -1 flips blusher mode and applies
                // 601 when the mode is now on, or 3 when it is off. Example: part 3 with value 5,
                // mode off, gives mode on, the color title, and applyScheme(601).
                int partId = getCurrentPartId();
                if (partId == 3 || partId == 601) {
                    if (FaceMakeupStore.getInstance().getValue(getCurrentPartId()) != -1) {
                        mMenuLayout.toggleBlusherMode();
                        boolean bColorMode = mMenuLayout.getIsBlusherMode();
                        // Part 3 is enabled in the store whichever mode the toggle lands in.
                        FaceMakeupStore.getInstance().setEnabled(3, true);
                        if (bColorMode) {
                            if (null != mHost) {
                                mHost.showMessage(true, mBlusherColorTitle, true);
                            }
                            mPresenter.applyScheme(601, null);
                        } else {
                            MakeupStatistics.reportBlushType();
                            if (null != mHost) {
                                mHost.showMessage(true, mBlusherTypeTitle, true);
                            }
                            mPresenter.applyScheme(3, null);
                        }
                    } else {
                        // With no stored value, the toggle is refused and a tip plus a tips
                        // statistic are reported instead.
                        ToastUtil.show(R.string.senior_none_blusher_tip);
                        MakeupStatistics.reportTipsProduct("腮红");
                    }
                } else if (partId == 2) { //口红
                    mMenuLayout.toggleMouthMode();
                    refreshPartState(partId);
                } else if (PartTypeUtil.isSpecialPart(partId)) {
                    mMenuLayout.toggleColorPart(partId);
                    refreshPartState(partId);
                }
            }
        });
        // The store check uses the current part id, but the refresh is always done for part 2.
        mMenuLayout.setOnMouthClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (FaceMakeupStore.getInstance().getValue(getCurrentPartId()) != -1) {
                    MakeupStatistics.reportLipTexture();
                    mMenuLayout.toggleMouthMode();
                    refreshPartState(2);
                } else {
                    ToastUtil.show(R.string.senior_none_mouth_tip);
                    MakeupStatistics.reportTipsProduct("唇彩");
                }

            }
        });
        // Parts 4, 10 and 11 report a statistic before toggling. Other special parts toggle
        // silently. With a stored value of -1, only those three parts show a tip, and any other
        // part does nothing.
        mMenuLayout.setOnColorClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                final int partId = getCurrentPartId();


                if (FaceMakeupStore.getInstance().getValue(getCurrentPartId()) != -1) {
                    if (partId == 4) {
                        MakeupStatistics.reportEyebrowColor();
                    } else if (partId == 10) {
                        MakeupStatistics.reportEyelinerColor();
                    } else if (partId == 11) {
                        MakeupStatistics.reportEyelashColor();
                    }

                    mMenuLayout.toggleColorPart(partId);
                    refreshPartState(partId);
                } else {
                    if (partId == 4) {
                        ToastUtil.show(R.string.senior_none_eyebow_tip);
                        MakeupStatistics.reportTipsProduct("眉毛");
                    } else if (partId == 10) {
                        ToastUtil.show(R.string.senior_none_eyeline_tip);
                        MakeupStatistics.reportTipsProduct("眼线");
                    } else if (partId == 11) {
                        ToastUtil.show(R.string.senior_none_eyelash_tip);
                        MakeupStatistics.reportTipsProduct("睫毛");
                    }
                }
            }
        });
    }

    /**
     * mCurrentFragment is the child now visible, so showFragment knows what to hide. mHairFragment
     * holds the mouth type fragment.
     */
    private BaseFragment mCurrentFragment;
    private FaceLiftFragment mFaceLiftFragment;
    private ColorFragment mColorFragment;
    private MouthTypeFragment mHairFragment;

    /**
     * mHost is set only when the context is a BeautyMakeupActivity. Every later host call checks
     * it for null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            if (context instanceof BeautyMakeupActivity) {
                mHost = (BeautyMakeupActivity) context;
            }

        } catch (Exception e) {
            Debug.logException(e);
            mHost = null;
        }
    }

    /**
     * Does nothing when the fragment is already current. Otherwise it hides the previous child,
     * then shows the new one if it is added or adds it under its class's simple name. The show
     * methods use that same tag with findFragmentByTag to reuse an existing instance.
     */
    private void showFragment(BaseFragment fragment) {
        if (mCurrentFragment != fragment) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (mCurrentFragment != null) {
                fragmentTransaction.hide(mCurrentFragment);
            }

            if (fragment.isAdded()) {
                fragmentTransaction.show(fragment);
            } else {
                fragmentTransaction.add(R.id.v3_beauty_part_fragment_fl, fragment, fragment.getClass().getSimpleName());
            }
            // commitAllowingStateLoss lets the switch run even after the state was saved, though
            // such a transaction is not kept on restore.
            fragmentTransaction.commitAllowingStateLoss();

            mCurrentFragment = fragment;
        }
    }

    /**
     * For part 12 both buttons appear only with a positive material id and mAdjustVisible.
     * Otherwise both are hidden. For other parts the adjust button is shown only when
     * mAdjustVisible and is never hidden here, and the face button gets a different background.
     */
    private void updateFaceButtons(int partId, long materialID) {
        if (12 == partId) {
            if (materialID > 0 && mAdjustVisible) {
                mAdjustButton.setVisibility(View.VISIBLE);
                if (mEnableFaceButton) {
                    mFaceButton.setBackgroundResource(R.drawable.v3_beauty_face_press);
                    mFaceButton.setVisibility(View.VISIBLE);
                }
            } else {
                mAdjustButton.setVisibility(View.INVISIBLE);
                if (mEnableFaceButton) {
                    mFaceButton.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            if (mAdjustVisible) {
                mAdjustButton.setVisibility(View.VISIBLE);
            }
            if (mEnableFaceButton) {
                mFaceButton.setBackgroundResource(R.drawable.v3_beauty_common_select_face_bg_sel);
                mFaceButton.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * The menu takes the screen height left under a 4:3 area as wide as the screen, minus a
     * padding dimension, and never less than a minimum dimension. Example: width 1080 gives
     * 1440.5, truncated to 1440. Height 2340 then leaves 900 before padding.
     */
    private void adjustMenuHeight() {
        if (mMenuContainer != null) {
            ViewGroup.LayoutParams lp = mMenuContainer.getLayoutParams();
            int mTopHeight = DeviceUtils.getScreenWidth(getActivity());
            // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
            int widgetHeight = (int) (mTopHeight * 4f / 3 + 0.5f);
            int height = DeviceUtils.getScreenHeight(getActivity()) - widgetHeight;
            lp.height = Math.max(height - getResources()
                    .getDimensionPixelSize(R.dimen.camera_bottom_theme_makeup_concrete_height_for_beauty_padding), getResources()
                    .getDimensionPixelSize(R.dimen.camera_bottom_theme_makeup_concrete_height_for_beauty));
            mMenuContainer.setLayoutParams(lp);
        }
    }

    /**
     * mIntensityFormat is used as a prefix joined to a number. mAlphaFormat is a String.format
     * pattern given the progress.
     */
    private String mIntensityFormat;
    private String mAlphaFormat;

    /**
     * Reuses the instance found by tag. The listener is attached only when a new instance is
     * created, and an existing one just refreshes its views.
     */
    private void showFaceLiftFragment() {
        mFaceLiftFragment = (FaceLiftFragment) getChildFragmentManager().findFragmentByTag(FaceLiftFragment.class.getSimpleName());
        if (mFaceLiftFragment == null) {
            mFaceLiftFragment = new FaceLiftFragment();
            mFaceLiftFragment.setListener(new FaceLiftFragment.FaceLiftListener() {
                @Override
                public void onReset() {
                    mHost.initDialogs();
                }

                @Override
                public void onPartChanged(BeautyFaceLiftManager.FaceLiftPart part, int value) {
                    if (mAlphaBar != null) {
                        // Two-way parts start the bar from its center. The value is set as given,
                        // without offset.
                        if (part.isTwoWayAdjust()) {
                            mAlphaBar.setCenterStartProgress(true);
                        } else {
                            mAlphaBar.setCenterStartProgress(false);
                        }
                        mAlphaBar.setProgress(value);
                    }
                }
            });
        } else {
            mFaceLiftFragment.refreshViews();
        }
        showFragment(mFaceLiftFragment);
    }

    private void showColorFragment(int partId) {
        // The part id is set on every call, so a reused fragment switches to the colors of the
        // part passed in.
        mColorFragment = (ColorFragment) getChildFragmentManager().findFragmentByTag(ColorFragment.class.getSimpleName());
        if (mColorFragment == null) {
            mColorFragment = new ColorFragment();
            mColorFragment.setListener(new ColorFragment.ColorListener() {
                @Override
                public void onColorSelected(@NonNull ThemeMakeupMaterial material) {
                    mPartMakeupList.setCurrentColorMaterial(material);

                    // The color's id is stored under the material's native position, not under the
                    // current part id.
                    FaceMakeupStore.getInstance().setValue(material.getNativePosition(), material.getMaterialId());
                    MakeupStatistics.reportMakeupColorClick(getCurrentPartId());

                    FaceMakeupStore.getInstance().setPrimaryRecentMakeup((RecentMakeupConcrete) null);


                    if (mHost != null) {
                        PartMakeupProcessor partMakeup = PartMakeupProcessor.getPartMakeup(getCurrentPartId());
                        if (partMakeup != null) {
                            ArEffect sel = partMakeup.getSchemeProcessor();
                            if (sel != null) {
                                // Unlike a material tap, no title message is shown. The host only
                                // gets the effect and theme id 0.
                                sel.setIntensity(getCurrentPartId());

                                mHost.dismissDialog();
                                mHost.setEditorListener(sel);
                                mHost.setThemeId(0L);
                            }
                        }

                    }
                }
            });
        }

        mColorFragment.setPartId(partId);
        showFragment(mColorFragment);
    }

    private void showPresetFragment() {
        // Lookup and reuse by tag as in showColorFragment. Mouth style choices are recorded under
        // id 201 while the effect comes from part 2's processor.
        mHairFragment = (MouthTypeFragment) getChildFragmentManager().findFragmentByTag(MouthTypeFragment.class.getSimpleName());
        if (mHairFragment == null) {
            mHairFragment = new MouthTypeFragment();
            mHairFragment.setListener(new MouthTypeFragment.MouthTypeListener() {
                @Override
                public void onMouthTypeChanged(String mouthType, int materialId) {
                    mPresenter.setPartSelectItemId(201, materialId);
                    FaceMakeupStore.getInstance().setEnabled(201, true);
                    FaceMakeupStore.getInstance().setPrimaryRecentMakeup((RecentMakeupConcrete) null);

                    MakeupStatistics.reportLipStyleClick();

                    if (mHost != null) {
                        PartMakeupProcessor partMakeup = PartMakeupProcessor.getPartMakeup(2);
                        if (partMakeup != null) {
                            ArEffect sel = partMakeup.getSchemeProcessor();
                            if (sel != null) {
                                // When part 2 has a negative stored value, the effect is made
                                // invisible before it is handed to the host.
                                if (FaceMakeupStore.getInstance().getValue(2) < 0) {
                                    sel.setVisible(false);
                                }

                                sel.setIntensity(getCurrentPartId());

                                String message = mouthType;
                                mHost.showMessage(true, message, true);
                                mHost.dismissDialog();
                                mHost.setEditorListener(sel);
                                mHost.setThemeId(0L);
                            }
                        }
                    }
                }
            });
        }
        // Preselects the stored style, defaulting to 0, on every show. The long value is cast to
        // int.
        mHairFragment.setMouthType((int) FaceMakeupStore.getInstance().getValueOrDefault(201, 0L));

        showFragment(mHairFragment);
    }


    private LinearLayout mMenuContainer;
    private PartMakeupMenuLayout mMenuLayout;
    private FrameLayout mFragmentContainer;
    private Button mFaceButton;
    private Button mAdjustButton;


    private MTSeekBar mAlphaBar;

    /**
     * mEnableFaceButton is only ever set to true, through enableFaceButton. mAdjustVisible is
     * written by setAdjustVisibility and read when buttons are refreshed.
     */
    private boolean mEnableFaceButton;
    private boolean mAdjustVisible;

    private BeautyMakeupActivity mHost;

    /**
     * The guide popup is dismissed when the adjust button is clicked and in onDestroy.
     */
    private AnimatedPopupWindow mGuideDialog;
    private String mBlusherTypeTitle;
    private String mBlusherColorTitle;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.v3_beauty_makeup_senior_fragment, container, false);
        RelativeLayout mFunctionOpArea = (RelativeLayout) root.findViewById(R.id.v3_beauty_function_op_rl);
        AnimationUtil.setFadeLayoutTransition(mFunctionOpArea);
        mAlphaBar = (MTSeekBar) root.findViewById(R.id.v3_beauty_alpha_bar);
        mAlphaFormat = getResources().getString(R.string.beauty_makeup_alpha);
        mIntensityFormat = getResources().getString(R.string.try_makeup_color_pick_intensity);
        mAlphaBar.setOnSeekBarChangeListener(this);
        mFaceButton = (Button) root.findViewById(R.id.v3_beauty_face_btn);
        mFaceButton.setOnClickListener(this);
        if (mEnableFaceButton) {
            mFaceButton.setVisibility(View.VISIBLE);
        }

        mAdjustButton = (Button) root.findViewById(R.id.v3_beauty_adjust_btn);
        mAdjustButton.setOnClickListener(this);
        if (mAdjustVisible) {
            mAdjustButton.setVisibility(View.VISIBLE);
        } else {
            mAdjustButton.setVisibility(View.INVISIBLE);
        }

        mMenuContainer = (LinearLayout) root.findViewById(R.id.v3_beauty_senior_part_makeup_menu_ll);
        // Consuming every touch keeps touches on the menu area from reaching views beneath it.
        mMenuContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Sized once here and again on each configuration change.
        adjustMenuHeight();


        mPartMakeupList = (PartMakeupRecyclerView) root.findViewById(R.id.v3_beauty_senior_part_makeup_v);
        mPartMakeupList.setPartMakeupItemClick(mPartMakeupItemClickListener);

        mFragmentContainer = (FrameLayout) root.findViewById(R.id.v3_beauty_part_fragment_fl);

        bindMenuListeners(root);

        mBlusherTypeTitle = BaseApplication.getApplication().getResources().getString(R.string.beauty_switch_blusher_type);
        mBlusherColorTitle = BaseApplication.getApplication().getResources().getString(R.string.beauty_switch_blusher_color);

        isNeedGuide = HelpTipPrefs.isGuideNeeded();
        // The presenter is created only after every view and listener exists, since its callbacks
        // use the list and menu. A deferred id of -2 goes through selectPartById to enter face
        // lift mode, and any other id is applied directly. With the initial values (true, -1)
        // nothing is replayed.
        mPresenter = new BeautySeniorPresenter(this);
        if (!isSchemeReady) {
            if (defaultPartId == -2) {
                selectPartById(-2);
            } else {
                mPresenter.applyScheme(defaultPartId, null);
            }
        }
        return root;
    }

    /**
     * Returns 0 before the view exists, and -1 while face lift mode is active, set by
     * selectPartById.
     */
    private int getCurrentPartId() {
        return mPartMakeupList != null ? mPartMakeupList.getCurrentPartId() : 0;
    }

    private void dismissHostPanel() {
        if (null != mHost) {
            mHost.refreshMakeupView();
        }
    }

    private void showHairGuide() {
        if (getActivity() == null) {
            return;
        }
        // The guide shows at most once: the flag is cleared in memory and prefs before the popup,
        // anchored to the adjust button and repeating 3 times, is built.
        if (isNeedGuide) {
            isNeedGuide = false;
            HelpTipPrefs.setGuideNeeded(false);
            mGuideDialog = new AnimatedPopupWindow.Builder(getActivity())
                    .setLayoutRes(R.layout.beauty_hair_color_adjust_guide_popup)
                    .setOffset(1)
                    .setDismissOnEnd(true)
                    .setRepeatCount(3).build();
            mGuideDialog.showAsDropDown(mAdjustButton);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        adjustMenuHeight();
    }


    @Override
    public void showUpdateMessage() {
        AppModuleBridge.showUpdateDialog(getActivity(), getResources()
                .getString(R.string.app_update_msg));
    }

    @Override
    public void onClick(View v) {
        // Clicks that isQuickRepeat(500) flags as repeats are dropped.
        if (isQuickRepeat(500)) {
            return;
        }

        int id = v.getId();
        // The face button only toasts for part 12. For other parts it calls hideLoading on the
        // host.
        if (id == R.id.v3_beauty_face_btn) {
            if (getCurrentPartId() == 12) {
                ToastUtil.show(R.string.v3_beauty_hair_no_support);
            } else {
                if (null != mHost) {
                    mHost.hideLoading();
                }
            }
        } else if (id == R.id.v3_beauty_adjust_btn) {
            // The adjust button dismisses any guide and calls showLoading2 for part 12. For other
            // parts it calls releaseAndFinish on the host.
            if (getCurrentPartId() == 12) {
                if (mGuideDialog != null) {
                    mGuideDialog.dismiss();
                }

                if (null != mHost) {
                    mHost.showLoading2();
                }
            } else {
                if (null != mHost) {
                    mHost.releaseAndFinish();
                }
            }
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags on the alpha bar produce a live message, and nothing is applied until
        // the drag stops.
        if (seekBar.getId() == R.id.v3_beauty_alpha_bar && fromUser && mHost != null) {
            String message;

            // In face lift mode (-1), two-way parts show the value offset by 50. Example: progress
            // 30 shows -20 and progress 80 shows 30. Other parts format the raw progress.
            if (getCurrentPartId() == -1) {

                int curIntensity = progress;
                BeautyFaceLiftManager.FaceLiftPart current = BeautyFaceLiftManager.getInstance().
                        getCurrentPart();
                if (current.isTwoWayAdjust()) {
                    curIntensity = curIntensity - 50;
                }
                message = mIntensityFormat + " " + curIntensity;
            } else {
                message = String.format(mAlphaFormat, progress);
            }
            mHost.showMessage(false, message, true);
        }
    }

    /**
     * Holds a part id requested before the view or presenter existed. onCreateView consumes it
     * when isSchemeReady is false.
     */
    private int defaultPartId = -1;

    /**
     * 601 is normalized to 3, then turned back into 601 only if blusher mode is on. Example: 601
     * with the mode off becomes 3. With a presenter, a positive material id selects and applies
     * that material. Otherwise only the part is selected, and without a presenter the id is
     * deferred.
     */
    public void selectPart(final int partId, long materialID) {
        int curPartId = partId;
        if (curPartId == 601) {
            curPartId = 3;
        }
        MakeupSeniorLog.log("转换后PartId:" + curPartId);
        if (curPartId == 3 && mMenuLayout != null && mMenuLayout.getIsBlusherMode()) {
            curPartId = 601;
        }

        if (mPresenter != null) {
            if (curPartId == 3 && mMenuLayout.getIsBlusherMode()) {
                curPartId = 601;
            }
            if (materialID > 0) {
                // makeupId is a field on an enum constant, so the value is shared and must be
                // written just before applyScheme reads it.
                BeautySeniorPresenter.SchemeApplyType.SELECT_PART_MAKEUP.makeupId = materialID;

                mPresenter.applyScheme(curPartId, BeautySeniorPresenter.SchemeApplyType.SELECT_PART_MAKEUP);
            } else {
                mPresenter.applyScheme(curPartId, BeautySeniorPresenter.SchemeApplyType.SELECT_PART);
            }
        } else {
            isSchemeReady = false;
            defaultPartId = curPartId;
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }


    /**
     * Pushes the selected material and color to the menu, then decides, by part category, whether
     * the child container shows and which child fragment fills it. The stored value for the part
     * drives each choice.
     */
    private void refreshPartState(int partId) {
        mMenuLayout.setMakeupBean(mPartMakeupList.getSelectedMaterial(true));
        mMenuLayout.setColorMaterial(mPartMakeupList.getCurrentColorMaterial());
        final long materialId = FaceMakeupStore.getInstance().getValue(partId);
        mMenuLayout.updatePartVisibility(partId, materialId);
        mMenuLayout.setBlusherModeEnable(true);
        // Special color parts never use the container. Blusher mode is disabled only while it is
        // on and the part has no positive stored value.
        if (PartTypeUtil.isSpecialColorPart(partId)) {
            mFragmentContainer.setVisibility(View.GONE);
            if (mMenuLayout.getIsBlusherMode()) {
                if (materialId > 0) {
                    mMenuLayout.setBlusherModeEnable(true);
                } else {
                    mMenuLayout.setBlusherModeEnable(false);
                }
            } else {
                mMenuLayout.setBlusherModeEnable(true);
            }
        } else if (partId == 2) { //口红
            // For part 2 outside mouth mode, a positive value shows the mouth type fragment. No
            // value hides the container and flips mouth mode. The mouth toggle is enabled only
            // with a positive value.
            if (!mMenuLayout.getIsMouthMode()) {
                if (materialId > 0) {
                    mFragmentContainer.setVisibility(View.VISIBLE);
                    showPresetFragment();
                } else {
                    mFragmentContainer.setVisibility(View.GONE);
                    mMenuLayout.toggleMouthMode();
                }
            } else {
                mFragmentContainer.setVisibility(View.GONE);
            }
            if (materialId > 0) {
                mMenuLayout.setMouthModeEnable(true);
            } else {
                mMenuLayout.setMouthModeEnable(false);
            }
        } else if (PartTypeUtil.isSpecialPart(partId)) {
            // Same pattern for special parts: a non-initial state with a positive value shows the
            // color fragment, and without one the part is toggled back and the container hidden.
            if (!mMenuLayout.isColorPartInitial(partId)) {
                if (materialId > 0) {
                    mFragmentContainer.setVisibility(View.VISIBLE);
                    showColorFragment(partId);
                } else {
                    mMenuLayout.toggleColorPart(partId);
                    mFragmentContainer.setVisibility(View.GONE);
                }
            } else {
                mFragmentContainer.setVisibility(View.GONE);
            }
            if (materialId > 0) {
                mMenuLayout.setColorModeEnable(true);
            } else {
                mMenuLayout.setColorModeEnable(false);
            }
        } else {
            mFragmentContainer.setVisibility(View.GONE);
        }


    }

    /**
     * 根据当前选中的素材刷新透明度滑杆
     */
    public void updateAlphaBar(int selHairAlpha) {
        if (mAlphaBar != null) {
            int selAlpha = selHairAlpha;
            int partId = getCurrentPartId();
            mAlphaBar.setCenterStartProgress(false);

            // The boolean passed to getSelectedMaterial is true only for part 3.
            ThemeMakeupMaterial material = mPartMakeupList.getSelectedMaterial(partId == 3);
            // The bar shows only for a material with a positive id whose download finished. Native
            // position 12 reads a flag level and other materials an intensity level. A negative
            // level also hides the bar.
            if (material != null && material.getMaterialId() > 0 && DownloadStates.getDownloadState(material) == DownloadState.FINISH) {
                int nValue;
                if (material.getNativePosition() == 12) {
                    nValue = FaceMakeupStore.getInstance().getFlagLevel(material.getMaterialId());
                } else {
                    nValue = FaceMakeupStore.getInstance().getIntensityLevel(material.getMaterialId());
                }

                selAlpha = nValue;
            } else {
                selAlpha = -1;
            }

            if (selAlpha >= 0) {
                mAlphaBar.setVisibility(View.VISIBLE);
                mAlphaBar.setProgress(selAlpha);
            } else {
                mAlphaBar.setVisibility(View.GONE);
            }
        }
    }


    public void selectColorMaterial(ThemeMakeupMaterial material) {

        if (mPartMakeupList != null) {
            // Only forwards the material to the list's download progress display.
            mPartMakeupList.updateDownloadProgress(material);
        }
    }

    public void applySelection(int partid) {
        // Applies the part's scheme with selection and scrolling marked as selected.
        applyPartSelection(partid, true);
    }

    public void applyFaceLift(BeautyFaceLiftManager.FaceLiftPart part) {
        if (null != mFaceLiftFragment) {
            mFaceLiftFragment.showPart(part);
        }
    }

    public void setAdjustVisible(boolean show) {
        // Only records the flag. The button itself changes when updateFaceButtons, onCreateView or
        // setAdjustVisibility with sync runs.
        setAdjustVisibility(show, false);
    }

    //是否是部位编辑模式
    private boolean partEntityMode;

    /**
     * Returns true only in part-entity mode with a non-null entity, after switching to that
     * entity's part.
     */
    public boolean applyPartEntity(PartEntity partEntity) {
        boolean result = false;
        if (partEntityMode) {
            if (partEntity != null) {
                selectPartById(partEntity.getId());
                result = true;
            }
        }
        return result;
    }

    @Override
    public void applyPartItem(PartItemBean old) {
        // Presenter callback. It fills the list and host, selects the saved item, updates the bar,
        // buttons and menu, and then, when getIsMakeup is set, replays the selected material as a
        // forced selection.
        if (old != null) {
            int partId = old.getPartId();
            mPartMakeupList.setPartMaterials(partId, old.getPartItem());
            if (mHost != null) {
                mHost.setMaterialList(partId, old.getPartItem());
            }
            mPartMakeupList.setColorMaterials(old.getRelationItem(), old.getPartRelationSelectId());
            mPartMakeupList.selectMaterialById(old.getPartSelectItemId(), old.isAutoScroll());

            // A non-positive selected id passes -1, which hides the bar through updateAlphaBar.
            if (old.getPartSelectItemId() > 0) {
                updateAlphaBar(old.getAlpha());
            } else {
                updateAlphaBar(-1);
            }

            updateFaceButtons(partId, old.getPartSelectItemId());

            // The menu refresh uses the list's current part id, read after the list was updated.
            refreshPartState(getCurrentPartId());

            if (old.getIsMakeup()) {
                ThemeMakeupMaterial material = mPartMakeupList.getSelectedMaterial(false);
                if (material != null) {
                    // An unsupported version shows the update dialog and re-applies the part
                    // without selection.
                    boolean supportCurrVersion = VersionUtil.isVersionInRange(material.getMaxVersion(), material.getMinVersion());
                    if (!supportCurrVersion) {
                        mPartMakeupItemClickListener.onVersionUnsupported();
                        applyPartSelection(partId, false);
                    } else {
                        // Id -1 skips the download check. A material still downloading stops here
                        // without selecting, and one not yet downloaded starts its download and is
                        // re-applied without selection.
                        if (material.getMaterialId() != -1L) {
                            DownloadState state = DownloadStates.getDownloadState(material);
                            if (state == DownloadState.DOWNLOADING) {
                                return;
                            } else if (state == DownloadState.INIT) {
                                mPartMakeupItemClickListener.onMaterialNeedsDownload(material);
                                applyPartSelection(partId, false);
                                return;
                            }
                        }

                        mPartMakeupItemClickListener.onMaterialSelected(material, mPartMakeupList.getCurrentPosition(), true);
                    }
                }
            }
        }
    }

    public void resetFaceLift(BeautyFaceLiftManager.FaceLiftPart part) {
        if (null != mFaceLiftFragment) {
            mFaceLiftFragment.refreshPart(part);
        }
    }

    /**
     * True only when part 12 has a negative stored value and the device supports adjusting.
     */
    public boolean canShowAdjust() {
        long value = FaceMakeupStore.getInstance().getValue(12);
        return value < 0 && DeviceUtil.supportsAdjust();
    }

    /**
     * With sync false only the flag changes. With sync true the button is updated at once, which
     * needs the view to exist.
     */
    public void setAdjustVisibility(boolean show, boolean sync) {
        mAdjustVisible = show;
        if (sync) {
            if (mAdjustVisible) {
                mAdjustButton.setVisibility(View.VISIBLE);
            } else {
                mAdjustButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The guide still depends on isNeedGuide, not on the argument. The argument is stored for the
     * next part 12 selection in onMaterialSelected.
     */
    public void showAdjustButton(boolean needGuide) {
        mAdjustButton.setVisibility(View.VISIBLE);
        showHairGuide();

        if (mEnableFaceButton) {
            mFaceButton.setBackgroundResource(R.drawable.v3_beauty_face_press);
            mFaceButton.setVisibility(View.VISIBLE);
        }

        isSetBlusherSign = needGuide;
        if (mHost != null) {
            mHost.setThemeId(0L);
        }
    }

    /**
     * The live message is cleared, and the value is applied only once the drag ends.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mHost != null) {
            mHost.showMessage(false, "", false);

            if (seekBar.getId() == R.id.v3_beauty_alpha_bar) {

                int alpha = seekBar.getProgress();
                // In face lift mode the value is saved on the manager and sent to the host for the
                // current lift part. Otherwise a PartAlphaMakeup for the current part is built and
                // handed to the host as its editor listener.
                if (getCurrentPartId() == -1) {
                    BeautyFaceLiftManager.getInstance().setCurrentSavedValue(alpha);
                    BeautyFaceLiftManager.FaceLiftPart current = BeautyFaceLiftManager.getInstance().
                            getCurrentPart();
                    mHost.setPartProgress(current, alpha);
                    MakeupStatistics.reportSlideBarChange(current);
                } else {
                    FaceMakeupStore.getInstance().setPrimaryRecentMakeup((RecentMakeupConcrete) null);

                    PartAlphaMakeup alphaMakeup = new PartAlphaMakeup();
                    alphaMakeup.setPartAlpha(getCurrentPartId(), alpha);
                    mHost.dismissDialog();
                    mHost.setEditorListener(alphaMakeup);
                    mHost.setThemeId(0L);

                    MakeupStatistics.reportAdjustButton(getCurrentPartId());
                }

            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guide popup is dismissed here so it does not outlive the fragment.
        if (mGuideDialog != null) {
            mGuideDialog.dismiss();
            mGuideDialog = null;
        }
    }

    public void enableFaceButton() {
        mEnableFaceButton = true;
    }

    /** Once the picture is ready the face button may show. */
    public void setReady(boolean ready) {
        if (ready) {
            enableFaceButton();
        }
    }

    /** Refreshes the face shaping views of the given parts. */
    public void setFaceLiftData(List<BeautyFaceLiftManager.FaceLiftPart> parts) {
        if (parts != null) {
            for (BeautyFaceLiftManager.FaceLiftPart part : parts) {
                resetFaceLift(part);
            }
        }
    }

    public void clearSelection(boolean manual) {
        // Selecting id -1 clears the list's selection, and the flag is passed through as given.
        mPartMakeupList.selectMaterialItem(-1L, manual);
    }

    /**
     * False means a part id is waiting in defaultPartId for onCreateView to apply.
     */
    private boolean isSchemeReady = true;

    public void selectPartById(int partid) {
        // Id -2 enters part-entity mode. The list's part becomes -1, the menu is hidden, and the
        // bar and face lift fragment are shown. updateFaceButtons then takes its non-12 branch.
        // Other ids get the blusher mapping and are applied or deferred.
        partEntityMode = partid == -2;
        if (mPartMakeupList == null) {
            isSchemeReady = false;
            defaultPartId = partid;
        } else {
            if (partEntityMode) {
                mPartMakeupList.setCurrentPartId(-1);
                if (mFragmentContainer != null) {
                    mFragmentContainer.setVisibility(View.VISIBLE);
                    mMenuLayout.setVisibility(View.GONE);
                    mAlphaBar.setVisibility(View.VISIBLE);
                    showFaceLiftFragment();
                }

                updateFaceButtons(partid, -1L);

            } else {
                if (mPresenter != null) {
                    if (partid == 3 && mMenuLayout.getIsBlusherMode()) {
                        partid = 601;
                    }
                    mPresenter.applyScheme(partid, null);
                } else {
                    isSchemeReady = false;
                    defaultPartId = partid;
                }
            }
        }
    }

    public void applyPartSelection(int partId, boolean selected) {
        // Id -2 only refreshes the face lift fragment's views. Other ids are applied with
        // scrolling after the blusher mapping.
        if (partId != -2) {
            if (partId == 3 && mMenuLayout.getIsBlusherMode()) {
                partId = 601;
            }
            mPresenter.applySchemeAndScroll(partId, null, selected);
        } else {
            if (mFaceLiftFragment != null) {
                mFaceLiftFragment.refreshViews();
            }
        }
    }
}
