package com.renvozo.makeupopengl.gl;

/**
 * x and y are fixed at construction and default to 0. Only width and height can change afterwards.
 */
public class Rect2 {
    private int x,y,width,height;

    public Rect2(){
        this(0, 0);
    }

    public Rect2(int width, int height){
        this(0, 0, width, height);
    }

    public Rect2(int x, int y, int width, int height){
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
