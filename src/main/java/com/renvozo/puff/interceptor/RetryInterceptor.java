/*
 * Runs the rest of the upload chain and retries it when a failed response carries an error marked
 * rescueMe. Token-step errors clear the cached tokens for the file's module, type and suffix and
 * start over while the call still allows retries. Upload-step errors move to the call's next token
 * and drop the failed token's chunk record. Before each retry it increments the call's retry count
 * and blocks in a ready handler, by default a short network wait. Every response, including null,
 * is recorded in the call's stats, and cancellation stops the loop.
 */
package com.renvozo.puff.interceptor;

import com.renvozo.puff.PuffModel;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffCall;
import com.renvozo.puff.PuffOption;
import com.renvozo.puff.db.TokenStore;
import com.renvozo.puff.log.PuffLogger;
import com.renvozo.puff.uploader.library.recorder.KeyGenerator;
import com.renvozo.puff.uploader.library.recorder.ChunkRecorder;
import com.renvozo.puff.uploader.library.network.NetworkUtils;

import java.io.File;

/**
 * 重试拦截器
 */
public class RetryInterceptor implements Interceptor {
    /**
     * Returns null to ask the caller for a retry, or the unchanged response once the call's retry
     * budget is spent, in which case nothing is cleared.
     */
    private PuffModel.Response handleTokenError(PuffCall call, PuffModel.Response response) {
        if (!call.canRetry()) {
            PuffLogger.debug("\u91cd\u8bd5\u8d85\u8fc7\u6b21\u6570\uff0c\u76f4\u63a5\u8fd4\u56de\u54cd\u5e94\u7ed3\u679c!");
        } else {
            PuffBean bean = call.getBean();
            PuffLogger.debug("\u68c0\u67e5\u5230 Token \u73af\u8282\u6709\u5f02\u5e38\u53d1\u751f\uff0c\u6211\u4eec\u6e05\u7a7a\u7f13\u5b58\u91cd\u8bd5! \u9519\u8bef\u4fe1\u606f: %s", response.error);
            // Deleting the stored tokens and resetting the call's tokens makes the next pass
            // obtain fresh ones instead of reusing the set that failed.
            TokenStore.getInstance().delete(
                    bean.getModule(),
                    bean.getPuffFileType(),
                    bean.getFileSuffix()
            );
            call.resetTokens();
            response = null;
        }
        return response;
    }

    private PuffModel.Response handleUploadError(PuffCall call, PuffModel.Response response) {
        // The current token is read before advanceToken, so the chunk record removed below belongs
        // to the failed server, not to the backup.
        PuffModel.Token token = call.getCurrentToken();
        boolean hasBackup = call.advanceToken() != null;
        if (hasBackup) {
            PuffLogger.debug("\u68c0\u67e5\u5230\u4e0a\u4f20\u73af\u8282\u5f02\u5e38\uff0c\u8d70\u4e91\u707e\u5907!");
            KeyGenerator generator = token.server.getUploader();
            ChunkRecorder recorder = token.server.getUploadStrategy();
            if (recorder != null && generator != null) {
                // Same recorder key that TokenOrderInterceptor scores with: the generator applied
                // to the token key and the bean's file.
                recorder.remove(generator.generate(token.key, new File(call.getBean().getFilePath())));
            }
            response = null;
        }
        return response;
    }

    @Override
    public PuffModel.Response intercept(Chain chain) {
        // Copy taken before the first proceed; each retry proceeds on a fresh copy of it rather
        // than on chain, which the first attempt has already run.
        Chain copied = chain.copy();
        PuffCall call = chain.getContext();
        PuffBean bean = call.getBean();
        PuffModel.Response response = chain.proceed(call);
        do {
            // Recorded on every pass, before the exit checks, so the stats see the final response
            // as well as each failed attempt.
            call.getStats().recordResponse(response);
            if (call.isCanceled()) {
                call.getStats().markAborted();
            }

            if (response != null && response.error != null) {
                PuffLogger.debug("\u4e0a\u4f20\u53d1\u751f\u9519\u8bef\uff0c\u9519\u8bef\u4fe1\u606f: %s", response.error);
            }

            if (response != null && response.isSuccess()) {
                return response;
            }

            if (response == null) {
                return response;
            }

            if (call.isCanceled()) {
                return response;
            }

            // Only rescueMe errors of step "token" or "upload" can lead to a retry; any other
            // error, or a rescueMe error with another step, keeps a non-null response and breaks
            // out.
            if (response.error != null && response.error.rescueMe) {
                if ("token".equals(response.error.step)) {
                    response = handleTokenError(call, response);
                } else if ("upload".equals(response.error.step)) {
                    response = handleUploadError(call, response);
                }

                if (response != null) {
                    break;
                }

                // Counted only once a retry is certain, so canRetry in the token path sees the
                // attempts made so far.
                call.incrementRetryCount();

                PuffOption.ReadyHandler handler = bean.getPuffOption().readyHandler;
                // A ready handler from the bean's options takes precedence; without one a new
                // NetworkWaitHandler is made for this retry.
                if (handler == null) {
                    handler = new NetworkWaitHandler();
                }
                PuffLogger.debug("\u91cd\u8bd5\u524d\u7684\u7f51\u7edc\u7b49\u5f85...");
                handler.waitUntilReady();

                PuffLogger.debug("\u4e0a\u4f20\u91cd\u8bd5,\u91cd\u8bd5\u6b21\u6570\u7b2c%d\u6b21,\u6587\u4ef6[%s]", call.getRetryCount(), bean.getFilePath());
                response = copied.copy().proceed(chain.getContext());
            } else {
                break;
            }
        } while (response != null && !call.isCanceled());
        return response;
    }

    @Override
    public PuffModel.Response onError(Throwable throwable) {
        // Returns null and builds no error response.
        return null;
    }

    @Override
    public void interceptCommand(final Chain chain, PuffCommand command) {

    }

    /**
     * Returns at once when the network is available. Otherwise it sleeps up to four times 500 ms,
     * about 2 s in all, and stops early once the network returns. An interrupted sleep ends the
     * wait and keeps the thread's interrupt flag.
     */
    protected static class NetworkWaitHandler implements PuffOption.ReadyHandler {

        @Override
        public void waitUntilReady() {
            if (!NetworkUtils.isNetworkAvailable()) {
                for (int i = 0; i < 4; i++) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    } catch (Throwable e) {
                        // Any other failure during the sleep is logged, and the wait goes on to
                        // its next network check.
                        PuffLogger.warn(e);
                    }
                    if (NetworkUtils.isNetworkAvailable()) {
                        break;
                    }
                }
            }
        }
    }
}
