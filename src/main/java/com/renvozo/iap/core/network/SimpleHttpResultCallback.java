package com.renvozo.iap.core.network;

public class SimpleHttpResultCallback {
}
