package com.renvozo.makeupeditor.material.errorupload;

import com.renvozo.makeupcore.bean.ErrorBean;
import com.renvozo.makeupcore.net.APIException;
import com.renvozo.makeupcore.net.BaseApiRequest;
import com.renvozo.makeupcore.net.DialogRequestCallback;
import com.renvozo.makeupcore.net.UrlParams;

/**
 * Sends the recorded material errors to the server in one request. Errors of a failed request are
 * kept for the next try.
 */
public class ErrorUploader extends BaseApiRequest {

    public static void upload() {
        final String pending = MaterialErrorReporter.takePending();
        ErrorUploadPrefs.setLastUploadTime(System.currentTimeMillis());
        if ("[]".equals(pending)) {
            return;
        }
        UrlParams params = new UrlParams();
        params.put("errors", pending);
        ErrorUploader uploader = new ErrorUploader();
        uploader.doRequest(getBaseUrl().append("material/error_report").toString(), params, "POST",
                new DialogRequestCallback<Object>() {
                    @Override
                    public void onApiError(ErrorBean errorBean) {
                        super.onApiError(errorBean);
                        MaterialErrorReporter.restore(pending);
                    }

                    @Override
                    public void onException(APIException e) {
                        super.onException(e);
                        MaterialErrorReporter.restore(pending);
                    }
                });
    }
}
