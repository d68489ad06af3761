package com.renvozo.library.segment;

/**
 * The models of one segment type: a model id and the paths (asset or file) of the CPU model and of
 * the GPU model. An empty path means that model is not used.
 */
public class ModelConfig {
    private final int modelId;
    private final String cpuModel;
    private final String gpuModel;

    public ModelConfig(int modelId, String cpuModel, String gpuModel) {
        this.modelId = modelId;
        this.cpuModel = cpuModel;
        this.gpuModel = gpuModel;
    }

    public int getModelId() {
        return modelId;
    }

    public String getCpuModel() {
        return cpuModel;
    }

    public String getGpuModel() {
        return gpuModel;
    }
}
