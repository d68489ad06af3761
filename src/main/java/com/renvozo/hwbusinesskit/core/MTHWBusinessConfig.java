/*
 * Holds the kit's ad-business settings, split between process-wide static fields and a few
 * per-instance fields. Callers fill a Builder through chained setters and call build(). build()
 * writes most values into the static fields. Only the channel, the Google-service flag, the
 * AdChoices placement map and the two Firebase default-config ids go into the returned instance.
 * Other code reads the static values through class-level getters such as getAdLayoutId and
 * getPlatformAppKey, which return -1 or null on a miss, so each build replaces the shared state
 * seen by every caller.
 */
package com.renvozo.hwbusinesskit.core;

import android.os.Build;
import android.text.TextUtils;

import com.renvozo.hwbusinesskit.core.statistics.IHwbAnalyticsAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Static members are shared by all callers; instance members hold values only on the object
 * returned from Builder.build(), since a bare new instance has defaults.
 */
public class MTHWBusinessConfig {

  /**
   * Used for both the static language field and the Builder's language, so a language that is
   * never set reads as this value.
   */
  private static final String DEFAULT_LANGUAGE = "en";

  /**
   * 是否仅在 WiFi 下展示广告
   */
  private static boolean mWifiOnly = false;
  /**
   * 日志开关
   */
  private static boolean mIsDebug = false;
  /**
   * 是否请求正式的广告 id
   */
  private static boolean mIsUseFormalAdId = false;
  /**
   * google 广告标识符
   */
  private static String mGaid = "";
  /**
   * 是否启用限制广告跟踪
   */
  private static boolean mIsLimitAdTrackingEnabled = false;
  /**
   * 手机语言
   */
  private static String mLanguage = DEFAULT_LANGUAGE;
  /**
   * 手机所在国家的国家码
   */
  private static String mCountryCode = "";
  /** 自定义广告布局 Id,key为广告位id,value为自定义布局id */
  private static Map<String, Integer> mADLayoutIds;
  /** 不同的广告平台,appKey不一样 */
  private static Map<String, String> mPlatformAppKeys;
  /** 统计事件代理接口 */
  private static IHwbAnalyticsAgent mHwbAnalyticsAgent;
  /**
   * 性别 (f/m)
   */
  private static String mUserGender = "f";
  /**
   * 用户设备类型
   */
  private static int mEquipmentType = 0;

  /** 是否启用热启动 **/
  private static boolean mIsEnableHotStartup = true;

  /** 是否同意欧洲GDPR协议 */
  private static boolean mAgreeGDPRProtocol = false;

  /**
   * Starts null; build() always copies the builder's startupId, so a build without setStartupId
   * resets it to null.
   */
  private static String mStartupId;

  /**
   * 当前项目所属渠道：例如上线在什么市场商店上
   */
  private String mChannel;

  /**
   * GP是否可用。
   * 该值用来判断当前依赖GP的业务功能是否可以使用。
   * 例如是否可以使用GP的广告服务、统计服务、FireBase的远程配置
   * <p>
   * 如果标记GP可用，则该值为true。反之为false
   *
   * @see #isGoogleServiceAvailable()
   */
  private boolean mIsGoogleServiceAvailable = true;

  /**
   * GoogleAdChoices ViewGroup 在原生广告布局中的摆放方位
   */
  private Map<String, Integer> mGoogleAdChoicesPlacementMap;

  /**
   * FireBase平台下默认参数的xml格式文件，使用国际版GP的语言配置
   */
  private int mFirebaseDefaultConfig;

  /**
   * FireBase平台下默认参数的xml格式文件，使用谷歌中文版GP的语言配置
   */
  private int mFirebaseDefaultConfigCn;

  /**
   * Wifi-only, GAID, limit-ad-tracking, equipment type and hot-startup are changed only through
   * their own static setters; build() never touches them, so they keep their values across builds.
   */
  public static boolean isWifiOnly() {
    return mWifiOnly;
  }

  public static void setWifiOnly(boolean wifiOnly) {
    mWifiOnly = wifiOnly;
  }

  public static boolean isDebug() {
    return mIsDebug;
  }

  public static void setIsDebug(boolean isDebug) {
    mIsDebug = isDebug;
  }

  public static boolean isUseFormalAdId() {
    return mIsUseFormalAdId;
  }

  public static void setIsUseFormalAdId(boolean mIsUseFormalAdId) {
    MTHWBusinessConfig.mIsUseFormalAdId = mIsUseFormalAdId;
  }

  public static String getGaid() {
    return mGaid;
  }

  public static void setGaid(String gaid) {
    mGaid = gaid;
  }

  public static boolean isIsLimitAdTrackingEnabled() {
    return mIsLimitAdTrackingEnabled;
  }

  public static void setIsLimitAdTrackingEnabled(boolean mIsLimitAdTrackingEnabled) {
    MTHWBusinessConfig.mIsLimitAdTrackingEnabled = mIsLimitAdTrackingEnabled;
  }

  public static String getLanguage() {
    return mLanguage;
  }

  public static void setLanguage(String language) {
    mLanguage = language;
  }

  public static String getCountryCode() {
    return mCountryCode;
  }

  public static void setCountryCode(String countryCode) {
    mCountryCode = countryCode;
  }

  /**
   * Returns the stored map itself, which is null until a layout map has been set.
   */
  public static Map<String, Integer> getAdLayoutIds() {
    return mADLayoutIds;
  }

  /**
   * Keeps the reference as given; build() passes the builder's own map, so later setAdLayout calls
   * on that builder also change what getAdLayoutId returns.
   */
  public static void setAdLayoutIds(Map<String, Integer> adLayoutId) {
    mADLayoutIds = adLayoutId;
  }

  public static void setPlatformAppKeys(Map<String, String> platformAppKeys) {
    mPlatformAppKeys = platformAppKeys;
  }

  public static String getUserGender() {
    return mUserGender;
  }

  public static void setUserGender(String mUserSex) {
    mUserGender = mUserSex;
  }

  public static int getEquipmentType() {
    return mEquipmentType;
  }

  public static void setEquipmentType(int mEquipmentType) {
    MTHWBusinessConfig.mEquipmentType = mEquipmentType;
  }

  public static boolean isEnableHotStartup() {
    return mIsEnableHotStartup;
  }

  public static void setIsEnableHotStartup(boolean mIsEnableHotStartup) {
    MTHWBusinessConfig.mIsEnableHotStartup = mIsEnableHotStartup;
  }

  public static boolean isAgreeGDPRProtocol() {
    return mAgreeGDPRProtocol;
  }

  public static void setAgreeGDPRProtocol(boolean mAgreeGDPRProtocol) {
    MTHWBusinessConfig.mAgreeGDPRProtocol = mAgreeGDPRProtocol;
  }

  public static String getStartupId() {
    return mStartupId;
  }

  public static void setStartupId(String startupId) {
    mStartupId = startupId;
  }

  public static IHwbAnalyticsAgent getHwbAnalyticsAgent() {
    return mHwbAnalyticsAgent;
  }

  public static void setHwbAnalyticsAgent(IHwbAnalyticsAgent hwbAnalyticsAgent) {
    mHwbAnalyticsAgent = hwbAnalyticsAgent;
  }

  /**
   * 根据广告位id获取对应的广告布局资源
   *
   * @param adPlaceId 广告位id
   * @return 广告布局资源
   */
  public static int getAdLayoutId(String adPlaceId) {
    // Each guard short-circuits before the lookup: an empty id, no map, an empty map or an unknown
    // key all give -1; e.g. with {"home": 42}, "home" returns 42 and "feed" returns -1.
    if (!TextUtils.isEmpty(adPlaceId) &&
        mADLayoutIds != null && !mADLayoutIds.isEmpty() && mADLayoutIds.containsKey(adPlaceId)) {
      return mADLayoutIds.get(adPlaceId);
    }
    return -1;
  }

  /**
   * 获取对应广告平台下的 appKey
   *
   * @param platformName 广告平台名称，如 admob
   * @return appKey or null
   */
  public static String getPlatformAppKey(String platformName) {
    // Same guard chain as getAdLayoutId but with null as the miss value; e.g. with {"admob":
    // "k1"}, "admob" returns "k1", while "" or "other" return null.
    if (!TextUtils.isEmpty(platformName) &&
        mPlatformAppKeys != null && !mPlatformAppKeys.isEmpty() && mPlatformAppKeys
        .containsKey(platformName)) {
      return mPlatformAppKeys.get(platformName);
    }
    return null;
  }

  /**
   * 获取所有平台key
   */
  public static Map<String, String> getPlatformAppKeys() {
    // Null when no build() received keys and setPlatformAppKeys was never called.
    return mPlatformAppKeys;
  }

  /**
   * Read this from the object returned by build(); it is not shared through static state.
   */
  public String getChannel() {
    return mChannel;
  }

  public void setChannel(String channel) {
    mChannel = channel;
  }

  public Map<String, Integer> getGoogleAdChoicesPlacementMap() {
    return mGoogleAdChoicesPlacementMap;
  }

  public void setGoogleAdChoicesPlacementMap(Map<String, Integer> googleAdChoicesPlacementMap) {
    this.mGoogleAdChoicesPlacementMap = googleAdChoicesPlacementMap;
  }

  public int getFirebaseDefaultConfig() {
    return mFirebaseDefaultConfig;
  }

  public void setFirebaseDefaultConfig(int mFirebaseDefaultConfig) {
    this.mFirebaseDefaultConfig = mFirebaseDefaultConfig;
  }

  public int getFirebaseDefaultConfigCn() {
    return mFirebaseDefaultConfigCn;
  }

  public void setFirebaseDefaultConfigCn(int mFirebaseDefaultConfigCn) {
    this.mFirebaseDefaultConfigCn = mFirebaseDefaultConfigCn;
  }

  /**
   * 判断GP是否可用。
   *
   * @see #mIsGoogleServiceAvailable
   */
  public boolean isGoogleServiceAvailable() {
    // True on a bare instance; through the builder, only isCheckGoogleServiceAvailable(true) can
    // make it false.
    return mIsGoogleServiceAvailable;
  }

  public void setIsGoogleServiceAvailable(boolean isGoogleServiceAvailable) {
    this.mIsGoogleServiceAvailable = isGoogleServiceAvailable;
  }

  /**
   * Each setter stores a value and returns this for chaining; nothing reaches MTHWBusinessConfig
   * until build(), and any field never set carries its default into build(), overwriting earlier
   * static values.
   */
  public static class Builder {

    /**
     * 日志开关
     */
    private boolean isDebug = false;
    /**
     * 是否请求正式的广告 id
     */
    private boolean isUseFormalAdId = false;

    /**
     * These defaults match the static field defaults, so a builder with no setters called restores
     * the initial static language, country code and gender.
     */
    private String language = DEFAULT_LANGUAGE;

    private String countryCode = "";

    private String userGender = "f";

    private String channel;

    /**
     * 标记GP是否可用；开启检测时，OPPO 机型会被标记为不可用。
     *
     * @see #isCheckGoogleServiceAvailable(boolean)
     */
    private boolean isGoogleServiceAvailable = true;

    /**
     * GoogleAdChoices 在原生广告布局中的摆放方位，一般每个广告位都对应一个值
     */
    private Map<String, Integer> googleAdChoicesPlacementMap;

    /**
     * FireBase平台下默认参数的xml格式文件，使用国际版GP的语言配置
     *
     * @see #firebaseDefaultConfigCn FireBase平台下默认参数的xml格式文件，使用谷歌中文版GP的语言配置
     */
    private int firebaseDefaultConfig;

    /**
     * FireBase平台下默认参数的xml格式文件，使用谷歌中文版GP的语言配置
     *
     * @see #firebaseDefaultConfig FireBase平台下默认参数的xml格式文件，使用国际版GP的语言配置
     */
    private int firebaseDefaultConfigCn;

    /** 广告布局 */
    private Map<String, Integer> adLayoutIds;

    /** 不同的广告平台,appKey不一样 */
    private Map<String, String> platformAppKeys;

    /**
     * Stays null unless setHwbAnalyticsAgent is called, and build() copies it unconditionally,
     * clearing any agent set earlier.
     */
    private IHwbAnalyticsAgent analyticsAgent;

    /** 是否同意GDPR协议 */
    private boolean agreeGDPRProtocol;

    private String startupId;

    public Builder isDebug(boolean isDebug) {
      this.isDebug = isDebug;
      return this;
    }

    public Builder isUseFormalAdId(boolean isUseFormalAdId) {
      this.isUseFormalAdId = isUseFormalAdId;
      return this;
    }

    public Builder setLanguage(String language) {
      this.language = language;
      return this;
    }

    public Builder setLocationCountryCode(String countryCode) {
      this.countryCode = countryCode;
      return this;
    }

    public Builder setUserGender(String userSex) {
      this.userGender = userSex;
      return this;
    }

    /**
     * Build the configuration.
     */
    public MTHWBusinessConfig build() {
      // Class-wide setters below change state every caller sees, while the config.set calls fill
      // only this new object, which the caller must keep to read those values.
      MTHWBusinessConfig config = new MTHWBusinessConfig();
      MTHWBusinessConfig.setIsDebug(this.isDebug);
      MTHWBusinessConfig.setIsUseFormalAdId(this.isUseFormalAdId);
      MTHWBusinessConfig.setLanguage(this.language);
      MTHWBusinessConfig.setCountryCode(this.countryCode);
      MTHWBusinessConfig.setUserGender(this.userGender);
      config.setFirebaseDefaultConfig(this.firebaseDefaultConfig);
      config.setFirebaseDefaultConfigCn(this.firebaseDefaultConfigCn);
      config.setChannel(this.channel);
      config.setGoogleAdChoicesPlacementMap(this.googleAdChoicesPlacementMap);
      config.setIsGoogleServiceAvailable(isGoogleServiceAvailable);
      // The builder's maps are handed over by reference, not copied, so the builder and the static
      // config share them afterwards.
      MTHWBusinessConfig.setAdLayoutIds(this.adLayoutIds);
      MTHWBusinessConfig.setPlatformAppKeys(this.platformAppKeys);
      MTHWBusinessConfig.setHwbAnalyticsAgent(this.analyticsAgent);
      MTHWBusinessConfig.setAgreeGDPRProtocol(agreeGDPRProtocol);
      MTHWBusinessConfig.setStartupId(startupId);
      return config;
    }

    /**
     * 根据机型判断GP是否可用
     *
     * @param isCheckGoogleServiceAvailable 是否需要检测手机上的GP是否可用
     */
    public Builder isCheckGoogleServiceAvailable(boolean isCheckGoogleServiceAvailable) {
      if (isCheckGoogleServiceAvailable) {
        // Java string concatenation turns a null MODEL or PRODUCT into the text "null", so temp
        // can be empty only when both are empty strings.
        String temp = android.os.Build.MODEL + android.os.Build.PRODUCT;
        if (!TextUtils.isEmpty(temp)) {
          /**
           * 判断是否是OPPO手机，如果是的话，我们该字段设置为false
           */
          this.isGoogleServiceAvailable = !(temp.toLowerCase().contains("oppo"));
        }
      }
      // Passing false skips detection and leaves the flag at its current value, which is true
      // unless an earlier check changed it.
      return this;
    }

    /**
     * setGoogleAdChoicesPlacement by placement.
     * <p>
     * google ad choices(Q 图标)在原生广告中的摆放方位
     */
    public Builder setGoogleAdChoicesPlacement(Map<String, Integer> placement) {
      this.googleAdChoicesPlacementMap = placement;
      return this;
    }

    /**
     * 当前应用渠道：上线在哪个应用商店上
     */
    public Builder setChannel(String channel) {
      this.channel = channel;
      return this;
    }

    /**
     * 使用 GP 配置的 xml 文件
     * {@link #setFirebaseDefaultConfigCn(int)}
     */
    public Builder setFirebaseDefaultConfig(int firebaseDefaultConfig) {
      this.firebaseDefaultConfig = firebaseDefaultConfig;
      return this;
    }

    /**
     * 使用 谷歌中文版 GP配置的 xml 文件
     * {@link #setFirebaseDefaultConfig(int)}
     */
    public Builder setFirebaseDefaultConfigCn(int firebaseDefaultConfigCn) {
      this.firebaseDefaultConfigCn = firebaseDefaultConfigCn;
      return this;
    }

    /**
     * 设置广告布局
     * @param adPlaceId 广告位Id
     * @param adLayoutId 广告布局id,自定义广告布局
     */
    public Builder setAdLayout(String adPlaceId, int adLayoutId) {
      // An empty place id is ignored; the map is created on first use, and a repeated id keeps
      // only the last layout passed.
      if (TextUtils.isEmpty(adPlaceId)) {
        return this;
      }
      if (adLayoutIds == null) {
        adLayoutIds = new HashMap<>();
      }
      this.adLayoutIds.put(adPlaceId, adLayoutId);
      return this;
    }

    /**
     * 批量添加广告布局
     */
    public Builder setAdLayout(Map<String, Integer> adLayoutIds) {
      // Null or empty input is ignored; otherwise the entries merge into those from earlier calls,
      // and on a shared key the incoming value wins.
      if (adLayoutIds == null || adLayoutIds.isEmpty()) {
        return this;
      }
      if (this.adLayoutIds == null) {
        this.adLayoutIds = new HashMap<>();
      }
      this.adLayoutIds.putAll(adLayoutIds);
      return this;
    }

    /**
     * 添加广告平台appKey
     * @param platformName 平台名称
     * @param appKey appKey
     */
    public Builder setPlatformAppKey(String platformName, String appKey) {
      // The pair is dropped unless both the name and the key are non-empty, so this overload never
      // stores an empty name or key.
      if (TextUtils.isEmpty(platformName) || TextUtils.isEmpty(appKey)) {
        return this;
      }
      if (platformAppKeys == null) {
        platformAppKeys = new HashMap<>();
      }
      this.platformAppKeys.put(platformName, appKey);
      return this;
    }

    /**
     * Unlike the single-pair overload, entries are merged with putAll without checking for empty
     * names or keys.
     */
    public Builder setPlatformAppKey(Map<String, String> appKeys) {
      if (appKeys == null || appKeys.isEmpty()) {
        return this;
      }
      if (platformAppKeys == null) {
        platformAppKeys = new HashMap<>();
      }
      this.platformAppKeys.putAll(appKeys);
      return this;
    }

    public Builder setHwbAnalyticsAgent(IHwbAnalyticsAgent analyticsAgent) {
      this.analyticsAgent = analyticsAgent;
      return this;
    }

    /**
     * The field has no explicit initializer and a Java boolean starts false, so build() records no
     * GDPR consent unless this is called.
     */
    public Builder setAgreeGDPRProtocol(boolean agreeGDPRProtocol) {
      this.agreeGDPRProtocol = agreeGDPRProtocol;
      return this;
    }

    public Builder setStartupId(String startupId) {
      this.startupId = startupId;
      return this;
    }
  }
}
