package com.renvozo.makeupassistant.bean.result;

import com.renvozo.makeupassistant.bean.result.makeup.BasePartResult;
import com.renvozo.makeupcore.bean.BaseBean;
import java.util.List;

/**
 * What the makeup report screen shows: report time, the analysed parts and whether the face is female.
 */
public class MakeupReportBean extends BaseBean {

    private long time;
    private List<BasePartResult> makeupReportData;
    private boolean female;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public List<BasePartResult> getMakeupReportData() {
        return makeupReportData;
    }

    public void setMakeupReportData(List<BasePartResult> makeupReportData) {
        this.makeupReportData = makeupReportData;
    }

    public boolean isFemale() {
        return female;
    }

    public void setFemale(boolean female) {
        this.female = female;
    }
}
