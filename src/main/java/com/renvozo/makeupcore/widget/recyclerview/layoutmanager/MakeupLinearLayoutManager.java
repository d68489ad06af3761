package com.renvozo.makeupcore.widget.recyclerview.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renvozo.library.util.Debug.Debug;

/**
 * A LinearLayoutManager that survives the adapter changing under a layout pass: the
 * "inconsistency detected" error of RecyclerView is logged instead of crashing the app.
 */
public class MakeupLinearLayoutManager extends LinearLayoutManager {

    public MakeupLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Debug.printStackTrace(e);
        }
    }
}
