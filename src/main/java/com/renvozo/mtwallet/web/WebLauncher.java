/*
 * Starts the embedded web page screen and packs the launch parameters into the intent under the
 * key "param"; one entry point takes a Context, the other a Fragment.
 */
package com.renvozo.mtwallet.web;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.mtwallet.WebViewActivity;
import com.renvozo.mtwallet.bean.LaunchWebParams;

/*
 * 提供打开内嵌网页的快捷方法，用于处理跳转参数的封装
 */
public class WebLauncher {

    public static void openOnlineWebActivity(@NonNull Context context,
                                             @NonNull LaunchWebParams params) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("param", params);
        // Starting an activity from an application context needs FLAG_ACTIVITY_NEW_TASK, because
        // no existing task owns it; an activity context launches into its own task unchanged.
        if (context instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 不能在 Fragment onDestroyView 及之后的生命周期调用
     */
    public static void openOnlineWebActivity(@NonNull Fragment fragment,
                                             @NonNull LaunchWebParams params) {
        // The application context only names the target component; the launch itself goes through
        // the fragment, which must still be attached.
        Intent intent = new Intent(BaseApplication.getApplication().getApplicationContext(), WebViewActivity.class);
        intent.putExtra("param", params);
        fragment.startActivity(intent);
    }
}
