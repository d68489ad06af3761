/*
 * Lays out a horizontal row of tabs and keeps the selected child centred on centerX. A selection
 * comes from clicking a child once a listener is set, or from a horizontal fling to the next or
 * previous tab. It animates scrollX from 0 toward targetOffset − centerX. When the animation ends,
 * the scroll is reset and every child's left and right edges are shifted by that amount. onMeasure
 * computes the startOffset that onLayout uses for the first placement. After the first selection
 * onLayout no longer positions children, so their positions then change only through the shifts at
 * animation end. The listener is told of selection changes and of when scrolling starts and ends.
 */
package com.renvozo.makeupcore.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.renvozo.library.util.device.DensityUtil;

public class CenterTabLayout extends ViewGroup implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    private TabSelectionListener selectedListener;

    private ValueAnimator scrollAnimator;

    /**
     * Horizontal shift that onLayout applies to every child so the current item starts centred. It
     * is computed in onMeasure.
     */
    private int startOffset;
    /**
     * Centre x of the item being scrolled to, in layout coordinates.
     */
    private int targetOffset;
    /**
     * Horizontal centre of the view. It starts at half the screen width and is reset to half the
     * measured width on each measure.
     */
    private int centerX;

    /**
     * Set on every animation frame and cleared when the animation ends. selectItem ignores
     * requests while it is true.
     */
    private boolean scrolling = false;

    private int currentItem = 0;
    private int defaultItem = 0;
    private int previousItem = 0;

    private boolean enabled = true;
    /**
     * Set to true by the first selectItem call and never cleared, which stops onLayout from
     * placing children again.
     */
    private boolean selectionPending = false;

    private ViewConfiguration viewConfiguration;
    private PointF touchDownPoint;

    private GestureDetector gestureDetector;

    /**
     * X of the last ACTION_DOWN seen in onInterceptTouchEvent. onFling compares against it to pick
     * a direction.
     */
    private float touchDownX;

    public CenterTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        scrollAnimator = ValueAnimator.ofFloat(0f, 1f);
        scrollAnimator.addUpdateListener(this);
        scrollAnimator.addListener(this);

        viewConfiguration = ViewConfiguration.get(context);
        gestureDetector = new GestureDetector(context, new FlingGestureListener());

        touchDownPoint = new PointF();

        centerX = DensityUtil.getScreenWidth(context) / 2;
    }

    private double touchDistance(MotionEvent event) {
        float dx = Math.abs(touchDownPoint.x - event.getX());
        float dy = Math.abs(touchDownPoint.y - event.getY());

        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Returns the child's centre x. It starts from child 0's left, adds each earlier child's
     * width, that child's right margin and the next child's left margin, then adds half of this
     * child's width. For example, with child 0's left at 10, widths of 100 and margins of 5: index
     * 1 gives 10 + (100+5+5) + 50 = 170.
     */
    private int getChildCenter(int index) {
        View selectedChild = getChildAt(index);

        int leftSideWidth = 0;
        for (int i = 0; i < index; i++) {
            leftSideWidth += getChildAt(i).getMeasuredWidth() + ((MarginLayoutParams) getChildAt(i).getLayoutParams()).rightMargin
                    + ((MarginLayoutParams) getChildAt(i + 1).getLayoutParams()).leftMargin;
        }

        return getChildAt(0).getLeft() + leftSideWidth + selectedChild.getMeasuredWidth() / 2;
    }

    /**
     * While a scroll runs, only selectionPending is set. The listener is called only when the
     * index changes, and the animation starts only when the target is off centre. animated is only
     * passed to the listener; the scroll animates either way.
     */
    public void selectItem(int index, boolean animated) {
        selectionPending = true;
        if (!scrolling) {
            targetOffset = getChildCenter(index);

            previousItem = currentItem;
            currentItem = index;

            if (selectedListener != null && previousItem != currentItem) {
                selectedListener.onItemSelected(getChildAt(currentItem), animated);
            }

            if (targetOffset != centerX) {
                scrollAnimator.start();
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attr) {
        return new MarginLayoutParams(getContext(), attr);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    /**
     * Replaces the temporary scroll by moving the children. For example, with centerX 540 and
     * targetOffset 700, the scroll ends at 160. It is reset to 0 and each child moves left by 160,
     * which leaves the target centred.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        scrollTo(0, 0);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setLeft(centerX - targetOffset + child.getLeft());
            child.setRight(centerX - targetOffset + child.getRight());
        }

        if (selectedListener != null) {
            selectedListener.onScrollEnd();
        }

        scrolling = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (selectedListener != null) {
            selectedListener.onScrollStart();
        }
    }

    /**
     * Scales the full shift, targetOffset − centerX, by the animated value running from 0 to 1.
     * Positive scroll values move the content left.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        scrolling = true;
        float percentile = (float) animation.getAnimatedValue();
        scrollTo((int) (percentile * (-centerX + targetOffset)), 0);
    }

    /**
     * When disabled, every event is intercepted, so children get no clicks, and onTouchEvent then
     * drops the events. During a move, once the finger passes the touch slop, the gesture is taken
     * from the children and the rest of it goes to onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enabled) {
            return true;
        }

        boolean quadrantMatch;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                touchDownPoint.set(ev.getX(), ev.getY());
                quadrantMatch = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchDistance(ev) > viewConfiguration.getScaledTouchSlop()) {
                    quadrantMatch = true;
                } else {
                    quadrantMatch = false;
                }
                break;
            default:
                quadrantMatch = super.onInterceptTouchEvent(ev);
                break;
        }
        return quadrantMatch;
    }

    /**
     * Places children in a row starting at startOffset plus the left padding. Each child is offset
     * by the widths and both margins of the children before it, plus its own left margin.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!selectionPending) { //一旦选中过条目，就不应该再layout啦！
            int offset = 0;
            int marginOffset = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                child.layout(startOffset + offset + lp.leftMargin + marginOffset + getPaddingLeft(), lp.topMargin + getPaddingTop(), startOffset + offset + child.getMeasuredWidth() + lp.leftMargin + marginOffset+ getPaddingLeft(),
                        child.getMeasuredHeight() + lp.topMargin + getPaddingTop());
                marginOffset += lp.leftMargin + lp.rightMargin;
                offset += child.getMeasuredWidth();
            }
        }
    }

    /**
     * Height is the given size, or under AT_MOST the tallest child plus its vertical margins, and
     * padding is added in both cases. Width is the spec's size. centerX and targetOffset are
     * recomputed on every measure; startOffset is recomputed only when the current item is off
     * centre.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if (heightMode == MeasureSpec.AT_MOST) {
            height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

                if (child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin >= height) {
                    height = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                }
            }
        }

        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());

        centerX = width / 2;

        targetOffset = getChildCenter(currentItem);
        if (targetOffset != centerX) {
            // This shift moves the current item's centre onto centerX. For example, with centerX
            // 540, target 170, child 0's left at 10, a left margin of 5 and no padding: 540 − 170
            // + 10 − 5 = 375.
            startOffset = centerX - targetOffset + getChildAt(0).getLeft() - ((MarginLayoutParams) getChildAt(0).getLayoutParams()).leftMargin + (-getPaddingLeft());
        }
    }

    /**
     * Always consumes the event, so the gesture stays with this view. When disabled, the event is
     * discarded without reaching the detector.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (enabled) {
            gestureDetector.onTouchEvent(event);
        }

        return true;
    }

    /**
     * An index at or beyond the child count falls back to 0. currentItem is also set, and because
     * onMeasure centres currentItem, this moves the starting position as long as no selection has
     * happened yet.
     */
    public void setDefaultItem(int defaultItem) {
        if (defaultItem >= getChildCount()) {
            this.defaultItem = 0;
        } else {
            this.defaultItem = defaultItem;
        }

        this.currentItem = this.defaultItem;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        super.setEnabled(enabled);
    }

    /**
     * Click listeners are attached only to the children present now, and each one holds its index.
     */
    public void setOnItemSelectedListener(TabSelectionListener l) {
        selectedListener = l;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(new ItemClickListener(i));
        }
    }

    public interface TabSelectionListener {
        public void onItemSelected(View selectedView, boolean animated);
        public void onScrollStart();
        public void onScrollEnd();
    }

    private class ItemClickListener implements OnClickListener {
        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            selectItem(position, true);
        }
    }

    private class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {

            // Only flings that are more horizontal than vertical count. Ending left of touchDownX
            // selects the next tab and ending right of it selects the previous one, with no change
            // at either end of the row.
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                if ((touchDownX - e2.getX()) > 0 && currentItem != getChildCount() - 1) {
                    selectItem(currentItem + 1, true);
                } else if (((touchDownX - e2.getX()) < 0) && currentItem != 0) {
                    selectItem(currentItem - 1, true);
                }
            }

            return super.onFling(e1, e2, velocityX, velocityY);
        }

    }
}
