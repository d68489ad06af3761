package com.renvozo.makeupshare.api;

import com.renvozo.makeupcore.net.BaseApiRequest;
import com.renvozo.makeupcore.net.DialogRequestCallback;

/** Asks the server which share platforms to offer. */
public class ShareOnlineRequest extends BaseApiRequest {
    public void request(DialogRequestCallback callback) {
        final String url = getBaseUrl().append("share/platforms").toString();
        requestWithFiles(url, null, null, "GET", callback);
    }
}
