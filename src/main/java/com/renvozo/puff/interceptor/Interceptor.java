package com.renvozo.puff.interceptor;

import com.renvozo.puff.PuffCall;
import com.renvozo.puff.PuffModel;
import com.renvozo.puff.error.FileSizeException;
import com.renvozo.puff.error.HttpException;
import com.renvozo.puff.error.TokenException;
import com.renvozo.puff.error.UploadException;

import java.io.IOException;

import org.json.JSONException;

/**
 * An implementation either returns its own Response or calls chain.proceed to hand over to the
 * next one. When intercept throws, RealChain asks the same interceptor's onError for the Response.
 */
public interface Interceptor {
    /**
     * 执行具体的 Interceptor 逻辑
     *
     * @param chain 拦截器链
     * @return 执行的结果
     */
    PuffModel.Response intercept(Chain chain) throws FileSizeException, HttpException, TokenException, UploadException, IOException, JSONException;

    /**
     * 处理命令。
     *
     * @param chain   拦截链，从中能够获得 PuffCall 实例。
     * @param command 命令，相关细节封装在该类中。
     */
    void interceptCommand(Chain chain, PuffCommand command);

    /**
     * 异常后的Response
     *
     * @param throwable 异常
     * @return 创建的response
     */
    PuffModel.Response onError(Throwable throwable);

    interface Chain {
        /**
         * 执行拦截逻辑
         * @param call PuffCall 上传实例
         * @return 执行结果
         */
        PuffModel.Response proceed(PuffCall call);

        /**
         * 获取当前的 PuffCall
         * @return 获取的数据
         */
        PuffCall getContext();

        /**
         * The copy keeps the current position, so proceeding on it resumes at the same
         * interceptor.
         */
        Chain copy();
    }
}
