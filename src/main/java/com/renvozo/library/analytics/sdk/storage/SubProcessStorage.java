package com.renvozo.library.analytics.sdk.storage;

import android.support.annotation.NonNull;

import com.renvozo.library.analytics.sdk.content.TeemoContext;

/**
 * The store of a process other than the main one: it reads the main process's private file;
 * {@link StorageManager} writes nothing from such a process.
 */
class SubProcessStorage extends JsonStorage {
    SubProcessStorage(@NonNull TeemoContext teemoContext) {
        super(teemoContext.getPrivatizedStoragePath());
    }
}
