package com.renvozo.makeupcore.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A row of cards ({@link CardBannerAdapter}) that turns to the next card every few seconds while
 * auto scroll is on; a tap can pause it for a while.
 */
public class CardBannerView extends FrameLayout {

    private static final long INTERVAL = 3000L;

    private final LoopViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CardBannerAdapter<?> adapter;
    private boolean autoScroll;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (autoScroll) {
                viewPager.nextPage();
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    public CardBannerView(Context context) {
        this(context, null);
    }

    public CardBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new LoopViewPager(context);
        viewPager.setClipToPadding(false);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBannerAdapter(CardBannerAdapter<?> adapter) {
        if (this.adapter != null) {
            viewPager.removeOnPageChangeListener(this.adapter);
        }
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
        if (adapter != null) {
            viewPager.addOnPageChangeListener(adapter);
        }
    }

    /** Space between two cards, in pixels. */
    public void setPageMargin(int margin) {
        viewPager.setPageMargin(margin);
    }

    public void startAutoScroll() {
        autoScroll = true;
        handler.removeCallbacks(turnPage);
        handler.postDelayed(turnPage, INTERVAL);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(turnPage);
    }

    /** Holds the cards still for the given time, then goes on if auto scroll is on. */
    public void pauseAutoScroll(long millis) {
        handler.removeCallbacks(turnPage);
        if (autoScroll) {
            handler.postDelayed(turnPage, millis + INTERVAL);
        }
    }

    public void release() {
        autoScroll = false;
        handler.removeCallbacksAndMessages(null);
    }
}
