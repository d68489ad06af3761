/*
 * Uploads a whole file in one multipart POST to the configured primary URL and, if that fails,
 * once more to the backup URL. upload calls uploadInternal in primary mode. uploadInternal builds
 * the request, records the chosen URL in the task's domain list and sends it. On failure,
 * retryOnBackup may first wait for the network, then asks the inherited shouldBackup rule before
 * calling uploadInternal again in backup mode. A backup call never fails over again, so there are
 * at most two attempts.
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
import com.qiniu.android.utils.Crc32;

import java.io.File;
import java.io.IOException;

/***
 * Server上传方式，一般适用于：整个文件上传
 */
public class ServerUploader extends Uploader {

    private final PuffModel.Server config;
    private final UploadClient client;

    public ServerUploader(PuffModel.Server config, UploadClient client) {
        this.client = client;
        this.config = config;
    }

    private Response uploadInternal(PuffBean puffBean, PuffStatics task, PuffModel.Token token,
                                    UploadClient.CancelChecker cancelChecker, UploadClient.ProgressListener uploadProgressListener,
                                    boolean inBackup) {
        UploadClient.UploadRequest request = buildRequest(puffBean, token, task);
        String uploadUrl = inBackup ? config.backupUrl : config.url;
        // Every attempted URL is appended, so after a failover the list holds the primary URL
        // followed by the backup URL.
        task.domainList.add(uploadUrl);
        Response response = client.sendMultipart(uploadUrl, request, cancelChecker, uploadProgressListener);
        // A null response counts as a failure; the inBackup flag prevents a second failover.
        if ((response == null || !response.isSuccess()) && !inBackup) {
            response = retryOnBackup(response, puffBean, task, token, cancelChecker, uploadProgressListener);
        }
        return response;
    }

    private Response retryOnBackup(Response response, PuffBean puffBean, PuffStatics task, PuffModel.Token token, UploadClient.CancelChecker cancelChecker, UploadClient.ProgressListener uploadProgressListener) {
        PuffOption puffOption = puffBean.getPuffOption();
        // Waiting happens only when the failure code is retryable and the device reports no
        // network; the option's ReadyHandler is used if set, otherwise a NetworkWaiter polling for
        // about three seconds.
        if (response != null && ErrorCodes.isRetryableCode(response.statusCode)
                && !NetworkUtils.isNetworkAvailable()) {
            PuffOption.ReadyHandler readyHandler = puffOption.readyHandler;
            (readyHandler == null ? new NetworkWaiter() : readyHandler).waitUntilReady();
            // If the network is still down after waiting, the first failure is returned and the
            // backup is not tried.
            if (!NetworkUtils.isNetworkAvailable()) {
                return response;
            }
        }
        if (shouldBackup(response, cancelChecker, config)) {
            PuffLogger.debug("Go server backup upload for response [%s]", response);
            response = uploadInternal(puffBean, task, token, cancelChecker, uploadProgressListener, true);
        }
        return response;
    }

    private UploadClient.UploadRequest buildRequest(PuffBean puffBean, PuffModel.Token token, PuffStatics task) {
        PuffOption puffOption = puffBean.getPuffOption();
        // 构建文件
        String filePath = puffBean.getFilePath();
        File file = new File(filePath);
        byte[] bytes = null;
        // build request
        UploadClient.UploadRequest request = new UploadClient.UploadRequest(file, bytes, file.length());
        request.task = task;
        // put headers
        request.headers.putAll(puffOption.getExtraHeaders());
        // 最终到业务上传的fields
        if (!TextUtils.isEmpty(token.key)) {
            // The key is sent as the "key" form field; the file name set here is replaced just
            // below by the file's own name.
            request.formFields.put("key", token.key);
            request.fileName = token.key;
        }
        // file name
        if (file != null) {
            request.fileName = file.getName();
        }
        // put token to request form fields
        request.formFields.put("token", token.token);
        // put extra fields custom
        request.formFields.putAll(puffOption.getExtraFields());
        // crc32
        request.formFields.put("crc32", computeCrc32(file, bytes));
        // mime type
        request.mimeType = puffOption.mimeType;
        if (TextUtils.isEmpty(request.mimeType)) {
            request.mimeType = "application/octet-stream";
        }
        // Form fields are filled in the order key, token, extra fields, crc32, so an extra field
        // named key or token overrides them, and crc32 always holds the computed value.
        return request;
    }

    private String computeCrc32(File file, byte[] data) {
        // A read failure is only logged and yields "0", so the request still goes out with a crc32
        // of zero.
        long crc32 = 0;
        try {
            if (file != null) {
                crc32 = Crc32.file(file);
            } else {
                crc32 = Crc32.bytes(data);
            }
        } catch (IOException e) {
            PuffLogger.warn(e);
        }
        return String.valueOf(crc32);
    }

    @Override
    public Response upload(PuffBean puffBean, PuffStatics task, PuffModel.Token token, UploadClient.CancelChecker cancelChecker, UploadClient.ProgressListener uploadProgressListener) {
        return uploadInternal(puffBean, task, token, cancelChecker, uploadProgressListener, false);
    }
}
