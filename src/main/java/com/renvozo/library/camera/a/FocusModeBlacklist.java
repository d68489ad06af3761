/*
 * Answers whether a focus-mode string is usable on this device by matching Build.MODEL, ignoring
 * case, against a list chosen by the mode name. isFocusModeAllowed reads the main lists and
 * isFocusModeSupported reads the *Extra lists; every list is empty, so both return true for any
 * non-null value. Unknown mode names match no case and are allowed too, while a null value makes
 * the String switch throw NullPointerException.
 */
package com.renvozo.library.camera.a;

/**
 * 对焦模式兼容性黑名单
 */
public class FocusModeBlacklist
{
    /**
     * Entries would be model names compared with Build.MODEL; an empty list blocks nothing.
     */
    private static final String[] autoFocusModels =
            {
                    // <editor-fold defaultstate="collapsed" desc="FOCUS_MODE_AUTO blacklisted models">

                    // </editor-fold>
            };

    private static final String[] continuousPictureModels =
            {
                    // <editor-fold defaultstate="collapsed" desc="FOCUS_MODE_CONTINUOUS_PICTURE blacklisted models">

                    // </editor-fold>
            };

    private static final String[] continuousVideoModels =
            {
                    // <editor-fold defaultstate="collapsed" desc="FOCUS_MODE_CONTINUOUS_VIDEO blacklisted models">

                    // </editor-fold>
            };

    private static final String[] fixedFocusModels =
            {
                    // <editor-fold defaultstate="collapsed" desc="FOCUS_MODE_FIXED blacklisted models">

                    // </editor-fold>
            };

    private static final String[] autoFocusModelsExtra =
            {

            };

    private static final String[] continuousPictureModelsExtra =
            {

            };

    private static final String[] continuousVideoModelsExtra =
            {

            };

    private static final String[] fixedFocusModelsExtra =
            {

            };

    /**
     * 察对焦模式是否在黑名单.
     *
     * @param value The value of the FOCUS_MODE_*
     * @return {@code false} meaning that current focus mode is blacklisted.
     */
    public static boolean isFocusModeAllowed(String value) {
        // Case labels are compared exactly, so a differently cased mode such as "Auto" skips every
        // list and returns true.
        switch (value) {
            case "auto":
                for (String model : autoFocusModels)
                    if (model.equalsIgnoreCase(android.os.Build.MODEL)) return false;
                break;
            case "continuous-picture":
                for (String model : continuousPictureModels)
                    if (model.equalsIgnoreCase(android.os.Build.MODEL)) return false;
                break;
            case "continuous-video":
                for (String model : continuousVideoModels)
                    if (model.equalsIgnoreCase(android.os.Build.MODEL)) return false;
                break;
            case "fixed":
                for (String model : fixedFocusModels)
                    if (model.equalsIgnoreCase(android.os.Build.MODEL)) return false;
                break;
        }
        return true;
    }

    /**
     * 检查对焦模式是否为额外检查的支持.
     *
     * @param value The value of the FOCUS_MODE_*
     * @return {@code false} meaning that current focus mode is blacklisted.
     */
    public static boolean isFocusModeSupported(String value) {
        // Same structure as isFocusModeAllowed over the *Extra lists, so the two checks can be
        // filled independently.
        switch (value) {
            case "auto":
                for (String model : autoFocusModelsExtra)
                    if (model.equalsIgnoreCase(android.os.Build.MODEL)) return false;
                break;
            case "continuous-picture":
                for (String model : continuousPictureModelsExtra)
                    if (model.equalsIgnoreCase(android.os.Build.MODEL)) return false;
                break;
            case "continuous-video":
                for (String model : continuousVideoModelsExtra)
                    if (model.equalsIgnoreCase(android.os.Build.MODEL)) return false;
                break;
            case "fixed":
                for (String model : fixedFocusModelsExtra)
                    if (model.equalsIgnoreCase(android.os.Build.MODEL)) return false;
                break;
        }
        return true;
    }
}
