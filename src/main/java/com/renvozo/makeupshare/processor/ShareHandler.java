/*
 * Base class for share handlers that run one fixed flow. share() keeps a weak reference to the
 * activity, calls validate, posts onStart if shouldNotifyStart allows it, then hands over to the
 * subclass's doShare. Subclasses reuse the helpers here: shareViaPackage and shareVideoViaPackage
 * send ACTION_SEND intents to one package, getImageUri and getVideoUri resolve paths to content
 * URIs, and showNotInstalledMessage builds the shared dialog. Callbacks reach ShareCallback
 * through a main-looper Handler, so onStart and onFinish run on the main thread.
 */
package com.renvozo.makeupshare.processor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupshare.R;
import com.renvozo.makeupshare.platform.SharePlatform;
import com.renvozo.makeupshare.statistics.SharePlatformStatistics;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 分享内容处理器 基类
 */
public abstract class ShareHandler {

    private static final String logTag = "Debug_" + ShareHandler.class.getSimpleName();

    /**
     * Replaced by each share() call and read later by helpers and listeners; it is null until the
     * first share(), so showNotInstalledMessage needs share() to have started.
     */
    protected WeakReference<Activity> activityRef;
    protected ShareCallback listener;
    /**
     * Defaults to UNDEFINE and is exposed through getModule; the Instagram handler forwards it as
     * an intent extra.
     */
    protected SharePlatformStatistics.Module module = SharePlatformStatistics.Module.UNDEFINE;//用于统计

    /**
     * Bound to the main looper, so notifications posted from any thread run on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Uri getImageUri(String imagePath) {
        Uri uri;
        try (Cursor cursor = ((BaseApplication.getApplication().getContentResolver()).query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{imagePath}, null))) {
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                uri = Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + id);
            } else {
                uri = FileProvider.getUriForFile(BaseApplication.getApplication(), "com.renvozo.mtmfgj.ownfileprovider", new File(imagePath));
            }
        }
        return uri;
    }

    public static Uri getVideoUri(String videoPath) {
        Uri uri;
        try (Cursor cursor = ((BaseApplication.getApplication().getContentResolver()).query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=? ",
                new String[]{videoPath}, null))) {
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                uri = Uri.withAppendedPath(Uri.parse("content://media/external/video/media"), "" + id);
            } else {
                uri = FileProvider.getUriForFile(BaseApplication.getApplication(), "com.renvozo.mtmfgj.ownfileprovider", new File(videoPath));
            }
        }
        return uri;
    }

    public SharePlatformStatistics.Module getModule() {
        return module;
    }

    /**
     * 分享处理过程：校验——通知“开始”——实际分享动作(具体子类实现动作)
     */
    public void share(@NonNull final Activity activity, @NonNull final ShareParams shareParams) {
        // The activity reference is set before validate because validate overrides may show the
        // not-installed dialog, which reads it. A failed validate returns with no onFinish.
        // Because onStart is posted rather than called, it runs after a synchronous doShare has
        // returned when share() is called on the main thread.
        Debug.c(logTag, "process() called with: attachActivity = [" + activity + "], shareParams = [" + shareParams + "]");
        activityRef = new WeakReference<>(activity);
        if (!validate(activity, shareParams)) {
            Debug.c(logTag, "validate failed, process finished");
            return;
        }

        Debug.c(logTag, "[" + getClass().getSimpleName() + "] start share");
        if (shouldNotifyStart()) {
            notifyStart();
        }
        doShare(activity, shareParams);
    }


    /**
     * 基础校验
     */
    protected boolean validate(Activity activity, @NonNull ShareParams shareParams) {

        // Passes when at least a link or an image path is given, and fails when an image path is
        // given but its file is absent. For example, an empty link with an existing image passes,
        // while a link with a missing image file fails. The video path is not checked.
        String linkUrl = shareParams.getLinkUrl();
        String localImagePath = shareParams.getLocalImagePath();
        if (TextUtils.isEmpty(linkUrl) && TextUtils.isEmpty(localImagePath)) {
            Debug.c(logTag, "validate failed: empty linkUrl,localImagePath");
            return false;
        }

        if (!TextUtils.isEmpty(localImagePath) && !com.renvozo.library.util.file.FileUtil2.isFileExists(localImagePath)) {
            Debug.c(logTag, "validate failed: file not exist,localImagePath=" + localImagePath);
            return false;
        }

        return true;
    }

    /**
     * 是否通知分享“开始”
     */
    protected abstract boolean shouldNotifyStart();

    /**
     * 通知 分享流程结束
     */
    protected void notifyFinish(final boolean result) {
        // A null listener at call time means nothing is posted; the listener field is read again
        // when the runnable runs on the main thread.
        if (this.listener != null) {
            Debug.c(logTag, "notifyFinish() ");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish(result);
                }
            });
        }
    }

    /**
     * 通知分享“开始”
     */
    protected void notifyStart() {
        // Uses the same posting scheme as notifyFinish.
        if (this.listener != null) {
            Debug.c(logTag, "notifyStart() ");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart();
                }
            });
        }
    }

    /**
     * 1、通过第三方SDK分享；2、通过第三方App分享；3、通过系统分享
     */
    protected abstract void doShare(Activity activity, @NonNull ShareParams shareParams);

    /**
     * 显示文本格式的分享消息
     */
    public void showMessageDialog(Activity activity, String message) {
        // Shows nothing for a null or finishing activity; the dialog's single OK button only
        // dismisses it.
        if (null != activity && !activity.isFinishing()) {
            new CommonAlertDialog.Builder(activity)
                    .setMessage(message)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        }
    }

    public void setListener(ShareCallback listener) {
        this.listener = listener;
    }

    public void setModule(SharePlatformStatistics.Module module) {
        this.module = module;
    }

    /**
     * 0.未安装提示---通用
     */
    protected void showNotInstalledMessage() {
        // Nothing is shown if the activity was collected or the subclass has no SharePlatform. The
        // four WEIXIN_* platforms use R.string.wechat and the three QQ platforms R.string.share_qq
        // in place of the platform name.
        Activity act = activityRef.get();
        if (act != null) {
            SharePlatform platform = SharePlatform.getPlatform(getClass());
            if (platform != null) {
                String shareName = platform.getPlatformName();

                if (platform == SharePlatform.WEIXIN_FRIEND || platform == SharePlatform.WEIXIN_CIRCLE
                        || platform == SharePlatform.WEIXIN_CIRCLE_VIDEO || platform == SharePlatform.WEIXIN_FRIEND_VIDEO) {
                    shareName = act.getString(R.string.wechat);
                }

                if (platform == SharePlatform.QQ_ZONE || platform == SharePlatform.QQ_FRIEND
                        || platform == SharePlatform.QQ_ZONE_VIDEO) {
                    shareName = act.getString(R.string.share_qq);
                }

                String message = act.getString(R.string.share_uninstall_message);

                // The same name fills both format slots of share_uninstall_message.
                showMessageDialog(act, String.format(message, shareName, shareName));
            }
        }
    }

    /**
     * 1.1 分享给指定应用
     */
    protected void shareViaPackage(Activity activity, ShareParams shareParams, String packageName) {
        try {
            if (com.renvozo.library.util.app.AppVersionUtil.isAppInstalled(packageName)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setPackage(packageName);
                String localImagePath = shareParams.getLocalImagePath();

                File file = new File(localImagePath);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(activity, "com.renvozo.mtmfgj.ownfileprovider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(file);
                }

                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("image/*");
                activity.startActivity(intent);
            } else {
                showNotInstalledMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showNotInstalledMessage();
        }
    }

    /**
     * 1.2 视频分享
     */
    protected void shareVideoViaPackage(Activity activity, ShareParams shareParams, String packageName) {
        try {
            if (com.renvozo.library.util.app.AppVersionUtil.isAppInstalled(packageName)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setPackage(packageName);
                String videoPath = shareParams.getVideoPath();
                File file = new File(videoPath);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(activity, "com.renvozo.mtmfgj.ownfileprovider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(file);
                }
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                if ("com.facebook.katana".equals(packageName)) {
                    intent.putExtra(Intent.EXTRA_TEXT, BaseApplication.getApplication().getString(R.string.share_compare_default_fb_or_instagram));
                } else {
                    intent.putExtra(Intent.EXTRA_TEXT, BaseApplication.getApplication().getString(R.string.share_content_default));
                }
                intent.setType("video/*");
                activity.startActivity(intent);
            } else {
                showNotInstalledMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showNotInstalledMessage();
        }
    }

    public interface ShareCallback {
        /**
         * onStart is posted only by handlers whose shouldNotifyStart returns true, and onFinish
         * only where a subclass calls notifyFinish, so some flows, such as the clipboard one,
         * never call it.
         */
        void onStart();

        void onFinish(boolean result);
    }

}
