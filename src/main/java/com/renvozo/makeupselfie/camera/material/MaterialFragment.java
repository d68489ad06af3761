package com.renvozo.makeupselfie.camera.material;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.base.BaseFragment;
import com.renvozo.makeupcore.bean.CustomMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupcore.modular.extra.ThemeMakeupExtra;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.material.download.MaterialUpdateEvent;
import com.renvozo.makeupselfie.camera.customconcrete.CustomConcreteListController;
import com.renvozo.makeupselfie.camera.customconcrete.CustomConcreteManager;
import com.renvozo.makeupselfie.camera.material.model.PartSelection;
import com.renvozo.makeupselfie.camera.material.model.SelfiePart;
import com.renvozo.makeupselfie.camera.statistics.SelectionHolder;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The own-makeup panel of the selfie camera: the saved looks in a row, the makeup parts as tabs,
 * and the materials of the selected part. Picks are reported to the callback; the panel keeps
 * the selection shown.
 */
public class MaterialFragment extends BaseFragment implements PartMaterialContract.View {
    private static final String ARG_EXTRA = "extra";
    /** How many looks can be saved. */
    private static final int COLLECT_LIMIT = 20;

    private PartMaterialCallback callback;
    private PartMaterialPresenter presenter;
    private ThemeMakeupExtra extra;
    private final List<SelfiePart> parts = new ArrayList<>();
    private CustomConcreteListController concreteList;
    private PartIndicatorController partTabs;
    private PartMaterialListView materialList;
    private boolean loading;
    private boolean dirty;
    private final MaterialUpdateSubscriber subscriber = new MaterialUpdateSubscriber();

    public static MaterialFragment newInstance(ThemeMakeupExtra extra) {
        MaterialFragment fragment = new MaterialFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_EXTRA, extra);
        fragment.setArguments(args);
        return fragment;
    }

    /** A link may preselect a material only when it names a part and a material. */
    public static boolean isValidRequest(int partPosition, long materialId) {
        return PartPosition.get(partPosition) != PartPosition.UNKNOWN && materialId > 0;
    }

    public void setCallback(PartMaterialCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            extra = getArguments().getParcelable(ARG_EXTRA);
        }
        presenter = new PartMaterialPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);

        RecyclerView concreteView = new RecyclerView(inflater.getContext());
        root.addView(concreteView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        concreteList = new CustomConcreteListController(concreteView);
        concreteList.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onConcreteClick(position);
            }
        });

        MagicIndicator indicator = new MagicIndicator(inflater.getContext());
        // A tab fills the indicator's height, so the indicator gets a tab's height of its own.
        root.addView(indicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (40 * getResources().getDisplayMetrics().density)));
        partTabs = new PartIndicatorController(indicator);
        partTabs.setSelectionListener(new PartIndicatorController.OnPartSelectedListener() {
            @Override
            public void onPartSelected(int position, SelfiePart part) {
                showPart(part);
                if (callback != null) {
                    callback.onPartSelected(part);
                }
            }
        });

        RecyclerView materialView = new RecyclerView(inflater.getContext());
        root.addView(materialView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        materialList = new PartMaterialListView(materialView);
        materialList.setItemListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onMaterialClick(position);
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        concreteList.setConcretes(CustomConcreteManager.getInstance().getConcreteList());
        presenter.loadPartMaterialList();
        EventBus.getDefault().register(subscriber);
        if (callback != null) {
            callback.onPanelOpened();
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(subscriber);
        if (callback != null) {
            callback.onPanelClosed();
        }
        super.onDestroyView();
    }

    private void showPart(SelfiePart part) {
        if (part != null && materialList != null) {
            materialList.setMaterials(part, part.getMaterialList());
            materialList.selectMaterial(part.getSelectedMaterial());
        }
    }

    private void onMaterialClick(int position) {
        SelfiePart part = materialList.getSelectedPart();
        ThemeMakeupMaterial material = materialList.getMaterialAt(position);
        if (part == null || material == null || MaterialManager.isEmptyMaterial(material)) {
            return;
        }
        if (material == materialList.getSelectedMaterial()) {
            if (callback != null) {
                callback.onSelectedMaterialClicked(part, material);
            }
            return;
        }
        // As the shade list does: a material still downloading is ignored; one not yet downloaded
        // is fetched and remembered in SelectionHolder, and picked when it is in (onMaterialUpdate).
        switch (DownloadStates.getDownloadState(material)) {
            case DOWNLOADING:
                return;
            case INIT:
                presenter.applyMaterial(material);
                SelectionHolder.getInstance().setMaterial(material);
                return;
        }
        pickMaterial(part, material);
    }

    private void pickMaterial(SelfiePart part, ThemeMakeupMaterial material) {
        materialList.selectMaterial(material);
        clearConcreteSelection();
        if (callback != null) {
            callback.onMaterialSelected(part, material);
        }
    }

    /** Public, as EventBus calls its method by reflection. */
    public class MaterialUpdateSubscriber {

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMaterialUpdate(MaterialUpdateEvent event) {
            ThemeMakeupMaterial material = event.getMaterial();
            materialList.notifyMaterialChanged(material);
            SelfiePart part = materialList.getSelectedPart();
            // Picked only while its part is shown and it is still the one the user asked for.
            if (SelectionHolder.getInstance().isMaterialSelected(material) && part != null
                    && part.getMaterialList().contains(material)) {
                SelectionHolder.getInstance().clear();
                pickMaterial(part, material);
            }
        }
    }

    private void onConcreteClick(int position) {
        CustomMakeupConcrete concrete = concreteList.getConcrete(position);
        if (concrete == null) {
            return;
        }
        if (CustomConcreteManager.getInstance().isCurrent(concrete)) {
            clearSelection(true);
            return;
        }
        concreteList.selectConcrete(position);
        SelfiePart part = materialList.getSelectedPart();
        if (callback != null && part != null) {
            callback.onConcreteSelected(part, concrete);
        }
    }

    @Override
    public void showLoading() {
        loading = true;
    }

    @Override
    public void hideLoading() {
        loading = false;
    }

    @Override
    public void showParts(List<SelfiePart> loaded) {
        parts.clear();
        if (loaded != null) {
            parts.addAll(loaded);
        }
        dirty = false;
        if (partTabs == null) {
            return;
        }
        partTabs.setParts(parts);
        int selected = 0;
        if (extra != null && isValidRequest(extra.mPartPosition, extra.mMaterialId)) {
            PartSelection selection = presenter.findSelectedMaterial(parts,
                    PartPosition.get(extra.mPartPosition), extra.mMaterialId);
            if (selection != null) {
                selected = selection.getPartIndex();
                if (selection.getMaterial() != null) {
                    selection.getPart().setSelectedMaterial(selection.getMaterial());
                }
            }
            extra = null;
        }
        if (!parts.isEmpty()) {
            partTabs.selectPart(selected);
            showPart(parts.get(selected));
        }
    }

    /** Shows the material as the selected one of its part. */
    public void selectMaterial(PartPosition partPosition, ThemeMakeupMaterial material) {
        for (SelfiePart part : parts) {
            if (part.getPartPosition() == partPosition) {
                part.setSelectedMaterial(material);
                if (part == materialList.getSelectedPart()) {
                    materialList.selectMaterial(material);
                }
            }
        }
    }

    /** Puts a newly saved look at the front of the row. */
    public void addConcrete(CustomMakeupConcrete concrete) {
        concreteList.setConcretes(CustomConcreteManager.getInstance().getConcreteList());
        concreteList.setSelectedConcrete(concrete);
    }

    public boolean isCollectLimitReached() {
        return savedLookCount() >= COLLECT_LIMIT;
    }

    public boolean isCollectLimitExceeded() {
        return savedLookCount() >= COLLECT_LIMIT;
    }

    private int savedLookCount() {
        int count = 0;
        for (CustomMakeupConcrete concrete : CustomConcreteManager.getInstance().getConcreteList()) {
            if (!CustomConcreteManager.getInstance().isCurrent(concrete)) {
                count++;
            }
        }
        return count;
    }

    /** Takes every part back to "none"; {@code manual} tells the callback it was the user. */
    public void clearSelection(boolean manual) {
        ThemeMakeupMaterial none = MaterialManager.getInstance().getNoneMaterial();
        List<PartPosition> cleaned = new ArrayList<>();
        for (SelfiePart part : parts) {
            part.setSelectedMaterial(none);
            cleaned.add(part.getPartPosition());
        }
        if (materialList != null) {
            materialList.selectMaterial(none);
        }
        clearConcreteSelection();
        if (manual && callback != null) {
            callback.onClearMakeup();
            callback.onPartsCleaned(cleaned);
        }
    }

    public void clearConcreteSelection() {
        if (concreteList != null) {
            concreteList.setSelectedConcrete(null);
        }
        if (callback != null) {
            callback.onConcreteDeselected();
        }
    }

    /** Takes one part back to "none". */
    public void resetPart(SelfiePart part) {
        part.setSelectedMaterial(MaterialManager.getInstance().getNoneMaterial());
        if (materialList != null && part == materialList.getSelectedPart()) {
            materialList.selectMaterial(part.getSelectedMaterial());
        }
    }

    /** Reloads the looks and the materials (e.g. after downloads). */
    public void refresh() {
        dirty = true;
        if (concreteList != null) {
            concreteList.setConcretes(CustomConcreteManager.getInstance().getConcreteList());
        }
        presenter.loadPartMaterialList();
    }

    public void updateExtra(ThemeMakeupExtra extra) {
        this.extra = extra;
        showParts(new ArrayList<>(parts));
    }

    public boolean isActive() {
        return isAdded() && !isHidden() && !loading;
    }

    public boolean needsReset() {
        return dirty;
    }

    public void reset() {
        clearSelection(false);
        dirty = false;
    }
}
