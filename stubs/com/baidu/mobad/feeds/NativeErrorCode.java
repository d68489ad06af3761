// Stand-in for the Baidu mobile ads SDK (no ad service here): why a native ad load failed.
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    INTERNAL_ERROR, LOAD_AD_FAILED, CONFIG_ERROR
}
