package com.renvozo.makeupcore.widget.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Scrolls a list so that an item shows: at the start, or in the middle of the list. The smooth
 * variants animate; the others jump.
 */
public class RecyclerViewScrollUtils {

    private static boolean valid(LinearLayoutManager lm, RecyclerView rv, int position) {
        return lm != null && rv != null && rv.getAdapter() != null
                && position >= 0 && position < rv.getAdapter().getItemCount();
    }

    /** The offset that puts the item's middle in the list's middle. */
    private static int centerOffset(LinearLayoutManager lm, RecyclerView rv, int position) {
        View child = lm.findViewByPosition(position);
        boolean horizontal = lm.getOrientation() == LinearLayoutManager.HORIZONTAL;
        int size = horizontal ? rv.getWidth() : rv.getHeight();
        int childSize = child == null ? 0 : (horizontal ? child.getWidth() : child.getHeight());
        return (size - childSize) / 2;
    }

    public static void scrollToPosition(LinearLayoutManager lm, RecyclerView rv, int position) {
        if (valid(lm, rv, position)) {
            lm.scrollToPositionWithOffset(position, 0);
        }
    }

    public static void scrollTo(LinearLayoutManager lm, RecyclerView rv, int position) {
        scrollToPosition(lm, rv, position);
    }

    public static void scrollToCenter(LinearLayoutManager lm, RecyclerView rv, int position) {
        if (valid(lm, rv, position)) {
            lm.scrollToPositionWithOffset(position, centerOffset(lm, rv, position));
        }
    }

    public static void smoothScrollToPosition(LinearLayoutManager lm, RecyclerView rv, int position) {
        if (valid(lm, rv, position)) {
            rv.smoothScrollToPosition(position);
        }
    }

    public static void smoothScrollTo(LinearLayoutManager lm, RecyclerView rv, int position) {
        smoothScrollToPosition(lm, rv, position);
    }

    /**
     * Animates the item to the middle when it is on screen; otherwise scrolls it into view first.
     */
    public static void smoothScrollToCenter(LinearLayoutManager lm, RecyclerView rv, int position) {
        if (!valid(lm, rv, position)) {
            return;
        }
        View child = lm.findViewByPosition(position);
        if (child == null) {
            rv.smoothScrollToPosition(position);
            return;
        }
        boolean horizontal = lm.getOrientation() == LinearLayoutManager.HORIZONTAL;
        int childCenter = horizontal ? (child.getLeft() + child.getRight()) / 2 : (child.getTop() + child.getBottom()) / 2;
        int listCenter = (horizontal ? rv.getWidth() : rv.getHeight()) / 2;
        int delta = childCenter - listCenter;
        if (horizontal) {
            rv.smoothScrollBy(delta, 0);
        } else {
            rv.smoothScrollBy(0, delta);
        }
    }
}
