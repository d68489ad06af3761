package com.renvozo.library.analytics.sdk.content;

public class ContentManager {
}
