// Stand-in for the SectionedRecyclerViewAdapter library
// (io.github.luizgrp.sectionedrecyclerviewadapter), which no registry this build uses serves:
// a RecyclerView adapter made of sections, each a header row and item rows.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_ITEM_LOADED = 2;
    private static final int VIEW_TYPE_QTY = 3;

    private final Map<String, Section> sections = new LinkedHashMap<>();
    private final List<Section> sectionByType = new ArrayList<>();

    /** Adds the section at the end; returns the tag it was given. */
    public String addSection(Section section) {
        String tag = UUID.randomUUID().toString();
        addSection(tag, section);
        return tag;
    }

    public void addSection(String tag, Section section) {
        sections.put(tag, section);
        sectionByType.add(section);
    }

    public Section getSection(String tag) {
        return sections.get(tag);
    }

    public void removeAllSections() {
        sections.clear();
        sectionByType.clear();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections.values()) {
            if (section.isVisible()) {
                count += section.getSectionItemsTotal();
            }
        }
        return count;
    }

    /** The section that the row belongs to. */
    public Section getSectionForPosition(int position) {
        int start = 0;
        for (Section section : sections.values()) {
            if (!section.isVisible()) {
                continue;
            }
            int end = start + section.getSectionItemsTotal();
            if (position >= start && position < end) {
                return section;
            }
            start = end;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    /** The row's place within its section's items (the header row gives -1). */
    public int getPositionInSection(int position) {
        int start = 0;
        for (Section section : sections.values()) {
            if (!section.isVisible()) {
                continue;
            }
            int end = start + section.getSectionItemsTotal();
            if (position >= start && position < end) {
                return position - start - (section.hasHeader() ? 1 : 0);
            }
            start = end;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    /** {@link #VIEW_TYPE_HEADER} for a header row, {@link #VIEW_TYPE_ITEM_LOADED} for an item. */
    public int getSectionItemViewType(int position) {
        return getItemViewType(position) % VIEW_TYPE_QTY;
    }

    @Override
    public int getItemViewType(int position) {
        Section section = getSectionForPosition(position);
        int base = sectionByType.indexOf(section) * VIEW_TYPE_QTY;
        return base + (getPositionInSection(position) < 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM_LOADED);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Section section = sectionByType.get(viewType / VIEW_TYPE_QTY);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType % VIEW_TYPE_QTY == VIEW_TYPE_HEADER) {
            View view = inflater.inflate(section.getHeaderResourceId(), parent, false);
            return section.getHeaderViewHolder(view);
        }
        View view = inflater.inflate(section.getItemResourceId(), parent, false);
        return section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Section section = getSectionForPosition(position);
        int inSection = getPositionInSection(position);
        if (inSection < 0) {
            section.onBindHeaderViewHolder(holder);
        } else {
            section.onBindItemViewHolder(holder, inSection);
        }
    }
}
