/*
 * A vertical layout that collapses a header (child 0) above a pager (child 1) by scrolling itself
 * between 0 and scrollLimit. It scrolls from its own drags, after intercepting vertical moves over
 * the visible header. It also scrolls from nested scrolls of a descendant, taking the scroll in
 * onNestedPreScroll. An OverScroller animates flings and smooth scrolls through computeScroll, and
 * scrollTo clamps every position change. ScrollEndChecker uses the onScrollChanged timestamps to
 * tell the ScrollListener when scrolling has stopped.
 */
package com.renvozo.makeuptry.tryhome.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.res.ResourcesUtils;
import com.renvozo.makeuptry.R;

public class TryHomeNestedLayout extends LinearLayout implements NestedScrollingParent{

    private static final String TAG = TryHomeNestedLayout.class.getSimpleName();
    private OverScroller mScroller;
    private int maxFlingVelocity;
    /**
     * The largest scrollY. onSizeChanged sets it to the header height minus the indicator height,
     * so the indicator stays on screen when fully collapsed. It is zero until the first size
     * change.
     */
    private int scrollLimit;

    private float touchSlop;
    private float lastTouchX;
    private float lastTouchY;
    private NestedScrollingParentHelper parentHelper;
    private VelocityTracker velocityTracker;

    /**
     * These hold the direction chosen by the previous onNestedPreScroll call. They are used to
     * notice when revealing the header starts.
     */
    private boolean wasShowingTop;
    private boolean wasHiddenTop;

    public TryHomeNestedLayout(Context context) {
        super(context);
        init(context);
    }

    public TryHomeNestedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TryHomeNestedLayout(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        parentHelper = new NestedScrollingParentHelper(this);
        setOrientation(LinearLayout.VERTICAL);
        mScroller = new OverScroller(context);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * A view counts as fully visible only when its visible rect starts at its top edge and covers
     * at least its full height. A view clipped at the top or bottom fails.
     */
    private boolean isViewFullyVisible(View view){
        Rect rect = new Rect();
        view.getLocalVisibleRect(rect);
        int height = view.getHeight();
        boolean otherVisible = Math.abs(rect.bottom - rect.top) >= height;
        boolean topVisible = rect.top == 0;
        return topVisible && otherVisible;
    }

    static String getLogTag() {
        return TAG;
    }

    private void initVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public void stopFling() {
        // Aborts only while the scroller still reports an animation in progress.
        if (mScroller.computeScrollOffset()) {
            mScroller.abortAnimation();
        }
    }

    public void fling(int velocityY) {
        // The fling range is limited to 0..scrollLimit, and invalidate starts the computeScroll
        // loop.
        mScroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, scrollLimit);
        invalidate();
    }

    public boolean isFlagSet(int sourceFlags, int mask) {
        return (sourceFlags & mask) == mask;
    }

    public void smoothScrollBy(int startY, int dy) {
        if (mScroller.isFinished()) {
            // Ignored while another animation runs. Otherwise it scrolls dy pixels from startY
            // over 500 ms.
            mScroller.startScroll(0, startY, 0, dy, 500);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the scroller's current Y, clamped by scrollTo, and invalidates again
        // until the scroller finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            invalidate();
        }
    }

    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }

    public int getVisibleFlags() {
        // Child 0 must be a LinearLayout whose rows carry string tags. Each fully visible tagged
        // row sets its own bit, and bit 1 is set when any part of child 1 is visible. For example,
        // with only the indicator row fully visible and the pager showing, the result is 0x10 | 1
        // = 0x11.
        LinearLayout firstChild = (LinearLayout) getChildAt(0);
        int childCount = firstChild.getChildCount();
        int visibleFlags = 0;
        for (int i = 0; i < childCount; i++) {
            View view = firstChild.getChildAt(i);
            boolean fullyVisible = isViewFullyVisible(view);
            Debug.d(TAG, "i " + " " + i + "  " + fullyVisible + "  tag  " + view.getTag());
            if ("try_home_banner".equals(view.getTag()) && fullyVisible) {
                visibleFlags = visibleFlags | 0x1000000;
            } else if ("try_home_hot".equals(view.getTag()) && fullyVisible) {
                visibleFlags = visibleFlags | 0x10000;
            } else if ("try_home_category_indicator".equals(view.getTag()) && fullyVisible){
                visibleFlags = visibleFlags | 0x10;
            }
        }
        if (getChildAt(1).getLocalVisibleRect(new Rect())) {
            visibleFlags = visibleFlags | 1;
        }
        return visibleFlags;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        float dy;
        float dx;
        float scrollY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch during a fling stops it, so the finger takes over from the current
                // position.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                dy = Math.abs(event.getY() - lastTouchY);
                dx = Math.abs(event.getX() - lastTouchX);
                // Mostly horizontal drags are left to the children, such as the pager.
                if (dx > touchSlop && dx > dy) {
                    return false;
                }
                // scrollLimit - scrollY is the bottom of the visible header above the indicator,
                // in this view's coordinates. With scrollLimit 556 and scrollY 100, only touches
                // at y 0..456 are intercepted.
                scrollY = scrollLimit - getScrollY();
                boolean inHeaderArea = event.getY() <= scrollY && event.getY() >= 0;
                if (dy > touchSlop && dy > dx && inHeaderArea) {
                    // Reset here so the first move handled by onTouchEvent does not jump by the
                    // slop distance.
                    lastTouchY = event.getY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A lift on a gesture left to the children starts the end-of-scroll polling here.
                // Intercepted gestures post the check from onTouchEvent instead.
                scrollEndChecker.postCheck();
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View firstChild = getChildAt(0);
        // The header is measured with an unspecified height so it takes its full natural height,
        // which onSizeChanged then uses for scrollLimit.
        firstChild.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int headerParentHeight = heightMeasureSpec - (int) ResourcesUtils.getDimension(R.dimen.try_makeup_home_header_indicator_height);
        View viewPager = getChildAt(1);
        viewPager.measure(widthMeasureSpec, headerParentHeight);
    }

    @Override
    public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY,
                                 boolean consumed) {
        // Every post-scroll fling is reported as consumed by this layout.
        return true;
    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX,
                                    float velocityY) {
        int curScrollY = getScrollY();
        // When the header is fully hidden, the child flings on its own. Otherwise this layout
        // flings with the child's velocity and claims the whole fling.
        if (curScrollY >= scrollLimit) {
            return false;
        }
        fling((int) velocityY);
        return true;
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy,
                                  @NonNull int[] consumed) {
        //dy大于0代表child要向下滚动或者说头部要向上隐藏
        //dy小于0代表child要向上滚动或者说头部要向下展示
        if (dy == 0) {
            return;
        }
        // Scrolling content up hides the header until scrollLimit. Scrolling down reveals it only
        // once the target cannot scroll further up, so the list returns to its top first.
        boolean shouldHiddenTop = dy > 0 && getScrollY() < scrollLimit;
        boolean shouldShowingTop = dy < 0 && getScrollY() >= 0 && !target.canScrollVertically(-1);
        Debug.d(TAG, "dy  " + dy + "  hiddenTop  " + shouldHiddenTop + "   showTop  " + shouldShowingTop);
        if (shouldHiddenTop || shouldShowingTop) {
            int oldScrollY = getScrollY();
            scrollBy(0, dy);
            // Reports only what the clamped scroll actually moved. With scrollLimit 400, scrollY
            // 390 and dy 30, scrollTo stops at 400, consumed[1] is 10 and the child keeps the
            // other 20.
            consumed[1] = getScrollY() - oldScrollY;
        }
        // onNestedStop fires on a call that starts revealing the header, and only when the
        // previous call neither hid nor revealed it.
        if (!(wasHiddenTop || wasShowingTop) && shouldShowingTop && nestedScrollListener != null) {
            nestedScrollListener.onNestedStop();
            Debug.d(TAG, "onStopNested");
        }
        wasShowingTop = shouldShowingTop;
        wasHiddenTop = shouldHiddenTop;
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed) {
        // Scroll the child could not use is applied here, clamped by scrollTo.
        scrollBy(0, dyUnconsumed);
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes) {
        parentHelper.onNestedScrollAccepted(child, target, axes);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Each real scroll change refreshes the timestamp that ScrollEndChecker compares against.
        scrollEndChecker.recordScroll();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        View firstChild = getChildAt(0);
        // For example, a header measured at 600 px with a 44 px indicator gives scrollLimit 556.
        int firstHeight = firstChild.getMeasuredHeight() - (int) ResourcesUtils.getDimension(R.dimen.try_makeup_home_header_indicator_height);
        scrollLimit = firstHeight;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes) {
        // Joins only vertical nested scrolls.
        return (axes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onStopNestedScroll(@NonNull View target) {
        parentHelper.onStopNestedScroll(target);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        initVelocityTracker();
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                lastTouchY = event.getY();
                stopFling();
                break;
            case MotionEvent.ACTION_UP:
                final VelocityTracker velocityTracker = this.velocityTracker;
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                // Moving the finger up gives a negative Y velocity, so it is negated to push
                // scrollY up. Velocity is in pixels per second, capped at the system maximum.
                int initialVelocity = -(int) velocityTracker.getYVelocity();
                fling(initialVelocity);
                scrollEndChecker.postCheck();
            // ACTION_UP falls through here, so the tracker is recycled after a lift as well as a
            // cancel.
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up, which raises scrollY. lastTouchY is refreshed
                // after the switch for every event.
                float dy = lastTouchY - event.getY();
                scrollBy(0, (int) (dy));
                break;
        }
        lastTouchY = event.getY();
        return true;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll, including flings and nested scrolls, is clamped to 0..scrollLimit. With
        // limit 556, y -30 becomes 0 and y 700 becomes 556. Calls for the current position are
        // skipped, so onScrollChanged sees only real movement.
        if (y < 0) {
            y = 0;
        }
        if (y > scrollLimit) {
            y = scrollLimit;
        }
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
    }

    public void setNestedScrollListener(
            ScrollListener nestedScrollListener) {
        this.nestedScrollListener = nestedScrollListener;
    }

    private ScrollListener nestedScrollListener;
    /**
     * Created with the layout and reused. Its Runnable is posted on this view.
     */
    private ScrollEndChecker scrollEndChecker = new ScrollEndChecker();

    public interface ScrollListener {
        void onScrollStop();

        void onNestedStop();
    }

    /**
     * 滚动后每50ms检查一次，50ms内没有新的滚动即认为滚动停止
     */
    class ScrollEndChecker implements Runnable {

        private long lastScrollTime;

        /**
         * Runs 50 ms after postCheck. lastScrollTime starts at 0, so a check before any scroll was
         * recorded reports a stop at once.
         */
        public void run() {
            long dur = System.currentTimeMillis() - lastScrollTime;
            if (dur > 50) {
                if (nestedScrollListener != null) {
                    Debug.d(getLogTag(), "onStopScroll");
                    nestedScrollListener.onScrollStop();
                }
            } else {
                postCheck();
            }
        }

        private void postCheck() {
            TryHomeNestedLayout.this.postDelayed(this, 50);
        }

        public void recordScroll() {
            lastScrollTime = System.currentTimeMillis();
        }
    }


}
