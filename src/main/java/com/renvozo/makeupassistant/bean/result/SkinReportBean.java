/*
 * Holds one skin diagnosis for display: a score with its description, a map of dimension values,
 * the list of per-part report results, a part result, a sex flag and a time.
 * getSkinReportResultByKey finds one entry in the report list by the key of a SkinPartEnum; the
 * other members only store and return values.
 */
package com.renvozo.makeupassistant.bean.result;

import com.renvozo.makeupassistant.bean.result.makeup.SkinPartResult;
import com.renvozo.makeupassistant.bean.result.skin.SkinPartEnum;
import com.renvozo.makeupassistant.bean.result.skin.SkinReportResult;
import com.renvozo.makeupcore.bean.BaseBean;
import com.renvozo.makeupcore.util.ListUtils;

import java.util.List;
import java.util.Map;

/**皮肤诊断单个诊断数据数据类*/
public class SkinReportBean extends BaseBean {

    private float score;//得分
    private String scoreDesc;//得分简介
    private Map<String, Float> dimensionData;//维度统计
    private List<SkinReportResult> skin_report; //皮肤报告
    private  SkinPartResult  mSkinPartResult;
    /**
     * Defaults to true, so an instance whose flag is never set reads as female.
     */
    private boolean isFemale = true;//是否女性，默认女性
    private long time;


    public SkinReportBean() {
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getScoreDesc() {
        return scoreDesc;
    }

    public void setScoreDesc(String scoreDesc) {
        this.scoreDesc = scoreDesc;
    }

    public List<SkinReportResult> getSkin_report() {
        return skin_report;
    }

    public void setSkin_report(List<SkinReportResult> skin_report) {
        this.skin_report = skin_report;
    }


    public Map<String, Float> getDimensionData() {
        return dimensionData;
    }

    public void setDimensionData(Map<String, Float> dimensionData) {
        this.dimensionData = dimensionData;
    }

    /**
     * Scans skin_report in order and returns the first entry whose key equals spe.getKey(), so
     * with duplicate keys the earliest entry wins. Returns null when nothing matches or when
     * ListUtils.isEmpty reports the list empty. spe must be non-null whenever the list has
     * entries.
     */
    public SkinReportResult getSkinReportResultByKey(SkinPartEnum spe){
        if(!ListUtils.isEmpty(skin_report)){
            for (SkinReportResult result:skin_report) {
                if(spe.getKey().equals(result.getKey())){
                    return result;
                }
            }
        }
        return null;
    }

    public boolean isFemale() {
        return isFemale;
    }

    public void setFemale(boolean female) {
        isFemale = female;
    }

    public SkinPartResult getSkinPartResult() {
        return mSkinPartResult;
    }

    public void setSkinPartResult(SkinPartResult skinPartResult) {
        this.mSkinPartResult = skinPartResult;
    }



}
