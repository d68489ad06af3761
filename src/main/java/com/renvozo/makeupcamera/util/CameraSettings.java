package com.renvozo.makeupcamera.util;

import com.renvozo.library.util.prefs.PrefsUtils;
import com.renvozo.makeupcamera.component.CameraRealTimeMakeupManager.FaceLiftPart;

/**
 * The user's camera settings, kept in shared preferences: capture options (flash, timer, ratio,
 * quick and touch shot, fill light), saving (original, watermark, auto save), sounds, mirroring,
 * the beauty panel (face lift values, selected part, beauty or makeup tab) and the beauty options
 * of the editor.
 */
public class CameraSettings {
    private static final String TABLE = "camera_settings";
    private static final String CACHE_TABLE = "setting_config";

    private static final String FLASH_MODE = "flash_mode";
    private static final String FLASH_MODE_VALUE = "flash_mode_value";
    private static final String DELAY_MODE = "delay_mode";
    private static final String PREVIEW_RATIO = "preview_ratio";
    private static final String QUICK_CAMERA = "quick_camera";
    private static final String TOUCH_TAKE = "touch_take";
    private static final String FRONT_FILL_LIGHT = "front_fill_light";
    private static final String LIGHT_DETECTION = "light_detection";
    private static final String SAVE_ORIGINAL = "save_original";
    private static final String WATERMARK = "watermark";
    private static final String AUTO_SAVE = "auto_save";
    private static final String SHUTTER_SOUND = "shutter_sound";
    private static final String BEAUTY_SOUND = "beauty_sound";
    private static final String FRONT_MIRROR = "front_mirror";
    private static final String FRONT_FLIP = "front_flip";
    private static final String REAL_TIME_PREVIEW = "real_time_preview";
    private static final String REAL_TIME_MAKEUP = "real_time_makeup";
    private static final String HIDE_UI = "hide_ui";
    private static final String HIGH_RESOLUTION_CAPTURE = "high_resolution_capture";
    private static final String MAKEUP_MODE = "makeup_mode";
    private static final String BEAUTY_MODE = "beauty_mode";
    private static final String FACE_LIFT_PREFIX = "face_lift_";
    private static final String SELECTED_FACE_LIFT_PART = "selected_face_lift_part";
    private static final String AUTO_BEAUTY = "auto_beauty";
    private static final String REMOVE_SPOTS = "remove_spots";
    private static final String BRISK = "brisk";
    private static final String DILUTE_BLACK_EYE = "dilute_black_eye";
    private static final String WHITENING_TEETH = "whitening_teeth";
    private static final String FACE_DETECTED = "face_detected";
    private static final String GUIDE_SHOWN = "guide_shown";

    // ---- capture ----

    public static CamProperty.FlashMode getFlashMode() {
        return CamProperty.FlashMode.get(PrefsUtils.getInt(TABLE, FLASH_MODE, CamProperty.FlashMode.CLOSE.value));
    }

    public static void setFlashMode(CamProperty.FlashMode mode) {
        PrefsUtils.putInt(TABLE, FLASH_MODE, mode.value);
    }

    /** The flash mode as the camera names it ("off", "torch"...). */
    public static String getFlashModeValue() {
        return PrefsUtils.getString(TABLE, FLASH_MODE_VALUE, getFlashMode().sdkFlashMode);
    }

    public static void setFlashModeValue(String value) {
        PrefsUtils.putString(TABLE, FLASH_MODE_VALUE, value);
    }

    public static CamProperty.DelayMode getDelayMode() {
        return CamProperty.DelayMode.get(PrefsUtils.getInt(TABLE, DELAY_MODE, CamProperty.DelayMode.NORMAL.value));
    }

    public static void setDelayMode(CamProperty.DelayMode mode) {
        PrefsUtils.putInt(TABLE, DELAY_MODE, mode.value);
    }

    public static CamProperty.PreviewRatio getPreviewRatio() {
        return CamProperty.PreviewRatio.get(PrefsUtils.getInt(TABLE, PREVIEW_RATIO,
                CamProperty.PreviewRatio.FULL_SCREEN.getValue()));
    }

    public static void setPreviewRatio(CamProperty.PreviewRatio ratio) {
        PrefsUtils.putInt(TABLE, PREVIEW_RATIO, ratio.getValue());
    }

    /** Quick shot: the photo is saved at once, without the confirmation page. */
    public static boolean isQuickCameraEnabled() {
        return PrefsUtils.getBoolean(TABLE, QUICK_CAMERA, false);
    }

    public static void setQuickCameraEnabled(boolean enabled) {
        PrefsUtils.putBoolean(TABLE, QUICK_CAMERA, enabled);
    }

    /** Touch shot: tapping the preview takes the photo. */
    public static boolean isTouchTakeEnabled() {
        return PrefsUtils.getBoolean(TABLE, TOUCH_TAKE, false);
    }

    public static void setTouchTakeEnabled(boolean enabled) {
        PrefsUtils.putBoolean(TABLE, TOUCH_TAKE, enabled);
    }

    /** The camera measures the light on the face and offers the fill light when it is dark. */
    public static boolean isLightDetectionEnabled() {
        return PrefsUtils.getBoolean(TABLE, LIGHT_DETECTION, true);
    }

    public static void setLightDetectionEnabled(boolean enabled) {
        PrefsUtils.putBoolean(TABLE, LIGHT_DETECTION, enabled);
    }

    /** The screen lights up as a flash for the front camera. */
    public static boolean isFrontFillLightOn() {
        return PrefsUtils.getBoolean(TABLE, FRONT_FILL_LIGHT, false);
    }

    public static void setFrontFillLightOn(boolean on) {
        PrefsUtils.putBoolean(TABLE, FRONT_FILL_LIGHT, on);
    }

    public static boolean isHighResolutionCapture() {
        return PrefsUtils.getBoolean(TABLE, HIGH_RESOLUTION_CAPTURE, false);
    }

    public static void setHighResolutionCapture(boolean enabled) {
        PrefsUtils.putBoolean(TABLE, HIGH_RESOLUTION_CAPTURE, enabled);
    }

    public static boolean isHideUiEnabled() {
        return PrefsUtils.getBoolean(TABLE, HIDE_UI, false);
    }

    public static void setHideUiEnabled(boolean enabled) {
        PrefsUtils.putBoolean(TABLE, HIDE_UI, enabled);
    }

    // ---- saving ----

    public static boolean isSaveOriginal() {
        return PrefsUtils.getBoolean(TABLE, SAVE_ORIGINAL, false);
    }

    public static void setSaveOriginal(boolean save) {
        PrefsUtils.putBoolean(TABLE, SAVE_ORIGINAL, save);
    }

    public static boolean isWatermarkEnabled() {
        return PrefsUtils.getBoolean(TABLE, WATERMARK, true);
    }

    public static void setWatermarkEnabled(boolean enabled) {
        PrefsUtils.putBoolean(TABLE, WATERMARK, enabled);
    }

    public static boolean isAutoSaveEnabled() {
        return PrefsUtils.getBoolean(TABLE, AUTO_SAVE, false);
    }

    public static void setAutoSaveEnabled(boolean enabled) {
        PrefsUtils.putBoolean(TABLE, AUTO_SAVE, enabled);
    }

    // ---- sounds and mirroring ----

    public static boolean isShutterSoundEnabled() {
        return PrefsUtils.getBoolean(TABLE, SHUTTER_SOUND, true);
    }

    public static void setShutterSoundEnabled(boolean enabled) {
        PrefsUtils.putBoolean(TABLE, SHUTTER_SOUND, enabled);
    }

    public static boolean isBeautySoundEnabled() {
        return PrefsUtils.getBoolean(TABLE, BEAUTY_SOUND, true);
    }

    public static void setBeautySoundEnabled(boolean enabled) {
        PrefsUtils.putBoolean(TABLE, BEAUTY_SOUND, enabled);
    }

    /** Photos of the selfie camera are saved mirrored, as the preview shows them. */
    public static boolean isFrontMirror() {
        return PrefsUtils.getBoolean(TABLE, FRONT_MIRROR, true);
    }

    public static void setFrontMirror(boolean mirror) {
        PrefsUtils.putBoolean(TABLE, FRONT_MIRROR, mirror);
    }

    /** Photos of the normal camera's front lens are saved flipped, as the preview shows them. */
    public static boolean isFrontFlipEnabled() {
        return PrefsUtils.getBoolean(TABLE, FRONT_FLIP, true);
    }

    public static void setFrontFlipEnabled(boolean enabled) {
        PrefsUtils.putBoolean(TABLE, FRONT_FLIP, enabled);
    }

    // ---- real-time effects and modes ----

    public static boolean isRealTimePreviewEnabled() {
        return PrefsUtils.getBoolean(TABLE, REAL_TIME_PREVIEW, true);
    }

    public static void setRealTimePreviewEnabled(boolean enabled) {
        PrefsUtils.putBoolean(TABLE, REAL_TIME_PREVIEW, enabled);
    }

    public static boolean isRealTimeMakeupEnabled() {
        return PrefsUtils.getBoolean(TABLE, REAL_TIME_MAKEUP, true);
    }

    public static void setRealTimeMakeupEnabled(boolean enabled) {
        PrefsUtils.putBoolean(TABLE, REAL_TIME_MAKEUP, enabled);
    }

    /** The selfie camera opens in makeup mode (else beauty mode). */
    public static boolean isMakeupMode() {
        return PrefsUtils.getBoolean(TABLE, MAKEUP_MODE, true);
    }

    public static void setMakeupMode(boolean makeupMode) {
        PrefsUtils.putBoolean(TABLE, MAKEUP_MODE, makeupMode);
    }

    /** Which tab of the beauty and filter panel was open last: beauty (true) or filter. */
    public static boolean loadBeautyMode() {
        return PrefsUtils.getBoolean(TABLE, BEAUTY_MODE, true);
    }

    public static void saveBeautyMode(boolean beautyMode) {
        PrefsUtils.putBoolean(TABLE, BEAUTY_MODE, beautyMode);
    }

    // ---- face lift ----

    /** A part's strength, 0 to 100; the part's default until the user set one. */
    public static int getFaceLiftValue(FaceLiftPart part) {
        return PrefsUtils.getInt(TABLE, FACE_LIFT_PREFIX + part.name(), part.getDefaultValue());
    }

    public static void setFaceLiftValue(FaceLiftPart part, int value) {
        PrefsUtils.putInt(TABLE, FACE_LIFT_PREFIX + part.name(), value);
    }

    /** Back to every part's default. */
    public static void clearFaceLiftValues() {
        for (FaceLiftPart part : FaceLiftPart.values()) {
            PrefsUtils.remove(TABLE, FACE_LIFT_PREFIX + part.name());
        }
    }

    public static FaceLiftPart getSelectedFaceLiftPart() {
        String name = PrefsUtils.getString(TABLE, SELECTED_FACE_LIFT_PART, FaceLiftPart.SMOOTH.name());
        for (FaceLiftPart part : FaceLiftPart.values()) {
            if (part.name().equals(name)) {
                return part;
            }
        }
        return FaceLiftPart.SMOOTH;
    }

    public static void setSelectedFaceLiftPart(FaceLiftPart part) {
        PrefsUtils.putString(TABLE, SELECTED_FACE_LIFT_PART, part.name());
    }

    // ---- beauty options of the editor ----

    public static boolean isAutoBeautyEnabled() {
        return PrefsUtils.getBoolean(TABLE, AUTO_BEAUTY, true);
    }

    public static void setAutoBeautyEnabled(boolean enabled) {
        PrefsUtils.putBoolean(TABLE, AUTO_BEAUTY, enabled);
    }

    public static boolean isRemoveSpotsEnabled() {
        return PrefsUtils.getBoolean(TABLE, REMOVE_SPOTS, true);
    }

    public static void setRemoveSpotsEnabled(boolean enabled) {
        PrefsUtils.putBoolean(TABLE, REMOVE_SPOTS, enabled);
    }

    /** Bright eyes. */
    public static boolean isBriskEnabled() {
        return PrefsUtils.getBoolean(TABLE, BRISK, true);
    }

    public static void setBriskEnabled(boolean enabled) {
        PrefsUtils.putBoolean(TABLE, BRISK, enabled);
    }

    /** Lighter dark circles under the eyes. */
    public static boolean isDiluteBlackEyeEnabled() {
        return PrefsUtils.getBoolean(TABLE, DILUTE_BLACK_EYE, true);
    }

    public static void setDiluteBlackEyeEnabled(boolean enabled) {
        PrefsUtils.putBoolean(TABLE, DILUTE_BLACK_EYE, enabled);
    }

    public static boolean isWhiteningTeethEnabled() {
        return PrefsUtils.getBoolean(TABLE, WHITENING_TEETH, true);
    }

    public static void setWhiteningTeethEnabled(boolean enabled) {
        PrefsUtils.putBoolean(TABLE, WHITENING_TEETH, enabled);
    }

    /** Whether a face was found in the last photo taken. */
    public static boolean isFaceDetected() {
        return PrefsUtils.getBoolean(TABLE, FACE_DETECTED, false);
    }

    public static void setFaceDetected(boolean detected) {
        PrefsUtils.putBoolean(TABLE, FACE_DETECTED, detected);
    }

    // ---- app ----

    public static boolean isGuideShown() {
        return PrefsUtils.getBoolean(TABLE, GUIDE_SHOWN, false);
    }

    public static void setGuideShown(boolean shown) {
        PrefsUtils.putBoolean(TABLE, GUIDE_SHOWN, shown);
    }

    /** Forgets what the camera library cached about the device's cameras (sizes, orientations). */
    public static void clearCameraCache() {
        PrefsUtils.clear(com.renvozo.library.application.BaseApplication.getApplication(), CACHE_TABLE);
    }
}
