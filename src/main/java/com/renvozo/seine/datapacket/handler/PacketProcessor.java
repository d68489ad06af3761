package com.renvozo.seine.datapacket.handler;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.renvozo.seine.MTSeineManager;
import com.renvozo.seine.bean.DataPacket;

/**
 * 包数据处理器接口
 */
public interface PacketProcessor {
    /**
     * 处理实现方法
     *
     * @param packet      数据包
     * @param seineManager 管理器
     */
    @MainThread
    void handle(@NonNull DataPacket packet, @NonNull MTSeineManager seineManager);
}
