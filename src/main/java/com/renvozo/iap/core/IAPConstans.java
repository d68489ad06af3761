package com.renvozo.iap.core;

public class IAPConstans {
}
