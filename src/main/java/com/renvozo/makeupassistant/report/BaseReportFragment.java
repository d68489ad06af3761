/*
 * Provides the shared skeleton of a report page: a vertical list whose first header is a
 * subclass-supplied layout and whose second header is a tab indicator, followed in full mode by a
 * bottom button and a logo footer. onViewCreated reads the arguments first, then builds the views
 * and runs the subclass hooks in a fixed order through setUpPage. A scroll listener turns the
 * first visible row into a content position for onPositionChanged, and into an estimated pixel
 * offset for an external PositionChangeListener. Compact mode is chosen by a non-negative position
 * argument; it fixes the list height, hides the top indicator and drops the footers.
 */
package com.renvozo.makeupassistant.report;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.util.device.DensityUtil;
import com.renvozo.makeupassistant.AppResources;
import com.renvozo.makeupcore.base.BaseFragment;
import com.renvozo.makeupcore.widget.loadmore.HeaderFooterRecyclerView;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;

import net.lucode.hackware.magicindicator.MagicIndicator;

public abstract class BaseReportFragment extends BaseFragment {

    protected MagicIndicator resultIndicator;
    protected MagicIndicator tabIndicator;
    protected HeaderFooterRecyclerView recyclerView;
    protected View headerView;
    protected View bottomButtonView;
    protected boolean loaded = false;
    /**
     * True when a non-negative position argument was passed; initViews and the scroll logic read
     * it, so it must be set before the views are built.
     */
    private boolean compactMode;
    /**
     * Starting tab position from the arguments, clamped to at least 0.
     */
    protected int currentPosition = 0;

    /**
     * A missing key yields -1, which means full mode with position 0; a position of 3 gives
     * compact mode with currentPosition 3. Null arguments leave both fields at their defaults.
     */
    public void readArguments(Bundle arguments) {
        if (arguments != null) {
            int position = arguments.getInt("position", -1);
            compactMode = position >= 0;
            currentPosition = Math.max(0, position);
        }
    }

    protected void readIntent(final Intent intent) {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(AppResources.LayoutIds.report_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before initViews, which branches on compact mode.
        readArguments(getArguments());

        initViews(view);
        // Runs only after all views exist, since the subclass hooks use the list and its headers.
        setUpPage();
    }

    protected void initViews(View view) {
        resultIndicator = view.findViewById(AppResources.ViewIds.report_result_indicator);
        recyclerView = view.findViewById(AppResources.ViewIds.assistant_report_rcv);
        if (isCompactMode()) {
            recyclerView.setBackgroundColor(Color.WHITE);
            // Compact mode pins the list to 620dp converted to pixels; adjustHeightForContent may
            // later shrink it to fit the content.
            recyclerView.getLayoutParams().height = DensityUtil.dip2px(620);
        }
        final MTLinearLayoutManager layoutManager = new MTLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setScrollSpeed(200);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Header order matters: the subclass header becomes adapter position 0 and the tab
        // indicator position 1, and the scroll listener subtracts these to get content positions.
        headerView = inflater.inflate(getLayoutResId(), recyclerView, false);
        recyclerView.addHeaderView(headerView);
        tabIndicator = (MagicIndicator) inflater.inflate(AppResources.LayoutIds.report_tab_layout, recyclerView, false);
        recyclerView.addHeaderView(tabIndicator);

        addScrollListener();
        // Footers are added in this order, so the button sits above the logo.
        addBottomButton();
        addBottomLogo();
    }

    private void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private int threshold;

            {
                // A quarter of the screen height; on a 2000px-tall screen, for example, the
                // threshold is 500px.
                threshold = DensityUtil.getScreenHeight() / 4;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onScrollIdle();
                }
            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The work is posted to the main thread queue instead of being done inside
                // onScrolled, so it runs after the current scroll callback returns.
                BaseReportFragment.this.recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        final MTLinearLayoutManager layoutManager = (MTLinearLayoutManager) recyclerView.getLayoutManager();
                        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                        // 滑过第一项后显示顶部指示器，紧凑模式下始终隐藏
                        if (!isCompactMode()) {
                            resultIndicator.setVisibility(firstVisibleItemPosition > 0 ? View.VISIBLE : View.GONE);
                        } else {
                            resultIndicator.setVisibility(View.GONE);
                        }

                        // 根据首个可见项露出的高度，换算出去掉 HeaderView 和 Indicator 后的 position
                        View firstVisibleView = layoutManager.findViewByPosition(firstVisibleItemPosition);
                        if (firstVisibleView != null) {
                            // Bottom edge of the first visible row in list coordinates, which
                            // measures how much of that row is still showing.
                            int visibleHeight = firstVisibleView.getBottom();
                            // Example: position 2, the first content row, with a bottom of 800
                            // against a 500 threshold gives 2-2=0; once its bottom drops to 400 it
                            // gives 2-1=1, so the next row counts as current. If no view is found,
                            // the raw position is passed through.
                            if (visibleHeight <= threshold) {
                                firstVisibleItemPosition -= 1;
                            } else {
                                firstVisibleItemPosition -= 2;
                            }
                        }

                        onPositionChanged(firstVisibleItemPosition);

                        if (scrollListener != null) {
                            // The external listener gets a pixel offset, not an item position.
                            scrollListener.onPositionChanged(getScrollOffset());
                        }
                    }
                });
            }
        });
    }

    private void addBottomLogo() {
        // Full mode only; tapping the logo logs an analytics event and opens
        // AssistantAuthorityActivity.
        if (!isCompactMode()) {
            View view = getLayoutInflater().inflate(AppResources.LayoutIds.assistant_report_bottom_layout, recyclerView, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Teemo.logPageEvent("click_logo_on_skin_report");
                    AssistantAuthorityActivity.start(getActivity());
                }
            });
            recyclerView.addFooterView(view);
        }
    }

    private void addBottomButton() {
        if (!isCompactMode()) {
            bottomButtonView = getLayoutInflater().inflate(AppResources.LayoutIds.skin_report_bottom_button_layout, recyclerView, false);
            recyclerView.addFooterView(bottomButtonView);
        }
    }

    protected boolean isCompactMode() {
        return compactMode;
    }

    /**
     * Despite the method name, this receives the pixel offset computed by getScrollOffset.
     */
    public interface PositionChangeListener {
        void onPositionChanged(int offset);
    }

    /**
     * Optional; null means no external offset updates.
     */
    PositionChangeListener scrollListener;

    public void setScrollListener(PositionChangeListener l) {
        scrollListener = l;
    }

    public void setEmptyViewVisible(boolean visible) {
        // The empty view is looked up in the activity layout, so this needs the fragment attached
        // and the list already built.
        recyclerView.setEmptyView(getActivity().findViewById(AppResources.ViewIds.assistant_report_empty_view), visible);
    }

    public abstract int getLayoutResId();

    public abstract void prepareAdapter();

    public abstract void loadReportData();

    public abstract void bindListeners();

    public abstract void refreshViews();

    public abstract void onPositionChanged(int position);

    public abstract void onScrollIdle();

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setUpPage() {
        // Subclass hooks run in this fixed order on every view creation: adapter, data, listeners,
        // view refresh, then onPageReady.
        prepareAdapter();
        loadReportData();
        bindListeners();
        refreshViews();
        onPageReady();
    }

    public abstract void onPageReady();

    // 紧凑模式下屏蔽触摸滑动，并把列表高度收到最后一个子项的底部
    @SuppressLint("ClickableViewAccessibility")
    protected void adjustHeightForContent() {
        if (isCompactMode()) {
            // Consumes every touch so the compact list cannot be scrolled by hand.
            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            // Posted so the measurement runs after a layout pass has placed the children.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    final int childCount = recyclerView.getChildCount();
                    final View childAtFoot = recyclerView.getChildAt(childCount - 1);
                    // With no children, getChildAt(-1) returns null, and a bottom of 0 or less is
                    // ignored; either way the 620dp height from initViews stays.
                    if (childAtFoot != null) {
                        final int bottom = childAtFoot.getBottom();
                        if (bottom > 0) {
                            final ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
                            layoutParams.height = bottom;
                            recyclerView.setLayoutParams(layoutParams);
                        }
                    }
                }
            });
        }
    }

    public int getScrollOffset() {
        final MTLinearLayoutManager layoutManager = (MTLinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        View view = layoutManager.findViewByPosition(firstVisibleItemPosition);
        int height = 0;
        if (view != null) {
            height = view.getHeight();
        }
        // Treats every row above as having the height of the first visible one: position 3, height
        // 200 and top -50 give 3*200+50=650. With no view found the result is 0.
        return firstVisibleItemPosition * height - (view != null ? view.getTop() : 0);
    }
}
