/*
 * Starts an in-app payment for an order the web page names and reports the outcome back to the
 * page. handleWork reads id and type from the URL; startPay checks them and the network, then
 * passes the order id and the current access token to MeituPay for the Alipay or WeChat platform.
 * The result arrives later as a PayResultEvent given to handleEvent, which turns the event type
 * into a PayResult code and posts it to the page with a message.
 */
package com.renvozo.mtwallet.web.command;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.iap.core.IAPConstans;
import com.renvozo.iap.core.MeituPay;
import com.renvozo.iap.core.event.PayResultEvent;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.mtwallet.R;
import com.renvozo.mtwallet.manager.AccessTokenKeeper;
import com.renvozo.mtwallet.util.NetUtils;
import com.renvozo.mtwallet.util.WalletToast;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;

public class PayCommand extends JavascriptCommand {
    private Activity mContext;

    public PayCommand(Activity activity, CommonWebView webView, Uri commandUri) {
        super(activity, webView, commandUri);
        mContext = activity;
    }

    @Override
    public boolean isNeedProcessInterval() {
        return true;
    }

    @Override
    public void handleWork() {
        requestParams(new MTScriptParamsCallback<Model>(Model.class) {
            @Override
            protected void onReceiveValue(Model value) {
                startPay(value);
            }
        });
    }

    /**
     * These are the codes the page receives as error_code; they are separate from the
     * PayResultEvent types they are mapped from.
     */
    private static class PayResult {
        public static final int PAY_SUCCESS = 0;
        public static final int PAY_APP_UNINSTALLED = 100;
        public static final int PAY_APP_UNSUPPORT = 101;
        public static final int PAY_CANCEL = 102;
        public static final int PAY_FAIL = 103;
        public static final int PAY_CONNECT_ERROR = 104;
        public static final int PAY_HANDLING = 105;
        public static final int PAY_OTHER = 106;
        public static final int PAY_AUTH_ERROR = 107;
    }

    @Override
    public void handleEvent(@NonNull Object event) {
        if (event instanceof PayResultEvent) {
            PayResultEvent payEvent = (PayResultEvent) event;
            // 将支付事件类型转换为网页端的支付结果码
            switch (payEvent.getType()) {
                // Type 256 becomes PAY_SUCCESS with the event's own message; a null message ends
                // up as the text null inside the quotes.
                case 256:
                    load(getJSPostResultPay(PayResult.PAY_SUCCESS, payEvent.getMessage()));
                    break;
                // Type 258 is reported as PAY_CANCEL, with the pay_fail string as its message.
                case 258:
                    load(getJSPostResultPay(PayResult.PAY_CANCEL,
                            mContext.getString(R.string.pay_fail)));
                    break;
                case 259:
                    load(getJSPostResultPay(PayResult.PAY_CONNECT_ERROR,
                            mContext.getString(R.string.pay_connect_error)));
                    break;
                case 257:
                    load(getJSPostResultPay(PayResult.PAY_FAIL,
                            mContext.getString(R.string.pay_fail)));
                    break;
                case 260:
                    load(getJSPostResultPay(PayResult.PAY_HANDLING,
                            mContext.getString(R.string.pay_handling)));
                    break;
                case 16:
                    load(getJSPostResultPay(PayResult.PAY_OTHER,
                            payEvent.getMessage()));
                    break;
                case 261:
                    load(getJSPostResultPay(PayResult.PAY_AUTH_ERROR, ""));
                    break;
                case 768:
                    load(getJSPostResultPay(PayResult.PAY_APP_UNINSTALLED, ""));
                    break;
                case 769:
                    load(getJSPostResultPay(PayResult.PAY_APP_UNSUPPORT, ""));
                    break;
                // Type 512 only shows a network error toast and sends nothing to the page, as does
                // any type not listed here.
                case 512:
                    WalletToast.showShort(R.string.error_network);
                    break;
            }
        }
    }

    public static class Model implements UnProguard {
        private static final String TYPE_ALI = "alipay";
        private static final String TYPE_WX = "weixin";
        public String id;
        public String type;

        public boolean isAliPay() {
            return TYPE_ALI.endsWith(type);
        }

        public boolean isWXPay() {
            return TYPE_WX.endsWith(type);
        }
    }

    // input data: <input type="hidden" name="data" value="{error_code:0, error: 'ok'}">
    private String getJSPostResultPay(int errorCode, String data) {
        // Example: code 102 with the message it's gives data:{error_code:102, error: 'it\'s'}. The
        // message is escaped because it sits inside single quotes.
        String error = "{error_code:" + errorCode + ", error: '" + escapeJsString(data) + "'}";

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("data", error);
        return getJsPostMessage(hashMap);
    }

    public void startPay(Model requestPay) {
        String paymentId = requestPay.id;
        String type = requestPay.type;
        // An order without an id or a type is dropped silently: no payment starts and the page
        // gets no reply.
        if (TextUtils.isEmpty(paymentId) || TextUtils.isEmpty(type)) {
            return;
        }
        // Checked before the payment SDK is called, so an offline device only sees a toast and the
        // page gets no result.
        if (!NetUtils.canNetworking(BaseApplication.getApplication())) {
            WalletToast.showShort(R.string.error_network);
            return;
        }
        // A type that matches neither platform starts nothing and sends no reply.
        if (requestPay.isAliPay()) {
            startPayAli(paymentId);
        } else if (requestPay.isWXPay()) {
            startPayWechat(paymentId);
        }
    }

    // 网页端 message 会用于传递订单的 id
    private void startPayAli(String message) {
        // The message from the page is used as the order id, and the access token is read at the
        // moment of paying.
        MeituPay pay = new MeituPay.Builder(mContext).setOrderId(message)
                .setAccessToken(AccessTokenKeeper.getAccess_token()).create();
        pay.pay(IAPConstans.PayPlatform.ALI);
    }

    private void startPayWechat(String message) {
        MeituPay pay = new MeituPay.Builder(mContext).setOrderId(message)
                .setAccessToken(AccessTokenKeeper.getAccess_token()).create();
        pay.pay(IAPConstans.PayPlatform.WECHAT);
    }
}
