package com.renvozo.iap.core;

/**
 * Constants of the payment module.
 */
public class IAPConstans {

    public enum PayPlatform {
        ALI,
        WECHAT
    }
}
