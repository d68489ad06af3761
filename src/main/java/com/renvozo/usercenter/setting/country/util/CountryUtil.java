package com.renvozo.usercenter.setting.country.util;

public class CountryUtil {
}
