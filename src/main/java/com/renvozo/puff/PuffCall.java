/*
 * Holds the state of one upload from enqueue to completion: the bean being sent, a token list with
 * a cursor into it, a retry counter, the last response, a statistics record and the current
 * uploader. enqueue stamps the start time, installs the caller's callback behind a proxy and hands
 * the call to its client for dispatch. A worker thread later runs execute, which drives the
 * client's interceptor chain with this call as shared state. Interceptors read and change the
 * cursor, retry count and wrapper through the public methods, so most fields are volatile to be
 * seen across threads. execute always produces a non-null response, paired with the live stats
 * object.
 */
package com.renvozo.puff;

import android.util.Pair;

import com.renvozo.puff.error.ErrorCodes;
import com.renvozo.puff.interceptor.Interceptor;
import com.renvozo.puff.interceptor.PuffCommand;
import com.renvozo.puff.interceptor.RealChain;
import com.renvozo.puff.log.PuffLogger;
import com.renvozo.puff.uploader.wrapper.Uploader;
import com.renvozo.puff.util.PuffStatics;

import java.util.Arrays;
import java.util.List;

/**
 * puff上传的封装类,每次上传的时候会被创建,可以用来控制中断上传等
 */
public class PuffCall implements PuffModel.Call {
    private final PuffClient client;
    private final PuffBean bean;

    /**
     * execute checks this flag only once, before the chain starts; a cancel after that point is
     * seen only by code that calls isCanceled.
     */
    private volatile boolean canceled = false; // 是否已经取消
    /**
     * Can move past the last token; getCurrentToken then returns null rather than throwing.
     */
    private volatile int tokenIndex = 0;  // 当前token的下标
    private volatile boolean running = false; // 是否正在执行
    /**
     * Starts at 0 and only grows through incrementRetryCount; canRetry compares it against the
     * current server's limit.
     */
    private volatile int retryCount = 0; // 重试的次数
    private volatile PuffModel.Token[] tokens; // token列表
    private volatile PuffModel.Response response;  // 获取的上次回复
    private volatile PuffStatics stats = new PuffStatics();  // 统计类
    /**
     * Created once in the constructor and never replaced; setCallback swaps only its delegate, so
     * getCallback never returns null.
     */
    private volatile ProxyCallback callback;  // 代理类回调

    private Uploader wrapper; // 上传wrapper



    public PuffCall(PuffClient client, PuffBean bean) {
        this.client = client;
        this.bean = bean;
        this.callback = new ProxyCallback(null);

        stats.fileSize = bean.getFileSize();
        stats.fileType = bean.getPuffFileType().getTag();
        stats.module = bean.getModule();
    }

    @Override
    public void enqueue(PuffModel.Callback callback) {
        // Stamped before dispatch, so time spent waiting in the dispatcher's queue counts toward
        // the upload duration; execute fills the start time only if it still holds -1.
        stats.uploadStartTimeMillis = System.currentTimeMillis();
        // 设置代理回调
        setCallback(callback);
        // 提交任务
        client.dispatch(this);
    }

    /**
     * 设置当前的回复
     */
    public void setResponse(PuffModel.Response response) {
        this.response = response;
    }

    /**
     * 设置token,有很多阶段需要重新改变token 需要重新设置token
     */
    public void setTokens(PuffModel.Token[] tokens) {
        // Resetting first also moves the cursor back to 0, so a new list is always read from its
        // first token.
        resetTokens();
        // Shallow copy: later changes to the caller's array don't reach this call, but the Token
        // objects themselves are shared.
        this.tokens = tokens == null ? null : Arrays.copyOf(tokens, tokens.length);
    }


    /**
     * 判断是否可以重试, 最大重试次数取自当前token的服务器
     */
    public boolean canRetry() {
        PuffModel.Token token = getCurrentToken();
        // The limit comes from the current token's server, falling back to 1 when there is no
        // token or no server.
        int maxRetryTimes = token != null && token.server != null ? token.server.getRetryTimes() : 1;
        // Uses <=, so with a limit of 1 this is true while retryCount is 0 or 1 and false once it
        // reaches 2.
        return retryCount <= maxRetryTimes;
    }

    /**
     * 获取上传配置
     */
    public PuffConfig getConfig() {
        return client.getConfig();
    }

    /**
     * 设置回调
     */
    public void setCallback(PuffModel.Callback callback) {
        this.callback.setDelegate(callback);
    }

    /**
     * 增加当前重试的次数
     */
    public void incrementRetryCount() {
        retryCount++;
    }

    /**
     * 获取上次请求结果返回的结果
     */
    public PuffModel.Response getResponse() {
        return response;
    }

    /**
     * 获取当前的回调
     */
    public PuffModel.Callback getCallback() {
        return callback;
    }


    /**
     * 获取当前的上传wrapper
     */
    public Uploader getWrapper() {
        return wrapper;
    }

    /**
     * 设置当前的wrapper
     */
    public void setWrapper(Uploader wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * 重置token
     */
    public void resetTokens() {
        this.tokens = new PuffModel.Token[0];
        this.tokenIndex = 0;
    }

    /**
     * 获取token列表
     */
    public PuffModel.Token[] getTokens() {
        return tokens;
    }

    /**
     * 获取下一个token
     */
    public PuffModel.Token advanceToken() {
        // Clears the wrapper so an uploader built for the previous token is not reused for the
        // next one.
        setWrapper(null); // 重置之前的wrapper
        // 增加token的下标
        ++this.tokenIndex;
        // 返回下一个token
        return getCurrentToken();
    }

    /**
     * 获取当前token下标
     */
    public int getTokenIndex() {
        return tokenIndex;
    }

    /**
     * 获取当前的token
     */
    public PuffModel.Token getCurrentToken() {
        // With two tokens and index 0, two advanceToken calls return tokens[1] and then null; the
        // result is also null when tokens is null or was emptied by resetTokens.
        return tokens != null && tokens.length > tokenIndex ? tokens[tokenIndex] : null;
    }

    /**
     * 获取Client
     */
    public PuffClient getClient() {
        return client;
    }

    /**
     * 获取puff的统计对象
     */
    public PuffStatics getStats() {
        return stats;
    }

    /**
     * 开始请求，执行拦截器链并记录统计信息
     */
    public Pair<PuffModel.Response, PuffStatics> execute() {
        running = true;
        if (callback != null) {
            // onStart is sent on the worker thread before the cancel check, so a cancelled call
            // still reports a start and later completes with the cancelled response.
            callback.onStart(getBean());
        }
        if (stats.uploadStartTimeMillis == -1L) {
            stats.uploadStartTimeMillis = System.currentTimeMillis();
        }
        PuffLogger.debug("【%s】 开始执行...", getLogTag());

        PuffModel.Response response;
        // A cancelled call never enters the interceptor chain.
        if (isCanceled()) {
            PuffLogger.debug("检查到任务处于取消状态![%s]", getLogTag());
            response = ErrorCodes.cancelledResponse();
        } else {
            List<Interceptor> interceptors = client.getInterceptors();
            RealChain chain = new RealChain(interceptors, this);
            // Any Throwable from the chain, Errors included, becomes an error response with the
            // same code used for a null result, so the caller still receives a response.
            try {
                response = chain.proceed(this);
            } catch (Throwable t) {
                PuffLogger.error(t);
                PuffModel.Error error = new PuffModel.Error("PuffCall", t.getMessage(), -20003);
                response = new PuffModel.Response(error);
            }
        }

        // 检测结果，如果返回null，标识错误
        if (response == null) {
            PuffModel.Error error = new PuffModel.Error("PuffCall", "Response == null when chain end, maybe some interceptors do not return response!", -20003);
            response = new PuffModel.Response(error);
        }

        running = false;
        PuffLogger.debug("【%s】上传任务执行完毕! 执行结果: %s", getLogTag(), response);
        // The upload duration is this end time minus the start stamped in enqueue or at the top of
        // execute.
        stats.uploadEndTimeMillis = System.currentTimeMillis();
        if (response.error != null) {
            stats.errorMessage += response.error.message;
        }

        // 设置当前的反馈
        setResponse(response);
        // The stats in the pair is the call's live object, not a snapshot.
        return new Pair<>(response, getStats());
    }

    /**
     * 获取业务上传使用的Model
     */
    public PuffBean getBean() {
        return bean;
    }

    /**
     * 取消任务
     */
    public void cancel() {
        canceled = true;
    }

    /**
     * 获取重试的次数
     */
    public int getRetryCount() {
        return retryCount;
    }

    /**
     * 检测当前任务是否取消
     */
    public boolean isCanceled() {
        return canceled;
    }


    /**
     * 日志的Tag，普通上传使用文件的path；
     * 如果是命令类型，则使用：[module]-[filetype]-command
     */
    public String getLogTag() {
        String path = bean.getFilePath();
        return bean instanceof PuffCommand ?
                bean.getModule() + "-" + bean.getPuffFileType() + "-command" :
                path;
    }

    /**
     * 代理类回调
     */
    private class ProxyCallback implements PuffModel.Callback {
        // 回调
        private PuffModel.Callback delegate;

        public ProxyCallback(PuffModel.Callback delegate) {
            setDelegate(delegate);
        }

        public void setDelegate(PuffModel.Callback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onStart(PuffBean bean) {
            if (delegate != null) {
                delegate.onStart(bean);
            }
        }

        @Override
        public void onComplete(PuffModel.Response response, PuffStatics stats) {
            // 将结果传递给实际调用进行处理
            if (delegate != null) {
                delegate.onComplete(response, stats);
            }
        }

        /**
         * Stores the latest sent size in the call's stats before forwarding, so uploadedSize
         * tracks progress even when no delegate is set.
         */
        @Override
        public void onProgress(String key, long sentSize, double progress) {
            // 存储当前的发送大小信息
            stats.uploadedSize = sentSize;
            if (delegate != null) {
                delegate.onProgress(key, sentSize, progress);
            }
        }
    }
}
