package com.renvozo.makeupsenior;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupeditor.material.download.MakeupDownloadTask;
import com.renvozo.makeupeditor.material.thememakeup.manager.ThemeMakeupCategoryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's main panel: the theme makeups in a row. Tapping a downloaded makeup asks the editor
 * to apply it (setThemeId), tapping another starts its download. Taps are ignored before the
 * picture is ready or when no face was found; the applied makeup is marked while selection is
 * enabled.
 */
public class FunctionFragment extends Fragment {
    public static final String TAG = FunctionFragment.class.getSimpleName();

    private View rootView;
    private boolean selectionEnabled = true;
    private boolean hasFace = true;
    private boolean ready;
    private long selectedThemeId;
    private final List<ThemeMakeupConcrete> concretes = new ArrayList<>();
    private final ConcreteAdapter adapter = new ConcreteAdapter();

    public static FunctionFragment newInstance() {
        return new FunctionFragment();
    }

    /** The editor's root view, which the panel lays itself out against. */
    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
        adapter.notifyDataSetChanged();
    }

    public void setHasFace(boolean hasFace) {
        this.hasFace = hasFace;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /** Forgets the selected makeup. */
    public void clearPartSelection() {
        selectedThemeId = 0;
        adapter.notifyDataSetChanged();
    }

    /** Reads the theme makeups again. */
    public void refreshPanels() {
        concretes.clear();
        for (ThemeMakeupCategory category : ThemeMakeupCategoryManager.getInstance().getCategories(false)) {
            List<ThemeMakeupConcrete> list = category.getConcreteList(false);
            if (list == null) {
                continue;
            }
            for (ThemeMakeupConcrete concrete : list) {
                if (!concretes.contains(concrete)) {
                    concretes.add(concrete);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** Redraws the list, e.g. after download states changed. */
    public void refreshDisplay() {
        adapter.notifyDataSetChanged();
    }

    public void refreshState() {
        refreshPanels();
    }

    /** Marks the makeup with this id as the applied one. */
    public void loadTheme(long themeId, String url) {
        selectedThemeId = themeId;
        selectionEnabled = true;
        adapter.notifyDataSetChanged();
    }

    private static long idOf(ThemeMakeupConcrete concrete) {
        try {
            return Long.parseLong(concrete.getMakeupId());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void onConcreteClick(ThemeMakeupConcrete concrete) {
        if (!ready || !hasFace) {
            return;
        }
        if (DownloadStates.getDownloadState(concrete) == DownloadState.FINISH) {
            selectedThemeId = idOf(concrete);
            selectionEnabled = true;
            adapter.notifyDataSetChanged();
            if (getActivity() instanceof MakeupSeniorView) {
                ((MakeupSeniorView) getActivity()).setThemeId(selectedThemeId);
            }
        } else if (DownloadStates.getDownloadState(concrete) != DownloadState.DOWNLOADING) {
            new MakeupDownloadTask(concrete, true).start();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        refreshPanels();
        return recyclerView;
    }

    private class ConcreteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView item = new TextView(parent.getContext());
            int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
            item.setPadding(padding, padding, padding, padding);
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final ThemeMakeupConcrete concrete = concretes.get(position);
            TextView item = (TextView) holder.itemView;
            item.setText(concrete.getName());
            item.setSelected(selectionEnabled && selectedThemeId != 0 && idOf(concrete) == selectedThemeId);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onConcreteClick(concrete);
                }
            });
        }

        @Override
        public int getItemCount() {
            return concretes.size();
        }
    }
}
