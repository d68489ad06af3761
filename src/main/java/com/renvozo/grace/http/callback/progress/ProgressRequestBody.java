package com.renvozo.grace.http.callback.progress;

import com.renvozo.grace.http.utils.HttpLogger;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 包装自带ProgressBody的RequestBody
 * 
 */
public class ProgressRequestBody extends RequestBody {
    /**
     * 日志标识
     */
    private static final String TAG = ProgressRequestBody.class.getSimpleName();
    /**
     * 进度接口
     */
    public interface ProgressListener {
        /**
         * 进度回调
         * 
         * @param progress 进度
         * @param max 最大量
         */
        public void onProgress(long progress, long max);
    }
    
    /**
     * 包装请求体
     */
    private final RequestBody requestBody;
    
    /**
     * 进度监听器
     */
    private final ProgressListener listener;
    
    /**
     * 构造函数
     * 
     * @param requestBody 请求体
     */
    public ProgressRequestBody(RequestBody requestBody, ProgressListener listener) {
        // listener may be null. Progress is then only logged.
        this.requestBody = requestBody;
        this.listener = listener;
    }
    
    /**
     * 包装Sink
     * 
     * @param sink 进度Sink
     * 
     * @return 包装型Sink
     */
    private Sink wrapSink(Sink sink) {
        
        // Counts bytes as they pass through to the real sink.
        return new ForwardingSink(sink) {
            
            // NOTE: 内定义
            long bytesWritten = 0L;
            long totalLength = 0L;
            
            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                
                try {
                    // 写
                    super.write(source, byteCount);
                    
                    // 初始化总长度
                    if (totalLength == 0) {
                        // The total is fetched on the first write and refetched while it is 0.
                        // Example: a 1000-byte body written as 600 then 400 reports (600,1000) and
                        // then (1000,1000).
                        totalLength = contentLength();
                    }
                    
                    // 计算偏移
                    bytesWritten += byteCount;
                    
                    // 回调
                    HttpLogger.LOGGER.debug(TAG, "sink : " + bytesWritten + "/" + totalLength);
                    if (listener != null) {
                        listener.onProgress(bytesWritten, totalLength);
                    }
                    
                } catch (IllegalStateException e) {
                    // Runtime errors from the delegate become IOException, so the call fails
                    // through the normal I/O path. Only the message is kept.
                    throw new IOException(e.getMessage());
                } catch (IllegalArgumentException e) {
                    throw new IOException(e.getMessage());
                }
            }
        };
    }
    
    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }
    
    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }
    
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        
        // 1. wrapper Sink
        // Wrapped again on each write, so a body written a second time (retry, redirect) goes to
        // the sink it is given and counts its progress from zero. The flush after writing pushes
        // bytes still held in the buffered wrapper through to the real sink.
        BufferedSink bufferedSink = Okio.buffer(wrapSink(sink));
        
        // 2. write
        requestBody.writeTo(bufferedSink);
        
        // 3. flush
        bufferedSink.flush();
    }
}
