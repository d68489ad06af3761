/*
 * Process-wide singleton that keeps the current analysis report, the native skin data and a map of
 * native results keyed by position. startAnalysis runs SkinAnalysis on a bitmap and, for exactly
 * one face, stores an "extend_data" entry that buildExtendJson later turns into one JSON object. A
 * report enters through saveAnalysisResult, saveTempAnalysisResult or loadAnalysisResult, and each
 * of these runs parseSkinExtData to turn raw ext_data into typed per-part objects. The tempResult
 * flag decides whether getCurrentAssistantResult, buildSkinReportBean, getThreePointReport and
 * getGender read the temporary report or the saved one. buildFacialReportBean,
 * buildMakeupReportBean, buildMakeupParts and isSkinReportEmpty always read the saved one.
 */
package com.renvozo.makeupassistant.cache;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.renvozo.core.types.FaceData;
import com.renvozo.library.util.res.ResourceDirs;
import com.renvozo.library.util.bitmap.BitmapUtil;
import com.renvozo.library.util.file.FileUtil2;
import com.renvozo.makeupaccount.util.AccountUtils;
import com.renvozo.makeupassistant.AppResources;
import com.renvozo.makeupassistant.AssistantHomePresenter;
import com.renvozo.makeupassistant.analysis.ReportFiles;
import com.renvozo.makeupassistant.analysis.SkinAnalysis;
import com.renvozo.makeupassistant.api.AssistantApi;
import com.renvozo.makeupassistant.bean.AcneBean;
import com.renvozo.makeupassistant.bean.AnalysisNativeResult;
import com.renvozo.makeupassistant.bean.ReportExtendBean;
import com.renvozo.makeupassistant.bean.SkinAnalysisNativeResult;
import com.renvozo.makeupassistant.bean.result.AssistantAnalysisResult;
import com.renvozo.makeupassistant.bean.result.DimensionResult;
import com.renvozo.makeupassistant.bean.result.FacialReportBean;
import com.renvozo.makeupassistant.bean.result.MakeupReportBean;
import com.renvozo.makeupassistant.bean.result.SkinDimensionResult;
import com.renvozo.makeupassistant.bean.result.SkinReportBean;
import com.renvozo.makeupassistant.bean.result.makeup.BaseMakeupResult;
import com.renvozo.makeupassistant.bean.result.makeup.BasePartResult;
import com.renvozo.makeupassistant.bean.result.makeup.EyePartResult;
import com.renvozo.makeupassistant.bean.result.makeup.EyebrowPartResult;
import com.renvozo.makeupassistant.bean.result.makeup.FacePartResult;
import com.renvozo.makeupassistant.bean.result.makeup.LipPartResult;
import com.renvozo.makeupassistant.bean.result.makeup.MakeupReportResult;
import com.renvozo.makeupassistant.bean.result.makeup.SkinPartBean;
import com.renvozo.makeupassistant.bean.result.makeup.SkinPartResult;
import com.renvozo.makeupassistant.bean.result.skin.SkinPartEnum;
import com.renvozo.makeupassistant.bean.result.skin.SkinReportResult;
import com.renvozo.makeupassistant.report.model.Dimension;
import com.renvozo.makeupassistant.report.model.SkinDimension;
import com.renvozo.makeupassistant.skindetector.repo.data.ThreePointDetectorReportWrapBean;
import com.renvozo.makeupcore.net.callback.JsonResponseCallback;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.util.GsonUtils;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.seine.util.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 美妆助手的面部分析的管理类
 */
public class AssistantAnalysisManager {
    /**
     * Keyed by position. buildExtendJson walks this map in the ConcurrentHashMap's own order, not
     * the order of insertion.
     */
    private ConcurrentHashMap<String, AnalysisNativeResult> analysisResults = new ConcurrentHashMap<>();

    /**
     * 本地base人脸数据
     */
    private volatile SkinAnalysisNativeResult extendSkinResult = null;
    /**
     * 本地原始皮肤数据
     */
    private SkinAnalysisNativeResult skinNativeResult = null;

    private String reportPath = null;

    /**
     * Path from the last saveSkinNativeResult. startAnalysis passes it to ReportFiles.fileNameOf
     * as the data entry of the extend bundle, so the bundle refers to whatever was saved before
     * that point.
     */
    private String skinFeaturePath = null;

    /**
     * Both report fields and the flag are volatile because refreshAnalysis assigns them from a
     * Runnable given to AsyncRunner, while getters may read them from other threads.
     */
    private volatile AssistantAnalysisResult assistantResult = null;
    private volatile AssistantAnalysisResult tempAssistantResult = null;

    /**
     * Chooses between the two reports. saveAnalysisResult clears it, saveTempAnalysisResult sets
     * it, and loadAnalysisResult sets it to its argument.
     */
    private volatile boolean tempResult = false;

    /**
     * Set from saveAnalysisResult or setReportId; reset leaves this field and imagePath unchanged.
     */
    private volatile String reportId = null;
    private String imagePath = null;

    /**
     * Lazy holder: class initialization creates the single instance on the first getInstance call,
     * with no explicit locking.
     */
    private static class ManagerHolder {
        private static final AssistantAnalysisManager instance =
                new AssistantAnalysisManager();
    }

    public static AssistantAnalysisManager getInstance(){
        return ManagerHolder.instance;
    }

    /**
     * Null-safe, so every step of startAnalysis can report progress without checking the callback
     * again.
     */
    private static void notifyProgress(int progress, AnalysisCallback callback){
        if(callback != null){
            callback.onProgress(progress);
        }
    }

    /**
     * Runs on the caller's thread, because SkinAnalysis.analyze returns the face count directly.
     * Error codes are 1 for an invalid bitmap, 2 for no face and 3 for more than one face. For
     * example, two faces give onProgress(5), onProgress(80) and then onError(3). Success is
     * reported only for exactly one face and comes with no further progress call after 80.
     */
    public static void startAnalysis(Bitmap bitmap, AnalysisCallback callback) {
        if(!BitmapUtil.isBitmapValid(bitmap)){
            if(callback != null){
                callback.onError(1);
            }
        }else {
            // Cleared first, so a run that fails on face count leaves no native results from an
            // earlier run.
            AssistantAnalysisManager.getInstance().clearNativeResults();
            notifyProgress(5, callback);
            int faceTotal = SkinAnalysis.analyze(bitmap);
            notifyProgress(80, callback);
            if (faceTotal < 1) {
                if(callback != null){
                    callback.onError(2);
                }
            } else if (faceTotal > 1) {
                if(callback != null){
                    callback.onError(3);
                }
            } else {
                // Records only the file names, not full paths, of the back image, the front image
                // and the skin feature JSON.
                ReportExtendBean addendum = new ReportExtendBean();
                addendum.setBack(ReportFiles
                        .fileNameOf(ImageCache.getInstance().getBackPath()));
                addendum.setFront(ReportFiles
                        .fileNameOf(ImageCache.getInstance().getFrontPath()));
                addendum.setData(ReportFiles
                        .fileNameOf(AssistantAnalysisManager.getInstance().getSkinFeaturePath()));

                // The position is set to the same string as the map key because buildExtendJson
                // uses the position, not the key, as the JSON field name.
                AnalysisNativeResult extendResult = new AnalysisNativeResult();
                extendResult.setPosition("extend_data");
                extendResult.setResult(addendum);

                AssistantAnalysisManager.getInstance().
                        putNativeResult("extend_data", extendResult);
                if(callback != null){
                    callback.onSuccess();
                }
            }
        }
    }

    /**
     * 皮肤报告的扩展字段
     */
    private void parseSkinExtData(AssistantAnalysisResult assistantResult){
        // Each entry is dispatched on its key. NONE has no case, so entries with unknown keys keep
        // only their raw ext_data.
        List<SkinReportResult> skinReports = assistantResult.getSkin_report();
        if(!ListUtils.isEmpty(skinReports)){
            for(SkinReportResult skinResult : skinReports){
                // String form for the parts parsed from text (quality, dark circle, wrinkle);
                // blackhead, pore, spot and acne pass ext_data itself to GsonUtils with a
                // List<String> type.
                String jsonValue = skinResult.getExt_data().toString();
                SkinPartEnum skinPartEnum = SkinPartEnum.getPartName(skinResult.getKey());
                switch (skinPartEnum){
                    case QUALITY:
                        skinResult.setSkinQualityExtData(
                                GsonUtils.fromJson(jsonValue, SkinReportResult.SkinQuality.class));
                        break;
                    case BLACKHEAD:
                    {
                        SkinReportResult.BlackHead blackHead = new SkinReportResult.BlackHead();
                        blackHead.setData(GsonUtils.fromJson(skinResult.getExt_data(), new TypeToken<List<String>>(){}.getType()));
                        skinResult.setBlackHeadExtData(blackHead);
                    }
                        break;
                    case DARK_CIRCLE:
                        skinResult.setDarkCircleExtData(
                                GsonUtils.parseList(jsonValue, SkinReportResult.DarkCircle.class));
                        break;
                    case PORE:
                    {
                        SkinReportResult.Pore pore = new SkinReportResult.Pore();
                        pore.setData(GsonUtils.fromJson(skinResult.getExt_data(), new TypeToken<List<String>>(){}.getType()));
                        skinResult.setPoreExtData(pore);
                    }
                        break;
                    case SPOT:
                    {
                        SkinReportResult.Spot spot = new SkinReportResult.Spot();
                        spot.setData(GsonUtils.fromJson(skinResult.getExt_data(), new TypeToken<List<String>>(){}.getType()));
                        skinResult.setSpotExtData(spot);
                    }
                        break;
                    case WRINKLE:
                        skinResult.setWrinkleExtData(
                                GsonUtils.parseList(jsonValue, SkinReportResult.Wrinkle.class));
                        break;
                    // The acne count is replaced by the number of parsed points, so an ext_data
                    // with three points gives number 3 whatever number_data held. A missing
                    // number_data leaves number_data null.
                    case ACNE: {
                        SkinReportResult.Acne acne = new SkinReportResult.Acne();
                        List<String> pointList = GsonUtils.fromJson(skinResult.getExt_data(), new TypeToken<List<String>>() {}.getType());
                        AcneBean acneBean = GsonUtils.fromJson(skinResult.getNumber_data(), new TypeToken<AcneBean>() {}.getType());
                        acne.setData(pointList);
                        if (acneBean != null) {
                            acneBean.setNumber(pointList.size());
                        }
                        acne.setNumber_data(acneBean);
                        skinResult.setAcneExtData(acne);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Does nothing when no account user is logged in. On success it first saves the report, which
     * persists and parses it, and then loads the extend skin data. parseExtendData runs even when
     * saveAnalysisResult ignores a response with no report_id.
     */
    private void fetchAssistantReport(){
        if(AccountUtils.getAccountUser() == null){
            return;
        }
        AssistantApi assistantApi = new AssistantApi();
        assistantApi.requestReport(new JsonResponseCallback<AssistantAnalysisResult>(){
            @Override
            public void onSuccess(AssistantAnalysisResult responseBean) {
                super.onSuccess(responseBean);
                AssistantAnalysisManager.this.saveAnalysisResult(responseBean);
                AssistantAnalysisManager.this.parseExtendData(responseBean);
            }
        });
    }

    /**
     * Each call writes to a new timed path. A null argument is ignored and keeps the earlier
     * object and path.
     */
    public void saveSkinNativeResult(SkinAnalysisNativeResult skinNativeResult) {
        if(skinNativeResult != null) {
            String result = GsonUtils.toJson(skinNativeResult);
            Logger.log("Debug_Facial_Feature", result);
            String filePath = ReportFiles.timedJsonPath();
            ReportFiles.saveObject(result, filePath);
            this.skinNativeResult = skinNativeResult;
            this.skinFeaturePath = filePath;
        }
    }

    public void saveAnalysisResult(AssistantAnalysisResult assistantAnalysisResult) {
        // Without a non-empty report_id the whole call is ignored, and neither disk nor memory
        // changes.
        if(assistantAnalysisResult != null && !TextUtils.isEmpty(assistantAnalysisResult.getReport_id() )) {
            setReportId(assistantAnalysisResult
                    .getReport_id());
            // Serialized before parseSkinExtData fills the typed ext fields; loadAnalysisResult
            // rebuilds those fields when it reads the file back.
            String result = GsonUtils.toJson(assistantAnalysisResult);
            Logger.log("Debug_Facial_Feature", result);
            String filePath = ReportFiles.reportJsonPath();
            ReportFiles.saveObject(result, filePath);

            parseSkinExtData(assistantAnalysisResult);
            this.assistantResult = assistantAnalysisResult;
            // Cleared so that readers that follow tempResult switch to this report.
            tempResult = false;
        }
    }

    public void saveTempAnalysisResult(AssistantAnalysisResult assistantAnalysisResult, AssistantHomePresenter.CallType callType) {
        // A missing report_id becomes "0", so any non-null report passes the check below.
        if(assistantAnalysisResult != null && TextUtils.isEmpty(assistantAnalysisResult.getReport_id())){
            assistantAnalysisResult.setReport_id("0");
        }
        if(assistantAnalysisResult != null && !TextUtils.isEmpty(assistantAnalysisResult.getReport_id()) ) {
            String result = GsonUtils.toJson(assistantAnalysisResult);
            Logger.log("Debug_Facial_Feature", result);
            // The Emma call type writes to emmaReportPath. loadAnalysisResult(true) reads only
            // that path, so reports written to tempReportJsonPath are not reloaded by it.
            String filePath = callType == AssistantHomePresenter.CallType.Emma ? ReportFiles.emmaReportPath() : ReportFiles.tempReportJsonPath();
            ReportFiles.saveObject(result, filePath);

            parseSkinExtData(assistantAnalysisResult);
            this.tempAssistantResult = assistantAnalysisResult;
            setTempResult(true);
        }
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    /**
     * An empty position or a null result is dropped; a second result for the same position
     * replaces the first.
     */
    public void putNativeResult(String position, AnalysisNativeResult result){
        if(!TextUtils.isEmpty(position) && result != null){
            analysisResults.put(position, result);
        }
    }

    public void setTempResult(boolean tempResult) {
        Logger.log("SkinDetectorTag"," setIsTempResult temp=" + tempResult);
        this.tempResult = tempResult;
    }

    public String getReportId() {
        return reportId;
    }

    public void setExtendSkinResult(SkinAnalysisNativeResult extendSkinResult) {
        this.extendSkinResult = extendSkinResult;
    }

    /**
     * Reads the skin JSON file named by the extend bundle's data entry. extendSkinResult is
     * replaced only when the file is non-empty and parses, otherwise the earlier value stays.
     */
    public void parseExtendData(@NonNull AssistantAnalysisResult assistantResult) {
        ReportExtendBean extendBean = assistantResult.getExtend_data();
        if(extendBean != null){
            String filePath = ReportFiles.assistantDataPath(extendBean.getData());
            String result = ReportFiles.readString(filePath);
            if(!TextUtils.isEmpty(result)){
                SkinAnalysisNativeResult skinResult = GsonUtils.fromJson(result, SkinAnalysisNativeResult.class);
                if(skinResult != null){
                    this.extendSkinResult = skinResult;
                }
            }
        }
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * 加载本地原始数据
     */
    public boolean loadAnalysisResult(boolean temp) {
        // temp selects the Emma report file; the other temp path is never read here.
        String filePath = temp ? ReportFiles.emmaReportPath() : ReportFiles.reportJsonPath();
        String result = ReportFiles.readString(filePath);
        // An empty or missing file, or a failed parse, returns false before any state is changed.
        if(TextUtils.isEmpty(result)){
            return false;
        }

        AssistantAnalysisResult assistantAnalysisResult = GsonUtils.fromJson(result, AssistantAnalysisResult.class);
        if(assistantAnalysisResult == null){
            return false;
        }
        // Set before the chart check, so a saved report without a chart is still stored and
        // selected even though the method returns false.
        setTempResult(temp);

        parseSkinExtData(assistantAnalysisResult);
        // Once parsed, a temp report always returns true; only the saved report also needs a
        // chart.
        if(temp){
            tempAssistantResult = assistantAnalysisResult;
            parseExtendData(tempAssistantResult);
        }else {
            this.assistantResult = assistantAnalysisResult;
            parseExtendData(this.assistantResult);
            if(this.assistantResult.getChart() == null){
                return false;
            }
        }

        return true;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setReportPath(String path){
        reportPath = path;
    }

    public boolean isTempResult() {
        return tempResult;
    }

    public String buildExtendJson(){
        JsonObject jsonObject = new JsonObject();
        if(analysisResults != null && !analysisResults.isEmpty()) {
            Set<Map.Entry<String, AnalysisNativeResult>> entrySet = analysisResults.entrySet();
            for (Map.Entry<String, AnalysisNativeResult> entry : entrySet) {
                AnalysisNativeResult nativeResult = entry.getValue();
                Logger.log("Debug_Facial_Feature", nativeResult.toString());
                // Each entry's result becomes a JSON tree under its own position. Two entries with
                // the same position keep only the one added last.
                jsonObject.add(nativeResult.getPosition(), GsonUtils.toJsonTree(nativeResult.getResult()));
            }
        }
        String extendJson = GsonUtils.toJson(jsonObject);
        Logger.log("Debug_Facial_Feature", extendJson);
        return extendJson;
    }

    public void refreshAnalysis(){
        // Loads the saved report from disk first so readers have data at once, then requests the
        // server copy, which replaces it when it arrives. Loading with false also clears
        // tempResult.
        AsyncRunner.execute(new Runnable() {
            @Override
            public void run() {
                AssistantAnalysisManager.this
                        .loadAnalysisResult(false);
                fetchAssistantReport();
            }
        });
    }

    public String getSkinFeaturePath() {
        return skinFeaturePath;
    }

    public SkinAnalysisNativeResult getExtendSkinResult() {
        return extendSkinResult;
    }

    public void clearNativeResults(){
        if(analysisResults != null){
            analysisResults.clear();
        }
    }

    /**
     * Clears the native results, both reports and the native skin data and paths. reportId and
     * imagePath are left as they are.
     */
    public void reset(){
        clearNativeResults();

        //分析结果相关
        assistantResult = null;
        extendSkinResult = null;
        reportPath = null;
        skinFeaturePath = null;
        skinNativeResult = null;

        tempAssistantResult = null;
        tempResult = false;
    }

    /**
     * Reads the saved report only, whatever tempResult says, and counts a missing report as empty.
     */
    public boolean isSkinReportEmpty() {
        return assistantResult != null ? ListUtils.isEmpty(assistantResult.getSkin_report()) : true;
    }


    public AssistantAnalysisResult getCurrentAssistantResult() {
        return tempResult ? tempAssistantResult : assistantResult;
    }

    /**
     * Checks only that the saved-report file exists; temp and Emma files are not considered.
     */
    public boolean isReportSaved() {
        String filePath = ReportFiles.reportJsonPath();
        return FileUtil2.exists(filePath);
    }

    /**
     * Error codes passed to onError come from startAnalysis: 1 for an invalid bitmap, 2 for no
     * face, 3 for more than one face.
     */
    public interface AnalysisCallback {
        void onSuccess();

        void onProgress(int progress);

        void onError(int code);
    }

    @Nullable
    public FacialReportBean buildFacialReportBean() {
        if (assistantResult == null) {
            return null;
        }
        // Built only from the saved report, never from the temp one.
        FacialReportBean reportBean = new FacialReportBean();
        reportBean.setReportId(assistantResult.getReport_id());
        MakeupReportResult makeupReportResult = assistantResult.getMakeup_report();
        if (makeupReportResult != null) {
            reportBean.setSkinLevel(makeupReportResult.getSkin_level());

            SkinPartResult skinPartBean = makeupReportResult.getConcealer();
            if (skinPartBean != null) {
                reportBean.setSkinType(skinPartBean.getSkin_quality());
            }

            // Each part that is present adds one entry, or "" when its tags are empty, and absent
            // parts add nothing. For example, with face, lip, brow and eye all present, the list
            // goes [face, nose] → [face, nose, lip] → [face, brow, nose, lip] → [face, eye, brow,
            // nose, lip].
            List<String> partScoreList = new ArrayList<>();
            FacePartResult facePartBean = makeupReportResult.getFace();
            if (facePartBean != null) {
                List<String> faceTypeList = facePartBean.getTags();
                if (!ListUtils.isEmpty(faceTypeList)) {
                    partScoreList.add(faceTypeList.get(0));
                } else {
                    partScoreList.add("");
                }

                List<String> faceNoseBean = facePartBean.getNose_tags();
                if (!ListUtils.isEmpty( faceNoseBean )) {
                    partScoreList.add(faceNoseBean.get(0));
                } else {
                    partScoreList.add("");
                }
            }
            LipPartResult lipPartBean = makeupReportResult.getLip();
            if (lipPartBean != null) {
                List<String> lipList = lipPartBean.getTags();
                if (!ListUtils.isEmpty(lipList)) {
                    partScoreList.add(lipList.get(0));
                } else {
                    partScoreList.add("");
                }
            }

            EyebrowPartResult browPartBean = makeupReportResult.getEyebrow();
            if (browPartBean != null) {
                List<String> browList = browPartBean.getTags();
                if (!ListUtils.isEmpty(browList)) {
                    // Inserted at index 1, or at the end when the list is still empty.
                    partScoreList.add(Math.min(1, partScoreList.size()), browList.get(0));
                } else {
                    partScoreList.add(Math.min(1, partScoreList.size()), "");
                }
            }
            EyePartResult eyePartBean = makeupReportResult.getEye();
            if (eyePartBean != null) {
                List<String> eyeList = eyePartBean.getTags();
                if (!ListUtils.isEmpty(eyeList)) {
                    partScoreList.add(Math.min(1, partScoreList.size()), eyeList.get(0));
                } else {
                    partScoreList.add(Math.min(1, partScoreList.size()), "");
                }
            }

            reportBean.setFacialPart(partScoreList);
        }

        DimensionResult dimensionResult = assistantResult.getDiagram();
        // Insertion order fixes the order of the six dimensions; all six are 0 when the diagram is
        // missing.
        LinkedHashMap<String, Float> dimensionDataMap = new LinkedHashMap<>(6);
        if (dimensionResult != null) {
            dimensionDataMap.put(Dimension.blood_circulation.getName(), dimensionResult.getBlood_circulation());
            dimensionDataMap.put(Dimension.saccharification.getName(), dimensionResult.getSaccharification());
            dimensionDataMap.put(Dimension.actinic_force.getName(), dimensionResult.getActinic_force());
            dimensionDataMap.put(Dimension.water_retention.getName(), dimensionResult.getWater_retention());
            dimensionDataMap.put(Dimension.sun_damage_resistance.getName(), dimensionResult.getSun_damage_resistance());
            dimensionDataMap.put(Dimension.acne.getName(), dimensionResult.getAcne());
        } else {
            dimensionDataMap.put(Dimension.blood_circulation.getName(), 0F);
            dimensionDataMap.put(Dimension.saccharification.getName(), 0F);
            dimensionDataMap.put(Dimension.actinic_force.getName(), 0F);
            dimensionDataMap.put(Dimension.water_retention.getName(), 0F);
            dimensionDataMap.put(Dimension.sun_damage_resistance.getName(), 0F);
            dimensionDataMap.put(Dimension.acne.getName(), 0F);
        }
        reportBean.setDimensionData(dimensionDataMap);

        return reportBean;
    }

    @Nullable
    public SkinReportBean buildSkinReportBean() {
        SkinReportBean skinReportBean = new SkinReportBean();
        LinkedHashMap<String, Float> dimensionDataMap;
        Logger.log("SkinDetectorTag"," getSkinReportData mIsTempResult=" + tempResult);
        // Always returns a bean and never null. When neither report is selected, the bean has no
        // time, parts or dimension data.
        AssistantAnalysisResult analysisResult = tempResult ? tempAssistantResult : assistantResult;
        if (analysisResult != null) {
            skinReportBean.setTime(analysisResult.getCreate_time());
            skinReportBean.setSkin_report(analysisResult.getSkin_report());
            MakeupReportResult makeupReportResult = analysisResult.getMakeup_report();
            if (makeupReportResult != null) {
                skinReportBean.setSkinPartResult(makeupReportResult.getConcealer());
            }
            skinReportBean.setFemale(getGender() == FaceData.MTGender.FEMALE);

            SkinDimensionResult skinDimensionResult = analysisResult.getChart();
            dimensionDataMap = new LinkedHashMap<>(6);
            if (skinDimensionResult != null) {
                // Some dimension names differ from their source fields: pore reads smooth,
                // evenness reads skin and wrinkle reads tight.
                dimensionDataMap.put(SkinDimension.skin_pore.getName(), skinDimensionResult.getSmooth());
                dimensionDataMap.put(SkinDimension.skin_sensitive.getName(), skinDimensionResult.getSensitive());
                dimensionDataMap.put(SkinDimension.skin_evenness.getName(), skinDimensionResult.getSkin());
                dimensionDataMap.put(SkinDimension.skin_oil.getName(), skinDimensionResult.getOil());
                dimensionDataMap.put(SkinDimension.skin_water.getName(), skinDimensionResult.getWater());
                dimensionDataMap.put(SkinDimension.skin_blackhead.getName(), skinDimensionResult.getBlack_head());
                dimensionDataMap.put(SkinDimension.skin_wrinkle.getName(), skinDimensionResult.getTight());
                skinReportBean.setScore(skinDimensionResult.getTotal());
                skinReportBean.setScoreDesc(skinDimensionResult.getDesc());
            } else {
                dimensionDataMap.put(SkinDimension.skin_pore.getName(), 0F);
                dimensionDataMap.put(SkinDimension.skin_sensitive.getName(), 0F);
                dimensionDataMap.put(SkinDimension.skin_evenness.getName(), 0F);
                dimensionDataMap.put(SkinDimension.skin_oil.getName(), 0F);
                dimensionDataMap.put(SkinDimension.skin_water.getName(), 0F);
                dimensionDataMap.put(SkinDimension.skin_blackhead.getName(), 0F);
                dimensionDataMap.put(SkinDimension.skin_wrinkle.getName(), 0F);
                skinReportBean.setScore(0F);
                skinReportBean.setScoreDesc(null);
            }
            skinReportBean.setDimensionData(dimensionDataMap);
        }

        return skinReportBean;
    }

    @Nullable
    public MakeupReportBean buildMakeupReportBean() {
        MakeupReportBean makeupReportBean = new MakeupReportBean();
        // Reads the saved report only. With no saved report, the returned bean is empty rather
        // than null.
        if (assistantResult != null) {
            makeupReportBean.setTime(assistantResult.getCreate_time());
            makeupReportBean.setMakeupReportData(buildMakeupParts());
            if (assistantResult != null) {
                makeupReportBean.setFemale(getGender() == FaceData.MTGender.FEMALE);
            }
        }
        return makeupReportBean;
    }

    public ThreePointDetectorReportWrapBean getThreePointReport() {
        AssistantAnalysisResult assistantAnalysisResult = tempResult ? tempAssistantResult : assistantResult;
        if (assistantAnalysisResult != null) {
            return assistantAnalysisResult.getThree_point_report();
        }
        return null;
    }

    @Nullable
    public List<BasePartResult> buildMakeupParts() {
        if(assistantResult == null){
            return null;
        }

        MakeupReportResult makeupReportResult = assistantResult.getMakeup_report();
        if(makeupReportResult == null){
            return null;
        }

        List<BasePartResult> report = new ArrayList<>();
        // Labels are written onto the part objects held by the saved report itself, so later
        // readers of those objects see them. The order is eye, lip, eyebrow, face and then skin.
        EyePartResult eye = makeupReportResult.getEye();
        if(eye != null){
            eye.setPartName(ResourceDirs.getString(AppResources.string.makeup_report_part_eye));
            eye.setPartTitleName(ResourceDirs.getString(AppResources.string.makeup_report_eye_analysis_title));
            report.add(eye);
        }

        LipPartResult lip = makeupReportResult.getLip();
        if(lip != null){
            lip.setPartName(ResourceDirs.getString(AppResources.string.makeup_report_part_lip));
            lip.setPartTitleName(ResourceDirs.getString(AppResources.string.makeup_report_mouth_analysis_title));
            report.add(lip);
        }

        EyebrowPartResult eyebrow = makeupReportResult.getEyebrow();
        if(eyebrow != null){
            eyebrow.setPartName(ResourceDirs.getString(AppResources.string.makeup_report_part_eyebrow));
            eyebrow.setPartTitleName(ResourceDirs.getString(AppResources.string.makeup_report_eyebrow_analysis_title));
            report.add(eyebrow);
        }

        FacePartResult face = makeupReportResult.getFace();
        if(face != null){
            face.setPartName(ResourceDirs.getString(AppResources.string.makeup_report_part_face));
            face.setPartTitleName(ResourceDirs.getString(AppResources.string.makeup_report_face_analysis_title));
            report.add(face);
        }

        // The skin entry is always appended, even when concealer and base makeup are both missing.
        SkinPartBean skinPartBean = new SkinPartBean();
        skinPartBean.setPartName(ResourceDirs.getString(AppResources.string.makeup_report_part_skin));
        skinPartBean.setPartTitleName(ResourceDirs.getString(AppResources.string.makeup_report_skin_analysis_title));

        SkinPartResult skinBean = makeupReportResult.getConcealer();
        if(skinBean != null){
            skinPartBean.setSkinPart(skinBean);
        }

        BaseMakeupResult baseMakeupBean = makeupReportResult.getBase_makeup();
        if(baseMakeupBean != null){
            skinPartBean.setBaseMakeupPart(baseMakeupBean);
        }
        report.add(skinPartBean);

        return report;
    }

    public FaceData.MTGender getGender(){
        AssistantAnalysisResult analysisResult = tempResult ? tempAssistantResult : assistantResult;
        // Sex 1 gives MALE, and any other value, 0 included, gives FEMALE; UNDEFINE_GENDER is
        // returned only when no report is selected.
        return analysisResult == null ? FaceData.MTGender.UNDEFINE_GENDER
                : analysisResult.getSex() == 1 ? FaceData.MTGender.MALE : FaceData.MTGender.FEMALE;
    }

    public SkinAnalysisNativeResult getSkinNativeResult() {
        return skinNativeResult;
    }
}
