/*
 * Reads and writes assistant settings through PrefsUtils, all under the "ASSISTANT" group: a share
 * keyword index, an AI assistant experience flag (default false) and an audio state.
 */
package com.renvozo.makeupassistant.analysis;

import com.renvozo.library.util.prefs.PrefsUtils;

public class AssistantPrefs {

    public static void setShareKeywordIndex(int index) {
        PrefsUtils.putInt("ASSISTANT", "SHARE_KEYWORD_INDEX", index);
    }

    public static void setExperienceAiAssistant(boolean flag) {
        PrefsUtils.putBoolean("ASSISTANT", "IS_EXPERIENCE_AI_ASSISTANT", flag);
    }

    public static boolean isExperienceAiAssistant() {
        return PrefsUtils.getBoolean("ASSISTANT", "IS_EXPERIENCE_AI_ASSISTANT", false);
    }

    /**
     * The isClose value is stored as it is under AUDIO_STATE, and isAudioState returns true until
     * a value has been written.
     */
    public static void setAudioState(boolean isClose) {
        PrefsUtils.putBoolean("ASSISTANT", "AUDIO_STATE", isClose);
    }

    public static boolean isAudioState() {
        return PrefsUtils.getBoolean("ASSISTANT", "AUDIO_STATE", true);
    }

}
