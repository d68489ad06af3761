package com.renvozo.makeupcore.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The banners of the home screen, by slot.
 */
public class BannerResultEntity implements Serializable {

    private List<Banner> face_analysis;
    private List<Banner> magic_makeup_bag;
    private List<Banner> index;
    private List<Banner> halloween;

    public BannerResultEntity() {
    }

    public List<Banner> getFace_analysis() {
        return face_analysis;
    }

    public void setFace_analysis(List<Banner> face_analysis) {
        this.face_analysis = face_analysis;
    }

    public List<Banner> getMagic_makeup_bag() {
        return magic_makeup_bag;
    }

    public void setMagic_makeup_bag(List<Banner> magic_makeup_bag) {
        this.magic_makeup_bag = magic_makeup_bag;
    }

    public List<Banner> getIndex() {
        return index;
    }

    public void setIndex(List<Banner> index) {
        this.index = index;
    }

    public List<Banner> getHalloween() {
        return halloween;
    }

    public void setHalloween(List<Banner> halloween) {
        this.halloween = halloween;
    }
}
