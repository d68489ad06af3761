package com.renvozo.makeupassistant.bean.wrinkle;

/**
 * Wrinkle result sent to the server: per kind, where it was found ({left, right}, 1 when found; forehead has one slot).
 */
public class ServerWrikleBean {

    private int[] xiwen;
    private int[] zhouwen;
    private int[] falingwen;
    private int[] yuweiwen;
    private int[] taitouwen;

    public int[] getXiwen() {
        return xiwen;
    }

    public void setXiwen(int[] xiwen) {
        this.xiwen = xiwen;
    }

    public int[] getZhouwen() {
        return zhouwen;
    }

    public void setZhouwen(int[] zhouwen) {
        this.zhouwen = zhouwen;
    }

    public int[] getFalingwen() {
        return falingwen;
    }

    public void setFalingwen(int[] falingwen) {
        this.falingwen = falingwen;
    }

    public int[] getYuweiwen() {
        return yuweiwen;
    }

    public void setYuweiwen(int[] yuweiwen) {
        this.yuweiwen = yuweiwen;
    }

    public int[] getTaitouwen() {
        return taitouwen;
    }

    public void setTaitouwen(int[] taitouwen) {
        this.taitouwen = taitouwen;
    }
}
