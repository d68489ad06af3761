/*
 * Client that sets up logging on creation, stamps each bean's options with an access token and a
 * built user agent, and assembles the interceptor list for uploads. RetryInterceptor is added
 * first, ahead of token fetch, token reordering, uploader resolution and upload. uploadFile
 * enqueues a command named only by a placeholder file with the given suffix.
 */
package com.renvozo.puff.meitu;

import android.util.Log;

import com.renvozo.puff.PuffClient;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffFileType;
import com.renvozo.puff.PuffOption;
import com.renvozo.puff.interceptor.Interceptor;
import com.renvozo.puff.interceptor.PuffCommand;
import com.renvozo.puff.interceptor.RetryInterceptor;
import com.renvozo.puff.interceptor.TokenOrderInterceptor;
import com.renvozo.puff.interceptor.UploaderInterceptor;
import com.renvozo.puff.interceptor.UploaderResolver;
import com.renvozo.puff.log.PuffLogger;

import java.util.List;

/**
 * 统一的Puff客户端
 */
public class StandardPuff extends PuffClient {

    public StandardPuff(PuffConfig config) {
        super(config);
    }

    public static StandardPuff create(PuffConfig config) {
        // Runs on each create call; constructing StandardPuff directly skips it.
        setupLogging();
        return new StandardPuff(config);
    }

    private static void setupLogging() {
        // Reads the test config file from external storage on each call.
        boolean logEnabled = TestConfig.isLogEnabled();
        if (!logEnabled) {
            // 未开启测试日志且已设置日志输出时, 改用 LogAdapter 输出
            if (PuffLogger.getPrinter() != null) {
                PuffLogger.setPrinter(new LogAdapter());
            }
        }
        if (logEnabled) {
            // With the test flag set, the existing printer is kept and every level from VERBOSE up
            // is printed.
            PuffLogger.setLevel(Log.VERBOSE);
        }
    }

    /**
     * @see {@link MPuffBean}
     */
    public MPuffBean newBean(String module, String filePath,
                             PuffFileType puffFileType,
                             String modeName,
                             String accessToken) {
        PuffOption puffOption = getPuffOption();
        // Stored under "accessToken", the extra that TokenFetchInterceptor reads for the
        // Access-Token header and for the signature.
        puffOption.putExtra("accessToken", accessToken);
        String userAgent = UserAgentBuilder.buildUserAgent(module, modeName);
        puffOption.setUserAgent(userAgent);
        return new MPuffBean(module, filePath, puffFileType, puffOption);
    }

    @Override
    protected List<Interceptor> createInterceptors() {
        // Appends to the inherited interceptors list, so calling this more than once adds all five
        // again.
        interceptors.add(new RetryInterceptor());
        interceptors.add(new TokenFetchInterceptor());
        interceptors.add(new TokenOrderInterceptor());
        interceptors.add(new UploaderResolver());
        interceptors.add(new UploaderInterceptor());
        return interceptors;
    }

    /**
     * 以占位文件名 xxxxx.后缀 构造 PuffCommand 并异步执行
     *
     * @param app          模块名
     * @param type         文件类型
     * @param accessToken  接入的AccessToken
     * @param suffix       文件后缀名,如jpg
     */
    public void uploadFile(
            String app,
            PuffFileType type,
            String accessToken,
            String suffix
    ){
        // Suffix "jpg" gives the file name "xxxxx.jpg", and keepSuffix is set on the options.
        String file = String.format("xxxxx.%s", suffix);
        PuffOption puffOption = getPuffOption();
        puffOption.setKeepSuffix(true);
        PuffCommand command = new PuffCommand(app, file, type, puffOption);
        // The access token goes in as a command value here, not as an option extra as in newBean.
        command.putCommandValue("accessToken", accessToken);
        newCall(command)
                .enqueue(null);
    }
}
