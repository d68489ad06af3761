package com.renvozo.makeupcore.util;

import com.renvozo.makeupcore.config.AppConfig;

/** Facts about the distribution channel of the build. */
public class ChannelUtil {

    /** True for builds distributed through Google Play, which update through the store. */
    public static boolean isGooglePlayChannel() {
        String channel = AppConfig.getChannelId();
        return channel != null && channel.toLowerCase().startsWith("google");
    }
}
