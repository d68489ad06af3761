package com.renvozo.library.analytics.sdk.network;

public class HttpResponse {
}
