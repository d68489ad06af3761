/*
 * Wraps a com.b.a.a.OperatorAuthClient. prefetchMobile returns a mobile number and an access code,
 * and CuccPhoneListener stores the two together under the provider's lock. requestToken passes
 * that stored access code to the client's requestToken, and CuccTokenListener maps the reply onto
 * the caller's OperatorTokenCallback. A successful prefetch must therefore come before any token
 * request can succeed.
 */
package com.renvozo.library.account.operator2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.account.open.OperatorConfig;
import com.renvozo.library.account.util.AccountSdkLog;

import org.json.JSONObject;

class CuccLoginProvider implements OperatorLoginProvider {

    /**
     * Created on first use by getSdkClient with the Context passed at that moment. Contexts passed
     * to later calls are not used to create it again.
     */
    private com.b.a.a.OperatorAuthClient sdkClient;
    @Nullable
    private OperatorConfig.CuccConfig config;
    private String securityPhone;

    /**
     * Written only by CuccPhoneListener. clearSecurityPhone leaves it as it is, so after a clear
     * requestToken can still use the last prefetched code.
     */
    private String accessCode;

    private com.b.a.a.OperatorAuthClient getSdkClient(Context context) {
        if (sdkClient == null) {
            sdkClient = com.b.a.a.OperatorAuthClient.getInstance(context);
        }
        return sdkClient;
    }

    @NonNull
    @Override
    public String getSecurityPhone() {
        synchronized (this) {
            return securityPhone == null ? "" : securityPhone;
        }
    }

    @Override
    public void prepareSecurityPhone(final Context context) {
        // The prefetch is skipped while a number is already stored, and also while config is null.
        if (TextUtils.isEmpty(securityPhone) && config != null) {
            getSdkClient(context).prefetchMobile(config.getAppId(), config.getAppKey(), new CuccPhoneListener(this));
        }
    }

    @Override
    public void requestToken(Context context, OperatorTokenCallback callback) {
        // The token request needs the access code stored by the phone prefetch. Without that code,
        // or without config, it reports failure to callback.
        if (config == null || TextUtils.isEmpty(getAccessCode())) {
            if (callback != null) {
                callback.onFailure(MobileOperator.CUCC);
            }
            return;
        }
        getSdkClient(context).requestToken(config.getAppId(), config.getAppKey(), getAccessCode(), new CuccTokenListener(callback));
    }

    @Override
    public void clearSecurityPhone() {
        synchronized (this) {
            this.securityPhone = null;
        }
    }

    public String getAccessCode() {
        return accessCode;
    }

    private static class CuccPhoneListener implements com.b.a.a.ResultListener {

        private final CuccLoginProvider provider;

        private CuccPhoneListener(CuccLoginProvider provider) {
            this.provider = provider;
        }

        @Override
        public void onResult(String s) {
            try {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.debug("cucc get accessCode and mobile result: " + s);
                }
                JSONObject jsonObject = new JSONObject(s);
                String resultCode = jsonObject.optString("resultCode");
                String responseData = jsonObject.optString("resultData");
                // resultCode is compared as the string "0". resultData is itself a JSON string, so
                // it is parsed a second time below.
                if (!TextUtils.isEmpty(responseData) && "0".equals(resultCode)) {
                    JSONObject data = new JSONObject(responseData);
                    synchronized (provider) {
                        // Both fields are replaced together. A missing key becomes "", and an
                        // empty accessCode then makes requestToken fail at once.
                        provider.securityPhone = data.optString("mobile", "");
                        provider.accessCode = data.optString("accessCode", "");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static class CuccTokenListener implements com.b.a.a.ResultListener {

        private final OperatorTokenCallback callback;

        private CuccTokenListener(final OperatorTokenCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResult(String s) {
            try {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.debug("cucc get token result: " + s);
                }
                JSONObject jsonObject = new JSONObject(s);
                String resultCode = jsonObject.optString("resultCode");
                String responseData = jsonObject.optString("resultData");
                if (!TextUtils.isEmpty(responseData) && "0".equals(resultCode)) {
                    JSONObject data = new JSONObject(responseData);
                    // A missing access_token key gives "", which is still passed to onSuccess.
                    String accessToken = data.optString("access_token");
                    if (callback != null) {
                        callback.onSuccess(MobileOperator.CUCC, accessToken);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(MobileOperator.CUCC);
                    }
                }
            } catch (Exception e) {
                // Parse errors, including a resultData that is not valid JSON, are reported as
                // onFailure before the stack trace is printed.
                if (callback != null) {
                    callback.onFailure(MobileOperator.CUCC);
                }
                e.printStackTrace();
            }
        }
    }
}
