package com.renvozo.makeupcore.modular.bridge;

// SKELETON
public class AccountBridge {
}
