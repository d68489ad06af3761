package com.renvozo.iap.core.util;

public class WechatConfig {
}
