/*
 * Sends the final make-file request that joins all uploaded blocks into one file. It builds a path
 * from the file size, the base64 MIME type and file name, an optional base64 key and any extra
 * fields. It posts the comma-joined block contexts as the body and returns no next step, so the
 * upload loop ends with this response.
 */
package com.renvozo.puff.uploader.library.dynamic;

import android.text.TextUtils;
import android.util.Pair;

import com.renvozo.puff.PuffModel;
import com.renvozo.puff.PuffOption;
import com.renvozo.puff.log.PuffLogger;
import com.renvozo.puff.uploader.library.dynamic.DynamicUploader.UploadContext;
import com.renvozo.puff.uploader.library.dynamic.DynamicUploader.UploadStep;
import com.renvozo.puff.uploader.library.http.UploadClient;
import com.qiniu.android.utils.StringUtils;
import com.qiniu.android.utils.UrlSafeBase64;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class MakeFileStep extends UploadStep {
    private final UploadClient uploader;

    public MakeFileStep(UploadClient uploader) {
        this.uploader = uploader;
    }

    /**
     * 用已上传块的 context 列表生成最终文件
     */
    @Override
    public Pair<PuffModel.Response, UploadStep> upload(UploadContext context) {
        File file = new File(context.getBean().getFilePath());
        PuffOption option = context.getBean().getPuffOption();
        // Both values are URL-safe base64 so each fits in a single path segment.
        String mimeType = String.format(Locale.ENGLISH, "/mimeType/%s/fname/%s",
                UrlSafeBase64.encodeToString(option.mimeType), UrlSafeBase64.encodeToString(file.getName()));
        String keyArg = "";
        // Without a token key the key segment is left out, and only a warning is logged.
        if (!TextUtils.isEmpty(context.getToken().key)) {
            keyArg = String.format("/key/%s", UrlSafeBase64.encodeToString(context.getToken().key));
        } else {
            PuffLogger.warn("Token key == null or empty! %s", context.getToken());
        }
        String params = "";
        if (option.getExtraFields().size() != 0) {
            int idx = 0;
            String[] extraParams = new String[option.getExtraFields().size()];
            for (Map.Entry<String, Object> entry : option.getExtraFields().entrySet()) {
                // Each field becomes name/base64(value). Values are turned into text with + "", so
                // a null value is sent as the text "null".
                extraParams[idx] = String.format(Locale.ENGLISH, "%s/%s", entry.getKey(),
                        UrlSafeBase64.encodeToString(entry.getValue() + ""));
                idx++;
            }
            params = "/" + StringUtils.join(extraParams, "/");
        }
        // For example, a 10485760-byte file gives
        // /mkfile/10485760/mimeType/<b64>/fname/<b64>/key/<b64>, followed by any fields.
        String urlPath = String.format(Locale.ENGLISH, "/mkfile/%d%s%s%s", context.getFileSize(), mimeType, keyArg,
                params);
        ArrayList<String> contextArray = context.getContexts();
        // The contexts keep block order, so three blocks a, b, c give the body "a,b,c".
        String ctxString = StringUtils.join(contextArray.toArray(new String[contextArray.size()]), ",");
        PuffLogger.debug("contexts: %s", ctxString);
        byte[] body = ctxString.getBytes();
        String fullUrl = String.format("%s%s", context.getUploadId(), urlPath);
        PuffModel.Response resp = this.uploader.send(fullUrl, context.createRequest(body), context.getCancelChecker
                (), context.getProgressListener());
        return new Pair<>(resp, null);
    }

}
