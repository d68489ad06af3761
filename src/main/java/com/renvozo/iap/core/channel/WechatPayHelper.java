/*
 * Starts a WeChat Pay payment for one order. pay() checks for the WeChat SDK class, that the
 * WeChat app is installed and that its API level supports payment, then fetches the order
 * parameters from the server. onNext passes them to realPay, which stores the app id in
 * WechatConfig and has executePayTask send a PayReq through IWXAPI. Progress and failures go out
 * as PayResultEvent codes on the default EventBus; this class posts no event for the payment's
 * final outcome.
 */
package com.renvozo.iap.core.channel;

import android.content.Context;

import com.renvozo.iap.core.event.PayResultEvent;
import com.renvozo.iap.core.event.WalletSDKEvent;
import com.renvozo.iap.core.network.ApiException;
import com.renvozo.iap.core.network.RequestSubcriber;
import com.renvozo.iap.core.network.SimpleHttpResultCallback;
import com.renvozo.iap.core.network.api.ApiInterface;
import com.renvozo.iap.core.network.bean.WechatOrderInfo;
import com.renvozo.iap.core.network.request.WechatPayRequest;
import com.renvozo.iap.core.util.WechatConfig;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class WechatPayHelper implements IPay {

    private final static String TAG = WechatPayHelper.class.getSimpleName();

    private Context mContext;
    private String mAccessToken;
    private String mOrderId;
    private IWXAPI mIWXAPI;
    private EventBus mEventBus = EventBus.getDefault();

    public WechatPayHelper(Context context, String accessToken, String orderId) {
        mContext = context;
        mAccessToken = accessToken;
        mOrderId = orderId;
    }

    /**
     * Returns false when IWXAPI cannot be loaded, so pay() can report the missing SDK as
     * WalletSDKEvent 1538.
     */
    private boolean checkWxpaySupport() {
        boolean result;
        try {
            Class.forName("com.tencent.mm.opensdk.openapi.IWXAPI");
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Copies the server's signed fields one for one into the PayReq. The handle is fetched again
     * after realPay has stored the order's app id and is registered under WechatConfig.WX_APP_KEY;
     * sendReq then hands the request to WeChat.
     */
    private void executePayTask(WechatOrderInfo info) {
        PayReq payReq = new PayReq();
        payReq.appId = info.getAppid();
        payReq.partnerId = info.getPartnerid();
        payReq.prepayId = info.getPrepayid();
        payReq.nonceStr = info.getNoncestr();
        payReq.timeStamp = info.getTimestamp();
        payReq.packageValue = info.getPackageValue();
        payReq.sign = info.getSign();

        mIWXAPI = WechatConfig.getIWXAPI(mContext);
        mIWXAPI.registerApp(WechatConfig.WX_APP_KEY);
        mIWXAPI.sendReq(payReq);
    }

    private void realPay(WechatOrderInfo response) {
        if (response == null) {
            // A null order posts code 16 with no message, and nothing is sent.
            mEventBus.post(new PayResultEvent(16));
        } else {
            // Posted before the app id is stored and the request is sent.
            mEventBus.post(new PayResultEvent(17));
            WechatConfig.setWxAppId(response.getAppid());
            executePayTask(response);
        }
    }

    @Override
    public void pay() {
        if (checkWxpaySupport() == false) {
            EventBus.getDefault().post(new WalletSDKEvent(mContext, 1538, -1, ""));
        } else {
            mIWXAPI = WechatConfig.getIWXAPI(mContext);
            // A missing app posts 768 and a too-old API level posts 769; neither path contacts the
            // server.
            if(!mIWXAPI.isWXAppInstalled()) {
                EventBus.getDefault().post(new PayResultEvent(768));
            }else if (mIWXAPI.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
                EventBus.getDefault().post(new PayResultEvent(769));
            } else {
                // "APP" goes into the request parameters together with the token and the order id.
                WechatPayRequest wechatPayRequest = new WechatPayRequest(mAccessToken, mOrderId, "APP");
                HashMap<String, String> params = wechatPayRequest.generateParams();

                SimpleHttpResultCallback<WechatOrderInfo> callback
                        = new SimpleHttpResultCallback<WechatOrderInfo>() {
                    @Override
                    public void onStart() {
                        mEventBus.post(new PayResultEvent(18
                                , "开始获取微信支付参数"));
                    }

                    @Override
                    public void onNext(WechatOrderInfo orderInfo) {
                        realPay(orderInfo);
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
                RequestSubcriber<WechatOrderInfo> subcriber
                        = new RequestSubcriber<WechatOrderInfo>(mContext, callback, params,
                        "recharge_order/wxpay_order_info.json");
                // onStart posts 18 first. Server and API failures both end in code 16 carrying the
                // exception's message.
                ApiInterface.getWxPayParams(mAccessToken, subcriber);
            }
        }
    }
}
