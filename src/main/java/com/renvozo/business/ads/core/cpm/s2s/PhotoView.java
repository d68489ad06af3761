/*
 * An ImageView that also acts as a BitmapLoadable target: the size it requests is its own laid-out
 * width and height, getUrl returns the url field, and a load callback is kept until the view is
 * detached from its window. A touch-down in a small top-left corner is swallowed when the view
 * carries the main-image icon id, so that corner does not start a click.
 */
package com.renvozo.business.ads.core.cpm.s2s;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.renvozo.business.ads.core.AdResources;
import com.renvozo.business.ads.utils.DensityUtils;
import com.renvozo.business.ads.utils.LogUtils;

import java.net.URL;

public class PhotoView extends ImageView implements BitmapLoadable {

    /**
     * Copied once when the class loads, so later changes to LogUtils.isEnabled do not switch this
     * view's logging on or off.
     */
    private static final boolean enableLog = LogUtils.isEnabled; // 是否输出log

    @Nullable
    private URL url;

    private BitmapLoadable.LoadBitmapCallback loadBitmapCallback;

    private boolean loaded = false;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getState() {
        // The state is fixed at -1, and setState always throws, so callers must not try to change
        // it.
        return -1;
    }

    @Override
    public void setState(int state) {
        throw new RuntimeException();
    }

    @Override
    public int getTargetWidth() {
        // Like getTargetHeight, this is zero until the view has been laid out.
        return getWidth();
    }

    @Override
    public int getTargetHeight() {
        return getHeight();
    }

    @Override
    public URL getUrl() {
        return url;
    }

    @Override
    public void setLoadBitmapCallback(LoadBitmapCallback loadBitmapCallback) {
        this.loadBitmapCallback = loadBitmapCallback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 主图左上角的小区域不响应点击
        if (AdResources.TagIds.mtb_main_image_icon == getId() && event.getAction() == MotionEvent.ACTION_DOWN &&
                event.getX() < DensityUtils.dpToPx(getContext(), 30f) && event.getY() < DensityUtils.dpToPx(getContext(), 15f)) {
            if (enableLog) {
                LogUtils.debug("PhotoView", "you disable click.");
            }
            // Returning true consumes the ACTION_DOWN before ImageView sees it, so the press that
            // a click needs is never registered inside the 30 by 15 dp corner.
            return true;
        } else {
            if (enableLog) {
                LogUtils.debug("PhotoView", "you enable click.");
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the callback reference once the view leaves the window.
        loadBitmapCallback = null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
