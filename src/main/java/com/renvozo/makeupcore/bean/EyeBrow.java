package com.renvozo.makeupcore.bean;

import java.util.List;

/**
 * An eyebrow shape of a try-on product, with its intensities.
 */
public class EyeBrow {

    private Long pk;
    /** The eyebrow shape id. */
    private long id;
    /** The colour the shape goes with. */
    private Long p_id;
    private int intensity;
    private int pre_intensity;
    private List<String> pre_intensities;

    public EyeBrow() {
    }

    public Long getPk() {
        return pk;
    }

    public void setPk(Long pk) {
        this.pk = pk;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Long getP_id() {
        return p_id;
    }

    public void setP_id(Long p_id) {
        this.p_id = p_id;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public int getPre_intensity() {
        return pre_intensity;
    }

    public void setPre_intensity(int pre_intensity) {
        this.pre_intensity = pre_intensity;
    }

    public List<String> getPre_intensities() {
        return pre_intensities;
    }

    public void setPre_intensities(List<String> pre_intensities) {
        this.pre_intensities = pre_intensities;
    }
}
