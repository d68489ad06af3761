package com.renvozo.iap.core.event;

public class WalletSDKEvent {
}
