/*
 * Holds a horizontal spacing item decoration and a time-based double-click check for a
 * RecyclerView created from XML. The listener field is exposed for subclasses.
 */
package com.renvozo.makeupcore.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.makeupcore.adapter.BaseListAdapter;

public class CommonRecyclerView extends RecyclerView {
    protected BaseListAdapter listener;


    public CommonRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public class SpacingItemDecoration extends ItemDecoration {

        private int spacing;
        private int firstSpacing;

        public SpacingItemDecoration(int spacing, int firstSpacing) {
            this.spacing = spacing;
            this.firstSpacing = firstSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            // Adapter position 0 uses firstSpacing on its left, and every item gets spacing on its
            // right. With spacing 10 and firstSpacing 20, item 0 gets left 20 and right 10, and
            // two neighbours are 10 + 10 = 20px apart.
            final int p = parent.getChildAdapterPosition(view);
            if (p == 0) {
                outRect.left = this.firstSpacing;
            } else {
                outRect.left = this.spacing;
            }
            outRect.right = this.spacing;
        }
    }


    private long lastClickTime;

    /**
     * Returns true when this call comes within the threshold in milliseconds of the previous call.
     * The timestamp is updated on every call, so the first call, starting from 0, is always false.
     */
    public synchronized boolean isDoubleClick(long threologdValue) {
        long currentTime = System.currentTimeMillis();
        boolean isCheck = false;
        if (currentTime - lastClickTime < threologdValue) {
            isCheck = true;
        }

        lastClickTime = System.currentTimeMillis();
        return isCheck;
    }
}
