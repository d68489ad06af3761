// Stand-in for the Baidu mobile ads SDK (no ad service here): a native ad (never loaded here).
package com.baidu.mobad.feeds;

import android.content.Context;

public interface NativeResponse {
    boolean isAdAvailable(Context context);

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImageUrl();
}
