/*
 * Abstract base for uploaders. create returns a size-routing uploader, and the class also holds
 * the shared rule for failing over to a backup URL and a default handler that waits for the
 * network.
 */
package com.renvozo.puff.uploader.library;

import android.text.TextUtils;

import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffModel;
import com.renvozo.puff.PuffModel.Response;
import com.renvozo.puff.PuffOption;
import com.renvozo.puff.error.ErrorCodes;
import com.renvozo.puff.log.PuffLogger;
import com.renvozo.puff.uploader.library.network.NetworkUtils;
import com.renvozo.puff.uploader.library.http.UploadClient;
import com.renvozo.puff.util.PuffStatics;

public abstract class Uploader {

    public static Uploader create(PuffModel.Server config) {
        return new SizeRoutingUploader(config);
    }

    public abstract Response upload(PuffBean puffBean, PuffStatics task, PuffModel.Token token, UploadClient.CancelChecker cancelChecker, UploadClient.ProgressListener uploadProgressListener);

    // Whether a failed upload should be retried on the backup url
    public boolean shouldBackup(Response response, UploadClient.CancelChecker cancelChecker, PuffModel.Server config) {
        // No backup is tried without a cancel checker, nor after cancellation.
        if (cancelChecker == null || cancelChecker.isCancelled()) {
            return false;
        }
        // A null response allows the backup at once, before the backup URL is checked.
        if (response == null) {
            return true;
        }
        int statusCode = response.statusCode;
        // Retryable codes, server error codes, 200 and 406 may fail over; any other code stops
        // here, and an allowed code still needs a non-empty backup URL.
        if (!ErrorCodes.isRetryableCode(statusCode) && !ErrorCodes.isServerErrorCode(statusCode)
                && statusCode != 200 && statusCode != 406) {
            return false;
        }
        return !TextUtils.isEmpty(config.backupUrl);
    }

    public static class NetworkWaiter implements PuffOption.ReadyHandler {

        @Override
        public void waitUntilReady() {
            if (NetworkUtils.isNetworkAvailable()) {
                return;
            }

            // Polls up to six times at 500 ms, about three seconds in all. An interrupt restores
            // the flag and returns at once, while other sleep errors are logged and polling
            // continues.
            for (int i = 0; i < 6; i++) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                } catch (Throwable e) {
                    PuffLogger.warn(e);
                }

                if (NetworkUtils.isNetworkAvailable()) {
                    return;
                }
            }
        }
    }
}
