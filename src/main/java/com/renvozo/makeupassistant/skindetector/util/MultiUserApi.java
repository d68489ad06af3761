/*
 * Wraps four member endpoints of the skin service: list, create, update and delete. Each call
 * picks the pre-release or production host by the tester flag and sends the account access token
 * as X-Access-Token. It logs the URL and body through logRequest and enqueues the request on a new
 * OkHttp client with LocalServerInterceptor. Listing is a GET; the other three POST form-encoded
 * bodies. Responses go unparsed to the caller's Callback on OkHttp's thread.
 */
package com.renvozo.makeupassistant.skindetector.util;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupaccount.util.AccountUtils;
import com.renvozo.makeupcore.config.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import com.renvozo.grace.http.utils.interceptor.LocalServerInterceptor;
import okhttp3.Request;
import okhttp3.RequestBody;

public class MultiUserApi {
    public static void fetchMemberList(Callback listener) {
        String url = AppConfig.isForTester() ? "https://pre-skinapi.example/member/get_list.json" : "https://skinapi.example/member/get_list.json";
        // The token is read at call time; OkHttp's addHeader throws on a null value before any
        // request is sent.
        String access_token = AccountUtils.getAccessToken();
        Request request = new Request.Builder()
                .url(url)//请求的地址
                .addHeader("X-Access-Token", access_token)
                .build();
        logRequest(request);

        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(new LocalServerInterceptor()).build();
        okHttpClient.newCall(request).enqueue(listener);
    }

    public static void deleteMember(Callback listener, int memberId) {
        String url = AppConfig.isForTester() ? "https://pre-skinapi.example/member/delete.json" : "https://skinapi.example/member/delete.json";
        // Only the id is sent; for example, memberId 7 gives the body id=7.
        String body = "id=" + memberId;
        String access_token = AccountUtils.getAccessToken();
        MediaType mediaType = MediaType.parse("Content-Type;application/x-www-form-urlencoded");
        Request request = new Request.Builder()
                .url(url)//请求的地址
                .post(RequestBody.create(mediaType, body))
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("X-Access-Token", access_token)
                .build();
        logRequest(request);

        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(new LocalServerInterceptor()).build();
        okHttpClient.newCall(request).enqueue(listener);
    }

    public static void createMember(Callback listener, MemberInfo info) {
        String url = AppConfig.isForTester() ? "https://pre-skinapi.example/member/create.json" : "https://skinapi.example/member/create.json";
        // The name is URL-encoded so that spaces or & in it stay inside one field; sex and
        // is_default are appended as their string forms. For example, name "Ann Lee", sex 1 and
        // is_default 0 give name=Ann+Lee&sex=1&is_default=0.
        String body = "name=" + encodeFormValue(info.getName()) + "&sex=" + info.getSex() + "&is_default=" + info.getIs_default();
        Debug.d("MultiUserUtil", "body =" + body);
        String access_token = AccountUtils.getAccessToken();
        MediaType mediaType = MediaType.parse("Content-Type;application/x-www-form-urlencoded");
        Request request = new Request.Builder()
                .url(url)//请求的地址
                .post(RequestBody.create(mediaType, body))
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("X-Access-Token", access_token)
                .build();
        logRequest(request);

        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(new LocalServerInterceptor()).build();
        okHttpClient.newCall(request).enqueue(listener);

    }

    private static void logRequest(Request request) {
        Debug.d("MultiUserUtil", "url =" + request.url().toString());
        // The body is logged through its toString, not as form text; the GET from fetchMemberList
        // has no body, so it logs null.
        Debug.d("MultiUserUtil", "params =" + request.body());
    }

    public static void updateMember(Callback listener, MemberInfo info) {
        String url = AppConfig.isForTester() ? "https://pre-skinapi.example/member/update.json" : "https://skinapi.example/member/update.json";
        // Sends the same fields as createMember plus the id, which selects the record the server
        // updates.
        String body = "name=" + encodeFormValue(info.getName()) + "&sex=" + info.getSex() + "&is_default=" + info.getIs_default() + "&id=" + info.getId();
        String access_token = AccountUtils.getAccessToken();
        MediaType mediaType = MediaType.parse("Content-Type;application/x-www-form-urlencoded");
        Request request = new Request.Builder()
                .url(url)//请求的地址
                .post(RequestBody.create(mediaType, body))
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("X-Access-Token", access_token)
                .build();
        logRequest(request);

        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(new LocalServerInterceptor()).build();
        okHttpClient.newCall(request).enqueue(listener);
    }

    // 表单参数值编码，null 保持原样
    private static String encodeFormValue(String value) {
        // A null name stays null, and string concatenation then writes the text null into the
        // body.
        if (value == null) {
            return null;
        }
        try {
            // URLEncoder turns spaces into + and percent-encodes other reserved characters as
            // UTF-8 bytes.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so in practice this fallback returning the
            // raw value is not reached.
            return value;
        }
    }
}
