/*
 * Adapts the library Uploader to the wrapper Uploader interface. init creates the library uploader
 * for a server and must run before upload. upload first adds a User-Agent header when the caller
 * set none. It then runs the library upload with adapters that forward cancellation checks and
 * byte progress to the PuffCall. Progress stays at or below 95% during transfer, and a final 100%
 * callback is sent on success.
 */
package com.renvozo.puff.uploader.wrapper;

import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffCall;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffModel.Response;
import com.renvozo.puff.PuffModel.Server;
import com.renvozo.puff.PuffModel.Token;
import com.renvozo.puff.PuffOption;
import com.renvozo.puff.uploader.library.http.UploadClient;

import java.util.Map;

/**
 * 原生实现的代理对象
 */
public class LibraryUploader implements Uploader {

    private com.renvozo.puff.uploader.library.Uploader uploader;
    private Server uploadConfig;

    /**
     * Polls the call's cancel flag each time the upload client asks.
     */
    private static class CancelChecker implements UploadClient.CancelChecker {

        private PuffCall task;

        public CancelChecker(PuffCall task) {

            this.task = task;
        }

        @Override
        public boolean isCancelled() {
            return task.isCanceled();
        }
    }

    private static class ProgressListener implements UploadClient.ProgressListener {

        private PuffCall task;

        public ProgressListener(PuffCall task) {

            this.task = task;
        }

        @Override
        public void onProgress(long progress) {
            long len = task.getBean().getFileSize();
            // Example: 9,800 of 10,000 bytes gives 0.98, reported as 95.0, so 100% comes only from
            // upload after success.
            double ratio = Double.valueOf(progress) / len;

            if (ratio >= 0.95) {
                ratio = 0.95;
            }

            // Raw byte counts go into stats even when no callback is set.
            task.getStats().bytesWritten = progress;
            Token token = task.getCurrentToken();
            if (task.getCallback() != null) {
                task.getCallback().onProgress(token.key, progress, ratio * 100.0);
            }
        }
    }

    private void applyUserAgent(PuffCall task) {
        PuffOption puffOption = task.getBean().getPuffOption();
        // The option's header map is changed in place. The key check is exact, so only a header
        // named exactly "User-Agent" counts as set by the caller.
        Map<String, String> extraHeaders = puffOption.getExtraHeaders();
        // 没在 header 中设置 ua，自己设置
        if (!extraHeaders.containsKey("User-Agent")) {
            extraHeaders.put("User-Agent", puffOption.getUserAgent());
        }
    }

    @Override
    public Response upload(PuffCall task) {
        applyUserAgent(task);

        Response response = uploader.upload(task.getBean(), task.getStats(),
                task.getCurrentToken(), new CancelChecker(task),
                new ProgressListener(task));

        // 添加兜底
        if (response != null && response.isSuccess() && task.getCallback() != null) {
            PuffBean bean = task.getBean();
            Token token = task.getCurrentToken();
            task.getCallback().onProgress(token.key, bean.getFileSize(), 100.0);
        }

        return response;
    }

    @Override
    public void init(Server server, PuffConfig config) {
        // uploader stays null until this runs, so upload depends on init being called first.
        this.uploader = com.renvozo.puff.uploader.library.Uploader.create(server);
        this.uploadConfig = server;
    }
}
