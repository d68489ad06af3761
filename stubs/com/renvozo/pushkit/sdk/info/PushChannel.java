// Stand-in for the push SDK's channel list (outside code).
package com.renvozo.pushkit.sdk.info;

public enum PushChannel {
    MT_PUSH(1), XIAO_MI(2), HUA_WEI(3), MEI_ZU(4), FCM(5);

    private final int id;

    PushChannel(int id) {
        this.id = id;
    }

    public int getPushChannelId() {
        return id;
    }
}
