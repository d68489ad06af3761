/*
 * Turns a successful login or register response body into a login bean, stores its tokens and user
 * data, and tells the app through EventBus which kind of success happened. loginSuccessAction
 * drives the flow. resolveLoginType reads register_process, and one of the two module-client
 * parsers fills the bean's token list depending on apiType. showUserInfoForm then decides whether
 * to open the profile web page instead of finishing. User history, access token and login info are
 * saved, and a LoginEvent or RegisterEvent is posted, only when that page is not opened. The
 * static AccountSdkJsFunGetRegisterResponse.responseData is cleared before that check and set
 * inside it when the page opens.
 */
package com.renvozo.library.account.util.login;

import android.app.Activity;
import android.text.TextUtils;

import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.bean.AccountModuleClientBean;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.event.LoginEvent;
import com.renvozo.library.account.event.RegisterEvent;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.open.ConfirmListener;
import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.account.protocol.AccountSdkJsFunGetRegisterResponse;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.GsonUtils;
import com.renvozo.library.account.util.TokenStore;
import com.renvozo.library.account.util.UserInfoCache;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录成功处理类
 */

public class LoginSuccessHandler {


    /**
     * Returns 2 when the body parses as JSON with register_process true, and 1 in every other
     * case. That includes an empty body, a body without the key, and malformed JSON, whose
     * exception is swallowed. For example {"register_process":true} gives 2, while {} gives 1.
     */
    public static int resolveLoginType(String responseBody) {
        //区分事件类型
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("AccountSdkLogin loginSuccess:" + responseBody);
        }
        int type = 1;
        if (!TextUtils.isEmpty(responseBody)) {
            try {
                JSONObject jsonObject = new JSONObject(responseBody);
                boolean isRegisterProcess = jsonObject.optBoolean("register_process");
                if (isRegisterProcess) {
                    type = 2;
                }
            } catch (JSONException e) {

            }
            // Logged only for a non-empty body, so an empty body returns 1 without this line.
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.debug("AccountSdkLogin typeEvent:" + type);
            }
        }
        return type;
    }

    /**
     * Wraps the token fields of one flat object into a one-element list for the apiType 1 path. A
     * null object gives an empty list. A missing client_id makes getString throw; that is caught
     * and turns the whole result into null rather than an empty list.
     */
    public static ArrayList<AccountModuleClientBean> parseModuleClientList(JSONObject jsonObject) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("AccountSdkLoginSuccessUtil getModuleClientListFromJsonObject：" + jsonObject);
        }
        ArrayList<AccountModuleClientBean> moduleClientList = null;
        //获取模块client与token对应关系
        moduleClientList = new ArrayList<>();
        if (jsonObject != null) {
            try {
                AccountModuleClientBean moduleClientTokenBean = new AccountModuleClientBean();
                moduleClientTokenBean.setClient_id(jsonObject.getString("client_id"));
                // The null fallbacks keep absent tokens as null instead of an empty string, and
                // absent expiry times become 0.
                moduleClientTokenBean.setAccess_token(jsonObject.optString("access_token", null));
                moduleClientTokenBean.setRefresh_token(jsonObject.optString("refresh_token", null));
                moduleClientTokenBean.setExpires_at(jsonObject.optLong("expires_at", 0));
                moduleClientTokenBean.setRefresh_expires_at(jsonObject.optLong("refresh_expires_at", 0));
                moduleClientList.add(moduleClientTokenBean);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return moduleClientList;
    }


    /**
     * With apiType 1 the bean starts empty and top-level tokens are copied by hand. Any other
     * apiType lets Gson map the whole body onto the bean and reads tokens from
     * module_client_token. The platform argument fills the bean only when the body left its
     * platform empty.
     */
    public static void loginSuccessAction(Activity activity, int apiType, String platform, String responseBody, boolean isLoginByAuthCode) {
        AccountSdkLoginConnectBean mLoginBean;
        if (apiType == 1) {
            mLoginBean = new AccountSdkLoginConnectBean();
        } else {
            mLoginBean = GsonUtils.fromJson(responseBody, AccountSdkLoginConnectBean.class);
        }
        if (TextUtils.isEmpty(mLoginBean.getPlatform())) {
            mLoginBean.setPlatform(platform);
        }

        // 1: 登录, 2: 注册
        int typeEvent = resolveLoginType(responseBody);

        // object stays null for an empty or malformed body. In that case suggested_info, user and
        // token parsing are all skipped, and the bean keeps only what was set above.
        JSONObject object = null;
        JSONObject userObject = null;
        if (!TextUtils.isEmpty(responseBody)) {
            try {
                object = new JSONObject(responseBody);
            } catch (JSONException e) {
            }
            if (object != null) {

                JSONObject suggestedObject = object.optJSONObject("suggested_info");
                if (suggestedObject != null) {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.debug("AccountSdkLoginSuccessUtil suggestedInfo：" + suggestedObject.toString());
                    }
                    // suggested_info and user are kept as raw JSON strings in the _ex fields, with
                    // the user id copied out separately.
                    mLoginBean.setSuggested_info_ex(suggestedObject.toString());
                }

                userObject = object.optJSONObject("user");
                if (userObject != null) {
                    String id = userObject.optString("id");
                    mLoginBean.setUser_ex(userObject.toString());
                    mLoginBean.setId_ex(id);
                }

                if (apiType == 1) {
                    mLoginBean.setAccess_token(object.optString("access_token"));
                    mLoginBean.setWebview_token(object.optString("webview_token"));
                    mLoginBean.setExpires_at(object.optLong("expires_at"));
                    mLoginBean.setModuleClients(parseModuleClientList(object));
                } else {
                    mLoginBean.setModuleClients(parseModuleClientTokens(object));
                }
            }
        }

        // Becomes 3 whenever the bean has a non-null platform; otherwise 2 for a login and 1 for a
        // register. For example, a register with no platform yields 1, which showUserInfoForm
        // passes on as profile_type=1.
        int loginRegisterType = 1;
        if (mLoginBean.getPlatform() != null) {
            loginRegisterType = 3;
        } else if (typeEvent == 1) {
            loginRegisterType = 2;
        }
        final ConfirmListener confirmListener = AccountSdk.getConfirmListener();

        // onConfirm is called only when a listener is registered and reports that it is not yet
        // confirmed.
        if (confirmListener != null) {
            if (!confirmListener.isConfirmed()) {
                confirmListener.onConfirm();
            }
        }
        // Cleared before showUserInfoForm, which sets it again only when it opens the profile
        // page. This way no register response from an earlier call is left for the page to read.
        AccountSdkJsFunGetRegisterResponse.responseData = null;

        // When this returns true the profile page has been opened, and history, token storage and
        // events are all skipped here. showUserInfoForm also saves a temporary access token on its
        // way to returning either value.
        if (showUserInfoForm(activity, responseBody, loginRegisterType)) {//需要完善下资料

            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.warn("需要先完善下资料页");
            }

        } else {//用户信息缓存
            if (userObject != null) {
                saveUserHistory(userObject, mLoginBean.getPlatform());
            }
            TokenStore.keepAccessToken(mLoginBean, AccountSdk.getClientIdForHost());
            saveLoginBean(responseBody);
            boolean isShowUserInfoForm = false;
            // A null use_sdk_profile counts as enabled, the same rule showUserInfoForm applies.
            Boolean useSdkProfile = AccountSdk.getClientConfigs().getUse_sdk_profile();
            if (!TextUtils.isEmpty(responseBody) && (useSdkProfile == null || useSdkProfile)) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseBody);
                    isShowUserInfoForm = jsonObject.optBoolean("show_user_info_form", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    isShowUserInfoForm = false;
                }
            }

            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.info(">>>> loginSuccessAction ! UserMessage=" + AccountSdk.getUserEx());
            }
            // Log output is flushed before the event is posted, so it is written even if a
            // subscriber changes the flow.
            AccountSdkLog.flush();

            // Both event types carry the same two flags; only the class differs, chosen by
            // typeEvent.
            if (typeEvent == 1) { //登录返回
                LoginEvent loginEvent = new LoginEvent(activity, mLoginBean.getPlatform(), responseBody);
                loginEvent.showUserInfoForm = isShowUserInfoForm;
                loginEvent.loginByAuthCode = isLoginByAuthCode;

                EventBus.getDefault().post(loginEvent);
            } else if (typeEvent == 2) { //注册返回
                RegisterEvent registerEvent = new RegisterEvent(activity, mLoginBean.getPlatform(), responseBody);
                registerEvent.showUserInfoForm = isShowUserInfoForm;
                registerEvent.loginByAuthCode = isLoginByAuthCode;
                EventBus.getDefault().post(registerEvent);
            } else {
                LoginEvent loginEvent = new LoginEvent(activity, mLoginBean.getPlatform(), responseBody);
                loginEvent.showUserInfoForm = isShowUserInfoForm;
                loginEvent.loginByAuthCode = isLoginByAuthCode;
                EventBus.getDefault().post(loginEvent);
            }
        }
    }

    /**
     * Builds a history entry from the user object and saves it through UserInfoCache. phone_cc,
     * email and phone go through isNull, so both a missing key and a JSON null are stored as Java
     * null rather than optString's fallback text.
     */
    public static void saveUserHistory(JSONObject userObject, String platform) {
        AccountSdkUserHistoryBean accountSdkUserHistoryBean = new AccountSdkUserHistoryBean();
        accountSdkUserHistoryBean.setUid(userObject.optString("id"));
        accountSdkUserHistoryBean.setAvatar(userObject.optString("avatar"));
        accountSdkUserHistoryBean.setScreen_name(userObject.optString("screen_name"));

        String phone_cc = userObject.isNull("phone_cc") ? null : userObject.optString("phone_cc");

        accountSdkUserHistoryBean.setPhone_cc(phone_cc);
        boolean mIsFromOneClick = false;
        // If the platform equals any MobileOperator name, it is stored as one_click and platform
        // is set to "". A null platform matches nothing and is stored as the platform unchanged.
        MobileOperator[] values = MobileOperator.values();
        for (MobileOperator mobileOperator : values) {
            if (mobileOperator.getOperatorName().equals(platform)) {
                mIsFromOneClick = true;
                break;
            }
        }

        if (mIsFromOneClick) {
            accountSdkUserHistoryBean.setOne_click(platform);
            accountSdkUserHistoryBean.setPlatform("");
        } else {
            accountSdkUserHistoryBean.setPlatform(platform);
        }

        String email = userObject.isNull("email") ? null : userObject.optString("email");
        String phone = userObject.isNull("phone") ? null : userObject.optString("phone");

        accountSdkUserHistoryBean.setEmail(email);
        accountSdkUserHistoryBean.setPhone(phone);
        UserInfoCache.saveHistoryUser(accountSdkUserHistoryBean);
    }

    /**
     * For a non-empty body that parses, first saves the body's access_token as the temporary
     * token. That is an empty string when the key is absent. Returns true only when
     * show_user_info_form is true and use_sdk_profile is null or true. It then keeps the body in
     * responseData for the web page and opens the profile dispatch page. For example, lastType 3
     * sends the extra "&profile_type=3". An empty or malformed body returns false.
     */
    public static boolean showUserInfoForm(Activity activity, String responseBody, int lastType) {
        //判断是否先完善资料页再返回app,默认返回app
        if (!TextUtils.isEmpty(responseBody)) {
            try {
                JSONObject jsonObject = new JSONObject(responseBody);
                TokenStore.saveTempAccessToken(activity, jsonObject.optString("access_token"));
                boolean isShowUserInfoForm = jsonObject.optBoolean("show_user_info_form");

                Boolean mUseSdkProfile = AccountSdk.getClientConfigs().getUse_sdk_profile();
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.info("AccountSdkLogin showUserInfo" +
                            " show_user_info_form:" + isShowUserInfoForm + " , use_sdk_profile=" + mUseSdkProfile);
                }

                if (isShowUserInfoForm && (mUseSdkProfile == null || mUseSdkProfile)) {
                    AccountSdkJsFunGetRegisterResponse.responseData = responseBody;
                    String extra = "&profile_type=" + lastType;
                    //跳转到注册资料
                    AccountSdkWebViewActivity.startWebViewWithClientPage(activity, AccountSdk.getClientIdForHost(),
                            "/index.html#/client/dispatch?action=profile", extra);
                    return true;
                }
            } catch (JSONException e) {

            }
        }
        return false;
    }

    /**
     * Each non-empty key of module_client_token becomes one bean whose client id is the key and
     * whose tokens come from the nested object. A missing module_client_token gives an empty list,
     * not null. For example {"module_client_token":{"a":{"access_token":"x"}}} gives one bean for
     * client a with access token x, a null refresh token and both expiries 0.
     */
    public static ArrayList<AccountModuleClientBean> parseModuleClientTokens(JSONObject jsonObject) {
        //获取模块client与token对应关系
        ArrayList<AccountModuleClientBean> moduleClientList = null;
        JSONObject moduleClientTokenList = jsonObject.optJSONObject("module_client_token");
        moduleClientList = new ArrayList<>();
        if (moduleClientTokenList != null) {
            Iterator<String> keys = moduleClientTokenList.keys();
            while (keys.hasNext()) {
                String moduleClientId = keys.next();
                if (!TextUtils.isEmpty(moduleClientId)) {
                    AccountModuleClientBean moduleClientTokenBean = new AccountModuleClientBean();
                    JSONObject clientTokenJsonObject = moduleClientTokenList.optJSONObject(moduleClientId);
                    moduleClientTokenBean.setClient_id(moduleClientId);
                    moduleClientTokenBean.setAccess_token(clientTokenJsonObject.optString("access_token", null));
                    moduleClientTokenBean.setRefresh_token(clientTokenJsonObject.optString("refresh_token", null));
                    moduleClientTokenBean.setExpires_at(clientTokenJsonObject.optLong("expires_at", 0));
                    moduleClientTokenBean.setRefresh_expires_at(clientTokenJsonObject.optLong("refresh_expires_at", 0));
                    moduleClientList.add(moduleClientTokenBean);
                }
            }
        }
        return moduleClientList;

    }

    /**
     * Gson maps the raw body, whatever the apiType, into a success bean, which UserInfoCache then
     * stores.
     */
    public static void saveLoginBean(String responseBody) {
        final AccountSdkLoginSuccessBean accountSdkLoginSuccessBean = GsonUtils.fromJson(responseBody, AccountSdkLoginSuccessBean.class);
        UserInfoCache.saveLoginSuccessInfo(accountSdkLoginSuccessBean);
    }

}
