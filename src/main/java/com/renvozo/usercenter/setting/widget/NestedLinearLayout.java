package com.renvozo.usercenter.setting.widget;

public class NestedLinearLayout {
}
