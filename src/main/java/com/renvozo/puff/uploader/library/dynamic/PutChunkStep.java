/*
 * Uploads one slice of the block at contextIndex, from startOffset up to endOffset, to the current
 * upload host, and then picks the next step. On success it checks the returned ctx and crc32
 * against the client CRC. It then stores the ctx at contextIndex, advances the shared offset and
 * saves the record. The next step is another PutChunkStep for the rest of the block, a
 * MakeBlockStep for the next block, or a MakeFileStep once the file offset reaches the file size.
 * On failure it may wait for the network, or resend the same slice to the backup host. Otherwise
 * it ends with a null next step.
 */
package com.renvozo.puff.uploader.library.dynamic;

import android.text.TextUtils;
import android.util.Pair;

import com.renvozo.puff.PuffModel.Response;
import com.renvozo.puff.PuffModel.Server;
import com.renvozo.puff.PuffOption;
import com.renvozo.puff.PuffOption.ReadyHandler;
import com.renvozo.puff.error.ErrorCodes;
import com.renvozo.puff.log.PuffLogger;
import com.renvozo.puff.uploader.library.Uploader;
import com.renvozo.puff.uploader.library.dynamic.DynamicUploader.UploadContext;
import com.renvozo.puff.uploader.library.dynamic.DynamicUploader.UploadException;
import com.renvozo.puff.uploader.library.dynamic.DynamicUploader.UploadStep;
import com.renvozo.puff.uploader.library.http.UploadClient;
import com.renvozo.puff.uploader.library.network.NetworkUtils;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;

/**
 * 上传块
 */
public class PutChunkStep extends UploadStep {

    protected final UploadClient uploader;
    /**
     * When the bytes sent reach endOffset, the block is finished and createNextStep moves to the
     * next block.
     */
    protected long endOffset;
    protected int contextIndex;
    /**
     * Position inside the block where this slice starts; it also goes into the request path.
     */
    protected int startOffset;

    public PutChunkStep(UploadClient uploader, long endOffset, int contextIndex, int startOffset) {
        this.uploader = uploader;
        this.endOffset = endOffset;
        this.contextIndex = contextIndex;
        this.startOffset = startOffset;
    }

    /**
     * True only while the token's server has a non-empty backupUrl and the current upload host
     * (uploadId) is not already that URL. After one switch to the backup, no further switch can
     * happen through this check.
     */
    private boolean needsBackupHost(UploadContext context) {
        Server server = context.getToken().server;
        // 有备份服务器，且当前服务器不是备份服务器
        return !TextUtils.isEmpty(server.backupUrl) && !server.backupUrl.equals(context.getUploadId());
    }

    private Pair<Response, Integer> uploadChunk(UploadContext context) throws UploadException, FileNotFoundException {
        // The reply is the response paired with the number of bytes actually read and sent, which
        // callers use to advance offsets.
        PuffLogger.debug("read context： %d", contextIndex);

        String blockContext = context.getContexts().get(contextIndex);
        // Example: ctx "abc" and startOffset 0 give "/bput/abc/0". Locale.ENGLISH keeps the number
        // in ASCII digits whatever the device locale.
        String apiUrl = String.format(Locale.ENGLISH, "/bput/%s/%d", blockContext, startOffset);
        // The slice length is cast to int, so endOffset - startOffset must fit in an int.
        byte[] buffer = context.readChunk((int) (endOffset - startOffset));

        // uploadId serves as the host prefix, so switching it to backupUrl redirects every later
        // slice.
        String fullUrl = String.format("%s%s", context.getUploadId(), apiUrl);

        // 计算速度，单位 bytes/millis.
        long uploadStart = System.currentTimeMillis();
        Response response = uploader.send(fullUrl, context.createRequest(buffer), context.getCancelChecker(), context.getProgressListener());
        long uploadEnd = System.currentTimeMillis();

        // Null or failed responses are kept out of the chunk sizer's speed samples.
        if (response != null && response.isSuccess()) {
            context.getChunkSizer().recordSpeed(buffer.length, uploadEnd - uploadStart, response.isSuccess());
        }

        return new Pair<>(response, buffer.length);
    }

    /**
     * 4194304 bytes (4 MiB) per block; calcChunkSize caps each new block with this, and subclasses
     * may override it.
     */
    protected long getBlockSize() {
        return 4194304L;
    }

    @Override
    public Pair<Response, UploadStep> upload(UploadContext context) throws UploadException, FileNotFoundException, JSONException {
        Pair<Response, Integer> result = uploadChunk(context);
        return handleResponse(context, result);
    }

    protected UploadStep createNextStep(UploadContext context, Pair<Response, Integer> result) {
        UploadStep next;
        // This check must come first and relies on handleResponse having already added the bytes
        // sent to the offset.
        if (context.getOffset() >= context.getFileSize()) {
            // 完结
            next = new MakeFileStep(uploader);
            PuffLogger.debug("next: makeFile.");
        } else if (endOffset == startOffset + result.second) {
            // 下一个块
            next = new MakeBlockStep(uploader, calcChunkSize(context), contextIndex + 1, 0);
            PuffLogger.debug("next: makeBlock, index: %d", contextIndex + 1);
        } else {
            // 继续上传本块并自增数据区间
            next = new PutChunkStep(uploader, endOffset, contextIndex, startOffset + result.second);
            PuffLogger.debug("current: %s, next: makePut, index:%d", getClass().getSimpleName(), contextIndex);
        }
        return next;
    }

    /**
     * Returns the response and the next step. A null step ends the upload, and returning this
     * resends the same slice with unchanged offsets.
     */
    protected Pair<Response, UploadStep> handleResponse(UploadContext context, Pair<Response, Integer> result) throws JSONException {
        PuffOption puffOption = context.getBean().getPuffOption();
        Response response = result.first;

        Pair<Response, UploadStep> ret;
        if (response == null || !response.isSuccess()) {
            // 处理网络不可用的情况
            if (response != null && ErrorCodes.isRetryableCode(response.statusCode) && !NetworkUtils.isNetworkAvailable()) {

                ReadyHandler readyHandler = puffOption.readyHandler;

                // A NetworkWaiter is stored on the shared option, so later steps and calls reuse
                // the same handler.
                if (readyHandler == null) {
                    readyHandler = new Uploader.NetworkWaiter();
                    puffOption.readyHandler = readyHandler;
                }

                readyHandler.waitUntilReady();

                // 如果暂停后网络仍然不通，直接返回应答
                if (!NetworkUtils.isNetworkAvailable()) {
                    return new Pair<>(response, null);
                }
            }

            // 失败
            DynamicUploader dynamicUploader = context.getUploader();
            boolean backupHost = needsBackupHost(context);
            // 备份到第二个服务器去
            if (backupHost && dynamicUploader.shouldBackup(response, context.getCancelChecker(), context.getToken().server)) {
                PuffLogger.debug("Go server backup upload for response [%s]", response);
                context.setUploadId(context.getToken().server.backupUrl);
                ret = new Pair<>(response, this);
            } else {
                ret = new Pair<>(response, null);
            }
        } else {
            // 成功处理返回的上下文等数据
            String blockContext = response.body.getString("ctx");

            long clientCrc = context.getCrc();
            long serverCrc = response.body.getLong("crc32");

            // 上下文为空或者 crc 校验不一致
            boolean chunkInvalid = blockContext == null || serverCrc != clientCrc;
            boolean backupHost = needsBackupHost(context);

            // On a ctx or CRC mismatch with a backup still available, the slice is resent there
            // without storing the ctx or moving the offset.
            if (chunkInvalid && backupHost) {
                // 切换到备份服务器重传本次数据
                context.setUploadId(context.getToken().server.backupUrl);
                return new Pair<>(response, this);
            }
            if (chunkInvalid) {
                // No backup host left: the chunk is not stored and the upload ends with a failure.
                return new Pair<>(ErrorCodes.invalidResponse("ctx or crc32 mismatch"), null);
            }

            ArrayList<String> contexts = context.getContexts();

            // Replaces an existing ctx at this index or appends when the index equals the size. An
            // index larger than the size makes add throw IndexOutOfBoundsException.
            if (contextIndex < contexts.size()) {
                contexts.remove(contextIndex);
            }
            PuffLogger.debug("add contenxt, index: %d, context: %s", contextIndex, blockContext);
            contexts.add(contextIndex, blockContext);

            // The offset is advanced before writeRecord, so a resumed upload starts after this
            // slice, and before createNextStep, which reads it.
            context.setOffset(context.getOffset() + result.second);

            context.writeRecord();

            ret = new Pair<>(response, createNextStep(context, result));
        }
        return ret;
    }

    /**
     * Example: fileSize 10,000,000 and offset 4,194,304 leave 5,805,696 bytes, capped to
     * 4,194,304. With 1,000 bytes left, the result is 1,000.
     */
    protected long calcChunkSize(UploadContext context) {
        long offset = context.getOffset();
        long remainSize = context.getFileSize() - offset;
        return remainSize >= getBlockSize() ? getBlockSize() : remainSize;
    }
}
