package com.renvozo.makeupcore.bean;

import com.renvozo.makeupcore.bean.dao.MakeupDaoSession;
import java.util.List;

/**
 * An eyebrow shape of a try-on tool product.
 */
public class ToolColorShapeEyebrow {

    private Long shape_id;
    private Long pk_id;
    private String pid;
    private long id;
    private int intensity;
    private int pre_intensity;
    private Long color_id;
    private List<String> intensities;
    private List<String> pre_intensities;
    private transient MakeupDaoSession __daoSession;

    public ToolColorShapeEyebrow() {
    }

    public ToolColorShapeEyebrow(Long shape_id, Long pk_id, String pid, long id, int intensity, int pre_intensity, Long color_id, List<String> intensities, List<String> pre_intensities) {
        this.shape_id = shape_id;
        this.pk_id = pk_id;
        this.pid = pid;
        this.id = id;
        this.intensity = intensity;
        this.pre_intensity = pre_intensity;
        this.color_id = color_id;
        this.intensities = intensities;
        this.pre_intensities = pre_intensities;
    }

    public Long getShape_id() {
        return shape_id;
    }

    public void setShape_id(Long shape_id) {
        this.shape_id = shape_id;
    }

    public Long getPk_id() {
        return pk_id;
    }

    public void setPk_id(Long pk_id) {
        this.pk_id = pk_id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public Long getColor_id() {
        return color_id;
    }

    public void setColor_id(Long color_id) {
        this.color_id = color_id;
    }

    public List<String> getIntensities() {
        return intensities;
    }

    public void setIntensities(List<String> intensities) {
        this.intensities = intensities;
    }

    public List<String> getPre_intensities() {
        return pre_intensities;
    }

    public void setPre_intensities(List<String> pre_intensities) {
        this.pre_intensities = pre_intensities;
    }

    /** Called by the DAO when the entity is loaded or stored. */
    public void __setDaoSession(MakeupDaoSession daoSession) {
        this.__daoSession = daoSession;
    }
}
