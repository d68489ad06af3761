package com.renvozo.usercenter.cosmeticbag.sync;

public class CosmeticSyncManager {
}
