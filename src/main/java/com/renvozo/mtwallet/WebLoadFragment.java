package com.renvozo.mtwallet;

public class WebLoadFragment {
}
