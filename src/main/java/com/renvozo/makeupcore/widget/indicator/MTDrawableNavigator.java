/*
 * Draws a row of drawableCount equal slots: the unselected drawable once per slot or stretched
 * across all of them, and the selected drawable on top at horizontal position currentX. Measuring
 * with an exact width divides that width into slot widths, and layout and reset turn the sizes
 * into slot rectangles. Page callbacks then move currentX between slot left edges, either smoothly
 * while scrolling or in one step on selection when followTouch is off. A tap within the touch slop
 * is reported to CircleClickListener as the index of the slot whose left edge is nearest, and
 * NavigatorBuilder gathers settings and applies them through the setters.
 */
package com.renvozo.makeupcore.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

public class MTDrawableNavigator extends View implements IPagerNavigator {
    private int drawableCount;
    private int drawableHeight;
    private int drawableWidth;
    private int drawableSpacing;
    private Drawable selectedDrawable;
    private Drawable unSelectDrawable;
    private int selectedIndex;
    /**
     * Left edge, in slot coordinates, where the selected drawable is drawn; buildRects resets it
     * to the selected slot.
     */
    private int currentX;
    /**
     * When true, onPageScrolled slides currentX with the scroll; when false, onPageSelected jumps
     * it to the chosen slot.
     */
    private boolean followTouch;
    private boolean drawPending;
    /**
     * True draws the unselected drawable in every slot; false draws it once from the first slot's
     * left to the last slot's right.
     */
    private boolean segmentationUnSelected;
    /**
     * One rectangle per slot, rebuilt by buildRects on every layout and reset.
     */
    private List<Rect> rects = new ArrayList<>();
    private Interpolator interpolator = new LinearInterpolator();
    private boolean touchable;
    private CircleClickListener circleClickListener;
    private int touchSlop;
    private float downX, downY;
    /**
     * Extra width the selected drawable gets on each side; the whole row is shifted right by this
     * amount when drawn.
     */
    private int selectPadding;

    public MTDrawableNavigator(Context context) {
        super(context);
        followTouch = true;
        drawPending = true;
        segmentationUnSelected = true;
        initTouchSlop(context);
    }

    // 将下标折算到 [0, count) 范围内
    private int wrapIndex(int index, int count) {
        // With count 3: -1 becomes 2, -3 becomes 0, 3 becomes 0 and 5 becomes 2; count must not be
        // zero.
        int realIndex = 0;
        if (index < 0) {
            if (index % count != 0) {
                realIndex = index % count + count;
            }
        } else {
            if (index != count) {
                realIndex = index % count;
            }
        }
        return realIndex;
    }

    private void initTouchSlop(Context context) {
        // In onTouchEvent, a finger that moves no more than this on both axes counts as a click.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void reset() {
        this.selectedIndex = 0;

        // Rebuilds the slots with the current sizes and moves currentX back to slot 0.
        buildRects();

        invalidate();
    }

    @Override
    public void onAttachToMagicIndicator() {

    }

    @Override
    public void onPageSelected(int position) {
        // Clamped to the slot range: with 4 slots, 7 becomes 3 and -1 becomes 0.
        selectedIndex = Math.max(0, Math.min(drawableCount - 1, position));
        // The size check covers a selection that arrives before layout has built the slots.
        if (!followTouch && selectedIndex < rects.size()) {
            currentX = (rects.get(selectedIndex)).left;
            invalidate();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (followTouch && !rects.isEmpty()) {
            // From the last slot the next slot is slot 0, so scrolling off the end slides back to
            // the first slot; with 3 slots, position 2 and offset 0.5 (linear) put currentX
            // halfway between slot 2 and slot 0.
            int currentPosition = Math.min(rects.size() - 1, position);
            int nextPosition = Math.min(rects.size() - 1, position == rects.size() - 1 ? 0 : position + 1);
            Rect current = rects.get(wrapIndex(currentPosition, rects.size()));
            Rect next = rects.get(wrapIndex(nextPosition, rects.size()));
            float leftX = current.left + (next.left - current.left) * this.interpolator.getInterpolation(positionOffset);
            currentX = (int) leftX;
            // With one slot both ends are the same rectangle and no redraw is requested.
            if (current != next) {
                invalidate();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDetachFromMagicIndicator() {

    }

    /** The number of pages changed: the selection goes back to the first and the marks are redrawn. */
    @Override
    public void notifyDataSetChanged() {
        reset();
    }

    public CircleClickListener getCircleClickListener() {
        return circleClickListener;
    }

    public int getDrawableCount() {
        return drawableCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The unselected row is drawn first so the selected drawable paints over it.
        drawUnSelected(canvas);
        drawSelected(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Runs after measurement, so the slots use the drawableWidth that measureWidth may have
        // just set.
        buildRects();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on DOWN claims the gesture so the later UP is delivered here;
                // when touch is off the event falls through to super.
                if (touchable) {
                    downX = x;
                    downY = y;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap is an UP that lies within touchSlop of the DOWN point on both axes.
                if (circleClickListener != null
                        && Math.abs(x - downX) <= touchSlop
                        && Math.abs(y - downY) <= touchSlop) {
                    int index = 0;
                    float min = Float.MAX_VALUE;
                    // Nearest by left edge in view coordinates: with lefts 10, 80 and 150, x = 120
                    // gives distances 110, 40 and 30 and picks index 2; ties keep the lower index
                    // because the comparison is strict.
                    for (int i = 0; i < rects.size(); i++) {
                        float dis = Math.abs(rects.get(i).left - x);
                        if (dis < min) {
                            min = dis;
                            index = i;
                        }
                    }
                    circleClickListener.onCircleClick(index);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setCircleClickListener(CircleClickListener circleClickListener) {
        // Setting a listener, even null, also turns on touch handling so DOWN events are claimed.
        if (!touchable) {
            touchable = true;
        }
        this.circleClickListener = circleClickListener;
    }

    public void setDrawableCount(int drawableCount) {
        this.drawableCount = drawableCount;
    }

    public void setDrawableSpacing(int drawableSpacing) {
        this.drawableSpacing = drawableSpacing;
    }

    public void setFollowTouch(boolean followTouch) {
        this.followTouch = followTouch;
    }

    public void setSegmentationUnSelectDrawable(boolean segmentationUnSelected) {
        this.segmentationUnSelected = segmentationUnSelected;
    }

    public void setSelectPadding(int selectPadding) {
        this.selectPadding = selectPadding;
    }

    public void setSelectedDrawable(Drawable selectedDrawable) {
        this.selectedDrawable = selectedDrawable;
        // The intrinsic size seeds the slot width and height, so selectedDrawable must not be
        // null; an exact measured width later replaces the slot width.
        this.drawableWidth = this.selectedDrawable.getIntrinsicWidth();
        this.drawableHeight = this.selectedDrawable.getIntrinsicHeight();
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public void setUnSelectDrawable(Drawable unSelectDrawable) {
        this.unSelectDrawable = unSelectDrawable;
    }

    private void drawUnSelected(Canvas canvas) {
        if (drawPending && rects.size() != 0) {
            canvas.save();
            // The shift leaves selectPadding of room on the left for the selected drawable's
            // widened bounds.
            canvas.translate(selectPadding, 0);
            if (segmentationUnSelected) {
                int count = rects.size();
                for (int i = 0; i < count; i++) {
                    Rect rect = rects.get(i);
                    unSelectDrawable.setBounds(rect);
                    unSelectDrawable.draw(canvas);
                }
            } else {
                // One drawable from the first slot's left to the last slot's right, using the
                // first slot's top and bottom.
                unSelectDrawable.setBounds(rects.get(0).left, rects.get(0).top,
                        rects.get(rects.size() - 1).right, rects.get(0).bottom);
                unSelectDrawable.draw(canvas);
            }
            canvas.restore();
            drawPending = true;
        }
    }

    private void drawSelected(Canvas canvas) {
        if (drawableCount != 0 && rects.size() != 0) {
            // selectedIndex must be below rects.size(); onPageSelected clamps it to drawableCount
            // - 1.
            Rect rect = rects.get(selectedIndex);
            canvas.save();
            canvas.translate(selectPadding, 0);
            // Inside the shifted canvas this covers view x from currentX to currentX +
            // drawableWidth + 2 × selectPadding; the height follows the selected slot, which
            // matches every other slot.
            selectedDrawable.setBounds(currentX - selectPadding, rect.top,
                    currentX + drawableWidth + selectPadding, rect.bottom);

            selectedDrawable.draw(canvas);
            canvas.restore();
        }
    }

    private int measureWidth(int widthSpecMeasure) {
        int specModel = MeasureSpec.getMode(widthSpecMeasure);
        int specSize = MeasureSpec.getSize(widthSpecMeasure);
        int width;
        switch (specModel) {
            case MeasureSpec.EXACTLY:
                // Example: spec 300, padding 10 on each side, 4 slots, spacing 8 and selectPadding
                // 4 give (300 - 20 - 24 - 8) / 4 = 62 with integer division, while the view still
                // takes the full 300.
                if (drawableCount > 0) {
                    width = (specSize - getPaddingLeft() - getPaddingRight() - (drawableCount - 1) * drawableSpacing - selectPadding * 2) /
                            drawableCount;
                    this.drawableWidth = width;
                }

                width = specSize;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                // Wrap-content width is built from the current slot width and leaves out
                // selectPadding.
                width = drawableCount * drawableWidth + (drawableCount - 1) * drawableSpacing + getPaddingLeft() + getPaddingRight();
                break;
            default:
                width = 0;
                break;
        }

        return width;
    }

    private int measureHeight(int heightSpecMeasure) {
        int specModel = MeasureSpec.getMode(heightSpecMeasure);
        int specSize = MeasureSpec.getSize(heightSpecMeasure);
        switch (specModel) {
            case MeasureSpec.EXACTLY:
                return specSize;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                // Wrap-content height is the slot height plus the vertical padding.
                return drawableHeight + getPaddingTop() + getPaddingBottom();
            default:
                return 0;
        }
    }

    private void buildRects() {
        this.rects.clear();
        this.drawPending = true;
        if (drawableCount > 0) {
            int width = this.drawableWidth;
            int space = this.drawableSpacing;

            // Slot i starts at paddingLeft + i × (width + spacing): padding 10, width 62 and
            // spacing 8 give lefts 10, 80, 150 and 220, and every slot runs from y 0 to
            // drawableHeight.
            int gap = width + space;
            int left = this.getPaddingLeft();
            for (int i = 0; i < this.drawableCount; ++i) {
                Rect rect = new Rect(left + gap * i, 0, left + gap * i + width, this.drawableHeight);
                this.rects.add(rect);
            }

            // Re-anchors the selected drawable, which needs selectedIndex below drawableCount.
            this.currentX = (this.rects.get(this.selectedIndex)).left;
        }

    }

    public static class NavigatorBuilder {
        private Drawable selectedDrawable;
        private Drawable unSelectDrawable;
        private int drawableCount;
        private int drawableSpacing;
        private boolean segmentationUnSelected = true;
        private Context context;
        private int selectPadding;

        public NavigatorBuilder(Context context) {
            this.context = context;
        }

        public NavigatorBuilder drawableSpacing(int drawableSpacing) {
            this.drawableSpacing = drawableSpacing;
            return this;
        }

        public NavigatorBuilder selectedDrawable(Drawable selectedDrawable) {
            this.selectedDrawable = selectedDrawable;
            return this;
        }

        public NavigatorBuilder segmentationUnSelected(boolean segmentationUnSelected) {
            this.segmentationUnSelected = segmentationUnSelected;
            return this;
        }

        public MTDrawableNavigator build() {
            // The constructor turns on followTouch and segmentation and reads the touch slop;
            // setSelectedDrawable then reads the drawable's intrinsic size, so selectedDrawable
            // must be set on the builder. Slots are not built until layout.
            MTDrawableNavigator navigator = new MTDrawableNavigator(context);
            navigator.setDrawableSpacing(drawableSpacing);
            navigator.setSelectedDrawable(selectedDrawable);
            navigator.setUnSelectDrawable(unSelectDrawable);
            navigator.setDrawableCount(drawableCount);
            navigator.setSelectPadding(selectPadding);
            navigator.setSegmentationUnSelectDrawable(segmentationUnSelected);
            navigator.invalidate();

            return navigator;
        }


        public NavigatorBuilder drawableCount(int drawableCount) {
            this.drawableCount = drawableCount;
            return this;
        }

        public NavigatorBuilder unSelectDrawable(Drawable unSelectDrawable) {
            this.unSelectDrawable = unSelectDrawable;
            return this;
        }

        public NavigatorBuilder selectPadding(int selectPadding) {
            this.selectPadding = selectPadding;
            return this;
        }

    }

    public interface CircleClickListener {
        /**
         * Receives the index of the tapped slot.
         */
        void onCircleClick(int position);
    }
}
