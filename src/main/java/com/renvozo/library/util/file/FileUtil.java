package com.renvozo.library.util.file;

/** The file helpers of {@link com.renvozo.library.util.file.FileUtil2}. */
public class FileUtil extends com.renvozo.library.util.file.FileUtil2 {
}
