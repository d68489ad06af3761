package com.renvozo.library.util.e;

/** The network state helpers of {@link com.renvozo.library.util.net.NetworkUtil}. */
public class NetUtils extends com.renvozo.library.util.net.NetworkUtil {
}
