// Stand-in for the push SDK's token record (outside code).
package com.renvozo.pushkit.sdk.info;

public class TokenInfo {

    public PushChannel pushChannel;
    public String deviceToken;

    public TokenInfo(PushChannel pushChannel, String deviceToken) {
        this.pushChannel = pushChannel;
        this.deviceToken = deviceToken;
    }
}
