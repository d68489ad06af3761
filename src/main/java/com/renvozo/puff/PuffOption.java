package com.renvozo.puff;

import java.util.HashMap;
import java.util.Map;

/**
 * Options of one upload: the MIME type, the user agent, extra headers and form fields sent along,
 * extra values for the token request, whether the key keeps the file suffix, and what to wait for
 * before a retry.
 */
public class PuffOption {

    /**
     * Blocks until uploading can go on, for example until a network is back.
     */
    public interface ReadyHandler {
        void waitUntilReady();
    }

    public String mimeType;
    public ReadyHandler readyHandler;

    private String userAgent;
    private boolean keepSuffix;
    private final Map<String, String> extraHeaders = new HashMap<>();
    private final Map<String, Object> extraFields = new HashMap<>();
    private final Map<String, Object> extras = new HashMap<>();

    public PuffOption copy() {
        PuffOption copy = new PuffOption();
        copy.mimeType = mimeType;
        copy.readyHandler = readyHandler;
        copy.userAgent = userAgent;
        copy.keepSuffix = keepSuffix;
        copy.extraHeaders.putAll(extraHeaders);
        copy.extraFields.putAll(extraFields);
        copy.extras.putAll(extras);
        return copy;
    }

    public void putExtra(String name, Object value) {
        extras.put(name, value);
    }

    public Object getExtra(String name) {
        return extras.get(name);
    }

    public boolean containsExtra(String name) {
        return extras.containsKey(name);
    }

    public Map<String, String> getExtraHeaders() {
        return extraHeaders;
    }

    public Map<String, Object> getExtraFields() {
        return extraFields;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public boolean isKeepSuffix() {
        return keepSuffix;
    }

    public void setKeepSuffix(boolean keepSuffix) {
        this.keepSuffix = keepSuffix;
    }
}
