/*
 * Holds one segmentation model slot: a fixed id and name, a replaceable ModelConfig, and the
 * shader and lock file paths. SegmentDetector assigns those paths once and checks them to tell
 * whether a compiled shader is ready.
 */
package com.renvozo.library.segment;

import android.support.annotation.NonNull;

import java.io.File;

/**
 * 分割 模型
 */
class SegmentModel {
    private int id;
    private String name;
    private ModelConfig config;
    /**
     * These are volatile because a LoadShader thread reads these paths while the frame thread may
     * assign them.
     */
    private volatile File shaderFile;
    private volatile File lockFile;

    SegmentModel(int id, String name, @NonNull ModelConfig config) {
        this.id = id;
        this.name = name;
        this.config = config;
    }

    public String getName() {
        return name;
    }

    public void setConfig(@NonNull ModelConfig config) {
        this.config = config;
    }

    public void setShaderFile(File file) {
        this.shaderFile = file;
    }

    public ModelConfig getConfig() {
        return config;
    }

    public void setLockFile(File lockFile) {
        this.lockFile = lockFile;
    }

    public int getId() {
        return id;
    }

    public File getShaderFile() {
        return shaderFile;
    }

    public File getLockFile() {
        return lockFile;
    }
}
