// Stand-in for the SectionedRecyclerViewAdapter library
// (io.github.luizgrp.sectionedrecyclerviewadapter), which no registry this build uses serves:
// one section of the list, an optional header followed by its items.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class Section {

    private final Integer headerResourceId;
    private final int itemResourceId;
    private boolean visible = true;

    /** A section with a header laid out from headerResourceId and items from itemResourceId. */
    public Section(int headerResourceId, int itemResourceId) {
        this.headerResourceId = headerResourceId;
        this.itemResourceId = itemResourceId;
    }

    /** A section of items only. */
    public Section(int itemResourceId) {
        this.headerResourceId = null;
        this.itemResourceId = itemResourceId;
    }

    public final boolean hasHeader() {
        return headerResourceId != null;
    }

    public final Integer getHeaderResourceId() {
        return headerResourceId;
    }

    public final int getItemResourceId() {
        return itemResourceId;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Rows the section takes: the header, if any, and its items. */
    public final int getSectionItemsTotal() {
        return getContentItemsTotal() + (hasHeader() ? 1 : 0);
    }

    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }
}
