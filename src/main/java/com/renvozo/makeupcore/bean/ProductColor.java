package com.renvozo.makeupcore.bean;

import java.util.List;

/**
 * A colour of a try-on product.
 */
public class ProductColor {

    private Long id;
    /** The product id. */
    private String pid;
    private String color_id;
    private String name;
    private Long category_id;
    private String color;
    private String effect_color;
    private String thumbnail;
    private String pro_pic;
    private Integer default_intensity;
    private String lightColorRGBA;
    private int glossAlpha;
    private List<String> colors;
    /** The eyebrow shapes that go with the colour. */
    private List<EyeBrow> eyebrow;

    public ProductColor() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getColor_id() {
        return color_id;
    }

    public void setColor_id(String color_id) {
        this.color_id = color_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getCategory_id() {
        return category_id;
    }

    public void setCategory_id(Long category_id) {
        this.category_id = category_id;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getEffect_color() {
        return effect_color;
    }

    public void setEffect_color(String effect_color) {
        this.effect_color = effect_color;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getPro_pic() {
        return pro_pic;
    }

    public void setPro_pic(String pro_pic) {
        this.pro_pic = pro_pic;
    }

    public Integer getDefault_intensity() {
        return default_intensity;
    }

    public void setDefault_intensity(Integer default_intensity) {
        this.default_intensity = default_intensity;
    }

    public String getLightColorRGBA() {
        return lightColorRGBA;
    }

    public void setLightColorRGBA(String lightColorRGBA) {
        this.lightColorRGBA = lightColorRGBA;
    }

    public int getGlossAlpha() {
        return glossAlpha;
    }

    public void setGlossAlpha(int glossAlpha) {
        this.glossAlpha = glossAlpha;
    }

    public List<String> getColors() {
        return colors;
    }

    public void setColors(List<String> colors) {
        this.colors = colors;
    }

    public List<EyeBrow> getEyebrow() {
        return eyebrow;
    }

    public void setEyebrow(List<EyeBrow> eyebrow) {
        this.eyebrow = eyebrow;
    }

    public void setId(int id) {
        this.id = (long) id;
    }
}
