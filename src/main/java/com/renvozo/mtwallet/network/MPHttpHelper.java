package com.renvozo.mtwallet.network;

import com.renvozo.iap.core.network.api.ApiHost;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Builds the wallet's own requests (page analysis and the proxy calls a page makes).
 */
public class MPHttpHelper {
    private static final MPHttpHelper INSTANCE = new MPHttpHelper();
    private final MPApiService service = new MPApiService();

    public static MPHttpHelper getInstance() {
        return INSTANCE;
    }

    public MPApiService getMPApiService() {
        return service;
    }

    public static class MPApiService {

        /** Asks the wallet host about a url (sent as "url" with the request's parameters). */
        public Call createAnalyzeUrl(String url, HashMap<String, String> req) {
            HashMap<String, String> params = new HashMap<>(req);
            params.put("url", url);
            return ApiHost.getClient().newCall(post(ApiHost.HOST + MPApiInterface.ANALYZE_URL, null, params));
        }

        /** GET of url with the request's parameters as the query and the given headers. */
        public Call createProxyGetJsData(String url, Map<String, String> headers, HashMap<String, String> req) {
            HttpUrl parsed = HttpUrl.parse(url);
            if (parsed == null) {
                parsed = HttpUrl.parse(ApiHost.HOST);
            }
            HttpUrl.Builder builder = parsed.newBuilder();
            for (Map.Entry<String, String> entry : req.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            Request.Builder request = new Request.Builder().url(builder.build()).get();
            addHeaders(request, headers);
            return ApiHost.getClient().newCall(request.build());
        }

        /** POST of the request's parameters as a form to url with the given headers. */
        public Call createProxyJsData(String url, Map<String, String> headers, HashMap<String, String> req) {
            return ApiHost.getClient().newCall(post(url, headers, req));
        }

        private static Request post(String url, Map<String, String> headers, Map<String, String> params) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
            Request.Builder request = new Request.Builder().url(url).post(form.build());
            addHeaders(request, headers);
            return request.build();
        }

        private static void addHeaders(Request.Builder request, Map<String, String> headers) {
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    if (entry.getValue() != null) {
                        request.header(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
    }
}
