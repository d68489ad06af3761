/*
 * Lets other modules reach the material center through static methods marked @ExportedMethod, each
 * passing its arguments straight to a single call. They build intents for the center and detail
 * screens, start the center or manager screen for a result from a Fragment, check a tab id against
 * the RECOMMEND and STYLE tabs, and record analytics events.
 */
package com.renvozo.makeupmaterialcenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.renvozo.makeupcore.modular.extra.MaterialCenterExtra;
import com.renvozo.makeupcore.modular.extra.MaterialDetailExtra;
import com.renvozo.makeupcore.modular.extra.MaterialManageExtra;
import com.renvozo.makeupmaterialcenter.center.MaterialCenterActivity;
import com.renvozo.makeupmaterialcenter.center.MaterialCenterAnalytics;
import com.renvozo.makeupmaterialcenter.center.MaterialCenterTab;
import com.renvozo.makeupmaterialcenter.center.detail.MaterialDetailActivity;
import com.renvozo.makeupmaterialcenter.manager.MaterialManagerActivity;
import com.renvozo.modular.annotation.ExportedMethod;

/**
 * <b>功能描述：</b>模块对外接口。
 */
public class ModuleInterface {

    @ExportedMethod
    public static Intent getCenterIntent(Activity context, MaterialCenterExtra extra) {
        // Returns the intent without starting it, leaving the launch and any request code to the
        // caller.
        return MaterialCenterActivity.newIntent(context, extra);
    }

    @ExportedMethod
    public static Intent getDetailIntent(Activity context, MaterialDetailExtra extra) {
        return MaterialDetailActivity.newIntent(context, extra);
    }

    @ExportedMethod
    public static void startCenterActivityForResult(Fragment fragment, MaterialCenterExtra extra, int requestCode) {
        MaterialCenterActivity.startForResultFromFragment(fragment, extra, requestCode);
    }

    @ExportedMethod
    public static void startManagerActivityForResult(Fragment fragment, MaterialManageExtra extra, final int requestCode) {
        // The manager screen is started through its own start method, with the same fragment and
        // request code as the center variant.
        MaterialManagerActivity.start(fragment, extra, requestCode);
    }

    @ExportedMethod
    public static boolean isRecommendTab(int id) {
        // True only when getTab maps the id to the RECOMMEND constant; any other id gives false.
        return MaterialCenterTab.getTab(id) == MaterialCenterTab.RECOMMEND;
    }

    @ExportedMethod
    public static boolean isGridStyleTab(int id) {
        return MaterialCenterTab.getTab(id) == MaterialCenterTab.STYLE;
    }

    @ExportedMethod
    public static void logDetailEnterFromScheme(long materialId) {
        // The first argument is always -1; only the material id varies.
        MaterialCenterAnalytics.DownloadAnalytics.MakeupDetailsEvents.trackMakeupDetails(-1, materialId);
    }

    @ExportedMethod
    public static void logConcreteStartDownloadFromBeauty() {
        // The fixed escaped label names this entry point; the camera variant below differs only in
        // its label.
        MaterialCenterAnalytics.CompareEvents.trackCompare("\u7167\u7247\u7f16\u8f91\u9875");
    }

    @ExportedMethod
    public static void logConcreteStartDownloadFromCamera() {
        MaterialCenterAnalytics.CompareEvents.trackCompare("\u7f8e\u5986\u81ea\u62cd\u5b9e\u65f6\u9875\u9762");
    }

}
