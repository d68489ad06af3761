/*
 * Holds one optional listener per player event and delivers events to them, so a concrete player
 * only calls the protected notify methods when something happens. Public setters store a listener,
 * replacing any earlier one, and resetListeners clears all nine slots at once. Every notify method
 * checks for null first, so an event raised with no listener registered is dropped. The
 * boolean-returning ones report whether a listener both existed and claimed the event.
 */
package com.renvozo.mtplayer;

import android.os.Bundle;

public abstract class AbstractMediaPlayer implements IMediaPlayer {
    protected OnPreparedListener mOnPreparedListener;

    protected OnCompletionListener mOnCompletionListener;

    protected OnBufferingProgressListener mOnBufferingProgressListener;

    protected OnSeekCompleteListener mOnSeekCompleteListener;

    protected OnErrorListener mOnErrorListener;

    protected OnPlayStateChangeListener mOnPlayStateChangeListener;

    protected OnInfoListener mOnInfoListener;

    protected OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    protected OnNativeInvokeListener mOnNativeInvokeListener;

    /**
     * Nulling the fields drops the references to the listeners, so a later event reaches nobody
     * until a setter is called again.
     */
    public void resetListeners() {
        mOnPreparedListener = null;
        mOnCompletionListener = null;
        mOnBufferingProgressListener = null;
        mOnSeekCompleteListener = null;
        mOnErrorListener = null;
        mOnPlayStateChangeListener = null;
        mOnInfoListener = null;
        mOnVideoSizeChangedListener = null;
        mOnNativeInvokeListener = null;
    }

    public final void setOnBufferingUpdateListener(OnBufferingProgressListener listener) {
        mOnBufferingProgressListener = listener;
    }

    public final void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public final void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public final void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public final void setOnNativeInvokeListener(OnNativeInvokeListener listener) {
        mOnNativeInvokeListener = listener;
    }

    public final void setOnPlayStateChangeListener(OnPlayStateChangeListener listener) {
        mOnPlayStateChangeListener = listener;
    }

    public final void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public final void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public final void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    protected final void notifyOnBufferingUpdate(int percent) {
        if (mOnBufferingProgressListener != null)
            mOnBufferingProgressListener.onBufferingProgress(this, percent);
    }

    /**
     * Short-circuit evaluation makes the result false when no listener is set, and otherwise
     * whatever the listener returns, so the caller can tell handled from unhandled events.
     */
    protected final boolean notifyOnCompletion() {
        return mOnCompletionListener != null && mOnCompletionListener.onCompletion(this);
    }

    protected final boolean notifyOnError(int what, int extra) {
        return mOnErrorListener != null && mOnErrorListener.onError(this, what, extra);
    }

    protected final boolean notifyOnInfo(int what, int extra) {
        return mOnInfoListener != null && mOnInfoListener.onInfo(this, what, extra);
    }

    protected final boolean notifyOnNativeInvoked(int event, Bundle args) {
        return mOnNativeInvokeListener != null && mOnNativeInvokeListener.onNativeInvoke(event, args);
    }

    /**
     * Only the target state is reduced to a boolean: a to of 1 gives true and any other value,
     * such as 0 or 2, gives false, while from is passed through unchanged as the state.
     */
    protected final void notifyOnPlayStateChange(int from, int to) {
        if (mOnPlayStateChangeListener != null)
            mOnPlayStateChangeListener.onPlayStateChange(from, to == 1);
    }

    /**
     * The int result counts as success only when it equals 1, so 1 yields true and 0 or a negative
     * code yields false.
     */
    protected final void notifyOnSeekComplete(int to) {
        if (mOnSeekCompleteListener != null)
            mOnSeekCompleteListener.onSeekComplete(this, to == 1);
    }

    protected final void notifyOnVideoSizeChanged(int width, int height, int sar_num, int sar_den) {
        if (mOnVideoSizeChangedListener != null)
            mOnVideoSizeChangedListener.onVideoSizeChanged(this, width, height, sar_num, sar_den);
    }

    protected final void notifyonPrepared() {
        if (mOnPreparedListener != null)
            mOnPreparedListener.onPrepared(this);
    }
}
