/*
 * Resolves a makeup code from a URI and acts once that makeup's files are present locally.
 * process() takes the id from the subclass, stores the "from" parameter, looks the code up in
 * ConcreteStore, and branches on its download state. A FINISH state calls onMakeupReady at once.
 * INIT or DOWNLOADING shows a non-cancelable progress dialog and registers a listener that waits
 * for ConcreteHolder events on the EventBus. hasFutureResult is true, so the attach activity stays
 * open until a subclass or the listener finishes it.
 */
package com.renvozo.mtmfgj.push.route;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupcore.dialog.CommonProgressDialog;
import com.renvozo.makeupcore.modular.util.ClassFilter;
import com.renvozo.makeupcore.util.VersionUtil;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupeditor.material.download.ConcreteDownloadTask;
import com.renvozo.makeupeditor.material.errorupload.MaterialErrorReporter;
import com.renvozo.makeupeditor.material.errorupload.MaterialErrorType;
import com.renvozo.makeupeditor.material.thememakeup.holder.ConcreteHolder;
import com.renvozo.makeupeditor.theme.repo.ConcreteStore;
import com.renvozo.mtmfgj.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class MakeupSchemeProcessor extends SchemeProcessor {

    private static final String TAG = "Debug_" + MakeupSchemeProcessor.class.getSimpleName();

    /**
     * Stored on the instance, which PushProtocol caches per constant, so a later URI with the same
     * host overwrites it.
     */
    protected String statisticFrom;
    /**
     * Kept as a field so the download listener can dismiss it when a terminal state arrives.
     */
    private CommonProgressDialog progressDialog;

    /**
     * Returning null or an empty string sends process() down the onDefaultMakeup path.
     */
    protected abstract String parseMakeupId(Uri uri);

    protected abstract void onDefaultMakeup(Activity activity);

    protected abstract void onMakeupReady(Activity activity, long categoryId, String makeupId);

    protected abstract void onMakeupNotFound(Activity activity);

    protected abstract void onVersionMismatch(Activity activity, long categoryId, String makeupId);

    protected abstract void onDownloadFailed(Activity activity);

    @Override
    public boolean hasFutureResult() {
        return true;
    }

    @Override
    public boolean process(Uri uri, Activity attachActivity) {
        String makeupId = parseMakeupId(uri);

        statisticFrom = uri.getQueryParameter("from");
        if (TextUtils.isEmpty(statisticFrom)) {
            statisticFrom = "0";
        }

        // A boolean extra on the attach activity's intent decides whether a ClassFilter event is
        // posted.
        if (isFromOuterPush(attachActivity)) {
            EventBus.getDefault().post(new ClassFilter());
        }

        // An empty id is reported as MAKEUP_ID_ERROR, with the full URI in the message, before
        // falling back to the default makeup.
        if (TextUtils.isEmpty(makeupId)) {
            Debug.i(TAG, "illegal makeupId");
            MaterialErrorReporter.report(MaterialErrorType.MAKEUP_ID_ERROR, "", makeupId,
                    "", "跳转使用某个分类妆容协议不满足 " + uri);
            onDefaultMakeup(attachActivity);
        } else {
            ThemeMakeupConcrete concrete = ConcreteStore.findByCode(makeupId);
            // A code that is not in the store is reported the same way, then handed to
            // onMakeupNotFound.
            if (concrete == null) {
                Debug.i(TAG, "concrete is not exist,makeupId=" + makeupId);
                MaterialErrorReporter.report(MaterialErrorType.MAKEUP_ID_ERROR, "", makeupId,
                        "", "跳转使用某个分类妆容找不到指定妆容 " + uri);
                onMakeupNotFound(attachActivity);
            } else {
                long categoryId = concrete.getCategoryId();
                DownloadState state = DownloadStates.getDownloadState(concrete);
                switch (state) {
                    case INIT:
                    case DOWNLOADING:
                        // The version range is checked before any dialog or download, so an
                        // incompatible makeup never starts downloading.
                        if (!VersionUtil.isVersionInRange(concrete.getMaxVersion(), concrete.getMinVersion())) {
                            onVersionMismatch(attachActivity, categoryId, makeupId);
                            return true;
                        }
                        progressDialog = new CommonProgressDialog.Builder(attachActivity).setCancelable(false).build();
                        progressDialog.show();
                        // The listener is registered before the task starts, so a completion event
                        // posted by the task has a subscriber.
                        EventBus.getDefault().register(new MakeupDownloadListener(attachActivity, concrete));
                        // In the DOWNLOADING state a download is already running, so the listener
                        // only joins it instead of starting another.
                        if (state == DownloadState.INIT) {
                            new ConcreteDownloadTask(concrete, false).start();
                        }
                        break;
                    case FINISH:
                        onMakeupReady(attachActivity, categoryId, makeupId);
                        break;
                }
            }
        }
        // Always returns true, so PushProtocol never logs this processor as unable to handle a
        // URI.
        return true;
    }

    void finishAttachActivity(Activity attachActivity) {
        Debug.i(TAG, "finishAttachActivity()...attach activity finish");
        attachActivity.finish();
    }

    /**
     * Holds the specific concrete instance it waits for, and drops its activity reference once it
     * unregisters.
     */
    private class MakeupDownloadListener {
        private Activity activity;
        private ThemeMakeupConcrete concrete;

        public MakeupDownloadListener(Activity activity, ThemeMakeupConcrete concrete) {
            this.activity = activity;
            this.concrete = concrete;
        }

        private void unregister() {
            EventBus.getDefault().unregister(this);
            this.activity = null;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(ConcreteHolder concreteHolder) {
            ThemeMakeupConcrete updateConcrete = concreteHolder.getConcrete();
            // Compares by identity, so events for a different object representing the same makeup
            // are ignored.
            if (updateConcrete == concrete) {
                DownloadState state = DownloadStates.getDownloadState(updateConcrete);
                // DOWNLOADING progress events are skipped. Any other state ends the wait and
                // dismisses the dialog.
                if (state != DownloadState.DOWNLOADING) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    if (state == DownloadState.FINISH) {
                        onMakeupReady(activity, updateConcrete.getCategoryId(), updateConcrete.getMakeupId());
                    } else {
                        ToastUtil.show(R.string.error_network);
                        onDownloadFailed(activity);
                        finishAttachActivity(activity);
                    }
                    // Unregistering after the first terminal state prevents later events from
                    // running the callbacks again.
                    unregister();
                }
            }
        }
    }
}
