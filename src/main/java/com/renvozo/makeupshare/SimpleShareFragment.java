/*
 * Shares a ShareParams the caller has already built through the platform's ShareHandler. It ties
 * the handler's start and finish callbacks to a non-cancellable progress dialog and the host's
 * optional ProgressListener. There is no text, link or image preparation here. onCreate registers
 * an EventBus subscriber that logs success events, and onDestroy unregisters it and closes any
 * dialog left showing. onActivityResult forwards SSO results to SnsManager.
 */
package com.renvozo.makeupshare;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.renvozo.libmtsns.framwork.SnsManager;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.base.BaseFragment;
import com.renvozo.makeupcore.dialog.BaseProgressTask;
import com.renvozo.makeupcore.dialog.CommonProgressDialog;
import com.renvozo.makeupshare.event.ShareEvent;
import com.renvozo.makeupshare.processor.MeipaiShareHandler;
import com.renvozo.makeupshare.processor.MeipaiShareTarget;
import com.renvozo.makeupshare.processor.ShareHandler;
import com.renvozo.makeupshare.processor.ShareParams;
import com.renvozo.makeupshare.platform.SharePlatform;
import com.renvozo.makeupshare.platform.SharePlatformManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SimpleShareFragment extends BaseFragment {

    /**
     * Public and unprefixed, so logs read "SimpleShareFragment".
     */
    public static final String TAG = SimpleShareFragment.class.getSimpleName();
    private ShareSuccessSubscriber eventSubscriber = new ShareSuccessSubscriber();

    /**
     * Built lazily on the first showProgress and reused afterwards.
     */
    private CommonProgressDialog shareProgressDialog;

    /**
     * Skips everything when detached or finishing. Errors from show() are printed and swallowed.
     */
    private void showProgress() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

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

        if (getActivity() instanceof ProgressListener) {
            ((ProgressListener) getActivity()).onShowProgress();
        }
    }

    /**
     * The host listener is told before the dialog is dismissed. Nothing happens while the activity
     * is finishing, so onDestroy dismisses the dialog itself.
     */
    private void hideProgress() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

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
    public boolean share(@NonNull SharePlatform platform, @NonNull final ShareParams params) {
        // Returns false only when the platform has no handler. Otherwise it returns true once the
        // handler has been invoked, whatever the share's outcome, which arrives through the
        // ShareCallback.
        boolean result = true;
        final ShareHandler shareProcessor = platform.getShareProcessor();
        if (shareProcessor == null) {
            Debug.log(TAG, "share: shareProcessor is null;sharePlatform=" + platform);
            return false;
        } else {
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
        }
        // Handlers of either Meipai type run inside a BaseProgressTask's doInBackground. Others
        // run on the caller's thread, since this method does not post to the UI thread.
        if (shareProcessor instanceof MeipaiShareTarget || shareProcessor instanceof MeipaiShareHandler) {
            new BaseProgressTask(getActivity()) {
                @Override
                public void doInBackground() {
                    shareProcessor.share(getActivity(), params);
                }
            }.execute();
        } else {
            shareProcessor.share(getActivity(), params);
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SnsManager.onActivityResult(requestCode, resultCode, data);
        // Hides the dialog after SnsManager has handled the result.
        hideProgress();
        Debug.log(TAG, ">>>onActivityResult ShareManager.ssoAuthorizeCallBack");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(eventSubscriber);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs on every destroy, before the subscriber is unregistered.
        SharePlatformManager.getInstance().initShareSdk();

        EventBus.getDefault().unregister(eventSubscriber);

        // This guarded hide may skip the dialog, so it is also dismissed directly below.
        hideProgress();
        if (shareProgressDialog != null && shareProgressDialog.isShowing()) {
            try {
                shareProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Logs TYPE_SUCCESS events on the main thread and ignores everything else.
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
     * A separate interface from ShareFragment.ProgressListener; the host must implement this one
     * to be notified by this fragment.
     */
    public interface ProgressListener {
        void onShowProgress();

        void onHideProgress();
    }

}
