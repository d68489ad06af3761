package com.renvozo.business.ads.core.cpm.callback;

import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo;

/**
 * Whether the third-party ad that won could be rendered.
 */
public interface ICpmListener {

    void onCpmRenderSuccess(DspScheduleInfo.DspSchedule schedule);

    void onCpmRenderFailure();
}
