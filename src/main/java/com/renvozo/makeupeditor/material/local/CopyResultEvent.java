/*
 * Carries the single success flag of a material copy and unzip, which MaterialCopyUtil posts on
 * EventBus for subscribers.
 */
package com.renvozo.makeupeditor.material.local;

/**
 * CopyResultEvent负责将copy结果通知给指定订阅者.
 */
public class CopyResultEvent
{
    private boolean success;

    public CopyResultEvent(boolean success)
    {
        this.success = success;
    }

    /**
     * 返回copy动作结果:成功or失败
     */
    public boolean isSuccess()
    {
        return success;
    }
}
