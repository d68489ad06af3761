package com.renvozo.library.util.file;

/** The external storage checks of {@link com.renvozo.library.util.file.StorageUtil}. */
public class SdCardUtil extends com.renvozo.library.util.file.StorageUtil {
}
