/*
 * Exposes the account SDK's public entry points as static methods, most of them thin calls into
 * AccountSdk, TokenStore and the web view activity. Login, SMS login, password change, phone
 * binding and the age check all open the same web view activity with a client id, an optional code
 * and a page path. Token getters read the stored account for the host client id and fall back to
 * an empty string or 0 when it holds no access token. loadPlatformAuth hands third-party tokens to
 * a running web page, and saveUserMessage writes user fields into the login info and history
 * caches.
 */
package com.renvozo.library.account.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.bean.AccountSdkBaseBean;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.bean.AccountSdkLoginDataBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.bean.AccountSdkUserExBean;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.login.operator.CmccConfig;
import com.renvozo.library.account.login.operator.CtccConfig;
import com.renvozo.library.account.login.operator.OperatorLoginLauncher;
import com.renvozo.library.account.protocol.AccountSdkJsFunLoginAuth;
import com.renvozo.library.account.util.AccountLanauageUtil;
import com.renvozo.library.account.util.TokenStore;
import com.renvozo.library.account.util.AccountSdkInitHelper;
import com.renvozo.library.account.util.AccountSdkListener;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkLoginResultUtil;
import com.renvozo.library.account.util.UserInfoCache;
import com.renvozo.library.account.util.AccountSdkUserHistoryUtil;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.MTCommandWebH5Utils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * You can access the user information, callback functions to help you develop user-related interface
 *
 * For example, you can start the login interface, get user information, and so on.
 */
public class MTAccount {

    /**
     *  配置客户端一些信息
     * @param environment   运行环境
     * @param international 是否为国际版
     */
    public static void configure(int environment,boolean international){
        // Both values are handed to AccountSdk as given; nothing here checks the environment
        // number.
        AccountSdk.setLoginType(environment);
        AccountSdk.setInternational(international);
    }

    /**
     * Passes the data through the static field OperatorLoginLauncher.loginData, set just before
     * launch, so a later call replaces an earlier call's data.
     */
    public static void loginWithData(Activity activity,AccountSdkLoginDataBean accountSdkLoginDataBean) {
        OperatorLoginLauncher.loginData = accountSdkLoginDataBean;
        OperatorLoginLauncher.launch(activity);
    }

    public static void init(Context context){
        AccountSdkInitHelper.init(context);
    }

    /**
     * Runs the same initialization as init(Context), then registers clientId with a null second
     * credential.
     */
    public static void init(Context context, String clientId){
        AccountSdkInitHelper.init(context);
        AccountSdk.setCredentials(clientId, null);
    }

    /**
     * 获取用户的AccessToken
     *
     * @return The access token for the logged in user.
     */
    public static String getAccessToken() {
        return AccountSdk.getAccessToken();
    }

    /**
     * 检查是否用户已经登陆
     * Return true if the user is currently logged in.
     *
     * @return True if the user is logged in.
     */
    public static boolean isLoggedIn() {
        return AccountSdk.isLoggedIn();
    }

    /**
     * 启动登陆界面
     * @param activity 任一Activity,用于打开默认的登陆界面
     */
    public static void startLogin(Activity activity) {
        // A null code makes startWebLogin open the plain login page rather than the dispatch page.
        startWebLogin(activity, AccountSdk.getClientIdForHost(), null);
    }

    /**
     * The argument order differs from the activity method: code comes second here but is passed
     * last there, after entranceLink.
     */
    private static void openWebPage(Activity activity, String clientId, String code, String entranceLink) {
        AccountSdkWebViewActivity.startWebViewWithClientPage(activity,clientId,entranceLink,code);
    }

    /**
     *使用短信验证码登陆，请使用此接口
     */
    public static void startSmsLogin(Activity activity) {
        // Unlike the dispatch pages, this path has no leading slash, the same as the plain login
        // path in startWebLogin.
        openWebPage(activity, AccountSdk.getClientIdForHost(), null,"index.html#!/login/sms");
    }

    /**
     * 启动登陆界面
     * @param activity 任一Activity,用于打开默认的登陆界面
     */
    public static void startLoginWithCode(Activity activity,String code) {
        // A non-empty code opens the dispatch page with action=login and passes the code along; an
        // empty or null code falls back to the plain login page.
        startWebLogin(activity, AccountSdk.getClientIdForHost(),code);
    }

    /**
     * 注册自己的回调函数,帮助登陆
     */
    public static void setActivityCallback(ActivityResultCallback callback){
        AccountSdk.setLoginCallback(callback);
    }

    /**
     * 注册自己的回调方法，接收登陆结果
     */
    public static void setResultCallback(LoginResultCallback callback){
        // Unlike the other callback setters, this one stores the callback in
        // AccountSdkLoginResultUtil rather than in AccountSdk.
        AccountSdkLoginResultUtil.setCallback(callback);
    }

    /**
     * 注册自己的回调方法，用来判定登陆状态
     */
    public static void setStateCallback(LoginStateCallback callback) {
        AccountSdk.setAuthCallback(callback);
    }

    /**
     * 注册自己的界面回调方法
     */
    public static void setViewCallback(ActivityViewCallback callback) {
        AccountSdk.setViewCallback(callback);
    }

    /**
     * 启动修改密码的主页
     */
    public static void startChangePassword(Activity activity) {
        // Same as changePassword with a null mobile token.
        changePassword(activity, null);
    }

    /**
     * Opens the dispatch page with action=modify_password; mobileToken travels in the code
     * argument of openWebPage.
     */
    public static void changePassword(Activity activity,String mobileToken) {
        String queryToken = "/index.html#!/client/dispatch?action=modify_password";
        openWebPage(activity, AccountSdk.getClientIdForHost(),mobileToken,queryToken);
    }

    /**
     * 注销函数,清除登录信息
     */
    public static void logout() {
        // Delegates entirely to AccountSdk.clearLoginData; nothing in this class resets the
        // registered callbacks.
        AccountSdk.clearLoginData();
    }

    /**
     * Same dispatch page as changePassword but with action=bind_phone, again passing the token as
     * the code.
     */
    public static void bindPhone(Activity activity,String mobileToken) {
        String queryToken = "/index.html#!/client/dispatch?action=bind_phone";
        openWebPage(activity, AccountSdk.getClientIdForHost(),mobileToken,queryToken);
    }

    /**
     * 同{@link #readRefreshToken()}
     */
    public static String getRefreshToken2() {
        // Returns exactly what readRefreshToken returns, including the empty string when no access
        // token is stored.
        return readRefreshToken();
    }

    /**
     * webUrl is appended to the local index page, so it carries its own "#" page part; no code is sent.
     */
    public static void openWebUrl(Activity activity, String webUrl) {
        // Skips openWebPage and calls the activity directly, with null as the third argument and
        // webUrl as the fourth, which is the position openWebPage fills with its code.
        AccountSdkWebViewActivity.startWebViewWithClientPage(activity,AccountSdk.getClientIdForHost(), null, webUrl);
    }

    /**
     * 获取本地保存的refresh_token的过期时间
     */
    public static long getRefreshExpiresAt() {
        // Delegates to readRefreshExpiresAt, so it returns 0 when no access token is stored.
        return readRefreshExpiresAt();
    }

    /**
     * 获取用户getId_ex的信息
     */
    public static String getIdEx() {
        // Each token getter below loads the account for the host client id and checks
        // hasAccessToken before reading a field. getIdEx returns an empty string when that check
        // fails.
        AccountSdkLoginConnectBean accountSdkLoginConnectBean = TokenStore.loadAccount(AccountSdk.getClientIdForHost());
        String id_ex = "";
        if(TokenStore.hasAccessToken(accountSdkLoginConnectBean)){
            id_ex = accountSdkLoginConnectBean.getId_ex();
        }
        return id_ex;
    }

    /**
     * 获取以前保存在本地access_token的超时时间
     */
    public static long getExpiresAt() {
        AccountSdkLoginConnectBean accountSdkLoginConnectBean = TokenStore.loadAccount(AccountSdk.getClientIdForHost());
        long expireTime = 0;
        if(TokenStore.hasAccessToken(accountSdkLoginConnectBean)){
            // Returns 0 when no account with an access token is stored.
            expireTime = accountSdkLoginConnectBean.getExpires_at();
        }
        return expireTime;
    }

    /**
     * 获取本地保存的refresh_token的过期时间
     */
    public static long readRefreshExpiresAt() {
        AccountSdkLoginConnectBean accountSdkLoginConnectBean = TokenStore.loadAccount(AccountSdk.getClientIdForHost());
        long refreshExpireTime = 0;
        // The refresh expiry is gated on the access token check, not on a refresh token being
        // present.
        if(TokenStore.hasAccessToken(accountSdkLoginConnectBean)){
            refreshExpireTime = accountSdkLoginConnectBean.getRefresh_expires_at();
        }
        return refreshExpireTime;
    }

    /**
     * 获取本地保存的refresh_token
     */
    public static String readRefreshToken() {
        AccountSdkLoginConnectBean accountSdkLoginConnectBean = TokenStore.loadAccount(AccountSdk.getClientIdForHost());
        String refreshToken= "";
        if(TokenStore.hasAccessToken(accountSdkLoginConnectBean)){
            // Same gate as above; without a stored access token, the fallback is an empty string.
            refreshToken = accountSdkLoginConnectBean.getRefresh_token();
        }
        return refreshToken;
    }

    /**
     * 返回本地保存的客户端id
     */
    public static String getAppKey() {
        // The app key is the same host client id used by every page and token lookup in this
        // class.
        return AccountSdk.getClientIdForHost();
    }

    /**
     * 注册自己的回调函数,帮助登陆
     */
    public static void setSdkListener(AccountSdkListener callback){
        // Registers with the login handler slot of AccountSdk, which is separate from the callback
        // set by setActivityCallback.
        AccountSdk.setLoginHandler(callback);
    }

    /**
     * 是否打开日志 true 打开log
     */
    public static void setDebug(boolean debug) {
        // setDebug and setLogEnabled set two separate switches in AccountSdk: debug output and log
        // writing.
        AccountSdk.setDebugEnabled(debug);
    }

    public static void setLogEnabled(boolean enabled) {
        AccountSdk.setWriteLogEnabled(enabled);
    }

    /**
     * 启动13岁的验证页面
     */
    public static void startAge13Verify(Activity activity) {
        // Same dispatch page as the others, with action=age_13 and no code.
        String queryToken = "/index.html#!/client/dispatch?action=age_13";
        openWebPage(activity, AccountSdk.getClientIdForHost(),null,queryToken);
    }


    public static void startWebLogin(Activity activity, String clientId, String code) {
        // Example: code "abc" opens "/index.html#!/client/dispatch?action=login" with code "abc",
        // while code "" or null opens "index.html#!/login" with that empty code.
        openWebPage(activity, clientId, code, TextUtils.isEmpty(code)?"index.html#!/login":"/index.html#!/client/dispatch?action=login");
    }

    public static void startBindPhone(Activity activity) {
        bindPhone(activity,null);
    }

    public static void loginWithPlatformToken(Activity activity,PlatformToken token,AccountSdkPlatform platform) {
        AccountSdk.loginWithPlatform(activity,token,platform);
    }

    /**
     * Carries a third-party platform's tokens. Each field starts as an empty string rather than
     * null, and expiresIn is kept as text.
     */
    public static class PlatformToken extends AccountSdkBaseBean {
        private String accessToken = "";
        private String refreshToken = "";
        private String expiresIn = "";

        public String getAccessToken() {
            return accessToken;
        }

        public String getExpiresIn() {
            return expiresIn;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public void setExpiresIn(String expiresIn) {
            this.expiresIn = expiresIn;
        }

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }
    }

    /**
     * Does nothing unless activity, webView and token are all non-null. The token and the platform
     * value become auth parameters, which are then built into a callback URL against the local
     * MTAccountWebUI index page.
     */
    public static void loadPlatformAuth(Activity activity, CommonWebView webView, PlatformToken token, AccountSdkPlatform platform, int platformLoginFrom) {
        if ((activity != null) && (webView != null) && (token != null)) {
            String currentJsUrl = AccountSdkJsFunLoginAuth.buildAuthParams(platformLoginFrom, token.getAccessToken(), token.getRefreshToken(), token.getExpiresIn(), platform.getValue());
            String httpUrl = AccountSdkJsFunLoginAuth.buildLoginCallbackUrl(currentJsUrl,
                    platformLoginFrom,
                        MTCommandWebH5Utils.getAbsoluteIndexPath("MTAccountWebUI", "index.html"),
                        activity);
            if(platformLoginFrom == 0){
                if ((!URLUtil.isFileUrl(httpUrl)) && (!URLUtil.isHttpsUrl(httpUrl)) && (!URLUtil.isHttpUrl(httpUrl))) {
                    httpUrl = "file://" + httpUrl;
                }
            }
            AccountSdkLog.debug(httpUrl);
            // A string starting with "javascript" is loaded as is; any other string is parsed as a
            // URL, and only its fragment is applied.
            if ((!TextUtils.isEmpty(httpUrl)) && (httpUrl.startsWith("javascript"))) {
                webView.loadUrl(httpUrl);
            } else {
                try {
                    // java.net.URL rejects a string with no scheme, so such a string ends in the
                    // catch below with nothing loaded.
                    URL url = new URL(httpUrl);
                    String hash = url.getRef();
                    String hashScript = String.format("location.hash='%s'", hash == null ? "" : hash);
                    AccountSdkLog.debug("execute hash jump: " + hashScript);
                    // evaluateJavascript exists only from API 19, so the system WebView core below
                    // that level uses executeJavascript instead.
                    if ((webView.isSystemCore()) && (Build.VERSION.SDK_INT < 19)) {
                        webView.executeJavascript(hashScript);
                    } else {
                        webView.evaluateJavascript(hashScript, null);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A null message is ignored. Only non-empty fields are copied into the two beans, so an empty
     * field leaves that bean value unset rather than writing an empty string.
     */
    public static void saveUserMessage(UserMessage userMessage) {
        if(userMessage != null){

            AccountSdkUserHistoryBean originUserBean = new AccountSdkUserHistoryBean();
            if(!TextUtils.isEmpty(userMessage.getUid()))
                originUserBean.setUid(userMessage.getUid());
            if(!TextUtils.isEmpty(userMessage.getAvatar()))
                originUserBean.setAvatar(userMessage.getAvatar());
            if(!TextUtils.isEmpty(userMessage.getScreen_name()))
                originUserBean.setScreen_name(userMessage.getScreen_name());
            if(!TextUtils.isEmpty(userMessage.getPhone()))
                originUserBean.setPhone(userMessage.getPhone());
            if(!TextUtils.isEmpty(userMessage.getPhone_cc()))
                originUserBean.setPhone_cc(userMessage.getPhone_cc());
            // History is first merged from the basic fields (kept fields stay), then updated at the
            // end from the extended bean. Both writes happen on every non-null call.
            UserInfoCache.updateHistoryUser(originUserBean);

            // The extended bean takes the profile and place fields; uid and phone go only into the
            // history bean above.
            AccountSdkUserExBean accountSdkUserExBean = new AccountSdkUserExBean();
            if(!TextUtils.isEmpty(userMessage.getScreen_name()))
                accountSdkUserExBean.setScreen_name(userMessage.getScreen_name());
            if(!TextUtils.isEmpty(userMessage.getAvatar()))
                accountSdkUserExBean.setAvatar(userMessage.getAvatar());
            if(!TextUtils.isEmpty(userMessage.getCountry()))
                accountSdkUserExBean.setCountry(userMessage.getCountry());
            if(!TextUtils.isEmpty(userMessage.getCountry_name()))
                accountSdkUserExBean.setCountry_name(userMessage.getCountry_name());
            if(!TextUtils.isEmpty(userMessage.getProvince()))
                accountSdkUserExBean.setProvince(userMessage.getProvince());
            if(!TextUtils.isEmpty(userMessage.getProvince_name()))
                accountSdkUserExBean.setProvince_name(userMessage.getProvince_name());
            if(!TextUtils.isEmpty(userMessage.getCity()))
                accountSdkUserExBean.setCity(userMessage.getCity());
            if(!TextUtils.isEmpty(userMessage.getCity_name()))
                accountSdkUserExBean.setCity_name(userMessage.getCity_name());
            if(!TextUtils.isEmpty(userMessage.getBirthday()))
                accountSdkUserExBean.setBirthday(userMessage.getBirthday());
            if(!TextUtils.isEmpty(userMessage.getGender()))
                accountSdkUserExBean.setGender(userMessage.getGender());

            // Location is built from the names, not the codes: country, then province, then city.
            // Province and city are added only once location is non-empty, so with no country name
            // the location stays empty even when a city name is set.
            String location = "";
            // Only a language equal to "en" after lower-casing takes the comma form. Example:
            // country "A", province "B" and city "C" give "A, B, C", while any other language
            // gives "ABC"; with no province, the results are "A, C" and "AC".
            if(AccountLanauageUtil.getLanguage().toLowerCase().equals("en")){
                if(!TextUtils.isEmpty(userMessage.getCountry_name())){
                    location = userMessage.getCountry_name();
                }

                if(!TextUtils.isEmpty(location) && !TextUtils.isEmpty(userMessage.getProvince_name())){
                    location = location + ", " + userMessage.getProvince_name();
                }

                if(!TextUtils.isEmpty(location) && !TextUtils.isEmpty(userMessage.getCity_name())){
                    location = location + ", " + userMessage.getCity_name();
                }
            }else{
                if(!TextUtils.isEmpty(userMessage.getCountry_name())){
                    location = userMessage.getCountry_name();
                }

                if(!TextUtils.isEmpty(location) && !TextUtils.isEmpty(userMessage.getProvince_name())){
                    location = location + userMessage.getProvince_name();
                }

                if(!TextUtils.isEmpty(location) && !TextUtils.isEmpty(userMessage.getCity_name())){
                    location = location + userMessage.getCity_name();
                }
            }
            // setLocation is called even when location is empty, unlike the other fields, which
            // are set only when non-empty.
            accountSdkUserExBean.setLocation(location);

            UserInfoCache.updateLoginInfo(accountSdkUserExBean);
            AccountSdkUserHistoryUtil.updateHistory(accountSdkUserExBean);
        }

    }

    /**
     * Input to saveUserMessage, filled in by the app; country, province and city appear both as
     * codes and as names.
     */
    public static class UserMessage extends AccountSdkBaseBean{
        private String avatar;
        private String birthday;
        private String city;
        private String city_name;
        private String country;
        private String country_name;
        private String gender;
        private String phone;
        private String phone_cc;
        private String province;
        private String province_name;
        private String screen_name;
        private String uid;

        public String getAvatar() {
            return avatar;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getCity() {
            return city;
        }

        public String getCity_name() {
            return city_name;
        }

        public String getCountry() {
            return country;
        }

        public String getCountry_name() {
            return country_name;
        }

        public String getGender() {
            return gender;
        }

        public String getPhone() {
            return phone;
        }

        public String getPhone_cc() {
            return phone_cc;
        }

        public String getProvince() {
            return province;
        }

        public String getProvince_name() {
            return province_name;
        }

        public String getScreen_name() {
            return screen_name;
        }

        public String getUid() {
            return uid;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setCountry_name(String country_name) {
            this.country_name = country_name;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setPhone_cc(String phone_cc) {
            this.phone_cc = phone_cc;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setProvince_name(String province_name) {
            this.province_name = province_name;
        }

        public void setScreen_name(String screen_name) {
            this.screen_name = screen_name;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }

    /**
     * Plain holder for an access token and a refresh token with three long time fields; it only
     * stores and returns them.
     */
    public static class HistoryTokenMessage extends AccountSdkBaseBean{
        private String access_token;
        private long expires_at;
        private long refresh_expires_at;
        private long refresh_time;
        private String refresh_token;

        public String getAccess_token() {
            return access_token;
        }

        public long getExpires_at() {
            return expires_at;
        }

        public long getRefresh_expires_at() {
            return refresh_expires_at;
        }

        public long getRefresh_time() {
            return refresh_time;
        }

        public String getRefresh_token() {
            return refresh_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public void setExpires_at(long expires_at) {
            this.expires_at = expires_at;
        }

        public void setRefresh_expires_at(long refresh_expires_at) {
            this.refresh_expires_at = refresh_expires_at;
        }

        public void setRefresh_time(long refresh_time) {
            this.refresh_time = refresh_time;
        }

        public void setRefresh_token(String refresh_token) {
            this.refresh_token = refresh_token;
        }
    }

    /**
     * Plain holder of device and client details as strings, with no logic of its own.
     */
    public static class DeviceMessage extends AccountSdkBaseBean{
        private String androidId;
        private String clientModel;
        private String clientNetwork;
        private String clientOperator;
        private String clientOs;
        private String deviceId;
        private String gid;
        private String mac;
        private String simId;

        public String getAndroidId() {
            return androidId;
        }

        public String getClientModel() {
            return clientModel;
        }

        public String getClientNetwork() {
            return clientNetwork;
        }

        public String getClientOperator() {
            return clientOperator;
        }

        public String getClientOs() {
            return clientOs;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getGid() {
            return gid;
        }

        public String getMac() {
            return mac;
        }

        public String getSimId() {
            return simId;
        }

        public void setAndroidId(String androidId) {
            this.androidId = androidId;
        }

        public void setClientModel(String clientModel) {
            this.clientModel = clientModel;
        }

        public void setClientNetwork(String clientNetwork) {
            this.clientNetwork = clientNetwork;
        }

        public void setClientOperator(String clientOperator) {
            this.clientOperator = clientOperator;
        }

        public void setClientOs(String clientOs) {
            this.clientOs = clientOs;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setSimId(String simId) {
            this.simId = simId;
        }
    }

    /**
     * Holds the two id and key pairs that setConfigInfo copies into CmccConfig and CtccConfig.
     */
    public static class ConfigInfo extends AccountSdkBaseBean{
        private String cmccId;
        private String cmccKey;
        private String ctccKId;
        private String ctccKey;

        public String getCmccId() {
            return cmccId;
        }

        public String getCmccKey() {
            return cmccKey;
        }

        public String getCtccKId() {
            return ctccKId;
        }

        public String getCtccKey() {
            return ctccKey;
        }

        public void setCmccId(String cmccId) {
            this.cmccId = cmccId;
        }

        public void setCmccKey(String cmccKey) {
            this.cmccKey = cmccKey;
        }

        public void setCtccKId(String ctccKId) {
            this.ctccKId = ctccKId;
        }

        public void setCtccKey(String ctccKey) {
            this.ctccKey = ctccKey;
        }
    }

    /**
     * Copies each value into a static field of the two config classes, overwriting earlier values,
     * null included. configInfo itself must not be null.
     */
    public static void setConfigInfo(ConfigInfo configInfo) {
        CmccConfig.appId = configInfo.getCmccId();
        CmccConfig.appKey = configInfo.getCmccKey();
        CtccConfig.appId = configInfo.getCtccKId();
        CtccConfig.appKey = configInfo.getCtccKey();
    }

    /**
     * 利用回调方法，设置登陆结果的回调
     */
    public static abstract class LoginResultCallback {

        /**
         * 登陆成功
         */
        public void onSuccess(){
        }

        /**
         * Empty by default, like every method in this class, so a subclass overrides only the
         * events it needs.
         */
        public void onFailure(Exception e){
        }

        /**
         * 登陆结束
         */
        public void onFinished(boolean b){

        }

        public void onCancel() {
        }
    }

    /**
     * 回调方法
     */
    public static abstract class LoginStateCallback {
        /**
         * 用户登陆成功
         */
        public void onLoginSuccess() {
        }

        /**
         * 用户取消登陆
         */
        public void onLoginCancel() {
        }

        /**
         * 用户注销
         */
        public void onLogout() {
        }
    }

    /**
     * 回调方法
     */
    public static abstract class ActivityViewCallback {

        /**
         * Empty by default; overriding it gives the app the activity and view passed in by the
         * caller.
         */
        public void onViewReady(Activity activity, View view) {
        }
    }

    /**
     * Declared abstract although every method has a body, so a subclass overrides just the hooks
     * it uses.
     */
    public static abstract class ActivityResultCallback {

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        public void onActivityCreated(Activity activity){

        }

        /**
         * 调用平台授权接口回调，跳转到第三方授权页以后执行
         * @param activity 当前的 activity
         * @param webview 当前加载的webview
         * @param paltform 第三方类型
         * @param platformLoginFrom 从哪个入口打开的第三方登录
         */
        public void onPlatformAuth( Activity activity, CommonWebView webview,AccountSdkPlatform  paltform, int platformLoginFrom){

        }

        /**
         * 第三方授权页回调，从第三方授权页返回回调
         * @param activity 当前的 activity
         * @param webView 当前加载的webview
         * @param platform 第三方类型
         * @param platformLoginFrom 从哪个入口打开的第三方登录
         * @param data 授权页返回的数据
         */
        public void onPlatformAuthResult( Activity activity, CommonWebView webView, AccountSdkPlatform platform, int platformLoginFrom,Intent data){

        }
    }

    /**
     * Each constant carries the lower-case string that getValue returns, e.g. ID_AUTH gives
     * "id_auth".
     */
    public enum SafetyAction {
        VERIFY("verify"),
        ID_AUTH("id_auth"),
        REAL_NAME_AUTH("real_name_auth");
        
        private String value;

        SafetyAction(String action){
            value = action;
        }

        public String getValue() {
            return value;
        }
    }

}
