package com.renvozo.library.analytics.gid;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvozo.library.analytics.sdk.content.ContentDispatcher;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.contract.Gid;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import com.renvozo.library.analytics.sdk.network.NetworkClient;
import com.renvozo.library.analytics.sdk.network.NetworkFactory;
import com.renvozo.library.analytics.sdk.permission.AndPermissionClient;
import com.renvozo.library.analytics.sdk.storage.Persistence;

import java.lang.ref.WeakReference;

public class GidHelper {
    private static final String TAG = "GidHelper";
    private static final Gid.GidProvider GID_PROVIDER = new Gid.GidProvider() {
        @Override
        public Gid.GidModel get(TeemoContext context, boolean refresh) {
            return GidHelper.get(context, refresh && context.isMainProcess());
        }
    };
    //10s
    private static final int MINIMUM_INTERVAL = 10 * 1000;
    private static boolean IN_REFRESH = false;
    private static long LAST_ACTIVE_TIME = 0L;
    private final TeemoContext mTeemoContext;
    private GidInfo mCurGidInfo;
    private GidInfo mLocalGidInfo;
    private static WeakReference<GidInfo> LOCAL_CACHE_INFO;
    private static final int MAX_REQUEST_COUNT = 1;
    private int mRequestCount = MAX_REQUEST_COUNT;
    private Runnable mUpdater = new Runnable() {
        @Override
        public void run() {
            TeemoLog.d(TAG, "Gid updater started with LAST_ACTIVE_TIME:" + LAST_ACTIVE_TIME);
            IN_REFRESH = true;
            LAST_ACTIVE_TIME = System.currentTimeMillis();
            GidHelper.this.update();
            IN_REFRESH = false;
            LAST_ACTIVE_TIME = System.currentTimeMillis();
        }
    };

    private GidHelper(@NonNull TeemoContext teemoContext) {
        mTeemoContext = teemoContext;
    }

    @NonNull
    private static GidInfo buildLocalGidInfo(TeemoContext teemoContext) {
        WeakReference<GidInfo> weakReference = LOCAL_CACHE_INFO;
        if (weakReference != null) {
            GidInfo gidInfo = weakReference.get();
            if (gidInfo != null) {
                return gidInfo;
            }
        }
        String original = teemoContext.getStorageManager().get(Persistence.GID);
        GidInfo ret = new GidInfo(original);
        LOCAL_CACHE_INFO = new WeakReference<>(ret);
        return ret;
    }

    public static void checkRefresh(TeemoContext teemoContext) {
        if (teemoContext.isInGDPR()) {
            return;
        }
        if (AndPermissionClient.allowRequestWithMainNetwork(teemoContext, TAG)) {
            GidInfo localGidInfo = buildLocalGidInfo(teemoContext);
            if (localGidInfo.getVersion() > GidInfo.GID_VERSION) {
                TeemoLog.i(TAG, "Cancel refresh current version(%s) less than local(%s).",
                        GidInfo.GID_VERSION, localGidInfo.getVersion());
                return;
            }
            if (!IN_REFRESH && ((System.currentTimeMillis() - LAST_ACTIVE_TIME) >= MINIMUM_INTERVAL)) {
                LAST_ACTIVE_TIME = System.currentTimeMillis();
                JobEngine.scheduler().post(new GidHelper(teemoContext).mUpdater);
            }
        }
    }

    public static GidInfo get(TeemoContext teemoContext, boolean refresh) {
        GidInfo localGidInfo = buildLocalGidInfo(teemoContext);
        if (refresh) {
            checkRefresh(teemoContext);
        }
        return localGidInfo;
    }

    private static String mAdvertisingId;

    static String getAdvertisingId() {
        return mAdvertisingId;
    }

    public static void setAdvertisingId(String adsId) {
        GidHelper.mAdvertisingId = adsId;
    }

    public static Gid.GidProvider getGidProvider() {
        return GID_PROVIDER;
    }

    private boolean post() {
        TeemoLog.i(TAG, "Post: started.");
        boolean ret = true;
        final TeemoContext teemoContext = getTeemoContext();
        GidNetWrapper gidNetWrapper = new GidNetWrapper(ContentDispatcher.getInstance(), getCurGidInfo(), getLocalGidInfo());
        byte[] packaged = gidNetWrapper.buildRequest();
        if (packaged == null || packaged.length == 0) {
            TeemoLog.e(TAG, "Post: failed build request data.");
            return ret;
        }
        TeemoLog.d(TAG, "Post: request data len:" + packaged.length);
        String gidUrl = teemoContext.getGidRefreshUrl();
        NetworkClient.HttpResponse hr = NetworkFactory.createClient(gidUrl).post(gidUrl, packaged);
        byte[] body = hr.getBody();
        if (body == null) {
            TeemoLog.e(TAG, "Post: http response data is null. code:" + hr.getHttpCode());
            return ret;
        }
        TeemoLog.d(TAG, "Post: http response code:" + hr.getHttpCode());
        GidInfo gidInfo = null;
        try {
            gidInfo = gidNetWrapper.parseResponse(body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (gidInfo == null) {
            TeemoLog.e(TAG, "Post: http response data parse error, length=" + body.length);
            return ret;
        }
        int status = gidInfo.getStatus();
        TeemoLog.d(TAG, "Post: http response gid status:" + status);
        switch (status) {
            case GidInfo.STATUS_OK:
            case GidInfo.STATUS_OK_MODIFY:
                saveGidInfoToLocal(gidInfo);
                TeemoLog.d(TAG, "Post: updated local info:" + gidInfo.toString());
                break;
            case GidInfo.STATUS_ERROR_SERVER:
                mRequestCount -= 1;
                if (mRequestCount >= 0) {
                    TeemoLog.i(TAG, "Post: server error, try again with count:" + mRequestCount);
                    ret = post();
                } else {
                    TeemoLog.i(TAG, "Post: server error, do stop.");
                }
                break;
            case GidInfo.STATUS_ERROR_MATCH:
                saveGidInfoToLocal(null);
                ret = false;
                TeemoLog.i(TAG, "Post: cleared local info and try again.");
                break;
            default:
                TeemoLog.e(TAG, "Post: other error, do self~~");
                break;
        }
        return ret;
    }

    private boolean prepare() {
        mLocalGidInfo = buildLocalGidInfo(mTeemoContext);
        mCurGidInfo = new GidInfo(mTeemoContext);
        mRequestCount = MAX_REQUEST_COUNT;
        return true;
    }

    private void saveGidInfoToLocal(@Nullable GidInfo gidInfo) {
        String save = (gidInfo == null) ? null : gidInfo.getBinaryString();
        mTeemoContext.getStorageManager().put(Persistence.GID, save);
        LOCAL_CACHE_INFO = null;
        Gid.GidChangedCallback gidChangedCallback = mTeemoContext.getGidChangedCallback();
        if (gidChangedCallback != null) {
            gidChangedCallback.onGidChanged(gidInfo);
        }
    }

    private void update() {
        if (!prepare()) {
            TeemoLog.e(TAG, "Gid prepare Failed.");
            return;
        }
        if (!check()) {
            TeemoLog.i(TAG, "Gid need not update on check.");
            return;
        }
        if (!post()) {
            TeemoLog.e(TAG, "Gid update Failed! try the second refresh.");
            if (prepare() && check() && !post()) {
                TeemoLog.e(TAG, "Gid second refresh Failed.");
            }
            return;
        }
        TeemoLog.i(TAG, "Gid update completed.");
    }

    boolean check() {
        final TeemoContext teemoContext = getTeemoContext();
        TeemoLog.i(TAG, "Check: started with ads:" + getAdvertisingId());
        GidInfo localGidInfo = getLocalGidInfo();
        if (TextUtils.isEmpty(localGidInfo.getId())) {
            TeemoLog.i(TAG, "Check: not find!");
            return true;
        }
        long expiresTime = teemoContext.isTestEnvironment() ? 5 * 60 * 1000 : 24 * 60 * 60 * 1000;
        long updateAt = localGidInfo.getUpdateAt();
        long currentTime = System.currentTimeMillis();
        if (currentTime - updateAt > expiresTime) {
            TeemoLog.i(TAG, "Check: timed out!");
            return true;
        }
        GidInfo curGidInfo = getCurGidInfo();
        if (GidNetWrapper.isChanged(curGidInfo, localGidInfo)) {
            TeemoLog.i(TAG, "Check: device changed!");
            return true;
        }
        return false;
    }

    GidInfo getCurGidInfo() {
        return mCurGidInfo;
    }

    GidInfo getLocalGidInfo() {
        return mLocalGidInfo;
    }

    TeemoContext getTeemoContext() {
        return mTeemoContext;
    }
}
