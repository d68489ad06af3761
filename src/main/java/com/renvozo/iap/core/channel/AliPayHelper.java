/*
 * Runs an Alipay payment for one order and reports each stage as an event on the default EventBus.
 * pay() first checks that the Alipay SDK class is present, then fetches the signed order
 * parameters from the server. onNext hands them to realPay, which builds the order string and runs
 * PayTask on a background thread, and executePayTask turns the SDK's result status into a
 * PayResultEvent code. PayResult parses the raw string the SDK returns.
 */
package com.renvozo.iap.core.channel;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.renvozo.iap.core.event.PayResultEvent;
import com.renvozo.iap.core.event.WalletSDKEvent;
import com.renvozo.iap.core.network.ApiException;
import com.renvozo.iap.core.network.RequestSubcriber;
import com.renvozo.iap.core.network.SimpleHttpResultCallback;
import com.renvozo.iap.core.network.api.ApiInterface;
import com.renvozo.iap.core.network.bean.AliPayOrderInfo;
import com.renvozo.iap.core.network.request.AliPayRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class AliPayHelper implements IPay {

    private final static String TAG = AliPayHelper.class.getSimpleName();

    private Activity mActivity;
    private String mAccessToken;
    private String mOrderId;
    /**
     * Events are posted on this bus from both the caller's thread and the payment worker thread.
     */
    private EventBus mEventBus = EventBus.getDefault();

    public AliPayHelper(Activity activity, String accessToken, String orderId) {
        mActivity = activity;
        mAccessToken = accessToken;
        mOrderId = orderId;
    }

    /**
     * Returns false when the PayTask class cannot be loaded, which lets pay() report the missing
     * SDK as an event.
     */
    private boolean checkAlipaySupport() {
        boolean result;
        try {
            Class.forName("com.alipay.sdk.app.PayTask");
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so this method is only run from the worker
     * thread started in realPay.
     */
    private void executePayTask(final String payInfo) {
        PayTask alipay = new PayTask(mActivity);
        // 调用支付接口，获取支付结果
        String result = alipay.pay(payInfo, true);
        PayResult payResult = new PayResult(result);

        // Each known status maps to its own event code. Any unrecognised status is reported with
        // the same code as PAY_FAIL (257).
        String resultStatus = payResult.getResultStatus();
        switch (resultStatus) {
            case PayResult.StatusCode.SUCCESS:
                mEventBus.post(new PayResultEvent(256));
                break;
            case PayResult.StatusCode.PAY_FAIL:
                mEventBus.post(new PayResultEvent(257));
                break;
            case PayResult.StatusCode.PAY_CANCEL:
                mEventBus.post(new PayResultEvent(258));
                break;
            case PayResult.StatusCode.HANDLING:
                mEventBus.post(new PayResultEvent(260));
                break;
            case PayResult.StatusCode.CONNECT_ERROR:
                mEventBus.post(new PayResultEvent(259));
                break;
            default:
                mEventBus.post(new PayResultEvent(257));
                break;
        }
    }

    /**
     * Builds the order string as key="value" pairs joined by &, in the fixed order below; for
     * example, partner="p"&payment_type="1". Only sign is URL-encoded as UTF-8 before quoting, and
     * the other values are inserted as their getters return them.
     */
    private String generatePayInfo(AliPayOrderInfo info) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        sb.append("_input_charset").append("=").append("\"").append(info.get_input_charset()).append("\"").append("&");
        sb.append("body").append("=").append("\"").append(info.getBody()).append("\"").append("&");
        sb.append("notify_url").append("=").append("\"").append(info.getNotify_url()).append("\"").append("&");
        sb.append("out_trade_no").append("=").append("\"").append(info.getOut_trade_no()).append("\"").append("&");
        sb.append("partner").append("=").append("\"").append(info.getPartner()).append("\"").append("&");
        sb.append("payment_type").append("=").append("\"").append(info.getPayment_type()).append("\"").append("&");
        sb.append("seller_id").append("=").append("\"").append(info.getSeller_id()).append("\"").append("&");
        sb.append("service").append("=").append("\"").append(info.getService()).append("\"").append("&");
        sb.append("subject").append("=").append("\"").append(info.getSubject()).append("\"").append("&");
        sb.append("total_fee").append("=").append("\"").append(info.getTotal_fee()).append("\"").append("&");
        sb.append("sign").append("=").append("\"").append(URLEncoder.encode(info.getSign(), "utf-8")).append("\"").append("&");
        sb.append("sign_type").append("=").append("\"").append(info.getSign_type()).append("\"");
        return sb.toString();
    }

    private void realPay(AliPayOrderInfo info) {
        if (info == null) {
            // A null order posts code 16 with a message and starts no payment.
            mEventBus.post(new PayResultEvent(16, "订单参数为空"));
        } else {
            try {
                final String payInfo = generatePayInfo(info);
                // Posted on the calling thread before the worker starts, so it precedes the result
                // event from executePayTask.
                mEventBus.post(new PayResultEvent(17));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        executePayTask(payInfo);
                    }
                }).start();
            } catch (UnsupportedEncodingException e) {
                // generatePayInfo方法产生编码异常
                e.printStackTrace();
                // Code 16 without a message; no thread is started.
                mEventBus.post(new PayResultEvent(16));
            }
        }
    }

    @Override
    public void pay() {
        // Without the SDK, a WalletSDKEvent 1537 is posted and no server request is made.
        if (checkAlipaySupport() == false) {
            EventBus.getDefault().post(new WalletSDKEvent(mActivity, 1537, -1, ""));
        } else {
            AliPayRequest aliPayRequest = new AliPayRequest(mAccessToken, mOrderId);
            HashMap<String, String> params = aliPayRequest.generateParams();
            SimpleHttpResultCallback<AliPayOrderInfo> callback
                    = new SimpleHttpResultCallback<AliPayOrderInfo>() {
                @Override
                public void onStart() {
                    // Posted when the parameter fetch begins, ahead of 17 and the result code.
                    mEventBus.post(new PayResultEvent(18
                            , "开始获取支付宝参数"));
                }

                @Override
                public void onNext(AliPayOrderInfo aliPayOrderInfo) {
                    realPay(aliPayOrderInfo);
                }

                @Override
                public void onError(Throwable e) {
                    mEventBus.post(new PayResultEvent(16,
                            e.getMessage()));
                }

                @Override
                public void onApiError(ApiException apiException) {
                    mEventBus.post(new PayResultEvent(16,
                            apiException.getMessage()));
                }
            };

            // 添加RequestSubcriber， 对接口回调进行封装
            RequestSubcriber<AliPayOrderInfo> subcriber
                    = new RequestSubcriber<AliPayOrderInfo>(mActivity, callback, params,
                    "recharge_order/alipay_order_info.json");
            // The subscriber carries the callback, the parameters and the endpoint path. Server
            // failures and API errors both end in code 16 with the exception's message.
            ApiInterface.getAliPayParams(mAccessToken, subcriber);
        }
    }

    public static class PayResult {
        private String resultStatus;
        private String memo;
        private String result;

        /**
         * Splits the raw result on ';' and reads each "key={value}" part. For example,
         * "resultStatus={9000};memo={};result={ok}" gives resultStatus "9000", memo "" and result
         * "ok". An empty input leaves all three fields null.
         */
        public PayResult(String rawResult) {
            if (!TextUtils.isEmpty(rawResult)) {
                String[] resultParams = rawResult.split(";");
                for (String resultParam : resultParams) {
                    if (resultParam.startsWith("resultStatus")) {
                        resultStatus = gatValue(resultParam, "resultStatus");
                    }

                    if (resultParam.startsWith("result")) {
                        result = gatValue(resultParam, "result");
                    }

                    if (resultParam.startsWith("memo")) {
                        memo = gatValue(resultParam, "memo");
                    }
                }
            }
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo={" + memo
                    + "};result={" + result + "}";
        }

        /**
         * Takes the text between "key={" and the last '}' of the part.
         */
        private String gatValue(String content, String key) {
            String prefix = key + "={";
            return content.substring(content.indexOf(prefix) + prefix.length(),
                    content.lastIndexOf("}"));
        }

        public String getResultStatus() {
            return resultStatus;
        }

        public String getMemo() {
            return memo;
        }

        public String getResult() {
            return result;
        }

        /**
         * Status strings compared by the switch in executePayTask.
         */
        public static class StatusCode {
            public static final String SUCCESS = "9000";
            public static final String HANDLING = "8000";
            public static final String PAY_FAIL = "4000";
            public static final String CONNECT_ERROR = "6002";
            public static final String PAY_CANCEL = "6001";
        }
    }
}
