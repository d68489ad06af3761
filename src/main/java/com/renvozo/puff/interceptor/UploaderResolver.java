/*
 * Chooses and caches an uploader for the server of the call's current token and stores it on the
 * call for UploaderInterceptor. It records chunk size, file key and size mode in the call's stats,
 * then passes control on. Uploaders are shared across calls in a map keyed by the server's
 * toString and are created once under a class-wide lock. Commands are ignored.
 */
package com.renvozo.puff.interceptor;

import com.renvozo.puff.PuffCall;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffContext;
import com.renvozo.puff.PuffModel.Error;
import com.renvozo.puff.PuffModel.Response;
import com.renvozo.puff.PuffModel.Server;
import com.renvozo.puff.PuffModel.Token;
import com.renvozo.puff.log.PuffLogger;
import com.renvozo.puff.uploader.library.recorder.FileChunkRecorder;
import com.renvozo.puff.uploader.library.recorder.HashKeyGenerator;
import com.renvozo.puff.uploader.wrapper.LibraryUploader;
import com.renvozo.puff.uploader.wrapper.QiniuUploader;
import com.renvozo.puff.uploader.wrapper.Uploader;
import com.renvozo.puff.util.PuffStatics;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * 上传的解析类
 */
public class UploaderResolver implements Interceptor {
    /**
     * The fast path reads without locking; writes happen only inside the synchronized block in
     * getOrCreateUploader.
     */
    private volatile HashMap<String, Uploader> uploaderCache;

    public UploaderResolver() {
        this.uploaderCache = new HashMap<>();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        PuffCall call = chain.getContext();
        Token usableToken = call.getCurrentToken();
        Uploader uploader = getOrCreateUploader(usableToken, call.getClient().getConfig());
        if (uploader == null) {
            // Returns a -20004 error instead of proceeding, so no later interceptor runs for this
            // call.
            Error err = new Error("upload", String.format("We can not find uploader for %s", usableToken), -20004);
            return new Response(err);
        }
        call.setWrapper(uploader);
        PuffLogger.debug("当前使用的云: " + usableToken.server.name);
        PuffStatics stats = call.getStats();
        stats.chunkSize = usableToken.server.getChunkSize();
        stats.fileKey = usableToken.key;
        //文件大小不超过阈值为小文件模式(0)，否则为大文件模式(1)
        stats.mode = (call.getBean().getFileSize() <= usableToken.server.getThresholdSize()) ? 0x0 : 0x1;
        return chain.proceed(chain.getContext());
    }

    @Override
    public void interceptCommand(Chain chain, PuffCommand command) {

    }

    @Override
    public Response onError(Throwable throwable) {
        Error err = new Error("upload", "Some error have occurred when we find uploader.", -20003);
        return new Response(err);
    }

    private Uploader getOrCreateUploader(Token token, PuffConfig config) throws IOException {
        String tokenHashCode = keyOf(token.server);
        // Servers with matching toString reuse one uploader, so the config passed when it was
        // first created also applies to later calls.
        Uploader uploader = uploaderCache.get(tokenHashCode);
        if (uploader == null) {
            synchronized (UploaderResolver.class) {
                // The second lookup under the lock stops two threads that both missed from
                // creating two uploaders for one key.
                uploader = uploaderCache.get(tokenHashCode);
                if (uploader == null) {
                    initFileRecorders(config, token.server);
                    uploader = createUploader(token.server, config);
                    // Null results are not cached, so an unrecognised server name is retried on
                    // every call and ends in the -20004 response.
                    if (uploader != null) {
                        uploaderCache.put(tokenHashCode, uploader);
                    }
                }
            }
        }
        return uploader;
    }

    private Uploader createUploader(Server server, PuffConfig config) {
        Uploader qiniuUploader = null;
        // Only two server names map to uploaders; any other name leaves the result null.
        switch (server.name) {
            case "qiniu":
                qiniuUploader = new QiniuUploader();
                break;
            case "mtyun":
                qiniuUploader = new LibraryUploader();
                break;
            default:
                break;
        }
        if (qiniuUploader != null) {
            qiniuUploader.init(server, config);
        }
        return qiniuUploader;
    }

    private String keyOf(Server server) {
        return server.toString();
    }

    private void initFileRecorders(PuffConfig config, Server server) throws IOException {
        // 存储上传位置的 Recorder
        if (server.getUploadStrategy() == null) {
            File cacheFolder = new File(PuffContext.getContext().getCacheDir(), server.name);
            server.setUploadStrategy(new FileChunkRecorder(cacheFolder.getAbsolutePath()));
        }
        //分块记录的 key 生成器
        if (server.getUploader() == null) {
            // Used only when the server has no key generator yet, for instance one that
            // TokenInterceptor did not prepare; it is seeded with the server name alone.
            server.setUploader(new HashKeyGenerator(server.name));
        }
    }
}
