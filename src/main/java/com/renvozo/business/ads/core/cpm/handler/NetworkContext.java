package com.renvozo.business.ads.core.cpm.handler;

import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo;
import com.renvozo.business.ads.core.cpm.controller.CpmController;

/**
 * What a network command acts on: the controller of the load and the schedule it concerns (none
 * for a new round).
 */
public class NetworkContext {

    private final CpmController cpmController;
    private final DspScheduleInfo.DspSchedule schedule;

    public NetworkContext(CpmController cpmController, DspScheduleInfo.DspSchedule schedule) {
        this.cpmController = cpmController;
        this.schedule = schedule;
    }

    public CpmController getCpmController() {
        return cpmController;
    }

    public DspScheduleInfo.DspSchedule getSchedule() {
        return schedule;
    }
}
