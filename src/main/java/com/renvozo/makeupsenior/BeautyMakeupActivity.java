/*
 * Runs the makeup editing screen for one photo. It reads a BeautyMakeupExtra from the intent,
 * builds the display view, the part list and two panel fragments, and hands rendering and face
 * work to a MakeupSeniorPresenter, which reports back through the callback interfaces implemented
 * here. The flow goes onCreate, then the first window focus (register events, start face
 * detection), then presenter callbacks such as onFaceDataReady, onProcessStart, onProcessEnd and
 * onRedo, which post UI work to uiHandler. Most branches depend on the detected face count kept in
 * unsavedCount: zero, one, or several faces. Confirming leads either to the save-and-share screen
 * or, when finishDirectly is set, to a background save whose path becomes the activity result.
 * Shared state lives in inherited fields, local flags and singletons such as FaceMakeupStore,
 * BeautyFaceLiftManager and PreviewBitmapHolder.
 */
package com.renvozo.makeupsenior;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.Transition;
import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.analytics.annotation.TeemoPage;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.bitmap.BitmapUtil;
import com.renvozo.library.util.file.FileUtil2;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.makeupbusiness.BusinessAdHelper;
import com.renvozo.makeupcamera.util.CameraSettings;
import com.renvozo.makeupcore.analytics.umeng.UMengStaticsUtil;
import com.renvozo.makeupcore.bean.MaskBean;
import com.renvozo.makeupcore.bean.MaterialCourseAd;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeupcore.glide.transformation.CropTransformation;
import com.renvozo.makeupcore.modular.bridge.AppModuleBridge;
import com.renvozo.makeupcore.modular.prefs.ModularPaths;
import com.renvozo.makeupcore.modular.util.ActivityCloseEvent;
import com.renvozo.makeupcore.modular.util.ClassFilter;
import com.renvozo.makeupcore.modular.util.FaceMakeupDeleteEvent;
import com.renvozo.makeupcore.modular.extra.BeautyMakeupExtra;
import com.renvozo.makeupcore.modular.extra.MaterialManageExtra;
import com.renvozo.makeupcore.util.AnimationUtil;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.util.BoxingUtil;
import com.renvozo.makeupcore.util.DeviceUtil;
import com.renvozo.makeupcore.util.DeviceUtils;
import com.renvozo.makeupcore.util.FileNameUtil;
import com.renvozo.makeupcore.util.MediaScanUtils;
import com.renvozo.makeupcore.util.NotchUtils;
import com.renvozo.makeupcore.util.WeakAsyncTask;
import com.renvozo.makeupcore.widget.CroutonUtils;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupcore.widget.text.AutofitTextView;
import com.renvozo.makeupeditor.config.EditorConfigManager;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.core.GLOffscreenRenderEngine;
import com.renvozo.makeupeditor.effect.base.ArEffect;
import com.renvozo.makeupeditor.material.download.MaterialUpdateEvent;
import com.renvozo.makeupeditor.material.local.CopyResultEvent;
import com.renvozo.makeupeditor.material.local.MaterialCopyUtil;
import com.renvozo.makeupeditor.material.thememakeup.state.ThemeMakeupState;
import com.renvozo.makeupeditor.util.MakeupPathUtil;
import com.renvozo.makeupeditor.widget.BeautyMakeupView;
import com.renvozo.makeupsenior.bean.HairColorExtra;
import com.renvozo.makeupsenior.configuration.PartEntity;
import com.renvozo.makeupsenior.event.AdjustResultEvent;
import com.renvozo.makeupsenior.event.FaceDownloadEvent;
import com.renvozo.makeupsenior.event.HairMaskEvent;
import com.renvozo.makeupsenior.hairdaub.MakeupHairColorActivity;
import com.renvozo.makeupsenior.util.MakeupSeniorLog;
import com.renvozo.makeupsenior.util.HelpTipPrefs;
import com.renvozo.makeupsenior.helper.ImageReporter;
import com.renvozo.makeupsenior.util.MakeupConfig;
import com.renvozo.makeupsenior.makeup.FaceLiftMakeup;
import com.renvozo.makeupsenior.model.BeautyFaceLiftManager;
import com.renvozo.makeupsenior.model.FaceMakeupStore;
import com.renvozo.makeupsenior.model.HairColorModel;
import com.renvozo.makeupsenior.model.MakeupUpdateChecker;
import com.renvozo.makeupsenior.model.MaterialListCache;
import com.renvozo.makeupsenior.model.PartSelectionManager;
import com.renvozo.makeupsenior.model.PreviewBitmapHolder;
import com.renvozo.makeupsenior.saveshare.SaveAndShareActivity;
import com.renvozo.makeupsenior.saveshare.SaveAndShareExtra;
import com.renvozo.makeupsenior.saveshare.materialcourse.MaterialCourseManager;
import com.renvozo.makeupsenior.upload.LabUploadHelper;
import com.renvozo.makeupsenior.upload.PicUploadHelper;
import com.renvozo.makeupsenior.widget.BeautyTipsAnimatorView;
import com.renvozo.makeupsenior.widget.MaskFaceView;
import com.renvozo.makeupsenior.widget.PartSwitchRecyclerView;
import com.renvozo.operate.OperateDialogManager;
import com.renvozo.operate.ThemeIdEvent;
import com.renvozo.operate.ThemeLoadEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the display-view, presenter-view, face-process and face-mask callbacks so all of them
 * report into this one activity; most callbacks end by toggling the loading state through
 * onTrackingChanged or by posting work to uiHandler.
 */
@TeemoPage(pageId = "editoring page")
public class BeautyMakeupActivity extends BeautyMakeupCommonActivity implements View.OnClickListener, BeautyMakeupView
        .BeautyTouchCallback, MakeupSeniorView, FaceProcessCallbacks.FaceProcessListener, MaskFaceView.OnFaceSelectListener {

    /**
     * Shows whichever bitmap was set last; setShowingOriginal swaps between originalBitmap and
     * editBitmap, and onRedo, onProcessEnd and onMakeupDataLoaded replace it with the newest
     * render.
     */
    private BeautyMakeupView makeupView;
    private AutofitTextView titleText;
    /**
     * Fade animator built in initViews for the title text; showMessage starts it only when its
     * started argument is true.
     */
    private ObjectAnimator titleAnimator;
    private MaskFaceView faceMaskView;
    private RelativeLayout seniorMaskLayout;
    private TextView seniorMaskText;

    private String selectFaceTips;
    private String multiFaceTips;
    private BeautyTipsAnimatorView helpTipView;

    /**
     * The true default is overwritten in initViews from HelpTipPrefs; while false, checkHelpTip
     * shows the help overlay and showOperateDialog holds the operate dialog back.
     */
    private boolean helpTipShown = true;

    private boolean paused = false;
    /**
     * True while the function panel is the one shown; refreshFunctionDisplay skips its delayed
     * refresh when this is false, and showSeniorFragment clears it.
     */
    private boolean functionShown = false;
    /**
     * Makes face detection start only once, from either onWindowFocusChanged or finishFaceSelect;
     * showLoading also stays silent until it is set.
     */
    private boolean faceSelectFinished = false;

    /**
     * Created in onCreate after initViews; does the rendering and face work and answers through
     * the MakeupSeniorView and FaceProcessListener callbacks of this class.
     */
    private MakeupSeniorPresenter makeupManager;

    /**
     * Set by initData and never null afterwards, since an empty extra replaces a missing one; the
     * same object is also stored in the inherited extra field.
     */
    private BeautyMakeupExtra makeupExtra;
    private PartMakeupFragment seniorFragment;
    private FunctionFragment functionFragment;

    /**
     * Non-null while the adjust panel is attached; onKeyDown sends back presses to it, and
     * setInteractionEnabled clears it when the panel is removed.
     */
    private AdjustFragment adjustFragment;
    private ViewGroup rootView;
    private PartSwitchRecyclerView partSwitchView;
    private CheckedTextView themeCheckView;

    private OperateDialogManager lifecycleHelper;

    private ImageView adImageView;

    private Animator adShowAnimator;
    private Animator adHideAnimator;
    /**
     * Theme whose ad picture is on screen; the ad click handler opens its ad URL and reports the
     * click with its fields.
     */
    private ThemeMakeupConcrete adConcrete;

    private RequestOptions requestOptions;
    /**
     * Last part tapped in the part list or chosen at start; a failed AdjustResultEvent re-applies
     * it or, when it is null, falls back to the function panel.
     */
    private PartEntity selectedPart;
    /**
     * Latest valid preview given to setPreviewBitmap; passed to the hair colour screen and
     * recycled in onDestroy.
     */
    private Bitmap lastBitmap;

    /**
     * Built lazily by onUndo; dismissing it finishes the activity, and onDestroy dismisses it if
     * it still exists.
     */
    private CommonAlertDialog exitDialog;

    /**
     * Owned list whose contents setMaskList replaces in place; onMaskMerged passes it to the
     * adjust panel.
     */
    private List<MaskBean> maskBeans = new ArrayList<>();

    /**
     * Set by onProcessStart when no face was found, so onProcessEnd restores makeup instead of
     * running the first-display setup.
     */
    private boolean pendingRestore = false;
    /**
     * Set when a download succeeds on a photo with no face; makes onProcessEnd load the mask file
     * instead of refreshing makeup.
     */
    private boolean restoreFromMaterial = false;
    /**
     * Degrees taken from the last successful AdjustResultEvent; a non-zero value makes
     * onProcessEnd rotate the saved mask file before applying it.
     */
    private int rotation = 0;
    /**
     * Set when the face selection changed; onSureClick then uploads face data once, clears it, and
     * marks the picture modified.
     */
    private boolean needUpload = false;
    /**
     * Copied from the last HairMaskEvent whose file exists; onSureClick uploads the mask file only
     * when this and bindReady are both true, then clears it.
     */
    private boolean hairMaskReady = false;
    /**
     * Becomes true in onPanelsReady and is never reset; showFunctionFragment passes it to the
     * function panel each time that panel is shown.
     */
    private boolean bindReady = false;

    /**
     * Registered on the first window focus and unregistered in onDestroy, so no event reaches it
     * before the first focus gain.
     */
    private BeautyMakeupActivity.EventBusSubscriber eventSubscriber = new BeautyMakeupActivity.EventBusSubscriber();

    /**
     * Set in onCreate so onWindowFocusChanged runs its one-time registration and detection on the
     * first focus gain only.
     */
    private boolean pendingFocusInit = false;

    /**
     * One-time guard for adjustDisplayHeight; after the first call the display height is never
     * resized again.
     */
    private boolean tipsShown = false;
    /**
     * While true, bitmaps go to the view with the second setBitmap argument true; onProcessEnd and
     * onRedo clear it after the first display.
     */
    private boolean firstDisplay = true;
    /**
     * Records which bitmap setShowingOriginal last put on screen, so repeated calls with the same
     * value do nothing.
     */
    private boolean showingOriginal = false;
    /**
     * Set only after a successful adjust result; goToSaveShare reports it with the usage
     * statistics.
     */
    private boolean isAdjusted = false;
    /**
     * Set by onRedo and by the face-data upload in onSureClick. It decides whether confirming
     * applies the watermark, whether the save screen is asked to save, and whether back asks for
     * confirmation; goToSaveShare clears it.
     */
    private boolean isModified = false;
    private boolean fromOtherApp = false;
    private ImageView makeupBlingView;

    public static Intent createIntent(Activity activity) {
        return new Intent(activity, BeautyMakeupActivity.class);
    }

    /**
     * The extra goes under its class's simple name, the same key initData reads back.
     */
    public static void startForResult(Activity activity, BeautyMakeupExtra extra, int requestCode) {
        Intent intent = BeautyMakeupActivity.createIntent(activity);
        intent.putExtra(BeautyMakeupExtra.class.getSimpleName(), extra);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 初始化数据
     */
    /**
     * Opens the editor on the picture the extra names; a negative request code starts it without
     * waiting for a result.
     */
    public static void launch(Activity activity, BeautyMakeupExtra extra, int requestCode) {
        Intent intent = new Intent(activity, BeautyMakeupActivity.class);
        intent.putExtra(BeautyMakeupExtra.class.getSimpleName(), extra);
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Runs in onCreate before super.onCreate, so the store is reset and makeupExtra resolved
     * before the base activity or any view reads them.
     */
    private void initData() {
        FaceMakeupStore.getInstance().resetAll();
        makeupExtra = getIntent().getParcelableExtra(BeautyMakeupExtra.class.getSimpleName());
        if (makeupExtra == null) {
            makeupExtra = new BeautyMakeupExtra();
        }
        extra = makeupExtra;

        // A part id of -1 means no part was asked for. With no native id either, the mouth is
        // chosen only when no theme or the default theme is active; otherwise the id stays -1 and
        // selectInitialPart opens the function panel instead of a part.
        if (makeupExtra.mPartMakeupExtra.mPartId == -1) {
            if (makeupExtra.mPartMakeupExtra.mNativePartId == -1) {
                if (!ThemeMakeupState.hasSelectedTheme() || ThemeMakeupState.isDefaultTheme()) {
                    makeupExtra.mPartMakeupExtra.mPartId = PartPosition.MOUTH.getValue();
                }
            } else {
                // A native id that maps to null or UNKNOWN leaves the part id at -1, so the
                // function panel opens.
                PartPosition parsePosition = PartPosition.getByNativeValue(makeupExtra.mPartMakeupExtra.mNativePartId);
                if (parsePosition != null && parsePosition != PartPosition.UNKNOWN) {
                    makeupExtra.mPartMakeupExtra.mPartId = parsePosition.getValue();
                    // Falls back to the mouth when the mapped position's value is itself -1, so a
                    // valid native id still opens a part.
                    if (makeupExtra.mPartMakeupExtra.mPartId == -1) {
                        makeupExtra.mPartMakeupExtra.mPartId = PartPosition.MOUTH.getValue();
                    }
                }
            }
        }

        // For the blusher colour part, a positive affiliated id is written to store key 3 before
        // any panel reads the store.
        if (makeupExtra.mPartMakeupExtra.mPartId == PartPosition.BLUSHER_COLOR.getValue() && makeupExtra.mPartMakeupExtra.mAffiliatedId > 0) {
            FaceMakeupStore.getInstance().setValue(3, makeupExtra.mPartMakeupExtra.mAffiliatedId);
        }
    }

    /**
     * Called from onCreate so the save screen's ad is loading while the user edits.
     */
    private void preloadSaveShareAd() {
        BusinessAdHelper.preloadAd(getString(R.string.id_save_share));
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        makeupView = (BeautyMakeupView) findViewById(R.id.v3_beauty_display_v);
        makeupView.setBitmap(originalBitmap, true);
        makeupView.setOnTouchBitmapInterface(this);

        //监听右侧按键
        findViewById(R.id.v3_beauty_sure_iv).setOnClickListener(this);
        findViewById(R.id.v3_beauty_back_iv).setOnClickListener(this);
        NotchUtils.adaptNotch(findViewById(R.id.v3_beauty_sure_iv));
        NotchUtils.adaptNotch(findViewById(R.id.v3_beauty_back_iv));

        // 文字出现框
        titleText = (AutofitTextView) findViewById(R.id.v3_beauty_title_anim_tv);
        titleAnimator = AnimationUtil.createFadeAnimator(titleText);
        // 美妆闪动图
        makeupBlingView = (ImageView) findViewById(R.id.v3_beauty_makeup_bling_iv);
        // Screen width scaled by 640/480 with integer math; a 1080 px wide screen gives 1080 * 640
        // / 480 = 1440 px.
        int blingMaxHeight = DeviceUtils.getScreenWidth(this) * 640 / 480;
        RelativeLayout.LayoutParams blingParams = (RelativeLayout.LayoutParams) makeupBlingView.getLayoutParams();
        blingParams.height = blingMaxHeight;
        makeupBlingView.setLayoutParams(blingParams);

        seniorMaskLayout = (RelativeLayout) findViewById(R.id.v3_beauty_senior_mask_rl);

        seniorMaskText = (TextView) findViewById(R.id.v3_beauty_senior_mask_tv);

        faceMaskView = (MaskFaceView) findViewById(R.id.v3_beauty_makeup_face_mask_view);
        faceMaskView.setSelectFaceListener(this);
        selectFaceTips = getResources().getString(R.string.v3_beauty_select_face_tips_tv);
        multiFaceTips = getResources().getString(R.string.beauty_multi_face_fine_tuning);

        // Replaces the true default with the stored flag; on first use it is false, so
        // checkHelpTip shows the overlay.
        helpTipShown = HelpTipPrefs.isShown();
        helpTipView = (BeautyTipsAnimatorView) findViewById(R.id.btav_beauty_help_tip_animator);
        // Any touch on the overlay stops and hides it, marks the tip as shown for this session,
        // and runs the delayed panel refresh that checkHelpTip skipped while the tip was pending.
        helpTipView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                helpTipView.stopAnimation();
                view.setVisibility(View.GONE);
                helpTipShown = true;
                refreshFunctionDisplay();
                return true;
            }
        });

        adImageView = (ImageView) findViewById(R.id.beauty_senior_ad_civ);
        adImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps are ignored until a theme with a non-empty ad URL is set; the URL is opened
                // with a plain VIEW intent.
                if (adConcrete != null && !TextUtils.isEmpty(adConcrete.getAdUrl())) {
                    Uri uri = Uri.parse(adConcrete.getAdUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    BeautyMakeupActivity.this.startActivity(intent);
                    MakeupStatistics.reportAdClick(adConcrete.getAdPic(), adConcrete.getMakeupId(), adConcrete
                            .getAdType());
                }
            }
        });
        // Both animators depend on the view width, so they are rebuilt on every layout change;
        // before the first layout they are null and applyConcreteMakeup and dismissDialog skip
        // starting them.
        adImageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int
                    oldRight, int oldBottom) {
                // Show animation fades in while sliding from one view-width right to its place
                // over 500 ms; the hide animation below is the exact reverse.
                PropertyValuesHolder propertyAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
                PropertyValuesHolder propertyTranslation = PropertyValuesHolder.ofFloat("translationX",
                        adImageView.getWidth(), 0);
                adShowAnimator = ObjectAnimator.ofPropertyValuesHolder(adImageView, propertyAlpha, propertyTranslation);
                adShowAnimator.setDuration(500);
                adShowAnimator.setInterpolator(new LinearOutSlowInInterpolator());

                propertyAlpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
                propertyTranslation = PropertyValuesHolder.ofFloat("translationX", 0, adImageView.getWidth());
                adHideAnimator = ObjectAnimator.ofPropertyValuesHolder(adImageView, propertyAlpha, propertyTranslation);
                adHideAnimator.setDuration(500);
                adHideAnimator.setInterpolator(new LinearOutSlowInInterpolator());
            }
        });
        // Stays unclickable until applyConcreteMakeup has loaded the ad picture; dismissDialog
        // turns clicks off again.
        adImageView.setClickable(false);

        themeCheckView = (CheckedTextView) findViewById(R.id.v3_beauty_theme_tv);
        themeCheckView.setOnClickListener(this);

        rootView = (ViewGroup) findViewById(R.id.beauty_root_rl);
        AnimationUtil.setFadeLayoutTransition(rootView);
        // Keeps an existing instance so a fragment set up before this call is reused rather than
        // replaced.
        if (functionFragment == null) {
            functionFragment = FunctionFragment.newInstance();
            functionFragment.setRootView(rootView);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.v3_beauty_function_fl, functionFragment, FunctionFragment.TAG);

        if (seniorFragment == null) {
            seniorFragment = new PartMakeupFragment();
        }
        transaction.add(R.id.v3_beauty_function_fl, seniorFragment, "BeautySeniorFragment");
        partSwitchView = (PartSwitchRecyclerView) findViewById(R.id.v3_beauty_senior_part_switch_v);
        partSwitchView.setPartItemClick(partItemListener);
        partSwitchView.setPartItemData(PartSelectionManager.getInstance().getPartEntities());
        // Display area is 4:3 of the screen width, rounded by adding 0.5 before the cast: 1080 px
        // wide gives 1440.5, stored as 1440.
        setDisplayHeight((int) ((DeviceUtils.getScreenWidth(this) * 4f / 3f) + 0.5f));
        // Both panels start hidden; commitAllowingStateLoss lets the commit go through even after
        // the activity state was saved.
        transaction.hide(seniorFragment).hide(functionFragment).commitAllowingStateLoss();
    }

    /**
     * Looks the panel up by tag instead of trusting the field, so a fragment the fragment manager
     * already holds is reused, and adds a new one only when none is attached. More than one face
     * clears the part selection; at least one face turns on the panel's face features, and zero
     * turns them off.
     */
    private void showFunctionFragment() {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            functionFragment = (FunctionFragment) getSupportFragmentManager().findFragmentByTag(FunctionFragment.TAG);
            if (functionFragment == null) {
                functionFragment = FunctionFragment.newInstance();
                functionFragment.setRootView(rootView);
                transaction.add(R.id.v3_beauty_function_fl, functionFragment, FunctionFragment
                        .TAG).commitAllowingStateLoss();
            }
            // Selection stays off here; refreshFragments turns it back on after a face is chosen.
            functionFragment.setSelectionEnabled(false);
            functionFragment.refreshPanels();
            if (unsavedCount > 1) {
                functionFragment.clearPartSelection();
            }
            if (unsavedCount > 0) {
                functionFragment.setHasFace(true);
            } else {
                functionFragment.setHasFace(false);
            }

            transaction.hide(seniorFragment).show(functionFragment).commitAllowingStateLoss();
            functionShown = true;
            // Shown after the picture is ready, the panel is ready too.
            functionFragment.setReady(bindReady);

        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        // A checked theme toggle marks the function panel as current; onClick uses this to ignore
        // taps on the toggle while that panel is already shown.
        themeCheckView.setChecked(true);
        partSwitchView.clearSelection();
    }

    /**
     * Same lookup-or-add pattern as showFunctionFragment for the part panel: several faces clear
     * its selection, and the adjust entry is shown only when at least one face exists.
     */
    private void showSeniorFragment() {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            seniorFragment = (PartMakeupFragment) getSupportFragmentManager().findFragmentByTag("BeautySeniorFragment");
            if (seniorFragment == null) {
                seniorFragment = new PartMakeupFragment();
                transaction.add(R.id.v3_beauty_function_fl, seniorFragment, "BeautySeniorFragment").commitAllowingStateLoss();
            }
            if (unsavedCount > 1) {
                seniorFragment.clearSelection(false);
            }
            if (unsavedCount > 0) {
                seniorFragment.setAdjustVisible(true);
            } else {
                seniorFragment.setAdjustVisible(false);
            }

            // Panels are swapped only when the part panel is hidden, so repeated part taps do not
            // commit again or reset functionShown.
            if (!seniorFragment.isVisible()) {
                transaction.hide(functionFragment).show(seniorFragment).commitAllowingStateLoss();
                functionShown = false;
            }

        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        themeCheckView.setChecked(false);
    }

    /**
     * 检查辅助显示界面
     */
    private void checkHelpTip() {
        if (!helpTipShown) {
            HelpTipPrefs.setShown(true);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (helpTipView != null) {
                        helpTipView.setVisibility(View.VISIBLE);
                    }
                }
            }, 1000);
        } else {
            refreshFunctionDisplay();
        }
    }

    /**
     * Waits 100 ms and refreshes only if the function panel is still current, so switching to the
     * part panel in between cancels the refresh.
     */
    private void refreshFunctionDisplay() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (functionFragment != null && functionShown) {
                    functionFragment.refreshDisplay();
                }
            }
        }, 100);
    }

    private void initPartSelection() {
        selectInitialPart(true);
    }

    /**
     * The operate dialog waits until the help tip is gone and is skipped while paused is set.
     */
    private void showOperateDialog() {
        if (helpTipShown && !paused) {
            if (lifecycleHelper != null) {
                lifecycleHelper.show();
            }
        }
    }

    /***
     * 初始化界面显示
     */
    private void refreshFragments() {
        if (functionFragment != null && functionFragment.isVisible()) {
            functionFragment.setSelectionEnabled(true);
            functionFragment.refreshPanels();
        }

        if (seniorFragment != null && seniorFragment.isVisible()) {
            seniorFragment.applySelection(partSwitchView.getCurrentPartId());
        }
    }

    /**
     * Order matters: pending uploads first, then the pending face's makeup data is cleared, then
     * either the watermark render starts with loading shown or the current editBitmap goes
     * straight to saving.
     */
    private void onSureClick() {
        if (needUpload) {
            PicUploadHelper.uploadFaceData(makeupExtra.mFromAlbum);
            needUpload = false;
            isModified = true;
        }
        if (hairMaskReady && bindReady) {
            hairMaskReady = false;
            if (extra != null) {
                if (!extra.mIsModel) {
                    // The lab upload is skipped for model pictures.
                    LabUploadHelper.uploadPic(MakeupConfig.getMaskFilePath());
                }
            }
        }
        makeupManager.clearMakeupData(pendingRequest);

        // A face makeup id of "-1" counts as no makeup; any other id on any face sets hasMakeup.
        boolean hasMakeup = false;
        List<MaterialManageExtra.FaceMakeup> faceMakeupList = FaceMakeupStore.getInstance().getFaceMakeupList();
        if (faceMakeupList != null && !faceMakeupList.isEmpty()) {
            for (MaterialManageExtra.FaceMakeup faceMakeup : faceMakeupList) {
                if (!"-1".equals(faceMakeup.mMakeupId)) {
                    hasMakeup = true;
                    break;
                }
            }
        }

        // The watermark is applied only when real makeup exists and the picture changed; otherwise
        // the unmodified edit is passed on as the result bitmap.
        if (hasMakeup && isModified) {
            onTrackingChanged(true, 0);
            makeupManager.applyWatermark();
        } else {
            goToSaveShare(editBitmap);
        }
    }

    /**
     * Only the first call has an effect: it posts a resize of the display view to 4:3 of the
     * screen width, for example 1080 px giving 1440.5.
     */
    private void adjustDisplayHeight() {
        if (!tipsShown) {
            tipsShown = true;
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    float cellHeight = (DeviceUtils.getScreenWidth(BeautyMakeupActivity.this) * 4f / 3f) + 0.5f;
                    makeupView.adjustHeight(cellHeight, true);
                }
            });
        }
    }

    /**
     * Returns null without an extra; SaveImageTask then generates a file name in the cache
     * directory.
     */
    private String getPicSavePath() {
        if (makeupExtra != null) {
            return makeupExtra.mPicSavePath;
        }
        return null;
    }

    // 更改分类
    PartSwitchRecyclerView.PartSwitchItemClickListener partItemListener = new PartSwitchRecyclerView
            .PartSwitchItemClickListener() {
        // Each tap reports the page, switches to the part panel and selects the part there, and
        // resizes the display once. With no face, tapping BEAUTY opens the adjust screen instead
        // of remembering the part, so selectedPart keeps its old value.
        @Override
        public void onPartClick(PartEntity part, int scrollPos) {
            MakeupStatistics.reportFunctionPage(part.getStatisticName());
            showSeniorFragment();
            seniorFragment.selectPartById(part.getId());
            adjustDisplayHeight();
            if (unsavedCount < 1 && part == PartEntity.BEAUTY) {
                MakeupAdjustActivity.launch(BeautyMakeupActivity.this, -1);
            } else {
                selectedPart = part;
            }
        }
    };

    /**
     * Stores the original, edit and result bitmaps in PreviewBitmapHolder for the next screen.
     * When finishDirectly is set, the current editBitmap is saved in the background and returned
     * as the activity result; otherwise the save-and-share screen opens.
     */
    private void goToSaveShare(Bitmap bitmap) {
        PreviewBitmapHolder.getInstance().setOriginalBitmap(originalBitmap);
        PreviewBitmapHolder.getInstance().setTempBitmap(editBitmap);
        PreviewBitmapHolder.getInstance().setResultBitmap(bitmap);
        if (finishDirectly) {
            new SaveImageTask(this).executeOnExecutor(AsyncRunner.getExecutor(), new Void[0]);
        } else {
            MaterialCourseAd courseAd = null;
            ThemeMakeupConcrete concrete = FaceMakeupStore.getInstance().getCurrentThemeMakeup();
            // courseAd is assigned inside the condition, so it stays null when no theme is
            // current; the later && check reads it only when hasCourse is true.
            boolean hasCourse = concrete != null
                    && (courseAd = MaterialCourseManager.getInstance().getCourseAd(concrete.getMakeupId())) != null;
            Intent intent = new Intent(this, SaveAndShareActivity.class);
            SaveAndShareExtra shareExtra = new SaveAndShareExtra();
            shareExtra.mEntrance = makeupExtra.mEntrance;
            // Statistics are reported and a save requested only for a changed picture; isModified
            // is then cleared, so confirming again without edits does not ask for another save.
            if (isModified) {
                shareExtra.saveImage = true;
                MakeupStatistics.reportMakeupUsage(unsavedCount, makeupExtra.mFromAlbum, isAdjusted, makeupExtra);
                MakeupStatistics.reportSlideBars(BeautyFaceLiftManager.getInstance().getFaceSets());
                MakeupStatistics.reportAdjustNum();
                MakeupStatistics.reportMaterialUsageNum();
            }
            // Guide fields are filled only when the course ad has both a picture and a makeup id;
            // the id is unboxed before turning into text.
            if (hasCourse && !TextUtils.isEmpty(courseAd.getPic()) && !TextUtils.isEmpty(courseAd.getMakeupId())) {
                shareExtra.guideId = String.valueOf(BoxingUtil.unbox(courseAd.getId()));
                shareExtra.guideUrl = courseAd.getUrl();
                shareExtra.guideImageUrl = courseAd.getPic();
            }
            isModified = false;
            if (concrete != null) {
                shareExtra.makeupId = concrete.getMakeupId();
            }
            MakeupStatistics.reportShareShow();
            intent.putExtra(SaveAndShareExtra.class.getSimpleName(), shareExtra);
            startActivity(intent);
        }
    }

    /**
     * Does nothing until the part panel, the part list and the function panel all exist. A part id
     * of -1 shows the function panel; otherwise the part panel opens on that part if the list
     * contains it. In every case the display resize, the operate dialog and a posted onPanelsReady
     * follow.
     */
    private void selectInitialPart(boolean refreshFunction) {
        if (seniorFragment != null && partSwitchView != null && functionFragment != null) {
            int partId = makeupExtra.mPartMakeupExtra.mPartId;
            if (partId == -1) {
                showFunctionFragment();
                if (refreshFunction) {
                    refreshFunctionDisplay();
                }
            } else {
                MakeupSeniorLog.log("" + partId);
                int nativePos = PartPosition.get(partId).getNativeValue();
                // Native value 601 is treated as 3 before the lookup; the ThemeIdEvent handler
                // applies the same mapping.
                if (nativePos == 601) {
                    nativePos = 3;
                }
                // findPartPosition gives -1 for a part the list does not hold; then neither panel
                // is shown here and only the steps below run.
                if (partSwitchView.findPartPosition(nativePos) != -1) {
                    showSeniorFragment();
                    PartSelectionManager.getInstance().selectPart(nativePos);
                    partSwitchView.setPartId(nativePos);
                    selectedPart = PartEntity.getPartEntity(nativePos);
                    seniorFragment.selectPart(nativePos, makeupExtra.mPartMakeupExtra.mMakeupId);
                }
            }
            adjustDisplayHeight();
            showOperateDialog();
            // The panel shown above is ready for taps once its transaction has run.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    onPanelsReady();
                }
            });
        }
    }

    private void setDisplayHeight(int height) {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.v3_beauty_display_rl);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.height = height;
        layout.setLayoutParams(layoutParams);
    }

    @Override
    public void refreshMakeupView() {
        if (BitmapUtil.isValid(originalBitmap)) {
            onTrackingChanged(true, 0);
            ImageReporter.report(originalBitmap);
        } else {
            ToastUtil.show(R.string.picture_read_fail);
        }
    }

    @Override
    public void initDialogs() {
        int smooth = BeautyFaceLiftManager.getInstance().getValue(BeautyFaceLiftManager.FaceLiftPart.SMOOTH);
        int whiten = BeautyFaceLiftManager.getInstance().getValue(BeautyFaceLiftManager.FaceLiftPart.WHITEN);
        makeupManager.renderSkin(smooth, whiten);
        setEditorListener(new FaceLiftMakeup(true));
        setThemeId(300L);
    }

    @Override
    public void setSelectedIndex(int index) {
        if (makeupManager != null) {
            makeupManager.removeMakeup(index);
        } else {
            onTrackingChanged(false, 0);
        }
    }

    @Override
    public void onFaceSelected(int faceIndex, MaskFaceView.FaceType type) {
        if (!isFastClick(250)) {
            if (type == MaskFaceView.FaceType.IDENTIFY) {
                seniorMaskLayout.setVisibility(View.GONE);
                pendingRequest = faceIndex;
                onTrackingChanged(true, 0);
                EditorConfigManager.getInstance().setCurrentFace(faceIndex);
                makeupManager.renderDefaultFace(faceIndex);
            } else if (type == MaskFaceView.FaceType.SELECT) {
                pendingRequest = faceIndex;
                seniorMaskLayout.setVisibility(View.GONE);
                makeupManager.refreshFace(faceIndex);
                makeupView.setFaceBounds(EditorConfigManager.getInstance().getFaceBounds(faceIndex));
                makeupView.invalidate();
                refreshFragments();
            } else if (type == MaskFaceView.FaceType.ADJUST) {
                pendingRequest = faceIndex;
                seniorMaskLayout.setVisibility(View.GONE);
                makeupManager.refreshFace(faceIndex);
                if (adjustFragment == null) {
                    // Created once with the face index and the store key 7 flag fixed at creation,
                    // and reused until setInteractionEnabled removes the panel and clears the
                    // field.
                    adjustFragment = AdjustFragment.newInstance(faceIndex, FaceMakeupStore.getInstance().getValue(7) > 0);
                }
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_bottom_in, 0);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.replace(R.id.v3_beauty_fragment_adjust, adjustFragment, "BeautyAdjustFragment").commitAllowingStateLoss();
            } else {
                seniorMaskLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setMaterialList(int postion, List<ThemeMakeupMaterial> materials) {

    }

    @Override
    public void setThemeId(long themeId) {
        if (unsavedCount > 0) {
            if (makeupManager != null) {
                makeupManager.refreshMakeup(themeId);
            }
        } else if (!isReady) {
            isReady = true;
            MakeupAdjustActivity.launch(BeautyMakeupActivity.this, -1);
        }
    }

    @Override
    public void setPreviewBitmap(Bitmap bitmap) {
        if (makeupManager != null && BitmapUtil.isValid(bitmap)) {
            makeupManager.renderBitmap(bitmap);
            lastBitmap = bitmap;
        }
    }

    @Override
    public void onMaskMerged(Bitmap makeupMask, Bitmap skinMask) {
        // Merged masks reach the adjust panel only while it exists, together with the current mask
        // list.
        if (adjustFragment != null) {
            adjustFragment.updateMaskAndBitmap(maskBeans, makeupMask, skinMask);
        }
    }

    @Override
    public void onLandmarksDetected(final Bitmap eyeMask, final float[] landmarks) {
        onTrackingChanged(false, 0);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HairColorExtra hairColorExtra = new HairColorExtra();
                long hairId = FaceMakeupStore.getInstance().getValue(12);
                hairColorExtra.mEffectPlist = MakeupPathUtil.getMakeupPartPath(PartPosition.HAIR, hairId);
                hairColorExtra.mAlpha = FaceMakeupStore.getInstance().getIntensityLevel(hairId);
                hairColorExtra.mPointMask = landmarks;
                UMengStaticsUtil.trackFinetuneClick();
                PreviewBitmapHolder.getInstance().setTempBitmap(editBitmap);
                HairColorModel.getInstance().setMaskBitmap(eyeMask);
                HairColorModel.getInstance().setPreviewBitmap(lastBitmap);
                MakeupHairColorActivity.launch(BeautyMakeupActivity.this, hairColorExtra);
            }
        });

    }

    @Override
    public void onFaceDataReady(MTFaceData data) {
        unsavedCount = data.getFaceCounts();
        MakeupStatistics.reportPhotoEnter(makeupExtra.mFromAlbum, makeupExtra.mIsModel, unsavedCount);
        if (makeupExtra.mFromAlbum) {
            MakeupStatistics.reportImportEntrance(makeupExtra.mEntrance);
        }
        BeautyFaceLiftManager.getInstance().setEnabled(unsavedCount <= 1);
        boolean hasFace = unsavedCount >= 1;
        if (hasFace) {
            Bitmap oriBitmap = makeupManager.getCanvasBitmap();
            makeupManager.loadFaceData(oriBitmap, data);
            if (CameraSettings.isAutoBeautyEnabled()) {
                makeupManager.applySkinEffect();
            }
        }
        boolean autoCapture = finishDirectly || !hasFace;
        int smooth = BeautyFaceLiftManager.getInstance().getValue(BeautyFaceLiftManager.FaceLiftPart.SMOOTH);
        int whiten = BeautyFaceLiftManager.getInstance().getValue(BeautyFaceLiftManager.FaceLiftPart.WHITEN);
        makeupManager.renderEffect(autoCapture, smooth, whiten);
    }

    @Override
    public void applyConcreteMakeup(@NonNull final ThemeMakeupConcrete concrete) {
        adConcrete = concrete;
        Glide.with(this).load(adConcrete.getAdPic()).apply(requestOptions).into(new com.bumptech.glide.request.target.DrawableImageViewTarget(adImageView) {
            @Override
            public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
                super.onResourceReady(resource, transition);
                adImageView.setClickable(true);
                if (adShowAnimator != null) {
                    adShowAnimator.start();
                }
                MakeupStatistics.reportAdImpression(adConcrete.getAdPic(), adConcrete.getMakeupId(), adConcrete
                        .getAdType());
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                dismissDialog();
            }
        });
    }

    @Override
    public void setEditorListener(ArEffect effect) {
        if (makeupManager != null) {
            makeupManager.addMakeup(effect);
        }
    }

    @Override
    public void setPartProgress(BeautyFaceLiftManager.FaceLiftPart part, int progress) {
        if (part == BeautyFaceLiftManager.FaceLiftPart.SMOOTH || part == BeautyFaceLiftManager.FaceLiftPart.WHITEN) {
            BeautyFaceLiftManager manager = BeautyFaceLiftManager.getInstance();
            manager.setCurrentPart(part);
            onTrackingChanged(true, 300);
            int smooth = manager.getValue(BeautyFaceLiftManager.FaceLiftPart.SMOOTH);
            int whiten = manager.getValue(BeautyFaceLiftManager.FaceLiftPart.WHITEN);
            makeupManager.renderSkin(smooth, whiten);
        } else {
            setEditorListener(new FaceLiftMakeup(part));
            setThemeId(300L);
        }

        if (seniorFragment != null) {
            seniorFragment.applyFaceLift(part);
        }
    }

    @Override
    public void setPartPositionMap(HashMap<PartPosition, Integer> partPositionMap) {
        // A null map is ignored; otherwise loading is shown before the presenter applies the
        // per-part alphas.
        if (makeupManager != null && partPositionMap != null) {
            onTrackingChanged(true, 0);
            makeupManager.setPartAlphas(partPositionMap);
        }
    }

    @Override
    public void setMaskList(List<MaskBean> maskBeans) {
        if (maskBeans != null && maskBeans.size() > 0) {
            this.maskBeans.clear();
            this.maskBeans.addAll(maskBeans);
        }
    }

    @Override
    public void setShowingOriginal(boolean showing) {
        if (isDirty || showingOriginal == showing) {
            return;
        }
        showingOriginal = showing;
        if (showing) {
            if (BitmapUtil.isValid(originalBitmap)) {
                makeupView.setBitmap(originalBitmap, false);
            }
        } else {
            if (BitmapUtil.isValid(editBitmap)) {
                makeupView.setBitmap(editBitmap, false);
            }
        }
    }

    @Override
    public void onFaceSwitched(boolean on, long delay) {
        if (on) {
            if (delay > 0) {
                uiHandler.sendEmptyMessageDelayed(5, delay);
            } else {
                uiHandler.obtainMessage(5).sendToTarget();
            }
        } else {
            uiHandler.removeMessages(5);
            uiHandler.obtainMessage(8).sendToTarget();
        }
    }

    @Override
    public void showMessage(boolean started, String message, boolean showText) {
        titleText.setText(message);
        if (showText) {
            if (!started) {
                titleText.setAlpha(1.0f);
            }
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setAlpha(0);
        }
        if (started) {
            titleAnimator.start();
        }
    }

    @Override
    public void releaseAndFinish() {
        if (unsavedCount == 1) {
            if (adjustFragment == null) {
                adjustFragment = AdjustFragment.newInstance(0, FaceMakeupStore.getInstance().getValue(7) > 0);
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_bottom_in, 0);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.replace(R.id.v3_beauty_fragment_adjust, adjustFragment, "BeautyAdjustFragment").commitAllowingStateLoss();
        } else if (unsavedCount > 1) {
            makeupView.resetTransform(false, true, 0);
            makeupView.invalidate();
            makeupManager.clearMakeupData(pendingRequest);

            // Faces whose rect is null are left out of the map, so the mask offers only faces with
            // a known rect.
            SparseArray<RectF> faceMap = new SparseArray<>();
            for (int i = 0; i < unsavedCount; i++) {
                RectF rect = makeupManager.getFaceRect(i);
                if (rect != null) {
                    faceMap.put(i, makeupView.mapRect(rect));
                }
            }

            faceMaskView.setFaceType(MaskFaceView.FaceType.ADJUST);
            faceMaskView.setFaceMap(faceMap);
            seniorMaskText.setText(multiFaceTips);
            seniorMaskLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStepChanged(int step) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (seniorFragment != null && seniorFragment.isVisible()) {
                    if (partSwitchView.getCurrentPartId() != -2) {
                        seniorFragment.updateAlphaBar(step);
                    }
                }
            }
        });
    }

    @Override
    public void setInteractionEnabled(boolean faceSelectionChanged) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment adjustFragment = fm.findFragmentById(R.id.v3_beauty_fragment_adjust);
        if (adjustFragment != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in_400, R.anim.slide_bottom_out);
            transaction.remove(adjustFragment).commitAllowingStateLoss();
            this.adjustFragment = null;
        }
        if (faceSelectionChanged) {
            needUpload = true;
        }
        if (unsavedCount > 1) {
            refreshFragments();
        }
    }

    @Override
    public void onTrackingChanged(boolean tracking, long delay) {
        if (tracking) {
            if (delay > 0) {
                uiHandler.sendEmptyMessageDelayed(17, delay);
            } else {
                uiHandler.obtainMessage(17).sendToTarget();
            }
        } else {
            uiHandler.removeMessages(17);
            uiHandler.obtainMessage(18).sendToTarget();
        }
    }

    @Override
    public void showLoading2() {
        if (makeupManager != null) {
            onTrackingChanged(true, 0);
            makeupManager.undoEraser();
        }
    }

    public void setFaceIndex(int index) {
        if (makeupManager != null) {
            makeupManager.refreshFaceData(index);
        }
    }

    /**
     * Hides loading at once and runs goToSaveShare on the UI thread with the given bitmap as the
     * result.
     */
    @Override
    public void onBitmapReady(final Bitmap bitmap) {
        onTrackingChanged(false, 0);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                goToSaveShare(bitmap);
            }
        });
    }

    @Override
    public void hideLoading() {
        if (unsavedCount > 1) {
            MakeupStatistics.reportChoosePeople();
            makeupView.resetTransform(false, true, 0);
            makeupView.invalidate();
            makeupManager.clearMakeupData(pendingRequest);

            SparseArray<RectF> faceMap = new SparseArray<>();
            for (int i = 0; i < unsavedCount; i++) {
                RectF rect = makeupManager.getFaceRect(i);
                if (rect != null) {
                    faceMap.put(i, makeupView.mapRect(rect));
                }
            }

            faceMaskView.setFaceType(MaskFaceView.FaceType.SELECT);
            faceMaskView.setFaceMap(faceMap);
            seniorMaskText.setText(selectFaceTips);
            seniorMaskLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoading() {
        if (faceSelectFinished) {
            onTrackingChanged(true, 0);
        }
    }

    @Override
    public void exitCompare() {
        onTrackingChanged(false, 0);
    }

    @Override
    public void showOriginal() {
        if (adjustFragment != null) {
            adjustFragment.refreshBitmap(editBitmap, true);
        }
    }

    @Override
    public void restoreDefaults() {
        if (makeupManager != null) {
            onTrackingChanged(true, 0);
            makeupManager.undoHairStroke();
        }
    }

    @Override
    public void dismissDialog() {
        adImageView.setClickable(false);
        if (adImageView.getAlpha() != 0 && adHideAnimator != null) {
            adHideAnimator.start();
        }
    }

    @Override
    protected void confirmExit() {
        if (isModified && unsavedCount > 0) {
            if (alertDialog == null) {
                alertDialog = new CommonAlertDialog.Builder(this).setCancelable(false).setMessageRes(R.string.makeup_unsave_tip)
                        .setMessageTextSize(17).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        BeautyMakeupActivity.this.exitActivity();
                        MakeupStatistics.reportWindowClick(true);
                    }
                }).setNegativeButton(R.string.cancel, null).create();
                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface di) {
                        MakeupStatistics.reportWindowClick(false);
                    }
                });
            }
            alertDialog.show();
        } else {
            exitActivity();
        }
    }

    /**
     * Hides loading and starts face detection once; the CopyResultEvent handler calls it after a
     * successful copy.
     */
    public void finishFaceSelect() {
        onTrackingChanged(false, 0);
        if (!faceSelectFinished) {
            faceSelectFinished = true;
            makeupManager.startFaceDetect();
        }
    }

    @Override
    protected void onMakeupDataLoaded() {
        onTrackingChanged(false, 0);
        if (makeupView != null) {
            if (firstDisplay) {
                makeupView.setBitmap(editBitmap, true);
            } else {
                makeupView.setBitmap(editBitmap, false);
            }
        }
        ToastUtil.show(R.string.v3_beauty_material_lost);
        if (functionFragment != null && functionFragment.isVisible()) {
            functionFragment.setSelectionEnabled(false);
        }
        if (seniorFragment != null && seniorFragment.isVisible()) {
            seniorFragment.applySelection(partSwitchView.getCurrentPartId());
        }
    }

    @Override
    public void onClick(View v) {
        if (isDirty) {
            return;
        }
        if (isFastClick(500)) {
            return;
        }

        int i = v.getId();
        if (i == R.id.v3_beauty_theme_tv) {
            // 点击相妆
            if (!themeCheckView.isChecked()) {
                showFunctionFragment();
                refreshFunctionDisplay();
                MakeupStatistics.reportFunctionPage("");
                adjustDisplayHeight();
            }
        }

        if (i == R.id.v3_beauty_sure_iv) {
            onSureClick();
        }

        if (i == R.id.v3_beauty_back_iv) {
            confirmExit();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData runs before super.onCreate so the store reset and makeupExtra exist before the
        // base activity and the views use them.
        initData();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.v3_beauty_makeup_activity);
        initViews();
        fromOtherApp = makeupExtra.mFromOtherAppExtra.mFromOtherApp;
        finishDirectly = makeupExtra.mFromOtherAppExtra.mFromMeiOS;
        // Entrance value 2 turns recycling off; every other entrance turns it on.
        recycleEnabled = makeupExtra.mEntrance != 2;
        // The direct-finish route zeroes both the current and the saved smooth and whiten values
        // before any render reads them.
        if (finishDirectly) {
            BeautyFaceLiftManager.getInstance().setValue(BeautyFaceLiftManager.FaceLiftPart.SMOOTH, 0);
            BeautyFaceLiftManager.getInstance().setSavedValue(BeautyFaceLiftManager.FaceLiftPart.SMOOTH, 0);
            BeautyFaceLiftManager.getInstance().setValue(BeautyFaceLiftManager.FaceLiftPart.WHITEN, 0);
            BeautyFaceLiftManager.getInstance().setSavedValue(BeautyFaceLiftManager.FaceLiftPart.WHITEN, 0);
        }

        // Created after initViews, so the presenter's callbacks find the views already bound.
        makeupManager = new MakeupSeniorPresenter(this, extra);

        pendingFocusInit = true;
        preloadSaveShareAd();
        lifecycleHelper = new OperateDialogManager(this, "MakeupBeautySeniorActivity");

        // Crop-transformed options reused for every ad picture load.
        requestOptions = ImageOptions.optionsOf(R.color.transet).transform(new CropTransformation());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (helpTipView != null && helpTipView.getVisibility() == View.VISIBLE) {
            helpTipView.stopAnimation();
            helpTipView = null;
        }
        if (makeupManager != null) {
            makeupManager.release();
        }
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
        if (makeupView != null) {
            makeupView.release();
        }
        CroutonUtils.clearAll(this);
        BitmapUtil.recycle(lastBitmap);
        lastBitmap = null;
        EventBus.getDefault().unregister(eventSubscriber);

        if (lifecycleHelper != null) {
            lifecycleHelper.dismiss();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (adjustFragment != null) {
                adjustFragment.close(true);
            } else if (seniorMaskLayout.getVisibility() == View.VISIBLE && !isDirty) {
                seniorMaskLayout.setVisibility(View.GONE);
            } else {
                confirmExit();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (lifecycleHelper != null) {
            lifecycleHelper.onPause();
        }
        MakeupStatistics.reportMaterialClickNum(FaceMakeupStore.getInstance().getUsageCounts());
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (lifecycleHelper != null) {
            lifecycleHelper.onResume();
        }
        FaceMakeupStore.getInstance().clearUsageCounts();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && pendingFocusInit) {
            pendingFocusInit = false;
            EventBus.getDefault().register(eventSubscriber);
            if (!faceSelectFinished && !ensureMaterialsLoaded()) {
                faceSelectFinished = true;
                isDirty = true;
                makeupManager.startFaceDetect();
            }
        }
    }

    @Override
    public void onProcessStart() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                editBitmap = makeupManager.getRenderedBitmap();
                if (unsavedCount == 0) {
                    makeupView.setBitmap(editBitmap, true);
                    pendingRestore = true;
                    isDirty = false;
                    // Any pending message 5 is dropped before 7 is posted, and 8 follows 600 ms
                    // later.
                    uiHandler.removeMessages(5);
                    uiHandler.obtainMessage(7).sendToTarget();
                    uiHandler.sendEmptyMessageDelayed(8, 600);
                    CroutonUtils.show(BeautyMakeupActivity.this, getResources().getText(R.string.no_face_tip_to_adjust));

                    checkHelpTip();

                    selectInitialPart(false);

                    PicUploadHelper.uploadNoFaceData(makeupExtra.mFromAlbum);

                } else if (unsavedCount == 1) {
                    pendingRequest = 0;
                    makeupManager.renderDefaultFace(0);
                } else if (unsavedCount > 1) {
                    // Message 6 is posted now and 8 after 550 ms, the same pair onProcessEnd uses.
                    uiHandler.obtainMessage(6).sendToTarget();
                    uiHandler.sendEmptyMessageDelayed(8, 550);

                    SparseArray<RectF> faceMap = new SparseArray<RectF>();
                    for (int i = 0; i < unsavedCount; i++) {
                        RectF rect = makeupManager.getFaceRect(i);
                        if (rect != null) {
                            faceMap.put(i, makeupView.mapRect(rect));
                        }
                    }

                    faceMaskView.setFaceMap(faceMap);
                    seniorMaskLayout.setVisibility(View.VISIBLE);
                }
            }
        };
        uiHandler.post(r);
    }

    @Override
    public void onProcessEnd() {
        onTrackingChanged(false, 0);
        editBitmap = makeupManager.getRenderedBitmap();
        uiHandler.obtainMessage(6).sendToTarget();
        uiHandler.sendEmptyMessageDelayed(8, 550);

        if (!DeviceUtil.isLowEndDevice()) {
            loadingAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.beauty_progress);
            uiHandler.obtainMessage(9).sendToTarget();
        }

        if (pendingRestore) {
            if (restoreFromMaterial) {
                final String filePath = MakeupConfig.getMaskFilePath();
                // A missing mask file reports the download failure and hides the part panel's
                // adjust entry; pendingRestore stays set in this branch.
                if (!FileUtil2.exists(filePath)) {
                    onTrackingChanged(false, 0);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showText(getResources().getString(R.string.material_download_failed));
                            if (seniorFragment != null) {
                                seniorFragment.setAdjustVisible(false);
                            }
                        }
                    });
                } else {
                    if (rotation != 0) {
                        // Rotates the saved mask by the adjust rotation and overwrites the file as
                        // JPEG, so setFilter reads it in the photo's new orientation; an invalid
                        // result leaves the file unchanged.
                        Bitmap tmpBitmap = BitmapUtil.rotateBitmap(BitmapUtil.loadBitmap(filePath), (float) rotation,
                                true);
                        if (BitmapUtil.isValid(tmpBitmap)) {
                            BitmapUtil.saveBitmap(tmpBitmap, filePath, Bitmap.CompressFormat.JPEG);
                        }
                    }
                    makeupManager.setFilter(filePath);
                }
            } else {
                // Only this branch clears pendingRestore.
                makeupManager.refreshMakeup(0L);
                pendingRestore = false;
            }
        } else {
            checkHelpTip();

            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    firstDisplay = false;
                    if (makeupView != null) {
                        makeupView.setBitmap(editBitmap, true);
                    }

                    checkHelpTip();
                    initPartSelection();
                    isDirty = false;
                }
            }, 800);
        }
    }

    @Override
    public void onUndo() {
        onFaceSwitched(false, 0);
        if (exitDialog == null) {
            exitDialog = new CommonAlertDialog.Builder(this).setTitleRes(R.string.picture_read_fail)
                    .setPositiveButton(R.string.alert_know, null).setCancelable(false).create();
            exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    BeautyMakeupActivity.this.finish();
                }
            });
        }

        exitDialog.show();
    }

    @Override
    @WorkerThread
    public void onRedo() {
        editBitmap = makeupManager.getRenderedBitmap();
        if (makeupManager != null) {
            makeupManager.finishRefresh();
            if (makeupManager.hasDeferredMakeup()) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        makeupManager.commitDeferredMakeup();
                        makeupManager.refreshMakeup(-1L);
                    }
                });
            } else {
                onTrackingChanged(false, 0);
            }
        } else {
            onTrackingChanged(false, 0);
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {

                MakeupSeniorLog.log("set Bitmap");
                makeupView.setLock(false);
                // The first display passes true to setBitmap and runs checkHelpTip; later ones
                // pass false.
                if (firstDisplay) {
                    makeupView.setBitmap(editBitmap, true);
                    checkHelpTip();
                } else {
                    makeupView.setBitmap(editBitmap, false);
                }
                if (adjustFragment != null) {
                    adjustFragment.refreshBitmap(editBitmap, false);
                }
                isModified = true;

                firstDisplay = false;
            }
        });
    }

    @Override
    public void onSave() {
        onFaceSwitched(false, 0);
        onTrackingChanged(false, 0);
        isDirty = false;
    }

    @Override
    public void onPanelsReady() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (seniorFragment != null && seniorFragment.isVisible()) {
                    seniorFragment.setReady(true);
                }
                if (functionFragment != null && functionFragment.isVisible()) {
                    functionFragment.setReady(true);
                }
                bindReady = true;

            }
        });
    }

    @Override
    public void onReset() {
        refreshMakeupView();
    }

    /***
     * 保存文件的异步线程
     */
    private static class SaveImageTask extends WeakAsyncTask<BeautyMakeupActivity, Void, Void, String> {

        private String activityPath;
        private Bitmap saveBitmap;

        /**
         * Reads the save path and editBitmap on the UI thread at construction, so doInBackground
         * uses no activity fields; the activity itself is held through WeakAsyncTask.
         */
        public SaveImageTask(BeautyMakeupActivity activity) {
            super(activity);

            activityPath = activity.getPicSavePath();
            saveBitmap = activity.editBitmap;
        }

        @Override
        protected String doInBackground(Void... params) {
            String cacheDir = ModularPaths.getCacheDir();
            FileUtil2.ensureDirectory(cacheDir);
            String picPath = activityPath;
            if (TextUtils.isEmpty(picPath)) {
                picPath = cacheDir + FileNameUtil.generateName();
            }
            if (BitmapUtil.saveBitmap(saveBitmap, picPath, Bitmap.CompressFormat.JPEG)) {
                // 系统图片变化数据库同步
                MediaScanUtils.insertImageToMediaStore(picPath, BaseApplication.getApplication());
                MediaScanUtils.broadcastMediaScan(picPath, BaseApplication.getApplication());
            } else {
                picPath = null;
            }
            return picPath;
        }

        /**
         * Shows loading on the activity before the save runs, if it is still around.
         */
        protected void onTargetPreExecute(BeautyMakeupActivity target) {
            super.onTargetPreExecute(target);
            if (target != null) {
                target.onTrackingChanged(true, 0);
            }
        }

        /**
         * A saved path goes back under "ResultSavePath" with RESULT_OK and the activity finishes;
         * otherwise a save-failed toast is shown and the activity stays open.
         */
        protected void onTargetPostExecute(@NonNull BeautyMakeupActivity target, String result) {
            target.onTrackingChanged(false, 0);
            if (!TextUtils.isEmpty(result)) {
                Intent intent = new Intent();
                intent.putExtra("ResultSavePath", result);
                target.setResult(Activity.RESULT_OK, intent);
                target.finish();
            } else {
                ToastUtil.show(R.string.beauty_makeup_activity_save_failed);
            }
        }

    }

    /**
     * Inner class so its handlers can reach the activity's fields; every handler runs on the main
     * thread except onEventBackgroundThread.
     */
    private class EventBusSubscriber {

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(ClassFilter res) {
            if (res != null) {
                finish();
            }
        }

        @Subscribe(threadMode = ThreadMode.BACKGROUND)
        @WorkerThread
        public void onEventBackgroundThread(MaterialUpdateEvent res) {
            if (res != null) {
                ThemeMakeupMaterial material = res.getMaterial();
                if (material != null && material.getNeedShow()) {
                    DownloadState state = DownloadStates.getDownloadState(material);
                    if (state == DownloadState.FINISH) {
                        if (MakeupUpdateChecker.shouldShowUpdate(material)) {
                            final int position = material.getNativePosition();
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (partSwitchView != null) {
                                        int selectedId = partSwitchView.getCurrentPartId();
                                        if (selectedId != position) {
                                            partSwitchView.scrollToPositionCentered(position);
                                        } else {
                                            PartSelectionManager.getInstance().selectPart(position);
                                        }
                                    }
                                }
                            });
                        }
                        MaterialListCache.getInstance().addMaterial(material);
                    }
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(ThemeIdEvent event) {
            if (event != null) {

                try {
                    int position = Integer.parseInt(event.getPartId());
                    long themeId = Long.parseLong(event.getMakeupId());
                    if (seniorFragment != null && partSwitchView != null) {
                        PartPosition pos = PartPosition.get(position);
                        int nativePos = pos.getNativeValue();
                        if (nativePos == 601) {
                            nativePos = 3;
                        }
                        if (partSwitchView.findPartPosition(nativePos) != -1) {
                            showSeniorFragment();
                            PartSelectionManager.getInstance().selectPart(nativePos);
                            partSwitchView.setPartId(nativePos);
                            seniorFragment.selectPart(nativePos, themeId);
                            adjustDisplayHeight();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(ThemeLoadEvent event) {
            if (event != null) {
                if (!NetworkUtil.isNetworkAvailable(BaseApplication.getApplication())) {
                    showNoNetworkTip();
                } else {
                    try {
                        long themeId = Integer.parseInt(event.getThemeId());
                        String url = event.getUrl();

                        showFunctionFragment();
                        functionFragment.loadTheme(themeId, url);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(ActivityCloseEvent data) {
            if (data != null) {
                finish();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(FaceMakeupDeleteEvent data) {
            if (data != null) {
                List<MaterialManageExtra.FaceMakeup> faceMakeupList = data.getFaceMakeups();
                if (faceMakeupList != null) {
                    for (MaterialManageExtra.FaceMakeup faceMakeup : faceMakeupList) {
                        if (faceMakeup.mDelete) {
                            FaceMakeupStore.getInstance().clearFaceMakeup(faceMakeup.mFace);
                        }
                    }
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(MaterialUpdateEvent data) {
            if (data != null && data.getMaterial() != null && seniorFragment != null) {
                seniorFragment.selectColorMaterial(data.getMaterial());
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(CopyResultEvent data) {
            progressDismissed = false;
            onTrackingChanged(false, 0);
            if (data != null) {
                if (!data.isSuccess()) {
                    ToastUtil.showError(R.string.material_fail_tip);
                    MaterialCopyUtil.setCopyState(0);
                    AppModuleBridge.startMainActivity(BeautyMakeupActivity.this);
                } else {
                    finishFaceSelect();
                }
            } else {
                ToastUtil.showError(R.string.material_fail_tip);
                MaterialCopyUtil.setCopyState(0);
                AppModuleBridge.startMainActivity(BeautyMakeupActivity.this);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(FaceDownloadEvent data) {
            if (data == null) {
                onTrackingChanged(false, 0);
                ToastUtil.showText(getResources().getString(R.string.material_download_failed));
                if (seniorFragment != null) {
                    seniorFragment.setAdjustVisible(false);
                }
            } else if (data.isSuccess()) {
                if (unsavedCount <= 0) {
                    uiHandler.obtainMessage(18).sendToTarget();
                    restoreFromMaterial = true;
                    MakeupAdjustActivity.launch(BeautyMakeupActivity.this, -1);

                } else {
                    final String path = MakeupConfig.getMaskFilePath();
                    if (!FileUtil2.exists(path)) {
                        onTrackingChanged(false, 0);
                        ToastUtil.showText(getResources().getString(R.string.material_download_failed));
                        if (seniorFragment != null && seniorFragment.isVisible()) {
                            seniorFragment.setAdjustVisible(false);
                        }
                        setFaceIndex(12);
                        setThemeId(0L);
                    } else {
                        makeupManager.setFilter(path);
                    }
                }
            } else {
                uiHandler.obtainMessage(18).sendToTarget();
                ToastUtil.showText(getResources().getString(R.string.material_download_failed));
                if (seniorFragment != null && seniorFragment.isVisible()) {
                    seniorFragment.setAdjustVisible(false);
                }
                setFaceIndex(12);
                setThemeId(0L);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(HairMaskEvent data) {
            MakeupSeniorLog.log("get hair mask");
            if (data != null) {
                if (!FileUtil2.exists(data.getMaskPath())) {
                    uiHandler.obtainMessage(18).sendToTarget();
                } else {
                    if (makeupManager != null) {
                        makeupManager.setFilter(data.getMaskPath());
                    }
                    hairMaskReady = data.isReady();
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(AdjustResultEvent data) {
            isReady = false;

            if (data.isSuccess()) {
                rotation = data.getRotation();
                // A non-zero rotation resets the view with that rotation and later replaces
                // originalBitmap with the event's bitmap and renders it as a new frame.
                boolean cutPic = rotation != 0;
                if (cutPic) {
                    makeupView.setAnimationTime(1);
                    makeupView.resetTransform(false, true, rotation);
                    makeupView.postInvalidate();
                }

                // The face count is forced to 1 and the pending face to 0 whatever the earlier
                // detection found.
                unsavedCount = 1;
                pendingRequest = 0;
                isAdjusted = true;
                functionFragment.setHasFace(true);
                seniorFragment.setAdjustVisibility(true, true);
                seniorFragment.setFaceLiftData(BeautyFaceLiftManager.getInstance().getParts());

                if (makeupManager != null) {
                    onTrackingChanged(true, 0);
                    if (cutPic) {
                        originalBitmap = data.getBitmap();
                        makeupManager.renderFrame(originalBitmap, (GLOffscreenRenderEngine.LoadCallback) null);
                    }
                    MTFaceData faceData = EditorConfigManager.getInstance().getFaceData();
                    makeupManager.loadFaceData(originalBitmap, faceData);
                    if (CameraSettings.isAutoBeautyEnabled()) {
                        makeupManager.applySkinEffect();
                    }
                    // Beauty parameters are skipped on the direct-finish route, whose smooth and
                    // whiten values onCreate zeroed.
                    if (!finishDirectly) {
                        int smooth = BeautyFaceLiftManager.getInstance().getValue(BeautyFaceLiftManager.FaceLiftPart.SMOOTH);
                        int whiten = BeautyFaceLiftManager.getInstance().getValue(BeautyFaceLiftManager.FaceLiftPart.WHITEN);
                        makeupManager.setBeautyParams(smooth, whiten);
                    }

                    makeupManager.renderDefaultFace(0);
                    return;
                }

            } else if (seniorFragment != null) {
                // When the part panel repositions for the selected part, the part list follows and
                // nothing else runs; with no selected part the function panel is shown instead.
                boolean reposition = seniorFragment.applyPartEntity(selectedPart);
                if (reposition) {
                    partSwitchView.setPartId(selectedPart.getId());
                    return;
                } else if (selectedPart == null) {
                    showFunctionFragment();
                }
            }
            if (makeupManager != null) {
                makeupManager.clearPendingMakeups();
            }
            // Store special value -1 is written before the visible panels refresh their state.
            FaceMakeupStore.getInstance().setSpecialValue(-1L);
            if (seniorFragment != null && seniorFragment.isVisible()) {
                seniorFragment.applySelection(partSwitchView.getCurrentPartId());
            }
            if (functionFragment != null && functionFragment.isVisible()) {
                functionFragment.refreshState();
                functionFragment.setSelectionEnabled(false);
            }
        }

    }
}
