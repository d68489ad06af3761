package com.renvozo.iap.core.network.bean;

public class WechatOrderInfo {
}
