// Stand-in for the Baidu mobile ads SDK (no ad service here): the app id setting (kept, unused).
package com.baidu.mobads;

import android.content.Context;

public class AdView {
    private static String appSid;

    public static void setAppSid(Context context, String sid) {
        appSid = sid;
    }
}
