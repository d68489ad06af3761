package com.renvozo.library.util.net;

/** The network state helpers of {@link com.renvozo.library.util.net.NetworkUtil}. */
public class NetworkUtils extends com.renvozo.library.util.net.NetworkUtil {
}
