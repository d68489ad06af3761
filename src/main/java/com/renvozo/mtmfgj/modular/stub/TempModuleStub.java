/*
 * Exported static helpers that forward to country, environment, update-check, feedback and
 * model-album code. gotoFeedback is the one with its own logic: it forwards a pending push-opened
 * feedback request, then launches the feedback screen and reports the call.
 */
package com.renvozo.mtmfgj.modular.stub;

import android.app.Activity;
import android.content.Intent;

import com.renvozo.makeupcore.bean.Country;
import com.renvozo.makeupcore.bean.ModelAlbumBean;
import com.renvozo.makeupcore.modular.prefs.ModularPaths;
import com.renvozo.makeupeditor.parser.ModelXmlParser;
import com.renvozo.modular.annotation.ExportedMethod;
import com.renvozo.mtmfgj.country.CountryApplier;
import com.renvozo.mtmfgj.push.PushProtocol;
import com.renvozo.mtmfgj.push.outerpush.OuterPushManager;
import com.renvozo.mtmfgj.setting.environment.EnvironmentSetting;
import com.renvozo.mtmfgj.setting.feedback.FeedbackActivity;
import com.renvozo.mtmfgj.setting.feedback.support.FeedbackReporter;
import com.renvozo.mtmfgj.update.CheckUpdateActivity;

import java.util.List;

public class TempModuleStub {

    @ExportedMethod
    public static void changeCountrySetting(Country country) {
        CountryApplier.applyCountry(country);
    }

    @ExportedMethod
    public static void changeEnviromentAction() {
        // Toggles through the environment singleton; isShowPreEnviromentSetting reads the same
        // singleton.
        EnvironmentSetting.getInstance().switchEnvironment();
    }

    @ExportedMethod
    public static void gotoCheckUpdate(Activity activity) {
        activity.startActivity(new Intent(activity, CheckUpdateActivity.class));
    }

    @ExportedMethod
    public static void gotoFeedback(Activity activity, String func) {
        // The flag is cleared right after forwarding OPEN_FEEDBACK's type, so only the first
        // feedback call after a push is forwarded.
        if (ModularPaths.isFromPush()) {
            OuterPushManager.getInstance().push(PushProtocol.OPEN_FEEDBACK.getType());
            ModularPaths.setFromPush(false);
        }
        // The func value goes both into the screen's intent and to the reporter, which runs after
        // startActivity is requested.
        activity.startActivity(FeedbackActivity.newIntent(activity, func));
        FeedbackReporter.report(func);
    }

    @ExportedMethod
    public static boolean isShowPreEnviromentSetting() {
        return EnvironmentSetting.getInstance().isPreEnvironmentVisible();
    }

    @ExportedMethod
    public static List<ModelAlbumBean> parseModelXml() {
        // Returns whatever list the parser produces; nothing is cached here.
        return ModelXmlParser.parse();
    }
}
