/*
 * Groups three SkinDetectorParams, one each for forehead, nose and cheek, into the object that
 * ThreePointDetectorCache holds and that detectSkin serializes as three_point_data.
 */
package com.renvozo.makeupassistant.skindetector.repo.data;

import com.renvozo.makeupcore.bean.BaseBean;

/**
 * <p>
 * 三点检测数据封装，接口上传数据
 * </p>
 */
public class ThreePointDetectorParams extends BaseBean {

    private SkinDetectorParams forehead;// 额头
    private SkinDetectorParams nose;  // 鼻子
    private SkinDetectorParams cheek;// 面颊

    public ThreePointDetectorParams() {
        // All three regions are created up front, so the getters return non-null objects unless a
        // setter is later given null.
        forehead = new SkinDetectorParams();
        nose = new SkinDetectorParams();
        cheek = new SkinDetectorParams();
    }

    public SkinDetectorParams getCheek() {
        return cheek;
    }

    public SkinDetectorParams getForehead() {
        return forehead;
    }

    public SkinDetectorParams getNose() {
        return nose;
    }

    public void setCheek(SkinDetectorParams cheek) {
        this.cheek = cheek;
    }

    public void setForehead(SkinDetectorParams forehead) {
        this.forehead = forehead;
    }

    public void setNose(SkinDetectorParams nose) {
        this.nose = nose;
    }
}
