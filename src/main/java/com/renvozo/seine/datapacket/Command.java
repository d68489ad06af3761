/*
 * Lists the device commands that can be packed, each as a packet type, a data type and a readable
 * name. Type 1 holds control and query commands and type 0x5 holds upgrade ones; data types 0 and
 * 1 appear under both, so only the pair picks out one command.
 */
package com.renvozo.seine.datapacket;

/**
 * 指令集
 */

public enum Command {
    //以下是封包命令
    LIGHT(1, 0, "开灯指令"),
    PHOTO_LIGHT(1, 1, "控制灯拍照指令"),
    VERSION(1, 0x11, "测肤仪版本号指令"),
    ELECTRICITY(1, 0x10, "测肤仪电量指令"),
    NAME(1, 0x12, "测肤仪名称指令"),
    PREVIEW(1, 0x2, "预览指令"),
    CAMERA(1, 0x3, "拍照指令"),
    WATER_OIL(1, 0x4, "水油开关指令"),
    /*************升级指令*****************/
    UPGRADE(0x5, 1, "固件升级指令"),
    UPGRADE_VERSION(0x5, 0, "估计升级版本号指令"),
    UPGRADE_CHECK(0x5, 0x2, "固件升级检验指令"),
    DISCONNECT(1, 0x20, "断开连接指令"),
    DISCONNECT_USB(1, 0x21, "USB断开连接指令");


    public int mCommandType;// 封包类型
    public int mDataType;// 数据类型
    public String mCommandName;// 指令名

    Command(final int commandType, final int dataType, final String commandName) {
        mCommandType = commandType;
        mDataType = dataType;
        mCommandName = commandName;
    }
}
