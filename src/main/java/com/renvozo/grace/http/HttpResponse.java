/*
 * Pairs an okhttp3 Response with its HttpRequest and offers null-tolerant accessors. A missing
 * response yields status -1, null headers and null bodies.
 */
package com.renvozo.grace.http;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class HttpResponse {

    private HttpRequest request;
    private Response response;

    public HttpResponse(HttpRequest request, Response response) {
        this.request = request;
        this.response = response;
    }

    public String getUrl() {
        return (this.request == null) ? "" : this.request.getUrl();
    }

    public HttpRequest getRequest() {
        return request;
    }

    public Response getResponse() {
        return response;
    }

    public int getStatusCode() {
        return (response == null) ? -1 : response.code();
    }

    public Map<String, List<String>> getHeaders() {
        return (response == null) ? null : response.headers().toMultimap();
    }

    public String getBodyString() {
        String result = null;
        if (response != null) {
            try {
                // OkHttp bodies are one-shot: string() reads and closes the body, so only one of
                // the two body getters works, and only once. An IOException yields null.
                result = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public byte[] getBodyBytes() {
        byte[] result = null;
        if (response != null) {
            try {
                result = response.body().bytes();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
