package com.renvozo.makeupshare;

/** Resource ids of the share module that its classes name through this alias. */
public final class ShareResources {
    private ShareResources() {
    }

    public static final class string {
        public static final int share_fail_and_retry = R.string.share_fail_and_retry;
    }
}
