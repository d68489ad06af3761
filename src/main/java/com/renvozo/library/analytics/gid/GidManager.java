package com.renvozo.library.analytics.gid;

import android.text.TextUtils;

import com.renvozo.library.analytics.sdk.content.ContentDispatcher;
import com.renvozo.library.analytics.sdk.contract.Gid;
import com.renvozo.library.analytics.sdk.storage.StorageKey;
import com.renvozo.library.analytics.sdk.storage.StorageKeys;

/**
 * The gid of the live client, as last stored; status 0 while the server has not given one.
 */
public final class GidManager {
    static final StorageKey<Integer> GID_STATUS = new StorageKey<>("gid_status", Integer.class, 0);
    private static final GidManager INSTANCE = new GidManager();

    private GidManager() {
    }

    public static GidManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param refresh ask the server again before answering (done on the caller's thread).
     */
    public Gid.GidModel getGidInfo(ContentDispatcher dispatcher, boolean refresh) {
        if (refresh) {
            GidRequester.requestGid(dispatcher);
        }
        final String id = dispatcher.getStorage().get(StorageKeys.GID);
        final int status = TextUtils.isEmpty(id) ? 0 : dispatcher.getStorage().get(GID_STATUS);
        return new Gid.GidModel() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public int getStatus() {
                return status;
            }
        };
    }

    void save(ContentDispatcher dispatcher, String gid, int status) {
        dispatcher.getStorage().putString(StorageKeys.GID, gid);
        dispatcher.getStorage().put(GID_STATUS, status);
    }
}
