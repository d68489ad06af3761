/*
 * A carousel container that tracks paging on its MtbViewPager: it updates dot indicators, logs one
 * impression per swipe for the page coming into view, and advances pages on a timer. Page-change
 * callbacks drive all of this. A drag stops the auto-switch task, any other scroll state restarts
 * it, and scroll offsets are compared across calls to infer the swipe direction. stop() and
 * clear3() reset all of this shared state and drop the pager and indicators.
 */
package com.renvozo.business.ads.core.view.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvozo.business.ads.analytics.AdAnalytics;
import com.renvozo.business.ads.core.agent.manager.AgentManager;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.callback.MtbCarouselAdSuccessCallback;
import com.renvozo.business.ads.core.callback.MtbCustomCallback;
import com.renvozo.business.ads.core.callback.MtbRelayoutCallback;
import com.renvozo.business.ads.core.AdResources;
import com.renvozo.business.ads.core.view.BaseLayout;
import com.renvozo.business.ads.utils.LogUtils;

import java.util.List;

/**
 * 轮播图layout
 */
public class MtbViewPagerBaseLayout extends BaseLayout implements ViewPager.OnPageChangeListener {
    private static final boolean DEBUG = LogUtils.isEnabled;
    /**
     * Reset to false by clear3.
     */
    private boolean isReady = false; //是否初始化完成
    private MtbViewPager viewPager;
    private LinearLayout indicatorContainer;
    private PageIndicator pageIndicator;
    private int pageCount = 0;
    private int lastPageCount = 0;
    private AutoSwitchTask autoSwitchTask;
    // 自动切换的间隔（毫秒）
    private int autoSwitchDelay;

    private boolean isPageChanging = false;
    /**
     * These two direction flags are set only while dragging, are cleared when the pager starts
     * settling, and are never both true.
     */
    private boolean isScrollRightToLeft = false;
    private boolean isScrollLeftToRight = false;
    /**
     * The previous onPageScrolled offset, compared with the current one to infer the swipe
     * direction.
     */
    private float lastPositionOffset = 0f;
    /**
     * 正在拖拽中
     */
    private boolean isDragging = false;
    private boolean isSettling = false;
    /**
     * The number of impressions logged during the current swipe. Logging happens only while this
     * is 0, and it is reset when the offset returns to 0, so at most one impression is logged per
     * swipe.
     */
    private int logCount = 0;
    /**
     * The page index at the last moment the pager rested exactly on a page (offset 0).
     */
    private int lastPosition = 0;

    private String adConfigId;
    private List<MtbRoundBaseLayout> roundLayouts;
    private boolean isPaused = false;
    private MtbCarouselAdSuccessCallback carouselAdSuccessCallback;
    private MtbCustomCallback customCallback;
    private MtbRelayoutCallback mtbRelayoutCallback;

    public MtbViewPagerBaseLayout(Context context) {
        this(context, null);
    }

    public MtbViewPagerBaseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MtbViewPagerBaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
    }

    private void parseAttributes(@NonNull Context context, @NonNull AttributeSet attrs) {
        // Reads only the ad config id. The typed array is recycled right away because its values
        // have already been copied out.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AdResources.styleable.mtbusiness, 0, 0);
        if (typedArray != null) {
            adConfigId = typedArray.getString(AdResources.styleable.mtbusiness_ad_config_id);
            typedArray.recycle();
        }
    }

    @Override
    public void pause() {
        if (DEBUG) {
            LogUtils.d("MtbViewPagerBaseLayout", "pause()");
        }
        super.pause();
        isPaused = true;
    }

    @Override
    public void stop() {
        if (DEBUG) {
            LogUtils.d("MtbViewPagerBaseLayout", "stop()");
        }
        // Every child round layout is stopped before clear3 runs and before the list is emptied,
        // so none is skipped.
        super.stop();
        if (null != roundLayouts) {
            for (int i = 0; i < roundLayouts.size(); i++) {
                if (roundLayouts.get(i) != null) {
                    roundLayouts.get(i).stop();
                }
            }
        }

        clear3();
        if (roundLayouts != null) {
            roundLayouts.clear();
        }
    }

    /**
     * Cancels pending auto-switch runs, releases the pager and indicator views, and returns all
     * paging and impression-tracking fields to their initial values. It also calls
     * AgentManager.reset(), whose effect reaches beyond this layout.
     */
    public void clear3() {
        if (DEBUG) {
            LogUtils.d("MtbViewPagerBaseLayout", "clear()");
        }
        if (autoSwitchTask != null) {
            autoSwitchTask.stop2();
            autoSwitchTask = null;
        }
        if (viewPager != null) {
            viewPager.removeAllViews();
            viewPager = null;
        }
        if (pageIndicator != null) {
            pageIndicator = null;
        }
        if (indicatorContainer != null) {
            indicatorContainer.removeAllViews();
            indicatorContainer = null;
        }

        pageCount = 0;
        lastPageCount = 0;
        isReady = false;
        isSettling = false;
        isDragging = false;
        logCount = 0;
        lastPosition = 0;

        isPageChanging = false;
        isScrollRightToLeft = false;
        isScrollLeftToRight = false;
        lastPositionOffset = 0f;
        AgentManager.reset();
    }

    public MtbCustomCallback getCustomCallback() {
        return customCallback;
    }

    @Override
    protected void onAttachedToWindow() {
        if (DEBUG) {
            LogUtils.i("MtbViewPagerBaseLayout", "onAttachedToWindow.");
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (DEBUG) {
            LogUtils.i("MtbViewPagerBaseLayout", "onDetachedFromWindow ActivityName : " + getContext().getClass().getSimpleName());
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (DEBUG) {
            LogUtils.d("MtbViewPagerBaseLayout", "onPageScrollStateChanged() called with: state = [" + state + "]");
        }
        // A user drag cancels the pending auto advance so the timer cannot move the page under the
        // finger.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) { //用户拖动
            isDragging = true;
            if (autoSwitchTask != null) {
                autoSwitchTask.stop2();
            }
        } else {//非拖动状态
            isDragging = false;
            if (autoSwitchTask != null) {
                // Idle and settling both restart the timer, and start2 cancels any earlier posting
                // first. A full interval therefore elapses again after each gesture. start2 also
                // sets isDragging back to true.
                autoSwitchTask.start2();
            }
        }
        if (state == ViewPager.SCROLL_STATE_SETTLING) { //放手后自动滑到目标页
            // Clearing the flags here means offsets reported after the finger lifts cannot log an
            // impression for a direction that no longer applies.
            isScrollRightToLeft = false;
            isScrollLeftToRight = false;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (DEBUG) {
            LogUtils.d("MtbViewPagerBaseLayout", "onPageScrolled() called with: position = [" + position +
                    "], positionOffset = [" + positionOffset + "], positionOffsetPixels = [" + positionOffsetPixels + "]");
        }
        // The direction is worked out only while dragging on the page last seen at rest. For
        // example, at position 2, offsets going 0.30 then 0.20 set left-to-right, and 0.20 then
        // 0.30 set right-to-left.
        if (isDragging && position == lastPosition) {
            if (lastPositionOffset > positionOffset) {
                //从左向右滑动
                isScrollLeftToRight = true;
                isScrollRightToLeft = false;
            } else if (lastPositionOffset < positionOffset) {
                //从右向左滑动
                isScrollLeftToRight = false;
                isScrollRightToLeft = true;
            } else if (lastPositionOffset == positionOffset) {
                isScrollRightToLeft = false;
                isScrollLeftToRight = false;
            }
            if (DEBUG) {
                LogUtils.d("MtbViewPagerBaseLayout", "onPageScrolled() called with: mIsScrollLeftToRight = [" + isScrollLeftToRight + "], " +
                        "mIsScrollRightToLeft = [" + isScrollRightToLeft + "]");
            }
        }
        lastPositionOffset = positionOffset;

        //上报曝光，下一页
        if (logCount == 0 && roundLayouts != null && roundLayouts.size() > 0) {
            int size = roundLayouts.size();
            MtbRoundBaseLayout roundBaseLayout = null;
            // Left-to-right logs the previous page once the offset drops below 0.95, but only if a
            // previous index exists.
            if (isScrollLeftToRight && positionOffset < 0.95 && position - 1 >= 0){ //从左向右滑动
                position = (position - 1) % size;
                roundBaseLayout = roundLayouts.get(position);
            }

            if (isScrollRightToLeft && positionOffset > 0.05){ //从右向左滑动
                // The modulo keeps the index within the list. With 3 layouts, position 2 and
                // offset 0.1, the page logged is (2+1)%3 = 0.
                position = (position + 1) % size;
                roundBaseLayout = roundLayouts.get(position);
            }

            if (DEBUG) {
                LogUtils.d("MtbViewPagerBaseLayout", "onPageScrolled() called with: position = [" + position + "]");
            }

            // position may have been changed by the branches above, and lastPosition then takes
            // the changed value when the offset is 0.
            if (roundBaseLayout != null && isDragging) {
                SyncLoadParams syncLoadParams = roundBaseLayout.getSyncLoadParams();
                AdAnalytics.logViewImpression(syncLoadParams, "SaveAndShareActivity");
                logCount++;
                LogUtils.d("MtbViewPagerBaseLayout", "onPageScrolled() logViewImpression logCount = [" + logCount + "]， position = ["+position+"]");
            }
        }
        if (positionOffset == 0) {
            lastPosition = position;
            logCount = 0;
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (DEBUG) {
            LogUtils.d("MtbViewPagerBaseLayout", "onPageSelected() called with: position = [" + position + "]");
        }
            if (roundLayouts != null && roundLayouts.size() > 0) {
                // Maps the adapter position onto the list of pages. With 3 layouts, position 7
                // selects dot 1.
                position = position %  roundLayouts.size();
            }
        //设置选中页显示
        if (indicatorContainer != null) {
            int indicatorCount = indicatorContainer.getChildCount();
            for (int i = 0; i < indicatorCount; i++) {
                // Every child of the indicator container is cast to ImageView, so it must hold
                // only ImageViews. Each dot gets the selector drawable, and only the matching dot
                // is marked selected.
                ImageView imageView = (ImageView) indicatorContainer.getChildAt(i);
                imageView.setImageResource(AdResources.drawable.mtb_view_pager_indicator_selector);
                imageView.setSelected(i == position);
            }
        }
    }



    /**
     * A self-reposting runnable that moves the pager forward one page every autoSwitchDelay
     * milliseconds until stop2 removes it.
     */
    private class AutoSwitchTask implements Runnable {
        MtbViewPagerBaseLayout host;

        public void start2() {
            if (DEBUG) {
                LogUtils.d("MtbViewPagerBaseLayout", "AutoSwitchTask start()");
            }
            // Removes any pending posting first, so repeated calls never queue two runs at once.
            stop2();
            host.postDelayed(this, host.autoSwitchDelay);
            host.isDragging = true;
        }

        public void stop2() {
            if (DEBUG) {
                LogUtils.d("MtbViewPagerBaseLayout", "AutoSwitchTask stop()");
            }
            host.removeCallbacks(this);
        }

        @Override
        public void run() {
            if (DEBUG) {
                LogUtils.d("MtbViewPagerBaseLayout", "AutoSwitchTask run()");
            }
            int position;
            // If the pager has been released, the task does not repost, which ends the cycle.
            if (host.viewPager != null) {
                position = host.viewPager.getCurrentItem();
                // Always advances by one page. Whether the last page wraps around is up to the
                // pager's adapter.
                host.viewPager.setCurrentItem(position + 1);
                host.postDelayed(this, host.autoSwitchDelay);
            }
        }
    }

    public void setCarouselAdSuccessCallback(MtbCarouselAdSuccessCallback carouselAdSuccessCallback) {
        this.carouselAdSuccessCallback = carouselAdSuccessCallback;
    }

    /**
     * 设置 CustomCallback 监听
     */
    public void setCustomCallback(MtbCustomCallback customCallback) {
        this.customCallback = customCallback;
    }

    /**
     * 设置 MtbRelayoutCallback 监听
     */
    public void setmMtbRelayoutCallback(MtbRelayoutCallback mtbRelayoutCallback) {
        this.mtbRelayoutCallback = mtbRelayoutCallback;
    }
}
