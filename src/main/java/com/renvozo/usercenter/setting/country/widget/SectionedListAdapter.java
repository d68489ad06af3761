package com.renvozo.usercenter.setting.country.widget;

public class SectionedListAdapter {
}
