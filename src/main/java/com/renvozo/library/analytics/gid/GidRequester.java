package com.renvozo.library.analytics.gid;

import android.text.TextUtils;

import com.renvozo.library.analytics.sdk.content.ContentDispatcher;
import com.renvozo.library.analytics.sdk.logging.Logger;
import com.renvozo.library.analytics.sdk.network.NetworkClient;
import com.renvozo.library.analytics.sdk.network.NetworkFactory;
import com.renvozo.library.analytics.sdk.permission.PermissionUtils;
import com.renvozo.library.analytics.sdk.storage.PreferenceStorage;
import com.renvozo.library.analytics.sdk.storage.StorageKey;
import com.renvozo.library.analytics.sdk.storage.StorageKeys;

/**
 * Asks the gid server for this device's gid: the current identifiers and the last answer go in
 * one {@link GidNetWrapper} request; an answer with status 1 or 2 is stored.
 */
final class GidRequester {
    private static final String TAG = "GidRequester";
    static final StorageKey<String> GID_INFO = new StorageKey<>("gid_info", String.class, null);

    private GidRequester() {
    }

    static synchronized void requestGid(ContentDispatcher host) {
        if (host == null || host.isRequestForbidden() || !PermissionUtils.hasPermission(host, TAG)) {
            return;
        }
        PreferenceStorage storage = host.getStorage();
        GidInfo oldInfo = new GidInfo(storage.get(GID_INFO));
        GidInfo currentInfo = new GidInfo(storage.get(StorageKeys.IMEI), storage.get(StorageKeys.ICCID),
                storage.get(StorageKeys.MAC_ADDRESS), storage.get(StorageKeys.ANDROID_ID),
                storage.get(StorageKeys.ADVERTISING_ID));
        GidNetWrapper wrapper = new GidNetWrapper(host, currentInfo, oldInfo);
        byte[] request = wrapper.buildRequest();
        if (request == null || request.length == 0) {
            Logger.error(TAG, "Failed to build the gid request.");
            return;
        }
        String url = host.getGidUrl();
        NetworkClient.HttpResponse response = NetworkFactory.createClient(url).post(url, request);
        byte[] body = response.getBody();
        if (body == null) {
            Logger.error(TAG, "No gid answer, http code:" + response.getHttpCode());
            return;
        }
        GidInfo answer = wrapper.parseResponse(body);
        if (answer == null || TextUtils.isEmpty(answer.getId())) {
            Logger.error(TAG, "Gid answer not usable.");
            return;
        }
        GidManager.getInstance().save(host, answer.getId(), answer.getStatus());
        storage.put(GID_INFO, answer.getBinaryString());
        Logger.info(TAG, "Gid stored, status:" + answer.getStatus());
    }
}
