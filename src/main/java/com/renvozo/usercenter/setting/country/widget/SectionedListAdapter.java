package com.renvozo.usercenter.setting.country.widget;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list grouped into sections (a header row before the first item of each section), with a
 * filter field above it. attach() makes it the activity's content and loads the items; items
 * that arrive later are given to setItems(). Items keep the order they come in.
 */
public abstract class SectionedListAdapter<T> extends BaseAdapter {
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_ITEM = 1;

    private final List<T> allItems = new ArrayList<>();
    /** Rows shown: a String is a section header, anything else an item. */
    private final List<Object> rows = new ArrayList<>();
    private String filter = "";

    @NonNull
    protected abstract String getSection(T item);

    protected abstract boolean matchesFilter(String filter, T item);

    protected abstract void onItemSelected(T item);

    /**
     * The items at hand, or null when they are still loading (setItems is called later).
     */
    protected abstract ArrayList<T> loadItems();

    protected abstract View getGroupView(String section, View convertView, ViewGroup parent);

    protected abstract View getItemView(T item, View convertView, ViewGroup parent, boolean isLast);

    public void attach(Activity activity) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText filterView = new EditText(activity);
        filterView.setSingleLine(true);
        filterView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter = s.toString().trim();
                rebuild();
            }
        });
        ListView listView = new ListView(activity);
        listView.setAdapter(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object row = rows.get(position);
                if (!(row instanceof String)) {
                    onItemSelected((T) row);
                }
            }
        });
        root.addView(filterView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        activity.setContentView(root);
        ArrayList<T> items = loadItems();
        if (items != null) {
            setItems(items);
        }
    }

    public void setItems(List<T> items) {
        allItems.clear();
        if (items != null) {
            allItems.addAll(items);
        }
        rebuild();
    }

    private void rebuild() {
        rows.clear();
        String lastSection = null;
        for (T item : allItems) {
            if (!filter.isEmpty() && !matchesFilter(filter, item)) {
                continue;
            }
            String section = getSection(item);
            if (!section.equals(lastSection)) {
                rows.add(section);
                lastSection = section;
            }
            rows.add(item);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof String ? TYPE_GROUP : TYPE_ITEM;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == TYPE_ITEM;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        Object row = rows.get(position);
        if (row instanceof String) {
            return getGroupView((String) row, convertView, parent);
        }
        boolean isLast = position + 1 >= rows.size() || rows.get(position + 1) instanceof String;
        return getItemView((T) row, convertView, parent, isLast);
    }
}
