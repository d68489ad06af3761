/*
 * Collects everything for one HTTP call (url, query, headers and four kinds of body parameters in
 * concurrent maps) and turns it into an okhttp3 Request on demand. buildRequest applies url and
 * headers to a single reused Request.Builder, then picks GET or POST from the method or, failing
 * that, from whether any body parameter exists. For POST, the encoding (form, raw or multipart)
 * depends on which maps are filled. Body parts are wrapped so the upload progress listener sees
 * the bytes sent. The client stores the created Call here, which lets cancel and isCanceled work.
 */
package com.renvozo.grace.http;

import android.content.Context;

import com.renvozo.grace.http.callback.progress.ProgressRequestBody;
import com.renvozo.grace.http.utils.HttpLogger;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpRequest {
    private static final String TAG = HttpRequest.class.getSimpleName();

    /**
     * null means the verb is inferred in buildRequest; only GET and POST are recognised.
     */
    private String method = null;
    private String url = "";
    /**
     * ConcurrentHashMap rejects null keys and values and keeps no insertion order. The adders
     * therefore skip nulls, parameters may be encoded in any order, and a repeated key keeps only
     * its last value.
     */
    private ConcurrentHashMap<String, String> queryParams;
    private ConcurrentHashMap<String, String> headers;
    private ConcurrentHashMap<String, String> formParams;
    private ConcurrentHashMap<String, String> multipartParams;
    private ConcurrentHashMap<String, File> fileParams;
    private ConcurrentHashMap<String, byte[]> byteParams;

    private ProgressRequestBody.ProgressListener requestBodyListener;

    /**
     * One builder serves every buildRequest call on this object, so settings from an earlier
     * build, such as a POST body, carry into later builds.
     */
    private Request.Builder requestBuilder;
    private Call call;
    private Object tag = null;

    private Context context;

    /**
     * 包裹一层RequestBody，添加上传进度监听
     * @param requestBody
     * @return wrapped body
     */
    private RequestBody wrapRequestBody(RequestBody requestBody) {
        return new ProgressRequestBody(requestBody, requestBodyListener);
    }
    
    public HttpRequest() {
        queryParams = new ConcurrentHashMap<String, String>();
        headers = new ConcurrentHashMap<String, String>();
        formParams = new ConcurrentHashMap<String, String>();
        multipartParams = new ConcurrentHashMap<String, String>();
        fileParams = new ConcurrentHashMap<String, File>();
        byteParams = new ConcurrentHashMap<String, byte[]>();

        requestBuilder = new Request.Builder();
        call = null;
    }

    /**
     * 构建url
     * @return url
     */
    private String buildUrl() {
        String urlString = this.url;

        if (queryParams != null && !queryParams.isEmpty()) {
            HttpUrl parsedHttpUrl = HttpUrl.parse(this.url);
            if (parsedHttpUrl == null) {
                urlString = this.url;
            } else {
                HttpUrl.Builder builder = parsedHttpUrl.newBuilder();

                for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    builder.addQueryParameter(key, value);
                }

                urlString = builder.build().toString();
            }
        }

        return urlString;
    }

    /**
     * 构建headers
     * @return headers
     */
    private Headers buildHeaders() {
        return Headers.of(headers);
    }

    /**
     * 构建GET请求
     * @return request
     */
    private Request buildGetRequest() {
        // Uses whatever method the builder already holds, which is GET for a fresh builder.
        return requestBuilder.build();
    }

    /**
     * 构建POST请求
     * @return request
     */
    private Request buildPostRequest() {
        if (isBodyEmpty()) {
            // An empty POST still sends a zero-length octet-stream body, not wrapped for progress.
            requestBuilder.post(RequestBody.create(MediaType.parse("application/octet-stream"), ""));
        } else {
            /*
            1. 仅仅是key-value形式，则使用form模式
            2. 仅仅是multipart（key-multipart value）形式，并且多过1个，则使用multipart模式，
               如果仅一个，则使用普通模式（key-value）
            3. 仅仅是文件（multipart file），则同种模式
            4. 以上三者可以混合，只能用multipart
            */
            if ((!formParams.isEmpty()) && multipartParams.isEmpty() &&
                    fileParams.isEmpty()    && byteParams.isEmpty()) {
                // With form params only, {a=1, b=2} becomes an urlencoded body such as a=1&b=2, in
                // map order.
                FormBody.Builder builder = new FormBody.Builder();
                for (Map.Entry<String, String> entry : formParams.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    builder.add(key, value);
                }
                requestBuilder.post(wrapRequestBody(builder.build()));
            } else if (formParams.isEmpty() && (!multipartParams.isEmpty()) &&
                    fileParams.isEmpty() && byteParams.isEmpty()) {
                // With several entries, each becomes a named form-data field. With exactly one,
                // the key is parsed as the content type and the value is the whole body, so
                // {"application/json" -> "{}"} posts raw JSON.
                if (multipartParams.size() > 1) {
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

                    for (Map.Entry<String, String> entry : multipartParams.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        builder.addFormDataPart(key, value);
                    }

                    requestBuilder.post(wrapRequestBody(builder.build()));
                } else {
                    // break keeps only the first entry, and this branch has just one.
                    for (Map.Entry<String, String> entry : multipartParams.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        requestBuilder.post(wrapRequestBody(RequestBody.create(MediaType.parse(key), value)));
                        break;
                    }
                }
            } else if (formParams.isEmpty() && multipartParams.isEmpty() &&
                    (!fileParams.isEmpty()) && byteParams.isEmpty()) {
                // Several files become form-data parts named by key and carrying the file name. A
                // single file is sent as the raw body and its key is not used.
                if (fileParams.size() > 1) {
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

                    for (Map.Entry<String, File> entry : fileParams.entrySet()) {
                        String key = entry.getKey();
                        File value = entry.getValue();
                        builder.addFormDataPart(key, value.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), value));
                    }

                    requestBuilder.post(wrapRequestBody(builder.build()));
                } else {
                    for (Map.Entry<String, File> entry : fileParams.entrySet()) {
                        File value = entry.getValue();
                        requestBuilder.post(wrapRequestBody(RequestBody.create(MediaType.parse("application/octet-stream"), value)));
                        break;
                    }
                }
            } else if (formParams.isEmpty() && multipartParams.isEmpty() &&
                    fileParams.isEmpty() && (!byteParams.isEmpty())) {
                if (byteParams.size() > 1) {
                    MultipartBody.Builder builder = new MultipartBody.Builder();

                    for (Map.Entry<String, byte[]> entry : byteParams.entrySet()) {
                        String key = entry.getKey();
                        byte[] value = entry.getValue();
                        // Byte arrays use the key as both the field name and the file name.
                        builder.addFormDataPart(entry.getKey(), key, RequestBody.create(MediaType.parse("application/octet-stream"), value));
                    }

                    requestBuilder.post(wrapRequestBody(builder.build()));
                } else {
                    for (Map.Entry<String, byte[]> entry : byteParams.entrySet()) {
                        byte[] value = entry.getValue();
                        requestBuilder.post(wrapRequestBody(RequestBody.create(MediaType.parse("application/octet-stream"), value)));
                        break;
                    }
                }
            } else {
                // With mixed kinds, form params become one unnamed nested part holding the
                // urlencoded form, and the other kinds become named form-data parts. For example,
                // {a=1} plus one file yields two parts.
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

                if (!formParams.isEmpty()) {
                    FormBody.Builder formBuilder = new FormBody.Builder();

                    for (Map.Entry<String, String> entry : formParams.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        formBuilder.add(key, value);
                    }

                    builder.addPart(formBuilder.build());
                }

                if (!multipartParams.isEmpty()) {
                    for (Map.Entry<String, String> entry : multipartParams.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        builder.addFormDataPart(key, value);
                    }
                }

                if (!fileParams.isEmpty()) {
                    for (Map.Entry<String, File> entry : fileParams.entrySet()) {
                        String key = entry.getKey();
                        File value = entry.getValue();
                        builder.addFormDataPart(key, value.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), value));
                    }
                }

                if (!byteParams.isEmpty()) {
                    for (Map.Entry<String, byte[]> entry : byteParams.entrySet()) {
                        String key = entry.getKey();
                        byte[] value = entry.getValue();
                        builder.addFormDataPart(key, key, RequestBody.create(MediaType.parse("application/octet-stream"), value));
                    }
                }

                requestBuilder.post(wrapRequestBody(builder.build()));
            }
        }

        return requestBuilder.build();
    }

    /**
     * True only when all four body maps are empty; query params and headers do not count.
     */
    private boolean isBodyEmpty() {
        return formParams.isEmpty() && multipartParams.isEmpty()
                && fileParams.isEmpty() && byteParams.isEmpty();
    }

    /**
     * 构建okhttp3 Request对象
     * @return okhttp3 Request对象
     */
    protected Request buildRequest() {
        // url and headers are reapplied on every build, so changes made between builds take
        // effect. An empty url makes Request.Builder.url throw.
        requestBuilder.url(buildUrl());
        requestBuilder.headers(buildHeaders());

        // Matching trims and ignores case, so " post " counts as POST. Any other verb, such as
        // PUT, falls through to the body-based choice.
        if (this.method != null) {
            if (this.method.trim().equalsIgnoreCase("GET")) {
                // A GET ignores any body parameters that were added.
                return buildGetRequest();
            } else if (this.method.trim().equalsIgnoreCase("POST")) {
                return buildPostRequest();
            }
        }

        return isBodyEmpty() ? buildGetRequest() : buildPostRequest();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Also adds the RFBP header with value enable. GraceHttpClient registers a download resume
     * range only when this context is non-null.
     */
    public void setContext(Context context) {
        this.context = context;
        addHeader("RFBP", "enable");
    }

    public void setRequestBodyListener(ProgressRequestBody.ProgressListener listener) {
        this.requestBodyListener = listener;
    }

    public void setTag(Object tag) {
        this.tag = tag;
        // Also stored on the builder, so the tag can be read from the built okhttp3 Request.
        requestBuilder.tag(tag);
    }

    public void setUrl(String url) {
        HttpUrl httpUrl = null;
        try {
            // HttpUrl.parse returns null for unparsable input, which leaves url empty. Valid input
            // is kept in OkHttp's normalised form, so getUrl may differ from what was passed.
            httpUrl = HttpUrl.parse(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (httpUrl == null) {
            this.url = "";
        } else {
            this.url = httpUrl.toString();
        }
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the live map, not a copy, so changes affect the next build.
     */
    public ConcurrentHashMap getQueryParams() {
        return queryParams;
    }

    /**
     * int and long values are stored as decimal strings, so 42 becomes "42".
     */
    public void addQueryParam(String key, int value) {
        if (key != null) {
            this.queryParams.put(key, String.valueOf(value));
        }
    }

    public void addQueryParam(String key, long value) {
        if (key != null) {
            this.queryParams.put(key, String.valueOf(value));
        }
    }

    public void addQueryParam(String key, String value) {
        if (key != null && value != null) {
            this.queryParams.put(key, value);
        }
    }

    public ConcurrentHashMap getHeaders() {
        return headers;
    }

    public void addHeader(String name, String value) {
        if (name != null && value != null) {
            this.headers.put(name, value);
        }
    }

    public ConcurrentHashMap getFormParams() {
        return formParams;
    }

    public void addFormParam(String key, int value) {
        if (key != null) {
            this.formParams.put(key, String.valueOf(value));
        }
    }

    public void addFormParam(String key, long value) {
        if (key != null) {
            this.formParams.put(key, String.valueOf(value));
        }
    }

    public void addFormParam(String key, String value) {
        // Null keys or values are ignored rather than passed to the map, which would throw.
        if (key != null && value != null) {
            this.formParams.put(key, value);
        }
    }

    public void addMultipartParam(String key, String value) {
        if (key != null && value != null) {
            this.multipartParams.put(key, value);
        }
    }

    public void addFileParam(String key, File file) {
        if (key != null && file != null) {
            this.fileParams.put(key, file);
        }
    }

    /**
     * GraceHttpClient calls this right after creating the Call; until then cancel does nothing.
     */
    public void setCall(Call call) {
        this.call = call;
    }

    public void cancel() {
        if (this.call != null) {
            HttpLogger.LOGGER.info(TAG, "Cancel in HttpRequest :\u3000" + this.url);
            this.call.cancel();
        }
    }

    public boolean isCanceled() {
        // Returns false before any Call exists, even if cancel was called earlier.
        if (this.call != null) {
            return this.call.isCanceled();
        }
        return false;
    }
}
