/*
 * Carries one packet between the transport and the handlers: two integer type codes, the raw
 * payload bytes, and the peer's IP address and port. Handlers read only the payload, through
 * getDataPacket.
 */
package com.renvozo.seine.bean;

/**
 * 数据包实体类
 */
public class DataPacket extends BaseBean {
    private int mDataPacketType;// 数据包类型
    private int mDataType;// 数据类型
    private byte[] mDataPacket;// 数据包
    private String mAddressIp;// 对端IP地址
    private int mPort;// 对端端口号

    public String getAddressIp() {
        return mAddressIp;
    }

    public byte[] getDataPacket() {
        return mDataPacket;
    }

    public int getDataPacketType() {
        return mDataPacketType;
    }

    public int getDataType() {
        return mDataType;
    }

    public int getPort() {
        return mPort;
    }

    public void setAddressIp(final String addressIp) {
        this.mAddressIp = addressIp;
    }

    /**
     * Stores the caller's array itself, not a copy, so later writes to that array show through
     * getDataPacket.
     */
    public void setDataPacket(final byte[] dataPacket) {
        this.mDataPacket = dataPacket;
    }

    public void setDataPacketType(final int dataPacketType) {
        this.mDataPacketType = dataPacketType;
    }

    public void setDataType(final int dataType) {
        this.mDataType = dataType;
    }

    public void setPort(final int port) {
        this.mPort = port;
    }
}
