package com.renvozo.library.camera.listener;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.renvozo.library.camera.listener.base.BaseListener;

/**
 * Gesture callbacks from the camera view. A boolean callback returns true to stop further dispatch
 * of the event and false to let it continue. Void callbacks cannot stop dispatch.
 */
public interface TouchGestureListener extends BaseListener {
    /**
     * 监听单击事件。
     *
     * @param ev 点击事件
     * @return true 终止分发；false 不终止
     */
    boolean onSingleTap(MotionEvent ev);

    /**
     * 监听抬起事件。
     *
     * @param ev 抬起事件
     */
    void onUp(MotionEvent ev);

    /**
     * 监听按下事件。
     *
     * @param ev 按下事件
     * @return true 终止分发；false 不终止
     */
    boolean onDown(MotionEvent ev);

    /**
     * 监听滑动事件。
     *
     * @param e1        起始事件
     * @param e2        当前事件
     * @param distanceX 水平距离
     * @param distanceY 垂直距离
     * @return true 终止分发；false 不终止
     */
    boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    /**
     * 监听滑动开始事件。
     *
     * @param e1        起始事件
     * @param e2        当前事件
     * @param distanceX 水平距离
     * @param distanceY 垂直距离
     * @return true 终止分发；false 不终止
     */
    boolean onScrollStart(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    /**
     * 监听对焦手势事件。
     *
     * @param focusArea 屏幕的坐标
     * @param ev        事件
     */
    void onTapFocus(PointF focusArea, MotionEvent ev);

    /**
     * Fling事件。
     */
    boolean onFling(MotionEvent e1, MotionEvent e2);

    /**
     * Long press. Returning true stops dispatch, as with the other boolean callbacks.
     */
    boolean onLongPress(MotionEvent ev);

    /**
     * 两指拖动的回调
     *
     * @param ev         起始事件
     * @param e2         当前事件
     * @param isVertical 是否竖直方向
     */
    void onDoubleFingerScroll(MotionEvent ev, MotionEvent e2, boolean isVertical);

    /**
     * 两指旋转的回调
     */
    boolean onPinch(MotionEvent ev, MotionEvent e2, MotionEvent e3);

    /**
     * 缩放变化的回调
     */
    boolean onScaleChanged(MotionEvent e1, MotionEvent e2, float distance, float scaleCoefficient);

    /**
     * 当前手势开始缩放
     */
    boolean onScaleBegin(MotionEvent e1, MotionEvent e2, float distance, float scaleCoefficient);

    /**
     * 当前手势结束
     */
    void onTouchEnd();

    /**
     * 缩放系数回调
     *
     * @param factor 缩放系数
     */
    void onZoomScale(float factor);

    /**
     * Double tap event.
     */
    boolean onDoubleTap(MotionEvent ev);

    /**
     * Scroll after a double tap.
     */
    boolean onDoubleTapScroll(MotionEvent e1, MotionEvent e2, float xVelocity, float yVelocity);

    /**
     * Events within a double tap.
     */
    boolean onDoubleTapEvent(MotionEvent ev);

    /**
     * Shown-press event. Returning true stops dispatch, as with the other gesture callbacks.
     */
    boolean onShowPress(MotionEvent e);

    /**
     * 多指移动事件监听
     *
     * @param ev        第一个事件
     * @param ev2       第二个事件
     * @param distanceX 水平距离
     * @param distanceY 垂直距离
     */
    boolean onMultiTouchMove(MotionEvent ev, MotionEvent ev2, float distanceX, float distanceY);

    /**
     * 移动事件监听
     *
     * @param e1        起始事件
     * @param e2        当前事件
     * @param distanceX 水平距离
     * @param distanceY 垂直距离
     */
    boolean onRotate(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    /**
     * The touch sequence was cancelled. Returning true stops dispatch.
     */
    boolean onTouchCancel(MotionEvent event);

    /**
     * Hover event, which comes without contact. Returning true stops dispatch.
     */
    boolean onHover(MotionEvent event);

    /**
     * 是否正在触摸
     */
    boolean isTouching();
}
