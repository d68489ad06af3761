/*
 * Shows the face-lift parts in a list and forwards part changes and resets to a listener. It keeps
 * no values of its own: every value comes from the BeautyFaceLiftManager singleton. Once the view
 * is created, the list gets the parts, the current values and the current part, and the listener
 * is sent the current part's value. A reset from the list restores the manager's defaults, tells
 * the listener, then sends the current part's default value. The public refresh methods do nothing
 * until onViewCreated has set partRecyclerView.
 */
package com.renvozo.makeupsenior;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.makeupcore.base.BaseFragment;
import com.renvozo.makeupsenior.model.BeautyFaceLiftManager;
import com.renvozo.makeupsenior.model.BeautyFaceLiftManager.FaceLiftPart;
import com.renvozo.makeupsenior.widget.FaceLiftPartRecyclerView;

public class FaceLiftFragment extends BaseFragment implements FaceLiftPartRecyclerView.OnPartClickListener {

    private FaceLiftPartRecyclerView partRecyclerView;
    /**
     * May be null; every notify method checks it, so events before setListener are dropped.
     */
    private FaceLiftListener listener;

    public interface FaceLiftListener {
        void onPartChanged(FaceLiftPart faceLiftPart, int progress);

        void onReset();
    }

    /**
     * Sends the manager's stored value for the part, so the listener sees the manager's state
     * rather than a value from the caller.
     */
    private void updatePartProgress(FaceLiftPart faceLiftPart) {
        notifyPartChanged(faceLiftPart, BeautyFaceLiftManager.getInstance().getValue(faceLiftPart));
    }

    private void notifyReset() {
        if (listener != null) {
            listener.onReset();
        }
    }

    private void notifyPartChanged(FaceLiftPart faceLiftPart, int progress) {
        if (listener != null) {
            listener.onPartChanged(faceLiftPart, progress);
        }
    }

    /**
     * setPartProgressMap must come before refreshPart, because the match flag passed to
     * refreshPart is computed from the map just set.
     */
    public void refreshViews() {
        if (partRecyclerView != null) {
            FaceLiftPart curFaceLift = BeautyFaceLiftManager.getInstance().getCurrentPart();
            partRecyclerView.setCurrentFaceLift(curFaceLift);
            updatePartProgress(curFaceLift);
            partRecyclerView.setPartProgressMap(BeautyFaceLiftManager.getInstance().getValues());
            partRecyclerView.refreshPart(curFaceLift, BeautyFaceLiftManager.getInstance().matchesValues(partRecyclerView.getPartProgressMap()));
        }
    }

    public void setListener(FaceLiftListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike refreshViews, this loads saved values rather than current ones, and it neither
     * changes the current part nor notifies the listener.
     */
    public void showPart(FaceLiftPart part) {
        if (partRecyclerView != null) {
            partRecyclerView.setPartProgressMap(BeautyFaceLiftManager.getInstance().getSavedValues());
            partRecyclerView.refreshPart(part, BeautyFaceLiftManager.getInstance().matchesValues(partRecyclerView.getPartProgressMap()));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.LayoutIds.beauty_face_lift_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        partRecyclerView = view.findViewById(ResourceIds.ViewIds.beauty_face_lift_rv);
        partRecyclerView.setPartData(BeautyFaceLiftManager.getInstance().getParts());
        partRecyclerView.setItemClickListener(this);
        partRecyclerView.setOnResetListener(new FaceLiftPartRecyclerView.OnResetListener() {

            @Override
            public void onReset() {
                // The restore runs first so the reads of the current part and saved values below
                // see the manager after the reset.
                BeautyFaceLiftManager.getInstance().restoreDefaults();
                notifyReset();
                FaceLiftPart faceLiftPart = BeautyFaceLiftManager.getInstance().getCurrentPart();
                // Sends the part's default value explicitly instead of reading the stored value.
                notifyPartChanged(faceLiftPart, BeautyFaceLiftManager.getInstance().getDefaultValue(faceLiftPart));
                partRecyclerView.setPartProgressMap(BeautyFaceLiftManager.getInstance().getSavedValues());

            }
        });
        // The list state is loaded only after both list listeners are attached.
        partRecyclerView.setPartProgressMap(BeautyFaceLiftManager.getInstance().getValues());
        partRecyclerView.setCurrentFaceLift(BeautyFaceLiftManager.getInstance().getCurrentPart());
        updatePartProgress(BeautyFaceLiftManager.getInstance().getCurrentPart());
    }

    @Override
    public void onPartClick(FaceLiftPart faceLiftPart, int progress) {
        updatePartProgress(faceLiftPart);
        MakeupStatistics.reportBeautyAdjustClick(faceLiftPart.getStatisticsValue());
    }

    /**
     * Behaves the same as showPart: the list is reloaded from saved values and the listener is not
     * notified.
     */
    public void refreshPart(FaceLiftPart faceLiftPart) {
        if (partRecyclerView != null) {
            partRecyclerView.setPartProgressMap(BeautyFaceLiftManager.getInstance().getSavedValues());
            partRecyclerView.refreshPart(faceLiftPart, BeautyFaceLiftManager.getInstance().matchesValues(partRecyclerView.getPartProgressMap()));
        }
    }
}
