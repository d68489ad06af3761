/*
 * Shows a full-width drop-down panel under an anchor view where the user cycles the delay timer,
 * toggles flash between torch and off, toggles light detection, touch-to-shoot and quick camera,
 * and picks a preview ratio. Each control starts from its value in CameraSettings. Ratio, flash
 * and light changes are first offered to the CameraMoreSettingListener, and they are saved and
 * shown only when it returns true. Delay and touch changes are saved first, and the listener is
 * only notified. Feedback messages go through one lazily created CameraToast bound to the panel's
 * text view.
 */
package com.renvozo.makeupcamera.dialog;

import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeupcamera.ResourceIds;
import com.renvozo.makeupcamera.util.CamProperty;
import com.renvozo.makeupcamera.util.CameraSettings;
import com.renvozo.makeupcamera.widget.CameraToast;
import com.renvozo.makeupcore.widget.SwitchButton;

/**
 * 拍照界面点击 更多设置 按钮弹出的菜单
 */
public class CameraMoreSettingPopup extends PopupWindow implements View.OnClickListener {
    /** 顶部箭头 */
    private View topArrow;
    /** 顶部横线 */
    private View line;
    /** 提示条 */
    private TextView toastTextView;
    /** 提示条 */
    private CameraToast toast;
    /** 延时拍照 */
    private Button laterButton;
    /** 光线检测 */
    private Button lightButton;
    /** 闪光灯 */
    private Button flashButton;
    /** 触屏对焦 */
    private Button touchButton;
    /** 比例切换 */
    private RadioGroup ratioGroup;
    /** 快速回到相机功能 */
    private View quickCameraLayout;
    /** 光线检测/闪光灯容器 */
    private FrameLayout lightFlashLayout;

    /**
     * Used by show to place the popup and its arrow; detachAnchor nulls it, and show dereferences
     * it without a check.
     */
    private View anchorView;

    private CameraMoreSettingListener listener;

    /**
     * Last ratio the listener accepted; the radio listener compares new choices against it and
     * re-checks it when the listener refuses.
     */
    private CamProperty.PreviewRatio previewRatio;



    /**
     * Every button is bound to this popup's onClick, and the touch and quick-camera controls are
     * seeded from CameraSettings before their listeners matter.
     */
    public CameraMoreSettingPopup(View anchor, CamProperty.PreviewRatio previewRatio, CameraMoreSettingListener listener) {
        this.anchorView = anchor;
        this.previewRatio = previewRatio;
        this.listener = listener;

        View contentView = LayoutInflater.from(anchor.getContext()).inflate(ResourceIds.layout.camera_more_setting_popup, null);

        topArrow = contentView.findViewById(ResourceIds.id.popup_top_iv);
        line = contentView.findViewById(ResourceIds.id.line);
        toastTextView = contentView.findViewById(ResourceIds.id.camera_beauty_setting_popup_toast_tv);
        lightFlashLayout = contentView.findViewById(ResourceIds.id.camera_light_flash_fl);

        Button settingButton = ((Button) contentView.findViewById(ResourceIds.id.camera_more_setting_setting_ibtn));
        settingButton.setOnClickListener(this);

        laterButton = ((Button) contentView.findViewById(ResourceIds.id.camera_later_ibtn));
        laterButton.setOnClickListener(this);

        lightButton = ((Button) contentView.findViewById(ResourceIds.id.camera_light_ibtn));
        lightButton.setOnClickListener(this);

        flashButton = ((Button) contentView.findViewById(ResourceIds.id.camera_flash_ibtn));
        flashButton.setOnClickListener(this);

        touchButton = ((Button) contentView.findViewById(ResourceIds.id.camera_touch_ibtn));
        // From here on the button's selected state is the source for toggling touch-to-shoot, not
        // CameraSettings.
        touchButton.setSelected(CameraSettings.isTouchTakeEnabled());
        touchButton.setOnClickListener(this);

        quickCameraLayout = contentView.findViewById(ResourceIds.id.camera_more_setting_quick_camera_rl);
        SwitchButton quickButton = contentView.findViewById(ResourceIds.id.camera_more_setting_quick_camera_sb);
        quickButton.setChecked(CameraSettings.isQuickCameraEnabled());
        // The quick-camera switch saves its state directly with no listener callback, and shows a
        // hint only when it is turned on.
        quickButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showToast(BaseApplication.getApplication().getString(ResourceIds.string.selfie_camera_quick_toast));
                }

                CameraSettings.setQuickCameraEnabled(isChecked);
            }
        });

        setupRatioGroup(contentView, previewRatio);

        // Fills the screen width, while the height follows the inflated content.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // The popup animation style is skipped for one device model string.
        if(!android.os.Build.MODEL.equals("LT22i")){
            setAnimationStyle(ResourceIds.style.AnimationCameraSettingPopup);
        }
        // 设置弹窗的View
        setContentView(contentView);
        // 设置弹窗可点击
        setFocusable(true);

        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0);
        // 设置弹窗的背景
        setBackgroundDrawable(dw);
    }

    /**
     * 设置尺寸切换
     */
    private void setupRatioGroup(View contentView, CamProperty.PreviewRatio previewRatio) {
        ratioGroup = contentView.findViewById(ResourceIds.id.camera_more_setting_ratio_rg);
        // The initial check runs before the change listener is attached, so opening the panel does
        // not report a ratio change.
        checkRatio(previewRatio);
        ratioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An unrecognised id leaves ratio null, and the null check below then ignores the
                // event.
                CamProperty.PreviewRatio ratio = null;

                if (checkedId == ResourceIds.id.camera_more_setting_fullscreen_rbtn) {
                    ratio = CamProperty.PreviewRatio.FULL_SCREEN;
                } else if (checkedId == ResourceIds.id.camera_more_setting_3_4_rbtn) {
                    ratio = CamProperty.PreviewRatio._4_3;
                } else if (checkedId == ResourceIds.id.camera_more_setting_1_1_rbtn) {
                    ratio = CamProperty.PreviewRatio._1_1;
                }

                // 选中的尺寸和之前的不一样,修改相机尺寸
                if (CameraMoreSettingPopup.this.previewRatio != ratio && ratio != null) {
                    // A refusal re-checks the old button, which fires this listener again with the
                    // old ratio; that ratio equals previewRatio, so no second callback follows.
                    if (listener.onPreviewRatioChanged(ratio)) {
                        CameraMoreSettingPopup.this.previewRatio = ratio;
                    } else {
                        checkRatio(CameraMoreSettingPopup.this.previewRatio);
                    }
                }
            }
        });
    }

    /**
     * 设置按钮icon
     */
    private void setButtonIcon(Button button, int resId) {
        // Places the icon above the text; a 0 in the other slots means no drawable there.
        button.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    /**
     * 更新延时拍照按钮
     */
    private void updateDelayMode(CamProperty.DelayMode delayMode) {
        setButtonIcon(laterButton, delayMode.resId);
        // Marked selected whenever any timer is set, so NORMAL is the only unselected state.
        laterButton.setSelected(delayMode != CamProperty.DelayMode.NORMAL);
    }

    /**
     * 更新闪光灯模式
     */
    private void updateFlashMode(CamProperty.FlashMode flashMode) {
        setButtonIcon(flashButton, flashMode.resId);
        // Selected for every mode except CLOSE.
        flashButton.setSelected(flashMode != CamProperty.FlashMode.CLOSE);
    }

    /**
     * 选中对应的尺寸
     */
    private void checkRatio(CamProperty.PreviewRatio ratio) {
        // There is no default branch, so a ratio other than these three leaves the current check
        // as it is.
        switch (ratio) {
            case FULL_SCREEN:
                ratioGroup.check(ResourceIds.id.camera_more_setting_fullscreen_rbtn);
                break;

            case _4_3:
                ratioGroup.check(ResourceIds.id.camera_more_setting_3_4_rbtn);
                break;

            case _1_1:
                ratioGroup.check(ResourceIds.id.camera_more_setting_1_1_rbtn);
                break;
        }
    }

    /**
     * 显示提示
     */
    private void showToast(String msg) {
        // The toast is created on first use and reused afterwards; show calls reset on it only if
        // it exists.
        if (toast == null) {
            this.toast = new CameraToast(toastTextView);
        }
        toast.show(msg);
    }

    /**
     * 更新光线检测按钮
     *
     * @param enable true表示检测光线, false表示不检测光线
     */
    private void updateLightButton(boolean enable) {
        // The icon and the selected state both follow the same flag, so the button shows on and
        // off states together.
        int resId = enable ? ResourceIds.drawable.camera_light_on_ibtn_sel : ResourceIds.drawable.camera_light_off_ibtn_sel;
        setButtonIcon(lightButton, resId);
        lightButton.setSelected(enable);
    }

    /**
     * 切换闪光灯模式
     */
    private void switchFlashMode() {
        // Only CLOSE and LIGHT are switched: CLOSE becomes LIGHT with torch, and LIGHT becomes
        // CLOSE with off. For any other stored mode, the current mode and string are passed on
        // unchanged.
        CamProperty.FlashMode flashMode = CameraSettings.getFlashMode();
        String flashModeStr = CameraSettings.getFlashModeValue();
        // 提示信息
        int tipResId = 0;

        switch (flashMode) {
            case CLOSE:
                flashMode = CamProperty.FlashMode.LIGHT;
                flashModeStr = Camera.Parameters.FLASH_MODE_TORCH;
                tipResId = ResourceIds.string.camera_tip_flash_torch;
                break;

            case LIGHT:
                flashMode = CamProperty.FlashMode.CLOSE;
                flashModeStr = Camera.Parameters.FLASH_MODE_OFF;
                tipResId = ResourceIds.string.camera_tip_flash_close;
                break;
        }

        // 修改闪光灯模式成功
        if (listener.onFlashModeChanged(flashMode)) {
            CameraSettings.setFlashMode(flashMode);
            CameraSettings.setFlashModeValue(flashModeStr);
            updateFlashMode(flashMode);
            showToast(BaseApplication.getApplication().getString(tipResId));
        }
    }


    /**
     * Once this runs, show must not be called, because it reads the anchor's position and size.
     */
    public void detachAnchor() {
        this.anchorView = null;
    }

    public void setQuickCameraVisible(boolean visible) {
        // GONE removes the row from layout, so the panel shrinks rather than leaving a gap.
        quickCameraLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void show(boolean isBackCamera, boolean hasFlash) {
        // Centers the top arrow under the anchor. For example, an anchor at screen x 600 with
        // width 120 and an arrow 40 wide gives leftMargin 600 + 60 - 20 = 640.
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int x = location[0] + anchorView.getWidth() / 2;
        // Measuring with unspecified specs yields the arrow's natural width before it has been
        // laid out.
        topArrow.measure(0, 0);
        int arrowWidth = topArrow.getMeasuredWidth();
        x -= arrowWidth / 2;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) topArrow.getLayoutParams();
        layoutParams.leftMargin = x;

        showAsDropDown(anchorView);

        // Reset to visible on every show, because a previous show for a back camera without flash
        // may have hidden it.
        lightFlashLayout.setVisibility(View.VISIBLE);

        // Back camera with flash shows only flash. Back camera without flash hides the whole row.
        // Front camera shows only light detection.
        if (isBackCamera) {
            if (hasFlash) {
                flashButton.setVisibility(View.VISIBLE);
                lightButton.setVisibility(View.GONE);
            } else {
                lightFlashLayout.setVisibility(View.GONE);
            }
        } else {
            flashButton.setVisibility(View.GONE);
            lightButton.setVisibility(View.VISIBLE);
        }

        // 更新按钮状态
        updateLightButton(CameraSettings.isLightDetectionEnabled());
        updateFlashMode(CameraSettings.getFlashMode());
        updateDelayMode(CameraSettings.getDelayMode());
        // Buttons are refreshed after the popup is already shown, so update() re-applies the
        // layout with the new states.
        update();
        if (toast != null) {
            toast.reset();
        }
    }

    public void dismissSafely() {
        // Any exception from dismiss is printed and swallowed, so callers can dismiss without
        // guarding.
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Clicks are routed by view id; an id not listed here does nothing.
        if (id == ResourceIds.id.camera_more_setting_setting_ibtn) {
            listener.onSettingsClick();
        } else if (id == ResourceIds.id.camera_later_ibtn) {
            CamProperty.DelayMode delayMode = CameraSettings.getDelayMode();
            // Cycles NORMAL to TIMING_3 to TIMING_6 and back to NORMAL; any other mode is kept
            // unchanged.
            switch (delayMode) {
                case NORMAL:
                    delayMode = CamProperty.DelayMode.TIMING_3;
                    break;

                case TIMING_3:
                    delayMode = CamProperty.DelayMode.TIMING_6;
                    break;

                case TIMING_6:
                    delayMode = CamProperty.DelayMode.NORMAL;
                    break;
            }
            // Unlike flash and light, the delay change is saved without asking the listener, which
            // is only notified afterwards.
            updateDelayMode(delayMode);
            CameraSettings.setDelayMode(delayMode);
            listener.onDelayModeChanged(delayMode);
        } else if (id == ResourceIds.id.camera_flash_ibtn) {
            switchFlashMode();
        } else if (id == ResourceIds.id.camera_light_ibtn) {
            // The new value is the inverse of the stored setting, and nothing is saved or shown
            // unless the listener accepts.
            boolean enable = !CameraSettings.isLightDetectionEnabled();
            if (listener.onLightChanged(enable)) {
                updateLightButton(enable);
                CameraSettings.setLightDetectionEnabled(enable);
                if (enable) {
                    showToast(BaseApplication.getApplication().getString(ResourceIds.string.light_open));
                } else {
                    showToast(BaseApplication.getApplication().getString(ResourceIds.string.light_close));
                }
            }
        } else if (id == ResourceIds.id.camera_touch_ibtn) {
            // Toggles from the button's own selected state, then saves it and notifies the
            // listener; the hint appears only when the feature is turned on.
            boolean enable = !touchButton.isSelected();
            touchButton.setSelected(enable);
            CameraSettings.setTouchTakeEnabled(enable);
            if (enable) {
                showToast(BaseApplication.getApplication().getString(ResourceIds.string.camera_more_setting_popup_touch_msg_toast));
            }

            listener.onTouchChanged(enable);
        }
    }

    /**
     * 设置一系列设置变更的监听器, 包括{@link CamProperty.PreviewRatio},{@link CamProperty.DelayMode},{@link CamProperty.FlashMode},触屏对焦, 光线检测, 设置界面
     */
    public interface CameraMoreSettingListener {
        /**
         * 尺寸改变之后发出回调
         *
         * @param previewRatio 选择的尺寸
         * @return 是否成功切换尺寸
         */
        boolean onPreviewRatioChanged(CamProperty.PreviewRatio previewRatio);

        /**
         * 延迟拍照模式改变之后发出回调
         *
         * @param delayMode 延迟拍照模式
         */
        void onDelayModeChanged(CamProperty.DelayMode delayMode);

        /**
         * 闪光灯模式切改变后发出回调
         *
         * @param flashMode 闪光灯模式
         * @return 是否成功切换
         */
        boolean onFlashModeChanged(CamProperty.FlashMode flashMode);

        /**
         * 触屏对焦变更时候回调
         *
         * @param enable true表示开启触屏对焦, false表示不开启触屏对焦
         */
        void onTouchChanged(boolean enable);

        /**
         * 光线检测变更时候回调
         *
         * @param enable true表示开启检测光线, false表示不开启检测光线
         * @return 是否成功变更
         */
        boolean onLightChanged(boolean enable);

        /**
         * 点击设置按钮之后回调
         */
        void onSettingsClick();
    }
}
