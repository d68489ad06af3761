/*
 * Fetches firmware upgrade information and reports the available version to the view, with the
 * string "false" standing for any failure or blank version. checkUpgrade sends the request
 * directly and handles the reply in UpgradeCallback. In USB connect mode, the constructor also
 * registers a local receiver for results that are broadcast under the same request URL.
 * startDetectorService passes that URL and the request headers to MTSeineSceneDetectorService.
 * Both paths save the parsed bin to FirmwareBinCache and FirmwareBinHolder before notifying.
 * unregisterReceiver2 must be called to release the receiver that the constructor registered.
 */
package com.renvozo.makeupassistant.skindetector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupassistant.skindetector.net.MTSeineSceneDetectorService;
import com.renvozo.makeupassistant.skindetector.upgrade.firmware.FirmwareBinCache;
import com.renvozo.makeupassistant.skindetector.upgrade.firmware.FirmwareBinHolder;
import com.renvozo.makeupassistant.skindetector.upgrade.firmware.FirmwareUpgradeRequest;
import com.renvozo.makeupassistant.skindetector.util.SkinDetectorPrefs;
import com.renvozo.makeupcore.bean.OTAUpgradeBin;
import com.renvozo.makeupcore.mvp.BasePresenter;
import com.renvozo.makeupcore.net.APIException;
import com.renvozo.makeupcore.net.ApiResponseHandler;
import com.renvozo.makeupcore.net.BaseResponse;
import com.renvozo.makeupcore.util.GsonUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SkinDetectorUpgradePresenter extends BasePresenter<SkinDetectorUpgradePresenter.VersionListener> {

    public interface VersionListener {
        void onVersionReceived(String version);
    }

    /**
     * Drops the version silently when the view is no longer attached.
     */
    private void notifyVersion(String version) {
        VersionListener listener = getView();
        if (listener != null) {
            listener.onVersionReceived(version);
        }
    }

    /**
     * Static and holding only a WeakReference, so a pending request keeps no strong reference to
     * the presenter; each callback stops when it is gone.
     */
    private static class UpgradeCallback extends ApiResponseHandler<BaseResponse<OTAUpgradeBin>> {

        private WeakReference<SkinDetectorUpgradePresenter> presenterRef;

        private UpgradeCallback(SkinDetectorUpgradePresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onSuccess(int status, @NonNull BaseResponse<OTAUpgradeBin> response) {
            OTAUpgradeBin bin = response.getData();
            // A response with null data notifies nothing, not even "false".
            if (presenterRef != null && bin != null) {
                SkinDetectorUpgradePresenter presenter = presenterRef.get();
                if (presenter != null) {
                    FirmwareBinCache.save(bin);
                    FirmwareBinHolder.getInstance().setBin(bin);
                    // The trim means a version of only spaces counts as empty and is reported as
                    // "false".
                    String version_code = bin.getVersion_code().trim();
                    if (!TextUtils.isEmpty(version_code)) {
                        presenter.notifyVersion(version_code);
                    } else {
                        presenter.notifyVersion("false");
                    }
                }
            }
        }

        @Override
        public void onError(int code, String msg) {
            // Runs the base handler's error handling first, then reports "false".
            super.onError(code, msg);
            SkinDetectorUpgradePresenter presenter = presenterRef.get();
            if (presenter != null) {
                presenter.notifyVersion("false");
            }
        }

        @Override
        public void onApiError(APIException apiError) {
            super.onApiError(apiError);
            SkinDetectorUpgradePresenter presenter = presenterRef.get();
            if (presenter != null) {
                presenter.notifyVersion("false");
            }
        }
    }

    SkinDetectorUpgradePresenter(VersionListener view) {
        super(view);
        // Outside USB mode the receiver field stays null, and unregisterReceiver2 then does
        // nothing.
        if (SkinDetectorPrefs.isUsbConnectMode()) {
            receiver = new LocalBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("meitu.seine.REQUEST_RESULTS");
            LocalBroadcastManager.getInstance(BaseApplication.getApplication()).registerReceiver(receiver, filter);
        }
    }

    public void checkUpgrade() {
        new FirmwareUpgradeRequest().requestFirmware(new UpgradeCallback(this));
    }

    /**
     * The URL extra comes from a new FirmwareUpgradeRequest, the same source
     * LocalBroadcastReceiver compares against, so replies can be matched to this request.
     */
    void startDetectorService(@NonNull Context context) {
        Intent intent1 = new Intent(context, MTSeineSceneDetectorService.class);
        intent1.putExtra("url",
                new FirmwareUpgradeRequest().getRequestUrl());
        JSONObject object = new JSONObject();
        try {
            HashMap<String, String> map = new FirmwareUpgradeRequest().getHeaders();
            // Copies each header into one JSON object. A JSONException is only printed, so the
            // "head" extra may hold a partial object.
            for (String key : map.keySet()) {
                object.put(key, map.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intent1.putExtra("head",
                object.toString());
        context.startService(intent1);

    }

    private LocalBroadcastReceiver receiver;

    void unregisterReceiver2() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(BaseApplication.getApplication()).unregisterReceiver(receiver);
        }
    }

    /**
     * Inner, not static, so it can reach getView and notifyVersion of the presenter that
     * registered it.
     */
    public class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean result = intent.getBooleanExtra("result", false);
            String url = intent.getStringExtra("url");
            // Broadcasts whose url differs from the firmware request URL are ignored, as are those
            // with no url.
            if (!TextUtils.isEmpty(url) && url.equals(new FirmwareUpgradeRequest().getRequestUrl())) {
                Debug.a("SkinDetectorTag", "报告请求结果 ：" + result);
                VersionListener listener = getView();
                // With no view attached the broadcast is discarded entirely, including the cache
                // and holder updates.
                if (listener != null) {
                    if (result) {
                        String content = intent.getStringExtra("content");
                        OTAUpgradeBin upgradeBin = null;
                        try {
                            // The content extra must be JSON whose "response" field holds the
                            // OTAUpgradeBin JSON. On a parse error "false" is sent and upgradeBin
                            // stays null, so the block below is skipped.
                            upgradeBin = GsonUtils.fromJson(new JSONObject(content).getString("response"), OTAUpgradeBin.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            notifyVersion("false");
                        }
                        if (upgradeBin != null) {
                            FirmwareBinCache.save(upgradeBin);
                            FirmwareBinHolder.getInstance().setBin(upgradeBin);
                            String version_code = upgradeBin.getVersion_code().trim();
                            if (!TextUtils.isEmpty(version_code)) {
                                notifyVersion(version_code);
                            } else {
                                notifyVersion("false");
                            }
                        }
                    } else {
                        // The service reported a failed request.
                        notifyVersion("false");
                    }
                }
            }
        }
    }
}
