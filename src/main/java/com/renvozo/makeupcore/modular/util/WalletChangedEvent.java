package com.renvozo.makeupcore.modular.util;

// SKELETON
public class WalletChangedEvent {
}
