package com.renvozo.library.analytics.sdk.io;

public class OnFileChangedDelegate {
}
