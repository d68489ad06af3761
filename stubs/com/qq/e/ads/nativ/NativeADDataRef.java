// Stand-in for the Tencent GDT ad SDK (no ad service here): a native ad (never loaded here).
package com.qq.e.ads.nativ;

public interface NativeADDataRef {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    int getAPPStatus();

    double getAPPPrice();

    int getAPPScore();

    long getDownloadCount();

    int getProgress();
}
