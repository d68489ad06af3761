/*
 * Holds two GlDrawer instances, which initPrograms creates together and release frees and clears,
 * plus a one-slot int array handed out as reusable texture-id storage.
 */
package com.renvozo.library.flycamera.engine;

import com.renvozo.library.flycamera.GlDrawer;
import com.renvozo.library.flycamera.log.RenderEngineLog;

/**
 * 持有渲染纹理使用的两个glProgram以及纹理id缓存
 */

public class RenderTexturePrograms {
    /** 第一个glProgram */
    private GlDrawer firstProgram;
    /** 第二个glProgram */
    private GlDrawer secondProgram;
    /** 纹理id缓存 */
    private int[] textureIdBuffer = new int[1];

	RenderTexturePrograms() {
	}

	/**
	 * 初始化shader绘制
	 */
	void initPrograms() {
		if (RenderEngineLog.isEnabled()) {
			RenderEngineLog.debug("RenderTexturePrograms", "initPrograms");
		}
		firstProgram = new GlDrawer(1);
		secondProgram = new GlDrawer(5);
	}

	/**
	 * 释放shader绘制
	 */
	void release() {
		if (RenderEngineLog.isEnabled()) {
			RenderEngineLog.debug("RenderTexturePrograms", "release");
		}
		// The null checks let release run before initPrograms or more than once.
		if (firstProgram != null) {
			firstProgram.release();
			firstProgram = null;
		}
		if (secondProgram != null) {
			secondProgram.release();
			secondProgram = null;
		}
	}

	/**
	 * 获取一个buffer，用于存储纹理id
	 */
    int[] getTextureIds() {
		// Returns the same array on every call, so callers share and overwrite its single slot.
		return textureIdBuffer;
	}

    /**
     * 获取第一个glProgram
     */
    public GlDrawer getFirstProgram() {
		// Null before initPrograms and after release.
		return firstProgram;
	}

    /**
     * 获取第二个glProgram
     */
    public GlDrawer getSecondProgram() {
		return secondProgram;
	}
}
