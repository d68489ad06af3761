/*
 * Static entry points marked @ExportedMethod, through which other modules reach the assistant.
 * Each one delegates to the prefs helpers, the analysis manager, the statistics helper or
 * AssistantHomeActivity, and none holds state of its own.
 */
package com.renvozo.makeupassistant;

import android.app.Activity;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeupassistant.analysis.AssistantPrefs;
import com.renvozo.makeupassistant.analysis.AssistantStatistics;
import com.renvozo.makeupassistant.cache.AssistantAnalysisManager;
import com.renvozo.makeupassistant.skindetector.util.SkinDetectorPrefs;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.modular.annotation.ExportedMethod;
import com.renvozo.seine.MTSeineApplication;
import com.renvozo.seine.util.Logger;

public class ModuleInterface {
    @ExportedMethod
    public static boolean isExperienceAIAssistant() {
        return AssistantPrefs.isExperienceAiAssistant();
    }

    @ExportedMethod
    public static void initAssistantData() {
        AssistantAnalysisManager.getInstance().refreshAnalysis();
    }

    @ExportedMethod
    public static void clearAssistantData() {
        AssistantAnalysisManager.getInstance().reset();
    }


    /**
     * The Artist, Emma and home entry points all open the same activity; only startAssistantHome
     * also reports the entrance with the caller's game name and version.
     */
    @ExportedMethod
    public static void jumpAssistantHomeFromArtist(Activity context) {
        AssistantHomeActivity.start(context);
    }

    @ExportedMethod
    public static void startAssistantCameraFromEmma(Activity activity) {
        AssistantHomeActivity.start(activity);
    }


    @ExportedMethod
    public static void startAssistantHome(Activity ac, String gameName, int gameVersion) {
        AssistantHomeActivity.start(ac);
        AssistantStatistics.reportMzgjEntrance(gameName, gameVersion);
    }


    /**
     *  设置皮肤检测的开关
     */
    @ExportedMethod
    public static void setSkinDetectorSwitch(boolean open){
        SkinDetectorPrefs.setSkinDetectorSwitch(open);
    }



    /**
     * 初始化 MTSeine
     */
    @ExportedMethod
    public static void initMTSeine() {
        // Gives the Seine library the application object and enables its logging only in tester
        // builds.
        MTSeineApplication.setApplication(BaseApplication.getApplication());
        Logger.setEnabled(AppConfig.isForTester());
    }


}
