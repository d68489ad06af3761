/*
 * Resolves a material from the "materialid" query parameter and acts once its files are
 * downloaded. process() parses the id, stores the "from" parameter, looks the material up in
 * MaterialRepository, and branches on its download state. A FINISH state calls onMaterialReady
 * directly. INIT or DOWNLOADING shows a non-cancelable progress dialog and waits for
 * MaterialUpdateEvent posts on the EventBus. hasFutureResult is true, so subclass callbacks must
 * finish the attach activity, including after a failed download, where this class does not finish
 * it.
 */
package com.renvozo.mtmfgj.push.route;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupcore.dialog.CommonProgressDialog;
import com.renvozo.makeupcore.modular.util.ClassFilter;
import com.renvozo.makeupcore.util.VersionUtil;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupeditor.material.download.MaterialDownloadTask;
import com.renvozo.makeupeditor.material.download.MaterialUpdateEvent;
import com.renvozo.makeupeditor.theme.repo.MaterialRepository;
import com.renvozo.mtmfgj.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class MaterialSchemeProcessor extends SchemeProcessor {

    private static final String TAG = "Debug_" + MaterialSchemeProcessor.class.getSimpleName();

    /**
     * Shared across URIs, because PushProtocol reuses one processor instance per constant.
     */
    protected String statisticFrom;
    private CommonProgressDialog progressDialog;

    protected abstract void onDownloadFailed(Activity activity, ThemeMakeupMaterial material);

    protected abstract void onMaterialNotFound(Activity activity);

    protected abstract void onVersionMismatch(Activity activity, ThemeMakeupMaterial material);

    protected abstract void onMaterialReady(Activity activity, ThemeMakeupMaterial material);

    @Override
    public boolean hasFutureResult() {
        return true;
    }

    @Override
    public boolean process(Uri uri, Activity attachActivity) {
        // The ClassFilter event is posted before the id is parsed, so it fires even for invalid
        // URIs.
        if (isFromOuterPush(attachActivity)) {
            EventBus.getDefault().post(new ClassFilter());
        }

        String materialIdParam = uri.getQueryParameter("materialid");
        // A missing parameter or a non-numeric value such as "abc" makes parseLong throw, so the
        // id stays -1. An explicit "-1" lands in the same not-found path.
        long materialId = -1L;
        try {
            materialId = Long.parseLong(materialIdParam);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        statisticFrom = uri.getQueryParameter("from");
        if (TextUtils.isEmpty(statisticFrom)) {
            statisticFrom = "0";
        }

        // Unlike the makeup variant, an invalid id goes to onMaterialNotFound and nothing is
        // reported.
        if (materialId == -1) {
            Debug.w(TAG, "illegal materialid=" + materialIdParam);
            onMaterialNotFound(attachActivity);
        } else {
            ThemeMakeupMaterial material = MaterialRepository.findById(materialId);
            if (material == null) {
                Debug.i(TAG, "material is not exist,materialId=" + materialId);
                onMaterialNotFound(attachActivity);
            } else {
                DownloadState state = DownloadStates.getDownloadState(material);
                switch (state) {
                    case INIT:
                    case DOWNLOADING:
                        //如果 版本不满足  优先提示版本问题
                        if (!VersionUtil.isVersionInRange(material.getMaxVersion(), material.getMinVersion())) {
                            onVersionMismatch(attachActivity, material);
                            // Returning here skips the dialog and the download entirely.
                            return true;
                        }
                        progressDialog = new CommonProgressDialog.Builder(attachActivity).setCancelable(false).build();
                        progressDialog.show();
                        // The listener is registered before the download task starts, so the
                        // task's update events have a subscriber.
                        EventBus.getDefault().register(new MaterialDownloadListener(attachActivity, material));
                        // A DOWNLOADING material already has a task running, so only the listener
                        // is attached.
                        if (state == DownloadState.INIT) {
                            new MaterialDownloadTask(material).start();
                        }
                        break;
                    case FINISH:
                        onMaterialReady(attachActivity, material);
                        break;
                }
            }
        }
        // Always returns true, whatever the outcome.
        return true;
    }

    protected void finishAttachActivity(Activity attachActivity) {
        Debug.i(TAG, "finishAttachActivity()...attach activity finish");
        attachActivity.finish();
    }

    /**
     * Waits for update events about one material instance and releases its activity reference when
     * it unregisters.
     */
    private class MaterialDownloadListener {
        private Activity activity;
        private ThemeMakeupMaterial material;

        public MaterialDownloadListener(Activity activity, ThemeMakeupMaterial material) {
            this.activity = activity;
            this.material = material;
        }

        private void unregister() {
            EventBus.getDefault().unregister(this);
            this.activity = null;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(MaterialUpdateEvent event) {
            ThemeMakeupMaterial updateMaterial = event.getMaterial();
            // Requires the same object identity and a state other than DOWNLOADING; all other
            // events are ignored.
            if (updateMaterial == material && DownloadStates.getDownloadState(updateMaterial) != DownloadState.DOWNLOADING) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (DownloadStates.getDownloadState(updateMaterial) == DownloadState.FINISH) {
                    onMaterialReady(activity, updateMaterial);
                } else {
                    ToastUtil.show(R.string.error_network);
                    // This path does not call finishAttachActivity, so onDownloadFailed
                    // implementations must finish the activity themselves.
                    onDownloadFailed(activity, updateMaterial);
                }
                // Unregisters after the first terminal state, so the callbacks run only once.
                unregister();
            }
        }
    }
}
