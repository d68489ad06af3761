package com.renvozo.usercenter.cosmeticbag.bean;

public class CosmeticHistoryBean {
}
