package com.renvozo.library.yuvutils;

import java.nio.ByteBuffer;

/**
 * Pixel format conversions of the camera frames (NV21 and RGBA), done in Java.
 */
public class YuvUtils {

    /**
     * Converts an NV21 frame of width x height into RGBA in rgba, scaled to dstWidth x dstHeight.
     * swapAxes transposes the image (a quarter turn), rotation 180 turns it half way, flip
     * mirrors it horizontally. scratch is not needed here and may be null.
     */
    public static void convert(byte[] nv21, byte[] rgba, int width, int height, int dstWidth,
                               int dstHeight, int rotation, boolean flip, boolean swapAxes, byte[] scratch) {
        int outW = swapAxes ? dstHeight : dstWidth;
        int outH = swapAxes ? dstWidth : dstHeight;
        if (nv21 == null || rgba == null || outW <= 0 || outH <= 0 || width <= 0 || height <= 0
                || rgba.length < outW * outH * 4) {
            return;
        }
        int frameSize = width * height;
        for (int y = 0; y < outH; y++) {
            for (int x = 0; x < outW; x++) {
                float u = swapAxes ? (y + 0.5f) / outH : (x + 0.5f) / outW;
                float v = swapAxes ? (x + 0.5f) / outW : (y + 0.5f) / outH;
                if (rotation == 180) {
                    u = 1f - u;
                    v = 1f - v;
                }
                if (flip) {
                    u = 1f - u;
                }
                int sx = Math.min(width - 1, (int) (u * width));
                int sy = Math.min(height - 1, (int) (v * height));
                int yValue = nv21[sy * width + sx] & 0xff;
                int uvIndex = frameSize + (sy >> 1) * width + (sx & ~1);
                int vValue = uvIndex < nv21.length ? (nv21[uvIndex] & 0xff) - 128 : 0;
                int uValue = uvIndex + 1 < nv21.length ? (nv21[uvIndex + 1] & 0xff) - 128 : 0;
                int r = clamp(yValue + (int) (1.402f * vValue));
                int g = clamp(yValue - (int) (0.344f * uValue + 0.714f * vValue));
                int b = clamp(yValue + (int) (1.772f * uValue));
                int o = (y * outW + x) * 4;
                rgba[o] = (byte) r;
                rgba[o + 1] = (byte) g;
                rgba[o + 2] = (byte) b;
                rgba[o + 3] = (byte) 0xff;
            }
        }
    }

    /**
     * Converts RGBA rows of rowStride bytes into one luminance byte per pixel.
     */
    public static void rgbaToGray(ByteBuffer rgba, int rowStride, byte[] gray, int width, int height) {
        for (int y = 0; y < height; y++) {
            int row = y * rowStride;
            for (int x = 0; x < width; x++) {
                int p = row + x * 4;
                int r = rgba.get(p) & 0xff;
                int g = rgba.get(p + 1) & 0xff;
                int b = rgba.get(p + 2) & 0xff;
                gray[y * width + x] = (byte) ((r * 77 + g * 150 + b * 29) >> 8);
            }
        }
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
