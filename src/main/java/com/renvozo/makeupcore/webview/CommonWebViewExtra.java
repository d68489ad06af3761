package com.renvozo.makeupcore.webview;

// SKELETON
public class CommonWebViewExtra {
}
