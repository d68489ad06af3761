package com.renvozo.library.analytics.sdk.content;

public interface ContentHolder {
}
