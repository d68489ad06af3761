package com.renvozo.makeupopengl.engine;

import com.renvozo.makeupopengl.egl.EglCore;

/**
 * 监听eglengine生命周期发生变化时进行通知
 */
public interface EglEngineListener {
    /**
     * 被开始创建的时候通知
     */
    void onEglCreated(EglCore eglCore);

    /**
     * 在创建新的EglCore之前通知
     */
    void onRelease();

    /**
     * 被回到中断状态时
     */
    void onPause();
}
