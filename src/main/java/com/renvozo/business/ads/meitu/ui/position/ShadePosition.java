package com.renvozo.business.ads.meitu.ui.position;

/**
 * Where an ad element sits, from its position text "x,y,width,height" (pixels); missing or bad
 * numbers count as 0.
 */
public class ShadePosition {

    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public ShadePosition(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public static ShadePosition fromPosition(String position) {
        int[] values = new int[4];
        if (position != null) {
            String[] parts = position.split(",");
            for (int i = 0; i < parts.length && i < 4; i++) {
                try {
                    values[i] = (int) Float.parseFloat(parts[i].trim());
                } catch (NumberFormatException e) {
                    values[i] = 0;
                }
            }
        }
        return new ShadePosition(values[0], values[1], values[2], values[3]);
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
}
