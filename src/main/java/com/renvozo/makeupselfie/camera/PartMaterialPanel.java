/*
 * Drives the camera's part-makeup panel. It hosts a MaterialFragment for picking per-part
 * materials and saved combinations, a secondary list of lip-type or blush shades, an alpha seek
 * bar, and save and delete controls. Each user choice is written into the single
 * partMaterialSelection instance, which is then handed to the owner through
 * PartMaterialPanelListener.onMakeupChanged, while makeupStatsRecorder mirrors the same choices
 * for statistics. selectedPart and selectedConcrete hold the part and combination currently in
 * focus, and the collect button's selected flag decides whether a tap saves or deletes. initViews
 * must run before any method that touches views or the fragment; updatePreviewRatio and
 * onPreviewRatioChanged restyle and resize the panel for the preview ratio.
 */
package com.renvozo.makeupselfie.camera;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.library.util.res.ResourceDirs;
import com.renvozo.makeupcamera.util.CamProperty;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.base.BaseFragment;
import com.renvozo.makeupcore.bean.CustomMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupConcreteConfig;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.modular.extra.ThemeMakeupExtra;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.util.ChecksumUtil;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupcore.widget.IconFontView;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupeditor.configuration.MouthType;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.material.download.MaterialDownloadTask;
import com.renvozo.makeupeditor.material.thememakeup.holder.EmptyHolder;
import com.renvozo.makeupeditor.theme.repo.ThemeMakeupConfigRepo;
import com.renvozo.makeupeditor.theme.repo.MaterialRepository;
import com.renvozo.makeupselfie.R;
import com.renvozo.makeupselfie.camera.customconcrete.CustomConcreteFactory;
import com.renvozo.makeupselfie.camera.customconcrete.CustomConcreteManager;
import com.renvozo.makeupselfie.camera.customconcrete.CustomConcreteStatistics;
import com.renvozo.makeupselfie.camera.material.MaterialFragment;
import com.renvozo.makeupselfie.camera.material.MaterialManager;
import com.renvozo.makeupselfie.camera.material.PartMaterialCallback;
import com.renvozo.makeupselfie.camera.material.SelfieMaterialPanel;
import com.renvozo.makeupselfie.camera.material.model.MaterialSelection;
import com.renvozo.makeupselfie.camera.material.model.SelfieAdditionalPart;
import com.renvozo.makeupselfie.camera.material.model.SelfieMaterialManager;
import com.renvozo.makeupselfie.camera.material.model.SelfiePart;
import com.renvozo.makeupselfie.camera.material.widget.MaterialNameEditText;
import com.renvozo.makeupselfie.camera.state.MakeupStateHolder;
import com.renvozo.makeupselfie.camera.statistics.MaterialClickCounter;
import com.renvozo.makeupselfie.camera.statistics.SelectionHolder;
import com.renvozo.makeupselfie.camera.statistics.SelfieEventTracker;
import com.renvozo.makeupselfie.camera.statistics.SelfieViewAdjustHeightHelper;
import com.renvozo.makeupselfie.custommakeup.CustomMakeupRepository;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 部位材质面板, 维护各部位面板相关逻辑, 此类对part和material计数{@link com.renvozo.makeupselfie.camera.statistics.MaterialClickCounter}
 */
public class PartMaterialPanel {

    private static final String TAG = "Debug_" + PartMaterialPanel.class.getSimpleName();
    /** 面板根布局 */
    private ViewGroup partPanelLayout;
    /** 面板背景 */
    private ViewGroup materialMaskLayout;
    /** 面板回调 */
    private PartMaterialPanelListener panelListener;
    /** 透明度条 */
    private SeekBar alphaSeekBar;
    /** 透明度文本 */
    private TextView alphaValueText;
    /** 收藏文字 */
    private TextView collectMakeupText;
    /** 收藏图标 */
    private IconFontView collectMakeupIcon;
    /** 唇彩/腮红色号列表 */
    private RecyclerView additionalMaterialRecycler;
    /** 唇彩/腮红色号适配器 */
    private SelfieMaterialPanel additionalMaterialAdapter;
    /** 部位材质面板 */
    private MaterialFragment materialFragment;
    /** 用户选中的部位妆容 */
    private SelfiePart selectedPart;
    /** 用户选中的部位色号 */
    private SelfieMaterialManager partMaterialSelection = new SelfieMaterialManager();
    /** 计数部位使用情况 */
    private MakeupStateHolder makeupStatsRecorder = new MakeupStateHolder();
    /** 根据比例调整部位面板 */
    private SelfieViewAdjustHeightHelper previewLayoutCalculator = new SelfieViewAdjustHeightHelper();
    /** 用户选中的收藏组合 */
    private CustomMakeupConcrete selectedConcrete;
    private Activity activity;
    /** 保存妆容对话框 */
    private CommonAlertDialog saveDialog;
    /** 删除妆容对话框 */
    private CommonAlertDialog deleteDialog;
    /** 动画 */
    private Animation slideInAnimation;
    private Animation slideOutAnimation;

    /**
     * Both slide animations are loaded once and reused by every show and hide call. View fields
     * stay null until initViews runs, so no view-touching method may be called before it.
     */
    PartMaterialPanel(@NonNull Activity activity, @NonNull PartMaterialPanelListener listener) {
        this.activity = activity;
        this.panelListener = listener;
        slideInAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_bottom_in);
        slideOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_bottom_out);
    }

    /**
     * selectedConcrete is only assigned here, so the collect text's selected flag always matches
     * whether a saved combination is applied. collectClickListener reads that flag to choose the
     * delete path over the save path.
     */
    private void setSelectedConcrete(CustomMakeupConcrete customMakeupConcrete) {
        this.selectedConcrete = customMakeupConcrete;
        collectMakeupText.setSelected(selectedConcrete != null);
    }

    /**
     * 应用收藏妆容
     * @param customConcrete 收藏妆容
     * @param updatePart 部位是否更新色号
     */
    private void applyConcrete(CustomMakeupConcrete customConcrete, boolean updatePart) {
        // The fragment highlights and the shade choices are rebuilt from the combination first, so
        // the alpha bar refresh that follows reads the part state left by that rebuild.
        applyConcreteConfigs(customConcrete);
        updateAlphaBarForPart();
        setSelectedConcrete(customConcrete);
        // Passing false switches the button to delete mode, because the applied combination
        // already exists in storage.
        updateCollectButtonText(false);
        setCollectButtonVisible(true);
        // saveCustomConcrete passes updatePart false, since the makeup on screen already matches
        // the new combination, and onConcreteSelected passes true; only the true case notifies the
        // listener below.
        partMaterialSelection.applyConcrete(customConcrete, !updatePart);
        makeupStatsRecorder.setCustomMakeup(customConcrete);
        if (updatePart) {
            panelListener.onMakeupChanged(partMaterialSelection);
        }
    }

    /**
     * 更新部位色号选择
     * @param currentConfig 部位色号配置
     * @param themeMakeupMaterial 色号
     * @param partPosition 部位
     */
    private void updatePartMaterialSelectedState2(ThemeMakeupConcreteConfig currentConfig,
                                                  ThemeMakeupMaterial themeMakeupMaterial,
                                                  PartPosition partPosition) {
        materialFragment.selectMaterial(partPosition, themeMakeupMaterial);
        // When the position belongs to a lip-type or blush-shade part, that part's selected
        // wrapper is rebuilt from the config so the shade list shows the combination's choice;
        // other positions only get the fragment highlight above.
        SelfieAdditionalPart currentAdditionalPart = SelfieAdditionalPart.getByPartPosition(partPosition);
        if (currentAdditionalPart != null) {
            MaterialSelection selection;
            if (currentAdditionalPart == SelfieAdditionalPart.MOUTH_TYPE) {
                // For the mouth-type part the choice is the config's mouth type rather than a
                // material, so the wrapper is built from MouthType.get instead of from
                // themeMakeupMaterial.
                MouthType mouthType = MouthType.get(currentConfig.getMouthType());
                selection = MaterialSelection.createFromMouthType(mouthType);
                Debug.log(TAG, "updatePartMaterialSelectedState()..." + currentAdditionalPart
                        + " select " + mouthType);
            } else {
                selection = MaterialSelection.createFromMaterial(themeMakeupMaterial);
                Debug.log(TAG, "updatePartMaterialSelectedState()..." + currentAdditionalPart
                        + " select material=" + themeMakeupMaterial.getMaterialId());
            }
            currentAdditionalPart.setSelectedMaterialWrapper(selection);
        }
    }

    /**
     * 色号选中是操作
     * @param part 唇彩或腮红
     */
    private void applyAdditionalPart(SelfieAdditionalPart part) {
        // Picking a shade changes the makeup, so any applied combination is dropped and the button
        // is put back in save mode before the new state is published.
        resetSelectionAndFragment();
        updateCollectButtonText(true);
        setCollectButtonVisible(true);
        // The mouth type is stored as a type on the selection and on the stats recorder, while
        // blush and other shades are stored as a material at the additional part's position.
        if (part == SelfieAdditionalPart.MOUTH_TYPE) {
            MouthType mouthType = part.getSelectedMaterialWrapper().getMouthType();
            partMaterialSelection.setMouthType(mouthType);
            makeupStatsRecorder.setMouthType(mouthType);
        } else {
            partMaterialSelection.putMaterial(part.getPartPosition(),
                    part.getSelectedMaterialWrapper().getMaterial());
            // 腮红 + 唇彩使用情况统计
            makeupStatsRecorder.putAdditionalMaterial(part, part.getSelectedMaterialWrapper().getMaterial());
        }
        // 色号切换
        panelListener.onMakeupChanged(partMaterialSelection);
    }

    /**
     * 选择材质妆
     * @param selectedPart 当前部位
     * @param themeMakeupMaterial 色号
     * @param directUpdate 更新色号是否要更新显示 (如: 设置透明度)
     */
    private void selectMaterialToMakeup2(SelfiePart selectedPart, ThemeMakeupMaterial themeMakeupMaterial, boolean directUpdate) {
        // Any material change leaves a saved combination, so the concrete selection is cleared
        // before the new material is recorded.
        resetSelectionAndFragment();
        // directUpdate is true only from the alpha seek bar; refreshing the bar there would call
        // setProgress with the stored alpha in the middle of a drag.
        if (!directUpdate) {
            updateAlphaBarForPart();
        }
        // The main part's material is always recorded first; the branch below only decides what
        // goes into the additional part's position.
        partMaterialSelection.putMaterial(selectedPart.getPartPosition(), themeMakeupMaterial);
        // Three cases follow: a no-effect material clears the shade and writes that same material
        // to the shade position, a missing shade is chosen automatically, and an existing shade
        // choice is kept untouched.
        if (selectedPart.containsAdditionalPart()) {
            SelfieAdditionalPart additionalPart = selectedPart.getAdditionalPart();
            ThemeMakeupMaterial selectAdditionalMaterial = null;
            if (MaterialManager.isNoEffect(themeMakeupMaterial)) {
                // 无动效, 无唇彩和腮红色号
                additionalPart.setSelectedMaterialWrapper(null);
                // Writing the no-effect material to the shade position as well keeps the shade off
                // together with its part.
                partMaterialSelection.putMaterial(additionalPart.getPartPosition(), themeMakeupMaterial);
            } else if (additionalPart.getSelectedMaterialWrapper() == null) {
                // 尚未选择唇彩色号或腮红色号
                if (additionalPart != SelfieAdditionalPart.MOUTH_TYPE) {
                    // 选择第一个已下载的色号
                    for (MaterialSelection wrapper : additionalPart.getAdditionalMaterialWrappers()) {
                        // Wrappers are walked in list order: an empty-config wrapper stops the
                        // search at once and the first fully downloaded material wins. For
                        // example, with wrappers A (INIT), B (FINISH), C (FINISH) the loop picks
                        // B; if the first wrapper is the empty one, nothing is picked.
                        ThemeMakeupMaterial material = wrapper.getMaterial();
                        // 无色号配置
                        if (MaterialManager.getInstance().isEmptyWrapper(wrapper)) {
                            break;
                        }
                        // 第一个已下载选用
                        if (DownloadStates.getDownloadState(material) == DownloadState.FINISH) {
                            selectAdditionalMaterial = material;
                            additionalPart.setSelectedMaterialWrapper(wrapper);
                            Debug.log(TAG, "selectMaterialToMakeup()..." + selectedPart
                                    + " auto select " + additionalPart + " material=" + material.getMaterialId());
                            break;
                        }
                    }
                    // 有可用色号时才更新
                    if (selectAdditionalMaterial != null) {
                        // When no downloaded shade was found, the wrapper stays null and the shade
                        // position keeps whatever value the selection already held.
                        partMaterialSelection.putMaterial(additionalPart.getPartPosition(), selectAdditionalMaterial);
                    }
                } else {
                    // 唇彩选择第一个
                    SelfieAdditionalPart mouthPart = SelfieAdditionalPart.MOUTH_TYPE;
                    // Lip types have no download step, so the first wrapper is used directly; this
                    // requires the MOUTH_TYPE wrapper list to be non-empty, otherwise get(0)
                    // throws IndexOutOfBoundsException.
                    MaterialSelection wrapper = mouthPart.getAdditionalMaterialWrappers().get(0);
                    mouthPart.setSelectedMaterialWrapper(wrapper);
                    partMaterialSelection.setMouthType(wrapper.getMouthType());
                    Debug.log(TAG, "selectMaterialToMakeup()..." + selectedPart
                            + " auto select " + additionalPart + " mouthType=" + wrapper.getMouthType());
                }
            }
        }
        // The seek bar path skips this notification because it reports the change through
        // onAlphaChanged instead.
        if (!directUpdate) {
            panelListener.onMakeupChanged(partMaterialSelection);
        }
    }

    /**
     * 保存收藏妆容
     * @param concreteName 收藏组合名称
     */
    private void saveCustomConcrete(String concreteName) {
        // The combination is built from the current selection under the given name; a null result
        // from the factory leaves the panel unchanged and shows no toast.
        SelfieMaterialManager materialManagerManager = getPartMaterialSelection();
        CustomMakeupConcrete concrete = new CustomConcreteFactory(materialManagerManager)
                .createConcrete(concreteName);
        if (concrete != null) {
            // The new combination is added before the limit check, so isCollectLimitReached
            // already counts it and the warning toast replaces the success toast on the save that
            // reaches the limit.
            materialFragment.addConcrete(concrete);
            if (materialFragment.isCollectLimitReached()) {
                ToastUtil.show(R.string.selfie_makeup_collect_reach_limit_tip);
            } else {
                ToastUtil.show(R.string.selfie_custom_concrete_success_tip);
            }
            // Applied with updatePart false: the screen already shows this makeup, so only the
            // highlights, the delete button and the bound combination change, with no extra
            // onMakeupChanged.
            applyConcrete(concrete, false);
        }
    }

    /** 更新透明度条 */
    private void updateAlphaBar(boolean visible, int progress) {
        // Text and bar always share one visibility. Progress is only written when shown, so a
        // hidden bar keeps its previous progress.
        int visibility = visible ? View.VISIBLE : View.GONE;
        alphaValueText.setVisibility(visibility);
        alphaSeekBar.setVisibility(visibility);
        if (visible) {
            // setProgress triggers onProgressChanged with fromUser false, which only updates the
            // value text and does not touch the makeup.
            alphaSeekBar.setProgress(progress);
        }
    }

    /** 更新透明度条样式 */
    private void updateAlphaBarStyle(CamProperty.PreviewRatio ratio) {
        // The isShifted flag of the current ratio's parameters chooses between the dark drawables
        // with black text and the light drawables with white text.
        if (!previewLayoutCalculator.getRatioParam(ratio).isShifted()) {
            alphaSeekBar.setProgressDrawable(alphaSeekBar.getResources().getDrawable(
                    R.drawable.common_makeup_alpha_sb_black_bg));
            alphaSeekBar.setThumb(alphaSeekBar.getResources().getDrawable(
                    R.drawable.common_makeup_alpha_sb_thumb_black_sel));
            alphaValueText.setTextColor(Color.BLACK);
        } else {
            alphaSeekBar.setProgressDrawable(alphaSeekBar.getResources().getDrawable(
                    R.drawable.common_makeup_alpha_sb_bg));
            alphaSeekBar.setThumb(alphaSeekBar.getResources().getDrawable(
                    R.drawable.common_makeup_alpha_sb_thumb_sel));
            alphaValueText.setTextColor(Color.WHITE);
        }
    }

    /** 应用收藏组合色号 */
    private void applyConcreteConfigs(CustomMakeupConcrete concrete) {
        // All fragment highlights are cleared first, so parts that are not in the combination do
        // not stay selected from the previous state.
        materialFragment.clearSelection(false);
        for (ThemeMakeupConcreteConfig config : concrete.getConfigList()) {
            ThemeMakeupMaterial themeMakeupMaterial = config.getThemeMakeupMaterial();
            // Each config's material carries a native position, which
            // PartPosition.getByNativeValue maps back to the part whose highlight and shade are
            // updated.
            int nativePosition = themeMakeupMaterial.getNativePosition();
            PartPosition partPosition = PartPosition.getByNativeValue(nativePosition);
            updatePartMaterialSelectedState2(config, themeMakeupMaterial, partPosition);
        }
    }

    /**
     * 选择无色号, 注意无动效下腮红色号也选择无
     * @param partsList 需清除的部位
     */
    private void cleanMakeupParts(List<PartPosition> partsList) {
        // Every position in partsList receives the shared empty material. An empty list still
        // drops the applied combination, restores save mode and notifies the listener.
        updateAlphaBarForPart();
        resetSelectionAndFragment();
        updateCollectButtonText(true);
        setCollectButtonVisible(true);
        for (PartPosition partPosition : partsList) {
            partMaterialSelection.putMaterial(partPosition, MaterialManager.getInstance().getEmptyMaterial());
        }
        panelListener.onMakeupChanged(partMaterialSelection);
    }

    /** 更新部位面板位置及高度 */
    private void updatePanelHeight(CamProperty.PreviewRatio ratio) {
        SelfieViewAdjustHeightHelper.RatioParam ratioParam = previewLayoutCalculator.getRatioParam(ratio);
        ViewGroup.LayoutParams maskLayoutParams = materialMaskLayout.getLayoutParams();
        // The layout params are only reassigned when the height actually differs from the ratio's
        // top value, since setLayoutParams requests a new layout pass each time.
        if (maskLayoutParams.height != ratioParam.getTop()) {
            maskLayoutParams.height = ratioParam.getTop();
            materialMaskLayout.setLayoutParams(maskLayoutParams);
        }
    }

    /**
     * 更换收藏按钮文案及样式
     * @param collect true: 收藏, 否则: 删除
     */
    private void updateCollectButtonText(boolean collect) {
        // Text and icon are swapped together, so the label and glyph always describe the same
        // action.
        if (collect) {
            collectMakeupText.setText(ResourceDirs.getString(R.string.selfie_makeup_collect_material));
            collectMakeupIcon.setText(ResourceDirs.getString(R.string.icon_selfie_part_material_collect));
        } else {
            collectMakeupText.setText(ResourceDirs.getString(R.string.selfie_makeup_delete_material));
            collectMakeupIcon.setText(ResourceDirs.getString(R.string.icon_selfie_part_material_delete));
        }
    }

    /**
     * 设置部位面板收藏按钮显示或隐藏
     * @param visible 可见性
     */
    private void setCollectButtonVisible(boolean visible) {
        // Text and icon are always toggled as a pair, so the button never shows only half of
        // itself.
        if (visible) {
            collectMakeupText.setVisibility(View.VISIBLE);
            collectMakeupIcon.setVisibility(View.VISIBLE);
        } else {
            collectMakeupText.setVisibility(View.GONE);
            collectMakeupIcon.setVisibility(View.GONE);
        }
    }

    /** 显示删除对话框 */
    private void showDeleteDialog() {
        // Without an attached activity there is no context for the dialog, so nothing is shown.
        FragmentActivity activity = materialFragment.getActivity();
        if (activity != null) {
            // The dialog is cached, but collectClickListener sets deleteDialog to null before each
            // call, so it is rebuilt and captures the combination selected at that moment.
            if (deleteDialog == null) {
                // A final copy is needed for the inner classes; it also keeps the concrete to
                // delete available after setSelectedConcrete(null) clears the field in onClick.
                final CustomMakeupConcrete concrete = selectedConcrete;
                deleteDialog = new CommonAlertDialog.Builder(activity)
                        .setCancelable(false)
                        .setMessageRes(R.string.selfie_makeup_delete_dialog_message)
                        .setPositiveButton(R.string.selfie_makeup_delete_dialog_positive, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The panel state is reset right away in the click handler; only
                                // the storage deletion is handed to the Runnable below.
                                setSelectedConcrete(null);
                                updateCollectButtonText(true);
                                setCollectButtonVisible(true);

                                // The fragment's combination highlight is cleared at once so the
                                // list no longer marks the combination being deleted.
                                materialFragment.clearConcreteSelection();

                                // 彻底删除耗时
                                AsyncRunner.execute(new Runnable() {
                                    // The Runnable given to AsyncRunner reads only the captured
                                    // concrete, never the panel's fields, which may change after
                                    // the dialog closes.
                                    @Override
                                    public void run() {
                                        // 删除收藏组合色号
                                        CustomMakeupRepository.delete2(concrete);
                                        // The combination's stored configs are removed by its id
                                        // after the combination record itself.
                                        ThemeMakeupConfigRepo.deleteByConcreteId(concrete.getConcreteId());
                                        // EmptyHolder is posted on the default EventBus only after
                                        // both deletions, so subscribers refresh against storage
                                        // that no longer holds the combination.
                                        EventBus.getDefault().post(new EmptyHolder());
                                    }
                                });
                            }
                        }).setNegativeButton(R.string.cancel, null).create();
            }
            deleteDialog.show();
        }
    }

    /** 显示保存对话框 */
    private void showSaveDialog() {
        // Like the delete dialog, this one is rebuilt whenever collectClickListener clears
        // saveDialog, so the suggested name reflects the current list of saved combinations.
        if (saveDialog == null) {
            FragmentActivity activity = materialFragment.getActivity();
            View customView = LayoutInflater.from(activity).inflate(R.layout.selfie_custom_concrete_name_dialog_input, null);
            final MaterialNameEditText nameEditText = customView.findViewById(R.id.name_et);
            // The generated name is shown as the hint, which makes a ready suggestion visible in
            // the empty field.
            nameEditText.setHint(generateConcreteName());
            DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The positive button is created with a false third argument and dismiss is
                    // called only on success, so an empty or duplicate name shows a toast and
                    // keeps the dialog open for another try.
                    String name = nameEditText.getNameText();
                    if (TextUtils.isEmpty(name)) {
                        // 名称为空
                        ToastUtil.show(R.string.selfie_custom_concrete_name_dialog_title);
                    } else if (CustomMakeupRepository.findByKey(name) != null) {
                        // 重名
                        ToastUtil.show(ResourceDirs.getString(R.string.selfie_makeup_collect_exist));
                    } else {
                        // 保存
                        dialog.dismiss();
                        // Acceptance is logged as true here, and cancellation as false in the
                        // cancel listener, so each popup gets a result entry.
                        CustomConcreteStatistics.logNamePopup(true);
                        saveCustomConcrete(name);
                    }
                }
            };
            saveDialog = new CommonAlertDialog.Builder(activity).setCancelable(false)
                    .setTitleRes(R.string.selfie_makeup_save_title)
                    .setCustomView(customView)
                    .setPositiveButton(R.string.selfie_makeup_save_dialog_positive, positiveClickListener, false)
                    .setNegativeButton(R.string.cancel, null)
                    .create();
            saveDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    CustomConcreteStatistics.logNamePopup(false);
                }
            });
        }
        saveDialog.show();
    }

    /** 生成收藏组合名称 */
    private String generateConcreteName() {
        // The suggestion is one more than the largest numeric name. Names "01", "abc" and "07"
        // parse to 1, 0 and 7, because unparsable names fall back to 0; the largest is 7, so the
        // result is "08". An empty list gives "01".
        List<CustomMakeupConcrete> concreteList = CustomConcreteManager.getInstance().getConcreteList();
        if (ListUtils.isEmpty(concreteList)) {
            return "01";
        }
        String name = null;
        int[] nums = new int[concreteList.size()];
        int i = 0;
        for (CustomMakeupConcrete concrete : concreteList) {
            nums[i] = ChecksumUtil.parseInt(concrete.getName(), 0);
            i++;
        }
        int len = nums.length;
        // An in-place bubble sort in ascending order; only the last element is used afterwards, so
        // this serves to find the maximum.
        for (int j = 0; j < len - 1; j++) {
            for (int k = 0; k < len - j - 1; k++) {
                if (nums[k] > nums[k + 1]) {
                    int temp = nums[k + 1];
                    nums[k + 1] = nums[k];
                    nums[k] = temp;
                }
            }
        }
        int lastNum = nums[len - 1];
        ++lastNum;
        // Single-digit results get a leading zero so suggestions read "01" through "09"; from 10
        // on the plain number is used.
        if (lastNum < 10) {
            name = "0" + lastNum;
        } else {
            name = String.valueOf(lastNum);
        }
        return name;
    }

    /** 创建透明度条拖动监听 */
    private SeekBar.OnSeekBarChangeListener createAlphaSeekListener() {
        // The value text follows every progress change, including programmatic ones, but only user
        // drags change the makeup.
        return new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                String progressTxt = progress + "";
                alphaValueText.setText(progressTxt);
                if (fromUser) {
                    // selectedPart is non-null here because the bar is only made visible by
                    // updateAlphaBarForPart after it found a selected part.
                    PartPosition selectPosition = selectedPart.getPartPosition();
                    // The same material is recorded again with directUpdate true, which drops any
                    // applied combination without resetting the bar or sending onMakeupChanged.
                    selectMaterialToMakeup2(selectedPart, selectedPart.getSelectedMaterial(), true);
                    updateCollectButtonText(true);
                    setCollectButtonVisible(true);
                    makeupStatsRecorder.setAlpha(selectPosition, progress);
                    // 腮红色号透明度 ==> 腮红部位透明度
                    if (selectPosition == PartPosition.BLUSHER_COLOR) {
                        // A blush shade's alpha is reported as the blusher part's alpha, so the
                        // owner applies it to the whole blush.
                        selectPosition = PartPosition.BLUSHER;
                    }
                    panelListener.onAlphaChanged(selectPosition, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Starting a drag clears SelectionHolder, just as a confirmed shade choice does.
                SelectionHolder.getInstance().clear();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The final progress is stored on the material and persisted once when the drag
                // ends rather than on every step, then the adjustment is reported with the part
                // and material.
                ThemeMakeupMaterial material = selectedPart.getSelectedMaterial();
                material.setUserRealTimeAlpha(seekBar.getProgress());
                MaterialRepository.update(material);
                // stat
                SelfieEventTracker.AdjustButtonStats.reportAdjustButtonClick(null, selectedPart.getPartPosition(), selectedPart.getSelectedMaterial());
            }
        };
    }

    /** 创建部位色号面板监听 */
    private PartMaterialCallback createMaterialListener() {
        return new PartMaterialCallback() {
            @Override
            public void onPanelClosed() {
                panelListener.onPanelClosed();
            }

            @Override
            public void onPanelOpened() {
                panelListener.onPanelOpened();
            }

            @Override
            public void onPartSelected(SelfiePart part) {
                // Switching part focus does not change the makeup: the shade list is hidden and
                // the alpha bar is redrawn for the new part.
                selectedPart = part;
                hideAdditionalRecycler();
                updateAlphaBarForPart();
            }

            @Override
            public void onMaterialSelected(@NonNull SelfiePart part, @NonNull ThemeMakeupMaterial material) {
                // selectedPart must be set before selectMaterialToMakeup2 because that method's
                // alpha refresh reads the field.
                selectedPart = part;
                // stat
                SelfieEventTracker.MakeupUseStats.reportMakeupUse(part, String.valueOf(material.getMaterialId()));

                // A positive material id counts as a real use of the part; ids of zero or below
                // are reported as a part clear instead.
                if (material.getMaterialId() > 0) {
                    MaterialClickCounter.getInstance().countPartUse(part);
                } else {
                    SelfieEventTracker.PartClearClickStats.reportPartClearClick();
                }
                hideAdditionalRecycler();
                selectMaterialToMakeup2(part, material, false);
                makeupStatsRecorder.applyMaterial(part, material);
                // Choosing the empty material hides the collect button only when no part in the
                // selection still holds makeup; every branch leaves the button in save mode.
                if (MaterialManager.getInstance().isEmptyMaterial(material)) {
                    // 部位妆容选择无
                    if (!hasUsableMakeup()) {
                        updateCollectButtonText(true);
                        setCollectButtonVisible(false);
                    } else {
                        updateCollectButtonText(true);
                        setCollectButtonVisible(true);
                    }
                } else {
                    updateCollectButtonText(true);
                    setCollectButtonVisible(true);
                }
            }

            @Override
            public void onSelectedMaterialClicked(SelfiePart part, ThemeMakeupMaterial material) {
                // 部位含色号并且当前选中色号非无
                if (part.containsAdditionalPart() && !MaterialManager.isNoEffect(material)) {
                    // 唇彩或腮红色号列表未显示
                    if (additionalMaterialRecycler.getVisibility() == View.GONE) {
                        // The shade list and the alpha bar take turns: opening the list hides the
                        // bar, and since visible is false the progress of 0 is never applied.
                        updateAlphaBar(false, 0);
                        additionalMaterialRecycler.setVisibility(View.VISIBLE);
                        SelfieAdditionalPart additionalPart = part.getAdditionalPart();
                        // The adapter is pointed at this part's additional part each time the list
                        // opens, so it always shows the shades of the tapped part.
                        additionalMaterialAdapter.setPart(additionalPart);
                    } else {
                        // A second tap on the selected material closes the list and brings the
                        // alpha bar back when the part supports it.
                        hideAdditionalRecycler();
                        updateAlphaBarForPart();
                    }
                }
            }

            @Override
            public void onConcreteSelected(@NonNull SelfiePart selectedPart, @NonNull CustomMakeupConcrete customConcrete) {
                // The parameter shadows the field, so the outer instance is named explicitly.
                PartMaterialPanel.this.selectedPart = selectedPart;
                // updatePart is true so the combination's makeup is pushed to the listener.
                applyConcrete(customConcrete, true);
            }

            @Override
            public void onConcreteDeselected() {
                // Deselecting keeps the current makeup; only the link to the combination is
                // dropped and the button returns to save mode.
                setSelectedConcrete(null);
                updateCollectButtonText(true);
                setCollectButtonVisible(true);
            }

            @Override
            public void onClearMakeup() {
                // clearMakeupSelection does nothing when no makeup is applied, but SelectionHolder
                // is cleared in both cases.
                clearMakeupSelection();
                SelectionHolder.getInstance().clear();
            }

            @Override
            public void onPartsCleaned(List<PartPosition> partList) {
                cleanMakeupParts(partList);
            }
        };
    }

    /** 创建唇彩或腮红色号点击监听 */
    private BaseListAdapter.OnItemClickListener createAdditionalClickListener() {
        return new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps that isQuickRepeat(300) reports as quick repeats are ignored, so one
                // gesture does not start two downloads or apply twice.
                if (BaseFragment.isQuickRepeat(300)) {
                    return;
                }
                // A position with no wrapper in the adapter is ignored.
                MaterialSelection wrapper = additionalMaterialAdapter.getMaterial(position);
                if (wrapper == null) {
                    return;
                }
                final ThemeMakeupMaterial material = wrapper.getMaterial();
                // Wrappers without a material skip the download check and go straight to
                // selection.
                if (material != null) {
                    DownloadState state = DownloadStates.getDownloadState(material);
                    switch (state) {
                        // A shade still downloading ignores the tap; a shade never downloaded
                        // starts a download and is remembered in SelectionHolder; every other
                        // state falls through to normal selection below.
                        case DOWNLOADING:
                            return;
                        case INIT: {
                            if (!NetworkUtil.isNetworkAvailable(BaseApplication.getApplication())) {
                                // Without a network the download is not started and the tap only
                                // shows an error toast.
                                ToastUtil.show(R.string.net_error_content);
                                return;
                            } else {
                                new MaterialDownloadTask(material).start();
                                SelectionHolder.getInstance().setMaterial(wrapper.getMaterial());
                                return;
                            }
                        }
                    }
                }

                // Tapping the shade that is already selected changes nothing.
                if (wrapper.equals(additionalMaterialAdapter.getSelectedMaterial())) {
                    return;
                }

                SelectionHolder.getInstance().clear();
                SelfieAdditionalPart additionalPart = selectedPart.getAdditionalPart();
                // The wrapper is stored on the additional part and in the adapter before
                // applyAdditionalPart, which reads the part's selected wrapper.
                additionalPart.setSelectedMaterialWrapper(wrapper);
                additionalMaterialAdapter.setSelectedMaterial(wrapper);
                applyAdditionalPart(additionalPart);
            }
        };
    }

    /** 创建唇彩或腮红色号选中监听 */
    private SelfieMaterialPanel.OnMaterialSelectedListener createAdditionalMaterialListener() {
        return new SelfieMaterialPanel.OnMaterialSelectedListener() {
            @Override
            public void onMaterialSelected(MaterialSelection wrapper) {
                // Selections reported by the adapter itself take this shorter path, with no repeat
                // guard and no download check, and applying the current shade again is ignored.
                if (wrapper == null || (wrapper.equals(additionalMaterialAdapter.getSelectedMaterial()))) {
                    return;
                }
                SelfieAdditionalPart additionalPart = selectedPart.getAdditionalPart();
                additionalPart.setSelectedMaterialWrapper(wrapper);
                additionalMaterialAdapter.setSelectedMaterial(wrapper);
                applyAdditionalPart(additionalPart);
            }
        };
    }

    /** 部位色号改变时透明度条要更新 */
    private void updateAlphaBarForPart() {
        // The bar is hidden when no part is focused, the part has no alpha, its material is the
        // no-effect one, or it holds no usable material; the null check comes first so the later
        // calls never see a null part.
        boolean hasNoAlphaPart = (selectedPart == null
                || !selectedPart.supportAlpha()
                // 无动效
                || MaterialManager.isNoEffect(selectedPart.getSelectedMaterial())
                || !selectedPart.containsUsableSelectedMaterial());
        if (hasNoAlphaPart) {
            updateAlphaBar(false, 0);
        } else {
            // Showing the bar also hides the shade list, keeping the two mutually exclusive.
            updateAlphaBar(true, selectedPart.getSelectedMaterial().getAlphaForRealTimeMakeup());
            hideAdditionalRecycler();
        }
    }

    /** 隐藏唇彩或腮红色号 */
    private void hideAdditionalRecycler() {
        additionalMaterialRecycler.setVisibility(View.GONE);
    }

    void refresh() {
        // Before initViews there is no fragment, so the call is skipped.
        if (materialFragment != null) {
            materialFragment.refresh();
        }
    }

    void updatePreviewRatio(int cameraTop, CamProperty.PreviewRatio ratio) {
        // Ratio parameters are recomputed from cameraTop and the three bottom-panel dimensions, so
        // the style and height updates that follow read values for this camera position.
        previewLayoutCalculator.determineRatioParam2(cameraTop,
                ResourceDirs.getResources().getDimensionPixelSize(R.dimen.selfie_camera_bottom_panel_height),
                ResourceDirs.getResources().getDimensionPixelSize(R.dimen.selfie_camera_bottom_sb_height),
                ResourceDirs.getResources().getDimensionPixelSize(R.dimen.selfie_camera_bottom_sb_bottom)
        );
        updateAlphaBarStyle(ratio);
        updatePanelHeight(ratio);
    }

    /** 初始化成员 */
    void initViews(View container, FragmentManager manager, ThemeMakeupExtra extra) {
        // The stub is inflated first; every view looked up below lives in its layout.
        ViewStub vs = container.findViewById(R.id.camera_part_material_panel_vs);
        vs.setVisibility(View.VISIBLE);
        partPanelLayout = container.findViewById(R.id.part_material_panel_rl);
        materialMaskLayout = container.findViewById(R.id.part_material_mask_ll);

        TextView cancelText = container.findViewById(R.id.part_clean_makeup_tv);
        cancelText.setOnClickListener(cleanClickListener);

        collectMakeupText = container.findViewById(R.id.part_collect_makeup_tv);
        // Text and icon share one listener, so both react the same way.
        collectMakeupText.setOnClickListener(collectClickListener);

        collectMakeupIcon = container.findViewById(R.id.part_collect_makeup_ifv);
        collectMakeupIcon.setOnClickListener(collectClickListener);

        alphaSeekBar = container.findViewById(R.id.part_material_alpha_sb);
        alphaSeekBar.setOnSeekBarChangeListener(createAlphaSeekListener());

        alphaValueText = container.findViewById(R.id.part_material_alpha_tv);

        String tag = MaterialFragment.class.getName();
        // An existing fragment found by its class-name tag is reused, which avoids adding a second
        // copy after the activity is recreated; commitAllowingStateLoss lets the add proceed even
        // after state was saved.
        materialFragment = (MaterialFragment) manager.findFragmentByTag(tag);
        if (materialFragment == null) {
            materialFragment = MaterialFragment.newInstance(extra);
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.part_material_frag_fl, materialFragment, tag);
            transaction.commitAllowingStateLoss();
        }
        // The callback is set on both a reused and a new fragment, so material events always reach
        // this panel.
        materialFragment.setCallback(createMaterialListener());

        additionalMaterialRecycler = container.findViewById(R.id.additional_material_rv);
        // The adapter wraps the shade list; its click listener handles downloads and repeat taps,
        // while its selection listener handles direct selections.
        additionalMaterialAdapter = new SelfieMaterialPanel(additionalMaterialRecycler);
        additionalMaterialAdapter.setItemListener(createAdditionalClickListener());
        additionalMaterialAdapter.setListener(createAdditionalMaterialListener());
        // No part is selected yet, so this hides the alpha bar at start.
        updateAlphaBarForPart();
    }

    void onPreviewRatioChanged(CamProperty.PreviewRatio ratio) {
        // Full screen uses the black50 mask, every other ratio uses color_8c8c8c; unlike
        // updatePreviewRatio, the ratio parameters are not recomputed here.
        switch (ratio) {
            case FULL_SCREEN:
                materialMaskLayout.setBackgroundResource(R.color.black50);
                break;
            default:
                materialMaskLayout.setBackgroundResource(R.color.color_8c8c8c);
                break;
        }
        updateAlphaBarStyle(ratio);
        updatePanelHeight(ratio);
    }

    void updateExtra(ThemeMakeupExtra extra) {
        // Before initViews there is no fragment to update, so the call is skipped.
        if (materialFragment != null) {
            materialFragment.updateExtra(extra);
        }
    }

    void applyMaterials(List<ThemeMakeupMaterial> themeMakeupMaterialList) {
        // Every material in the list clears its part instead of applying it: each resolved part
        // and its shade position receive this shared empty material.
        ThemeMakeupMaterial emptyMaterial = MaterialManager.getInstance().getEmptyMaterial();
        for (ThemeMakeupMaterial themeMakeupMaterial : themeMakeupMaterialList) {
            final PartPosition position = PartPosition.getByNativeValue(themeMakeupMaterial.getNativePosition());
            SelfiePart selfiePart = SelfiePart.getByPartPosition(position);
            SelfieAdditionalPart additionalPart = null;
            // A material at a shade position does not map to a SelfiePart directly, so its owning
            // part is found through the additional part; for example a blush-shade material
            // resolves to the blush part, and both blush and shade are then emptied. Positions
            // matching neither are skipped.
            if (selfiePart == null) {
                additionalPart = SelfieAdditionalPart.getByPartPosition(position);
                if (additionalPart != null) {
                    // 唇彩或腮红
                    selfiePart = SelfiePart.getByAdditionPart(additionalPart);
                }
            } else {
                additionalPart = selfiePart.getAdditionalPart();
            }
            if (selfiePart != null) {
                materialFragment.resetPart(selfiePart);
                partMaterialSelection.putMaterial(selfiePart.getPartPosition(), emptyMaterial);
                if (additionalPart != null) {
                    // 当前部位包含唇彩或腮红, 清除对应色号
                    additionalPart.setSelectedMaterialWrapper(null);
                    partMaterialSelection.putMaterial(additionalPart.getPartPosition(), emptyMaterial);
                    // 唇彩腮红与当前部位相同, 更新对应色号显示
                    if (selectedPart != null && selectedPart.getAdditionalPart() == additionalPart) {
                        // The shade list's highlight is cleared only when it belongs to the
                        // focused part, since only that list can be on screen.
                        additionalMaterialAdapter.setSelectedMaterial((MaterialSelection) null);
                    }
                }
            }
        }
        // One notification follows all updates, even when the list was empty or nothing matched.
        panelListener.onMakeupChanged(partMaterialSelection);
    }

    /**
     * 显示部位面板
     * @param anim 切换时是否需要动画支持
     */
    void showPanelAnimated(boolean anim) {
        // The layout is made visible before the animation starts, so the slide-in plays on a shown
        // view.
        partPanelLayout.setVisibility(View.VISIBLE);
        if (anim) {
            partPanelLayout.startAnimation(slideInAnimation);
        }
    }

    /**
     * 隐藏部位面板
     * @param anim 切换时是否需要动画支持
     */
    void hidePanelAnimated(boolean anim) {
        // Hiding the panel clears SelectionHolder on every call.
        SelectionHolder.getInstance().clear();

        partPanelLayout.setVisibility(View.GONE);
        if (anim) {
            partPanelLayout.startAnimation(slideOutAnimation);
        }
    }

    /** 判断部位材质面板是否激活 */
    public boolean isMaterialFragmentActive() {
        // Reports false until initViews has created the fragment.
        return materialFragment != null ? materialFragment.isActive() : false;
    }

    /** 收藏选择及色号面板状态重置 */
    void resetSelectionAndFragment() {
        setSelectedConcrete(null);
        // Only the combination state is reset; part materials and the alpha bar are left as they
        // are.
        materialFragment.clearConcreteSelection();
    }

    void clearMakeupSelection() {
        // With no makeup applied this is a no-op, so the listener is not notified for a state that
        // is already empty.
        if (hasUsableMakeup()) {
            materialFragment.clearSelection(true);
            setSelectedConcrete(null);
            updateCollectButtonText(true);
            // With all makeup removed there is nothing to save, so the collect button is hidden
            // instead of just reset.
            setCollectButtonVisible(false);
            updateAlphaBar(false, 0);
            hideAdditionalRecycler();
            // The selection is reset after the fragment and the views, and the listener then
            // receives the emptied instance.
            partMaterialSelection.reset();
            panelListener.onMakeupChanged(partMaterialSelection);
        }
    }

    /** 隐藏的面板改为不可见, 并按需重置部位材质面板 */
    void dismissPanelIfNeeded() {
        // A GONE panel becomes INVISIBLE, which keeps it hidden but gives it back its space in the
        // layout; a visible panel is left as is.
        if (partPanelLayout.getVisibility() == View.GONE) {
            partPanelLayout.setVisibility(View.INVISIBLE);
        }

        // The fragment decides for itself whether it needs a reset.
        if (materialFragment.needsReset()) {
            materialFragment.reset();
        }
    }

    /** 显示部位面板, 供外部调用 */
    void showPanel() {
        showPanelAnimated(true);
    }

    /** 隐藏部位面板, 供外部调用 */
    void hidePanel() {
        hidePanelAnimated(true);
    }

    /** 部位面板是否展示中 */
    boolean isPanelShowing() {
        // Only VISIBLE counts as showing; an INVISIBLE panel from dismissPanelIfNeeded reports
        // false.
        return partPanelLayout.getVisibility() == View.VISIBLE;
    }

    /** 当前部位面板存在妆容 */
    boolean hasUsableMakeup() {
        // Delegates to the shared selection, so every check of whether makeup exists reads the
        // same state the listener receives.
        return partMaterialSelection.hasMaterials();
    }

    /** 获取面板选中信息 */
    @NonNull
    SelfieMaterialManager getPartMaterialSelection() {
        return partMaterialSelection;
    }

    MakeupStateHolder getMakeupStatsRecorder() {
        return makeupStatsRecorder;
    }

    /** 收藏妆容底部样式回调 */
    private View.OnClickListener collectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (BaseFragment.isQuickRepeat(300)) {
                return;
            }

            // A selected collect text means a combination is applied, so the tap deletes;
            // deleteDialog is set to null so the rebuilt dialog captures the current combination.
            if (collectMakeupText.isSelected()) {
                deleteDialog = null;
                showDeleteDialog();
                CustomConcreteStatistics.logCollectDelete(false);
                return;
            }

            // 存在妆容
            if (!hasUsableMakeup()) {
                ToastUtil.show(R.string.selfie_custom_concrete_empty_tip);
                return;
            }

            // The limit is checked before the name dialog opens, so a user never types a name that
            // cannot be saved.
            if (materialFragment.isCollectLimitExceeded()) {
                ToastUtil.show(R.string.selfie_makeup_collect_limit_tip);
                CustomConcreteStatistics.logCollectLimited();
                return;
            }

            // Setting saveDialog to null rebuilds the dialog so its hint reflects the current
            // list.
            saveDialog = null;
            showSaveDialog();
        }
    };

    /** 清除妆容按钮回调 */
    private View.OnClickListener cleanClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is only attached to the clean text, and the id check keeps it limited
            // to that view.
            if (!BaseFragment.isQuickRepeat(300) && v.getId() == R.id.part_clean_makeup_tv) {
                clearMakeupSelection();
                // stats
                SelfieEventTracker.ClearAllClickStats.reportClearAllClick();

                SelectionHolder.getInstance().clear();
            }
        }
    };

    /**
     * Clears the activity reference, releases the shade adapter and dismisses the save dialog if
     * it was ever created; after this the panel should not be used again.
     */
    public void release() {
        activity = null;
        additionalMaterialAdapter.release();
        if (saveDialog != null) {
            saveDialog.dismiss();
        }
    }

    /** 面板内部回调 */
    public interface PartMaterialPanelListener {
        /**
         * For a blush shade the position arrives as BLUSHER; alpha is the seek bar's progress.
         */
        void onAlphaChanged(PartPosition position, int alpha);
        /**
         * The same SelfieMaterialManager instance is passed on every call, so later changes in the
         * panel show through any reference the listener keeps.
         */
        void onMakeupChanged(SelfieMaterialManager selection);
        void onPanelClosed();
        void onPanelOpened();
    }
}
