package com.renvozo.iap.core;

import android.app.Activity;
import android.content.Context;

import com.renvozo.iap.core.channel.AliPayHelper;
import com.renvozo.iap.core.channel.IPay;
import com.renvozo.iap.core.channel.WechatPayHelper;
import com.renvozo.iap.core.event.PayResultEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Pays one wallet order through the chosen channel. Outcomes arrive as PayResultEvent.
 */
public class MeituPay {
    private static String channel;

    private final Context context;
    private final String orderId;
    private final String accessToken;

    private MeituPay(Builder builder) {
        this.context = builder.context;
        this.orderId = builder.orderId;
        this.accessToken = builder.accessToken;
    }

    /**
     * The app's distribution channel, sent with payments.
     */
    public static void setChannel(String appChannel) {
        channel = appChannel;
    }

    /**
     * Alipay needs an activity; from any other context it ends at once with PayResultEvent 16.
     */
    public void pay(IAPConstans.PayPlatform platform) {
        IPay pay;
        if (platform == IAPConstans.PayPlatform.ALI) {
            if (!(context instanceof Activity)) {
                EventBus.getDefault().post(new PayResultEvent(16));
                return;
            }
            pay = new AliPayHelper((Activity) context, accessToken, orderId);
        } else {
            pay = new WechatPayHelper(context, accessToken, orderId);
        }
        pay.pay();
    }

    public static class Builder {
        private final Context context;
        private String orderId;
        private String accessToken;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public MeituPay create() {
            return new MeituPay(this);
        }
    }
}
