/*
 * Makes sure a call has an upload token before the rest of the chain runs. Tokens come from the
 * shared TokenStore cache, falling back to requestTokens, which subclasses must supply. When the
 * call has no token yet, intercept times the lookup in the call's stats, prepares recorders on
 * each server, installs the tokens, and rejects files over the token's size limit before
 * proceeding. interceptCommand tops up the cache ahead of time. onError builds a "token" step
 * response, which PuffStatics counts as PUFF_TOKEN_FAILED.
 */
package com.renvozo.puff.interceptor;

import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;

import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffCall;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffContext;
import com.renvozo.puff.PuffModel;
import com.renvozo.puff.PuffModel.Error;
import com.renvozo.puff.PuffModel.Response;
import com.renvozo.puff.PuffModel.Server;
import com.renvozo.puff.PuffModel.Token;
import com.renvozo.puff.db.TokenStore;
import com.renvozo.puff.error.ErrorCodes;
import com.renvozo.puff.error.FileSizeException;
import com.renvozo.puff.error.HttpException;
import com.renvozo.puff.error.TokenException;
import com.renvozo.puff.log.PuffLogger;
import com.renvozo.puff.uploader.library.recorder.FileChunkRecorder;
import com.renvozo.puff.uploader.library.recorder.HashKeyGenerator;
import com.renvozo.puff.util.FileUtils;
import com.renvozo.puff.util.PuffStatics;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于获取 token 的拦截器
 */
public class TokenInterceptor implements Interceptor {

    /**
     * Token 缓存
     */
    private final TokenStore tokenCache;

    public TokenInterceptor() {
        tokenCache = TokenStore.getInstance();
    }

    /**
     * 获取 Token 信息的入口
     *
     * @param chain 拦截的上下文数据
     */
    @Override
    public synchronized Response intercept(Chain chain) throws FileSizeException, HttpException, TokenException, IOException, JSONException {
        PuffCall call = chain.getContext();
        // A call that already carries a token skips the lookup, the recorder setup and the size
        // check.
        if (chain.getContext().getCurrentToken() == null) {
            //查询服务器 token 耗时
            PuffStatics stats = chain.getContext().getStats();
            stats.tokenStartTimeMillis = System.currentTimeMillis();
            TokenStore.TokenItem tokens = null;
            // The instance lock covers only this interceptor, while this lock also covers other
            // holders of the store from TokenStore.getInstance() during the read-then-fetch in
            // obtainToken.
            synchronized (tokenCache) {
                tokens = obtainToken(call);
            }
            stats.tokenEndTimeMillis = System.currentTimeMillis();
            if (tokens == null) {
                PuffBean bean = call.getBean();
                throw new TokenException(String.format("Tokens == null! suffix: %s, filePath: %s", bean.getFileSuffix(), bean.getFilePath()));
            }
            PuffLogger.debug("获得可用 token: %s", tokens.toString());
            // Fills in any missing recorder and key generator on every returned token's server
            // before the tokens go onto the call.
            prepareFileRecorders(call.getBean().getModule(), tokens.tokens);
            chain.getContext().setTokens(tokens.tokens);
            PuffModel.Token usableToken = chain.getContext().getCurrentToken();
            if (usableToken == null) {
                throw new TokenException();
            }
            //检查文件大小
            checkFileSizeLimit(call.getBean(), usableToken);
        }
        return chain.proceed(chain.getContext());
    }

    /**
     * 从服务器中获取 token 时调用，子类需重写该函数
     *
     * @param call        当前上传任务
     * @param tokenNum    获取 token 的个数
     * @return 获取到的 tokens
     */
    protected List<TokenStore.TokenItem> requestTokens(PuffCall call, int tokenNum) throws HttpException, IOException, JSONException {
        // The base class always throws, so a cache miss without an override ends in onError during
        // intercept and is only logged during interceptCommand.
        throw new IllegalArgumentException("You must override this function!");
    }

    private TokenStore.TokenItem obtainToken(PuffCall call) throws HttpException, IOException, JSONException {
        PuffBean bean = call.getBean();
        TokenStore.TokenItem tokens = tokenCache.getValidToken(bean.getModule(), bean.getPuffFileType(), bean.getFileSuffix());
        if (tokens == null) {
            PuffLogger.debug("本地查无 %s 的 token 缓存,需要的文件后缀为 %s, 发起 token 请求!", bean, bean.getFileSuffix());
            // On a miss, the request asks for maxCacheTokenSize tokens.
            tokens = fetchTokens(call, call.getConfig().maxCacheTokenSize);
        }
        return tokens;
    }

    protected TokenStore.TokenItem fetchTokens(PuffCall call, int fetchCount) throws HttpException, IOException, JSONException {
        List<TokenStore.TokenItem> tokensList = requestTokens(call, fetchCount);
        PuffBean puffBean = call.getBean();
        // The list is saved under module and file type, and the result comes from the same
        // suffix-aware cache lookup that obtainToken uses, not straight from the list.
        this.tokenCache.save(puffBean.getModule(), puffBean.getPuffFileType(), tokensList);
        return tokenCache.getValidToken(puffBean.getModule(), puffBean.getPuffFileType(), puffBean.getFileSuffix());
    }

    @Override
    public void interceptCommand(Chain chain, PuffCommand command) {
        int validTokenCount = tokenCache.count(command.getModule(), command.getPuffFileType(), command.getFileSuffix());
        if (validTokenCount > 0) {
            // Only the first cached token's expiry is checked; if it has passed, delete runs for
            // this module, type and suffix, and the count is treated as zero.
            TokenStore.TokenItem fristToken = tokenCache.findToken(command.getModule(), command.getPuffFileType(), command.getFileSuffix(), false);
            if ((fristToken != null) && (fristToken.expireTime < System.currentTimeMillis())) {
                tokenCache.delete(command.getModule(), command.getPuffFileType(), command.getFileSuffix());
                validTokenCount = 0;
            }
        }
        PuffConfig config = chain.getContext().getConfig();
        // Example: with maxCacheTokenSize 5 and 2 valid tokens, requestCount is 3 and fetchTokens
        // asks for 4; with 5 or more tokens, nothing is requested.
        int requestCount = (validTokenCount < config.maxCacheTokenSize) ? (config.maxCacheTokenSize - validTokenCount) : 0;
        String message = String.format("%s-%s", command.getModule(), command.getPuffFileType());
        if (requestCount > 0) {
            try {
                PuffLogger.debug("[%s]执行 Token 预加载，需要补充请求的数量: %d", message, requestCount);
                // Module and type for saving come from the chain's context call, not from command;
                // failures are only logged, so preloading does not interrupt the broadcast.
                fetchTokens(chain.getContext(), requestCount + 1);
            } catch (Throwable e) {
                PuffLogger.warn(e);
            }
        } else {
            PuffLogger.debug("[%s]执行 Token 预加载,不过由于数量充足，不再请求。", message);
        }
    }

    @Override
    public Response onError(Throwable throwable) {
        Error err = new Error();
        err.step = "token";
        err.code = -999;
        // Unwraps to the deepest cause, so a wrapped HttpException is still recognised.
        throwable = FileUtils.getRootCause(throwable);
        String msg = throwable.getClass().getSimpleName() + ": " + throwable.getMessage();
        if (throwable instanceof HttpException) {
            HttpException he = (HttpException) throwable;
            err.code = he.getResponseCode();
            err.message = String.format("response(%s),url(%s)", he.getResponseMessage(), he.getUrl());
            // An HTTP 4xx clears rescueMe; otherwise a set message containing "err_msg" clears it
            // below.
            if ((err.code >= 400) && (err.code < 500)) {
                err.rescueMe = false;
            }
        } else {
            err.code = ErrorCodes.toErrorCode(throwable);
        }
        // When no message was set above, the root cause gives "SimpleName: message", for example
        // "SocketTimeoutException: timeout".
        if (TextUtils.isEmpty(err.message)) {
            err.message = msg;
        } else if (err.rescueMe && err.message.contains("err_msg")) {
            err.rescueMe = false;
        }
        return new Response(err);
    }

    protected void checkFileSizeLimit(PuffBean bean, PuffModel.Token token) throws FileSizeException {
        long fsize = bean.getFileSize();
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(token.token)) {
            try {
                // Takes the text from the last ':' onward and decodes it as URL-safe Base64 JSON;
                // a token without ':' makes substring throw, and that, like any decode or parse
                // failure, is logged and skips the size check.
                String authTokn = token.token.substring(token.token.lastIndexOf(":"));
                String extDesStr = new String(Base64.decode(authTokn, Base64.URL_SAFE));
                jsonObject = new JSONObject(extDesStr);
            } catch (Throwable e) {
                PuffLogger.warn(e);
            }
            if (null != jsonObject) {
                // A missing fsizeLimit defaults to Long.MAX_VALUE, so nothing is rejected; with a
                // limit of 1048576 and a file of 2000000 bytes, it throws with the limit formatted
                // for display.
                long fsizeLimit = jsonObject.optLong("fsizeLimit", Long.MAX_VALUE);
                PuffLogger.debug("Token 限制的文件大小: %d", fsizeLimit);
                if (fsize > fsizeLimit) {
                    throw new FileSizeException("limit: " + Formatter.formatFileSize(PuffContext.getContext(), fsizeLimit));
                }
            }
        }
    }

    private void prepareFileRecorders(String module, final Token[] tokens) throws IOException {
        for (Token tk : tokens) {
            Server server = tk.server;
            // 存储上传位置的 Recorder
            if (server.getUploadStrategy() == null) {
                // Recorder data sits in a cache-dir folder named after the server, so servers with
                // the same name share one folder.
                File cacheFolder = new File(PuffContext.getContext().getCacheDir(), server.name);
                server.setUploadStrategy(new FileChunkRecorder(cacheFolder.getAbsolutePath()));
            }
            //分块记录的 key 生成器
            if (server.getUploader() == null) {
                // Seeded with module and server name, for example "avatar-s3"; UploaderResolver's
                // fallback uses the server name alone.
                server.setUploader(new HashKeyGenerator(module + "-" + server.name));
            }
        }
    }
}
