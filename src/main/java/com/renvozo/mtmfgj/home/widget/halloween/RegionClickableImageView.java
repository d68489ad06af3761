/*
 * An image view that ignores taps starting outside a configurable rectangle. Only ACTION_DOWN is
 * checked. A down outside the region is reported as handled without reaching the superclass. A
 * down inside it, any other action, or a missing region gets the normal ImageView handling.
 */
package com.renvozo.mtmfgj.home.widget.halloween;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class RegionClickableImageView extends AppCompatImageView {
    private Rect clickableRegion;

    public RegionClickableImageView(Context context) {
        this(context, null);
    }

    public RegionClickableImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consume = true;
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            consume = super.onTouchEvent(event);
        } else {
            if (clickableRegion == null) {
                consume = super.onTouchEvent(event);
            } else {
                final float x = event.getX();
                final float y = event.getY();
                // Bounds are inclusive on all four sides and use view-local coordinates. With
                // Rect(0,0,100,100), a touch at (100,50) counts as inside.
                final boolean inRegion =
                        x >= clickableRegion.left &&
                                x <= clickableRegion.right &&
                                y >= clickableRegion.top &&
                                y <= clickableRegion.bottom;

                if (!inRegion) {
                    // Returning true keeps the rest of the gesture coming to this view, while the
                    // superclass never sees this down event.
                    consume = true;
                } else {
                    consume = super.onTouchEvent(event);
                }
            }
        }
        return consume;
    }

    /**
     * 设定可点击区域，不在该区域内的点击事件将被消耗掉
     */
    public void setClickableRegion(Rect clickableRegion) {
        // Null restores normal touch handling. The rectangle is stored as given.
        this.clickableRegion = clickableRegion;
    }
}
