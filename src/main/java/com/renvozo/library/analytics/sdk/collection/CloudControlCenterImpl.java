package com.renvozo.library.analytics.sdk.collection;

public class CloudControlCenterImpl {
}
