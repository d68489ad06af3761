package com.renvozo.makeupcore.storage;

// SKELETON
public class StorageConfig {
}
