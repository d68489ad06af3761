/*
 * Wraps the CtAuth SDK. A prefetch (init and then requestPreCode) stores an access code, the time
 * it arrived, its lifetime in seconds and the phone number. requestToken exchanges that access
 * code for a token through requestNetworkAuth. If the cached code is stale, requestToken first
 * prefetches again, and a Handler.Callback serves as the continuation. CtccPreCodeListener calls
 * that callback with a null message once it has stored the new fields. getSecurityPhone shows the
 * number only while the access code is still valid.
 */
package com.renvozo.library.account.operator2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.ResultListener;

import com.renvozo.library.account.status.AccountLoginStatus;
import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.account.open.OperatorConfig;
import com.renvozo.library.account.util.AccountSdkLog;

import org.json.JSONObject;

class CtccLoginProvider implements OperatorLoginProvider {

    private OperatorConfig.CtccConfig config;

    /**
     * Also part of isAccessCodeValid, so clearSecurityPhone makes the cached access code unusable
     * as well. The next requestToken then prefetches again.
     */
    @Nullable
    private String phoneNumber;
    private String accessCode = "";
    /**
     * Milliseconds from SystemClock.elapsedRealtime, which counts from boot and ignores wall-clock
     * changes. The value 0 means no code has arrived yet.
     */
    private long accessCodeTime;
    /**
     * Lifetime in seconds, taken from the prefetch reply. optInt gives 0 when the key is missing,
     * and 0 makes the code invalid.
     */
    private int expiredTime;

    /**
     * access code 是否有效，注意这里的时间精确到秒
     */
    private boolean isAccessCodeValid() {
        // Both times are truncated to whole seconds before subtracting. For example,
        // accessCodeTime 100500 ms and now 3700900 ms give 3700 - 100 = 3600, which is still valid
        // when expiredTime is 3600.
        return !TextUtils.isEmpty(phoneNumber)
                && !TextUtils.isEmpty(accessCode)
                && expiredTime > 0
                && accessCodeTime > 0
                && (SystemClock.elapsedRealtime() / 1000 - accessCodeTime / 1000) <= expiredTime;
    }

    @NonNull
    @Override
    public String getSecurityPhone() {
        synchronized (this) {
            // Returns "" once the code has expired, even though phoneNumber may still be stored.
            return isAccessCodeValid() ? (phoneNumber == null ? "" : phoneNumber) : "";
        }
    }

    @Override
    public void prepareSecurityPhone(Context context) {
        // Runs only when no number is held. So while a number is stored but its code has expired,
        // this does nothing, and getSecurityPhone keeps returning "".
        if (TextUtils.isEmpty(phoneNumber) && AccountLoginStatus.isCtccSupported() && config != null) {
            // init is repeated before each requestPreCode with the config's app id and key.
            CtAuth.getInstance().init(context, config.getAppId(), config.getAppKey());
            // A null continuation means this prefetch only refreshes the stored fields and starts
            // nothing after it.
            CtAuth.getInstance().requestPreCode(new CtccPreCodeListener(this, null));
        }
    }

    @Override
    public void requestToken(final Context context, final OperatorTokenCallback callback) {
        // A valid cached code is used directly. Otherwise the code is prefetched again and, once
        // the listener returns, the token is requested if the code is now valid, else callback
        // fails. With config null and no valid code, callback fails at once.
        if (isAccessCodeValid()) {
            CtAuth.getInstance().requestNetworkAuth(accessCode, new CtccTokenListener(callback));
        } else {
            if (config != null) {
                CtAuth.getInstance().init(context, config.getAppId(), config.getAppKey());
                CtAuth.getInstance().requestPreCode(new CtccPreCodeListener(this, new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message message) {
                        // This check runs after the listener has stored the new reply, so it tests
                        // the freshly fetched code and not the stale one.
                        if (isAccessCodeValid()) {
                            CtAuth.getInstance().requestNetworkAuth(accessCode, new CtccTokenListener(callback));
                        } else if (callback != null) {
                            callback.onFailure(MobileOperator.CTCC);
                        }
                        // CtccPreCodeListener ignores the returned value.
                        return false;
                    }
                }));
            } else if (callback != null) {
                callback.onFailure(MobileOperator.CTCC);
            }
        }
    }

    @Override
    public void clearSecurityPhone() {
        synchronized (this) {
            phoneNumber = null;
        }
    }

    private static class CtccPreCodeListener implements ResultListener {

        private final CtccLoginProvider provider;
        private final Handler.Callback callback;

        private CtccPreCodeListener(final CtccLoginProvider provider, @Nullable final Handler.Callback callback) {
            this.provider = provider;
            this.callback = callback;
        }

        @Override
        public void onResult(String s) {
            try {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.debug("ctcc get phone result: " + s);
                }
                JSONObject jsonObject = new JSONObject(s);
                int result = jsonObject.optInt("result");
                // Stored fields change only when "result" is 0. Any other result, or a parse
                // error, leaves the earlier values in place.
                if (result == 0) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    // If "data" is missing, data is null and the exception thrown here is
                    // swallowed below. Nothing is stored, but the continuation still runs.
                    String accessCode = data.optString("accessCode");
                    if (!TextUtils.isEmpty(accessCode)) {
                        // The timestamp is reset only together with a new non-empty code, so the
                        // validity window starts when that code arrives.
                        provider.accessCodeTime = SystemClock.elapsedRealtime();
                        provider.accessCode = accessCode;
                    }
                    String phone = data.optString("number");
                    if (!TextUtils.isEmpty(phone)) {
                        synchronized (provider) {
                            provider.phoneNumber = phone;
                        }
                    }
                    // Overwritten even when the reply brings no new access code, so an earlier
                    // code can gain or lose validity by this value alone.
                    provider.expiredTime = data.optInt("expiredTime");

                }
            } catch (Exception ignore) {
            }
            // 预取号结束，继续后续流程
            if (callback != null) {
                // Called for every outcome, so a pending requestToken always goes on.
                callback.handleMessage(null);
            }
        }
    }

    /**
     * Reports onSuccess only when "result" is 0 and "responseData" holds a non-empty
     * "accessToken". Every other outcome, including a parse error, becomes onFailure for CTCC.
     */
    private static class CtccTokenListener implements ResultListener {

        private final OperatorTokenCallback callback;

        private CtccTokenListener(final OperatorTokenCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResult(String s) {
            try {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.debug("ctcc get token result: " + s);
                }
                JSONObject jsonObject = new JSONObject(s);
                int result = jsonObject.optInt("result");
                if (result == 0) {
                    JSONObject data = jsonObject.optJSONObject("responseData");
                    String accessToken = data.optString("accessToken");
                    if (!TextUtils.isEmpty(accessToken)) {
                        if (callback != null) {
                            callback.onSuccess(MobileOperator.CTCC, accessToken);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(MobileOperator.CTCC);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(MobileOperator.CTCC);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFailure(MobileOperator.CTCC);
                }
            }
        }
    }
}
