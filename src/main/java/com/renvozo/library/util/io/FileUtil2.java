package com.renvozo.library.util.io;

/** The file helpers of {@link com.renvozo.library.util.file.FileUtil2}. */
public class FileUtil2 extends com.renvozo.library.util.file.FileUtil2 {
}
