/*
 * Sends one block as a make-block request and passes the outcome to the inherited response
 * handling. The chunk is read at the context's current offset and the send is timed around it. The
 * measured speed reaches the chunk size controller only when the request succeeds.
 */
package com.renvozo.puff.uploader.library.dynamic;

import android.util.Pair;

import com.renvozo.puff.PuffModel;
import com.renvozo.puff.log.PuffLogger;
import com.renvozo.puff.uploader.library.dynamic.DynamicUploader.UploadContext;
import com.renvozo.puff.uploader.library.dynamic.DynamicUploader.UploadException;
import com.renvozo.puff.uploader.library.dynamic.DynamicUploader.UploadStep;
import com.renvozo.puff.uploader.library.http.UploadClient;

import java.io.FileNotFoundException;
import java.util.Locale;

import org.json.JSONException;

public class MakeBlockStep extends PutChunkStep {

    public MakeBlockStep(UploadClient client, long blockSize, int blockIndex, int blockOffset) {
        super(client, blockSize, blockIndex, blockOffset);
        PuffLogger.debug("blockSize: %d, blockIndex: %d,blockOffset:%d",blockSize, blockIndex, blockOffset);
    }

    private Pair<PuffModel.Response, Integer> uploadBlock(UploadContext context) throws UploadException,
            FileNotFoundException {
        // The block size is only an upper limit; readChunk may shrink it, and data.length is the
        // size actually read and sent.
        byte[] data = context.readChunk((int) getBlockSize());
        String urlPath = String.format(Locale.ENGLISH, "/mkblk/%d", this.endOffset);
        String fullUrl = String.format("%s%s", context.getUploadId(), urlPath);
        long startTime = System.currentTimeMillis();
        PuffModel.Response resp = this.uploader.send(fullUrl, context.createRequest(data), context.getCancelChecker
                (), context.getProgressListener());
        long endTime = System.currentTimeMillis();
        // A failed or missing response is not reported, so errors never feed the controller's
        // speed samples.
        if (resp != null && resp.isSuccess()) {
            context.getChunkSizer().recordSpeed(data.length, endTime - startTime, resp.isSuccess());
        }
        // The byte count travels with the response to handleResponse.
        return new Pair<>(resp, data.length);
    }

    @Override
    public Pair<PuffModel.Response, UploadStep> upload(UploadContext context) throws UploadException,
            FileNotFoundException, JSONException {
        return handleResponse(context, uploadBlock(context));
    }
}
