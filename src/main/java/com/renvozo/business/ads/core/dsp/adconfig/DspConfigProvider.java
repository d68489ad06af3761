package com.renvozo.business.ads.core.dsp.adconfig;

import com.renvozo.business.ads.core.dsp.DspInfo;

import java.util.List;

/**
 * An ad configuration that also knows the DSPs of its ad position.
 */
public interface DspConfigProvider extends DspAdConfig {

    DspInfo findDsp(String adPositionId);

    List<DspInfo> getDspList();

    void reset();
}
