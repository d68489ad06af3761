package com.renvozo.iap.core.network.request;

public class AliPayRequest {
}
