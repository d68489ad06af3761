package com.renvozo.mtwallet;

public class WebViewActivity {
}
