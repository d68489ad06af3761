package com.renvozo.usercenter.cosmeticbag.store;

public class CosmeticBagStore {
}
