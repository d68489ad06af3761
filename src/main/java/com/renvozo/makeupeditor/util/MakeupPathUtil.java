/*
 * Builds relative paths for makeup part data files and absolute paths for filter folders. Part
 * paths come from buildSmallPartPath or buildMouthPlistPath. Each picks the RealtimePart or
 * MakeUpPart folder from a flag, ends in the id plus ".mtdata", and carries no base directory.
 * Filter paths are prefixed with StorageConfig.baseDir.
 */
package com.renvozo.makeupeditor.util;

import com.renvozo.makeupcore.storage.StorageConfig;
import com.renvozo.makeupeditor.configuration.PartPosition;

public class MakeupPathUtil {

    /**
     * Copied once when the class initializes, so a later change to StorageConfig.baseDir is not
     * seen here.
     */
    private static final String baseDir =  StorageConfig.baseDir;

    /**
     * 获取局部框架
     *
     * @return MakeUpMaterial/SmallPartPlist/MakeUpPart/${pp.dictName}/${materialId}.mtdata
     */
    public static String getMakeupPartPath(PartPosition pp, long materialId) {
        return buildSmallPartPath(pp, materialId, false);
    }

    /**
     * For example, materialId 42 with realtime false gives
     * "MakeUpMaterial/SmallPartPlist/MakeUpPart/" + pp.getDictName() + "/42.mtdata".
     */
    private static String buildSmallPartPath(PartPosition pp, long materialId, boolean realtime) {
        return "MakeUpMaterial" + "/"
            + "SmallPartPlist" + "/"
            + (realtime ? "RealtimePart" : "MakeUpPart") + "/"
            + pp.getDictName() + "/"
            + materialId + ".mtdata";
    }

    /**
     * 获取嘴部框架
     *
     * @return MakeUpMaterial/TryMakeupPlist/RealtimePart/MouthPlist/${materialId}.mtdata
     */
    public static String getMouthPlistPath(String materialId) {
        // Always uses the RealtimePart folder. The String id is appended exactly as given.
        return buildMouthPlistPath(materialId, true);
    }

    private static String buildMouthPlistPath(String materialId, boolean realtime) {
        return "MakeUpMaterial/TryMakeupPlist/" + (realtime ? "RealtimePart" : "MakeUpPart") + "/MouthPlist/"
            + materialId + ".mtdata";
    }

    /**
     * 获取实时局部框架
     *
     * @return MakeUpMaterial/SmallPartPlist/RealtimePart/${pp.dictName}/${materialId}.mtdata
     */
    public static String getRealtimePartPath(PartPosition pp, long materialId) {
        return buildSmallPartPath(pp, materialId, true);
    }

    /**
     * 滤镜配置文件filterConfig.plist的路径
     *
     * @return ${baseDir}/MakeUpMaterial/MakeUpFilter/${filterId}/filterConfig.plist
     */
    public static String getFilterConfigPath(String filterId) {
        // Appends the file name to the folder from getFilterDirPath, so the result carries the
        // baseDir prefix.
        return getFilterDirPath(filterId) + "/filterConfig.plist";
    }

    /**
     * 获取滤镜所在的文件夹路径
     *
     * @return ${baseDir}/MakeUpMaterial/MakeUpFilter/${filterName}
     */
    public static String getFilterDirPath(String filterName) {
        return baseDir + "/MakeUpMaterial/MakeUpFilter/" + filterName;
    }

    /**
     * 获取实时局部框架
     *
     * @return MakeUpMaterial/SmallPartPlist/RealtimePart/${pp.dictName}/${materialId}.mtdata
     */
    public static String getRealtimePartDataPath(PartPosition pp, long materialId) {
        // Returns the same path as getRealtimePartPath for the same arguments.
        return buildSmallPartPath(pp, materialId, true);
    }

    public static String getTryColorPath(PartPosition pp, long ColorId){
        // For example, color 7 gives "/trycolor/MakeUpMaterial/SmallPartPlist/RealtimePart/" +
        // dict name + "/7.mtdata". Unlike the other part paths, this one starts with a slash.
        return "/trycolor/"+buildSmallPartPath(pp, ColorId, true);
    }

}
