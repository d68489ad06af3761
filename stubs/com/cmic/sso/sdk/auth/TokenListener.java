/* Stand-in for the China Mobile one-key sign-in SDK's callback (outside code, no registry serves it). */
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {
    void onGetTokenComplete(JSONObject result);
}
