package com.renvozo.library.analytics.sdk.network;

public abstract class NetworkClient {
}
