/*
 * Stand-in for the share/sign-in SDK library libmtsns (Weibo, QQ, WeChat platforms), which no package
 * registry serves. No platform SDK is here: each platform reports its app as not installed (-1006).
 */
package com.renvozo.libmtsns.Tencent;

import com.renvozo.libmtsns.framwork.i.SnsPlatform;

import java.util.ArrayList;

public class PlatformTencent extends SnsPlatform {
    public static final int ACTION_LOGIN = 0x10001;
    public static final int ACTION_SHARE_IMAGE_TEXT = 1008;
    public static final int ACTION_SHARE_IMAGE = 1009;
    public static final int ACTION_SHARE_QZONE = 1010;

    @Override
    protected int authorizeAction() {
        return ACTION_LOGIN;
    }

    /** Qzone share of an image list: a title, b text, c link, d image URLs, e silent. */
    public static class e extends ActionParams {
        public String a;
        public String b;
        public String c;
        public ArrayList<String> d;
        public boolean e;

        public e() {
            super(ACTION_SHARE_QZONE);
        }
    }

    /** Image-and-link share: a mode, b title, c text, d link, l image URL, f silent. */
    public static class h extends ActionParams {
        public int a;
        public String b;
        public String c;
        public String d;
        public String l;
        public boolean f;

        public h() {
            super(ACTION_SHARE_IMAGE_TEXT);
        }
    }

    /** Local image share: a mode, l image path, d silent. */
    public static class g extends ActionParams {
        public int a;
        public String l;
        public boolean d;

        public g() {
            super(ACTION_SHARE_IMAGE);
        }
    }

    /** Video share to Qzone: a mode, b text, c video path, d silent. */
    public static class j extends ActionParams {
        public int a;
        public String b;
        public String c;
        public boolean d;

        public j() {
            super(ACTION_SHARE_QZONE);
        }
    }
}
