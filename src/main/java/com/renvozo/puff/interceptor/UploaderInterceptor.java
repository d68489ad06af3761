/*
 * Final step: runs the upload with the uploader that UploaderResolver placed on the call, and does
 * not call proceed.
 */
package com.renvozo.puff.interceptor;

import com.renvozo.puff.PuffModel;
import com.renvozo.puff.error.UploadException;
import com.renvozo.puff.uploader.wrapper.Uploader;

public class UploaderInterceptor implements Interceptor {
    @Override
    public PuffModel.Response intercept(Chain chain) throws UploadException {
        Uploader uploader = chain.getContext().getWrapper();
        if (uploader == null) {
            // RealChain catches this, and onError turns it into a -4001 "upload" response that
            // includes the exception text.
            throw new UploadException();
        }
        return uploader.upload(chain.getContext());
    }

    @Override
    public void interceptCommand(Chain chain, PuffCommand command) {

    }

    @Override
    public PuffModel.Response onError(Throwable throwable) {
        PuffModel.Error err = new PuffModel.Error("upload",
                "Some error have occurred when we upload. msg: " + throwable.toString(), -4001);
        return new PuffModel.Response(err);
    }
}
