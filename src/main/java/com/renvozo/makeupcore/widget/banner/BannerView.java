package com.renvozo.makeupcore.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A row of banner pages that turns to the next page on its own every few seconds (when auto
 * change is on and auto play started). The adapter also hears the page changes.
 */
public class BannerView extends FrameLayout {

    /** Pages of a banner; it hears the page changes of the banner it is set on. */
    public abstract static class Adapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /** The same as {@link Adapter}. */
    public abstract static class BannerAdapter extends Adapter {
    }

    /** The same as {@link Adapter}. */
    public abstract static class BaseBannerAdapter extends Adapter {
    }

    private static final int DEFAULT_DURATION = 3000;

    private final LoopViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Adapter adapter;
    private boolean autoChange;
    private boolean playing;
    private int duration = DEFAULT_DURATION;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (playing && autoChange) {
                viewPager.nextPage();
                handler.postDelayed(this, duration);
            }
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new LoopViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public LoopViewPager getViewPager() {
        return viewPager;
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            viewPager.removeOnPageChangeListener(this.adapter);
        }
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
        if (adapter != null) {
            viewPager.addOnPageChangeListener(adapter);
        }
    }

    public void setBannerAdapter(Adapter adapter) {
        setAdapter(adapter);
    }

    public void setAutoChange(boolean autoChange) {
        this.autoChange = autoChange;
    }

    /** Milliseconds each page stays before the next. */
    public void setDuration(int duration) {
        this.duration = duration > 0 ? duration : DEFAULT_DURATION;
    }

    public void setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(reverseDrawingOrder, transformer);
    }

    public int getCurrentPosition() {
        return viewPager.getCurrentItem();
    }

    public void startAutoPlay() {
        playing = true;
        autoChange = true;
        handler.removeCallbacks(turnPage);
        handler.postDelayed(turnPage, duration);
    }

    public void startAutoScroll() {
        startAutoPlay();
    }

    public void pauseAutoPlay() {
        playing = false;
        handler.removeCallbacks(turnPage);
    }

    public void stopAutoScroll() {
        pauseAutoPlay();
    }

    public void pause() {
        pauseAutoPlay();
    }

    public void resumeAutoPlay() {
        if (autoChange) {
            playing = true;
            handler.removeCallbacks(turnPage);
            handler.postDelayed(turnPage, duration);
        }
    }

    public void resume() {
        resumeAutoPlay();
    }

    /** Stops turning pages for good. */
    public void release() {
        playing = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }
}
