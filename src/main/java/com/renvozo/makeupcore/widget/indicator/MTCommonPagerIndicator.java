/*
 * Draws one rectangle or drawable around or under the tab anchors of a MagicIndicator navigator
 * and moves it as pages scroll. onPositionDataProvide supplies the anchor geometry, and
 * onPageSelected records the target page and its distance from the last settled page.
 * onPageScrolled turns the scroll position into indicatorRect using the mode, offsets and
 * interpolators, hands it to updateIndicator and the drawable, then asks for a redraw. onDraw
 * paints the drawable if one is set, otherwise it fills the rectangle with the paint colored by
 * setIndicatorColor. The mode, size and offset setters do not redraw; they take effect on the next
 * scroll callback.
 */
package com.renvozo.makeupcore.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

public class MTCommonPagerIndicator extends View implements IPagerIndicator {
    /**
     * Anchor geometry per tab, as handed over by onPositionDataProvide; while it is null or empty,
     * onPageScrolled returns at once.
     */
    private List<PositionData> positionDataList;
    /**
     * One of 0 to 4, enforced by setMode; the default 0 spans the whole anchor.
     */
    private int mode;
    /**
     * startInterpolator shapes the left edge of an adjacent slide and the progress of a jump;
     * endInterpolator shapes only the right edge of an adjacent slide.
     */
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    /**
     * Inset from each horizontal edge of the anchor in modes 0, 1, 3 and 4; mode 2 ignores it.
     */
    private float xOffset;
    /**
     * Inset from top and bottom in mode 0, growth beyond the content top and bottom in mode 1, and
     * lift above the bottom edge in modes 2, 3 and 4.
     */
    private float yOffset;
    private int adjacentGap = 1; // 跳转跨度不超过该值时按相邻点滑动处理

    private Drawable indicatorDrawable;
    private int indicatorColor;
    private float indicatorHeight;
    private float indicatorWidth;
    private Rect indicatorRect = new Rect();

    private Paint paint;

    /**
     * currentIndex is the page last passed to onPageSelected; lastIndex is the page the scroll
     * last settled on, and their distance, kept in moveDistance, chooses between an adjacent slide
     * and a jump.
     */
    private int currentIndex;
    private int lastIndex;

    private int moveDistance;

    public MTCommonPagerIndicator(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        moveDistance = Math.abs(currentIndex - lastIndex);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positionDataList == null || positionDataList.isEmpty()) {
            return;
        }
        // 计算锚点位置
        PositionData current = FragmentContainerHelper.getImitativePositionData(positionDataList, position);
        // position + 1 can be one past the last anchor, so entries come through the helper rather
        // than a direct list index; curIndex is the target page's anchor and is used only for
        // jumps.
        PositionData next = FragmentContainerHelper.getImitativePositionData(positionDataList, position + 1);
        PositionData curIndex = FragmentContainerHelper.getImitativePositionData(positionDataList, currentIndex);
        float leftX, nextLeftX, rightX, nextRightX, curLeftX, curRightX;
        // Modes 0 and 4 take horizontal edges from mLeft and mRight, modes 1 and 3 from mContentLeft and mContentRight. setMode
        // admits only 0 to 4, so the final branch is mode 2. Mode 0 fills the height minus
        // yOffset, mode 1 follows the current anchor's mContentTop and mContentBottom, and the rest sit indicatorHeight
        // tall on the bottom edge.
        if (mode == 0) {
            leftX = current.mLeft + xOffset;
            nextLeftX = next.mLeft + xOffset;
            rightX = current.mRight - xOffset;
            nextRightX = next.mRight - xOffset;

            curLeftX = curIndex.mLeft + xOffset;
            curRightX = curIndex.mRight - xOffset;

            // Example: height 48 and yOffset 6 give top 6 and bottom 42.
            indicatorRect.top = (int) yOffset;
            indicatorRect.bottom = (int) (getHeight() - yOffset);
        } else if (mode == 1) {
            leftX = current.mContentLeft + xOffset;
            nextLeftX = next.mContentLeft + xOffset;
            rightX = current.mContentRight - xOffset;
            nextRightX = next.mContentRight - xOffset;

            curLeftX = curIndex.mContentLeft + xOffset;
            curRightX = curIndex.mContentRight - xOffset;

            // 固定在当前锚点，高度自适应
            indicatorRect.top = (int) (current.mContentTop - yOffset);
            // Only the current anchor's vertical extent is used, so top and bottom change in one
            // step when position advances instead of easing toward the next anchor.
            indicatorRect.bottom = (int) (current.mContentBottom + yOffset);
        } else if (mode == 3) {
            leftX = current.mContentLeft + xOffset;
            nextLeftX = next.mContentLeft + xOffset;
            rightX = current.mContentRight - xOffset;
            nextRightX = next.mContentRight - xOffset;

            curLeftX = curIndex.mContentLeft + xOffset;
            curRightX = curIndex.mContentRight - xOffset;
            // Example: height 48, indicatorHeight 4 and yOffset 2 give top 42 and bottom 46.
            indicatorRect.top = (int) (getHeight() - indicatorHeight - yOffset);
            indicatorRect.bottom = (int) (getHeight() - yOffset);
        } else if (mode == 4) {
            leftX = current.mLeft + xOffset;
            nextLeftX = next.mLeft + xOffset;
            rightX = current.mRight - xOffset;
            nextRightX = next.mRight - xOffset;

            curLeftX = curIndex.mLeft + xOffset;
            curRightX = curIndex.mRight - xOffset;
            indicatorRect.top = (int) (getHeight() - indicatorHeight - yOffset);
            indicatorRect.bottom = (int) (getHeight() - yOffset);
        } else { // 固定宽度，居中
            // With mLeft = 100, width() = 60 and indicatorWidth 20, left is 120 and right is 140: a
            // span indicatorWidth wide centered at mLeft + width()/2.
            leftX = current.mLeft + (current.width() - indicatorWidth) / 2;
            nextLeftX = next.mLeft + (next.width() - indicatorWidth) / 2;
            rightX = current.mLeft + (current.width() + indicatorWidth) / 2;
            nextRightX = next.mLeft + (next.width() + indicatorWidth) / 2;

            curLeftX = curIndex.mLeft + (curIndex.width() - indicatorWidth) / 2;
            curRightX = curIndex.mLeft + (curIndex.width() + indicatorWidth) / 2;

            indicatorRect.top = (int) (getHeight() - indicatorHeight - yOffset);
            indicatorRect.bottom = (int) (getHeight() - yOffset);
        }
        // With the default gap of 1, moving from page 2 to 3 slides, while 2 to 5 (moveDistance 3)
        // jumps.
        boolean adjacent = moveDistance <= adjacentGap;

        float fraction;
        if (adjacent) {// 相邻点滑动
            // Each edge eases on its own: linear interpolators at offset 0.25 put both edges a
            // quarter of the way to the next anchor, while unequal interpolators stretch or
            // squeeze the width mid-slide.
            indicatorRect.left = (int) (leftX + (nextLeftX - leftX) * startInterpolator.getInterpolation(positionOffset));
            indicatorRect.right = (int) (rightX + (nextRightX - rightX) * endInterpolator.getInterpolation(positionOffset));
            fraction = positionOffset;
        } else {// 跨点滑动
            if (lastIndex < currentIndex) {// 向右
                indicatorRect.left = (int) curLeftX;
                // Jump from 0 to 3: the left edge stays on the target's left while fraction goes 0
                // at position 0, 0.5 at position 1 offset 0.5 (linear) and 1 at position 3, so the
                // bar grows rightward to the target's full width.
                fraction = 1 - (currentIndex - position - startInterpolator.getInterpolation(positionOffset)) / moveDistance;
                indicatorRect.right = (int) (curLeftX + (curRightX - curLeftX) * fraction);
            } else {// 向左
                indicatorRect.right = (int) curRightX;
                // Jump from 3 to 0: position starts at 2 with offset near 1, giving fraction near
                // 1 and zero width at the target's right edge, and reaches 0 at position 0, where
                // the bar spans the whole target.
                fraction = (position + startInterpolator.getInterpolation(positionOffset) - currentIndex) / moveDistance;
                indicatorRect.left = (int) (curLeftX + (curRightX - curLeftX) * fraction);
            }
        }
        // Runs before the drawable's bounds are set, so a subclass that edits indicatorRect here
        // changes both the drawable and the plain rectangle.
        updateIndicator(position, positionOffset, currentIndex, fraction, indicatorRect, adjacent);
        if (indicatorDrawable != null) {
            indicatorDrawable.setBounds(indicatorRect);
        }
        // lastIndex advances only once the scroll rests exactly on the selected page, which keeps
        // moveDistance fixed for the whole jump; a scroll that stops elsewhere leaves it as it
        // was.
        if (position == currentIndex && positionOffset == 0) {
            lastIndex = currentIndex;
        }
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    // 指示器区域计算完成后回调，供子类调整
    public void updateIndicator(int position, float positionOffset, int currentIndex, float fraction,
            Rect indicatorRect, boolean adjacent) {

    }

    public int getAdjacentGap() {
        return adjacentGap;
    }

    public Interpolator getEndInterpolator() {
        return endInterpolator;
    }

    public int getIndicatorColor() {
        return indicatorColor;
    }

    public Drawable getIndicatorDrawable() {
        return indicatorDrawable;
    }

    public float getIndicatorHeight() {
        return indicatorHeight;
    }

    public float getIndicatorWidth() {
        return indicatorWidth;
    }

    public int getMode() {
        return mode;
    }

    public Interpolator getStartInterpolator() {
        return startInterpolator;
    }

    public float getXOffset() {
        return xOffset;
    }

    public float getYOffset() {
        return yOffset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The drawable's bounds come from the last onPageScrolled; the paint is used only when
        // there is no drawable.
        if (indicatorDrawable != null) {
            indicatorDrawable.draw(canvas);
        } else {
            canvas.drawRect(indicatorRect, paint);
        }
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        // The list reference is kept rather than copied, so later scrolls read whatever it holds
        // at that time.
        positionDataList = dataList;
    }

    public void setAdjacentGap(int adjacentGap) {
        this.adjacentGap = adjacentGap;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator;
    }

    public void setIndicatorColor(int indicatorColor) {
        // Skips the paint update and the redraw when the color is unchanged.
        if (this.indicatorColor != indicatorColor) {
            this.indicatorColor = indicatorColor;
            paint.setColor(this.indicatorColor);
            invalidate();
        }
    }

    public void setIndicatorDrawable(Drawable indicatorDrawable) {
        if (this.indicatorDrawable != indicatorDrawable) {
            this.indicatorDrawable = indicatorDrawable;
            invalidate();
        }
    }

    public void setIndicatorHeight(float indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
    }

    public void setIndicatorWidth(float indicatorWidth) {
        this.indicatorWidth = indicatorWidth;
    }

    public void setMode(int mode) {
        if (mode == 2
                || mode == 0
                || mode == 1
                || mode == 3
                || mode == 4) { // 五种模式
            this.mode = mode;
        } else {
            // Any other value is rejected and the previous mode stays in force.
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }
}
