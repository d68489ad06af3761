package com.renvozo.makeupcamera.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLES20;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * GPU facts for the camera statistics. The renderer can only be read on a thread with a current GL
 * context: record() does that from the render thread, and getGpuProduct returns what was recorded
 * ("" before). The speed is the GPU's top clock as the kernel reports it, "" where it does not.
 */
public class GpuInfo {
    private static volatile String gpuProduct = "";
    private static final String GPU_CLOCK_FILE = "/sys/class/kgsl/kgsl-3d0/max_gpuclk";

    /** OpenGL ES version the device supports, e.g. "3.2". */
    public static String getGlVersion(Context context) {
        if (context == null) {
            return "";
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am == null ? null : am.getDeviceConfigurationInfo();
        return info == null ? "" : info.getGlEsVersion();
    }

    /** Reads the renderer string; call on a thread with a current GL context. */
    public static void record() {
        String renderer = GLES20.glGetString(GLES20.GL_RENDERER);
        gpuProduct = renderer == null ? "" : renderer;
    }

    public static String getGpuProduct() {
        return gpuProduct;
    }

    public static String getGpuSpeed() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(GPU_CLOCK_FILE));
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (IOException e) {
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        }
    }
}
