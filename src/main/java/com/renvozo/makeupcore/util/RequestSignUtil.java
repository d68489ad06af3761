package com.renvozo.makeupcore.util;

import com.renvozo.library.account.request.RequestUtils;

import java.util.HashMap;

/**
 * Signs web page requests the way the account requests are signed ({@link RequestUtils}).
 */
public class RequestSignUtil {

    /** Adds sig, sigVersion and sigTime to the parameters of a POST request. */
    public static void signParams(String url, String accessToken, HashMap<String, String> params) {
        RequestUtils.buildSigMessage(url, accessToken, params);
    }

    /** Returns the GET url with the signature fields appended. */
    public static String signUrl(String url, String accessToken, HashMap<String, String> params) {
        return RequestUtils.appendSigToUrl(url, accessToken, params, false);
    }
}
