package com.renvozo.makeupcore.bean;

import com.renvozo.makeupcore.bean.dao.MakeupDaoSession;
import java.util.List;

/**
 * A colour of a try-on tool product.
 */
public class ToolColorShape {

    private Long id;
    private String color;
    private Integer default_intensity;
    private String effect_color;
    private Long color_id;
    private String pid;
    private int state;
    private String color_type;
    private String LightColorRGBA;
    private int GlossAlpha;
    private List<String> colors;
    private transient MakeupDaoSession __daoSession;

    public ToolColorShape() {
    }

    public ToolColorShape(Long id, String color, Integer default_intensity, String effect_color, Long color_id, String pid, int state, String color_type, String LightColorRGBA, int GlossAlpha, List<String> colors) {
        this.id = id;
        this.color = color;
        this.default_intensity = default_intensity;
        this.effect_color = effect_color;
        this.color_id = color_id;
        this.pid = pid;
        this.state = state;
        this.color_type = color_type;
        this.LightColorRGBA = LightColorRGBA;
        this.GlossAlpha = GlossAlpha;
        this.colors = colors;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Integer getDefault_intensity() {
        return default_intensity;
    }

    public void setDefault_intensity(Integer default_intensity) {
        this.default_intensity = default_intensity;
    }

    public String getEffect_color() {
        return effect_color;
    }

    public void setEffect_color(String effect_color) {
        this.effect_color = effect_color;
    }

    public Long getColor_id() {
        return color_id;
    }

    public void setColor_id(Long color_id) {
        this.color_id = color_id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getColor_type() {
        return color_type;
    }

    public void setColor_type(String color_type) {
        this.color_type = color_type;
    }

    public String getLightColorRGBA() {
        return LightColorRGBA;
    }

    public void setLightColorRGBA(String LightColorRGBA) {
        this.LightColorRGBA = LightColorRGBA;
    }

    public int getGlossAlpha() {
        return GlossAlpha;
    }

    public void setGlossAlpha(int GlossAlpha) {
        this.GlossAlpha = GlossAlpha;
    }

    public List<String> getColors() {
        return colors;
    }

    public void setColors(List<String> colors) {
        this.colors = colors;
    }

    /** Called by the DAO when the entity is loaded or stored. */
    public void __setDaoSession(MakeupDaoSession daoSession) {
        this.__daoSession = daoSession;
    }
}
