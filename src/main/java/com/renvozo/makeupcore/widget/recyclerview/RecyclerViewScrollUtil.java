package com.renvozo.makeupcore.widget.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Item scrolling of {@link RecyclerViewScrollUtils}, under the name that the share dialog uses.
 */
public class RecyclerViewScrollUtil extends RecyclerViewScrollUtils {

    public static void scrollToItem(LinearLayoutManager lm, RecyclerView rv, int position) {
        scrollToCenter(lm, rv, position);
    }
}
