/*
 * Plain rectangle with an integer origin and size; the constructors that take fewer arguments fill
 * the omitted origin, and then the size, with 0.
 */
package com.renvozo.makeupopengl.gl;

public class GLRect {
    private int x,y,width,height;

    /**
     * Gives a 0 by 0 rectangle at the origin.
     */
    public GLRect(){
        this(0, 0);
    }

    public GLRect(int width, int height){
        this(0, 0, width, height);
    }

    public GLRect(int x, int y, int width, int height){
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
