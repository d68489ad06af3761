/*
 * Maps the type id of an incoming packet to the handler class that processes it. getProcessor
 * finds the entry for an id, then getSchemeProcessor builds a fresh handler by reflection, and
 * that handler's handle method receives the packet and the manager. Ids 0 to 11, 13 and 32 to 36
 * are bound, and ids 4 to 7 are the four photo variants.
 */
package com.renvozo.seine.datapacket;

import android.support.annotation.Nullable;

import com.renvozo.seine.datapacket.handler.ChargingHandler;
import com.renvozo.seine.datapacket.handler.ElectricityHandler;
import com.renvozo.seine.datapacket.handler.NameHandler;
import com.renvozo.seine.datapacket.handler.NormalHandler;
import com.renvozo.seine.datapacket.handler.PacketProcessor;
import com.renvozo.seine.datapacket.handler.PolHandler;
import com.renvozo.seine.datapacket.handler.PreviewHandler;
import com.renvozo.seine.datapacket.handler.ShutDownHandler;
import com.renvozo.seine.datapacket.handler.StickFaceHandler;
import com.renvozo.seine.datapacket.handler.UpgradeCheckHandler;
import com.renvozo.seine.datapacket.handler.UpgradeHandler;
import com.renvozo.seine.datapacket.handler.UpgradePowerWarnHandler;
import com.renvozo.seine.datapacket.handler.UpgradeProgressHandler;
import com.renvozo.seine.datapacket.handler.UpgradeVersionHandler;
import com.renvozo.seine.datapacket.handler.UvHandler;
import com.renvozo.seine.datapacket.handler.VersionHandler;
import com.renvozo.seine.datapacket.handler.WaterOilHandler;
import com.renvozo.seine.datapacket.handler.WaterStateHandler;
import com.renvozo.seine.datapacket.handler.WhiteHandler;

/**
 * 数据包处理者集合
 */

public enum DataPackageProcessor {
    STICK_FACE(0x0, StickFaceHandler.class),// 是否贴脸
    WATER(0x1, WaterOilHandler.class),// 水油值
    ELECTRICITY(0x2, ElectricityHandler.class),// 设备电量
    VERSION(0x3, VersionHandler.class),// 版本号
    CAMERA(0x4, NormalHandler.class),// 普通拍照数据
    CAMERA_WHITE((0x4 + 1), WhiteHandler.class),// 美白炮拍照数据
    CAMERA_POL((0x4 + 2), PolHandler.class),// 美偏光拍照数据
    CAMERA_UV((0x4 + 3), UvHandler.class),// uv灯拍照数据
    CHARGING(9, ChargingHandler.class),// 充电
    SHUT_DOWN(10, ShutDownHandler.class),// 关机
    NAME(11, NameHandler.class),// 设备名
    WATER_STATE(13, WaterStateHandler.class),// 水油状态
    /********************升级指令*******************/
    UPGRADE(33, UpgradeHandler.class),//可以升级指令
    UPGRADE_VERSION(32, UpgradeVersionHandler.class),//升级版本号指令
    UPGRADE_PROGRESS(35, UpgradeProgressHandler.class),//升级进度案例
    UPGRADE_CHECK(36, UpgradeCheckHandler.class),// 升级校验
    UPGRADE_POWER_WARN(34, UpgradePowerWarnHandler.class),// 升级电量不足告警
    PREVIEW(8, PreviewHandler.class);// 预览图

    /**
     * Ids are distinct across all entries, but declaration order does not follow id order: for
     * example UPGRADE, at 33, comes before UPGRADE_VERSION at 32.
     */
    public int mTypeId;// 对应的协议id
    /**
     * newInstance needs a public no-argument constructor; every handler listed here declares no
     * constructor and so gets the default one.
     */
    private Class<? extends PacketProcessor> mDatePacketProcessorCls;// 处理类

    DataPackageProcessor(final int typeId, final Class<? extends PacketProcessor> scheme) {
        mTypeId = typeId;
        mDatePacketProcessorCls = scheme;
    }

    /**
     * 通过类型id获取值
     *
     * @param typeId 类型id
     * @return 处理类
     */
    public static DataPackageProcessor getProcessor(final int typeId) {
        // Stays null when no entry matches, so an id such as 12 or 40 returns null and callers
        // must check it before calling getSchemeProcessor.
        DataPackageProcessor targetProcessor = null;
        final DataPackageProcessor[] processors = values();
        // Scans the values in declaration order and stops at the first match.
        for (final DataPackageProcessor processor : processors) {
            if (processor.mTypeId == typeId) {
                targetProcessor = processor;
                break;
            }
        }
        return targetProcessor;
    }

    /**
     * 获取处理类实例
     *
     * @return 处理类实例
     */
    @Nullable
    public PacketProcessor getSchemeProcessor() {
        // Builds a new instance on every call, with nothing cached; any reflection failure is
        // printed and leaves the result null.
        PacketProcessor packageProcessor = null;
        if (mDatePacketProcessorCls != null) {
            try {
                packageProcessor = mDatePacketProcessorCls.newInstance();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        return packageProcessor;
    }
}
