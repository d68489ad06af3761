package com.renvozo.business.ads.core.cpm.callback;

import com.renvozo.business.ads.core.callback.LoadNextCallback;

/**
 * 广告请求能调用的方法
 */
public interface IExecutable {

    /**
     * DSP 广告加载成功，并写入缓存
     * @return 是否已经加载好了广告
     */
    boolean isCacheAvailable();

    /**
     * DSP 广告加载成功，并写入缓存
     * @return 是否已经加载好了广告，并自己维护
     */
    boolean isCacheOwnLoaded();

    /**
     * 执行加载
     */
    void execute();

    /*
    * 提前返回当次请求（超时接口返回后，取消加载数据）
    * */
    void cancel();

    /*
    * 各自清理数据（超时回调或者展示完毕）
    * */
    void clear();

    /*
    * 超时处理时，加载下一个
    * */
    void loadNext(String mods, String dspName, LoadNextCallback loadNextCallback);

    /*
    * 超时处理
    * */
    void onTimeout();
}
