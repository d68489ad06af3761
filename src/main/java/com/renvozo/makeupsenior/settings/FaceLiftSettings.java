package com.renvozo.makeupsenior.settings;

import com.renvozo.library.util.storage.PrefsUtils;

/**
 * The user's face shaping levels in the editor (0..100 each, a device-dependent default until
 * set), the face shaping part last worked on, and which makeup parts were used (marked in the
 * part list).
 */
public class FaceLiftSettings {
    private static final String SP_NAME = "FACE_LIFT_SETTINGS";
    private static final String KEY_CURRENT_PART = "CURRENT_PART_ID";
    private static final String KEY_PART_ENABLED = "PART_ENABLED_";

    /** The face shaping part last worked on (its face lift id), 1 (big eyes) at first. */
    public static int getCurrentPartId() {
        return PrefsUtils.getInt(SP_NAME, KEY_CURRENT_PART, 1);
    }

    public static void setCurrentPartId(int partId) {
        PrefsUtils.putInt(SP_NAME, KEY_CURRENT_PART, partId);
    }

    /** Whether the makeup part (native position) is marked as used. */
    public static boolean isEnabled(int partId) {
        return PrefsUtils.getBoolean(SP_NAME, KEY_PART_ENABLED + partId, false);
    }

    public static void setEnabled(int partId, boolean enabled) {
        PrefsUtils.putBoolean(SP_NAME, KEY_PART_ENABLED + partId, enabled);
    }

    public static int getBigEye(int defaultValue) {
        return PrefsUtils.getInt(SP_NAME, "BIG_EYE", defaultValue);
    }

    public static void setBigEye(int value) {
        PrefsUtils.putInt(SP_NAME, "BIG_EYE", value);
    }

    public static int getChin(int defaultValue) {
        return PrefsUtils.getInt(SP_NAME, "CHIN", defaultValue);
    }

    public static void setChin(int value) {
        PrefsUtils.putInt(SP_NAME, "CHIN", value);
    }

    public static int getForehead(int defaultValue) {
        return PrefsUtils.getInt(SP_NAME, "FOREHEAD", defaultValue);
    }

    public static void setForehead(int value) {
        PrefsUtils.putInt(SP_NAME, "FOREHEAD", value);
    }

    public static int getMouth(int defaultValue) {
        return PrefsUtils.getInt(SP_NAME, "MOUTH", defaultValue);
    }

    public static void setMouth(int value) {
        PrefsUtils.putInt(SP_NAME, "MOUTH", value);
    }

    public static int getMouthHeight(int defaultValue) {
        return PrefsUtils.getInt(SP_NAME, "MOUTH_HEIGHT", defaultValue);
    }

    public static void setMouthHeight(int value) {
        PrefsUtils.putInt(SP_NAME, "MOUTH_HEIGHT", value);
    }

    public static int getNose(int defaultValue) {
        return PrefsUtils.getInt(SP_NAME, "NOSE", defaultValue);
    }

    public static void setNose(int value) {
        PrefsUtils.putInt(SP_NAME, "NOSE", value);
    }

    public static int getNoseBridge(int defaultValue) {
        return PrefsUtils.getInt(SP_NAME, "NOSE_BRIDGE", defaultValue);
    }

    public static void setNoseBridge(int value) {
        PrefsUtils.putInt(SP_NAME, "NOSE_BRIDGE", value);
    }

    public static int getNoseTip(int defaultValue) {
        return PrefsUtils.getInt(SP_NAME, "NOSE_TIP", defaultValue);
    }

    public static void setNoseTip(int value) {
        PrefsUtils.putInt(SP_NAME, "NOSE_TIP", value);
    }

    public static int getSmooth(int defaultValue) {
        return PrefsUtils.getInt(SP_NAME, "SMOOTH", defaultValue);
    }

    public static void setSmooth(int value) {
        PrefsUtils.putInt(SP_NAME, "SMOOTH", value);
    }

    public static int getThinFace(int defaultValue) {
        return PrefsUtils.getInt(SP_NAME, "THIN_FACE", defaultValue);
    }

    public static void setThinFace(int value) {
        PrefsUtils.putInt(SP_NAME, "THIN_FACE", value);
    }

    public static int getWhiten(int defaultValue) {
        return PrefsUtils.getInt(SP_NAME, "WHITEN", defaultValue);
    }

    public static void setWhiten(int value) {
        PrefsUtils.putInt(SP_NAME, "WHITEN", value);
    }
}
