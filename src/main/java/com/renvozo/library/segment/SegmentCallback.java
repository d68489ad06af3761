package com.renvozo.library.segment;

import com.renvozo.library.camera.core.DetectionBase;

/**
 * 获取分割检测结果的回调
 */
public interface SegmentCallback extends DetectionBase {

    /**
     * 默认类型下，每帧检测后的回调
     */
    void onDefaultFrame(int textureId, int width, int height);

    /**
     * cpu 类型下，每帧检测后的回调
     */
    void onCpuFrame(int textureId, int width, int height);

    /**
     * gpu 类型下，每帧检测后的回调。
     */
    void onGpuFrame(int textureId, int width, int height);

    /**
     * 混合类型下，每帧检测后的回调。
     */
    void onMixFrame(int textureId, int width, int height);

    /**
     * if the callback wants the default segment type.
     */
    boolean wantsDefault();

    /**
     * if the callback wants the cpu segment type.
     */
    boolean wantsCpu();

    /**
     * if the callback wants the gpu segment type.
     */
    boolean wantsGpu();

    /**
     * if the callback wants the mix segment type.
     */
    boolean wantsMix();

    /**
     * Called when a detector starts.
     *
     * @param gpuMode true for a GPU based detector, false for the CPU detector.
     */
    void setGpuEnabled(boolean gpuMode);
}
