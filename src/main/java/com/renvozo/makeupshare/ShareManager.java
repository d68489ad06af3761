/*
 * Process-wide entry point that loads the list of share platforms and passes it to
 * SharePlatformManager. When the network is up, the platforms come from a server request, and the
 * platforms stored by MakeupDaoManager are used when the request fails. When it is down, only the
 * stored ones are used. Either way the optional callback's onLoaded runs once the platform list
 * has been updated.
 */
package com.renvozo.makeupshare;

import android.support.annotation.NonNull;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.makeupcore.bean.MakeupDaoManager;
import com.renvozo.makeupcore.net.DialogRequestCallback;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupshare.api.ShareOnlineBean;
import com.renvozo.makeupshare.api.ShareOnlineRequest;
import com.renvozo.makeupshare.platform.SharePlatformManager;
import com.renvozo.makeupshare.share.ShareSdk;

public class ShareManager {
    private static ShareManager instance = null;

    private boolean requesting;

    private ShareManager() {
    }

    /**
     * Lazily created; the synchronized static method keeps two threads from each creating an
     * instance.
     */
    public static synchronized ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    public void loadShareOnline(final ShareOnlineCallback callback) {
        // Only the first call on the instance starts a load: requesting is set here and nothing in
        // this class clears it.
        if (!requesting) {
            requesting = true;
            if (NetworkUtil.isNetworkAvailable(BaseApplication.getApplication())) {
                new ShareOnlineRequest().request(new DialogRequestCallback<ShareOnlineBean>() {
                    @Override
                    public void onParsed(int responseCode, @NonNull ShareOnlineBean data) {
                        super.onResultMain(responseCode, data);
                        // Replaces the platform list with the server's entries before the caller
                        // is told the load is done.
                        SharePlatformManager.getInstance().updatePlatforms(data.getData());
                        if (callback != null) {
                            callback.onLoaded();
                        }
                    }

                    @Override
                    public void parseResponse(int statusCode, String text) {
                        super.parseResponse(statusCode, text);
                        Debug.c("MakeupShareSDK", "loadShareOnline,onResponse() called with: statusCode = [" + statusCode + "], text = [" + text + "]");
                    }

                    @Override
                    public void onException(int errorId, String errorContent, String errorType) {
                        super.onException(errorId, errorContent, errorType);
                        // On request failure the stored platforms are used, so the caller is still
                        // notified with a usable list.
                        SharePlatformManager.getInstance().updatePlatforms(MakeupDaoManager.getSharePlatforms());
                        if (callback != null) {
                            callback.onLoaded();
                        }
                    }

                    @Override
                    public void onComplete(int responseCode, Object data) {
                        // The raw response text goes through parseResponse, which here logs the
                        // status code and body after the base parsing.
                        parseResponse(responseCode, (String) data);
                    }
                });
            } else {
                // Offline, the stored platforms are loaded on a background thread, then the caller
                // is notified.
                AsyncRunner.execute(new Runnable() {
                    @Override
                    public void run() {
                        SharePlatformManager.getInstance().updatePlatforms(MakeupDaoManager.getSharePlatforms());
                        if (callback != null) {
                            callback.onLoaded();
                        }
                    }
                });
            }
        }
    }

    public void release() {
        // Releases the share SDK; this does not reset the requesting flag.
        ShareSdk.release();
    }
}
