package com.renvozo.puff.error;

/**
 * A request to the upload servers failed: the URL, the HTTP status (or a negative client code) and
 * what the server answered.
 */
public class HttpException extends Exception {

    private final String url;
    private final int code;
    private final String response;

    public HttpException(String url, int code, String response) {
        super("HTTP " + code + " from " + url + ": " + response);
        this.url = url;
        this.code = code;
        this.response = response;
    }

    public String getUrl() {
        return url;
    }

    public int getResponseCode() {
        return code;
    }

    public String getResponseMessage() {
        return response;
    }
}
