/*
 * Holds the fields of one feedback submission, which callers fill through setters. fillDeviceInfo
 * collects version, device, equipment, OS and channel values from the running device and the app
 * config. The remaining fields are left to the caller. SuggestApi.submitSuggestion reads each
 * getter to build its request, so every field set here becomes one request parameter.
 */
package com.renvozo.mtmfgj.api;

import android.os.Build;

import com.renvozo.library.util.app.AppVersionUtil;
import com.renvozo.library.util.device.DensityUtil;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.mtmfgj.app.MakeupApplication;

/**
 * 反馈信息 model
 */
public class FeedbackInfo {

  /**
   * softid用来标注app
   */
  private int softId = 2;

  /**
   * 版本号
   */
  private String version;
  /**
   * 设备
   */
  private String device;
  /**
   * 设备型号
   */
  private String equipment;
  /**
   * 操作系统版本
   */
  private String osVersion;
  /**
   * 联系方式
   */
  private String contact;
  /**
   * 渠道标识
   */
  private String channel;
  /**
   * 问题描述
   */
  private String content;
  /**
   * 日志
   */
  private String log;
  /**
   * 图片
   */
  private String image;
  /**
   * 用户标识
   */
  private String uname;
  /**
   * 意见反馈标签ID
   */
  private int labelId;

  public String getLog() {
    return log;
  }

  /**
   * submitSuggestion forwards only the label id 29; any other value, including the default 0, is
   * left out of the request.
   */
  public void setLabelId(int labelId) {
    this.labelId = labelId;
  }

  public void setLog(String log) {
    this.log = log;
  }

  /**
   * There is no setter, so the value comes from the field initializer.
   */
  public int getSoftId() {
    return softId;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public String getVersion() {
    return version;
  }

  public void setDevice(String device) {
    this.device = device;
  }

  public String getDevice() {
    return device;
  }

  public void setEquipment(String equipment) {
    this.equipment = equipment;
  }

  public String getEquipment() {
    return equipment;
  }

  public void setOsVersion(String osVersion) {
    this.osVersion = osVersion;
  }

  public String getOsVersion() {
    return osVersion;
  }

  public void setContact(String contact) {
    this.contact = contact;
  }

  public String getContact() {
    return contact;
  }

  public void setChannel(String channel) {
    this.channel = channel;
  }

  public String getChannel() {
    return channel;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getContent() {
    return content;
  }

  public void setImage(String image) {
    this.image = image;
  }

  public String getImage() {
    return image;
  }

  public void setUname(String uname) {
    this.uname = uname;
  }

  public String getUname() {
    return uname;
  }

  public int getLabelId() {
    return labelId;
  }

  /**
   * 填充反馈信息中的设备信息
   */
  public void fillDeviceInfo() {
    String brand = DensityUtil.getDeviceBrand();
    String model = Build.MODEL;
    String android = brand + "_" + model;
    String SystemVersion = Build.VERSION.RELEASE;
    // Maximum heap the VM allows, converted from bytes to whole megabytes by integer division; for
    // example, 268435456 bytes gives 256.
    long maxMemory = Runtime.getRuntime().maxMemory() / (1024 * 1024);
    // The result has the shape (brand_model,release,widthXheight,maxMB), for example
    // (brand_model,10,1080X2340,256), with width and height read from the application context.
    String equipment =
        "(" + android + "," + SystemVersion + "," + DensityUtil.getScreenWidth(MakeupApplication.getApplication()) + "X" + DensityUtil
            .getScreenHeight(MakeupApplication.getApplication()) + "," + maxMemory + ")";

    // Contact, content, log, image, uname and label id are not set here, so callers must fill them
    // separately, either before or after this call.
    setVersion(AppVersionUtil.getVersionName());
    setDevice(DensityUtil.getDeviceName());
    setEquipment(equipment);
    setOsVersion(DensityUtil.getOsVersion());
    setChannel(AppConfig.getChannelId());
  }
}
