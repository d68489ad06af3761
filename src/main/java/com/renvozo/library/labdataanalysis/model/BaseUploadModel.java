package com.renvozo.library.labdataanalysis.model;

/** What every lab upload says about the app and the device; subclasses add the function's data. */
public class BaseUploadModel {

    private String appID;
    private String appName;
    private String moduleID;
    private String systemVersion;
    private String device;
    private String appLanguage;
    private String appBuildVersion;
    private String appVersion;
    private String userArea;

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getModuleID() {
        return moduleID;
    }

    public void setModuleID(String moduleID) {
        this.moduleID = moduleID;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getAppLanguage() {
        return appLanguage;
    }

    public void setAppLanguage(String appLanguage) {
        this.appLanguage = appLanguage;
    }

    public String getAppBuildVersion() {
        return appBuildVersion;
    }

    public void setAppBuildVersion(String appBuildVersion) {
        this.appBuildVersion = appBuildVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getUserArea() {
        return userArea;
    }

    public void setUserArea(String userArea) {
        this.userArea = userArea;
    }
}
