/*
 * Uploads a file as a chain of steps that share one UploadContext. upload starts with
 * StepSelector, which reads the resume offset and picks the first real step. Each step returns a
 * response and the step to run after it, and the loop stops when the next step is null, keeping
 * the last response. The context holds the open file, the reused chunk buffer, the offset, the
 * ordered block contexts and the chunk size controller. It saves and reloads the offset and
 * contexts through the server's chunk recorder so an interrupted upload can resume.
 */
package com.renvozo.puff.uploader.library.dynamic;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffModel;
import com.renvozo.puff.PuffOption;
import com.renvozo.puff.error.ErrorCodes;
import com.renvozo.puff.log.PuffLogger;
import com.renvozo.puff.uploader.library.Uploader;
import com.renvozo.puff.uploader.library.recorder.ChunkRecorder;
import com.renvozo.puff.uploader.library.http.UploadClient;
import com.renvozo.puff.util.PuffStatics;
import com.qiniu.android.utils.Crc32;
import com.qiniu.android.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicUploader extends Uploader {

    private UploadClient client;
    private PuffModel.Server server;

    public DynamicUploader(PuffModel.Server server, UploadClient client) {
        this.client = client;
        this.server = server;
    }

    @Override
    public PuffModel.Response upload(PuffBean puffBean, PuffStatics puffTaskStatics, PuffModel.Token token, UploadClient
            .CancelChecker checker, UploadClient.ProgressListener progressListener) {
        PuffModel.Response uploadRes = null;
        UploadContext context = null;
        try {
            context = new UploadContext(puffBean, puffTaskStatics, token, this, checker,
                    progressListener);
            UploadStep step = new StepSelector(client, 0, 0, 0);
            while (step != null) {
                Pair<PuffModel.Response, UploadStep> modelStepPair = step.execute(context);
                uploadRes = modelStepPair.first;
                step = modelStepPair.second;
            }
            // The record is removed only after a successful final response; any failure leaves it
            // in place for a later resume.
            if (uploadRes.isSuccess()) {
                context.clearRecord();
            }

        } catch (Throwable throwable) {
            // A step failure arrives as an UploadException carrying a prepared response, which
            // becomes the result; its wrapped cause is used for the stack trace if that response
            // is null.
            if (throwable instanceof UploadException) {
                UploadException e = (UploadException) throwable;
                uploadRes = e.getResponse();
                throwable = e.getThrowable();
            }
            // Any other error, or an UploadException without a response, becomes an "upload" error
            // with code -999 and the stack trace as its message.
            if (uploadRes == null) {
                uploadRes = new PuffModel.Response(new PuffModel.Error("upload", Log.getStackTraceString(throwable),
                        -999));
            }
        } finally {
            // readChunk opens the file lazily, so it is still null if no chunk was read.
            if (context != null && context.randomAccessFile != null) {
                try {
                    context.randomAccessFile.close();
                } catch (IOException ignored) {
                }
            }
        }

        return uploadRes;
    }

    // --------------------------------------------------------- Upload Context

    public class UploadContext {
        private byte[] chunkBuffer;
        /**
         * Block contexts are kept in block order. Their count serves as the next block index, and
         * the list is joined into both the resume record and the make-file body.
         */
        private volatile ArrayList<String> contexts = new ArrayList<>();
        private RandomAccessFile randomAccessFile;
        /**
         * -1 means the offset has not been loaded; getOffset then reads it from the record.
         */
        private long offset = -1;
        private long crc;
        private UploadClient.ProgressListener progressListener;
        private UploadClient.CancelChecker cancelChecker;
        private PuffBean bean;
        private PuffStatics statics;
        private PuffModel.Token token;
        private ChunkSizeController chunkSizer;
        // 断点记录的键
        private final String recordKey;
        private final DynamicUploader uploader;
        private String uploadId;
        /**
         * This value is compared with the record's modify_time, so a file changed since the record
         * was written is uploaded from the start.
         */
        private long modifyTime;

        public UploadContext(PuffBean bean, PuffStatics statics, PuffModel.Token token, DynamicUploader uploader,
                             UploadClient.CancelChecker checker, UploadClient.ProgressListener progressListener) {
            this.bean = bean;
            this.statics = statics;
            this.token = token;
            this.cancelChecker = checker;
            // The wrapper makes reported progress absolute within the file rather than relative to
            // the current request.
            this.progressListener = new ProgressForwarder(this, progressListener);
            this.recordKey = generateKey();
            this.uploader = uploader;
            // setUploadId also appends the host to the statics' domain list, so statics must be
            // assigned before this call.
            this.setUploadId(token.server.url);
            modifyTime = new File(bean.getFilePath()).lastModified();
            this.chunkSizer = new ChunkSizeController(token.server, getFileSize());
        }

        /**
         * 每个Context,有自己记录的key
         */
        private String generateKey() {
            // The key comes from the server's key generator, given the token key and the file.
            return this.token.server.getUploader().generate(this.token.key, new File(this.bean.getFilePath()));
        }

        public long getCrc() {
            return crc;
        }

        public UploadClient.UploadRequest createRequest(byte[] data) {
            PuffOption option = bean.getPuffOption();
            // A null data argument sends the current chunk buffer; the declared size is the whole
            // file's size.
            UploadClient.UploadRequest req = new UploadClient.UploadRequest(null, data == null ? chunkBuffer :
                    data, bean.getFileSize());
            req.task = this.statics;
            req.mimeType = option.mimeType;
            if (TextUtils.isEmpty(req.mimeType)) {
                req.mimeType = "application/octet-stream";
            }
            req.headers.put("Authorization", ("UpToken " + token.token));
            req.headers.putAll(option.getExtraHeaders());
            return req;
        }

        public void setOffset(long offset) {
            this.offset = offset;
        }

        public void setUploadId(String uploadId) {
            this.uploadId = uploadId;
            statics.domainList.add(uploadId);
        }

        /**
         * Synchronized so two reads cannot share the buffer and file position at once. The method
         * returns the shared buffer, which the next call may overwrite or replace.
         */
        public synchronized byte[] readChunk(int chunkSize) throws UploadException, FileNotFoundException {
            if (randomAccessFile == null) {
                randomAccessFile = new RandomAccessFile(bean.getFilePath(), "r");
            }
            // The requested size is only an upper bound; the controller may shrink it to the
            // adaptive size and to the bytes left after the offset.
            chunkSize = getChunkSizer().nextChunkSize(getOffset(), chunkSize);
            try {
                // Reallocating whenever the size changes keeps the buffer length equal to the
                // chunk size, which callers use as the bytes sent.
                if (chunkBuffer == null || chunkSize != chunkBuffer.length) {
                    chunkBuffer = new byte[chunkSize];
                }
                randomAccessFile.seek(getOffset());
                randomAccessFile.read(chunkBuffer, 0, chunkSize);
            } catch (IOException e) {
                // A read error becomes an UploadException with an invalid-response result, and
                // upload returns that result.
                PuffModel.Response res = ErrorCodes.invalidResponse(e.getMessage());
                throw new UploadException(e, res);
            }
            crc = Crc32.bytes(chunkBuffer, 0, chunkSize);
            return chunkBuffer;
        }

        public DynamicUploader getUploader() {
            return this.uploader;
        }

        public ChunkSizeController getChunkSizer() {
            return this.chunkSizer;
        }

        public PuffBean getBean() {
            return this.bean;
        }

        public PuffModel.Token getToken() {
            return this.token;
        }

        public UploadClient.CancelChecker getCancelChecker() {
            return this.cancelChecker;
        }

        public UploadClient.ProgressListener getProgressListener() {
            return this.progressListener;
        }

        public long getFileSize() {
            return bean.getFileSize();
        }

        public ArrayList<String> getContexts() {
            return contexts;
        }

        public String getUploadId() {
            return this.uploadId;
        }

        public long getOffset() {
            if (offset == -1) {
                // The record is read once, and a missing or rejected record gives 0.
                this.offset = readRecord();
            }
            return this.offset;
        }

        public void writeRecord() {
            ChunkRecorder chunkRecorder = this.token.server.getUploadStrategy();
            // Nothing is written at offset 0 or when there is no recorder.
            if (chunkRecorder != null && this.getOffset() > 0) {
                String recordString = String.format(Locale.ENGLISH, "{\"size\":%d,\"offset\":%d, \"modify_time\":%d," +
                        " " +
                        "\"contexts\":[%s]}", this.getFileSize(), this.getOffset(), this.modifyTime, StringUtils.jsonJoin(contexts
                        .toArray(new String[contexts.size()]))) + "";
                PuffLogger.debug("write record: " + recordString);
                chunkRecorder.put(this.recordKey, recordString.getBytes());
            }
        }

        public long readRecord() {
            long offset = 0;
            String recordString;
            JSONObject jsonObject = null;
            ChunkRecorder chunkRecorder = this.token.server.getUploadStrategy();
            if (chunkRecorder == null) {
                PuffLogger.debug("chunkRecorder == null! The resume upload function is disable!");
                return offset;
            } else {
                byte[] bytes = chunkRecorder.get(this.recordKey);
                if (bytes == null || bytes.length == 0) {
                    PuffLogger.debug("Record data == null!");
                    return offset;
                }
                recordString = new String(bytes);
            }
            PuffLogger.debug("read offset from record: " + recordString);
            try {
                jsonObject = new JSONObject(recordString);
            } catch (JSONException e) {
                PuffLogger.warn(e);
                return offset;
            }
            offset = jsonObject.optLong("offset", 0);
            long tempModifyTime = jsonObject.optLong("modify_time", 0);
            long fileSize = jsonObject.optLong("size", 0);
            JSONArray contextArray = jsonObject.optJSONArray("contexts");
            // A record is used only if it has a positive offset, matches the file's current size
            // and modification time, and lists at least one context; otherwise the upload restarts
            // at 0 with no contexts loaded.
            if (offset <= 0 || tempModifyTime != modifyTime || fileSize != getFileSize() || contextArray == null ||
                    contextArray
                            .length() == 0) {
                PuffLogger.debug("File changed and we abandoned it.");
                offset = 0;
                return offset;
            }
            for (int i = 0; i < contextArray.length(); i++) {
                // Restored contexts go in at indexes 0 to n-1, ahead of any entries already
                // present.
                contexts.add(i, contextArray.optString(i));
            }
            return offset;
        }

        public void clearRecord() {
            if (this.token.server.getUploadStrategy() != null) {
                this.token.server.getUploadStrategy().remove(this.recordKey);
            }
        }
    }

    private static class ProgressForwarder implements UploadClient.ProgressListener {
        private UploadClient.ProgressListener listener;
        private UploadContext context;

        public ProgressForwarder(UploadContext context, UploadClient.ProgressListener listener) {
            this.listener = listener;
            this.context = context;
        }

        @Override
        public void onProgress(long writtenBytesCount) {
            // For example, resuming at offset 4194304 with 1024 bytes written in the current
            // request reports 4195328.
            long sofarBytes = this.context.getOffset() + writtenBytesCount;
            if (this.listener != null) {
                this.listener.onProgress(sofarBytes);
            }
        }
    }

    // --------------------------------------------------------- Upload Step

    public static abstract class UploadStep {
        public abstract Pair<PuffModel.Response, UploadStep> upload(UploadContext context) throws UploadException,
                FileNotFoundException, JSONException;

        public Pair<PuffModel.Response, UploadStep> execute(UploadContext context) throws UploadException,
                FileNotFoundException, JSONException {
            UploadClient.CancelChecker cancelChecker = context.getCancelChecker();
            // Cancellation is checked before every step. The thrown exception carries a cancelled
            // response, which upload returns.
            if (cancelChecker != null && cancelChecker.isCancelled()) {
                PuffModel.Response res = ErrorCodes.cancelledResponse();
                Exception e = new Exception("user cancelled");
                throw new UploadException(e, res);
            }
            return upload(context);
        }

    }

    public static class UploadException extends Exception {
        private PuffModel.Response response;
        /**
         * The cause is kept in this field and is not passed to Exception, so getCause() returns
         * null and callers read it through getThrowable.
         */
        private Throwable throwable;

        public UploadException(Throwable throwable, PuffModel.Response response) {
            this.response = response;
            this.throwable = throwable;
        }

        public PuffModel.Response getResponse() {
            return response;
        }

        public Throwable getThrowable() {
            return throwable;
        }
    }

    /**
     * Chooses the first real step from the stored offset and returns it with a null response.
     */
    private static class StepSelector extends PutChunkStep {

        public StepSelector(UploadClient client, long blockSize, int blockIndex, int blockOffset) {
            super(client, blockSize, blockIndex, blockOffset);
        }

        @Override
        public Pair<PuffModel.Response, UploadStep> upload(UploadContext context) {
            long offset = context.getOffset();
            UploadStep step;
            if (offset >= context.getFileSize()) {
                // 所有块都上传完成了，最后一步是完成文件上传
                step = new MakeFileStep(this.uploader);
            } else if (offset == 0 || offset % getBlockSize() == 0) {
                // offset为0或者offset是块大小的整数倍, 不需要断点上传
                int blockIndex = context.getContexts().size();
                long fileLeft = context.getFileSize() - offset;
                // If the block size were 4 MB, a 10 MB file at offset 8 MB with two contexts would
                // get block index 2 and a 2 MB block.
                long leftbyteSize = Math.min(getBlockSize(), fileLeft);
                step = new MakeBlockStep(this.uploader, leftbyteSize, blockIndex, 0);
            } else {
                // 存在offset, 且 非块大小的整数倍，开启断点续传
                int blockIndex = context.getContexts().size();
                // blockIndex 大于一的时候，说明前面至少有一块已经完成了， 而当前offset落在了当前块里， blockIndex需要减一
                if (blockIndex > 1){
                    // When the offset is inside a block, one or zero saved contexts both map to
                    // block 0; otherwise the block of the last saved context is reused.
                    blockIndex -= 1;
                } else {
                    blockIndex = 0;
                }
                this.contextIndex = blockIndex;
                // With a 4 MB block size, a 10 MB file, three contexts and offset 9 MB, this gives
                // index 2, end offset min(4 MB, 10 - 8 MB) = 2 MB and start offset 9 - 8 = 1 MB.
                long fileLeft = context.getFileSize() - blockIndex * getBlockSize();
                this.endOffset = Math.min(getBlockSize(), fileLeft);
                // blockIndex为0,可以认为offset是从文件开始算起
                if (blockIndex == 0){
                    this.startOffset = (int) offset;
                } else {
                    // offset是从当前块算起的
                    this.startOffset = (int) (offset - blockIndex * getBlockSize());
                }
                PuffLogger.debug("initial message: blockIndex:%d, blockSize: %d, blockOffset:%d", contextIndex,
                        endOffset, startOffset);
                step = createNextStep(context, new Pair<PuffModel.Response, Integer>(null, 0));
            }

            return new Pair<>(null, step);
        }
    }
}
