/*
 * Resource id of the boolean ChannelManager reads to enable payload signature checking.
 */
package com.renvozo.library.channel;

public final class ResourceIds {

    public static final class BoolIds {
        public static final int eva_is_verify = 2131558404;
    }
}
