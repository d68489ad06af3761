/*
 * Fetches upload tokens from the strategy service's upload/policy endpoint and turns its JSON into
 * token groups for the token store. buildParams collects app, type, count and suffix, and
 * signParams adds a signature over them. fetchPolicy sends a GET with the access token header and
 * returns the body. requestTokens parses one TokenItem for each array entry that lists an order of
 * buckets. Non-200 codes, bodies containing err_msg and parse failures all surface as exceptions.
 */
package com.renvozo.puff.meitu;

import com.renvozo.grace.http.utils.interceptor.LocalServerInterceptor;
import com.renvozo.puff.PuffModel;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffCall;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.db.TokenStore;
import com.renvozo.puff.error.HttpException;
import com.renvozo.puff.interceptor.TokenInterceptor;
import com.renvozo.puff.log.PuffLogger;
import com.renvozo.secret.SigEntity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从策略服务的 upload/policy 接口获取 token
 */
public class TokenFetchInterceptor extends TokenInterceptor {
    /**
     * Token签名的密钥
     */
    private static final String secretKey = "YOUR_SIG_SECRET";

    /**
     * 取系统默认代理选择器返回的第一个代理, 没有则直连
     */
    private Proxy selectProxy(String url, PuffConfig config) {
        // The system selector's first proxy for this URI is used, so device proxy settings apply
        // to the token request.
        URI uri = URI.create(url);
        ProxySelector proxySelector = ProxySelector.getDefault();
        List<Proxy> proxies = proxySelector.select(uri);
        if (proxies != null && proxies.size() > 0) {
            return proxies.get(0);
        }
        return Proxy.NO_PROXY;
    }

    protected String fetchPolicy(Map<String, String> params, PuffCall call) throws HttpException, IOException {
        BufferedReader reader = null;
        HttpURLConnection urlConnection = null;
        int respCode = -1;
        String result = null;
        String url = null;
        try {
            PuffConfig puffConfig = call.getConfig();
            // policy 服务地址
            String policyUrl = puffConfig.isTestServer
                    ? "http://prestrategy.example/" : "https://strategy.example/";

            // Token 访问凭证
            String accessToken = (String) call.getBean().getPuffOption().getExtra("accessToken");

            // 请求参数
            StringBuilder urlBuilder = new StringBuilder(policyUrl);
            // Keys are appended as they are and only values are UTF-8 URL-encoded: app=a and
            // type=photo give upload/policy?app=a&type=photo.
            urlBuilder.append("upload/policy");
            if (params != null && !params.isEmpty()) {
                urlBuilder.append("?");
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    urlBuilder.append(entry.getKey()  + "=" +
                                      URLEncoder.encode(entry.getValue(), "utf-8"));
                    urlBuilder.append("&");
                }
                // Removes the '&' left after the last pair; with null or empty params neither '?'
                // nor pairs are added.
                urlBuilder.deleteCharAt(urlBuilder.length() - 1);
            }
            url = urlBuilder.toString();
            // The logged URL includes the full query with its signature fields.
            PuffLogger.debug("strategy url : %s", url);
            // 打开连接
            urlConnection = (HttpURLConnection) new URL(LocalServerInterceptor.mapUrl(url)).openConnection(selectProxy(url, puffConfig));
            // 设置请求方法为GET
            urlConnection.setRequestMethod("GET");
            // 设置自定义请求属性
            urlConnection.addRequestProperty("Access-Token", accessToken);
            // 设置连接主机超时 （单位：毫秒）
            urlConnection.setConnectTimeout((int) puffConfig.tokenConnectTimeoutMillis);
            // 设置从主机读取数据超时 （单位：毫秒）
            urlConnection.setReadTimeout((int) puffConfig.tokenReadTimeoutMillis);
            // 不向连接写出数据
            urlConnection.setDoOutput(false);
            // 发送请求
            urlConnection.connect();

            // If getInputStream fails, as HttpURLConnection does on an error status, the error
            // stream supplies the body so the server's text reaches the HttpException; without one
            // the original failure is rethrown.
            InputStream inputStream;
            try {
                // 获取返回的数据
                inputStream = urlConnection.getInputStream();
            } catch (Throwable e) {
                PuffLogger.debug("\u8bf7\u6c42token \u7684\u65f6\u5019\u53d1\u751f\u8bfb\u53d6\u6d41\u5f02\u5e38! error: %s", e.toString());
                inputStream = urlConnection.getErrorStream();
                if (inputStream == null) {
                    throw e;
                }
            }
            // 定义BufferedReader输入流来读取URL的响应
            reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder sb = new StringBuilder();
            String temp;
            // readLine drops line breaks, so the body is joined into one line before parsing.
            while ((temp = reader.readLine()) != null) {
                sb.append(temp);
            }


            result = sb.toString();
            respCode = urlConnection.getResponseCode();
            // Checked after reading the body so the exception carries the server's text as well as
            // the code.
            if (respCode != HttpURLConnection.HTTP_OK) {
                PuffLogger.warn("Puff token response code: " + respCode);
                throw new HttpException(url, respCode, result);
            }

            // A 200 body containing "err_msg" anywhere is treated as a service error with code
            // -102.
            if (result.contains("err_msg")) {
                throw new HttpException(url, -102, result);
            }
        } catch (Throwable e) {
            PuffLogger.debug(e);
            if (com.renvozo.puff.error.ErrorCodes.toErrorCode(e) == -999) {
                throw new HttpException(url, -1, e.toString());
            } else {
                throw e;
            }
        } finally {
            // Closing and disconnecting run whether or not the request succeeded; a failure here
            // is only logged and does not replace the result or the exception.
            try {
                if (reader != null) {
                    reader.close();
                }
                // 断开连接
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }catch (Throwable t) {
                PuffLogger.error(t);
            }

        }
        return result;
    }

    /**
     * 对请求参数签名, 签名结果写回参数表
     */
    protected void signParams(String path, Map<String, String> params, PuffCall call) {
        // Reads the same accessToken extra that fetchPolicy sends; String.valueOf turns a missing
        // one into the text "null".
        String token = String.valueOf(call.getBean().getPuffOption().getExtra("accessToken"));
        // Signs the path and the values in the fixed order app, type, count, access token, suffix;
        // any change in this order changes the signature.
        SigEntity values = SigEntity.generatorSig(
                path,
                new String[]{
                        params.get("app"),
                        params.get("type"),
                        params.get("count"),
                        token,
                        params.get("suffix")
                },
                secretKey
        );
        // Added after suffix; in the LinkedHashMap from buildParams they therefore come last in
        // the query.
        params.put("sig", values.sig);
        params.put("sigTime", values.sigTime);
        params.put("sigVersion", values.sigVersion);
    }

    /**
     * 服务端返回一个数组, 每项中解析的字段:
     * <p>
     * - order                            List<String>  表示token分桶桶名, 每个桶名对应一个对象
     * - key                              String        上传的 key
     * - token                            String        上传 token
     * - ttl                              long          token 有效时间, 单位：秒
     * - url / backup_url                 String        上传地址与备用地址
     * - chunk_size                       int           分片大小
     * - connect_timeout / socket_timeout long          超时, 单位：秒
     */
    @Override
    protected List<TokenStore.TokenItem> requestTokens(PuffCall call, int count) throws HttpException, IOException, JSONException {
        HashMap<String, String> params = buildParams(call, count);
        String content = fetchPolicy(params, call);
        ArrayList<TokenStore.TokenItem> results = new ArrayList<>();

        try {
            // A body that is not a JSON array throws here; the catch below logs and rethrows it.
            JSONArray jsonArray = new JSONArray(content);
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject object = jsonArray.getJSONObject(index);
                // Entries without an "order" array are skipped and add no TokenItem.
                JSONArray uploaderOrder = object.optJSONArray("order");
                if (uploaderOrder != null) {
                    ArrayList<PuffModel.Token> tokenArrayList = new ArrayList<>();
                    for (int i = 0; i < uploaderOrder.length(); i++) {
                        String bucket = uploaderOrder.optString(i);
                        // Bucket names with no matching object are skipped, so a group can be
                        // shorter than its order list or even empty.
                        JSONObject jsonObject = object.optJSONObject(bucket);
                        if (jsonObject != null) {
                            PuffModel.Token token = new PuffModel.Token();
                            // getString, getLong and getInt throw JSONException on a missing
                            // field, which fails the whole request, not just this bucket.
                            token.key = jsonObject.getString("key");
                            token.token = jsonObject.getString("token");
                            // ttl is in seconds: a ttl of 3600 expires 3,600,000 ms after now.
                            token.expireTimeMillis = System.currentTimeMillis() + jsonObject.getLong("ttl") * 1000;

                            String url = jsonObject.getString("url");
                            String backupUrl = jsonObject.getString("backup_url");

                            PuffModel.Server uploader = new PuffModel.Server(bucket, url, backupUrl);
                            // The chunk size comes from the server; the threshold is fixed at 512
                            // * 1024 = 524,288 bytes.
                            uploader.setChunkAndThresholdSize(jsonObject.getInt("chunk_size"), 512 * 1024L);
                            // Seconds become milliseconds: a connect_timeout of 10 becomes 10,000
                            // ms.
                            uploader.setTimeouts(jsonObject.getLong("connect_timeout") * 1000L, jsonObject.getLong("socket_timeout") * 1000L);
                            token.server = uploader;
                            tokenArrayList.add(token);
                        }
                    }
                    PuffModel.Token[] uploadTokens = tokenArrayList.toArray(new PuffModel.Token[tokenArrayList.size()]);
                    PuffLogger.debug("\u8bf7\u6c42\u5f97\u5230 token : %s", Arrays.toString(uploadTokens));
                    // One TokenItem per entry, holding its tokens in the server's bucket order.
                    results.add(new TokenStore.TokenItem(uploadTokens));
                }
            }
        } catch (Throwable e) {
            PuffLogger.error(e);
            throw e;
        }

        PuffLogger.debug("\u8bf7\u6c42\u83b7\u5f97token \u6570\u91cf: %d", results.size());
        return results;
    }

    protected HashMap<String, String> buildParams(PuffCall call, int count) {
        PuffBean bean = call.getBean();
        // LinkedHashMap keeps insertion order, so the query lists app, type, count, suffix, then
        // the signature fields.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("app", bean.getModule());
        params.put("type", bean.getPuffFileType().getTag());
        params.put("count", String.valueOf(count));
        String suffix = bean.getFileSuffix();
        if (suffix == null) {
            // A bean without a suffix sends an empty suffix, both in the query and in the
            // signature.
            suffix = "";
        }
        params.put("suffix", suffix);
        // The signed path is the same "upload/policy" that fetchPolicy appends to the service
        // address.
        signParams("upload/policy", params, call);
        return params;
    }
}
