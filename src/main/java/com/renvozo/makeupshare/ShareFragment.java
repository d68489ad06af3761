/*
 * Runs social shares for a fragment's host activity. The entry points shareUrlOrImage,
 * shareTextAndUrl and shareTitleAndUrl add a per-platform sign-off to the text and resolve the
 * image. A remote http/https image is reused from the app cache if that file is there; otherwise
 * it is downloaded into the cache first. A local path is passed through as given. Each path then
 * builds a ShareParams and calls shareByProcessor, which runs the platform's ShareHandler on the
 * UI thread. A lazily created progress dialog is driven by handler and download callbacks. The
 * imagePath field carries the cached file path from the background task into the download
 * callbacks. onCreate reads the statistics module argument and registers an EventBus subscriber,
 * and onDestroy unregisters it.
 */
package com.renvozo.makeupshare;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.handler.FileDownloadCallback;
import com.renvozo.libmtsns.SinaWeibo.PlatformWeiboSSOShare;
import com.renvozo.libmtsns.framwork.SnsManager;
import com.renvozo.libmtsns.framwork.i.SnsPlatform;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.file.FileUtil2;
import com.renvozo.library.util.file.FileUtils;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.makeupcore.base.BaseFragment;
import com.renvozo.makeupcore.dialog.BaseProgressTask;
import com.renvozo.makeupcore.dialog.CommonProgressDialog;
import com.renvozo.makeupcore.net.HttpRequestUtil;
import com.renvozo.makeupcore.util.FileNameUtil;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupshare.event.ShareEvent;
import com.renvozo.makeupshare.processor.MeipaiShareHandler;
import com.renvozo.makeupshare.processor.ShareHandler;
import com.renvozo.makeupshare.processor.ShareParams;
import com.renvozo.makeupshare.platform.SharePlatform;
import com.renvozo.makeupshare.platform.SharePlatformManager;
import com.renvozo.makeupshare.statistics.SharePlatformStatistics;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Callers need the fragment attached to an activity. shareByProcessor and the background share
 * branches dereference getActivity() directly, and shareByProcessor may be called from a
 * background thread.
 */
public class ShareFragment extends BaseFragment {

    /**
     * Prefixed tag, so log lines read "Debug_ShareFragment".
     */
    private static final String TAG = "Debug_" + ShareFragment.class.getSimpleName();
    /**
     * One subscriber per fragment instance, registered in onCreate and unregistered in onDestroy,
     * so each event reaches only live fragments.
     */
    private ShareSuccessSubscriber eventSubscriber = new ShareSuccessSubscriber();
    /**
     * Restored from the arguments by loadModule; stays null when no arguments were set, and
     * getModule substitutes UNDEFINE for that case.
     */
    private SharePlatformStatistics.Module module;
    /**
     * Absolute path of the cached copy of a remote image, written by the background task before a
     * download starts so the download callbacks read the same path. The share methods have
     * parameters with the same name that shadow this field, so the field is always reached through
     * ShareFragment.this.imagePath. Each new remote-image share overwrites it.
     */
    String imagePath = null;
    /**
     * Created on the first showProgress and reused for every later share of this fragment.
     */
    private CommonProgressDialog shareProgressDialog;

    /**
     * Stores the module as a Serializable under the key "module", the same key loadModule reads
     * back when onCreate runs, so the value survives fragment re-creation through the arguments
     * Bundle.
     */
    public static ShareFragment newInstance(SharePlatformStatistics.Module module) {
        ShareFragment fragment = new ShareFragment();
        Bundle args = new Bundle();
        args.putSerializable("module", module);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A missing arguments Bundle leaves module untouched, which keeps it null so getModule falls
     * back to UNDEFINE.
     */
    private void loadModule() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            module = (SharePlatformStatistics.Module) bundle.getSerializable("module");
        }
    }

    /**
     * Lets handlers always receive a non-null module.
     */
    private SharePlatformStatistics.Module getModule() {
        return module == null ? SharePlatformStatistics.Module.UNDEFINE : module;
    }

    /**
     * Does nothing once the fragment is detached or its activity is finishing, because a dialog
     * cannot be built or shown for a dead window. Failures from show() are printed and swallowed
     * so a share never crashes on UI state.
     */
    private void showProgress() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The dialog is built non-cancellable, so the user cannot dismiss it with back. Only
        // hideProgress or onDestroy closes it.
        if (shareProgressDialog == null) {
            shareProgressDialog = new CommonProgressDialog.Builder(getActivity()).setCancelable(false).create();
        }
        if (!shareProgressDialog.isShowing()) {
            try {
                shareProgressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The host is notified on every call, even when the dialog was already showing.
        if (getActivity() instanceof ProgressListener) {
            ((ProgressListener) getActivity()).onShowProgress();
        }
    }

    /**
     * Has the same detached/finishing guard as showProgress, so during teardown neither the host
     * listener nor the dialog is touched here.
     */
    private void hideProgress() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // The host listener hears about the hide before the dialog is dismissed.
        if (getActivity() instanceof ProgressListener) {
            ((ProgressListener) getActivity()).onHideProgress();
        }

        if (shareProgressDialog != null && shareProgressDialog.isShowing()) {
            try {
                shareProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 分享。
     */
    public void shareByProcessor(@NonNull final SharePlatform platform, @NonNull final ShareParams params) {
        // Everything is posted to the UI thread, so background tasks and download callbacks can
        // call this directly. getActivity() is read at call time, which is why callers check that
        // it is non-null first.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareHandler shareProcessor = platform.getShareProcessor();
                // Without a handler the share is only logged. No progress is shown and no callback
                // runs.
                if (shareProcessor == null) {
                    Debug.log(TAG, "share: shareProcessor is null;sharePlatform=" + String.valueOf(platform));
                } else {
                    // Ties the handler's start and finish to this fragment's dialog. Both success
                    // and failure hide it.
                    shareProcessor.setListener(new ShareHandler.ShareCallback() {
                        @Override
                        public void onStart() {
                            showProgress();
                        }

                        @Override
                        public void onFinish(boolean isSuccess) {
                            hideProgress();
                        }
                    });
                    // Passes getModule() rather than the field, so the handler gets UNDEFINE
                    // instead of null.
                    shareProcessor.setModule(getModule());
                    // Only MeipaiShareHandler's share is run inside a BaseProgressTask's
                    // doInBackground; every other handler shares directly on the UI thread inside
                    // this Runnable.
                    if (shareProcessor instanceof MeipaiShareHandler) {
                        new BaseProgressTask(getActivity()) {
                            @Override
                            public void doInBackground() {
                                shareProcessor.share(getActivity(), params);
                            }
                        }.execute();
                    } else {
                        shareProcessor.share(getActivity(), params);
                    }
                }
            }
        });
    }

    /**
     * LINK shares nothing here. Every other platform goes through a BaseProgressTask. SINA,
     * FACEBOOK and both QQ targets get their own sign-off string appended to content. For example,
     * content "Look" on SINA becomes "Look" followed by the miji_share_end_sina text, while other
     * platforms keep "Look" unchanged.
     */
    public void shareUrlOrImage(final SharePlatform platform, String content, final String imagePath) {

        if (platform == SharePlatform.SINA) {
            content += getString(R.string.miji_share_end_sina);
        } else if (platform == SharePlatform.FACEBOOK) {
            content += getString(R.string.miji_share_end_fb);
        } else if (platform == SharePlatform.QQ_FRIEND || platform == SharePlatform.QQ_ZONE) {
            content += getString(R.string.miji_share_end_qq);
        }
        // A final copy is needed because the anonymous task and callbacks capture it after content
        // was reassigned.
        final String finalText = content;
        if (platform != SharePlatform.LINK) {
            new BaseProgressTask(getActivity()) {
                @Override
                public void doInBackground() {
                    try {
                        // This branch covers an http/https URL. Any other value, including an
                        // empty path, is treated as a local file path and shared as-is.
                        if (!TextUtils.isEmpty(imagePath) && (imagePath.startsWith("http://") || imagePath.startsWith("https://"))) {
                            if (!TextUtils.isEmpty(imagePath) && !TextUtils.isEmpty("qzone")) {
                                // 网络图片：已缓存则直接分享，否则先下载到缓存目录
                                File dir = FileUtils.getCacheDir(BaseApplication.getApplication());
                                // The cache name depends only on the URL: if FileNameUtil.fromUrl
                                // returns h, the file is h.jpg in the cache directory. Sharing the
                                // same URL again therefore finds the same file and skips the
                                // download.
                                String picPath = FileNameUtil.fromUrl(imagePath) + ".jpg";
                                File file = new File(dir, picPath);
                                // Presence of the file alone counts as cached; its size is not
                                // compared with anything.
                                if (file.exists()) {
                                    ShareFragment.this.imagePath = file.getAbsolutePath();
                                    // Called from the background task; shareByProcessor does its
                                    // own hop to the UI thread.
                                    shareByProcessor(platform, ShareParams.ShareParamsFactory.ofContentAndPath(finalText, ShareFragment.this.imagePath));
                                } else {
                                    // The dialog is only shown for a real download, and must be
                                    // posted because this runs off the UI thread.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showProgress();
                                        }
                                    });
                                    // The field is set before getAsync so onFinish checks and
                                    // shares exactly the file the download wrote.
                                    ShareFragment.this.imagePath = file.getAbsolutePath();
                                    FileUtil2.prepareFile(ShareFragment.this.imagePath);
                                    Debug.log("dbg_", "imagePath===" + ShareFragment.this.imagePath);
                                    // Without a network the user gets a toast, but the download is
                                    // still started. Its onError then hides the dialog.
                                    if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.show(R.string.error_network);
                                            }
                                        });
                                    }
                                    // Downloads into the cache path given to FileDownloadCallback.
                                    // UI work in the callbacks is posted with runOnUiThread, and a
                                    // detached fragment makes them do nothing.
                                    HttpRequestUtil.getInstance().getAsync(imagePath, new FileDownloadCallback(ShareFragment.this.imagePath) {
                                        @Override
                                        public void onStart(long fileRealLength, long httpContentLength) {
                                        }

                                        @Override
                                        public void onProgress(long fileRealLength, long httpContentLength, long writtenLength) {
                                        }

                                        @Override
                                        public void onFinish(long fileRealLength, long httpContentLength, long writtenLength) {
                                            // A null activity means the fragment left its host
                                            // during the download, so neither the dialog nor the
                                            // share is touched.
                                            FragmentActivity fragmentActivity = getActivity();
                                            if (fragmentActivity != null) {
                                                fragmentActivity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        hideProgress();
                                                    }
                                                });
                                                // The share only proceeds if the file is on disk
                                                // after the download. Otherwise the user gets the
                                                // same network-error toast as the offline case.
                                                if (FileUtil2.isFileExist(ShareFragment.this.imagePath)) {
                                                    shareByProcessor(platform, ShareParams.ShareParamsFactory.ofContentAndPath(finalText, ShareFragment.this.imagePath));
                                                } else {
                                                    fragmentActivity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ToastUtil.show(R.string.error_network);
                                                        }
                                                    });
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(HttpRequest httpRequest, int i, Exception e) {
                                            // A failed download only hides the dialog. No toast is
                                            // shown and no share happens.
                                            FragmentActivity fragmentActivity = getActivity();
                                            if (fragmentActivity != null) {
                                                fragmentActivity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        hideProgress();
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }
                            }
                        } else if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    shareByProcessor(platform, ShareParams.ShareParamsFactory.ofContentAndPath(finalText, imagePath));
                                }
                            });
                        }
                    } catch (Exception e) {
                        Debug.logError(">>>error");
                        e.printStackTrace();
                    }
                }
            }.execute();
        }
    }

    /**
     * An empty or null url hands off to shareUrlOrImage with the untouched content, so the
     * sign-off is added once, there. A non-empty url adds the same sign-offs as shareUrlOrImage
     * before choosing how to send the link.
     */
    public void shareTextAndUrl(final SharePlatform platform, String content, final String url, final String imagePath) {
        if (TextUtils.isEmpty(url)) {
            shareUrlOrImage(platform, content, imagePath);
        } else {
            String finalText = content;
            if (platform == SharePlatform.SINA) {
                finalText += getString(R.string.miji_share_end_sina);
            } else if (platform == SharePlatform.FACEBOOK) {
                finalText += getString(R.string.miji_share_end_fb);
            } else if (platform == SharePlatform.QQ_FRIEND || platform == SharePlatform.QQ_ZONE) {
                finalText += getString(R.string.miji_share_end_qq);
            }
            if (platform == SharePlatform.LINK) {
                if (!TextUtils.isEmpty(url)) {
                    shareByProcessor(platform, ShareParams.ShareParamsFactory.ofContentAndLink("", url.trim()));
                }
            } else if (platform == SharePlatform.QQ_FRIEND || platform == SharePlatform.QQ_ZONE || TextUtils.isEmpty(imagePath)) {
                // QQ targets, and any target when there is no image, get the image argument as
                // given, whether a local path or a URL, with no download step.
                shareByProcessor(platform, ShareParams.ShareParamsFactory.ofContentLinkImage(finalText, url, imagePath));
            } else {
                // Reached only for a non-QQ, non-LINK platform with a non-empty image, so the work
                // below runs in a BaseProgressTask.
                final String finalText1 = finalText;
                new BaseProgressTask(getActivity()) {
                    @Override
                    public void doInBackground() {
                        try {
                            // A remote image goes through the cache-or-download step and is shared
                            // with ofContentLinkPath, which carries the url. A local path takes
                            // the else branch to ofContentAndPath, which is given no url.
                            if (TextUtils.isEmpty(imagePath) || imagePath.startsWith("http://") || imagePath.startsWith("https://")) {
                                if (!TextUtils.isEmpty(imagePath) && !TextUtils.isEmpty("qzone")) {
                                    // 网络图片：已缓存则直接分享，否则先下载到缓存目录
                                    File dir = FileUtils.getCacheDir(BaseApplication.getApplication());
                                    // Same cache naming as shareUrlOrImage, so both methods reuse
                                    // one cached file for the same image URL.
                                    String picPath = FileNameUtil.fromUrl(imagePath) + ".jpg";
                                    File file = new File(dir, picPath);
                                    if (file.exists()) {
                                        ShareFragment.this.imagePath = file.getAbsolutePath();
                                        shareByProcessor(platform, ShareParams.ShareParamsFactory.ofContentLinkPath(finalText1, url, ShareFragment.this.imagePath));
                                    } else {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showProgress();
                                            }
                                        });
                                        // Recorded before the download so the callbacks below read
                                        // the same path.
                                        ShareFragment.this.imagePath = file.getAbsolutePath();
                                        FileUtil2.prepareFile(ShareFragment.this.imagePath);
                                        Debug.log("dbg_", "imagePath===" + ShareFragment.this.imagePath);
                                        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtil.show(R.string.error_network);
                                                }
                                            });
                                        }
                                        // Mirrors the download handling in shareUrlOrImage, but a
                                        // successful download shares text, url and the cached path
                                        // together.
                                        HttpRequestUtil.getInstance().getAsync(imagePath, new FileDownloadCallback(ShareFragment.this.imagePath) {
                                            @Override
                                            public void onStart(long fileRealLength, long httpContentLength) {
                                            }

                                            @Override
                                            public void onProgress(long fileRealLength, long httpContentLength, long writtenLength) {
                                            }

                                            @Override
                                            public void onFinish(long fileRealLength, long httpContentLength, long writtenLength) {
                                                FragmentActivity fragmentActivity = getActivity();
                                                if (fragmentActivity != null) {
                                                    fragmentActivity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            hideProgress();
                                                        }
                                                    });
                                                    // A missing file after the download falls back to
                                                    // the network-error toast and no share.
                                                    if (FileUtil2.isFileExist(ShareFragment.this.imagePath)) {
                                                        shareByProcessor(platform, ShareParams.ShareParamsFactory.ofContentLinkPath(finalText1, url, ShareFragment.this.imagePath));
                                                    } else {
                                                        fragmentActivity.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                ToastUtil.show(R.string.error_network);
                                                            }
                                                        });
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(HttpRequest httpRequest, int i, Exception e) {
                                                FragmentActivity fragmentActivity = getActivity();
                                                if (fragmentActivity != null) {
                                                    fragmentActivity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            hideProgress();
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    }
                                }
                            } else {
                                // Local images are shared straight from the background task;
                                // shareByProcessor posts to the UI thread itself.
                                shareByProcessor(platform, ShareParams.ShareParamsFactory.ofContentAndPath(finalText1, imagePath));
                            }
                        } catch (Exception e) {
                            Debug.logError(">>>error");
                            e.printStackTrace();
                        }
                    }
                }.execute();
            }
        }
    }

    /**
     * An empty title falls back to shareTextAndUrl, which adds the sign-off there; otherwise it is
     * added here. QQ targets and an empty image skip the download and reach ofFullLinkParams with
     * the image argument as given.
     */
    public void shareTitleAndUrl(final SharePlatform platform, final String title,
                                 String content, final String url, final String image) {
        if (TextUtils.isEmpty(title)) {
            shareTextAndUrl(platform, content, url, image);
        } else {
            // Same sign-off rule as the other entry points. It is applied here only because the
            // empty-title case returned through shareTextAndUrl.
            if (platform == SharePlatform.SINA) {
                content += getString(R.string.miji_share_end_sina);
            } else if (platform == SharePlatform.FACEBOOK) {
                content += getString(R.string.miji_share_end_fb);
            } else if (platform == SharePlatform.QQ_FRIEND || platform == SharePlatform.QQ_ZONE) {
                content += getString(R.string.miji_share_end_qq);
            }
            if (platform == SharePlatform.LINK) {
                if (!TextUtils.isEmpty(url)) {
                    // LINK again sends only the trimmed url with empty text.
                    shareByProcessor(platform, ShareParams.ShareParamsFactory.ofContentAndLink("", url.trim()));
                }
            } else if (platform != SharePlatform.QQ_FRIEND && platform != SharePlatform.QQ_ZONE && !TextUtils.isEmpty(image)) {
                final String finalContent = content;
                new BaseProgressTask(getActivity()) {
                    @Override
                    public void doInBackground() {
                        try {
                            if (TextUtils.isEmpty(image) || image.startsWith("http://")
                                    || image.startsWith("https://")) {
                                // The image is non-empty inside this branch, so every URL image
                                // reaches the cache lookup.
                                if (!TextUtils.isEmpty(image)) {
                                    // 网络图片：已缓存则直接分享，否则先下载到缓存目录
                                    File dir = FileUtils.getCacheDir(BaseApplication.getApplication());
                                    // Uses the same cache file name rule as the other two methods,
                                    // derived from the image URL.
                                    String picPath = FileNameUtil.fromUrl(image) + ".jpg";
                                    File file = new File(dir, picPath);
                                    if (file.exists()) {
                                        ShareFragment.this.imagePath = file.getAbsolutePath();
                                        // Unlike the other cached paths, this one posts to the UI
                                        // thread before calling shareByProcessor. The Runnable
                                        // reads the imagePath field when it runs, not when it is
                                        // posted.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                shareByProcessor(platform, ShareParams.ShareParamsFactory.ofTitleContentLinkPath(title, finalContent, url, ShareFragment.this.imagePath));
                                            }
                                        });
                                    } else {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showProgress();
                                            }
                                        });
                                        // Set before getAsync so onFinish checks the same path the
                                        // download writes.
                                        ShareFragment.this.imagePath = file.getAbsolutePath();
                                        FileUtil2.prepareFile(ShareFragment.this.imagePath);
                                        Debug.log("dbg_", "imagePath===" + ShareFragment.this.imagePath);
                                        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtil.show(R.string.error_network);
                                                }
                                            });
                                        }
                                        // A completed download shares title, content, url and the
                                        // cached path. A missing file gives the network-error
                                        // toast, and an error only hides the dialog.
                                        HttpRequestUtil.getInstance().getAsync(image, new FileDownloadCallback(ShareFragment.this.imagePath) {
                                            @Override
                                            public void onStart(long fileRealLength, long httpContentLength) {
                                            }

                                            @Override
                                            public void onProgress(long fileRealLength, long httpContentLength, long writtenLength) {
                                            }

                                            @Override
                                            public void onFinish(long fileRealLength, long httpContentLength, long writtenLength) {
                                                FragmentActivity fragmentActivity = getActivity();
                                                if (fragmentActivity != null) {
                                                    fragmentActivity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            hideProgress();
                                                        }
                                                    });
                                                    if (FileUtil2.isFileExist(ShareFragment.this.imagePath)) {
                                                        shareByProcessor(platform, ShareParams.ShareParamsFactory.ofTitleContentLinkPath(title, finalContent, url, ShareFragment.this.imagePath));
                                                    } else {
                                                        fragmentActivity.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                ToastUtil.show(R.string.error_network);
                                                            }
                                                        });
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(HttpRequest httpRequest, int i, Exception e) {
                                                FragmentActivity fragmentActivity = getActivity();
                                                if (fragmentActivity != null) {
                                                    fragmentActivity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            hideProgress();
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    }
                                }
                            } else {
                                // A local image path is shared with ofTitleContentPath, which
                                // carries no url.
                                shareByProcessor(platform, ShareParams.ShareParamsFactory.ofTitleContentPath(title, finalContent, image));
                            }
                        } catch (Exception e) {
                            Debug.logError(">>>error");
                            e.printStackTrace();
                        }
                    }
                }.execute();
                // Returning here keeps the ofFullLinkParams share below from also running for the
                // background case.
                return;
            }
            shareByProcessor(platform, ShareParams.ShareParamsFactory.ofFullLinkParams(title, content, url, image));
        }
    }

    /**
     * Forwards the intent to the registered Weibo SSO platform only when that platform's activity
     * is this fragment's activity. A null intent, a detached fragment or a missing platform are
     * ignored. The result is false in every case.
     */
    public boolean handleSsoIntent(Intent intent) {
        if (null != intent) {
            FragmentActivity context = getActivity();
            if (null != context) {
                SnsPlatform platform = SnsManager.getPlatform(PlatformWeiboSSOShare.class);
                if (null != platform && platform.getActivity() == context) {
                    platform.handleIntent(intent);
                }
            }
        }
        return false;
    }

    /**
     * The SSO result goes to SnsManager first. The dialog is then hidden because control has
     * returned from the external activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SnsManager.onActivityResult(requestCode, resultCode, data);
        hideProgress();
        Debug.log(TAG, ">>>onActivityResult ShareManager.ssoAuthorizeCallBack");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The module is restored before anything can trigger a share that calls getModule.
        loadModule();
        // Registering in onCreate pairs with the unregister in onDestroy.
        EventBus.getDefault().register(eventSubscriber);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Called on every destroy, before the subscriber is unregistered.
        SharePlatformManager.getInstance().initShareSdk();

        EventBus.getDefault().unregister(eventSubscriber);

        // hideProgress still applies its detached/finishing guard, so the dialog is also
        // dismissed directly here.
        hideProgress();
        // Dismisses a dialog still showing after the guarded hideProgress; show and dismiss errors
        // are printed and swallowed.
        if (shareProgressDialog != null && shareProgressDialog.isShowing()) {
            try {
                shareProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Receives ShareEvent on the main thread, as set in the Subscribe annotation. Only
     * TYPE_SUCCESS events are logged; null or other types are ignored.
     */
    private class ShareSuccessSubscriber {
        @Subscribe(
                threadMode = ThreadMode.MAIN)
        public void onEvent(ShareEvent event) {
            if (event != null && event.getType() == ShareEvent.TYPE_SUCCESS) {
                Debug.log(TAG, "美拍分享成功");
            }
        }
    }

    /**
     * Optional hook for the host activity. showProgress calls onShowProgress after showing the
     * dialog, and hideProgress calls onHideProgress before dismissing it. Both are skipped when
     * the activity is finishing.
     */
    public interface ProgressListener {
        void onShowProgress();

        void onHideProgress();
    }

}
