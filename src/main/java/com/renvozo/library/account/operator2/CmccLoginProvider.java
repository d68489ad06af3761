/*
 * Wraps the AuthnHelper SDK to fetch a security phone number ahead of time and, later, a login
 * token, behind OperatorLoginProvider. prepareSecurityPhone calls getPhoneInfo, and
 * CmccPhoneListener writes the reply's "securityphone" value into this provider under its lock.
 * getSecurityPhone and clearSecurityPhone read and reset that value under the same lock.
 * requestToken calls loginAuth, and CmccTokenListener turns the JSON reply into onSuccess or
 * onFailure on the caller's OperatorTokenCallback. Both SDK calls take the app id and key from
 * config, so neither runs while config is null.
 */
package com.renvozo.library.account.operator2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.renvozo.library.account.status.AccountLoginStatus;
import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.account.open.OperatorConfig;
import com.renvozo.library.account.util.AccountSdkLog;

import org.json.JSONObject;

class CmccLoginProvider implements OperatorLoginProvider {

    @Nullable
    private OperatorConfig.CmccConfig config;
    /**
     * Written only from the SDK callback in CmccPhoneListener, and read or reset under the monitor
     * of this provider.
     */
    private String securityPhone;

    @Override
    public String getSecurityPhone() {
        synchronized (this) {
            // Maps null to "", so callers get an empty string both before any prefetch and after
            // clearSecurityPhone.
            return securityPhone == null ? "" : securityPhone;
        }
    }

    @Override
    public void prepareSecurityPhone(final Context context) {
        // When AccountLoginStatus reports no support, the method returns before any SDK call, and
        // securityPhone keeps whatever it held.
        if (!AccountLoginStatus.isCmccSupported()) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE){
                AccountSdkLog.warn("CMCCQuickLogin#prepareToGetSecurityPhone() refused! <Not supported>");
            }
            return;
        }

        if (!TextUtils.isEmpty(securityPhone)) {
            //已经拿到了号码，避免冲掉
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.debug("CMCCQuickLogin#prepareToGetSecurityPhone() refused! <securityPhone is not null>");
            }
            return;
        }

        if (config == null) {
            AccountSdkLog.debug("CMCCQuickLogin#prepareToGetSecurityPhone() failed! config is null !");
            return;
        }

        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("CMCCQuickLogin#prepareToGetSecurityPhone() doing...");
        }

        // From API 23, READ_PHONE_STATE is a runtime permission. If it is not granted, the method
        // ends with no request and no log line. Below 23 the permission is granted at install, so
        // the request goes ahead directly.
        if (Build.VERSION.SDK_INT >= 23) {
            int result = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
            if (result == PackageManager.PERMISSION_GRANTED) {
                // The listener holds this provider, so the reply is stored in this instance's
                // securityPhone and not in some other provider.
                AuthnHelper.getInstance(context).getPhoneInfo(config.getAppId(), config.getAppKey(), new CmccPhoneListener(this));
            }
        } else {
            AuthnHelper.getInstance(context).getPhoneInfo(config.getAppId(), config.getAppKey(), new CmccPhoneListener(this));
        }
    }

    @Override
    public void requestToken(final Context context, final OperatorTokenCallback callback) {
        // When config is null, a debug line is logged and callback is told of the failure.
        if (config != null) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.debug("CMCCQuickLogin#getToken() doing ...");
            }
            // A new CmccTokenListener wraps the caller's callback for each request, so concurrent
            // requests each report to their own callback.
            AuthnHelper.getInstance(context).loginAuth(config.getAppId(), config.getAppKey(), new CmccTokenListener(callback));
        } else {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.debug("CMCCQuickLogin#getToken() failed! config is null !");
            }
            if (callback != null) {
                callback.onFailure(MobileOperator.CMCC);
            }
        }
    }

    @Override
    public void clearSecurityPhone() {
        synchronized (this) {
            securityPhone = null;
        }
    }

    /**
     * A null reply is ignored. A reply without a "securityphone" key, or one that throws while
     * being read, also leaves the stored number unchanged.
     */
    private static class CmccPhoneListener implements TokenListener {

        private final CmccLoginProvider provider;

        private CmccPhoneListener(CmccLoginProvider provider) {
            this.provider = provider;
        }

        @Override
        public void onGetTokenComplete(JSONObject jsonObject) {
            if (jsonObject == null) {
                return;
            }
            try {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.debug("CMCC get phone result: " + jsonObject.toString());
                }
                if (jsonObject.has("securityphone")) {
                    String securityPhone = jsonObject.optString("securityphone");
                    // Locks on the same provider monitor that getSecurityPhone and
                    // clearSecurityPhone use.
                    synchronized (provider) {
                        provider.securityPhone = securityPhone;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static class CmccTokenListener implements TokenListener {

        @Nullable
        private final OperatorTokenCallback callback;

        private CmccTokenListener(@Nullable OperatorTokenCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onGetTokenComplete(JSONObject jsonObject) {
            // A null reply counts as a failed login and is reported as onFailure for CMCC.
            if (jsonObject == null) {
                if (callback != null) {
                    callback.onFailure(MobileOperator.CMCC);
                }
                return;
            }
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.debug("CMCC get token result: " + jsonObject.toString());
            }
            try {
                // Only the presence of the "token" key is checked. Its value is passed to
                // onSuccess as optString returns it, without any emptiness test.
                if (jsonObject.has("token")) {
                    String token = jsonObject.optString("token");
                    if (callback != null) {
                        callback.onSuccess(MobileOperator.CMCC, token);
                    }

                } else {
                    if (callback != null) {
                        callback.onFailure(MobileOperator.CMCC);
                    }
                }
            } catch (Exception e) {
                // Any exception while reading the reply is printed and then reported as onFailure.
                e.printStackTrace();
                if (callback != null) {
                    callback.onFailure(MobileOperator.CMCC);
                }
            }
        }
    }
}
