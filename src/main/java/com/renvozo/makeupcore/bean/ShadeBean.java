package com.renvozo.makeupcore.bean;

/**
 * A shade of a colour product.
 */
public class ShadeBean {

    private Long id;
    private String name;
    private String color;

    public ShadeBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
