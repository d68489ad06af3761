/*
 * Parses an upload token of three colon-separated parts and checks its embedded policy; parse
 * returns the shared EMPTY instance instead of throwing for any token it rejects.
 */
package com.renvozo.puff.uploader.library;

import com.qiniu.android.utils.UrlSafeBase64;

import org.json.JSONException;
import org.json.JSONObject;

public final class UploadToken {

    public static UploadToken EMPTY = new UploadToken("", "", "");

    public final String token;

    public final String accessKey;

    private String returnUrl = null;

    private UploadToken(String returnUrl, String token, String accessKey) {
        this.returnUrl = returnUrl;
        this.token = token;
        this.accessKey = accessKey;
    }

    public static UploadToken parse(String token) {
        String[] items = null;

        try {
            // A null token makes split throw, and that is caught and mapped to EMPTY.
            items = token.split(":");
        } catch (Exception e) {
            return EMPTY;
        }

        // Example: "a:b:c" yields three items and continues, while "a:b" or "a:b:c:d" return
        // EMPTY.
        if (items.length != 3) {
            return EMPTY;
        }

        // The third part is URL-safe Base64 that must decode to JSON with a non-empty scope and a
        // non-zero deadline; optString and optInt give "" and 0 for a missing key.
        byte[] policyData = UrlSafeBase64.decode(items[2]);

        JSONObject policyJson;
        try {
            policyJson = new JSONObject(new String(policyData));
        } catch (JSONException e) {
            return EMPTY;
        }

        String scope = policyJson.optString("scope");
        if (scope.equals("")) {
            return EMPTY;
        }

        int deadline = policyJson.optInt("deadline");
        if (deadline == 0) {
            return EMPTY;
        }

        String returnUrl = policyJson.optString("returnUrl");

        return new UploadToken(returnUrl, token, items[0]);
    }

    @Override
    public String toString() {
        return token;
    }

}
