package com.renvozo.makeupsenior;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvozo.makeupcore.base.BaseFragment;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupsenior.model.MaterialListCache;
import com.renvozo.makeupsenior.util.ColorDrawableFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The color row of a makeup part (blusher, eyebrow, eyeliner, eyelash): one round swatch per color
 * material; tapping one reports it to the listener.
 */
public class ColorFragment extends BaseFragment {

    public interface ColorListener {
        void onColorSelected(@NonNull ThemeMakeupMaterial material);
    }

    private ColorListener listener;
    private int partId;
    private final List<ThemeMakeupMaterial> colors = new ArrayList<>();
    private final ColorAdapter adapter = new ColorAdapter();

    public void setListener(ColorListener listener) {
        this.listener = listener;
    }

    /** The part whose colors are shown: 3 blusher, 4 eyebrow, 10 eyeliner, 11 eyelash. */
    public void setPartId(int partId) {
        this.partId = partId;
        loadColors();
    }

    /** The color materials' part for a makeup part, -1 when the part has no colors. */
    static int colorPartOf(int partId) {
        switch (partId) {
            case 3:
                return 601;
            case 4:
                return 401;
            case 10:
                return 1001;
            case 11:
                return 1101;
            default:
                return -1;
        }
    }

    private void loadColors() {
        colors.clear();
        int colorPart = colorPartOf(partId);
        if (colorPart != -1) {
            List<ThemeMakeupMaterial> materials = MaterialListCache.getInstance().getMaterials(colorPart);
            if (materials != null) {
                colors.addAll(materials);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    private class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView swatch = new ImageView(parent.getContext());
            int size = (int) (36 * parent.getResources().getDisplayMetrics().density);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
            params.setMargins(size / 4, size / 4, size / 4, size / 4);
            swatch.setLayoutParams(params);
            return new RecyclerView.ViewHolder(swatch) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final ThemeMakeupMaterial material = colors.get(position);
            ((ImageView) holder.itemView).setImageDrawable(ColorDrawableFactory.create(material.getColor()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onColorSelected(material);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return colors.size();
        }
    }
}
