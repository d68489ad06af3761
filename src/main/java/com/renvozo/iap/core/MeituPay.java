package com.renvozo.iap.core;

public class MeituPay {
}
