package com.renvozo.business.ads.core.dsp.adconfig;

import android.text.TextUtils;

import com.renvozo.business.ads.core.dsp.DspInfo;
import com.renvozo.business.ads.core.dsp.DspRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An ad configuration made from given requests (e.g. the native ad page's): its ad position is
 * the first request's, or the config id it was pointed at.
 */
public class DspAgent implements DspConfigProvider, DspAdConfigEditable {

    private final List<DspInfo> mDspList = new ArrayList<>();
    private String mAdConfigId;

    public DspAgent(List<DspRequest> requests) {
        if (requests != null) {
            for (DspRequest request : requests) {
                if (request != null) {
                    mDspList.add(new DspInfo(request));
                }
            }
        }
    }

    @Override
    public void setAdConfigId(String adConfigId) {
        mAdConfigId = adConfigId;
    }

    @Override
    public String getAdPositionId() {
        for (DspInfo info : mDspList) {
            String id = info.getRequest().getAdPositionId();
            if (!TextUtils.isEmpty(id)) {
                return id;
            }
        }
        return mAdConfigId;
    }

    @Override
    public DspInfo findDsp(String adPositionId) {
        for (DspInfo info : mDspList) {
            if (adPositionId == null || adPositionId.equals(info.getRequest().getAdPositionId())) {
                return info;
            }
        }
        return null;
    }

    @Override
    public List<DspInfo> getDspList() {
        return Collections.unmodifiableList(mDspList);
    }

    @Override
    public void reset() {
        for (DspInfo info : mDspList) {
            info.getRequest().release();
        }
    }
}
