/*
 * Keeps one process-wide client configuration, created lazily with double-checked locking.
 * getInstance also refreshes several fields from AccountSdk, DeviceUtils, SdkConfigHelper,
 * OperatorAgreementHelper and ThirdLoginHelper on every call, not just on first creation. The
 * Boolean fields are nullable, and each getter replaces null with a fixed default; some defaults
 * are true and some are false. Because of this refresh, the fields written by getInstance
 * overwrite whatever a setter stored earlier, so callers should read them from a fresh getInstance
 * call.
 */
package com.renvozo.library.account.bean;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.operator.OperatorAgreementHelper;
import com.renvozo.library.account.util.DeviceUtils;
import com.renvozo.library.account.util.SdkConfigHelper;
import com.renvozo.library.account.util.login.ThirdLoginHelper;
import com.renvozo.library.application.BaseApplication;

/**
 * 客户端配置
 *
 */
@SuppressWarnings("WeakerAccess")
public class AccountSdkClientConfigs extends AccountSdkBaseBean {

    /**
     * Nullable wrappers: null means not configured, and the matching getter then supplies its own
     * default.
     */
    private Boolean abroad;
    private Boolean abroad_enable_phone;
    private Boolean enable_account_switch;//切换账号功能开关
    private Boolean enable_android_material_design;
    private Boolean enable_email;
    private Boolean enable_send_confirm;
    private Boolean enable_multi_idc;//是否接在多机房
    private Boolean is_eu;
    private Boolean allow_collection;
    private Boolean only_china_phone_number;//只需要中国区的手机号开关
    private Boolean binding_phone_allow_assoc;//绑定手机号时，允许用户选中同步到其他产品
    private String account_identity_auth_method;//智能风控使用哪种登录方式
    private Boolean enable_identity_auth;//人机识别开关
    private Boolean enable_preload;//预加载开关
    private String name;
    private String en_name;
    private Boolean enable_voice_verify_code;//语音验证码开关
    private Boolean use_sdk_profile;//头像名称是否在SDK内使用
    private Boolean hide_logout_button;//是否隐藏登出按钮
    private Boolean show_account_cancellation;//是否展示账号注销
    private JsonArray third_party_accounts;//是否展示第三方登录以及排序
    /**
     * Starts as "default" and setTheme keeps it non-empty, so getTheme returns a non-null value.
     */
    private String theme = "default";//主题
    private AccountSdkAgreementBean agreement;//用户协议
    private AccountSdkClientTitleBarConfig title_bar;//标题

    /**
     * Private so that instances can only be obtained through getInstance.
     */
    private AccountSdkClientConfigs() {

    }

    /**
     * volatile is required by the double-checked locking below, so another thread never sees a
     * partly constructed instance through this field.
     */
    private static volatile AccountSdkClientConfigs instance = null;

    public static AccountSdkClientConfigs getInstance() {
        // The unlocked check avoids taking the class lock on every call; the second check inside
        // the lock stops two racing threads from each creating an instance.
        if (instance == null) {
            synchronized (AccountSdkClientConfigs.class) {
                if (instance == null) {
                    instance = new AccountSdkClientConfigs();
                }
            }
        }
        // From here on, the refresh runs outside the lock on every call. Collection is allowed
        // from the write-log flag when logged in, otherwise from the debug flag.
        boolean AllowCollection = AccountSdk.isLoggedIn() ? AccountSdk.isWriteLogFlag() : AccountSdk.isDebugFlag();
        instance.setIs_eu(DeviceUtils.isOverseas());
        // abroad and binding_phone_allow_assoc are both set from AccountSdk.isWriteLogEnabled(),
        // so they always hold the same value after this call.
        instance.setAbroad(AccountSdk.isWriteLogEnabled());
        instance.setEnable_multi_idc(AccountSdk.isLoginFlagSet());
        instance.setEnable_android_material_design(SdkConfigHelper.isRegisterEntryEnabled());
        instance.setBinding_phone_allow_assoc(AccountSdk.isWriteLogEnabled());
        instance.setAllow_collection(AllowCollection);

        // The agreement is replaced only when a source bean with a default agreement exists;
        // otherwise the value from an earlier call stays in place.
        AccountSdkAgreementBean agreementBean = OperatorAgreementHelper.getAgreementBean();
        if (agreementBean != null && agreementBean.getDefaultAgreement() != null) {
            // Builds a flattened copy of the default page: text is resolved through the
            // application context, URL and delimiter are already normalised to "", and textId
            // stays 0 because the text is already resolved. No quick-login override is copied, so
            // the copy's quick-login lookups fall back to this default.
            AccountSdkAgreementBean.Agreement defaultAgreement = new AccountSdkAgreementBean.Agreement();
            defaultAgreement.setColor(agreementBean.getAgreementColor(AccountSdkAgreementBean.PAGE_DEFAULT_LOGIN));
            defaultAgreement.setText(agreementBean.getAgreementText(BaseApplication.getApplication(), AccountSdkAgreementBean.PAGE_DEFAULT_LOGIN));
            defaultAgreement.setUrl(agreementBean.getAgreementUrl(AccountSdkAgreementBean.PAGE_DEFAULT_LOGIN));
            defaultAgreement.setDelimiter(agreementBean.getAgreementDelimiter(AccountSdkAgreementBean.PAGE_DEFAULT_LOGIN));
            instance.agreement = new AccountSdkAgreementBean(defaultAgreement);
        }

        // Passes 0 to ThirdLoginHelper when write-log is enabled and 1 otherwise.
        JsonArray jsonArray = ThirdLoginHelper.getThirdForWeb(AccountSdk.isWriteLogEnabled() ? 0 : 1);
        instance.setThird_party_accounts(jsonArray);
        return instance;
    }

    /**
     * Flag getters return false when the field is unset, except for abroad_enable_phone,
     * enable_email, enable_identity_auth, enable_send_confirm, enable_voice_verify_code and
     * use_sdk_profile, which default to true.
     */
    public Boolean getAbroad() {
        return abroad != null ? abroad : false;
    }

    public Boolean getAbroad_enable_phone() {
        return abroad_enable_phone != null ? abroad_enable_phone : true;
    }

    /**
     * String, agreement, JsonArray and title-bar getters apply no default and may return null.
     */
    public String getAccount_identity_auth_method() {
        return account_identity_auth_method;
    }

    /**
     * Null until a getInstance call finds an agreement source with a default agreement.
     */
    public AccountSdkAgreementBean getAgreement() {
        return agreement;
    }

    public Boolean getAllow_collection() {
        return allow_collection != null ? allow_collection : false;
    }

    public Boolean getBinding_phone_allow_assoc() {
        return binding_phone_allow_assoc != null ? binding_phone_allow_assoc : false;
    }

    public String getEn_name() {
        return en_name;
    }

    public Boolean getEnable_account_switch() {
        return enable_account_switch != null ? enable_account_switch : false;
    }

    public Boolean getEnable_android_material_design() {
        return enable_android_material_design != null ? enable_android_material_design : false;
    }

    public Boolean getEnable_email() {
        return enable_email != null ? enable_email : true;
    }

    public Boolean getEnable_identity_auth() {
        return enable_identity_auth != null ? enable_identity_auth : true;
    }

    public Boolean getEnable_multi_idc() {
        return enable_multi_idc != null ? enable_multi_idc : false;
    }

    public Boolean getEnable_preload() {
        return enable_preload != null ? enable_preload : false;
    }

    public Boolean getEnable_send_confirm() {
        return enable_send_confirm != null ? enable_send_confirm : true;
    }

    public Boolean getEnable_voice_verify_code() {
        return enable_voice_verify_code != null ? enable_voice_verify_code : true;
    }

    public Boolean getHide_logout_button() {
        return hide_logout_button != null ? hide_logout_button : false;
    }

    public Boolean getIs_eu() {
        return is_eu != null ? is_eu : false;
    }

    public String getName() {
        return name;
    }

    public Boolean getOnly_china_phone_number() {
        return only_china_phone_number != null ? only_china_phone_number : false;
    }

    public Boolean getShow_account_cancellation() {
        return show_account_cancellation != null ? show_account_cancellation:false;
    }

    public String getTheme() {
        return theme;
    }

    public JsonArray getThird_party_accounts() {
        return third_party_accounts;
    }

    public AccountSdkClientTitleBarConfig getTitle_bar() {
        return title_bar;
    }

    public Boolean getUse_sdk_profile() {
        return use_sdk_profile != null ? use_sdk_profile : true;
    }

    public void setAbroad(Boolean abroad) {
        this.abroad = abroad;
    }

    public void setAbroad_enable_phone(Boolean abroad_enable_phone) {
        this.abroad_enable_phone = abroad_enable_phone;
    }

    public void setAccount_identity_auth_method(String account_identity_auth_method) {
        this.account_identity_auth_method = account_identity_auth_method;
    }

    public void setAllow_collection(Boolean allow_collection) {
        this.allow_collection = allow_collection;
    }

    public void setBinding_phone_allow_assoc(Boolean binding_phone_allow_assoc) {
        this.binding_phone_allow_assoc = binding_phone_allow_assoc;
    }

    public void setEn_name(String en_name) {
        this.en_name = en_name;
    }

    public void setEnable_account_switch(Boolean enable_account_switch) {
        this.enable_account_switch = enable_account_switch;
    }

    public void setEnable_android_material_design(Boolean enable_android_material_design) {
        this.enable_android_material_design = enable_android_material_design;
    }

    public void setEnable_email(Boolean enable_email) {
        this.enable_email = enable_email;
    }

    public void setEnable_identity_auth(Boolean enable_identity_auth) {
        this.enable_identity_auth = enable_identity_auth;
    }

    public void setEnable_multi_idc(Boolean enable_multi_idc) {
        this.enable_multi_idc = enable_multi_idc;
    }

    public void setEnable_preload(Boolean enable_preload) {
        this.enable_preload = enable_preload;
    }

    public void setEnable_send_confirm(Boolean enable_send_confirm) {
        this.enable_send_confirm = enable_send_confirm;
    }

    public void setEnable_voice_verify_code(Boolean enable_voice_verify_code) {
        this.enable_voice_verify_code = enable_voice_verify_code;
    }

    public void setHide_logout_button(Boolean hide_logout_button) {
        this.hide_logout_button = hide_logout_button;
    }

    public void setIs_eu(Boolean is_eu) {
        this.is_eu = is_eu;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnly_china_phone_number(Boolean only_china_phone_number) {
        this.only_china_phone_number = only_china_phone_number;
    }

    public void setShow_account_cancellation(Boolean show_account_cancellation) {
        this.show_account_cancellation = show_account_cancellation;
    }

    /**
     * Null or empty input falls back to "default"; for example, setTheme("") stores "default".
     */
    public void setTheme(@Nullable String theme) {
        this.theme = TextUtils.isEmpty(theme) ? "default" : theme;
    }

    public void setThird_party_accounts(JsonArray third_party_accounts) {
        this.third_party_accounts = third_party_accounts;
    }

    public void setTitle_bar(AccountSdkClientTitleBarConfig title_bar) {
        this.title_bar = title_bar;
    }

    public void setUse_sdk_profile(Boolean use_sdk_profile) {
        this.use_sdk_profile = use_sdk_profile;
    }
}
