package com.renvozo.makeupcore.widget.recyclerview.decoration;

import android.content.Context;

/** Dividers between list items, see {@link DividerItemDecoration}. */
public class DividerDecoration extends DividerItemDecoration {

    public DividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
