package com.renvozo.makeupcore.modular.util;

import com.renvozo.makeupcore.modular.extra.MaterialManageExtra;

import java.util.List;

/** Posted on the event bus when makeups worn by faces were deleted in the material manager. */
public class FaceMakeupDeleteEvent {

    private final List<MaterialManageExtra.FaceMakeup> faceMakeups;

    public FaceMakeupDeleteEvent(List<MaterialManageExtra.FaceMakeup> faceMakeups) {
        this.faceMakeups = faceMakeups;
    }

    public List<MaterialManageExtra.FaceMakeup> getFaceMakeups() {
        return faceMakeups;
    }
}
