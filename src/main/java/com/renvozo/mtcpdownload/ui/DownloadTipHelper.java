package com.renvozo.mtcpdownload.ui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.renvozo.mtcpdownload.AppResources;
import com.renvozo.mtcpdownload.entity.VerifyResponse;
import com.renvozo.mtcpdownload.ui.callback.SimpleCallback;
import com.renvozo.mtcpdownload.util.ContextUtils;
import com.renvozo.mtcpdownload.util.GuideFetcher;
import com.renvozo.mtcpdownload.util.PrefsUtils;
import com.renvozo.mtcpdownload.util.ProgressDialogUtils;
import com.renvozo.mtcpdownload.util.ResourceUtils;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Response;

public class DownloadTipHelper {

    /**
     * Shows a progress dialog, fetches guide data, then either shows the guide dialog or runs the
     * callback. Every path except an invalid activity runs the callback once.
     */
    public static void verifyAndShowGuide(@NonNull final FragmentActivity activity,
                                          final String pkgName,
                                          final SimpleCallback callback) {

        ProgressDialogUtils.showProgress(
                activity,
                ResourceUtils.getString(activity, AppResources.StringResources.dl_tip_verifying)
        );

        GuideFetcher.requestGuide(activity, new GuideFetcher.GuideCallback() {

            @Override
            public void onResponse(Response response) {
                // If the activity is gone, nothing runs, including the callback.
                if (ContextUtils.isValid(activity)) {
                    ProgressDialogUtils.dismissProgress();
                    try {
                        if (response.body() != null) {
                            StringBuffer content = new StringBuffer(response.body().string());
                            VerifyResponse verifyResponse = new Gson().fromJson(content.toString(), VerifyResponse.class);
                            handleResponse(activity, pkgName, verifyResponse, callback);
                            response.body().close();
                            // handleResponse now owns the callback, so the fallback trigger below
                            // is skipped.
                            return;
                        } else {
                            // 未知情况，重置有效期为两分钟
                            scheduleRecheck(activity);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached when the body is null or parsing throws.
                    if (callback != null) {
                        callback.trigger();
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (ContextUtils.isValid(activity)) {
                    ProgressDialogUtils.dismissProgress();
                    scheduleRecheck(activity);
                    if (callback != null) {
                        callback.trigger();
                    }
                }
            }

        });

    }

    private static void handleResponse(final FragmentActivity activity,
                                       final String pkgName,
                                       VerifyResponse response,
                                       final SimpleCallback callback) {

        // Any other response code, or missing size info, counts as invalid.
        if (response == null || !"100000".equals(response.getName())
                || response.getSizeInfo() == null) {
            scheduleRecheck(activity);
            if (callback != null) {
                callback.trigger();
            }
        } else {

            // 重置有效时间
            long expireTime = response.getSizeInfo().getExpireTime() * 1000L;
            // An expiry of zero or in the past falls back to the two-minute recheck.
            if (expireTime != 0 && expireTime > System.currentTimeMillis()) {
                PrefsUtils.putLong(activity, "key_expire_time", expireTime);
            } else {
                scheduleRecheck(activity);
            }

            final String imageUrl = response.getSizeInfo().getImageUrl();
            // No image means no guide; proceed straight to the callback.
            if (TextUtils.isEmpty(imageUrl)) {
                if (callback != null) {
                    callback.trigger();
                }
                return;
            }

            // new Handler() binds to the current thread's looper, so this must run on the UI
            // thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    ProgressDialogUtils.showProgress(
                            activity,
                            ResourceUtils.getString(activity, AppResources.StringResources.dl_tip_preload)
                    );

                    final long start = System.currentTimeMillis();

                    // Local to each preload. The timeout runnable and the Glide listeners all
                    // run on the main thread; whichever runs first sets its flag, and the others
                    // return without triggering the callback again.
                    final AtomicBoolean timedOut = new AtomicBoolean();
                    final AtomicBoolean guideShown = new AtomicBoolean();

                    final Handler handler = new Handler();
                    final Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (!ContextUtils.isValid(activity) || guideShown.get()) {
                                return;
                            }
                            // 图片加载超时，不用再显示对话框
                            timedOut.set(true);
                            // 超时，强制关闭 loading ，显示默认提示
                            ProgressDialogUtils.dismissProgress();
                            scheduleRecheck(activity);

                            if (callback != null) {
                                callback.trigger();
                            }
                        }
                    };

                    // 预加载图片
                    Glide.with(activity).load(imageUrl).listener(new RequestListener<Drawable>() {

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Cancel the pending timeout once the image has loaded.
                            if (handler != null) {
                                handler.removeCallbacks(runnable);
                            }

                            if (!ContextUtils.isValid(activity) || timedOut.get()) {
                                return false;
                            }

                            guideShown.set(true);

                            ProgressDialogUtils.dismissProgress();
                            // 图片生成 Drawable 后调用
                            DownloadGuideDialog dialog = DownloadGuideDialog.newInstance(pkgName, imageUrl);
                            dialog.setCallback(callback);
                            dialog.setCancelable(false);
                            dialog.show(activity.getSupportFragmentManager(), DownloadGuideDialog.class.getSimpleName());

                            // Returning false lets Glide still deliver the image to its target.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                            if (handler != null) {
                                handler.removeCallbacks(runnable);
                            }

                            if (!ContextUtils.isValid(activity) || timedOut.get()) {
                                return false;
                            }

                            guideShown.set(true);

                            // 异常情况，强制关闭 loading ，显示默认提示
                            ProgressDialogUtils.dismissProgress();
                            scheduleRecheck(activity);

                            if (callback != null) {
                                callback.trigger();
                            }

                            return false;
                        }

                    }).preload();
                    // 1000ms 后，图片没有加载完，则显示默认提示
                    handler.postDelayed(runnable, 1000);
                }
            });
        }
    }

    /**
     * 重置有效期时间到两分钟后
     */
    private static void scheduleRecheck(Context context) {
        if (ContextUtils.isValid(context)) {
            PrefsUtils.putLong(context, "key_expire_time",
                    System.currentTimeMillis() + 2 * 60 * 1000);
        }
    }

    public static boolean isExpired(@NonNull Context context) {
        // Defaults to 0, so a value that was never stored counts as expired.
        long expireTime = PrefsUtils.getLong(context, "key_expire_time", 0L);
        return System.currentTimeMillis() > expireTime;
    }

    public static boolean isGrantTipExpired(Context context) {
        long expireTime = PrefsUtils.getLong(context, "key_grant_tip_expire", 0L);
        return System.currentTimeMillis() > expireTime;
    }

    /**
     * 标记授权提示已展示，再次展示需要间隔一周
     */
    public static void markGrantTipShown(Context context) {
        PrefsUtils.putLong(context, "key_grant_tip_expire",
                System.currentTimeMillis() + 604800000L);
    }

    public static void openAccessibilitySettings(Context context) {

        // Throwable is caught so a device without this settings screen does not crash the caller.
        try {
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            // 如果当前 Activity 是在 Application 实例中初始化的，指定 FLAG_ACTIVITY_NEW_TASK 标识
            if (context instanceof Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

}
