/*
 * Stand-in for the share/sign-in SDK library libmtsns (Weibo, QQ, WeChat platforms), which no package
 * registry serves. No platform SDK is here: each platform reports its app as not installed (-1006).
 */
package com.renvozo.libmtsns.SinaWeibo;

import android.graphics.Bitmap;

/** Weibo sharing through the Weibo app. */
public class PlatformWeiboSSOShare extends PlatformSinaWeibo {
    public static final int ACTION_SHARE = 2010;

    /** Text and image share: m the text, c the image, b whether to share silently. */
    public static class c_2 extends ActionParams {
        public String m;
        public Bitmap c;
        public boolean b;

        public c_2() {
            super(ACTION_SHARE);
        }
    }
}
