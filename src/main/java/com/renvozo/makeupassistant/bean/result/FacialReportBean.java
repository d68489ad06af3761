package com.renvozo.makeupassistant.bean.result;

import com.renvozo.makeupcore.bean.BaseBean;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the facial report screen shows: report id, skin level and type, the face part tags and the dimension scores by name.
 */
public class FacialReportBean extends BaseBean {

    private String reportId;
    private int skinLevel;
    private String skinType;
    private List<String> facialPart;
    private LinkedHashMap<String, Float> dimensionData;

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public int getSkinLevel() {
        return skinLevel;
    }

    public void setSkinLevel(int skinLevel) {
        this.skinLevel = skinLevel;
    }

    public String getSkinType() {
        return skinType;
    }

    public void setSkinType(String skinType) {
        this.skinType = skinType;
    }

    public List<String> getFacialPart() {
        return facialPart;
    }

    public void setFacialPart(List<String> facialPart) {
        this.facialPart = facialPart;
    }

    public LinkedHashMap<String, Float> getDimensionData() {
        return dimensionData;
    }

    public void setDimensionData(LinkedHashMap<String, Float> dimensionData) {
        this.dimensionData = dimensionData;
    }
}
