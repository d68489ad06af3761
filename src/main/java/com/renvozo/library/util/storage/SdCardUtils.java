package com.renvozo.library.util.storage;

/** The external storage checks of {@link com.renvozo.library.util.file.StorageUtil}. */
public class SdCardUtils extends com.renvozo.library.util.file.StorageUtil {
}
