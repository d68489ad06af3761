package com.renvozo.mtwallet.util;

public class NetUtils {
}
