/*
 * Decides whether the current build channel, read from ChannelInfo.getChannel(), passes
 * comma-separated channel lists. Matching is by substring, so an item matches when the channel ID
 * contains it.
 */
package com.renvozo.makeupcore.util;

import android.text.TextUtils;

import com.renvozo.makeupcore.config.ChannelInfo;

public class ConfigMatcher {

    /**
     * 根据args匹配获渠道
     *
     * @param configMode whiteListChannel or blackListChannel
     * @param args       支持多条件匹配，用逗号隔开，例如 a,b,c
     */
    public static boolean matchesMode(int configMode, String args) {
        // Mode 1 acts as a whitelist and returns true only when some item matches. Mode 2 acts as
        // a blacklist and returns false when any item matches. For example, with args "a,b" and
        // channel "xa1", mode 1 gives true and mode 2 gives false.
        boolean ok = true;
        if (args == null) {
            return ok;
        }

        String channelID = ChannelInfo.getChannel();
        String[] CHANNEL_ITEMS = args.split(",");
        if (CHANNEL_ITEMS.length > 0 && configMode == 1 && !TextUtils.isEmpty(channelID)) {
            for (String channelItem : CHANNEL_ITEMS) {
                if (channelID.contains(channelItem)) {
                    return ok;
                }
            }
            ok = false;
            return ok;
        }

        if (CHANNEL_ITEMS.length > 0 && configMode == 2 && !TextUtils.isEmpty(channelID)) {
            for (String channelItem : CHANNEL_ITEMS) {
                if (channelID.contains(channelItem)) {
                    ok = false;
                    return ok;
                }
            }
            return ok;
        }
        // This line is reached with non-null args when the mode is neither 1 nor 2, or when the
        // channel ID is empty. The result is true only if args is empty.
        return TextUtils.isEmpty(args);
    }

    /**
     * A non-empty excludeList takes priority and whiteList is then ignored. The channel is allowed
     * unless it contains an excluded item. With only a whitelist, the channel needs a match. When
     * both lists are empty, any channel is allowed.
     */
    public static boolean isAllowedByList(String excludeList, String whiteList) {
        if (!TextUtils.isEmpty(excludeList) || !TextUtils.isEmpty(whiteList)) {
            String channelId = ChannelInfo.getChannel();
            if (!TextUtils.isEmpty(excludeList)) {
                String[] list = excludeList.split(",");
                for (String channel : list) {
                    if (channelId.contains(channel)) {
                        return false;
                    }
                }
                return true;
            } else if (!TextUtils.isEmpty(whiteList)) {
                String[] list = whiteList.split(",");
                for (String channel : list) {
                    if (channelId.contains(channel)) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;

    }

}
