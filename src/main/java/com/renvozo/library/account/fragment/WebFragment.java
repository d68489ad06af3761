package com.renvozo.library.account.fragment;

public class WebFragment {
}
