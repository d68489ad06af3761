/*
 * Entry uploader that checks the file and token and then routes by file size. Files up to the
 * configured threshold go through a whole-file ServerUploader, and larger ones through a
 * DynamicUploader. Both delegates share one OkHttp-based client built from the same config; each
 * is created lazily on first use and then reused. Validation failures come back as responses
 * without any network call.
 */
package com.renvozo.puff.uploader.library;

import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffModel;
import com.renvozo.puff.PuffModel.Response;
import com.renvozo.puff.error.ErrorCodes;
import com.renvozo.puff.log.PuffLogger;
import com.renvozo.puff.uploader.library.dynamic.DynamicUploader;
import com.renvozo.puff.uploader.library.http.OkHttpUploadClient;
import com.renvozo.puff.uploader.library.http.UploadClient;
import com.renvozo.puff.util.PuffStatics;

import java.io.File;

/***
 * 分流uploader，实现区分
 */
public class SizeRoutingUploader extends Uploader {

    private final UploadClient client;
    /***
     * 上传终端需要的配置，服务地址、
     */
    private final PuffModel.Server config;
    /***
     * server模式，适用于小于限制大小的情况下
     */
    private volatile ServerUploader serverUploader;
    /***
     * 动态方式上传，适用于超过限制大小的文件
     */
    private volatile DynamicUploader dynamicUploader;

    public SizeRoutingUploader(PuffModel.Server config) {
        this.config = config;
        this.client = new OkHttpUploadClient(config);
        PuffLogger.debug("init Puff uploader with : %s", config);
    }

    /**
     * The checks run in a fixed order and only the first problem is reported. A missing file with
     * no data gives a failed response, then a missing or EMPTY token gives an error response, then
     * a zero-length file or array gives a rejected response. A null result means the upload may go
     * on.
     */
    private static Response validate(byte[] data, File file, UploadToken token) {
        String msg = null;
        if ((file == null || !file.exists()) && data == null) {
            msg = "file dose not exist or data is null!";
        }
        Response response = null;
        if (msg != null) {
            response = ErrorCodes.failedResponse(msg);
        } else if (token == null || token == UploadToken.EMPTY) {
            // Comparing by identity works because UploadToken.parse returns the shared EMPTY
            // instance for every token it rejects.
            response = ErrorCodes.errorResponse("invalid token");
        } else if ((file != null && file.length() == 0)
                || (data != null && data.length == 0)) {
            response = ErrorCodes.rejectedResponse(String.format("file or data size is zero; path:%s canread: %s",
                    file == null ? "data" : file.getAbsolutePath(),
                    String.valueOf(file == null || file.canRead())));
        }
        return response;
    }

    private Uploader getServerUploader() {
        // Double-checked creation on the volatile field builds at most one ServerUploader per
        // instance, even with concurrent uploads.
        if (serverUploader == null) {
            synchronized (this) {

                if (serverUploader == null) {
                    serverUploader = new ServerUploader(config, client);
                }
            }
        }
        return serverUploader;
    }

    private Uploader getDynamicUploader() {
        if (dynamicUploader == null) {
            synchronized (this) {
                if (dynamicUploader == null) {
                    synchronized (this) {
                        if (dynamicUploader == null) {
                            dynamicUploader = new DynamicUploader(config, client);
                        }
                    }
                }
            }
        }
        return dynamicUploader;
    }

    @Override
    public Response upload(PuffBean puffBean, PuffStatics task, PuffModel.Token token, UploadClient.CancelChecker cancelChecker, UploadClient.ProgressListener uploadProgressListener) {
        UploadToken uploadToken = UploadToken.parse(token.token);
        byte[] data = null;
        File file = new File(puffBean.getFilePath());
        Response response = validate(data, file, uploadToken);
        if (response != null) {
            PuffLogger.debug("we find invalid argument when submit upload task!");
            return response;
        }
        long fileSize = file.length();
        // 标记：开始确定上传方式
        Uploader uploader = fileSize <= config.getThresholdSize() ? getServerUploader() : getDynamicUploader();
        return uploader.upload(puffBean, task, token, cancelChecker, uploadProgressListener);
    }
}
