/*
 * Pairs an HTTP request with an optional file path; the service runs an empty or null path as a
 * plain request and a non-empty one as a download to that path.
 */
package com.renvozo.makeupassistant.skindetector.net;

import com.renvozo.grace.http.HttpRequest;

public class DetectRequest {

    private HttpRequest request;

    private String filePath;

    public DetectRequest(HttpRequest request) {
        this.request = request;
    }

    public HttpRequest getRequest() {
        return request;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
